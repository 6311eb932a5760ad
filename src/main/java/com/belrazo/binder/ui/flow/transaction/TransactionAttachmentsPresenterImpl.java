/*
 * Loads a transaction's attachments and keeps them current. initialize must run first: it stores
 * the transaction, registers on the event bus and creates the interactor with this presenter as
 * its callback. reloadAttachments runs on view creation, on each attachment create, update or
 * delete callback, and on bus action 197. It asks the interactor for the references, drops those
 * whose original file is deleted and passes the rest to the view. Downloads are posted to the bus
 * as action 203, and cleanup releases the interactor and the bus registration.
 */
package com.belrazo.binder.ui.flow.transaction;

import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.interactor.BinderTransactionInteractor;
import com.belrazo.binder.model.interactor.BinderTransactionInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.base.MvpPresenterBase;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.util.Log;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for TransactionAttachmentsFragment
 */
public class TransactionAttachmentsPresenterImpl extends MvpPresenterBase<TransactionAttachmentsView, BinderTransaction> implements
        BinderTransactionInteractor.OnBinderTransactionCallback {

    private static final String TAG = TransactionAttachmentsPresenterImpl.class.getSimpleName();
    private BinderTransaction transaction;
    private BinderTransactionInteractor interactor;

    /**
     * A fetch needs a transaction here and a live interactor in fetchAttachments, so callbacks
     * that arrive after cleanup fetch nothing.
     */
    private void reloadAttachments() {
        if (transaction != null) {
            fetchAttachments();
        }
    }

    @Override
    public void cleanup() {
        super.cleanup();
        if (interactor != null) {
            interactor.cleanup();
            // Set to null so that fetchAttachments stops after cleanup.
            interactor = null;
        }

        BusProvider.getInstance().unregister(this);
    }

    public void download(EntityBase attachment) {
        if (attachment == null) {
            return;
        }

        // A null attachment posts nothing.
        ActionEvent action = new ActionEvent(attachment, 203);
        BusProvider.getInstance().post(action);
    }

    @Override
    public void onTransStepsCreated(List<BinderTransaction.Step> steps) {

    }

    @Override
    public void onTransStepsUpdated(List<BinderTransaction.Step> steps) {

    }

    @Override
    public void onTransStepsDeleted(List<BinderTransaction.Step> steps) {

    }

    @Override
    public void onAttachmentsCreated(List<BinderReference> attachments) {
        reloadAttachments();
    }

    @Override
    public void onAttachmentsDeleted(List<BinderReference> attachments) {
        reloadAttachments();
    }

    @Override
    public void onAttachmentsUpdated(List<BinderReference> attachments) {
        reloadAttachments();
    }

    @Subscribe
    public void onSubscribeEvent(ActionEvent action) {
        // Only action 197 triggers a reload; other ids are ignored.
        switch (action.getId()) {
            case 197:
                reloadAttachments();
                break;
        }
    }

    private void fetchAttachments() {
        if (interactor == null) {
            return;
        }
        // Each fetch subscribes again and the result replaces the whole list: three references
        // with one deleted original show two rows.
        interactor.subscribeReferences(new Interactor.Callback<List<BinderReference>>() {
            @Override
            public void onCompleted(List<BinderReference> result) {
                Log.i(TAG, "fetchFlowAttachments: success");
                List<EntityBase> list = new ArrayList<>();
                // Null or empty results still reach the view as an empty list, which clears it.
                if (result != null && !result.isEmpty()) {
                    for (BinderReference obj : result) {
                        if (!obj.isOriginalFileDeleted()) {
                            list.add(obj);
                        }
                    }
                }
                // With no view attached, the result is discarded.
                if (mView != null) {
                    mView.showAttachmentList(list);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Errors are only logged, and the view keeps its current list.
                Log.e(TAG, "fetchFlowAttachments: errorCode={}, message={}", errorCode, errorMessage);
            }
        });
    }

    @Override
    public void initialize(BinderTransaction transaction) {
        this.transaction = transaction;
        // Registered here and unregistered in cleanup, so bus events arrive for the presenter's
        // whole life, even before a view is attached.
        BusProvider.getInstance().register(this);
        interactor = new BinderTransactionInteractorImpl();
        interactor.init(transaction, this);
    }

    @Override
    public void onViewCreate(TransactionAttachmentsView v) {
        super.onViewCreate(v);
        // The first load starts here rather than in initialize, because the results need a view to
        // go to.
        reloadAttachments();
    }
}
