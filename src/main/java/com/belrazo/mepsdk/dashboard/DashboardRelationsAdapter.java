/*
 * Shows a list of YourTeamData entries as contact or group-chat rows with avatar, title, subtitle
 * and unread badge. setData replaces the backing list and redraws all rows. For each row,
 * onBindViewHolder first picks the user object that stands for it (the relation or the binder's
 * owner), then sets title, deactivated styling and cover from it. A click opens the binder's chat
 * when the entry has a binder; otherwise it hands the relation to the OnItemClickListener given at
 * construction, which may be null.
 */
package com.belrazo.mepsdk.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.mepsdk.FeatureConfig;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.domain.OpenChat;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.util.MEPUIUtil;
import com.belrazo.mepsdk.widget.ExUnreadBadgeTextView;
import com.belrazo.mepsdk.widget.MXCoverView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard Relations Adapter
 *
 */
public class DashboardRelationsAdapter extends RecyclerView.Adapter<DashboardRelationsAdapter.RelationViewHolder> {

    /**
     * Owned by the adapter and never reassigned: setData copies the caller's elements into it, so
     * later changes to the caller's list appear only after another setData call.
     */
    private List<YourTeamData> items = new ArrayList<>();

    private OnItemClickListener listener;

    public DashboardRelationsAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * The list must not be null, since ArrayList.addAll throws on null. notifyDataSetChanged then
     * rebinds every row.
     */
    public void setData(List<YourTeamData> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RelationViewHolder holder, int position) {
        UserRelation relation = items.get(position).getRelation();
        UserBinder binder = items.get(position).getUserBinder();
        UserObject userObject = null;
        // && binds tighter than ||, and the instanceof test holds for any non-null relation. The
        // relation is therefore used when it has a user id and a status other than 0, or whenever
        // binder is null (even if relation is null). Example: a relation with a user id and status
        // 0 plus a binder falls to the binder's owner.
        if (relation != null && !StringUtils.isEmpty(relation.getUserId()) && !(relation instanceof UserRelation && relation.getStatus() == 0) || binder == null) {
            userObject = relation;
        } else {
            userObject = binder.getOwner();
        }
        if (binder != null) {
            holder.titleView.setText(BinderUtil.getDisplayTitle(binder));
        } else {
            holder.titleView.setText(UserNameUtil.getActorFullName(userObject));
        }
        boolean hasPresence = false;
        // Holders are recycled, so both branches set alpha and both visibilities. Otherwise a row
        // reused after a deactivated binder would stay dimmed with its badge hidden.
        if (binder != null && binder.isInactivated()) {
            holder.infoView.setText(ApplicationDelegate.getString(R.string.Deactivated));
            holder.itemView.setAlpha(0.5f);
            holder.unreadBadge.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
        } else {
            hasPresence = true;
            holder.infoView.setText(MEPUIUtil.getSubtitle(userObject));
            holder.itemView.setAlpha(1.f);
            holder.unreadBadge.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            // Rows with no binder show a count of 0.
            holder.unreadBadge.setUnreadCount(binder != null ? binder.getUnreadFeedCount() : 0);
        }
        // Presence needs both an active row and the feature flag.
        hasPresence = hasPresence && FeatureConfig.isUserPresenceEnabled();
        if (binder != null) {
            // With presence disabled, loadCover receives the binder and a null user object.
            if (!FeatureConfig.isUserPresenceEnabled()) {
                userObject = null;
            }
            MXCoverViewHelper.loadCover(holder.coverView, binder, userObject);
        } else {
            MXCoverViewHelper.loadAvatar(holder.coverView, userObject, hasPresence);
        }
        // Open the chat, or the start conversation card for a relation without binder
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The binder wins, so an entry with both a binder and a relation opens the chat
                // rather than the start card.
                if (binder != null) {
                    new OpenChat(ApplicationDelegate.getContext(), null).execute(binder);
                } else if (relation != null) {
                    // Open start card to start a conversation
                    if (listener != null) {
                        listener.openStartConversationCard(relation);
                    }
                }
            }
        });
    }

    @Override
    @NonNull
    public RelationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mep_ex_item_team_members, parent, false);
        return new RelationViewHolder(itemView);
    }

    /**
     * Looks up each child view once per inflated row, so rebinding does not repeat findViewById.
     */
    class RelationViewHolder extends RecyclerView.ViewHolder {

        // Contact avatar, group avatar
        private MXCoverView coverView;
        // Chat icon
        private ImageView iconView;
        // Contact/group title
        private TextView titleView;
        // Contact/group info
        private TextView infoView;
        // Contact/group unread count
        private ExUnreadBadgeTextView unreadBadge;

        public RelationViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_chat_cover);
            iconView = itemView.findViewById(R.id.iv_chat);
            titleView = itemView.findViewById(R.id.tv_title);
            infoView = itemView.findViewById(R.id.tv_info);
            unreadBadge = itemView.findViewById(R.id.tv_unread_count);
        }
    }

    public interface OnItemClickListener {
        void openStartConversationCard(UserRelation relation);
    }
}
