/*
 * Connects the shared TransactionProcessor to the transaction list screen, forwarding processing
 * counts as total, success and error to the view. initialize must run before onViewCreate, because
 * onViewCreate refreshes at once through refreshProcessInfo, which uses the processor without a
 * null check. onViewCreate registers this object with both the processor and the transaction
 * manager, and cleanup unregisters it from both. The transaction manager callbacks take no action
 * here; progress arrives only through onProcessResult.
 */
package com.belrazo.mepsdk.transaction;

import android.os.Handler;
import android.os.Looper;

import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.ui.flow.transaction.detail.TransactionProcessor;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.MXObjectsListener;
import com.belrazo.core.TransactionManager;
import com.belrazo.util.Log;

import java.util.Collection;

public class TransactionListActivityPresenterImpl implements TransactionListActivityContract.Presenter, TransactionProcessor.IProcessListener, MXObjectsListener<UserBinderTransaction> {
    private static final String TAG = TransactionListActivityPresenterImpl.class.getSimpleName();
    private TransactionListActivityContract.View view;
    private TransactionProcessor processor;
    private TransactionManager transactionManager;

    @Override
    public void checkProcessInfo() {
        refreshProcessInfo();
    }

    @Override
    public void cleanup() {
        if (processor != null) {
            processor.unregisterProcessListener(this);
        }
        if (transactionManager != null) {
            transactionManager.unsubscribe(this);
        }
    }

    @Override
    public void onProcessResult(int total, int success, int error) {
        Log.d(TAG, "onProcessResult");
        // Posting to the main looper makes the view update run on the UI thread, whatever thread
        // delivers the result; the view is checked again when the post runs, since it may have
        // been cleared by then.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.updateProcessView(total, success, error);
                }
            }
        });
    }

    @Override
    public void onViewDestroy() {
        // Clearing the view makes later refreshes and queued posts skip it.
        view = null;
    }

    @Override
    public void retry() {
        if (processor != null) {
            processor.retry();
        }
    }

    private void refreshProcessInfo() {
        Log.d(TAG, "getProcessingInfo");
        // The array holds total, success and error in that order, the same order passed to
        // updateProcessView.
        int[] result = processor.getProcessResult();
        // A finished batch, or an empty one, is reported as zeros, which hides the area; e.g.
        // [5,3,2] gives zeros, so a finished batch with failures is not shown by a refresh, while
        // [5,2,0] is shown with progress 0.4.
        if (result[0] == result[1] + result[2]) {
            if (view != null) view.updateProcessView(0, 0, 0);
        } else {
            if (view != null) view.updateProcessView(result[0], result[1], result[2]);
        }
    }

    @Override
    public void initialize(Void data) {
        // Both references are fetched once here and kept for the presenter's lifetime.
        processor = TransactionProcessor.getInstance();
        transactionManager = MEPCoreManager.getInstance().getTransactionManager();
    }

    @Override
    public void onViewCreate(TransactionListActivityContract.View view) {
        this.view = view;
        if (transactionManager != null) {
            transactionManager.subscribe(this);
        }
        if (processor != null) {
            processor.registerProcessListener(this);
        }
        refreshProcessInfo();
    }

    @Override
    public void onCreated(Collection<UserBinderTransaction> collection) {

    }

    @Override
    public void onUpdated(Collection<UserBinderTransaction> collection) {

    }

    @Override
    public void onDeleted(Collection<UserBinderTransaction> collection) {

    }
}
