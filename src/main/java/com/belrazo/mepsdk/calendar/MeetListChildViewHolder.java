/*
 * Fills one meet row of the calendar list: it greys out meets that are neither started nor
 * upcoming, shows start and end time or the real duration, the host, a Join, Return or Start
 * button, a recording indicator and up to three overlapping member avatars. All clickable views
 * share the listener passed in by the adapter, and each carries a tag: the row holds the
 * UserBinder, while the action button and the play views hold an Action. The holder is reused for
 * other rows, so each bind resets visibility, tags, colours and the avatar strip.
 */
package com.belrazo.mepsdk.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.DurationUtils;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.MeetListChildItem;
import com.belrazo.binder.ui.widget.MXAvatarImageView;
import com.belrazo.mepsdk.R;

import java.util.List;

public class MeetListChildViewHolder extends RecyclerView.ViewHolder {

    /**
     * Values placed in Action.actionId on the action button.
     */
    public static final int ACTION_START = 0;
    public static final int ACTION_JOIN = 1;
    public static final int ACTION_RETURN = 2;
    public static final int ACTION_ACCEPT = 3;
    /**
     * Avatar edge in dp; addAvatar scales it by screen density.
     */
    public final int AVATAR_SIZE = 25;
    public final static int MAX_SHOW_AVATAR_COUNT = 3;
    public Context mContext;
    public TextView mStartTimeTv;
    public TextView mEndTimeTv;
    public TextView mMeetTopicTv;
    public TextView mMeetHostTv;
    public TextView mMembersCountTv;
    public TextView mPlayTv;
    public ImageView mPlayIv;
    public FrameLayout mAvatarLayout;
    public LinearLayout mRecordingLayout;
    public Button mActionBtn;
    public Button mDeclineBtn;
    public View mDivideView;
    public View mRootView;
    /**
     * Next child slot in mAvatarLayout; reset on each bind and advanced by each addAvatar call.
     */
    private int avatarIndex = 0;
    private final View.OnClickListener clickListener;

    public MeetListChildViewHolder(Context context, View itemView, View.OnClickListener listener) {
        super(itemView);
        this.mContext = context;
        this.mRootView = itemView;
        clickListener = listener;
        mStartTimeTv = (TextView) itemView.findViewById(R.id.tv_start_time);
        mEndTimeTv = (TextView) itemView.findViewById(R.id.tv_end_time);
        mMeetTopicTv = (TextView) itemView.findViewById(R.id.tv_meet_topic);
        mMeetHostTv = (TextView) itemView.findViewById(R.id.tv_meet_host);
        mMembersCountTv = (TextView) itemView.findViewById(R.id.tv_meet_members_count);
        mPlayTv = (TextView) itemView.findViewById(R.id.tv_play);
        mPlayIv = (ImageView) itemView.findViewById(R.id.iv_play);
        mAvatarLayout = (FrameLayout) itemView.findViewById(R.id.layout_avatar);
        mRecordingLayout = (LinearLayout) itemView.findViewById(R.id.layout_meet_recording);
        mActionBtn = (Button) itemView.findViewById(R.id.btn_action);
        mDeclineBtn = (Button) itemView.findViewById(R.id.btn_reject);
        mDivideView = itemView.findViewById(R.id.view_divide_line);
    }

