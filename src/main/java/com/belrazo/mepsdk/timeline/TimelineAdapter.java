/*
 * Shows a list of TimelineItem objects as RecyclerView rows in three layouts: chat, joinable meet
 * and meet invitation. getItemViewType turns each item into a type code, and onCreateViewHolder
 * inflates a layout for that code; any code other than the two meet codes gets the chat layout.
 * onBindViewHolder checks again that the holder and the item match, then fills the row and
 * attaches click handlers that pass taps to the ItemListener given at construction. Only chat rows
 * use the selected position, which setSelectedPosition and clearSelection change. setItems only
 * swaps the list, so the caller must notify the adapter afterwards for the rows to redraw.
 */
package com.belrazo.mepsdk.timeline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.util.MEPUIUtil;
import com.belrazo.mepsdk.widget.MXCoverView;
import com.belrazo.util.Log;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A RecyclerView adapter for the timeline, showing chats, meets and meet invitations.
 */
final class TimelineAdapter extends RecyclerView.Adapter {

    private static final String TAG = "d";
    /**
     * onCreateViewHolder handles only the first two codes separately; VIEW_TYPE_MEET_INVALID and
     * VIEW_TYPE_MEET_IN_TAG_FILTERING both get a ChatViewHolder.
     */
    private static final int VIEW_TYPE_MEET = 200;
    private static final int VIEW_TYPE_MEET_INVITATION = 300;
    private static final int VIEW_TYPE_MEET_INVALID = 400;
    private static final int VIEW_TYPE_MEET_IN_TAG_FILTERING = 600;

    private final Context context;
    /**
     * The color is read once here, so a later branding change reaches the rows only through a new
     * adapter.
     */
    private final int meetColor;
    private final ItemListener listener;

    /**
     * The list starts empty, so getItemCount returns 0 until setItems is called.
     */
    private List<TimelineItem> items = new ArrayList<>(0);
    /**
     * Both positions use -1 to mean no row.
     */
    private int previousPosition = -1;
    private int selectedPosition = -1;

    TimelineAdapter(@NonNull Context context, boolean isTablet, @NonNull ItemListener listener) {
        this.context = context;
        this.listener = listener;
        OrgBranding.getInstance().getBrandingColor();
        meetColor = OrgBranding.getInstance().getMeetColor();
    }

    /**
     * This keeps the old position so both rows can be rebound: the old row loses its selected
     * state and the new row gains it. For example, with row 2 selected, a call with 5 rebinds rows
     * 2 and 5. A call with -1 rebinds only the old row.
     */
    public void setSelectedPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;

