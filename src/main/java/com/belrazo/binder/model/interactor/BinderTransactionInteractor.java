/*
 * Declares the contract for tracking one BinderTransaction. init binds the transaction and a
 * change callback, subscribeSteps and subscribeReferences start live feeds, submitStep sends a
 * button action for a step, and cleanup ends the feeds.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTransaction;

import java.util.List;

public interface BinderTransactionInteractor extends Interactor {
    /**
     * Receives batches of created, updated and deleted steps and transaction references from the
     * subscriptions started through this interface.
     */
    public interface OnBinderTransactionCallback {

        void onTransStepsCreated(List<BinderTransaction.Step> steps);

        void onTransStepsUpdated(List<BinderTransaction.Step> steps);

        void onTransStepsDeleted(List<BinderTransaction.Step> steps);

        void onAttachmentsCreated(List<BinderReference> createdFolders);

        void onAttachmentsDeleted(List<BinderReference> deletedPages);

        void onAttachmentsUpdated(List<BinderReference> updatedPages);
    }

    void init(BinderTransaction transaction, OnBinderTransactionCallback callback);

    void cleanup();

    void submitStep(String stepId, String buttonId, Callback<Void> callback);

    void subscribeReferences(Callback<List<BinderReference>> callback);
    
    void subscribeSteps();
}
