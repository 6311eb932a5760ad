/*
 * Shows past search queries as a tappable list and reports the tapped text to a listener. setData
 * replaces the whole list and refreshes every row, and before any data the count is zero. Each row
 * keeps its text as its view tag, and a click reads the tag back and passes it to onItemClick.
 * TransactionSearchFragment uses that callback to fill in the query and run the search again.
 */
package com.belrazo.mepsdk.transaction.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.mepsdk.R;

import java.util.List;

public class TransactionSearchHistoryListAdapter extends RecyclerView.Adapter<TransactionSearchHistoryListAdapter.HistoryViewHolder> {
    private List<String> historyItems;


    private OnHistoryItemClickListener itemClickListener;

    /**
     * The listener may be null, in which case taps do nothing.
     */
    public TransactionSearchHistoryListAdapter(Context context, OnHistoryItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list before the first setData counts as empty.
        return historyItems != null ? historyItems.size() : 0;
    }

    public void setData(List<String> historyItems) {
        // Holds the caller's list as given and refreshes all rows.
        this.historyItems = historyItems;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        String text = historyItems.get(position);
        holder.titleView.setText(text);
        // Reading the tag on click, rather than capturing position, makes a recycled row report
        // the text it was last bound to.
        holder.itemView.setTag(text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = (String) v.getTag();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(data);
                }
            }
        });
    }

    @Override
    @NonNull
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mep_transaction_search_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Implemented by TransactionSearchFragment to rerun a search with the tapped query.
     */
    interface OnHistoryItemClickListener {
        void onItemClick(String value);
    }
}
