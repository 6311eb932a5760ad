/*
 * Lets a user fill in and schedule a meeting: title, agenda, start and end, time zone, repeat
 * rule, invitees and auto-recording. A ScheduleMeetPresenter is created in onCreate with a start
 * time and bound to this view in onViewCreated. Its updateUI fills mMeetInfo, the draft that the
 * pickers and result handlers edit. timeZoneData is set in applyMeetInfo and read by the pickers
 * and the time formatting, so those depend on updateUI having run. Pressing Schedule copies the
 * form into mMeetInfo, checks the dates and hands everything to the presenter.
 */
package com.belrazo.mepsdk.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.app.IcalFactory;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.calendar.RepeatEndFragment;
import com.belrazo.binder.ui.calendar.RepeatFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.binder.ui.util.ViewUtil;
import com.belrazo.binder.ui.vo.BinderMemberVO;
import com.belrazo.binder.ui.vo.BizGroupMemberVO;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.MeetInfo;
import com.belrazo.binder.ui.vo.RepeatEntity;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.vo.UserContactVO;
import com.belrazo.binder.ui.vo.UserTeamVO;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.invitation.InviteActivity;
import com.belrazo.mepsdk.util.TimeZoneUtil;
import com.belrazo.util.Log;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.parceler.Parcels;

public class ScheduleMeetFragment extends MXFragment implements SimpleBarConfigurationFactory, View.OnClickListener, ScheduleMeetView, InviteMembersHelper.ClickEventListener {
    public static final String TAG = ScheduleMeetFragment.class.getSimpleName();
    public static final int REQUEST_CODE_REPEAT_OPTION = 1001;
    public static final int REQUEST_CODE_REPEAT_END_OPTION = 1002;

    /**
     * Source of the schedule request, read from ARG_SCHEDULE_TYPE. It picks the
     * InviteMembersHelper mode in onCreate. For SCHEDULE_FROM_EXISTING_BOARD it also makes
     * scheduleMeet pass the board and its members.
     */
    public static final int SCHEDULE_FROM_NONE = 0;
    public static final int SCHEDULE_FROM_EXISTING_BOARD = 1;
    public static final int SCHEDULE_FROM_CONTACTS = 2;

    public static final String ARG_SCHEDULE_TYPE = "schedule_type";
    public static final String ARG_SCHEDULE_TIME = "schedule_time";
    public static final String ARG_INPUT_TOPIC = "input_topic";
    public static final String ARG_INVITEES = "invitees";

    @State
    MeetInfo mMeetInfo;

    private ScheduleMeetPresenter presenter;
    private int scheduleType = SCHEDULE_FROM_NONE;

    private EditText meetTitleEdit;
    private EditText agendaEdit;

    private RelativeLayout startTimeLayout;
    private TextView startTimeText;

    private RelativeLayout endTimeLayout;

    private RelativeLayout repeatLayout;
    private RelativeLayout endRepeatLayout;
    private TextView endRepeatText;
    private TextView repeatText;
    private TextView endTimeText;
    private TextView timeZoneText;
    /**
     * Repeat rule shown in the repeat rows. It is replaced by results from RepeatFragment and
     * RepeatEndFragment and by loadRRule, and collectMeetInfo turns it into an RRule. It is not
     * part of the saved state.
     */
    protected RepeatEntity repeatEntity = null;

    protected InviteMembersHelper inviteMembersHelper;
    protected LinearLayout membersLayout;

    /**
     * Invitees shown by inviteMembersHelper, filled from ARG_INVITEES in onCreate. binderMembers
     * holds only the board members among them and is passed on only when scheduling from an
     * existing board.
     */
    protected List<ContactInfo> contactInvitees = new ArrayList<>();
    protected List<BinderMember> binderMembers = new ArrayList<>();

    private SwitchCompat autoRecordSwitch;

    /**
     * Topic handed to updateUI, kept so collectMeetInfo can rebuild the default title when the
     * title field is left empty.
     */
    private String defaultTopic = "";

    /**
     * Zone chosen for the meeting. It stays null until applyMeetInfo runs, and the pickers and
     * setMeetStartTime/setMeetEndTime use it without a null check.
     */
    TimeZoneData timeZoneData = null;

