/*
 * Defines the pager screen over the user's transactions. The presenter loads the full list and
 * records which transaction is current. The view receives that list and can close itself.
 */
package com.belrazo.mepsdk.transaction.page;

import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

/**
 * Contract between the pager over the user's transactions and its presenter.
 */
public interface TransactionPageContract {
    /**
     * The presenter is initialized with a BinderTransaction.
     */
    interface Presenter extends MvpPresenter<View, BinderTransaction> {
        void retrieveAllTransactionList();

        void setCurrentTransAction(UserBinderTransaction userBinderTransaction);
    }

    interface View extends MvpView {
        void setAllTransactionData(List<UserBinderTransaction> transactions);

        /**
         * Asks the view to close the whole pager screen.
         */
        void closePage();
    }
}
