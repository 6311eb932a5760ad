/*
 * MVP contract for a contact list. The Presenter loads relation contacts, searches, pages results,
 * handles pending data and queries presence, with flags for search mode and removing pending
 * entries. The View receives either whole lists (main and suggested) or incremental notices for
 * added, deleted and updated contacts, collaborators and presence.
 */
package com.belrazo.mepsdk.contact;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

public interface ContactListContract {
    interface Presenter extends MvpPresenter<View, Void> {
        /**
         * Callback carrying the count of unread invitations.
         */
        interface OnUnreadInvitationListener {
            void onInvitationsCountUpdated(int count);
        }

        public void fetchRelationContacts(boolean removePending);

        /**
         * Variant that takes a callback typed to a list of users alongside the pending flag.
         */
        public void fetchRelationContacts2(boolean removePending, Interactor.Callback<List<? extends UserObject>> callback);

        void search(String query, boolean removePending, IContactListController.ContactType type);

        void loadNextPage(boolean removePending);

        void loadSearchNextPage(String query, boolean removePending);

        void setContainsRelationStatus(int containsRelationStatus);

        public void handleRelationPendingData();

        public void queryInternalPresence();

        void setSearchMode(boolean flag);

        void fetchContacts(IContactListController.ContactType type, boolean removePending);
    }

    interface View extends MvpView {
        void setListItems(List<? extends UserObject> items);

        void setSuggestedItems(List<? extends UserObject> items);

        /**
         * Sets the main and suggested lists in one call.
         */
        void setListAndSuggested(List<? extends UserObject> listItems, List<? extends UserObject> suggestedItems);

        void notifyPresenceUpdated(List<? extends UserObject> users);

        void notifyContactsAdded(List<? extends UserObject> users);

        void notifyContactsDeleted(List<? extends UserObject> users);

        void notifyContactsUpdated(List<? extends UserObject> users);

        void notifyCollaboratorsAdded(List<UserObject> users);

        void notifyCollaboratorsDeleted(List<UserObject> users);

        void notifyCollaboratorsUpdated(List<UserObject> users);

        /**
         * Takes a single contact, unlike the other notices, which take lists.
         */
        void notifyNewInviteContactsAdded(UserObject contact);
    }
}
