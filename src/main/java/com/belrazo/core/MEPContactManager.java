package com.belrazo.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.util.CollectionUtil;
import com.belrazo.isdk.MxBinderSdk;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Business manager for all of contact related things.
 */
public final class MEPContactManager {

    /**
     * Orders users by a case-insensitive display name. It is also applied to UserRelation lists,
     * which Collections.sort only accepts because UserRelation is a UserObject.
     */
    private final Comparator<UserObject> nameComparator = new Comparator<UserObject>() {

        @Override
        public int compare(UserObject user1, UserObject user2) {
            return displayName(user1).compareToIgnoreCase(displayName(user2));
        }

        // Fallback chain: first name plus last name, then raw name, then email, then "". A last
        // name alone is ignored: first "" with last "Lee" falls through to the raw name. Users
        // with none of these compare as "" and sort ahead of every named user.
        private String displayName(UserObject user) {
            String name = user.getFirstName();
            if (!TextUtils.isEmpty(name)) {
                String lastName = user.getLastName();
                if (!TextUtils.isEmpty(lastName)) {
                    name += " " + lastName;
                }

                return name;
            }

            name = user.getRawName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }

            name = user.getEmail();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }

            return "";
        }
    };

    private final CollaboratorManager collaboratorStore;
    private final UserRelationSync relationStore;
    private final OrgMemberCache contactQuery;
    private final RelationManager relationManager;

    /**
     * relationStore is built first because the collaborator, relation and org-member helpers all
     * take it. The relation binder source comes from the caller and is shared with it, not created
     * here.
     */
    MEPContactManager(@NonNull MxBinderSdk sdk, TimelineBinderSource relationBinderStore) {
        relationStore = new UserRelationSync(sdk);
        collaboratorStore = new CollaboratorManager(sdk, relationStore);
        relationManager = new RelationManager(relationBinderStore, relationStore);
        contactQuery = new OrgMemberCache(sdk, relationStore);
    }

    /**
     * Clean all of loaded data.
     */
    void cleanup() {
        // Released in reverse order of construction, so the helpers built on relationStore go
        // before the store itself is cleaned up.
        contactQuery.release();
        relationManager.release();
        collaboratorStore.release();
        relationStore.cleanup();
    }

    /**
     * Gets the relation manager.
     *
     * @return returns the relation manager
     */
    RelationManager getRelationManager() {
        return relationManager;
    }

    // All member contact related API

    /**
     * Queries the members from remote server with the given page info.
     *
     * @param includeOOO to get the user's out of office status
     * @param cursorId   the cursor/position of next page
     * @param callback   Callback for reporting the paging data or errors.
     * @see PagingCallback
     */
    public void retrieve(boolean includeOOO, long cursorId, @NonNull PagingCallback callback) {
        contactQuery.loadMembers(includeOOO, cursorId, callback);
    }

    /**
     * Retrieves cached members at first.
     *
     * @param includeOOO to get the user's out of office status
     * @param callback   callback for reporting the results.
     */
    public void retrieveCache(boolean includeOOO, @NonNull PagingCallback callback) {
        contactQuery.getCachedMembers(includeOOO, callback);
    }

    /**
     * Retrieve the cached collaborators.
     */
    public List<UserObject> retrieveCollaborators() {
        List<UserObject> cors = collaboratorStore.getCollaborators();
        // Collections.sort reorders the very list the store returned before it reaches the caller.
        Collections.sort(cors, nameComparator);
        return cors;
    }

    /**
     * Retrieve the cached relations.
     */
    public List<UserRelation> retrieveRelations() {
        List<UserRelation> relations = relationStore.retrieve();
        Collections.sort(relations, nameComparator);
        return relations;
    }

    /**
     * Retrieve the cached relations without sorting, which may help you save some memory and some
     * CPU cycles. But it will make the order of relations uncertain, that you shall use this method
     * carefully.
     */
    public List<UserRelation> retrieveUnSortedRelations() {
        // Order is whatever the store holds. Callers that need name order must use
        // retrieveRelations.
        return relationStore.retrieve();
    }

    /**
     * Search the members considering the display name, email and phone number.
     *
     * @param query    Search text.
     * @param callback Callback for reporting the paging data or errors.
     * @see PagingCallback
     */
    public void search(@NonNull String query, boolean includeOOO, long cursorId, @NonNull PagingCallback callback) {
        contactQuery.searchMembers(query, includeOOO, cursorId, callback);
    }

    /**
     * Searches input query text.
     *
     * @param query Search query text
     * @return result of collaborators
     */
    public List<UserObject> searchCollaborators(@NonNull String query) {
        List<UserObject> cors = collaboratorStore.getCollaborators();
        // Disabled users are dropped before matching. Capacity is sized to the full list because
        // every user may match.
        List<UserObject> result = new ArrayList<>(cors.size());
        for (UserObject user : cors) {
            if (user.isDisabled()) {
                continue;
            }

            if (matchesSearchText(query, user)) {
                result.add(user);
            }
        }

        // Sorting after filtering means only matches are compared.
        Collections.sort(result, nameComparator);
        return result;
    }

    /**
     * Search input query text.
     *
     * @param query Search query text
     * @return result of relations
     */
    public List<UserRelation> searchRelations(@NonNull String query) {
        List<UserRelation> relations = relationStore.retrieve();
        List<UserRelation> result = new ArrayList<>(relations.size());
        for (UserRelation relation : relations) {
            if (relation.isDisabled()) {
                continue;
            }

            if (matchesSearchText(query, relation)) {
                result.add(relation);
            }
        }

        Collections.sort(result, nameComparator);
        return result;
    }

    /**
     * Registers a listener to receive updates of contact list.
     */
    public void subscribeCollaborators(@NonNull MXObjectsListener<UserObject> listener) {
        collaboratorStore.addListener(listener);
    }

    /**
     * Registers a listener to receive updates of contact list.
     */
    public void subscribeRelations(@NonNull MXObjectsListener<UserRelation> listener) {
        relationStore.subscribe(listener);
    }

    /**
     * Unregisters a listener to receive updates of contact list.
     */
    public void unsubscribeCollaborators(@NonNull MXObjectsListener<UserObject> listener) {
        collaboratorStore.removeListener(listener);
    }

    /**
     * Unregisters a listener to receive updates of contact list.
     */
    public void unsubscribeRelations(@NonNull MXObjectsListener<UserRelation> listener) {
        relationStore.unsubscribe(listener);
    }

    /**
     * Checks if the given user is one of the collaborators.
     */
    public boolean isCollaborator(@NonNull UserObject user) {
        return collaboratorStore.isCollaborator(user);
    }

    public boolean isMyRelationConversation(UserBinder conversation) {
        return RelationManager.isMyRelationConversation(conversation);
    }

    /**
     * This callback is used for data paging.
     */
    public interface PagingCallback {

        /**
         * Reporting the found users with given paging info.
         *
         * @param members List of users.
         * @param hasMore Flag of if there are more data.
         * @param offset  The offset value of next page.
         */
        void onSuccess(@NonNull List<UserObject> members, boolean hasMore, long offset);

        /**
         * Reporting the error message.
         *
         * @param errorCode Error code.
         * @param errorMsg  Error message.
         */
        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * Matches when the query is a case-insensitive substring of any listed field. Checks stop at
     * the first hit, so field order affects only cost, not the result. Null fields never match. An
     * empty query matches any user with at least one non-null field, for example just an email.
     */
    private static boolean matchesSearchText(@NonNull String text, @NonNull UserObject user) {
        if (StringUtils.containsIgnoreCase(user.getName(), text)) {
            return true;
        }

        if (StringUtils.containsIgnoreCase(user.getFirstName(), text)) {
            return true;
        }

        if (StringUtils.containsIgnoreCase(user.getLastName(), text)) {
            return true;
        }

        if (StringUtils.containsIgnoreCase(user.getDisplayId(), text)) {
            return true;
        }

        if (StringUtils.containsIgnoreCase(user.getEmail(), text)) {
            return true;
        }

        if (StringUtils.containsIgnoreCase(user.getJobTitle(), text)) {
            return true;
        }

        if (StringUtils.containsIgnoreCase(user.getPhoneNum(), text)) {
            return true;
        }

        if (StringUtils.containsIgnoreCase(user.getExtPhoneNum(), text)) {
            return true;
        }

        if (StringUtils.containsIgnoreCase(user.getWorkPhoneNum(), text)) {
            return true;
        }

        return false;
    }

    public boolean isMyRelationConversation(BinderObject binder) {
        return RelationManager.isMyRelationConversation(binder);
    }

    /**
     * Same paging as retrieve(includeOOO, cursorId, callback) but with a caller-chosen page size.
     */
    public void retrieve(boolean includeOOO, long cursorId, int pageSize, PagingCallback callback) {
        contactQuery.loadMembersPage(includeOOO, cursorId, pageSize, callback);
    }

    /**
     * Single-keyword form built on the list form. An empty result is reported as
     * onCompleted(null), and when several members come back only the first is passed on. Errors
     * are forwarded unchanged.
     */
    public void search(@NonNull String keyword, @NonNull final Interactor.Callback<BizGroupMember> callback) {
        List<String> keywords = Collections.singletonList(keyword);
        search(keywords, new Interactor.Callback<List<BizGroupMember>>() {
            @Override
            public void onCompleted(List<BizGroupMember> result) {
                if (CollectionUtil.isEmpty(result)) {
                    callback.onCompleted(null);
                } else {
                    callback.onCompleted(result.get(0));
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });
    }

    /**
     * Keywords go to fetchMembersByIds, not to the text search used by search(query, includeOOO,
     * cursorId, callback).
     */
    public void search(@NonNull List<String> keywords, @NonNull Interactor.Callback<List<BizGroupMember>> callback) {
        contactQuery.fetchMembersByIds(keywords, callback);
    }
}
