/*
 * Shows the current transaction filter conditions as a horizontal strip: a header row holding the
 * number of conditions, followed by one row per condition with a close button. Row position 0 is
 * the header and row N shows list entry N-1, so every list lookup subtracts one. A close click
 * does not change the list itself; it passes the clicked condition to the OnActionListener. The
 * caller can then call remove, which edits the list without any notify call, so the rows change
 * only after a later notify or setData.
 */
package com.belrazo.mepsdk.transaction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.transaction.filter.TransactionFilterData;

import java.util.Iterator;
import java.util.List;

/**
 * Holds the caller's list itself, so getData, setData and remove all work on the list the caller
 * passed in.
 */
public class FilterConditionAdapter extends RecyclerView.Adapter<FilterConditionAdapter.ItemHolder> {
    private Context context;
    private List<TransactionFilterData> filterItems;
    private OnActionListener listener;

    public FilterConditionAdapter(Context context, OnActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<TransactionFilterData> getData() {
        return filterItems;
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, not even the header; otherwise one extra row is
        // added for the header, e.g. 3 conditions give 4 rows.
        return filterItems == null || filterItems.isEmpty() ? 0 : filterItems.size() + 1;
    }

    public void remove(TransactionFilterData item) {
        if (filterItems != null) {
            filterItems.remove(item);
            // Removing a type 105 condition also removes the first type 104 condition
            if (item.getFilterType() == 105) {
                Iterator<TransactionFilterData> iterator = filterItems.iterator();
                while (iterator.hasNext()) {
                    TransactionFilterData filterData = iterator.next();
                    if (filterData.getFilterType() == 104) {
                        // Removing through the iterator deletes the element it just returned, so
                        // the list is never changed behind the loop.
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    public void setData(List<TransactionFilterData> data) {
        // The list is stored as given, not copied, so later changes by the caller show up on the
        // next bind.
        this.filterItems = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        if (position == 0) {
            if (holder.countView != null) {
                // The header shows the number of conditions, not the number of rows.
                holder.countView.setText(String.valueOf(filterItems.size()));
            }
        } else {
            final TransactionFilterData item = filterItems.get(position - 1);
            if (holder.conditionView != null) {
                holder.conditionView.setText(item.getCondition());
            }

            if (holder.closeView != null) {
                // The tag keeps the list index from bind time; the click handler reads it back and
                // looks up whatever item sits at that index when the click happens.
                holder.closeView.setTag(position - 1);
                holder.closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = (int) view.getTag();
                        TransactionFilterData item = filterItems.get(index);
                        if (listener != null) listener.onCloseButtonClick(item);
                    }
                });
            }
        }

        // Every branch sets both margins because holders are reused for different positions and
        // would otherwise keep old values.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == 0) {
            params.setMarginEnd(0);
            params.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.space_larger));
        } else if (position == filterItems.size()) {
            params.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.space_normal));
            params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.space_larger));
        } else {
            params.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.space_normal));
            params.setMarginEnd(0);
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView;
        // 1001 is the header type from getItemViewType; every other type gets the condition
        // layout.
        if (viewType == 1001) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mep_filter_header_item, viewGroup, false);
        } else {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mep_filter_condition_item, viewGroup, false);
        }
        return new ItemHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1001;
        } else {
            return 1002;
        }
    }

    /**
     * Both layouts share this holder, and a view missing from the inflated layout comes back null
     * from findViewById, which is why bind checks each field before use.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView countView;
        private TextView conditionView;
        private ImageView closeView;

        public ItemHolder(View itemView) {
            super(itemView);
            countView = itemView.findViewById(R.id.tv_count);
            conditionView = itemView.findViewById(R.id.tv_condition);
            closeView = itemView.findViewById(R.id.iv_close);
        }
    }

    public interface OnActionListener {
        void onCloseButtonClick(TransactionFilterData item);
    }
}
