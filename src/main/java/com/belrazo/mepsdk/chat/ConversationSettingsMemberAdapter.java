/*
 * Adapts a private copy of the member list to rows that show the name and email. setMembers
 * replaces the whole copy and redraws every row. Clicks and long clicks on a row go to an optional
 * OnItemClickListener, along with that row's member.
 */
package com.belrazo.mepsdk.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.mepsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Member rows of the conversation settings: name, and the email when details may be shown.
 */
public class ConversationSettingsMemberAdapter extends RecyclerView.Adapter<ConversationSettingsMemberAdapter.MemberHolder> {
    /**
     * Fixed at construction. When false the email line is hidden, though its text is still set.
     */
    private final boolean showDetails;
    private final List<BinderMember> members = new ArrayList<>();
    private OnItemClickListener listener;

    public ConversationSettingsMemberAdapter(boolean showDetails) {
        this.showDetails = showDetails;
    }

    /**
     * Copies the entries, so later changes to the caller's list are not seen until setMembers is
     * called again; null clears the rows.
     */
    public void setMembers(List<BinderMember> list) {
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        // Redraws all rows, since no item-level change is worked out.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_conversation_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
        final BinderMember member = members.get(position);
        holder.name.setText(member.getName());
        holder.detail.setText(member.getEmail());
        holder.detail.setVisibility(showDetails ? View.VISIBLE : View.GONE);
        // Listeners are set on every bind because rows are reused; the lambda captures this row's
        // member, not its position.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(member);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(v, member);
            }
            // Returning true consumes the long click even when no listener is set, so no plain
            // click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public interface OnItemClickListener {
        void onItemClick(BinderMember member);

        void onItemLongClick(View targetView, BinderMember member);
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;

        MemberHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_member_name);
            detail = itemView.findViewById(R.id.tv_member_detail);
        }
    }
}