    private void refreshInvitees() {
        inviteMembersHelper.setMemberList(contactInvitees, true);
        presenter.queryPresenceStatus(inviteMembersHelper.getInvitees());
    }

    private String getInputTopic() {
        if (getArguments() == null) return null;
        return getArguments().getString(ARG_INPUT_TOPIC, null);
    }

    /**
     * Rebuilds the board from the UserBinderVO parcel in the arguments. It returns null only when
     * there are no arguments at all.
     */
    private UserBinder getUserBinder() {
        if (getArguments() == null) return null;
        Parcelable p = getArguments().getParcelable("UserBinderVO");
        UserBinderVO userBinderVO = (UserBinderVO) Parcels.unwrap(p);
        return userBinderVO.toUserBinder();
    }

    /**
     * End type 4 is displayed as Never; any other end type shows the repeat end date with an
     * abbreviated month and the year.
     */
    private void updateEndRepeatText() {
        if (repeatEntity != null && endRepeatText != null) {
            if (repeatEntity.getEndType() == 4) {
                endRepeatText.setText(getString(R.string.Never));
            } else {
                String day = DateUtils.formatDateTime(getContext(), repeatEntity.getEndDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
                endRepeatText.setText(day);
            }
        }
    }

    /**
     * Frequency type 0 reads Never and hides the end-repeat row. Any other frequency shows its
     * description, reveals the row and refreshes the end text. A null repeatEntity leaves both
     * rows unchanged.
     */
    private void updateRepeatText() {
        if (repeatText == null) return;

        if (repeatEntity != null) {
            String sRepeat = null;
            if (repeatEntity.getFreqType() == 0) {
                sRepeat = getString(R.string.Never);
                if (endRepeatLayout != null) {
                    endRepeatLayout.setVisibility(View.GONE);
                }
            } else {
                sRepeat = BinderUtil.getRepeatMeetFrequencyDescription(repeatEntity);
                if (endRepeatLayout != null) {
                    endRepeatLayout.setVisibility(View.VISIBLE);
                }
                updateEndRepeatText();
            }

            repeatText.setText(sRepeat);
        }
    }

    private void updateTimeZoneText() {
        if (timeZoneData != null && timeZoneText != null) {
            timeZoneText.setText(timeZoneData.getDisplayName());
        }
    }

    /**
     * Only a positive time is stored as ARG_SCHEDULE_TIME. For zero or a negative value the
     * fragment gets no arguments, and onCreate then starts from the current time.
     */
    public static ScheduleMeetFragment newInstance(long scheduleTime) {
        ScheduleMeetFragment fragment = new ScheduleMeetFragment();
        if (scheduleTime > 0) {
            Bundle args = new Bundle();
            args.putLong(ARG_SCHEDULE_TIME, scheduleTime);
            fragment.setArguments(args);
        }
        return fragment;
    }

    protected void setMeetName(String title) {
        Log.i(TAG, "setMeetName");
        if (meetTitleEdit != null) {
            meetTitleEdit.setText(title);
        }
    }

    /**
     * The result comes back in onActivityResult under request code 100, where the returned
     * contacts are added to the helper.
     */
    @Override
    public void clickOnInvite(View v) {
        Intent intent = InviteActivity.getStartIntent(getActivity(), inviteMembersHelper.getInvitees(), true, presenter.isPrivateMeetingEnabled());
        startActivityForResult(intent, 100);
    }

    /**
     * Opens a date picker seeded with the current end date in the meeting's zone. The earliest
     * selectable day is the start date's day. The calendar given to EndDateSetListener is the one
     * the date and time callbacks keep editing.
     */
    public void endTimeClicked() {
        final Calendar calendar = Calendar.getInstance(timeZoneData.getTimeZone());
        calendar.setTime(mMeetInfo.getEndDate());
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new EndDateSetListener(this, calendar), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Calendar minCalendar = Calendar.getInstance(timeZoneData.getTimeZone());
        minCalendar.setTimeInMillis(mMeetInfo.getStartDate().getTime());
        datePickerDialog.setMinDate(minCalendar);
        datePickerDialog.setAccentColor(OrgBranding.getInstance().getBrandingColor());
        datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isTablet) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBar) {
                actionBar.setTitle(R.string.Meet);
                actionBar.showLeftButtonAsNormal(R.string.Cancel);
                actionBar.showRightButtonAsBold(R.string.Schedule);
            }
        };
    }

    /**
     * Returns the ARG_INPUT_TOPIC argument when it is non-empty, otherwise the given topic
     * formatted into the R.string._Meet pattern.
     */
    public String getTopic(String topic) {
        String inputTopic = getInputTopic();
        if (TextUtils.isEmpty(inputTopic)) {
            // No topic was passed in, so build the default one
            return getDefaultTopic(topic);
        } else {
            return inputTopic;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (resultCode == Activity.RESULT_OK) {
                        ArrayList<ContactInfo> contacts = data.getParcelableArrayListExtra("contacts");
                        if (contacts != null) {
                            inviteMembersHelper.addMemberList(contacts);
                            presenter.queryPresenceStatus(inviteMembersHelper.getInvitees());
                        }
                    }
                    break;
                case REQUEST_CODE_REPEAT_OPTION:
                    // Both repeat screens return a whole RepeatEntity under its simple class name,
                    // which replaces the current rule rather than being merged into it.
                    repeatEntity = (RepeatEntity) Parcels.unwrap(data.getExtras().getParcelable(RepeatEntity.class.getSimpleName()));
                    updateRepeatText();
                    break;
                case REQUEST_CODE_REPEAT_END_OPTION:
                    repeatEntity = (RepeatEntity) Parcels.unwrap(data.getExtras().getParcelable(RepeatEntity.class.getSimpleName()));
                    updateEndRepeatText();
                    break;
                case 301:
                    // A new zone changes only the zone name on the draft. The start and end
                    // instants stay the same and are reformatted below in the new zone.
                    timeZoneData = (TimeZoneData) data.getExtras().getSerializable("data");
                    mMeetInfo.setTimeZone(timeZoneData.getName());
                    updateTimeZoneText();
                    setMeetStartTime(mMeetInfo.getStartDate().getTime());
                    setMeetEndTime(mMeetInfo.getEndDate().getTime());
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The action bar's left (Cancel) and right (Schedule) buttons are routed through this same
        // handler as the form rows.
        if (R.id.btn_left_text == id) {
            onClose();
        } else if (R.id.btn_right_text == id) {
            scheduleMeet();
        } else if (R.id.layout_start_time == id) {
            startTimeClicked();
        } else if (R.id.layout_end_time == id) {
            endTimeClicked();
        } else if (R.id.layout_repeat == id) {
            Bundle arg = new Bundle();
            // The current rule is wrapped and passed to the repeat screen, and its answer comes
            // back under REQUEST_CODE_REPEAT_OPTION.
            Parcelable parcelable = Parcels.wrap(repeatEntity);
            arg.putParcelable(RepeatEntity.class.getSimpleName(), parcelable);
            UIDevice.showAdaptiveUIForResult(getActivity(), this, REQUEST_CODE_REPEAT_OPTION, Navigator.getActivity(8), RepeatFragment.class.getName(), arg);
        } else if (R.id.layout_end_repeat == id) {
            Bundle arg = new Bundle();
            Parcelable parcelable = Parcels.wrap(repeatEntity);
            arg.putParcelable(RepeatEntity.class.getSimpleName(), parcelable);
            // The end-repeat screen also receives the start time in milliseconds.
            arg.putLong("extra_schedule_meet_start_time", mMeetInfo.getStartDate().getTime());
            UIDevice.showAdaptiveUIForResult(getActivity(), this, REQUEST_CODE_REPEAT_END_OPTION, Navigator.getActivity(8), RepeatEndFragment.class.getName(), arg);
        } else if (R.id.layout_time_zone == id) {
            // A fast second tap is ignored so the time zone screen is not started twice.
            if (ViewUtil.isFastDoubleClick()) {
                return;
            }

            Intent intent = new Intent(getActivity(), TimeZoneActivity.class);
            intent.putExtra("startTime", mMeetInfo.getStartDate().getTime());
            startActivityForResult(intent, 301);
        }
    }

    @Override
    public void onClose() {
        AndroidUtils.hideSoftKeyboard(getActivity(), meetTitleEdit);
        getActivity().finish();
    }

    @Override
    public void notifyAttendeeItemsAdded(List<ContactInfo> attendeeInfos) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Default rule used until a repeat screen result or loadRRule replaces it.
        repeatEntity = new RepeatEntity(0, 4);
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            scheduleType = getArguments().getInt(ARG_SCHEDULE_TYPE);
        }
        // For example, a schedule time one hour ago, or no argument at all, gives startTime = now,
        // while a time tomorrow is kept as is.
        long startTime = 0, now = System.currentTimeMillis();
        if (getArguments() != null && getArguments().containsKey(ARG_SCHEDULE_TIME)) {
            startTime = getArguments().getLong(ARG_SCHEDULE_TIME);
        }
        // make sure that startTime is not earlier than the current time.
        startTime = (startTime == 0 || startTime < now) ? now : startTime;
        presenter = new ScheduleMeetPresenterImpl();
        presenter.initialize(startTime);

        // Restores mMeetInfo after the presenter is created, so a draft saved in
        // onSaveInstanceState survives recreation and applyMeetInfo keeps it.
        Icepick.restoreInstanceState(this, savedInstanceState);

        if (scheduleType == SCHEDULE_FROM_NONE) {
            inviteMembersHelper = new InviteMembersHelper(getActivity(), 1, false, this);
        } else {
            inviteMembersHelper = new InviteMembersHelper(getActivity(), 3, false, this);
            // Other schedule types read preset invitees from ARG_INVITEES. Each known VO kind is
            // turned into its entity by object id and item id, and unknown kinds are skipped.
            ArrayList<Parcelable> paramsInvitees = Parcels.unwrap(getArguments().getParcelable(ARG_INVITEES));
            if (paramsInvitees != null) {
                for (Object member : paramsInvitees) {
                    if (member instanceof UserContactVO) {
                        UserContact userContact = new UserContact();
                        UserContactVO vo = (UserContactVO) member;
                        userContact.setObjectId(vo.getObjectId());
                        userContact.setId(vo.getItemId());
                        contactInvitees.add(new ContactInfo(userContact));
                    } else if (member instanceof BinderMemberVO) {
                        BinderMember binderMember = new BinderMember();
                        BinderMemberVO vo = (BinderMemberVO) member;
                        binderMember.setObjectId(vo.getObjectId());
                        binderMember.setId(vo.getItemId());
                        // A board member is kept only if it is a team or not the current user, and
                        // it is not disabled. Kept members go into both binderMembers and
                        // contactInvitees.
                        if (binderMember.isTeam() || !binderMember.isMyself()) {
                            if (!binderMember.isDisabled()) {
                                binderMembers.add(binderMember);
                                contactInvitees.add(new ContactInfo(binderMember));
                            }
                            continue;
                        }
                    } else if (member instanceof UserTeamVO) {
                        UserTeam userTeam = new UserTeam();
                        UserTeamVO vo = (UserTeamVO) member;
                        userTeam.setObjectId(vo.getObjectId());
                        userTeam.setId(vo.getItemId());
                        contactInvitees.add(new ContactInfo(userTeam));
                    } else if (member instanceof BizGroupMemberVO) {
                        BizGroupMember bizGroupMember = new BizGroupMember();
                        BizGroupMemberVO vo = (BizGroupMemberVO) member;
                        bizGroupMember.setObjectId(vo.getObjectId());
                        bizGroupMember.setId(vo.getItemId());
                        contactInvitees.add(new ContactInfo(bizGroupMember));
                    }
                }
            }
        }
        inviteMembersHelper.setItemInfoVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.mep_fragment_schedule_meet, container, false);
        return mRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onScheduleFailed(int errorCode, String errorMsg) {
        if (!UserCapUtil.checkMeetLimitationErrorCode(errorCode)) {
            UIDevice.showToastMessage(ApplicationDelegate.getContext(), errorMsg);
        }
    }

    @Override
    public void onScheduleSuccess() {
        UIDevice.showToastMessage(ApplicationDelegate.getContext(), ApplicationDelegate.getString(R.string.Schedule_Meet_successfully));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        meetTitleEdit = (EditText) view.findViewById(R.id.et_meet_title);
        agendaEdit = (EditText) view.findViewById(R.id.et_meet_agenda);
        agendaEdit.setHint(getString(R.string.Agenda));
        startTimeLayout = (RelativeLayout) view.findViewById(R.id.layout_start_time);
        startTimeLayout.setOnClickListener(this);
        startTimeText = (TextView) view.findViewById(R.id.tv_start_time);
        endTimeLayout = (RelativeLayout) view.findViewById(R.id.layout_end_time);
        endTimeLayout.setOnClickListener(this);
        endTimeText = (TextView) view.findViewById(R.id.tv_end_time);
        repeatLayout = (RelativeLayout) view.findViewById(R.id.layout_repeat);
        repeatLayout.setOnClickListener(this);
        repeatText = (TextView) view.findViewById(R.id.tv_repeat);
        endRepeatLayout = (RelativeLayout) view.findViewById(R.id.layout_end_repeat);
        endRepeatLayout.setOnClickListener(this);
        endRepeatText = (TextView) view.findViewById(R.id.tv_end_repeat);
        membersLayout = (LinearLayout) view.findViewById(R.id.layout_members);
        // Binds the helper to the members layout, where refreshInvitees later places the invitee
        // list.
        inviteMembersHelper.setRootView(membersLayout);

        autoRecordSwitch = (SwitchCompat) view.findViewById(R.id.switch_auto_record);

        View recordView = view.findViewById(R.id.layout_record);
        // The recording row is shown only when the presenter allows setting recording.
        // collectMeetInfo still reads autoRecordSwitch either way.
        recordView.setVisibility(presenter.canSetRecord() ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.layout_time_zone).setOnClickListener(this);
        timeZoneText = (TextView) view.findViewById(R.id.tv_timezone);

        // The presenter is attached last, after every view field is bound.
        if (presenter != null) {
            presenter.onViewCreate(this);
        }
    }

    /**
     * The earliest selectable day is today in the meeting's zone. StartDateSetListener further
     * limits the time when today is picked.
     */
    public void startTimeClicked() {
        final Calendar today = Calendar.getInstance(timeZoneData.getTimeZone());
        final Calendar calendar = Calendar.getInstance(timeZoneData.getTimeZone());
        calendar.setTime(mMeetInfo.getStartDate());
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new StartDateSetListener(this, calendar), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setMinDate(today);
        datePickerDialog.setAccentColor(OrgBranding.getInstance().getBrandingColor());
        datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void updatePresenceStatus(List<ContactInfo> users) {
        // Redraws the invitee list only when at least one user came back; null or empty lists are
        // ignored.
        if (users != null && users.size() > 0) {
            if (inviteMembersHelper != null) {
                inviteMembersHelper.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void updateUI(MeetInfo meetInfo, String topic) {
        applyMeetInfo(meetInfo, topic);
    }

    /**
     * The presenter's meetInfo is used only to build a new draft. A draft already in mMeetInfo,
     * such as one restored by Icepick, keeps its topic, dates and zone. A new draft has
     * add-to-calendar on and the device's default zone id.
     */
    private void applyMeetInfo(MeetInfo meetInfo, String topic) {
        refreshInvitees();

        if (mMeetInfo == null) {
            mMeetInfo = new MeetInfo();
            mMeetInfo.setTopic(getTopic(topic));
            mMeetInfo.setStartDate(meetInfo.getStartDate());
            mMeetInfo.setEndDate(meetInfo.getEndDate());
            mMeetInfo.setAddToCalendarEnabled(true);
            mMeetInfo.setTimeZone(TimeZoneUtil.getDefaultTimezoneId());
        }

        // timeZoneData must be set before the setMeet*Time calls below, which format in this zone.
        timeZoneData = TimeZoneUtil.getTimeZoneDataByID(mMeetInfo.getTimeZone());

        setMeetName(mMeetInfo.getTopic());
        setMeetAgenda(mMeetInfo.getAgenda());
        setMeetStartTime(mMeetInfo.getStartDate().getTime());
        setMeetEndTime(mMeetInfo.getEndDate().getTime());
        // The repeat rule is read from the draft only when the recurring-meet flag is on;
        // otherwise the default rule stays.
        if (Flaggr.getInstance().isEnabled(R.bool.enable_recurring_meet)) {
            loadRRule(mMeetInfo);
        }

        this.defaultTopic = topic;
        updateTimeZoneText();
    }

    private String getDefaultTopic(String topic) {
        return ApplicationDelegate.getString(R.string._Meet, topic);
    }

    /**
     * Formats the instant using both the device's default zone and the meeting zone. It does
     * nothing until the view has been created.
     */
    protected void setMeetStartTime(long startTime) {
        Log.i(TAG, "setMeetStartTimes");
        if (startTimeText != null) {
            startTimeText.setText(TimeZoneUtil.formatDateTimeByTimeZone(getActivity(), startTime, TimeZone.getDefault(), timeZoneData.getTimeZone()));
        }
    }

    /**
     * Copies the form into mMeetInfo first, so the checks see the latest values. A failed check
     * only logs and returns, with no message to the user, and the form stays as it is.
     */
    private void scheduleMeet() {
        UIDevice.hideSoftKeyboard(getActivity());

        collectMeetInfo();

        Date startDate = mMeetInfo.getStartDate();
        Date endDate = mMeetInfo.getEndDate();
        // the end date must not be before the start date
        if (endDate.before(startDate)) {
            Log.w(TAG, "Schedule meet end date is before start date.");
            return;
        }

        // A rule with no end date skips this check.
        if (repeatEntity != null && repeatEntity.getEndDate() != null) {
            if (repeatEntity.getEndDate().before(startDate)) {
                // the repeat end date must not be before the start date
                Log.w(TAG, "Schedule meet end repeat date is before start date.");
                return;
            }
        }

        if (presenter != null) {
            List<ContactInfo> invitees = null;
            if (inviteMembersHelper != null) invitees = inviteMembersHelper.getInvitees();
            boolean addToCal = mMeetInfo.isAddToCalendarEnabled();
            // Only a schedule from an existing board passes the board and its members; all other
            // types send null for both.
            if (scheduleType == SCHEDULE_FROM_EXISTING_BOARD) {
                presenter.schedule(mMeetInfo, invitees, getUserBinder(), binderMembers);
            } else {
                presenter.schedule(mMeetInfo, invitees, null, null);
            }
        }
    }

    protected void setMeetAgenda(String agenda) {
        Log.i(TAG, "setMeetAgenda");
        if (agendaEdit != null) {
            agendaEdit.setText(agenda);
        }
    }

    protected void setMeetEndTime(long endTime) {
        Log.i(TAG, "setMeetEndTimes");
        if (endTimeText != null) {
            endTimeText.setText(TimeZoneUtil.formatDateTimeByTimeZone(getActivity(), endTime, TimeZone.getDefault(), timeZoneData.getTimeZone()));
        }
    }

    /**
     * Copies the title, agenda, repeat rule and recording choice into mMeetInfo. An empty title
     * falls back to getTopic(defaultTopic). For example, with no input topic, the _Meet pattern is
     * filled with the topic that updateUI received.
     */
    protected void collectMeetInfo() {
        if (null == mMeetInfo) {
            Log.w(TAG, "doneButtonPressed(), <mMeetInfo> cannot be null!");
            return;
        }

        String meetName = meetTitleEdit.getText().toString();
        if (TextUtils.isEmpty(meetName)) {
            meetName = getTopic(defaultTopic);
        }
        mMeetInfo.setTopic(meetName);
        mMeetInfo.setAgenda(agendaEdit.getText().toString());

        IcalFactory icalFactory = ApplicationDelegate.getInstance().getIcalFactory();
        if (icalFactory != null) {
            // Without an ical factory, the draft keeps whatever RRule it already had.
            mMeetInfo.setRRule(icalFactory.getProvider().toRRule(repeatEntity));
        }

        // The ACL setting overrides the switch: when it returns true, recording is enabled
        // whatever the switch shows.
        boolean isAutoRecord = MEPCoreManager.getInstance().getACLManager().autoRecordMeet() ||
                autoRecordSwitch.isChecked();
        mMeetInfo.setAutoRecordingEnabled(isAutoRecord);
    }

    /**
     * The null check is on the argument, but the rule is parsed from the fragment's mMeetInfo.
     * With no ical factory, repeatEntity keeps its value, and the repeat text is refreshed in both
     * cases.
     */
    protected void loadRRule(MeetInfo meetInfo) {
        if (meetInfo == null) return;
        IcalFactory icalFactory = ApplicationDelegate.getInstance().getIcalFactory();
        if (icalFactory != null) {
            repeatEntity = icalFactory.getProvider().fromRRule(mMeetInfo.getRRule());
        }
        updateRepeatText();
    }

    @Override
    public void remove(ContactInfo attendee) {

    }
}
