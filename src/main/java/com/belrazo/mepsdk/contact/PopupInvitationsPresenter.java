/*
 * Keeps the popup's invitation list in step with the contact manager's relations. onViewCreate
 * stores the view, subscribes to relation changes, loads the list and reminds. Every created,
 * deleted or updated event reloads the whole filtered list instead of applying the changed
 * collection. cleanup and onViewDestroy both drop the view and unsubscribe, and loadInvitations
 * does nothing while no view is attached.
 */
package com.belrazo.mepsdk.contact;

import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.core.MEPContactManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.MXObjectsListener;
import com.belrazo.mepsdk.timeline.PopupInvitationHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class PopupInvitationsPresenter implements PopupInvitationsContract.Presenter {
    private PopupInvitationsContract.View view;
    private MEPContactManager contactManager;
    /**
     * All three events ignore their collection and reload, so the view always gets a complete
     * list.
     */
    private final MXObjectsListener<UserRelation> relationsListener = new MXObjectsListener<UserRelation>() {
        @Override
        public void onCreated(Collection<UserRelation> collection) {
            loadInvitations();
        }

        @Override
        public void onDeleted(Collection<UserRelation> collection) {
            loadInvitations();
        }

        @Override
        public void onUpdated(Collection<UserRelation> collection) {
            loadInvitations();
        }
    };

    PopupInvitationsPresenter() {
        contactManager = MEPCoreManager.getInstance().getMEPContactManager();
    }

    @Override
    public void initialize(Void v) {
    }

    @Override
    public void cleanup() {
        view = null;
        contactManager.unsubscribeRelations(relationsListener);
    }

    @Override
    public void onViewDestroy() {
        view = null;
        contactManager.unsubscribeRelations(relationsListener);
    }

    @Override
    public void remind() {
        PopupInvitationHelper.getInstance().remind();
    }

    @Override
    public void onViewCreate(PopupInvitationsContract.View ui) {
        view = ui;
        contactManager.subscribeRelations(relationsListener);
        loadInvitations();
        // remind runs each time a view is attached, after the first load.
        remind();
    }

    // Shows only enabled relations whose status is 0
    private void loadInvitations() {
        // Events that arrive after the view is detached are dropped here.
        if (view != null) {
            List<UserRelation> relations = contactManager.retrieveRelations();
            // Filtering uses Iterator.remove, which deletes during iteration without a
            // ConcurrentModificationException; with statuses 0, 1, 0 and none disabled, two
            // relations remain.
            Iterator<UserRelation> iterator = relations.iterator();
            while (iterator.hasNext()) {
                UserRelation relation = iterator.next();
                if (relation.isDisabled() || relation.getStatus() != 0) {
                    iterator.remove();
                }
            }
            view.showInvitations(relations);
        }
    }
}
