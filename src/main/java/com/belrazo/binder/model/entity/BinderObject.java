/*
 * Wraps one binder, read through the property getters inherited from EntityBase, and turns
 * property values into entity handles that carry only an id and an object id. Member, tag and
 * deleted-member lists come from RETRIEVE_LIST requests sent through mBinderSdk. Owner, self and
 * last-feed handles are cached in fields and rebuilt only when the stored id changes. getOwner
 * relies on getDeletedOwners, which filters getDeletedMembers, which in turn calls getMembers.
 * Together these derive the fallback owner from the order of the deleted user ids.
 */
package com.belrazo.binder.model.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.DownloadAdapter;
import com.belrazo.binder.model.util.CollectionUtil;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BinderObject extends EntityBase {
    /**
     * Cached handles reused by their getters until the backing property id changes.
     */
    private BinderMember owner;
    private BinderMember myselfInTeam;
    private BinderMember myselfInBinder;
    private UserBinder userBinder;
    /**
     * Id of the in-flight cover download; non-empty means a request is already pending.
     */
    private String thumbnailRequestId;
    private BinderFeed lastFeed;

    /**
     * Counts only members that are not disabled, so three members with one disabled gives 2 and
     * returns true. A null list gives 0 and returns false.
     */
    public boolean canStartCall() {
        List<BinderMember> members = getMembers();
        int memberCount = 0;
        if (members != null) {
            for (BinderMember member : members) {
                if (!member.isDisabled()) {
                    memberCount++;
                }
            }
        }

        return memberCount >= 2;
    }

    @Deprecated
    public boolean canWrite() {
        // Both conditions must hold: access type of at least 200, and neither the inactive flag
        // nor the one-member-conversation case from isInactivated.
        return getAccessType() >= 200 && !isInactivated();
    }

    public void downloadThumbnailPath(OnDownloadListener l) {
        // While a request id is held, later calls return without sending a request or registering
        // their listener.
        if (TextUtils.isEmpty(thumbnailRequestId)) {
            thumbnailRequestId = UUID.randomUUID().toString();
            super.getPropertyValueAsync("cover_path", thumbnailRequestId, new DownloadAdapter("cover_path", l) {
                @Override
                public void onResponse(JsonResponse response, String requestId) {
                    // The adapter forwards the response to the listener before the pending id is
                    // cleared.
                    super.onResponse(response, requestId);
                    if (response.isRequestDone()) {
                        // Clearing only once the request is done lets the next call start a new
                        // download.
                        thumbnailRequestId = null;
                    }
                }
            });
        }
    }

    public long getACDChannelSequence() {
        // The int property value is widened to long.
        return getPropertyIntValue("routing_channel");
    }

    public int getAccessType() {
        return super.getPropertyIntValue("access_type");
    }

    public int getAssignedToMeTodoCount() {
        // Narrowing to int keeps only the low 32 bits of the stored long.
        return (int)super.getPropertyLongValue("assign_to_me_todo_count");
    }

    public List<AbsTodo> getCreateByMeTodoList() {
        List<AbsTodo> list = new ArrayList<>();
        List<String> assignToMeTodoList = super.getPropertyStringArrayValue("created_by_me_todo");
        if (assignToMeTodoList != null) {
            for (String id : assignToMeTodoList) {
                BinderTodo todo = new BinderTodo();
                todo.setId(id);
                todo.setObjectId(mObjectId);
                list.add(todo);
            }
        }
        return list;
    }

    @NonNull
    public List<BinderMember> getDeletedMembers() {
        List<BinderMember> deletedMembers = new ArrayList<>();
        ArrayList<String> deletedMemberIds = getPropertyStringArrayValue("deleted_users");
        // An empty or null id list skips the getMembers request entirely.
        if (!CollectionUtil.isEmpty(deletedMemberIds)) {
            List<BinderMember> members = getMembers();
            // Reversal works on the list returned by the property getter. Later code, including
            // getOwner taking the last deleted owner, depends on this reversed order.
            Collections.reverse(deletedMemberIds);
            for (String id : deletedMemberIds) {
                BinderMember member = new BinderMember(mObjectId, id);

                // Uses contains, so matching depends on BinderMember equality. Ids of current
                // members are dropped, and a repeated id keeps only its first position after
                // reversal, which is its last position in the property.
                if (!members.contains(member) && !deletedMembers.contains(member)) {
                    deletedMembers.add(member);
                }
            }
        }
        return deletedMembers;
    }

    @NonNull
    public List<BinderMember> getDeletedOwners() {
        List<BinderMember> owners = getDeletedMembers();
        // Filters the fresh list from getDeletedMembers in place and keeps the reversed order.
        Iterator<BinderMember> it = owners.iterator();
        while (it.hasNext()) {
            BinderMember member = it.next();
            if (!member.isOwner()) {
                it.remove();
            }
        }
        return owners;
    }

    @NonNull
    public List<BinderMember> getDeletedUsers() {
        List<BinderMember> disabledMembers = getDeletedMembers();
        Iterator<BinderMember> it = disabledMembers.iterator();
        while (it.hasNext()) {
            BinderMember member = it.next();
            // Keeps only deleted entries that are disabled, in the same reversed order.
            if (!member.isDisabled()) {
                it.remove();
            }
        }
        return disabledMembers;
    }

    public String getDescription() {
        return super.getProperty("description");
    }

    public String getEmailAddress() {
        return super.getProperty("email_address");
    }

    public long getInactiveTime() {
        return getPropertyLongValue("inactive_time");
    }

    public BinderFeed getLastFeed() {
        // The cached feed is reused while its id still matches the property value.
        String id = super.getProperty("last_feed");
        if (!StringUtils.isEmpty(id)) {
            if (lastFeed == null || !StringUtils.equals(lastFeed.getId(), id)) {
                lastFeed = new BinderFeed();
                lastFeed.setId(id);
                lastFeed.setObjectId(mObjectId);
            }
        } else {
            // With no last_feed id, each call returns a new, id-less BinderFeed rather than null.
            lastFeed = new BinderFeed();
        }
        return lastFeed;
    }

    public String getMeetPassword() {
        return getProperty("password");
    }

    public int getMemberCount() {
        return (int) super.getPropertyLongValue("members_count");
    }

    public List<BinderMember> getMembers() {
        return getMembers(false);
    }

    public List<BinderMember> getMembers(boolean excludeGuests) {
        // Final so the listener can fill it. The returned list holds whatever entries the listener
        // has added by the time sendRequest returns.
        final List<BinderMember> members = new ArrayList<>();

        String requestId = UUID.randomUUID().toString();
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        request.setRequestId(requestId);
        request.setObjectId(mObjectId);
        request.addDataItem("property", "users");
        mBinderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData datas = response.getDatas();
                    List<JsonResponseData> userDatas = datas.datasWithKey("users");
                    if (userDatas != null) {
                        for (JsonResponseData val : userDatas) {
                            String id = val.stringValueWithKey("id");
                            // Duplicate ids in the response are skipped, and the first occurrence
                            // wins.
                            if (findMemberById(members, id) == null) {
                                BinderMember member = new BinderMember();
                                member.setId(id);
                                member.setObjectId(mObjectId);
                                // Login type is read after the id and object id are set. With
                                // excludeGuests, members of login type 100 are left out.
                                if (excludeGuests && member.getLoginType() == 100) {
                                    continue;
                                }
                                members.add(member);
                            }
                        }
                    }
                }
            }
        });
        return members;
    }

    public List<AbsTodo> getMyTodoList() {
        List<AbsTodo> list = new ArrayList<>();
        List<String> assignToMeTodoList = super.getPropertyStringArrayValue("assign_to_me_todo");
        if (assignToMeTodoList != null) {
            for (String id : assignToMeTodoList) {
                BinderTodo todo = new BinderTodo();
                todo.setId(id);
                todo.setObjectId(mObjectId);
                list.add(todo);
            }
        }
        return list;
    }

    public BinderMember getMyselfInBinder() {
        String id = super.getProperty("self_board_user");
        if (!StringUtils.isEmpty(id)) {
            if (myselfInBinder == null || !StringUtils.equals(myselfInBinder.getId(), id)) {
                myselfInBinder = new BinderMember();
                myselfInBinder.setId(id);
                myselfInBinder.setObjectId(mObjectId);
            }
        } else {
            // Unlike getLastFeed, a missing id returns null here.
            myselfInBinder = null;
        }
        return myselfInBinder;
    }

    public BinderMember getMyselfInTeam() {
        String id = super.getProperty("self_member");
        if (!StringUtils.isEmpty(id)) {
            if (myselfInTeam == null || !StringUtils.equals(myselfInTeam.getId(), id)) {
                myselfInTeam = new BinderMember();
                myselfInTeam.setId(id);
                myselfInTeam.setObjectId(mObjectId);
            }
        } else {
            // A missing self_member id clears the cache and returns null.
            myselfInTeam = null;
        }
        return myselfInTeam;
    }

    public String getName() {
        return super.getProperty("name");
    }

    public BinderMember getOwner() {
        String id = super.getProperty("owner");
        if (!StringUtils.isEmpty(id)) {
            if (owner == null || !StringUtils.equals(owner.getId(), id)) {
                owner = new BinderMember();
                owner.setId(id);
                owner.setObjectId(mObjectId);
            }
        } else { // No owner set, fall back to the last deleted owner
            // Example: deleted_users [a, b, c], none still a member, with a and c owners. After
            // reversal the list is [c, b, a], the owners are [c, a], and owner becomes a, the
            // first owner id in the property's own order.
            List<BinderMember> deletedOwners = getDeletedOwners();
            int count = deletedOwners.size();
            if (count == 0) {
                // With no owner and no deleted owner, a blank member is returned rather than null.
                owner = new BinderMember();
            } else {
                owner = deletedOwners.get(count - 1);
            }
        }
        return owner;
    }

    public int getPendingInvitesCount() {
        return (int) super.getPropertyLongValue("pending_delegate_feed_count");
    }

    public long getRevision() {
        return super.getPropertyLongValue("revision");
    }
    public long getRoutingStatus() {
        return getPropertyLongValue("acd_sr_status");
    }

    public int getSocialType() {
        return getPropertyIntValue("social_type");
    }

    public List<BinderTag> getTags() {
        final List<BinderTag> tags = new ArrayList<>();

        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(mObjectId);
        request.addDataItem("property", "tags");
        mBinderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // Any non-success response, or missing data, leaves the list empty.
                if (response.isRequestSuccess()) {
                    JsonResponseData datas = response.getDatas();
                    if (datas != null) {
                        List<JsonResponseData> tagDatas = datas.datasWithKey("tags");
                        if (tagDatas != null) {
                            for (JsonResponseData val : tagDatas) {
                                // Each tag is a handle holding only its id and this binder's
                                // object id.
                                BinderTag tag = new BinderTag();
                                tag.setId(val.stringValueWithKey("id"));
                                tag.setObjectId(mObjectId);
                                tags.add(tag);
                            }
                        }
                    }
                }
            }
        });
        return tags;
    }

    public String getThumbnailPath() {
        return super.getProperty("cover_path");
    }

    public long getUsedTotalSize() {
        return super.getPropertyLongValue("total_size");
    }

    public UserBinder getUserBinder() {
        String id = super.getProperty("user_board");
        if (!StringUtils.isEmpty(id)) {
            if (userBinder == null || !StringUtils.equals(userBinder.getId(), id)) {
                userBinder = new UserBinder();
                userBinder.setId(id);
                // The user binder is scoped to the current user's id from the SDK, not to this
                // binder's object id.
                userBinder.setObjectId(mBinderSdk.getUserId());
            }
        } else {
            // A missing user_board id yields a new blank UserBinder on each call.
            userBinder = new UserBinder();
        }
        return userBinder;
    }

    public boolean hasCover() {
        return getPropertyBoolValue("has_cover");
    }

    public boolean hasFile() {
        return getPropertyBoolValue("has_file");
    }

    public boolean isACD() {
        return getPropertyBoolValue("is_acd");
    }

    /**
     * @return true if the binder is anonymous, otherwise false
     */
    public boolean isAnonymousBinder() {
        return super.getPropertyBoolValue("is_anonymous_board");
    }

    public boolean isCall() {
        return super.getPropertyBoolValue("iscall");
    }

    public boolean isConversation() {
        return super.getPropertyBoolValue("isconversation");
    }

    public boolean isDeleted() {
        return super.getPropertyBoolValue("is_deleted");
    }

    public boolean isDirectChat() {
        // Reads members_count, not the retrieved member list, so it is true only for a
        // conversation with exactly two members.
        return isConversation() && getMemberCount() == 2;
    }

    public boolean isInactivated() {
        // A conversation whose member count has dropped to one counts as inactive even without the
        // is_inactive flag.
        return getPropertyBoolValue("is_inactive") || (isConversation() && getMemberCount() == 1);
    }

    public boolean isLocal() {
        return super.getPropertyBoolValue("is_local");
    }

    /**
     * @return true if enable auto record when enter Meet, otherwise false
     */
    public boolean isMeetAutoRecord() {
        return getPropertyBoolValue("auto_recording");
    }

    public boolean isMeetLocked() {
        return super.getPropertyBoolValue("is_locked");
    }

    public boolean isMeetPasswordProtected() {
        return getPropertyBoolValue("is_password_protected");
    }

    public boolean isMemberApproveEnabled() {
        return super.getPropertyBoolValue("is_owner_delegate_enabled");
    }

    public boolean isPersonalRoom() {
        return super.getPropertyBoolValue("is_personal_room");
    }

    public boolean isRelation() {
        return getPropertyBoolValue("is_relation");
    }
    public boolean isSR() {
        return getPropertyBoolValue("is_sr");
    }

    public boolean isSubscription() {
        return getPropertyBoolValue("is_subscription");
    }

    private BinderMember findMemberById(List<BinderMember> members, String id) {
        // A null or empty list returns null without comparing.
        if (members == null || members.isEmpty()) {
            return null;
        }

        for (BinderMember member : members) {
            // StringUtils.equals is null-safe, so a null id matches a member whose id is also
            // null.
            if (StringUtils.equals(member.getId(), id)) {
                return member;
            }
        }
        return null;
    }

    @Override
    public long getCreatedTime() {
        // Always reports 0 and ignores any stored property.
        return 0;
    }

    @Override
    public long getUpdatedTime() {
        // Always reports 0, like getCreatedTime.
        return 0;
    }
}
