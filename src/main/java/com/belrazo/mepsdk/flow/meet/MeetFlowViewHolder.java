/*
 * Fills one meeting row of a flow-detail list from a UserBinder: title, date badge, agenda, time
 * range and repeat rule, link and password, recordings, participant avatars and action buttons.
 * onBindViewHolder passes mBaseObject to bindBinder, which runs the per-section bind steps one
 * after another. setCreatorName, setMeetRecord and setMeetMembers are called from outside with
 * data the holder does not load itself. bindActionButtons stores an int TYPE_ tag on each action
 * button, and onClick reads that tag to choose the OnMeetFlowListener callback. mBaseObject,
 * mCanWrite and mContext come from the base class; avatarCount is shared by the avatar methods.
 */
package com.belrazo.mepsdk.flow.meet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.GroupObject;
import com.belrazo.binder.model.entity.InnerBinder;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.app.IcalFactory;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.flow.BaseFlowDetailsViewHolder;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.RepeatEntity;
import com.belrazo.binder.ui.widget.ExpandableTextView;
import com.belrazo.binder.ui.widget.MXAvatarImageView;
import com.belrazo.core.GroupManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.util.MEPMeetUtil;
import com.belrazo.util.Log;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class MeetFlowViewHolder extends BaseFlowDetailsViewHolder<UserBinder> implements View.OnClickListener {

    private static final String LOG_TAG = MeetFlowViewHolder.class.getSimpleName();

    private TextView meetTitleView;
    private TextView actorNameView;
    private RelativeLayout agendaInfoLayout;
    private ExpandableTextView agendaView;
    private TextView dateView;
    private TextView timeView;
    private View repeatLayout;
    private TextView repeatView;
    private TextView urlLinkView;

    private ImageView shareLinkView;
    private View urlLinkLayout;
    private final RelativeLayout recordLayout;
    private final LinearLayout recordsContainer;
    private View passwordLayout;
    private TextView passwordView;
    private Button deleteMeetButton;
    private Button actionButton1;
    private Button actionButton2;
    private View participantsItemBg;
    private RelativeLayout participantsLayout;
    private TextView participantsInfoView;
    private TextView avatarCountView;
    private RelativeLayout avatarLayout;
    private ConstraintLayout meetWarningLayout;
    private ConstraintLayout dateLayout;
    private TextView monthView;
    private TextView dayView;

    /**
     * May be null; every callback call is guarded by a null check, so a holder built without a
     * listener simply ignores taps.
     */
    private final OnMeetFlowListener meetFlowListener;
    /**
     * Caps the avatars drawn in the participant stack; the rest are summed into avatarCountView,
     * e.g. 5 members give 3 avatars and a "+2" label.
     */
    public static final int MAX_SHOW_AVATAR_COUNT = 3;
    /**
     * Size in dp, turned into pixels with the display density in addAvatarToStack, where each
     * further avatar is also shifted left by 80% of this size.
     */
    public final int AVATAR_SIZE = 25; // (25 dp)
    /**
     * Number of avatars now in avatarLayout; it is both the right-margin multiplier and the insert
     * index for the next avatar, and is reset to 0 before each rebuild.
     */
    private int avatarCount = 0;

    /**
     * These values are stored as view tags by bindActionButtons: START, JOIN and ACCEPT go on
     * actionButton2, DECLINE and EDIT on actionButton1, and onClick only checks each button for
     * its own set.
     */
    public static final int TYPE_START = 1;
    public static final int TYPE_JOIN = 2;
    public static final int TYPE_ACCEPT = 3;
    public static final int TYPE_DECLINE = 4;
    public static final int TYPE_EDIT = 5;

    public MeetFlowViewHolder(Context context, View itemView, OnItemClickListener clickListener,
                              OnMeetFlowListener listener) {
        super(context, itemView, clickListener);
        meetTitleView = (TextView) itemView.findViewById(R.id.tv_meet_title);
        actorNameView = (TextView) itemView.findViewById(R.id.tv_actor_name);
        agendaInfoLayout = (RelativeLayout) itemView.findViewById(R.id.layout_agenda_info);
        agendaView = (ExpandableTextView) itemView.findViewById(R.id.tv_meet_des);
        agendaInfoLayout.setLongClickable(false);

        dateView = (TextView) itemView.findViewById(R.id.tv_meet_date);
        timeView = (TextView) itemView.findViewById(R.id.tv_meet_time);
        repeatLayout = itemView.findViewById(R.id.layout_repeat);
        repeatView = (TextView) itemView.findViewById(R.id.tv_meet_repeat);
        urlLinkView = (TextView) itemView.findViewById(R.id.tv_url_link);

        shareLinkView = (ImageView) itemView.findViewById(R.id.iv_share_link);
        urlLinkLayout = itemView.findViewById(R.id.layout_url_link);
        recordLayout = (RelativeLayout) itemView.findViewById(R.id.layout_record);
        recordsContainer = (LinearLayout) itemView.findViewById(R.id.ll_records);
        passwordLayout = itemView.findViewById(R.id.layout_meet_password);
        passwordView = itemView.findViewById(R.id.meet_password_text);
        actionButton1 = (Button) itemView.findViewById(R.id.btn_action_1);
        // Both action buttons and the delete button route to this holder's onClick, which tells
        // them apart by view id and then by tag.
        actionButton1.setOnClickListener(this);
        actionButton2 = (Button) itemView.findViewById(R.id.btn_action_2);
        actionButton2.setOnClickListener(this);
        deleteMeetButton = itemView.findViewById(R.id.btn_delete_meet);
        deleteMeetButton.setOnClickListener(this);


        LinearLayout downnloadContainer = itemView.findViewById(R.id.layout_attachment_container);
        participantsItemBg = itemView.findViewById(R.id.view_participants_item_bg);
        participantsLayout = (RelativeLayout) itemView.findViewById(R.id.layout_item_flow_participants);
        participantsInfoView = (TextView) itemView.findViewById(R.id.tv_info);
        avatarLayout = (RelativeLayout) itemView.findViewById(R.id.layout_flow_avatar);
        avatarCountView = (TextView) itemView.findViewById(R.id.tv_flow_avatar_count);

        meetWarningLayout = itemView.findViewById(R.id.meet_flow_warning);

        this.meetFlowListener = listener;

        monthView = itemView.findViewById(R.id.tv_month);
        dayView = itemView.findViewById(R.id.tv_date);
        dateLayout = itemView.findViewById(R.id.layout_date);
    }

    private void bindMeetName(UserBinder userBinder) {
        Log.i(LOG_TAG, "setMeetName");
        if (meetTitleView != null)
            meetTitleView.setText(userBinder.getName());
    }

    /**
     * The password text is set only when a password exists, and the row is shown only when the
     * meet is password-protected and the password is non-empty; otherwise it is hidden, with any
     * old text left in place.
     */
    private void bindMeetPassword(UserBinder userBinder) {
        String meetPassword = userBinder.getMeetPassword();
        if (passwordView != null && !TextUtils.isEmpty(meetPassword)) {
            passwordView.setText(ApplicationDelegate.getString(R.string.Meeting_Password_x, meetPassword));
        }
        if (passwordLayout != null) {
            passwordLayout.setVisibility(!userBinder.isMeetPasswordProtected() ||
                    TextUtils.isEmpty(meetPassword) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Uses the real start and end times, not the scheduled ones, for the date text and a "start -
     * end" range in 12-hour form, then parses the RRule to build the repeat row.
     */
    private void bindMeetTimes(UserBinder userBinder) {
        Log.i(LOG_TAG, "setMeetTimes");
        long startTimes = BinderUtil.getMeetRealStartTime(userBinder);
        long endTimes = BinderUtil.getMeetRealEndTime(userBinder);

        if (dateView != null) {
            dateView.setText(DateFormatUtil.formatScheduleMeetDate(startTimes));
        }
        if (timeView != null) {
            String startTimeString = DateUtils.formatDateTime(mContext, startTimes, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);
            String endTimeString = DateUtils.formatDateTime(mContext, endTimes, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);
            timeView.setText(ApplicationDelegate.getString(R.string.x_dash_x, startTimeString, endTimeString));
        }
        IcalFactory icalFactory = ApplicationDelegate.getInstance().getIcalFactory();
        // With no IcalFactory, or when the RRule parses to null, the repeat row's visibility is
        // left as the previous bind set it.
        if (icalFactory != null) {
            RepeatEntity repeatEntity = icalFactory.getProvider().fromRRule(userBinder.getRRule());
            if (repeatEntity != null && repeatView != null) {
                // A frequency type of 0 hides the repeat row; any other value shows the frequency
                // description and an end line.
                if (repeatEntity.getFreqType() != 0) {
                    String freqDesc = BinderUtil.getRepeatMeetFrequencyDescriptionForFlow(repeatEntity);

                    // End type 4 shows the "Never" string; every other end type reads getEndDate
                    // and formats it with abbreviated weekday and month plus the year.
                    String endTimeString = repeatEntity.getEndType() != 4 ? DateUtils.formatDateTime(mContext, repeatEntity.getEndDate().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH) : mContext.getString(R.string.Never);
                    String repeatValue = freqDesc + " \n" + mContext.getString(R.string.Flow_Msg_End_Repeat, endTimeString);
                    repeatView.setText(repeatValue);
                    repeatLayout.setVisibility(View.VISIBLE);
                } else {
                    repeatLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The warning appears when MEPMeetUtil reports only a client host in the meet, or when the
     * client is not linked.
     */
    private void bindParticipantsWarning(UserBinder userBinder) {
        if (meetWarningLayout != null) {
            if (MEPMeetUtil.isOnlyClientHostInMeet(userBinder) || !MEPClient.isLinked()) {
                meetWarningLayout.setVisibility(View.VISIBLE);
                float drawableCorner = mContext.getResources().getDimension(R.dimen.meet_flow_participants_radius);
                if (participantsItemBg != null && participantsItemBg.getBackground() != null) {
                    GradientDrawable gradientDrawable = (GradientDrawable) participantsItemBg.getBackground();
                    // GradientDrawable radii come as x/y pairs for top-left, top-right,
                    // bottom-right and bottom-left, so only the two top corners are rounded and
                    // the bottom stays square above the warning. The else branch does not reset
                    // these radii.
                    gradientDrawable.setCornerRadii(new float[]{drawableCorner,drawableCorner,drawableCorner,drawableCorner,0,0,0,0});
                }
            } else {
                meetWarningLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null binder leaves every view as it was. Sections bind in this fixed order, and action
     * buttons go last.
     */
    private void bindBinder(UserBinder userBinder) {
        if (userBinder == null) return;

        bindMeetName(userBinder);
        bindCreatedTime(userBinder);
        bindParticipantsWarning(userBinder);
        bindMeetAgenda(userBinder);
        bindMeetTimes(userBinder);
        bindMeetLink(userBinder);
        bindMeetPassword(userBinder);
        bindActionButtons(userBinder);
    }

    @Override
    public void onBindViewHolder(int position) {
        super.onBindViewHolder(position);
        // mBaseObject is read only after the super call has run.
        bindBinder(mBaseObject);
    }

    /**
     * Tags on the action buttons are unboxed to int, so a button is expected to carry an Integer
     * tag from bindActionButtons when tapped. Ids not handled here fall through to the base class.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_action_2) {
            int type = (int) v.getTag();
            if (type == TYPE_JOIN) {
                if (meetFlowListener != null) {
                    meetFlowListener.joinMeet();
                }
            } else if (type == TYPE_START) {
                if (meetFlowListener != null) {
                    meetFlowListener.startMeet();
                }
            } else if (type == TYPE_ACCEPT) {
                if (meetFlowListener != null) {
                    meetFlowListener.acceptMeet();
                }
            }
        } else if (id == R.id.btn_action_1) {
            int type = (int) v.getTag();
            if (type == TYPE_EDIT) {
                if (meetFlowListener != null) {
                    meetFlowListener.editMeet();
                }
            } else if (type == TYPE_DECLINE) {
                if (meetFlowListener != null) {
                    meetFlowListener.declineMeet();
                }
            }
        } else if (id == R.id.btn_delete_meet) {
            if (meetFlowListener != null) {
                meetFlowListener.deleteMeet();
            }
        } else if (id == R.id.iv_share_link) {
            if (meetFlowListener != null) {
                meetFlowListener.onShareLinkClick(v);
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Left empty so tapping the meeting row itself triggers no item action.
     */
    @Override
    public void onItemClick(View v, int position) {
        //do nothing for meet flow.
    }

    /**
     * A null member clears the name text, so a reused row does not keep the previous creator.
     */
    public void setCreatorName(@Nullable BinderMember member) {
        Log.i(LOG_TAG, "setCreatorName");
        if (member == null) {
            if (actorNameView != null) {
                actorNameView.setText("");
            }
            return;
        }

        if (actorNameView != null) {
            String creator = UserNameUtil.getMemberFullName(member);
            actorNameView.setText(ApplicationDelegate.getString(R.string.by_whom, creator));
        }
    }

    /**
     * Needs recordLayout and mBaseObject. A non-empty list rebuilds one row per recording. An
     * empty list shows a single placeholder row only when forceUpdate is set, the meet has no end
     * time yet and the user can start or join it; in any other case the section is hidden.
     */
    public void setMeetRecord(@NonNull List<BinderResource> recordResources, boolean forceUpdate) {
        if (recordLayout != null && mBaseObject != null) {
            if (!recordResources.isEmpty()) {
                // Clearing first keeps repeated calls from stacking duplicate rows.
                recordsContainer.removeAllViews();
                recordLayout.setVisibility(View.VISIBLE);
                for (final BinderResource resource : recordResources) {
                    // Inflated with no parent, so the item's root layout params from XML are
                    // dropped and the container's defaults apply when it is added.
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_meet_record_item, null);
                    TextView recordTV = (TextView) itemView.findViewById(R.id.tv_record_info);
                    ImageView playButton = itemView.findViewById(R.id.iv_play);
                    playButton.getBackground().setColorFilter(OrgBranding.getInstance().getBrandingColorFilter());
                    ImageView moreButton = itemView.findViewById(R.id.iv_record_more);
                    GroupObject groupObject = MEPCoreManager.getInstance().getGroupManager().getGroupObject();
                    // The more button appears only when the current group object exists and allows
                    // sharing meet recordings.
                    moreButton.setVisibility(groupObject != null && groupObject.canShareMeetRecord() ? View.VISIBLE : View.GONE);
                    recordTV.setText(resource.getName());
                    recordTV.setTextColor(OrgBranding.getInstance().getMeetColor());
                    // The resource rides on the view tag, so the click handler reads it back from
                    // the clicked view instead of capturing it.
                    playButton.setTag(resource);
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (meetFlowListener != null) {
                                meetFlowListener.onPlayRecord(v, (BinderResource) v.getTag());
                            }
                        }
                    });
                    moreButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (meetFlowListener != null) {
                                meetFlowListener.onMoreClick(v, resource.getId());
                            }
                            // After notifying the listener, it also fires the whole row's
                            // long-click handling.
                            MeetFlowViewHolder.this.itemView.performLongClick();
                        }
                    });

                    recordsContainer.addView(itemView);
                }
            } else {
                // For example, an empty list with forceUpdate true, getMeetEndTime of 0 and
                // canStartMeet true gives a placeholder row with play and more hidden. The same
                // input with forceUpdate false hides the section.
                if (forceUpdate && mBaseObject.getMeetEndTime() <= 0 && (BinderUtil.canStartMeet(mBaseObject) || BinderUtil.canJoinMeet(mBaseObject, false))) {
                    recordsContainer.removeAllViews();
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_meet_record_item, null);
                    ImageView playButton = itemView.findViewById(R.id.iv_play);
                    ImageView moreButton = itemView.findViewById(R.id.iv_record_more);
                    playButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                    recordsContainer.addView(itemView);
                    recordLayout.setVisibility(View.VISIBLE);
                } else {
                    recordLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void updateViewsAfterRoleChange(boolean isOwner) {
        super.updateViewsAfterRoleChange(isOwner);
        // Buttons are rebound from the current mBaseObject after the base class has handled the
        // role change.
        refreshActionButtons();
    }

    /**
     * The badge uses the meet's sort start time, not its creation time: "%td" gives a two-digit
     * day such as "05" and "%tb" the short month name in the default locale. These views are used
     * without null checks, so the layout must contain them.
     */
    private void bindCreatedTime(UserBinder userBinder) {
        Log.i(LOG_TAG, "setCreatedTime");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(BinderUtil.getSortMeetStartTime(userBinder));
        dayView.setText(String.format("%td", calendar));
        monthView.setText(String.format("%tb", calendar));
        // Tints the badge background with the organisation's branding color filter.
        dateLayout.getBackground().setColorFilter(OrgBranding.getInstance().getBrandingColorFilter());
    }

    private void bindMeetAgenda(UserBinder userBinder) {
        Log.i(LOG_TAG, "setMeetAgenda");
        String agenda = userBinder.getAgenda();
        // An empty or null agenda sets empty text and hides the whole agenda block;
        // agendaInfoLayout is touched only when agendaView exists.
        if (agendaView != null) {
            agendaView.setText(TextUtils.isEmpty(agenda) ? "" : agenda);
            agendaInfoLayout.setVisibility(TextUtils.isEmpty(agenda) ? View.GONE : View.VISIBLE);
        }
    }

    private void bindMeetLink(UserBinder userBinder) {
        Log.i(LOG_TAG, "setMeetLink");
        // Link row visibility follows the group's showMeetLink setting; without a group manager it
        // is shown.
        GroupManager groupManager = MEPCoreManager.getInstance().getGroupManager();
        if (groupManager != null) {
            urlLinkLayout.setVisibility(groupManager.getGroupObject().showMeetLink() ? View.VISIBLE : View.GONE);
        } else {
            // default visible, if group manager is null.
            urlLinkLayout.setVisibility(View.VISIBLE);
        }

        // The meet is treated as the user's personal room when its session key equals the personal
        // room's session key.
        boolean isPersonalRoom = false;
        UserBinder self = MyProfileInteractorImpl.getInstance().getPersonalRoom();
        if (self != null) {
            isPersonalRoom = StringUtils.equals(self.getSessionKey(), userBinder.getSessionKey());
        }

        if (urlLinkView != null) {
            if (isPersonalRoom) {
                try {
                    // The personal URL is shown URL-decoded as UTF-8; if decoding throws, the
                    // stack trace is printed and the link text keeps its earlier value.
                    String url = java.net.URLDecoder.decode(MyProfileInteractorImpl.getInstance().getOriginalPersonalUrl(), "UTf-8");
                    urlLinkView.setText(url);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                urlLinkView.setText(userBinder.getMeetUrl());
            }
        }

        // The share tag holds the text to share. The personal room gets the raw, undecoded
        // personal URL. A protected meet with a password gets a message holding both the password
        // and the URL. Any other meet gets the plain URL. onShareLinkClick receives the view
        // carrying this tag.
        if (shareLinkView != null) {
            String meetPassword = userBinder.getMeetPassword();
            if (isPersonalRoom) {
                shareLinkView.setTag(MyProfileInteractorImpl.getInstance().getOriginalPersonalUrl());
            } else {
                if (userBinder.isMeetPasswordProtected() &&
                        !TextUtils.isEmpty(meetPassword)) {
                    shareLinkView.setTag(ApplicationDelegate.getString(R.string.I_would_like_to_share_a_meeting_link_with_you, meetPassword, userBinder.getMeetUrl()));
                } else {
                    shareLinkView.setTag(userBinder.getMeetUrl());
                }
            }
            shareLinkView.setOnClickListener(this);
        }
    }

    private void refreshActionButtons() {
        bindActionButtons(mBaseObject);
    }

    /**
     * Returns early if any button or the binder is null. Without write access all three buttons
     * are hidden.
     */
    private void bindActionButtons(UserBinder userBinder) {
        if (actionButton1 == null || actionButton2 == null || deleteMeetButton == null || userBinder == null) {
            return;
        }

        InnerBinder innerBinder = userBinder.getInnerBinder();
        BinderMember existUser = null;
        boolean shouldHideDeleteButton = true;
        final List<BinderMember> memberList = innerBinder.getMembers(true);
        if (memberList != null && !memberList.isEmpty()) {
            for (BinderMember member : memberList) {
                if (member.isMyself()) {
                    existUser = member;
                    break;
                }
            }
        }
        if (mCanWrite) {
            boolean isShowAction1 = false;
            boolean isShowAction2 = false;
            // Re-enabled on each bind because a reused holder may have had Edit disabled earlier.
            actionButton1.setEnabled(true);
            // actionButton2 takes the first role that matches: join, then start, then accept.
            // Accept also turns actionButton1 into Decline.
            if (BinderUtil.canJoinMeet(userBinder, false)) {
                actionButton2.setVisibility(View.VISIBLE);
                actionButton2.setText(R.string.Join_Meet);
                actionButton2.setTag(TYPE_JOIN);
                isShowAction2 = true;
            } else if (BinderUtil.canStartMeet(userBinder)) {
                actionButton2.setVisibility(View.VISIBLE);
                actionButton2.setText(R.string.Start_Meet);
                actionButton2.setTag(TYPE_START);
                isShowAction2 = true;
            } else if (BinderUtil.canAcceptMeetInDetail(userBinder)) {
                actionButton2.setVisibility(View.VISIBLE);
                actionButton2.setText(R.string.Accept);
                actionButton2.setTag(TYPE_ACCEPT);
                actionButton1.setVisibility(View.VISIBLE);
                actionButton1.setText(R.string.Decline);
                actionButton1.setTag(TYPE_DECLINE);
                isShowAction1 = true;
                isShowAction2 = true;
            } else {
                actionButton2.setVisibility(View.GONE);
            }

            // When Decline is not showing, actionButton1 becomes Edit if the meet can be edited
            // regardless of ownership. An owner who cannot edit but has a join or start button
            // sees a disabled Edit, and anyone else sees no button.
            if (!isShowAction1) {
                if (BinderUtil.canEditMeetIgnoreOwner(userBinder)) {
                    actionButton1.setVisibility(View.VISIBLE);
                    actionButton1.setText(R.string.Edit_meet);
                    actionButton1.setTag(TYPE_EDIT);
                    // Only this editable case clears the hide flag, so the delete button can
                    // appear only alongside an enabled Edit.
                    shouldHideDeleteButton = false;
                } else if (userBinder.isOwner() && isShowAction2) {
                    actionButton1.setVisibility(View.VISIBLE);
                    actionButton1.setText(R.string.Edit_meet);
                    actionButton1.setTag(TYPE_EDIT);
                    actionButton1.setEnabled(false);
                } else {
                    actionButton1.setVisibility(View.GONE);
                }
            }
            // Delete also needs canDeleteMeet on mBaseObject; for example, an editable meet that
            // canDeleteMeet rejects still hides it.
            deleteMeetButton.setVisibility(shouldHideDeleteButton
                    || !BinderUtil.canDeleteMeet(mBaseObject) ? View.GONE : View.VISIBLE);
        } else {
            actionButton1.setVisibility(View.GONE);
            actionButton2.setVisibility(View.GONE);
            deleteMeetButton.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty lists return at once. The rebuild is posted to avatarLayout, so it runs later
     * on the UI thread, and the label uses a plural string for the member count.
     */
    private void showParticipantAvatars(final List<BinderMember> members) {
        if (members == null || members.isEmpty()) return;

        avatarLayout.post(new Runnable() {
            @Override
            public void run() {
                if (participantsInfoView != null) {
                    participantsInfoView.setText(ApplicationDelegate.getQuantityString(com.belrazo.common.framework.R.plurals.meet_participants, members.size(), members.size()));
                }
                // Resetting the counter and clearing the layout keeps repeated calls from piling
                // up avatars or offsetting them further.
                avatarCount = 0;
                avatarLayout.removeAllViews();
                int showCount = 0;
                if (members != null) {
                    showCount = members.size();
                    if (showCount > MAX_SHOW_AVATAR_COUNT) {
                        // For example, 7 members give the label "+4" and only the first 3 avatars
                        // are drawn; with 3 or fewer members the label is cleared.
                        avatarCountView.setText(ApplicationDelegate.getString(R.string.plus_x, showCount - MAX_SHOW_AVATAR_COUNT));
                        showCount = MAX_SHOW_AVATAR_COUNT;
                    } else {
                        avatarCountView.setText("");
                    }
                    if (!members.isEmpty()) {
                        for (int i = 0; i < showCount; i++) {
                            if (i < members.size()) {
                                addAvatarToStack(createAvatarView(members.get(i)));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Null or empty input returns without changes, so the previous avatars and click handler stay
     * in place.
     */
    protected void setMeetMembers(List<BinderMember> bindMembers) {
        if (bindMembers == null || bindMembers.isEmpty()) {
            return;
        }
        if (participantsLayout != null) {
            participantsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (meetFlowListener != null) {
                        meetFlowListener.onParticipantCellClick();
                    }
                }
            });
        }

        // Bind avatar group
        showParticipantAvatars(bindMembers);
    }

    /**
     * Team and org members get a fixed team icon; others get the cached avatar path with their
     * initials as fallback. The member is dereferenced for isTeam, so it must be non-null despite
     * the null check on the path.
     */
    private View createAvatarView(final BinderMember member) {
        final MXAvatarImageView avatarImageView = new MXAvatarImageView(mContext);
        String path = member != null ? UserAvatarUtil.getCachedAvatar(member) : null;
        avatarImageView.setBorderWidth(2);
        if (member.isTeam() || member.isOrg()) {
            avatarImageView.setAvatarPictureResource(R.drawable.mx_team_avatar);
        } else {
            avatarImageView.setAvatarPicture(path, UserNameUtil.getInitials(member));
        }
        avatarImageView.showPresence(false);

        return avatarImageView;
    }

    /**
     * Every avatar aligns to the parent's right edge and moves left by avatarCount times 80% of
     * its size. At density 2.0 each is 50 px, with margins of 0, 40 and 80 px, so neighbours
     * overlap by 10 px. Inserting at index avatarCount puts later avatars after earlier ones in
     * child order.
     */
    private void addAvatarToStack(View avatarView) {
        Resources resources = avatarLayout.getContext().getResources();
        float scale = resources.getDisplayMetrics().density;
        final int avatarSizePixel = (int) (AVATAR_SIZE * scale);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(avatarSizePixel,
                avatarSizePixel);

        layoutParams.rightMargin = (int) (avatarCount * AVATAR_SIZE * scale * 0.8);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        avatarView.setLayoutParams(layoutParams);
        avatarLayout.addView(avatarView, avatarCount++);
    }

    /**
     * Callbacks for the row's actions; the holder only forwards taps here and performs no meet
     * operation itself.
     */
    public interface OnMeetFlowListener {
        void startMeet();

        void joinMeet();

        void acceptMeet();

        void declineMeet();

        void editMeet();

        void deleteMeet();

        void onPlayRecord(View v, BinderResource resource);

        void onMoreClick(View v, String resourceId);

        void onParticipantCellClick();

        void onShareLinkClick(View v);
    }
}
