/*
 * Shows the steps of one approval group in a RecyclerView. setSteps replaces the adapter's own
 * list and rebinds every row. Each row shows the assignee's avatar, full name and subtitle, plus
 * an icon chosen from the step status.
 */
package com.belrazo.binder.ui.flow.transaction.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.common.framework.R;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.util.MEPUIUtil;
import com.belrazo.mepsdk.widget.MXCoverView;

import java.util.ArrayList;
import java.util.Collection;

final class GroupStepsAdapter extends RecyclerView.Adapter<GroupStepsAdapter.StepViewHolder> {

    static class StepViewHolder extends RecyclerView.ViewHolder {
        final MXCoverView avatar;
        final TextView title;
        final TextView subtitle;
        final ImageView actionIcon;

        StepViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.step_assignee_avatar);
            title = itemView.findViewById(R.id.step_assignee_title);
            subtitle = itemView.findViewById(R.id.step_assignee_subtitle);
            actionIcon = itemView.findViewById(R.id.step_assignee_action);
        }
    }

    /**
     * Rows owned by the adapter and changed only through setSteps, so later changes to the
     * caller's collection do not reach this list.
     */
    private final ArrayList<BinderTransaction.Step> steps = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull StepViewHolder holder, int position) {
        BinderTransaction.Step step = steps.get(position);
        BinderMember assignee = step.getAssignee();

        String role = MEPUIUtil.getSubtitle(assignee);
        int status = step.getStatus();

        MXCoverViewHelper.loadAvatar(holder.avatar, step.getAssignee(), false);
        holder.title.setText(UserNameUtil.getActorFullName(assignee));
        holder.subtitle.setText(role);

        // Status 20 shows the checkmark and 30 the close mark. Every other status sets the icon
        // INVISIBLE rather than GONE, so rows keep the same layout. The reset is needed because a
        // recycled holder still carries the previous row's icon.
        if (20 == status) {
            holder.actionIcon.setImageResource(R.drawable.ic_checkmark);
            holder.actionIcon.setVisibility(View.VISIBLE);
        } else if (30 == status) {
            holder.actionIcon.setImageResource(R.drawable.ic_closemark);
            holder.actionIcon.setVisibility(View.VISIBLE);
        } else {
            holder.actionIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    @NonNull
    @Override
    public StepViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_transaction_group_steps_item, parent, false);
        return new StepViewHolder(itemView);
    }

    /**
     * Clears and refills in place, then redraws every row with notifyDataSetChanged. A null
     * collection makes addAll throw after the list has already been cleared.
     */
    void setSteps(Collection<BinderTransaction.Step> steps) {
        this.steps.clear();
        this.steps.addAll(steps);
        notifyDataSetChanged();
    }
}
