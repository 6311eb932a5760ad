/*
 * Edits the transaction filter in three steps. onCreate unpacks the existing conditions into the
 * picked map and the amount strings. onViewCreated shows them, and a tap on a field sends picker
 * arguments to the listener, whose answer comes back through updateData. Show results turns the
 * picks and the amount inputs into conditions for the listener and pops the screen.
 */
package com.belrazo.mepsdk.transaction.filter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.util.MepTransactionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits the filter conditions of the open (or, with arg_closed, the closed) transactions: the
 * transaction type, beneficiary and currency are picked from the values those transactions hold,
 * the amount is a range. "Show results" hands the conditions to the listener and closes.
 */
public class TransactionFilterFragment extends MXFragment implements View.OnClickListener {
    public static final String TAG = "TransactionFilterFragment";

    /**
     * The four PICKED arrays are parallel: index i gives one field's type, key, label and view, so
     * they must keep the same length and order.
     */
    private static final int[] PICKED_TYPES = {TransactionFilterData.TYPE_TRANSACTION_TYPE,
            TransactionFilterData.TYPE_BENEFICIARY, TransactionFilterData.TYPE_CURRENCY};
    private static final String[] PICKED_KEYS = {MepTransactionUtil.TRANSACTION_TYPE,
            MepTransactionUtil.BENEFICIARY, MepTransactionUtil.CURRENCY};
    private static final int[] PICKED_LABELS = {R.string.Transaction_Type, R.string.Beneficiary, R.string.Currency};
    private static final int[] PICKED_VIEWS = {R.id.tv_transaction_type, R.id.tv_beneficiary, R.id.tv_currency};

    /**
     * Picked values by filter type; a missing or empty entry means the field is unfiltered and
     * shows All.
     */
    private final SparseArray<ArrayList<String>> picked = new SparseArray<>();
    /**
     * Filled from the incoming amount condition only to seed the inputs; Show results reads the
     * inputs themselves.
     */
    private String minAmount = "";
    private String maxAmount = "";
    /**
     * Chooses whether field options come from closed or open transactions.
     */
    private boolean closed;
    private ActionListener actionListener;
    private EditText minAmountView;
    private EditText maxAmountView;

    public interface ActionListener {
        void onFilterOptionSelect(Bundle args);

        void showResult(ArrayList<TransactionFilterData> items);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, the screen starts with no conditions over the open transactions.
        if (args == null) {
            return;
        }
        closed = args.getBoolean("arg_closed");
        Serializable conditions = args.getSerializable("arg_transaction_filter");
        if (conditions instanceof List) {
            for (Object item : (List<?>) conditions) {
                // Every item must be a TransactionFilterData, and an amount item must hold at
                // least two values.
                TransactionFilterData data = (TransactionFilterData) item;
                if (data.getFilterType() == TransactionFilterData.TYPE_AMOUNT) {
                    minAmount = data.getValues().get(0);
                    maxAmount = data.getValues().get(1);
                } else {
                    // A copy is kept so later picks leave the incoming condition's list untouched.
                    picked.put(data.getFilterType(), new ArrayList<>(data.getValues()));
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.mep_fragment_transaction_filter, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());
        for (int id : PICKED_VIEWS) {
            view.findViewById(id).setOnClickListener(this);
        }
        minAmountView = view.findViewById(R.id.et_min_amount);
        maxAmountView = view.findViewById(R.id.et_max_amount);
        minAmountView.setText(minAmount);
        maxAmountView.setText(maxAmount);
        view.findViewById(R.id.btn_show_results).setOnClickListener(this);
        showPicked();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_show_results) {
            if (actionListener != null) {
                actionListener.showResult(collectConditions());
            }
            // The screen closes even without a listener, in which case the conditions are lost.
            getParentFragmentManager().popBackStack();
            return;
        }
        // A field tap sends its type as the request code, so the picked values come back to
        // updateData under the same key.
        for (int i = 0; i < PICKED_VIEWS.length; i++) {
            if (v.getId() == PICKED_VIEWS[i] && actionListener != null) {
                Bundle args = new Bundle();
                args.putInt("arg_request_code", PICKED_TYPES[i]);
                args.putString("arg_title", getString(PICKED_LABELS[i]));
                // Options are read from the transaction manager at tap time, so they follow the
                // current cache.
                args.putStringArrayList("arg_options", new ArrayList<>(MEPCoreManager.getInstance()
                        .getTransactionManager().retrieveFilters(closed, PICKED_KEYS[i])));
                // Null when nothing was picked, which leaves every row unchecked in the picker.
                args.putStringArrayList("arg_selected", picked.get(PICKED_TYPES[i]));
                actionListener.onFilterOptionSelect(args);
            }
        }
    }

    /**
     * Takes the values picked for the filter type named by the request code.
     */
    public void updateData(int requestCode, ArrayList<String> data) {
        // A null or empty list resets the field to All.
        picked.put(requestCode, data);
        showPicked();
    }

    private void showPicked() {
        // Before the view exists only the map changes; onViewCreated shows the picks later.
        if (getView() == null) {
            return;
        }
        for (int i = 0; i < PICKED_VIEWS.length; i++) {
            ArrayList<String> values = picked.get(PICKED_TYPES[i]);
            TextView valueView = getView().findViewById(PICKED_VIEWS[i]);
            // For example, picks USD and EUR show as the label followed by ": USD, EUR".
            valueView.setText(getString(PICKED_LABELS[i]) + ": "
                    + (values == null || values.isEmpty() ? getString(R.string.All) : TextUtils.join(", ", values)));
        }
    }

    private ArrayList<TransactionFilterData> collectConditions() {
        // Conditions come out in field order, with the amount last.
        ArrayList<TransactionFilterData> items = new ArrayList<>();
        for (int i = 0; i < PICKED_TYPES.length; i++) {
            ArrayList<String> values = picked.get(PICKED_TYPES[i]);
            if (values != null && !values.isEmpty()) {
                items.add(new TransactionFilterData(PICKED_TYPES[i], PICKED_KEYS[i], values,
                        getString(PICKED_LABELS[i]) + ": " + TextUtils.join(", ", values)));
            }
        }
        // Bounds stay trimmed text and are not parsed. A condition is added when either bound is
        // non-empty: min 100 with max empty gives bounds 100 and an empty string, shown as the
        // label followed by ": 100 - ".
        String min = minAmountView.getText().toString().trim();
        String max = maxAmountView.getText().toString().trim();
        if (!min.isEmpty() || !max.isEmpty()) {
            ArrayList<String> bounds = new ArrayList<>();
            bounds.add(min);
            bounds.add(max);
            items.add(new TransactionFilterData(TransactionFilterData.TYPE_AMOUNT, MepTransactionUtil.AMOUNT, bounds,
                    getString(R.string.Amount) + ": " + min + " - " + max));
        }
        return items;
    }
}
