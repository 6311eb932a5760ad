/*
 * A RecyclerView adapter that shows user relations as rows with a display name and an email. The
 * mode chooses each row's action. Mode 100 shows a send button that opens SendInvitationActivity
 * for that relation. Any other mode shows a resend group: tapping its text reports the relation to
 * the optional listener, and the relation's entry in resendStates chooses whether a progress bar,
 * an icon or the text is visible. addAll and removeAll change the list silently, while setData
 * replaces it and notifies.
 */
package com.belrazo.mepsdk.contact;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.provision.SendInvitationActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InvitationsListAdapter extends RecyclerView.Adapter<InvitationsListAdapter.InvitationViewHolder> {
    private List<UserRelation> relations = new ArrayList<>();
    /**
     * Looked up per relation by updateResendState: 1 shows progress, 3 shows the icon, 0 or no
     * entry shows the resend text; this class only ever removes entries.
     */
    private Map<UserRelation, Integer> resendStates = new ArrayMap<>();
    private final Context context;
    private final int mode;
    private final InvitationActionListener listener;

    InvitationsListAdapter(Context ctx, int mode, @Nullable InvitationActionListener listener) {
        context = ctx;
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * Appends without calling notifyDataSetChanged, so the caller must notify before the
     * RecyclerView shows the new rows.
     */
    public void addAll(List<UserRelation> relations) {
        if (this.relations == null) {
            this.relations = new ArrayList<>();
        }
        this.relations.addAll(relations);
    }

    @Override
    public int getItemCount() {
        return relations != null ? relations.size() : 0;
    }

    /**
     * Removes every element equal to any element of the argument, again without notifying the
     * RecyclerView.
     */
    public void removeAll(List<UserRelation> relations) {
        if (this.relations == null) {
            this.relations = new ArrayList<>();
        }
        this.relations.removeAll(relations);
    }

    /**
     * Copies the caller's elements into the adapter's own list, so later changes to the caller's
     * list do not leak in; the notify call rebinds every row.
     */
    public void setData(List<UserRelation> relations) {
        this.relations.clear();
        this.relations.addAll(relations);
        notifyDataSetChanged();
    }

    /**
     * A missing state counts as 0, so the text shows. A stored 0 is removed because it matches
     * that default. Any other value hides the views it doesn't select: state 2 hides all three.
     */
    private void updateResendState(@NonNull InvitationViewHolder holder, @NonNull final UserRelation relation) {
        Integer state = resendStates.get(relation);
        if (state == null) {
            state = 0;
        } else if (state == 0) {
            resendStates.remove(relation);
        }
        holder.resendProgress.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        holder.resendIcon.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        holder.resendGroupText.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBindViewHolder(@NonNull InvitationViewHolder holder, int position) {
        final UserRelation relation = relations.get(position);
        holder.titleView.setText(UserNameUtil.getDisplayName(relation));
        holder.infoView.setText(relation.getEmail());

        // Mode 100 is the send mode; PopupInvitationsFragment builds its adapter with this value.
        if (mode == 100) {
            holder.sendButton.setVisibility(View.VISIBLE);
            holder.resendGroup.setVisibility(View.GONE);
            // Click listeners are set again on every bind because holders are recycled, so each
            // click acts on the relation at the position just bound.
            holder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = SendInvitationActivity.getStartIntent(context, relation);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.sendButton.setVisibility(View.GONE);
            holder.resendGroup.setVisibility(View.VISIBLE);
            holder.resendGroupText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional in the constructor, so a resend tap without one
                    // does nothing.
                    if (listener != null) {
                        listener.onResend(relation);
                    }
                }
            });
            // Visibility is reset on every bind so a recycled holder never keeps the previous
            // row's resend state.
            updateResendState(holder, relation);
        }
    }

    @NonNull
    @Override
    public InvitationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mep_invitation_item, parent, false);
        return new InvitationViewHolder(view);
    }

    /**
     * Looks up the row's views once and tints the progress bar with the branding filter and the
     * icon green; the tints are applied when the holder is created, not on each bind.
     */
    class InvitationViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView infoView;
        View sendButton;
        View resendGroup;
        View resendGroupText;
        ProgressBar resendProgress;
        ImageView resendIcon;

        InvitationViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            infoView = itemView.findViewById(R.id.tv_info);
            sendButton = itemView.findViewById(R.id.btn_send);
            resendGroup = itemView.findViewById(R.id.group_resend);
            resendGroupText = itemView.findViewById(R.id.tv_resend);
            resendProgress = itemView.findViewById(R.id.pb_resend);
            resendProgress.getIndeterminateDrawable().setColorFilter(OrgBranding.getInstance().getBrandingColorFilter());
            resendIcon = itemView.findViewById(R.id.iv_resend);
            resendIcon.setColorFilter(ApplicationDelegate.getColor(R.color.mxGreen));
        }
    }

    /**
     * Callback for a tap on a row's resend text in non-send mode.
     */
    interface InvitationActionListener {
        void onResend(@NonNull UserRelation relation);
    }
}
