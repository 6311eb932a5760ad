/*
 * RecyclerView adapter that keeps its own copy of a list of UserBinder entries. Each entry is
 * drawn as a row showing its display title and the text of its last feed item. A row tap is
 * reported, with the clicked view and the entry, to an optional ActionListener.
 */
package com.belrazo.mepsdk.profile.presence;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.util.BinderFeedUtil;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.mepsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the conversations shared with a user; a tap goes to the listener.
 */
public class SharedConversationsAdapter extends RecyclerView.Adapter<SharedConversationsAdapter.BinderViewHolder> {
    public interface ActionListener {
        void onItemClick(View view, UserBinder userBinder);
    }

    private final ActionListener listener;
    /**
     * Owned by the adapter; setData refills it rather than keeping the caller's list, so later
     * changes to that list have no effect here.
     */
    private final List<UserBinder> binders = new ArrayList<>();

    public SharedConversationsAdapter(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * A null list empties the adapter. This method does not notify the RecyclerView, so the caller
     * must call a notify method afterwards.
     */
    public void setData(List<UserBinder> data) {
        binders.clear();
        if (data != null) {
            binders.addAll(data);
        }
    }

    @NonNull
    @Override
    public BinderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BinderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mep_shared_conversation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BinderViewHolder holder, int position) {
        final UserBinder binder = binders.get(position);
        holder.title.setText(BinderUtil.getDisplayTitle(binder));
        holder.subtitle.setText(BinderFeedUtil.getLastFeedContent(binder));
        // The click handler is rebound on every bind, so a recycled row reports the entry it shows
        // now, not the one it first held.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(v, binder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return binders.size();
    }

    static class BinderViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        BinderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.shared_conversation_title);
            subtitle = itemView.findViewById(R.id.shared_conversation_subtitle);
        }
    }
}