    /**
     * Shows at most MAX_SHOW_AVATAR_COUNT avatars and puts the rest in a count label: with 5
     * members the label gets the plus_x text for 2 and three avatars are added, while with 3 or
     * fewer the label is hidden. Fewer avatars appear when getMeetMembers has fewer entries than
     * getMemberCount, and none when it is null or empty.
     */
    private void bindMembers(UserBinder meet) {
        avatarIndex = 0;
        int totalCount = meet.getMemberCount();
        int showAvatarCount = totalCount;
        if (totalCount > MAX_SHOW_AVATAR_COUNT) {
            mMembersCountTv.setText(ApplicationDelegate.getString(R.string.plus_x, (totalCount - MAX_SHOW_AVATAR_COUNT)));
            showAvatarCount = MAX_SHOW_AVATAR_COUNT;
            mMembersCountTv.setVisibility(View.VISIBLE);
        } else {
            mMembersCountTv.setVisibility(View.GONE);
        }
        // Clears the avatars left from the row this holder showed before.
        mAvatarLayout.removeAllViews();
        List<BinderMember> members = meet.getMeetMembers();
        if (members != null && !members.isEmpty()) {
            for (int i = 0; i < showAvatarCount; i++) {
                if (i < members.size())
                    addAvatar(members.get(i));
            }
        }
    }

    /**
     * Rows without a meet are hidden here instead of being bound.
     */
    public void onBindViewHolder(Object data) {
        MeetListChildItem viewVo = (MeetListChildItem) data;
        UserBinder meet = viewVo.getUserBinder();
        if (meet == null) {
            mRootView.setVisibility(View.GONE);
            return;
        } else {
            mRootView.setVisibility(View.VISIBLE);
        }
        long startTime = BinderUtil.getMeetStartTime(meet);
        long endTime = BinderUtil.getMeetEndTime(meet);
        // A meet neither started nor in the future is drawn in the disabled colour; the else
        // branch sets every colour back, since a reused holder may have been greyed out.
        if (!meet.isMeetStarted() && !BinderUtil.isFutureMeet(meet)) {
            mStartTimeTv.setTextColor(mContext.getResources().getColor(R.color.calendar_meet_disable_color));
            mEndTimeTv.setTextColor(mContext.getResources().getColor(R.color.calendar_meet_disable_color));
            mMeetTopicTv.setTextColor(mContext.getResources().getColor(R.color.calendar_meet_disable_color));
            mMeetHostTv.setTextColor(mContext.getResources().getColor(R.color.calendar_meet_disable_color));
            mMembersCountTv.setTextColor(mContext.getResources().getColor(R.color.calendar_meet_disable_color));
            mDivideView.setBackgroundColor(mContext.getResources().getColor(R.color.calendar_meet_disable_color));
        } else {
            mStartTimeTv.setTextColor(mContext.getResources().getColor(R.color.calendar_meet_normal_color));
            mEndTimeTv.setTextColor(mContext.getResources().getColor(R.color.calendar_meet_normal_color));
            mMeetTopicTv.setTextColor(mContext.getResources().getColor(R.color.calendar_meet_normal_color));
            mMeetHostTv.setTextColor(mContext.getResources().getColor(R.color.calendar_meet_host_color));
            mMembersCountTv.setTextColor(mContext.getResources().getColor(R.color.mxGrey60));
            mDivideView.setBackgroundColor(OrgBranding.getInstance().getBrandingColor());
        }

        String endContent = "";
        // For such meets that have ended, the start label switches to the real start time and the
        // end label to the real length. Both ends are cut to whole seconds first: a real start of
        // 10,500 ms and end of 71,900 ms give 10 s and 71 s, so 61,000 ms goes to DurationUtils.
        // Other meets show a dash and the planned end time in 12-hour form.
        if (!meet.isMeetStarted() && !BinderUtil.isFutureMeet(meet) && meet.isMeetEnded()) {
            startTime = BinderUtil.getMeetRealStartTime(meet);
            long iStartTime = startTime / 1000;
            long iEndTime = BinderUtil.getMeetRealEndTime(meet) / 1000;
            // Keep millisecond
            long duration = (iEndTime - iStartTime) * 1000;
            endContent = DurationUtils.format(mContext, duration);
        } else {
            endContent = "-" + DateUtils.formatDateTime(mContext, endTime,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);
        }

        mMeetTopicTv.setText(meet.getName());
        BinderMember owner = meet.getOwner();
        // An owner with an empty object id is shown with the Deleted_User text instead of a name.
        String hostName = TextUtils.isEmpty(owner.getObjectId()) ? mContext.getResources().getString(R.string.Deleted_User) : UserNameUtil.getMemberFullName(owner);
        mMeetHostTv.setText(mContext.getResources().getString(R.string.Hosted_by, hostName));
        mStartTimeTv.setText(DateUtils.formatDateTime(mContext, startTime,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR));
        mEndTimeTv.setText(endContent);
        mRootView.setOnClickListener(clickListener);
        mRootView.setTag(meet);

        // Buttons are hidden first and shown again below only when an action applies, so a reused
        // row never keeps an old button; the decline button stays hidden here.
        mActionBtn.setVisibility(View.GONE);
        mActionBtn.setOnClickListener(clickListener);

        mDeclineBtn.setVisibility(View.GONE);
        mDeclineBtn.setOnClickListener(clickListener);

        mPlayIv.setOnClickListener(clickListener);
        mPlayTv.setOnClickListener(clickListener);

        // Only meet is set on this Action; actionId keeps its default of 0.
        Action itemAction = new Action();
        itemAction.meet = meet;
        mPlayIv.setTag(itemAction);
        mPlayTv.setTag(itemAction);
        mPlayTv.setText(mContext.getString(R.string.Play).toUpperCase());

        // Joining is checked before starting, and a meet whose session LiveMeetManager reports as
        // running offers Return instead of Join.
        if (BinderUtil.canJoinMeet(meet, true)) {
            mActionBtn.setVisibility(View.VISIBLE);
            Action action = new Action();
            action.meet = meet;
            mActionBtn.setTag(action);
            if (LiveMeetManager.isMeetRunning(meet.getSessionKey())) {
                action.actionId = ACTION_RETURN;
                mActionBtn.setText(R.string.RETURN);
            } else {
                action.actionId = ACTION_JOIN;
                mActionBtn.setText(R.string.Join);
            }
        } else if (BinderUtil.canStartMeet(meet)) {
            mActionBtn.setVisibility(View.VISIBLE);
            mActionBtn.setText(R.string.Start);
            Action action = new Action();
            action.actionId = ACTION_START;
            action.meet = meet;
            mActionBtn.setTag(action);
        }

        if (meet.getMeetRecordResource() != null) {
            mRecordingLayout.setVisibility(View.VISIBLE);
        } else {
            mRecordingLayout.setVisibility(View.GONE);
        }
        bindMembers(meet);
    }

