/*
 * Builds a bare ListView in code and fills it from a live subscription. Each callback replaces
 * both the titles in the adapter and the listed transactions, keeping them index-aligned so a tap
 * opens the matching transaction. The BinderInteractor is created in onCreateView and cleaned up
 * in onDestroy.
 */
package com.belrazo.binder.ui.transactionlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.mepsdk.util.MepTransactionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the transactions of a conversation (argument binderId) by title; a row opens the
 * transaction's details.
 */
public class TransListFragment extends Fragment {
    private BinderInteractor interactor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        // Mirrors the adapter's rows, so click position i is transaction i.
        final List<BinderTransaction> listed = new ArrayList<>();
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                MepTransactionUtil.navigateToTransactionV3Detail(getContext(), listed.get(position)));
        interactor = new BinderInteractorImpl();
        // init with null, then load the conversation named by the binderId argument;
        // requireArguments throws if the fragment was created without arguments.
        interactor.init(null);
        interactor.load(requireArguments().getString("binderId"), null);
        // Each update carries the full list, so the old rows are cleared before the new ones are
        // added.
        interactor.subscribeTransactions(new Interactor.Callback<List<BinderTransaction>>() {
            @Override
            public void onCompleted(List<BinderTransaction> transactions) {
                adapter.clear();
                listed.clear();
                listed.addAll(transactions);
                for (BinderTransaction transaction : transactions) {
                    adapter.add(transaction.getTitle());
                }
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        return listView;
    }

    @Override
    public void onDestroy() {
        // Null when onCreateView never ran.
        if (interactor != null) {
            interactor.cleanup();
        }
        super.onDestroy();
    }
}
