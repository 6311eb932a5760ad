/*
 * Shows transactions as a list of rows, each with a title and a formatted update time. setData
 * copies the given transactions into the adapter's own list and redraws everything.
 * onBindViewHolder fills a reused row from that list and, when the adapter was built clickable,
 * wires a tap to the detail screen of that row's transaction.
 */
package com.belrazo.mepsdk.transaction.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.common.framework.R;
import com.belrazo.mepsdk.util.MepTransactionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of transactions (title and last update); a click opens the transaction's details. With
 * clickable false the rows only show.
 */
public class TransactionClosedListAdapter extends RecyclerView.Adapter<TransactionClosedListAdapter.ViewHolder> {
    /**
     * Used only to open the detail screen from a tap.
     */
    private final Context mContext;
    private final boolean mClickable;
    /**
     * The adapter's own list: later changes to a list passed to setData don't reach the rows until
     * setData is called again.
     */
    private final List<UserBinderTransaction> mData = new ArrayList<>();

    public TransactionClosedListAdapter(Context context, boolean clickable) {
        mContext = context;
        mClickable = clickable;
    }

    /**
     * A null list empties the rows.
     */
    public void setData(List<UserBinderTransaction> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mep_transaction_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final UserBinderTransaction transaction = mData.get(position);
        holder.titleView.setText(transaction.getTitle());
        holder.timeView.setText(DateFormatUtil.formatDate(transaction.getUpdatedTime()));
        // Setting null when not clickable also clears a listener left on a recycled row.
        holder.itemView.setOnClickListener(mClickable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the transaction captured at bind time, not the row's current position.
                MepTransactionUtil.navigateToTransactionV3Detail(mContext, transaction);
            }
        } : null);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView timeView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_date_time);
        }
    }
}