        if (previousPosition > -1) {
            notifyItemChanged(previousPosition);
        }
        if (selectedPosition > -1) {
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The order matters: a meet that is both joinable and acceptable gets VIEW_TYPE_MEET, and
        // only a meet that is neither gets the invalid code.
        TimelineItem itemData = items.get(position);
        if (itemData.isMeet()) {
            Log.i(TAG, "getItemViewType isMeet : " + itemData);
            MeetItem meetItemData = (MeetItem) itemData;
            if (meetItemData.isJoinable()) {
                return VIEW_TYPE_MEET;
            }
            if (meetItemData.isMeetAcceptable()) {
                return VIEW_TYPE_MEET_INVITATION;
            }
            Log.w(TAG, "getItemViewType, pos={}, invalid type", position);
            return VIEW_TYPE_MEET_INVALID;
        }

        return VIEW_TYPE_MEET_IN_TAG_FILTERING;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final TimelineItem itemData = items.get(position);
        // The height is set back to wrap content on every bind, so a height set on a recycled view
        // does not carry over to the next item.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Each branch checks the item against the holder type before casting. On a mismatch it
        // returns without binding, so the row keeps whatever the holder last showed. An invalid
        // meet, which gets a ChatViewHolder, takes this path.
        if (holder instanceof ChatViewHolder) {
            if (itemData.isMeet()) {
                Log.d(TAG, "unmatched ChatViewHolder with non-meet itemData");
                return;
            }
            ChatItem itemData2 = (ChatItem) itemData;
            // Only chat rows show selection; meet and invitation rows never change their selected
            // state here.
            if (position == selectedPosition) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
            bindChatViewHolder((ChatViewHolder) holder, itemData2);

        } else if (holder instanceof MeetViewHolder) {
            if (!itemData.isMeet()) {
                Log.d(TAG, "unmatched MeetViewHolder with non-meet itemData");
                return;
            }
            MeetItem itemData2 = (MeetItem) itemData;
            if (!itemData2.isJoinable()) {
                Log.d(TAG, "unmatched MeetViewHolder with can not join itemData");
                return;
            }
            bindMeetViewHolder((MeetViewHolder) holder, itemData2);

        } else if (holder instanceof MeetInvitationViewHolder) {
            if (!itemData.isMeet()) {
                Log.d(TAG, "unmatched MeetInvitationViewHolder with non-meet itemData");
                return;
            }
            MeetItem itemData2 = (MeetItem) itemData;
            if (!itemData2.isMeetAcceptable()) {
                Log.d(TAG, "unmatched MeetInvitationViewHolder with non-invitation itemData");
                return;
            }
            bindMeetInvitationViewHolder((MeetInvitationViewHolder) holder, itemData2);

        } else {

            Log.d(TAG, "Unexcepted ViewHolder, " + holder.getClass().getSimpleName());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with the parent's context, not the adapter's stored one, so it
        // uses the theme of the list it is placed in.
        final Context context = parent.getContext();
        View view;

        switch (viewType) {
            case VIEW_TYPE_MEET: {
                view = LayoutInflater.from(context).
                        inflate(R.layout.mep_timeline_item_meet, parent, false);
                return new MeetViewHolder(view);
            }
            case VIEW_TYPE_MEET_INVITATION: {
                view = LayoutInflater.from(context).
                        inflate(R.layout.mep_timeline_item_meet_invitation, parent, false);
                return new MeetInvitationViewHolder(view);
            }
            default: {
                view = LayoutInflater.from(context).
                        inflate(R.layout.mep_timeline_item_chat, parent, false);
                return new ChatViewHolder(view);
            }
        }
    }

    /**
     * The adapter keeps this list object, so later changes the caller makes to it show up on the
     * next bind. This method does not notify the adapter.
     */
    void setItems(@NonNull List<TimelineItem> data) {
        this.items = data;
    }

    TimelineItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Every view is set on each bind, both when it is shown and when it is hidden, so a recycled
     * holder never shows values from an earlier chat.
     */
    private void bindChatViewHolder(ChatViewHolder holder, final ChatItem item) {
        // star
        holder.starIcon.setVisibility(View.GONE);

        holder.starIcon.setColorFilter(OrgBranding.getInstance().getFavoriteColorFilter());
        // cover
        MXCoverViewHelper.loadCover(holder.coverView, item.getBinder());
        // title
        final String title = item.getDisplayTitle();
        holder.titleView.setText(title);
        showExternalBadge(holder.titleView, item);
        // unread feeds
        final int unreadFeedsCount = item.getUnreadCount();
        // A count of 0 hides the badge, a count above 999 shows "...", and any other count is
        // shown as a number. For example, 42 shows "42" and 1000 shows "...".
        if (unreadFeedsCount == 0) {
            holder.unreadBadge.setVisibility(View.GONE);
        } else {
            holder.unreadBadge.setVisibility(View.VISIBLE);
            if (unreadFeedsCount > 999) {
                holder.unreadBadge.setText("...");
            } else {
                holder.unreadBadge.setText(String.valueOf(unreadFeedsCount));
            }
        }

        // last feed message
        if (item.binder.isInactivated()) {
            // A deactivated chat is drawn at half opacity, and its preview text is replaced with
            // the deactivated message. The time is set to INVISIBLE rather than GONE, so the row
            // keeps its layout.
            holder.contentLayout.setAlpha(0.5f);

            holder.messageView.setVisibility(View.VISIBLE);
            holder.messageView.setText(context.getString(R.string.Conversation_Deactivated));
            holder.messageTimeView.setVisibility(View.INVISIBLE);
        } else {
            holder.contentLayout.setAlpha(1.0f);

            final String lastFeedContent = item.getLastFeedContent();
            // An empty or null preview removes the message line completely.
            if (TextUtils.isEmpty(lastFeedContent)) {
                holder.messageView.setVisibility(View.GONE);
            } else {
                holder.messageView.setVisibility(View.VISIBLE);
                holder.messageView.setText(lastFeedContent);
            }
            holder.messageTimeView.setVisibility(View.VISIBLE);
            holder.messageTimeView.setText(item.getFormattedDate());
        }

        // The listener is set again on every bind because holders are reused; each new listener
        // refers to the item currently bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChatClicked(item);
            }
        });
        holder.itemView.setLongClickable(true);
    }

    /**
     * The action button depends on whether LiveMeetManager reports this meet's session as already
     * running. If so, the button reads RETURN and calls onMeetReturnClicked; if not, it reads Join
     * and calls onMeetJoinClicked.
     */
    private void bindMeetViewHolder(MeetViewHolder holder, MeetItem item) {

        final Context context = holder.itemView.getContext();
        // sidebar color
        holder.sidebarView.setBackgroundColor(meetColor);
        // title
        holder.titleView.setText(item.getDisplayTitle());
        // meet host
        holder.hostView.setText(context.getString(R.string.Hosted_by, item.getOwnerFirstName()));
        // btn
        final GradientDrawable backgroundDrawable = (GradientDrawable) holder.actionButton.getBackground();
        // A background that is missing from the layout gets no tint; one that is not a
        // GradientDrawable would fail the cast above.
        if (backgroundDrawable != null) {
            backgroundDrawable.setColor(meetColor);
        }
        if (LiveMeetManager.isMeetRunning(item.getBinder().getSessionKey())) {
            holder.actionButton.setText(R.string.RETURN);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMeetReturnClicked(item);
                }
            });
        } else {
            holder.actionButton.setText(R.string.Join);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMeetJoinClicked(item);
                }
            });
        }
    }

    /**
     * Fills an invitation row with the host name, the scheduled start time, and accept and decline
     * handlers that pass this item to the listener.
     */
    private void bindMeetInvitationViewHolder(MeetInvitationViewHolder holder, MeetItem item) {
        final Context context = holder.itemView.getContext();
        // sidebar color
        holder.sidebarView.setBackgroundColor(meetColor);
        // title
        holder.titleView.setText(item.getDisplayTitle());
        // meet host
        holder.hostView.setText(context.getString(R.string.Hosted_by, item.getOwnerFirstName()));
        // meet time
        final Date date = new Date(item.getScheduledStartTime());
        // The date and the time are each formatted in the default locale's short style, then
        // joined with one space.
        holder.timeView.setText(String.format("%s %s",
                DateFormat.getDateInstance(DateFormat.SHORT).format(date),
                DateFormat.getTimeInstance(DateFormat.SHORT).format(date)));
        // btns
        final GradientDrawable backgroundDrawable = (GradientDrawable) holder.acceptButton.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.setColor(meetColor);
        }
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInvitationAccepted(item);
            }
        });
        holder.declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInvitationDeclined(item);
            }
        });
    }

    /**
     * The badge is placed as the left compound drawable. Passing null when the badge is not
     * allowed clears any badge left by the row's previous item.
     */
    private void showExternalBadge(TextView titleView, TimelineItem itemData) {
        Drawable externalDrawable = MEPUIUtil.canShowExternalBadge(itemData.binder) ? ApplicationDelegate.getDrawable(R.drawable.ic_external_badge)
                : null;
        titleView.setCompoundDrawablesWithIntrinsicBounds(externalDrawable, null, null, null);
    }

    /**
     * Both rows are notified before the positions are reset. The rebind happens in a later layout
     * pass, when both positions are already -1, so both rows draw unselected.
     */
    public void clearSelection() {
        if (selectedPosition > -1) {
            notifyItemChanged(selectedPosition);
            selectedPosition = -1;
        }
        if (previousPosition > -1) {
            notifyItemChanged(previousPosition);
            previousPosition = -1;
        }
    }

    /**
     * The adapter sends each row action here, passing the item object that was bound to the row.
     */
    interface ItemListener {

        void onChatClicked(ChatItem itemData);

        void onMeetJoinClicked(MeetItem itemData);

        void onMeetReturnClicked(MeetItem itemData);

        void onInvitationDeclined(MeetItem itemData);

        void onInvitationAccepted(MeetItem itemData);
    }

    /**
     * Looks up the chat row's child views once, when the holder is created, so binding does not
     * search the view tree again.
     */
    private class ChatViewHolder extends RecyclerView.ViewHolder {
        private ImageView starIcon;
        private MXCoverView coverView;
        private TextView titleView;
        private TextView unreadBadge;
        private TextView messageView;
        private TextView messageTimeView;
        private View contentLayout;

        public ChatViewHolder(View view) {
            super(view);
            starIcon = (ImageView) view.findViewById(R.id.iv_timeline_chat_star);
            coverView = (MXCoverView) view.findViewById(R.id.iv_timeline_chat_cover);
            titleView = (TextView) view.findViewById(R.id.tv_timeline_chat_title);
            unreadBadge = (TextView) view.findViewById(R.id.tv_timeline_chat_unread_badge);
            messageView = (TextView) view.findViewById(R.id.tv_timeline_chat_msg);
            messageTimeView = (TextView) view.findViewById(R.id.tv_timeline_chat_msg_time);
            contentLayout = view.findViewById(R.id.layout_content);
        }
    }

    /**
     * Holds the views of a joinable meet row; actionButton gets either the Join or the RETURN
     * behavior each time the row is bound.
     */
    private class MeetViewHolder extends RecyclerView.ViewHolder {
        private View sidebarView;
        private TextView titleView;
        private TextView hostView;
        private TextView actionButton;

        public MeetViewHolder(View view) {
            super(view);
            sidebarView = view.findViewById(R.id.v_timeline_meet_sidebar);
            titleView = (TextView) view.findViewById(R.id.tv_timeline_meet_title);
            hostView = (TextView) view.findViewById(R.id.tv_timeline_meet_host);
            actionButton = (TextView) view.findViewById(R.id.btn_timeline_meet_action);
        }
    }

    /**
     * Holds the views of an invitation row; the accept and decline buttons are plain Views,
     * because only their click listeners and background are used.
     */
    private class MeetInvitationViewHolder extends RecyclerView.ViewHolder {
        private View sidebarView;
        private TextView titleView;
        private TextView hostView;
        private TextView timeView;
        private View acceptButton;
        private View declineButton;

        public MeetInvitationViewHolder(View view) {
            super(view);
            sidebarView = view.findViewById(R.id.v_timeline_meet_invitation_sidebar);
            titleView = (TextView) view.findViewById(R.id.tv_timeline_meet_invitation_title);
            hostView = (TextView) view.findViewById(R.id.tv_timeline_meet_invitation_host);
            timeView = (TextView) view.findViewById(R.id.tv_timeline_meet_invitation_time);
            acceptButton = view.findViewById(R.id.btn_timeline_meet_invitation_accept);
            declineButton = view.findViewById(R.id.btn_timeline_meet_invitation_decline);
        }
    }
}
