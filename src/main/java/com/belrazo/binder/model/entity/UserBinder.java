/*
 * Turns a user's view of a binder into typed getters over string-keyed properties read through
 * EntityBase, and sends a few requests through mBinderSdk. Most getters read their property on
 * every call. Identity values are memoized on first read: binder id, inner binder id, the meet
 * flag and the transaction flag. Meeting-related values are memoized only while meetCacheEnabled
 * is true. clearCache drops the meeting caches but not the identity ones, and setMeetCacheEnable
 * always calls it, so switching modes never leaves stale values. Tags, transactions, members and
 * the owner are read from a separate inner binder object, whose id comes from inner_board_id.
 */
package com.belrazo.binder.model.entity;

import android.text.TextUtils;

import androidx.collection.ArraySet;

import com.belrazo.binder.model.DownloadAdapter;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class UserBinder extends EntityBase
{
	/**
	 * Memoized once per instance. clearCache never resets it, so after the first read only
	 * setBinderId can change it.
	 */
	private AtomicReference<String> cachedBinderId = new AtomicReference<>();
	/**
	 * Reused by getInnerBinder while its object id matches the current inner binder id, and
	 * replaced when that id changes.
	 */
	private InnerBinder cachedInnerBinder;
	private AtomicReference<String> cachedInnerBinderId = new AtomicReference<>();
	/**
	 * Memoized by isMeet and writable through setIsMeet; clearCache does not touch it.
	 */
	private AtomicReference<Boolean> cachedMeet = new AtomicReference<>();
	private AtomicReference<Long> cachedLastFeedTimestamp = new AtomicReference<>();
	private AtomicReference<String> cachedMeetTopic = new AtomicReference<>();
	/**
	 * Reused by getMeetRecordResource while the resource id it holds stays the same.
	 */
	private BinderResource cachedMeetRecordResource;
	private AtomicReference<Boolean> cachedMeetStarted = new AtomicReference<>();
	private AtomicReference<Boolean> cachedMeetEnded = new AtomicReference<>();
	private AtomicReference<Long> cachedMeetStartTime = new AtomicReference<>();
	private AtomicReference<Long> cachedMeetEndTime = new AtomicReference<>();
	private AtomicReference<Long> cachedScheduledStartTime = new AtomicReference<>();
	private AtomicReference<Long> cachedScheduledEndTime = new AtomicReference<>();
	private AtomicReference<BinderMember> cachedOwner = new AtomicReference<>();
	private AtomicReference<String> cachedSessionKey = new AtomicReference<>();
	private AtomicReference<Integer> cachedMemberCount = new AtomicReference<>();
	private AtomicReference<List<BinderMember>> cachedMeetMembers = new AtomicReference<>();
	private UserCategory cachedCategory;
	/**
	 * Null until isTransaction first reads it. This is a plain field and clearCache does not reset
	 * it.
	 */
	private Boolean cachedTransaction;
	/**
	 * Non-empty only while a cover_path download started by downloadThumbnailPath is still
	 * running.
	 */
	private String coverRequestId;
	/**
	 * Gates every meeting-value cache below. When false, those getters read the property on every
	 * call.
	 */
	private boolean meetCacheEnabled = false;

	public UserBinder()
	{
	}

	public UserBinder(String objectId, String itemId)
	{
		super(objectId, itemId);
	}

	public void setMeetCacheEnable(boolean enable)
	{
		meetCacheEnabled = enable;
		// Drops values cached under the previous mode, so the first read in the new mode comes
		// from the properties.
		clearCache();
	}

	/**
	 * Resets only the meeting-related caches. Binder id, inner binder id, meet flag, transaction
	 * flag, category and the inner binder object keep their values.
	 */
	public void clearCache()
	{
		cachedLastFeedTimestamp.set(null);
		cachedMeetTopic.set(null);
		cachedMeetStarted.set(null);
		cachedMeetEnded.set(null);
		cachedMeetStartTime.set(null);
		cachedMeetEndTime.set(null);
		cachedScheduledStartTime.set(null);
		cachedScheduledEndTime.set(null);
		cachedOwner.set(null);
		cachedSessionKey.set(null);
		cachedMemberCount.set(null);
		cachedMeetMembers.set(null);
	}

	public void downloadThumbnailPath(OnDownloadListener listener)
	{
		// At most one cover download runs at a time. While coverRequestId is set, further calls
		// return without sending a request, and their listener is never invoked.
		if (StringUtils.isEmpty(coverRequestId)) {
			coverRequestId = UUID.randomUUID().toString();
			getPropertyValueAsync("cover_path", coverRequestId, new DownloadAdapter("cover_path", listener) {
				@Override
				public void onResponse(JsonResponse response, String requestId)
				{
					// Lets the adapter deliver the result to the listener before the guard is
					// cleared.
					super.onResponse(response, requestId);
					// Clears the id only when the request is finished, so a later call can start a
					// fresh download.
					if (response.isRequestDone()) {
						coverRequestId = null;
					}
				}
			});
		}
	}

	public long getACDChannelSequence()
	{
		// The int property value is widened to long.
		return getPropertyIntValue("routing_channel");
	}

	public int getAccessType()
	{
		return super.getPropertyIntValue("access_type");
	}

	public String getAgenda()
	{
		return super.getProperty("meet_agenda");
	}

	public int getAssignedToMeTodoCount()
	{
		InnerBinder innerBinder = getInnerBinder();
		return (null != innerBinder) ? innerBinder.getAssignedToMeTodoCount() : 0;
	}

	public String getBinderId()
	{
		// If the property itself reads back as null, this check runs again and the property is
		// re-read on every call.
		if (null == cachedBinderId.get()) {
			cachedBinderId.set(super.getProperty("board_id"));
		}
		return cachedBinderId.get();
	}

	public UserCategory getCategory()
	{
		String categoryId = super.getProperty("category");
		// Example: category "c1" on the first call builds a UserCategory with id c1 and this
		// object id. Later calls with c1 return that same instance, a switch to "c2" builds a new
		// one, and an empty value clears the cache and returns null.
		if (!StringUtils.isEmpty(categoryId)) {
			if (null == cachedCategory || !StringUtils.equals(cachedCategory.getId(), categoryId)) {
				cachedCategory = new UserCategory();
				cachedCategory.setId(categoryId);
				cachedCategory.setObjectId(mObjectId);
			}
		} else {
			cachedCategory = null;
		}
		return cachedCategory;
	}

	public long getCreatedTime()
	{
		return super.getPropertyLongValue("created_time");
	}

	public long getInactiveTime()
	{
		return getPropertyLongValue("inactive_time");
	}

	public InnerBinder getInnerBinder()
	{
		String innerBinderId = getInnerBinderId();
		// With an id, the instance is reused until the id changes. With no id, a fresh InnerBinder
		// with no object id is created and returned on every call.
		if (StringUtils.isNotEmpty(innerBinderId)) {
			if (null == cachedInnerBinder || !StringUtils.equals(cachedInnerBinder.getObjectId(), innerBinderId)) {
				cachedInnerBinder = new InnerBinder();
				cachedInnerBinder.setObjectId(innerBinderId);
			}
		} else {
			cachedInnerBinder = new InnerBinder();
		}
		return cachedInnerBinder;
	}

	public String getInnerBinderId()
	{
		if (null == cachedInnerBinderId.get()) {
			cachedInnerBinderId.set(super.getProperty("inner_board_id"));
		}
		return cachedInnerBinderId.get();
	}

	public long getLastAccessedTime()
	{
		return super.getPropertyLongValue("accessed_time");
	}

	public long getLastFeedTimestamp()
	{
		// With caching on, the first read is kept until clearCache, setMeetCacheEnable or
		// setLastFeedTimestamp replaces it. With caching off, a value set through
		// setLastFeedTimestamp has no effect on the result.
		if (meetCacheEnabled) {
			if (null == cachedLastFeedTimestamp.get()) {
				cachedLastFeedTimestamp.set(super.getPropertyLongValue("last_feed_timestamp"));
			}
			return cachedLastFeedTimestamp.get();
		}
		return super.getPropertyLongValue("last_feed_timestamp");
	}

	public long getMeetEndTime()
	{
		if (meetCacheEnabled) {
			if (null == cachedMeetEndTime.get()) {
				cachedMeetEndTime.set(super.getPropertyLongValue("meet_end_time"));
			}
			return cachedMeetEndTime.get();
		}
		return super.getPropertyLongValue("meet_end_time");
	}

	public List<BinderMember> getMeetMembers()
	{
		if (meetCacheEnabled) {
			if (null == cachedMeetMembers.get()) {
				// The cached list is the one the inner binder returned on first read. Later
				// membership changes are not seen until the cache is cleared.
				cachedMeetMembers.set(getInnerBinder().getMembers());
			}
			return cachedMeetMembers.get();
		}
		return getInnerBinder().getMembers();
	}

	public String getMeetPassword()
	{
		return getProperty("password");
	}

	public BinderResource getMeetRecordResource()
	{
		String innerBinderId = getInnerBinderId();
		// Reads the record id from the inner binder object with an empty item id, not from this
		// user binder's own properties.
		String resourceId = mBinderSdk.getPropertyStringValue(innerBinderId, "", "meet_record_resource");
		if (!StringUtils.isEmpty(resourceId)) {
			// Same reuse rule as getCategory: the same id keeps the instance, a new id replaces
			// it, and an empty id yields null.
			if (null == cachedMeetRecordResource || !StringUtils.equals(cachedMeetRecordResource.getId(), resourceId)) {
				cachedMeetRecordResource = new BinderResource();
				cachedMeetRecordResource.setId(resourceId);
				cachedMeetRecordResource.setObjectId(innerBinderId);
			}
		} else {
			cachedMeetRecordResource = null;
		}
		return cachedMeetRecordResource;
	}

	public long getMeetStartTime()
	{
		if (meetCacheEnabled) {
			if (null == cachedMeetStartTime.get()) {
				cachedMeetStartTime.set(super.getPropertyLongValue("meet_start_time"));
			}
			return cachedMeetStartTime.get();
		}
		return super.getPropertyLongValue("meet_start_time");
	}

	public String getMeetTopic()
	{
		if (meetCacheEnabled) {
			if (null == cachedMeetTopic.get()) {
				cachedMeetTopic.set(super.getProperty("meet_topic"));
			}
			return cachedMeetTopic.get();
		}
		return super.getProperty("meet_topic");
	}

	public String getMeetUrl()
	{
		return super.getProperty("meet_url");
	}

	public int getMemberCount()
	{
		if (meetCacheEnabled) {
			if (null == cachedMemberCount.get()) {
				// total_members is read as a long and narrowed to int before it is cached.
				cachedMemberCount.set((int) super.getPropertyLongValue("total_members"));
			}
			return cachedMemberCount.get();
		}
		return (int) super.getPropertyLongValue("total_members");
	}

	public String getName()
	{
		// For meetings, a non-empty topic takes precedence. An empty topic, or a binder that is
		// not a meeting, falls back to the name property.
		if (isMeet()) {
			String meetTopic = getMeetTopic();
			if (!TextUtils.isEmpty(meetTopic)) {
				return meetTopic;
			}
		}
		return super.getProperty("name");
	}

	public int getNotificationLevel()
	{
		return super.getPropertyIntValue("push_notification_level");
	}

	public int getOpenedTodoCount()
	{
		return (int) super.getPropertyLongValue("total_open_todos");
	}

	public String getOriginalBinderId()
	{
		return super.getProperty("meet_original_board_id");
	}

	public UserBinder getOriginalRecurringMeet()
	{
		// Builds a new, uncached handle in the same object, with its item id taken from
		// original_recurrent_meet_userboard. It is returned even when that property is empty.
		UserBinder binder = new UserBinder();
		binder.setObjectId(getObjectId());
		binder.setId(super.getProperty("original_recurrent_meet_userboard"));
		return binder;
	}

	public BinderMember getOwner()
	{
		if (meetCacheEnabled) {
			if (null == cachedOwner.get()) {
				cachedOwner.set(getInnerBinder().getOwner());
			}
			return cachedOwner.get();
		}
		return getInnerBinder().getOwner();
	}

	public int getPageCount()
	{
		return (int) super.getPropertyLongValue("total_pages");
	}

	public String getRRule()
	{
		return super.getProperty("rrule");
	}

	public long getRoutingStatus()
	{
		return getPropertyLongValue("acd_sr_status");
	}

	public long getScheduledEndTime()
	{
		if (meetCacheEnabled) {
			if (null == cachedScheduledEndTime.get()) {
				cachedScheduledEndTime.set(super.getPropertyLongValue("scheduled_end_time"));
			}
			return cachedScheduledEndTime.get();
		}
		return super.getPropertyLongValue("scheduled_end_time");
	}

	public long getScheduledStartTime()
	{
		if (meetCacheEnabled) {
			if (null == cachedScheduledStartTime.get()) {
				cachedScheduledStartTime.set(super.getPropertyLongValue("scheduled_start_time"));
			}
			return cachedScheduledStartTime.get();
		}
		return super.getPropertyLongValue("scheduled_start_time");
	}

	public String getSessionKey()
	{
		if (meetCacheEnabled) {
			if (null == cachedSessionKey.get()) {
				cachedSessionKey.set(super.getProperty("meet_session_key"));
			}
			return cachedSessionKey.get();
		}
		return super.getProperty("meet_session_key");
	}

	public int getSocialType()
	{
		return getPropertyIntValue("social_type");
	}

	public int getStatus()
	{
		return super.getPropertyIntValue("status");
	}

	public List<BinderTag> getTags()
	{
		// The list is filled inside the response callback, so callers see tags only once that
		// callback has run. A failed response or a missing tags list leaves it empty.
		final List<BinderTag> tags = new ArrayList<>();
		JsonRequest req = new JsonRequest("RETRIEVE_LIST");
		req.setRequestId(UUID.randomUUID().toString());
		final String iBinderId = getInnerBinderId();
		// Tags are listed on the inner binder object, and each BinderTag is bound to that same id.
		req.setObjectId(iBinderId);
		req.addDataItem("property", "tags");
		mBinderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
			@Override
			public void onResponse(JsonResponse resp, String requestId)
			{
				if (resp.isRequestSuccess()) {
					JsonResponseData data = resp.getDatas();
					if (null != data) {
						List<JsonResponseData> list = data.datasWithKey("tags");
						if (null == list) {
							return;
						}
						for (JsonResponseData e : list) {
							BinderTag tag = new BinderTag();
							tag.setId(e.stringValueWithKey("id"));
							tag.setObjectId(iBinderId);
							tags.add(tag);
						}
					}
				}
			}
		});

		return tags;
	}

	public String getThumbnailPath()
	{
		return super.getProperty("cover_path");
	}

	public String getTimezone()
	{
		return super.getProperty("meet_timezone");
	}

	public long getTotalSignaturesCount()
	{
		return super.getPropertyLongValue("board_total_signatures");
	}

	public int getTotalTodoCount()
	{
		return (int) super.getPropertyLongValue("total_todos");
	}

	public int getUnreadFeedCount()
	{
		// Inactivated binders always report 0 unread, and that includes conversations down to one
		// member.
		if (isInactivated()) {
			return 0;
		}
		return (int) super.getPropertyLongValue("feed_unread_count");
	}

	public long getUpdatedTime()
	{
		return super.getPropertyLongValue("updated_time");
	}

	public long getWaitingSignaturesCount()
	{
		return super.getPropertyLongValue("user_board_waiting_signatures");
	}

	public boolean hasCallFlag()
	{
		// Matches by tag name only; isUCMeet also requires the tag's value to be the string true.
		List<BinderTag> tags = getTags();
		if (null != tags) {
			for (BinderTag tag : tags) {
				if (null != tag && "API_MXCallFlag".equals(tag.getName())) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean hasCover()
	{
		return super.getPropertyBoolValue("has_cover");
	}

	public boolean isACD()
	{
		return getPropertyBoolValue("is_acd");
	}

	public boolean isAnonymousBinder()
	{
		return super.getPropertyBoolValue("is_anonymous_board");
	}

	public boolean isBusinessLibrary()
	{
		return super.getPropertyBoolValue("is_business_library");
	}

	public boolean isConversation()
	{
		return getPropertyBoolValue("isconversation");
	}

	public boolean isDirectChat()
	{
		// Example: a conversation with total_members 2 is a direct chat. With 3 it is not, and
		// with 1 it counts as inactivated instead.
		return isConversation() && (getMemberCount() == 2);
	}

	public boolean isExternal()
	{
		// is_external counts only when the current user is an org member; otherwise the result is
		// always false.
		return  MyProfileInteractorImpl.getInstance().isOrgMember() && super.getPropertyBoolValue("is_external");
	}

	public boolean isFavorite()
	{
		return super.getPropertyBoolValue("is_favorite");
	}

	public boolean isInactivated()
	{
		// is_inactive is checked first. A conversation with a single member is treated as inactive
		// even without that flag.
		return getPropertyBoolValue("is_inactive") || (isConversation() && (getMemberCount() == 1));
	}

	public boolean isJBHEnabled()
	{
		return super.getPropertyBoolValue("is_jbh_meet");
	}

	public boolean isLocal()
	{
		return super.getPropertyBoolValue("is_local");
	}

	public boolean isMeet()
	{
		if (null == cachedMeet.get()) {
			cachedMeet.set(super.getPropertyBoolValue("is_meet"));
		}
		return cachedMeet.get();
	}

	public boolean isMeetEnded()
	{
		if (meetCacheEnabled) {
			if (null == cachedMeetEnded.get()) {
				cachedMeetEnded.set(super.getPropertyBoolValue("is_meet_ended"));
			}
			return cachedMeetEnded.get();
		}
		return super.getPropertyBoolValue("is_meet_ended");
	}

	public boolean isMeetPasswordProtected()
	{
		return getPropertyBoolValue("is_password_protected");
	}

	public boolean isMeetStarted()
	{
		if (meetCacheEnabled) {
			if (null == cachedMeetStarted.get()) {
				cachedMeetStarted.set(super.getPropertyBoolValue("is_meet_started"));
			}
			return cachedMeetStarted.get();
		}
		return super.getPropertyBoolValue("is_meet_started");
	}

	public boolean isNotificationOff()
	{
		return getNotificationLevel() == 20;
	}

	public boolean isOrgPublicBinder()
	{
		return super.getPropertyBoolValue("is_org_public_board");
	}

	public boolean isOwner()
	{
		return super.getPropertyBoolValue("is_owner");
	}

	public boolean isProjectBinder()
	{
		// Anything that is neither a meeting nor a relation counts as a project binder.
		return !isMeet() && !isRelation();
	}

	public boolean isRecurringMeet()
	{
		return super.getPropertyBoolValue("is_recurring_meet");
	}

	public boolean isRelation()
	{
		return getPropertyBoolValue("is_relation");
	}

	public boolean isRestricted()
	{
		return super.getPropertyBoolValue("is_restricted");
	}

	public boolean isSR()
	{
		return getPropertyBoolValue("is_sr");
	}

	public boolean isSendNotificationOff()
	{
		return super.getPropertyBoolValue("is_send_notification_off");
	}

	public boolean isSubscription()
	{
		return getPropertyBoolValue("is_subscription");
	}

	public boolean isTransaction()
	{
		if (null == cachedTransaction) {
			// Memoized on first read, so later changes to is_transaction are not seen by this
			// instance.
			cachedTransaction = getPropertyBoolValue("is_transaction");
		}
		return cachedTransaction;
	}

	public boolean isUCMeet()
	{
		List<BinderTag> tags = getTags();
		if (null != tags) {
			for (BinderTag tag : tags) {
				// Boolean.TRUE.toString() is "true", so the value must match that lowercase string
				// exactly.
				if (null != tag && "API_MXCallFlag".equals(tag.getName()) &&
					Boolean.TRUE.toString().equals(tag.getValue())) {
					return true;
				}
			}
		}

		return false;
	}

	public void markAsRead(final Interactor.Callback<Void> listener)
	{
		// Org public binders clear their badge through OrgPublicBinder instead of sending this
		// request.
		if (isOrgPublicBinder()) {
			OrgPublicBinder.fromUserBinder(this).markAsRead(listener);
			return;
		}
		JsonRequest req = new JsonRequest("USER_CLEAR_USERBOARD_UNREAD_BADGE");
		req.setRequestId(UUID.randomUUID().toString());
		req.setObjectId(mObjectId);
		// Names the user board by this object's own item id within its object.
		req.addDataItem("userboard_id", mId);
		mBinderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
			@Override
			public void onResponse(JsonResponse resp, String requestId)
			{
				// Only a SUCCESS code completes; every other code goes to onError. With a null
				// listener the result is dropped.
				if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
					if (listener != null) {
						listener.onCompleted(null);
					}
				} else {
					if (listener != null) {
						listener.onError(resp.getErrorCode(), resp.getErrorDescription());
					}
				}
			}
		});
	}

	public List<UserBinderTransaction> retrieveTransactions()
	{
		final String tag = UserBinder.class.getSimpleName();
		// ArraySet drops duplicates as decided by UserBinderTransaction.equals.
		final ArraySet<UserBinderTransaction> transactions = new ArraySet<>();

		final String innerBinderId = getInnerBinderId();
		JsonRequest req = new JsonRequest("RETRIEVE_LIST");
		req.setRequestId(UUID.randomUUID().toString());
		req.setObjectId(innerBinderId);
		req.addDataItem("property", "transactions");
		Log.d(tag, "retrieveTransactions, req={}", req);
		mBinderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
			@Override
			public void onResponse(JsonResponse resp, String requestId)
			{
				if (resp.isRequestSuccess()) {
					JsonResponseData data = resp.getDatas();
					// parseTransactions returns an empty collection for null data or a missing
					// transactions list, so nothing is added in those cases.
					transactions.addAll(parseTransactions(data));
					Log.d(tag, "retrieveTransactions, transactions={}", transactions.toArray());
				} else {
					Log.w(tag, "retrieveTransactions failed, code={}, msg={}", resp.getErrorCode(),
							resp.getErrorDescription());
				}
			}

			private Collection<UserBinderTransaction> parseTransactions(JsonResponseData data)
			{
				Collection<UserBinderTransaction> userBinderTransactions = new ArrayList<>();
				if (null != data) {
					List<JsonResponseData> list = data.datasWithKey("transactions");
					if (null == list) {
						return userBinderTransactions;
					}
					for (JsonResponseData e : list) {
						String transactionId = e.stringValueWithKey("id");
						// Each transaction keeps a reference back to this UserBinder, which
						// supplies its binder id and unread count.
						userBinderTransactions.add(UserBinderTransaction.create(UserBinder.this, transactionId));
					}
				}
				return userBinderTransactions;
			}
		});

		// Copies whatever the callback has added by this point into a plain list.
		return new ArrayList<>(transactions);
	}

	public void setBinderId(String binderId)
	{
		// Overrides the memoized value. Passing null makes the next getBinderId read the property
		// again.
		cachedBinderId.set(binderId);
	}

	public void setInnerBinderId(String innerBinderId)
	{
		// Works like setBinderId. If the id differs, getInnerBinder replaces its cached
		// InnerBinder on its next call.
		cachedInnerBinderId.set(innerBinderId);
	}

	public void setIsMeet(Boolean isMeet)
	{
		// A null value makes isMeet read the property again.
		cachedMeet.set(isMeet);
	}

	public void setLastFeedTimestamp(Long lastFeedTimestamp)
	{
		cachedLastFeedTimestamp.set(lastFeedTimestamp);
	}

	@Override
	public String toString()
	{
		// getBinderId may read and memoize board_id as a side effect.
		return "UserBinder{" +
			"mItemId='" + mId + '\'' +
			", mBinderId='" + getBinderId() + '\'' +
			'}';
	}
}
