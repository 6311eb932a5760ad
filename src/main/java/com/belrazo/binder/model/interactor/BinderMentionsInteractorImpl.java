/*
 * Turns server responses carrying "mentionmes" entries into BinderFeed objects cached in the
 * inherited mFeeds map by id, each built with only its id and the object id of mEntity.
 * handleMentionsUpdate applies ADD, UPDATE and DELETE operations to that cache and reports each
 * non-empty batch to mOnMentionMeFeedCallback. handleMentionsResponse collects every listed feed
 * for a single request callback.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BinderMentionsInteractorImpl extends AbsMentionsInteractor {
	private static final String logTag2 = "BinderMentionsInteractorImpl";

	@Override
	protected void handleMentionsUpdate(JsonResponse response) {
		// A null response is only logged; no listener or callback hears about it.
		if (response == null) {
			Log.w(logTag2, "no response");
			return;
		}
		if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {

			List<BinderFeed> created = null;
			List<BinderFeed> updated = null;
			List<BinderFeed> deleted = null;
			JsonResponseData data = response.getDatas();
			if (data != null) {
				List<JsonResponseData> mentions = data
						.datasWithKey("mentionmes");
				if (mentions != null && !mentions.isEmpty()) {
					for (JsonResponseData mention : mentions) {
						String id = mention.stringValueWithKey("id");
						String operation = mention.stringValueWithKey("operation");

						// ADD reuses a cached feed for a known id, so listeners see the same
						// instance across events; any other operation value, including a missing
						// one, is skipped.
						if ("ADD".equals(operation)) {
							BinderFeed feed = mFeeds.get(id);
							if (feed == null) {
								feed = new BinderFeed();
								feed.setObjectId(mEntity.getObjectId());
								feed.setId(id);
								mFeeds.put(id, feed);
							}

							if (created == null) {
								created = new ArrayList<>();
							}
							created.add(feed);

						} else if ("UPDATE".equals(operation)) {
							// UPDATE and DELETE report only ids already in the cache; an unknown
							// id is dropped without notice.
							BinderFeed feed = mFeeds.get(id);
							if (feed != null) {
								if (updated == null) {
									updated = new ArrayList<>();
								}
								updated.add(feed);
							}
						} else if ("DELETE".equals(operation)) {
							BinderFeed feed = mFeeds.remove(id);
							if (feed != null) {
								if (deleted == null) {
									deleted = new ArrayList<>();
								}
								deleted.add(feed);
							}
						}
					}
				}
			}
			// Batches are built lazily and fired in created, updated, deleted order, each only
			// when non-empty; a non-success response never reaches this listener.
			if (mOnMentionMeFeedCallback != null) {
				if (created != null && !created.isEmpty()) {
					mOnMentionMeFeedCallback.onMentionFeedsCreated(created);
				}
				if (updated != null && !updated.isEmpty()) {
					mOnMentionMeFeedCallback.onMentionFeedsUpdated(updated);
				}
				if (deleted != null && !deleted.isEmpty()) {
					mOnMentionMeFeedCallback.onMentionFeedsDeleted(deleted);
				}
			}
		}
	}

	@Override
	protected void handleMentionsResponse(JsonResponse response,
			Callback<List<BinderFeed>> cb) {

		if (response == null) {
			Log.w(logTag2, "no response");
			return;
		}
		if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
			// On success the list passed to cb is never null, and it is empty when the response
			// holds no mentions.
			List<BinderFeed> feeds = new ArrayList<>();
			JsonResponseData data = response.getDatas();
			if (data != null) {
				List<JsonResponseData> mentions = data
						.datasWithKey("mentionmes");
				if (mentions != null && !mentions.isEmpty()) {
					for (JsonResponseData mention : mentions) {
						String id = mention.stringValueWithKey("id");
						BinderFeed feed = mFeeds.get(id);
						if (feed == null) {
							feed = new BinderFeed();
							feed.setObjectId(mEntity.getObjectId());
							feed.setId(id);
							mFeeds.put(id, feed);
						}

						feeds.add(feed);
					}
				}
			}
			if (cb != null) {
				cb.onCompleted(feeds);
			}
		} else {
			if (cb != null) {
                cb.onError(response.getErrorCode(),
                        response.getErrorDescription());
            }
		}
	}

}
