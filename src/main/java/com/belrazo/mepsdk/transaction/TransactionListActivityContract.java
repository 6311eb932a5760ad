/*
 * Declares the presenter's two calls, one to read the progress counts and one to retry failures,
 * and the view callback that receives the total, succeeded and failed counts.
 */
package com.belrazo.mepsdk.transaction;

import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * Contract between the transaction list screen and its presenter, which reports the progress of
 * the transactions being processed (total, succeeded, failed) and retries the failed ones.
 */
public interface TransactionListActivityContract {
    interface Presenter extends MvpPresenter<View, Void> {
        void checkProcessInfo();

        void retry();
    }

    interface View {
        void updateProcessView(int total, int success, int error);
    }
}
