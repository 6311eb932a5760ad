/*
 * Declares the methods through which the search screen's view and presenter talk to each other.
 */
package com.belrazo.mepsdk.transaction.search;

import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

/**
 * Contract between the transaction search screen and its presenter: it searches the user's
 * transactions by name (all of them, or only the open or the closed ones) and keeps the past
 * queries.
 */
public interface TransactionSearchContract {
    interface Presenter extends MvpPresenter<View, Void> {
        void loadSearchHistory();

        /**
         * When searchAllTabs is true, closed is ignored.
         */
        void search(String query, boolean searchAllTabs, boolean closed);
    }

    interface View extends MvpView {
        void setData(List<UserBinderTransaction> data);

        /**
         * Receives the past queries, newest first.
         */
        void setHistoryData(List<String> data);
    }
}