    private void addAvatar(BinderMember member) {
        if (member == null) {
            return;
        }
        Context context = mAvatarLayout.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        MXAvatarImageView avatar = new MXAvatarImageView(context);
        // Each avatar is AVATAR_SIZE dp square and shifted right by 60% of that per slot, so they
        // overlap: at density 2 the size is 50 px and the margins are 0, 30 and 60 px.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (AVATAR_SIZE * density), (int) (AVATAR_SIZE * density));
        params.leftMargin = (int) (avatarIndex * AVATAR_SIZE * density * .6);
        avatar.setLayoutParams(params);
        String cachedAvatar = null;
        if (member != null) {
            cachedAvatar = UserAvatarUtil.getCachedAvatar(member);
        }
        avatar.setBorderWidth(2);
        // Team and org members get a fixed drawable; others get their cached avatar and initials.
        if (member.isTeam() || member.isOrg()) {
            avatar.setAvatarPictureResource(R.drawable.mx_team_avatar);
        } else {
            avatar.setAvatarPicture(cachedAvatar, UserNameUtil.getInitials(member));
        }
        avatar.showPresence(false);
        // Adding at avatarIndex and then advancing it keeps members in list order, and FrameLayout
        // draws later avatars over earlier ones.
        mAvatarLayout.addView(avatar, avatarIndex++);
    }

    /**
     * Tag for the action button and the play views, naming the action and the meet it applies to.
     */
    public static class Action {
        public int actionId;
        public UserBinder meet;
    }
}
