/*
 * Shows the offered values of one filter field as a multiple-choice list, pre-checks the values
 * already picked, and reports the checked values when asked. Arguments are read in onViewCreated.
 * options keeps the values in row order, so a checked position maps back to its value.
 */
package com.belrazo.mepsdk.transaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.mepsdk.R;

import java.util.ArrayList;

/**
 * Picks values of one filter field. Its arguments carry the request code (the filter type), the
 * title, the values to offer and the ones already picked; the activity reads the picked values
 * through getSelectData when the picker is closed.
 */
public class TransactionTypeFragment extends MXFragment {
    public static final String TAG = "TransactionTypeFragment";

    /**
     * Row i of the list shows options.get(i); getSelectData depends on that order.
     */
    private final ArrayList<String> options = new ArrayList<>();
    /**
     * Null until the view is created; getSelectData then returns an empty list.
     */
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.mep_fragment_transaction_type, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments give an empty title and no options.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(args.getString("arg_title"));
        toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());

        // Cleared first so a recreated view does not add the values twice.
        options.clear();
        ArrayList<String> offered = args.getStringArrayList("arg_options");
        if (offered != null) {
            options.addAll(offered);
        }
        listView = view.findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_multiple_choice, options));
        ArrayList<String> selected = args.getStringArrayList("arg_selected");
        for (int i = 0; i < options.size(); i++) {
            // Every row's check state is set. A picked value that is no longer offered is dropped:
            // options A, B, C with selected B, D check only row 1.
            listView.setItemChecked(i, selected != null && selected.contains(options.get(i)));
        }
    }

    /**
     * The result follows the row order, not the order in which values were picked.
     */
    public ArrayList<String> getSelectData() {
        ArrayList<String> selected = new ArrayList<>();
        if (listView != null) {
            for (int i = 0; i < options.size(); i++) {
                if (listView.isItemChecked(i)) {
                    selected.add(options.get(i));
                }
            }
        }
        return selected;
    }
}
