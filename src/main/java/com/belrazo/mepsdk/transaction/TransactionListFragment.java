/*
 * Shows the open side of the shared transaction list and passes screen actions to the hosting
 * activity through ActionListener: search, filter, opening the closed list and the height of the
 * closed entry. Back finishes the activity. Every callback checks for a listener, so taps before
 * setActionListener do nothing.
 */
package com.belrazo.mepsdk.transaction;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.transaction.filter.TransactionFilterData;

import java.util.List;

/**
 * The user's open transactions: those waiting for the user's action first, then the pending ones.
 * Its bottom entry opens the closed transactions; the activity places its progress panel above it.
 */
public class TransactionListFragment extends TransactionListBaseFragment implements MXActivity.IBackPressedListener {
    public static final String TAG = "TransactionListFragment";

    private ActionListener actionListener;

    public interface ActionListener {
        void resetProcessViewPosition(int y);

        void onClosedTransactionClicked();

        void onSearchClicked();

        void onFilterClicked(List<TransactionFilterData> conditions);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View closedView = view.findViewById(R.id.tv_closed);
        // The base layout's closed entry is made visible here, so the open list offers a way to
        // the closed transactions.
        closedView.setVisibility(View.VISIBLE);
        closedView.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onClosedTransactionClicked();
        });
        // Posting waits until layout, so getHeight returns the measured height rather than 0; the
        // activity uses that height to place its progress panel.
        closedView.post(() -> {
            if (actionListener != null) actionListener.resetProcessViewPosition(closedView.getHeight());
        });
    }

    /**
     * The list is the first screen of its activity, so Back leaves the activity.
     */
    @Override
    public boolean onBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        // Returning true marks Back as handled even when there is no activity to finish.
        return true;
    }

    @Override
    protected boolean isClosedList() {
        // false keeps the action and pending groups in the base reload.
        return false;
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
