/*
 * Shows the user's closed transactions by reusing the shared transaction list fragment. The search
 * and filter taps that the base fragment reports are passed on to a host-supplied ActionListener.
 */
package com.belrazo.mepsdk.transaction.history;

import com.belrazo.mepsdk.transaction.TransactionListBaseFragment;
import com.belrazo.mepsdk.transaction.filter.TransactionFilterData;

import java.util.List;

/**
 * The user's closed transactions, with their own search and filter.
 */
public class TransactionClosedListFragment extends TransactionListBaseFragment {
    public static final String TAG = "TransactionClosedListFragment";

    /**
     * Optional; with no listener set, search and filter taps do nothing.
     */
    private ActionListener actionListener;

    public interface ActionListener {
        void onSearchClicked();

        void onFilterClicked(List<TransactionFilterData> conditions);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    @Override
    protected boolean isClosedList() {
        return true;
    }

    @Override
    protected void onSearchClicked() {
        if (actionListener != null) actionListener.onSearchClicked();
    }

    @Override
    protected void onFilterClicked(List<TransactionFilterData> conditions) {
        if (actionListener != null) actionListener.onFilterClicked(conditions);
    }
}
