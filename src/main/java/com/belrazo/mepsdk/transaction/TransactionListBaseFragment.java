/*
 * Builds the shared transaction list screen. onViewCreated wires the toolbar, the horizontal strip
 * of filter conditions and the list, subscribes to the transaction manager and does a first
 * reload. Each reload sorts every cached transaction into action, pending and closed groups, keeps
 * one side and narrows it by the conditions. Cache events are posted to the main thread, and
 * onDestroyView unsubscribes and drops queued reloads. Subclasses choose the side and handle
 * search and filter taps.
 */
package com.belrazo.mepsdk.transaction;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.widget.EmptyRecyclerView;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.MXObjectsListener;
import com.belrazo.core.TransactionManager;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.transaction.filter.TransactionFilterData;
import com.belrazo.mepsdk.transaction.history.TransactionClosedListAdapter;
import com.belrazo.mepsdk.util.MepTransactionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The user's open or closed transactions, narrowed by the filter conditions shown above the list.
 * The list follows the transaction cache while the view exists; a row opens the transaction.
 */
public abstract class TransactionListBaseFragment extends MXFragment implements
        MXObjectsListener<UserBinderTransaction>, FilterConditionAdapter.OnActionListener {
    /**
     * Passed to the condition adapter, to onFilterClicked and to the filter in reload;
     * updateConditions changes it in place.
     */
    private final ArrayList<TransactionFilterData> conditions = new ArrayList<>();
    /**
     * Runs reloads triggered by cache events on the main thread, where the adapter is updated.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until onViewCreated; reload returns early while it or listAdapter is null.
     */
    private TransactionManager transactionManager;
    private TransactionClosedListAdapter listAdapter;
    private FilterConditionAdapter conditionAdapter;

    protected abstract boolean isClosedList();

    protected abstract void onSearchClicked();

    protected abstract void onFilterClicked(List<TransactionFilterData> conditions);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.mep_fragment_transaction_list, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(isClosedList() ? R.string.Closed_Transactions : R.string.Transactions);
        toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.tv_search).setOnClickListener(v -> onSearchClicked());
        // The current conditions are handed over so the filter screen can start from them.
        view.findViewById(R.id.tv_filter).setOnClickListener(v -> onFilterClicked(conditions));

        conditionAdapter = new FilterConditionAdapter(getContext(), this);
        conditionAdapter.setData(conditions);
        RecyclerView conditionList = view.findViewById(R.id.rv_conditions);
        conditionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        conditionList.setAdapter(conditionAdapter);

        listAdapter = new TransactionClosedListAdapter(getActivity(), true);
        EmptyRecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(listAdapter);
        recyclerView.setEmptyView(view.findViewById(R.id.empty_view));

        transactionManager = MEPCoreManager.getInstance().getTransactionManager();
        // Subscribing before the first reload means cache changes from then on also trigger
        // reloads.
        transactionManager.subscribe(this);
        reload();
    }

    @Override
    public void onDestroyView() {
        if (transactionManager != null) {
            // Null when the view was never set up, so there is nothing to unsubscribe.
            transactionManager.unsubscribe(this);
        }
        // Drops queued reloads so none runs after the views are gone.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Replaces the conditions; a null list clears them. Before the view exists, only the list
     * changes, and onViewCreated later shows and applies it.
     */
    public void updateConditions(ArrayList<TransactionFilterData> items) {
        conditions.clear();
        if (items != null) {
            conditions.addAll(items);
        }
        if (conditionAdapter != null) {
            conditionAdapter.notifyDataSetChanged();
        }
        reload();
    }

    @Override
    public void onCloseButtonClick(TransactionFilterData item) {
        // remove() sends no change notification itself.
        conditionAdapter.remove(item);
        conditionAdapter.notifyDataSetChanged();
        // The list is rebuilt from the cache with the remaining conditions.
        reload();
    }

    private void reload() {
        if (listAdapter == null || transactionManager == null) {
            return;
        }
        List<UserBinderTransaction> action = new ArrayList<>();
        List<UserBinderTransaction> pending = new ArrayList<>();
        List<UserBinderTransaction> closed = new ArrayList<>();
        // Fills the three lists passed in from every cached transaction.
        MepTransactionUtil.categoryTransactions(transactionManager.retrieve(), action, pending, closed);
        List<UserBinderTransaction> shown = closed;
        // The open list shows the action group first, then the pending group, by appending pending
        // to the action list itself.
        if (!isClosedList()) {
            shown = action;
            shown.addAll(pending);
        }
        // Narrows shown in place by the current conditions before the adapter receives it.
        MepTransactionUtil.filterTransactions(shown, conditions);
        listAdapter.setData(shown);
    }

    private void reloadOnMainThread() {
        // Each event queues its own reload, and every reload reads the whole cache at the time it
        // runs.
        mainHandler.post(this::reload);
    }

    @Override
    public void onCreated(Collection<UserBinderTransaction> items) {
        reloadOnMainThread();
    }

    @Override
    public void onUpdated(Collection<UserBinderTransaction> items) {
        reloadOnMainThread();
    }

    @Override
    public void onDeleted(Collection<UserBinderTransaction> items) {
        reloadOnMainThread();
    }
}
