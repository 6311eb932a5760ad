/*
 * Edits an existing scheduled meet. onCreate builds a UserBinder from the ids in the fragment
 * arguments and hands it to a MeetFlowEditPresenterImpl. The presenter then fills the form through
 * the view callbacks, with updateUI as the main one. Edits to the time, time zone and repeat
 * fields are written into the shared meetInfo and repeatEntity as they happen, and attendee
 * changes build up in addedContacts and removedMembers. On Save, collectMeetInfo copies the rest
 * of the form into meetInfo and the presenter receives it with the attendee changes; recurring
 * meets first need a confirmation dialog. updateUI must run before any time, repeat-end or
 * time-zone click is handled, because those handlers read meetInfo and timeZoneData.
 */
package com.belrazo.mepsdk.flow.meet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.app.IcalFactory;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.widget.BrandingSwitch;
import com.belrazo.binder.ui.calendar.RepeatEndFragment;
import com.belrazo.binder.ui.calendar.RepeatFragment;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.CalendarUtils;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.ViewUtil;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.MeetInfo;
import com.belrazo.binder.ui.vo.RepeatEntity;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.calendar.InviteMembersHelper;
import com.belrazo.mepsdk.calendar.TimeZoneActivity;
import com.belrazo.mepsdk.calendar.TimeZoneData;
import com.belrazo.mepsdk.invitation.InviteActivity;
import com.belrazo.mepsdk.util.TimeZoneUtil;
import com.belrazo.util.Log;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.parceler.Parcels;

public class MeetFlowEditFragment extends MvpFragment<MeetFlowEditPresenter> implements
                                                                            View.OnClickListener,
                                                                            SimpleBarConfigurationFactory,
                                                                            InviteMembersHelper.ClickEventListener,
                                                                            MeetFlowEditView {
    public static final String TAG = MeetFlowEditFragment.class.getSimpleName();

    private EditText titleEdit;

    private EditText agendaEdit;

    private RelativeLayout startTimeLayout;

    private TextView startTimeText;

    private RelativeLayout endTimeLayout;

    private TextView endTimeText;

    private RelativeLayout repeatLayout;

    private TextView repeatText;

    private RelativeLayout endRepeatLayout;

    private TextView endRepeatText;

    private ConstraintLayout deleteLayout;

    private TextView deleteText;

    private BrandingSwitch addToCalendarSwitch;

    private BrandingSwitch autoRecordSwitch;

    protected LinearLayout membersLayout;

    /**
     * Repeat rule as currently edited. It stays null until loadRepeatRule or a repeat-screen
     * result sets it. It is passed to both repeat screens and turned into an RRule string in
     * collectMeetInfo.
     */
    protected RepeatEntity repeatEntity = null;

    /**
     * Holds only the id and object id copied from the arguments in onCreate. The presenter and the
     * invite helper receive this same instance.
     */
    private UserBinder userBinder;

    private ActionBarView actionBar;

    protected InviteMembersHelper inviteMembersHelper;

    /**
     * Contacts added from the invite screen during this edit. If one of them is removed again
     * before saving, remove drops it from this list instead of recording it in removedMembers.
     */
    private List<ContactInfo> addedContacts = new ArrayList<>();

    /**
     * Existing members removed in this edit that were not added in the same session. They go to
     * the presenter in submitMeetInfo.
     */
    private List<BinderMember> removedMembers = new ArrayList<>();

    /**
     * Records whether a device calendar event with this meet's location url existed when the form
     * loaded. onDonePressed and updateEvent compare it with the switch to decide whether the
     * calendar needs changing.
     */
    private boolean wasAddedToCalendar;
    private RelativeLayout timeZoneLayout;
    private TextView timeZoneText;
    /**
     * Zone in which times are shown and picked. updateUI sets it from meetInfo's zone id, and the
     * time-zone screen result (request code 301) replaces it.
     */
    TimeZoneData timeZoneData = null;

    public static final String scheme = "belrazo";

    public static final int REQUEST_CODE_REPEAT_OPTION = 1001;
    public static final int REQUEST_CODE_REPEAT_END_OPTION = 1002;

    /**
     * Working copy of the meet. The first updateUI call creates it, and the pickers and
     * collectMeetInfo change it afterwards; while it is null the form counts as not yet loaded.
     */
    MeetInfo meetInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration is paired with the unregister in onDestroy, so the bus holds this
        // fragment only while it exists.
        BusProvider.getInstance().register(this);
        if (super.getArguments() != null) {
            // The arguments must carry a "UserBinderVO" parcel. Only its item id and object id
            // reach the UserBinder used everywhere else.
            UserBinderVO ub = (UserBinderVO) Parcels.unwrap(super.getArguments().getParcelable("UserBinderVO"));
            userBinder = new UserBinder();
            userBinder.setId(ub.getItemId());
            userBinder.setObjectId(ub.getObjectId());
        }

        // The presenter is created before the view exists, because onViewCreated asks it
        // canSetRecord before attaching it.
        mPresenter = new MeetFlowEditPresenterImpl();
        mPresenter.initialize(userBinder);
        // The invite helper shares the same userBinder and calls back into this fragment for
        // invite and remove events.
        inviteMembersHelper = new InviteMembersHelper(getActivity(), userBinder, 2, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meet_flow_edit, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        titleEdit = (EditText) root.findViewById(R.id.et_meet_title);
        agendaEdit = (EditText) root.findViewById(R.id.et_meet_agenda);
        startTimeLayout = (RelativeLayout) root.findViewById(R.id.layout_start_time);
        startTimeLayout.setOnClickListener(this);
        startTimeText = (TextView) root.findViewById(R.id.tv_start_time);
        endTimeLayout = (RelativeLayout) root.findViewById(R.id.layout_end_time);
        endTimeLayout.setOnClickListener(this);
        endTimeText = (TextView) root.findViewById(R.id.tv_end_time);
        repeatLayout = (RelativeLayout) root.findViewById(R.id.layout_repeat);
        repeatLayout.setOnClickListener(this);
        repeatText = (TextView) root.findViewById(R.id.tv_repeat);
        endRepeatLayout = (RelativeLayout) root.findViewById(R.id.layout_end_repeat);
        endRepeatLayout.setOnClickListener(this);
        endRepeatText = (TextView) root.findViewById(R.id.tv_end_repeat);
        deleteLayout = (ConstraintLayout) root.findViewById(R.id.layout_delete);
        deleteText = (TextView) root.findViewById(R.id.tv_delete);
        deleteText.setOnClickListener(this);
        addToCalendarSwitch = (BrandingSwitch) root.findViewById(R.id.switch_add_to_calendar);
        autoRecordSwitch = (BrandingSwitch) root.findViewById(R.id.switch_auto_record);
        // The recording row is shown or hidden once, at view creation, from the presenter's
        // permission.
        root.findViewById(R.id.layout_record).setVisibility(mPresenter.canSetRecord() ? View.VISIBLE : View.GONE);
        membersLayout = (LinearLayout) root.findViewById(R.id.layout_members);
        inviteMembersHelper.setRootView(membersLayout);
        // Starts with an empty, editable member list; showAttendeeList replaces it once the
        // attendees arrive.
        inviteMembersHelper.setMemberList(null, true);
        timeZoneLayout = (RelativeLayout) root.findViewById(R.id.layout_time_zone);
        timeZoneLayout.setOnClickListener(this);
        timeZoneText = (TextView) root.findViewById(R.id.tv_timezone);
        if (mPresenter != null) {
            // The presenter is attached only after every view above is bound, so any view callback
            // it makes finds these fields already set.
            mPresenter.onViewCreate(this);
        }
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isNested) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBarView) {
                // The bar is stored so updateActionBar, which updateUI also calls, can relabel it
                // after write access is known.
                actionBar = actionBarView;
                updateActionBar();
            }
        };
    }

    /**
     * Users who may write and may edit the meet get Cancel and Save; everyone else gets a single
     * Close on the right. onClick tells Close from Save by that label. With no presenter, write
     * access defaults to true.
     */
    private void updateActionBar() {
        if (actionBar == null) {
            return;
        }
        boolean canWrite = mPresenter != null ? mPresenter.canWrite() : true;
        if (canWrite && BinderUtil.canEditMeetIgnoreOwner(userBinder)) {
            actionBar.showLeftButtonAsNormal(R.string.Cancel);
            actionBar.showRightButtonAsNormal(R.string.Save);
        } else {
            actionBar.showRightButtonAsNormal(R.string.Close);
        }
        actionBar.setTitle(getString(R.string.Edit_meet));
    }


    /**
     * Save flow. Validate the repeat end, copy the form into meetInfo, skip the server when
     * nothing changed, and ask for confirmation on recurring meets before submitMeetInfo. Users
     * without write access only see an alert that names the original binder.
     */
    private void onDonePressed() {
        UIDevice.hideSoftKeyboard(getActivity());

        if (mPresenter == null) {
            return;
        }
        if (mPresenter.canWrite()) {
            // A repeat end date earlier than the meet start blocks the save. Only a log warning is
            // written, and the form stays open with no message to the user.
            if (repeatEntity != null && repeatEntity.getEndDate() != null &&
                    repeatEntity.getEndDate().before(meetInfo.getStartDate())) {
                Log.w(TAG, "Schedule meet end repeat date is before start date.");
                return;
            }
            collectMeetInfo();
            // No field or attendee changed, so at most the calendar switch needs syncing. For
            // example, if the event existed and the switch is now off, updateEvent deletes it. The
            // form then closes without calling updateMeetInfo.
            if (!mPresenter.isMeetInfoChanged(meetInfo) && addedContacts.isEmpty() && removedMembers.isEmpty()) {
                if (wasAddedToCalendar != meetInfo.isAddToCalendarEnabled()) {
                    updateEvent(meetInfo, false);
                }
                onClose();
                return;
            }

            // Recurring meets wait for the confirm dialog; its positive button reaches
            // submitMeetInfo through onClickPositive.
            if (userBinder.isRecurringMeet()) {
                showRecurringUpdateDialog("update_recurring_meet_confirm_dlg");
            } else {
                submitMeetInfo();
            }
        } else {
            MXAlertDialog.showAlert(getActivity(),
                    getString(R.string.You_do_not_have_required_privileges_to_change_copy_or_share_the_binder, mPresenter.getOriginalBinderName()), null);
        }
    }

    /**
     * Sends meetInfo, the helper's current invitees and both attendee-change lists. Does nothing
     * if the presenter, meetInfo or the helper is null.
     */
    private void submitMeetInfo() {
        if (mPresenter != null && meetInfo != null && inviteMembersHelper != null) {
            mPresenter.updateMeetInfo(meetInfo, inviteMembersHelper.getInvitees(), addedContacts, removedMembers);
        }
    }

    @Override
    public void onClose() {
        UIDevice.destroyAdaptiveUI(getActivity());
    }

    private void onDeleteClicked() {
        // A meet that has started but not ended cannot be deleted; the user only sees a toast.
        if (userBinder.isMeetStarted() && !userBinder.isMeetEnded()) {
            //Show message of meet in progress.
            showMeetInProgressToast();
            return;
        }

        showDeleteMeetAlertDialog();
    }

    @Override
    public void onClick(View v) {
        // One handler serves the action bar buttons, the form rows registered in onViewCreated and
        // the dialog buttons.
        int id = v.getId();
        if (id == R.id.btn_right_text) {
            // The right button is both Save and Close. Only an exact match with the Close string
            // closes; any other label runs the save flow.
            boolean isClose = false;
            if (v instanceof TextView) {
                final String rightButtonText = ((TextView) v).getText().toString();
                if (TextUtils.equals(rightButtonText, getResources().getString(R.string.Close))) {
                    isClose = true;
                }
            }
            if (isClose) {
                onClose();
            } else {
                onDonePressed();
            }
        } else if (R.id.btn_left_text == id) {
            onClose();
        } else if (R.id.layout_start_time == id) {
            startTimeClicked();
        } else if (R.id.layout_end_time == id) {
            endTimeClicked();
        } else if (R.id.layout_repeat == id) {
            // The repeat screen gets the current repeatEntity, which may be null, and returns a
            // replacement under REQUEST_CODE_REPEAT_OPTION.
            Bundle bundle = new Bundle();
            bundle.putParcelable("RepeatEntity", Parcels.wrap(repeatEntity));
            UIDevice.showAdaptiveUIForResult(getActivity(), this,
                    REQUEST_CODE_REPEAT_OPTION, Navigator.getActivity(8), RepeatFragment.class.getName(), bundle);
        } else if (R.id.layout_end_repeat == id) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("RepeatEntity", Parcels.wrap(repeatEntity));
            // The repeat-end screen also receives the meet start as epoch milliseconds. Its result
            // replaces repeatEntity under REQUEST_CODE_REPEAT_END_OPTION.
            bundle.putLong("extra_schedule_meet_start_time", meetInfo.getStartDate().getTime());
            UIDevice.showAdaptiveUIForResult(getActivity(), this,
                    REQUEST_CODE_REPEAT_END_OPTION, Navigator.getActivity(8), RepeatEndFragment.class.getName(), bundle);
        } else if (R.id.tv_delete == id) {
            onDeleteClicked();
        } else if (R.id.layout_time_zone == id) {
            if (ViewUtil.isFastDoubleClick())
                return;
            // Passes the current start instant; the selected zone comes back in onActivityResult
            // under request code 301.
            Intent intent = new Intent(getActivity(), TimeZoneActivity.class);
            intent.putExtra("startTime", meetInfo.getStartDate().getTime());
            startActivityForResult(intent, 301);
        }
    }

    /**
     * Formats the stored instant for timeZoneData's zone, also passing the device default zone to
     * the formatter. timeZoneData must already be set.
     */
    private void setStartTimeText(long timeInMillis) {
        Log.i(TAG, "setMeetStartTimes");
        if (startTimeText != null) {
            String dateTimeText = TimeZoneUtil.formatDateTimeByTimeZone(getActivity(), timeInMillis, TimeZone.getDefault(), timeZoneData.getTimeZone());
            startTimeText.setText(dateTimeText);
        }
    }

    private void setEndTimeText(long timeInMillis) {
        Log.i(TAG, "setMeetEndTimes");
        if (endTimeText != null) {
            String dateTimeText = TimeZoneUtil.formatDateTimeByTimeZone(getActivity(), timeInMillis, TimeZone.getDefault(), timeZoneData.getTimeZone());
            endTimeText.setText(dateTimeText);
        }
    }

    /**
     * End type 4 shows Never. Any other end type shows the end date as abbreviated month, day and
     * year, so those types need a non-null end date.
     */
    private void updateEndRepeatText() {
        if (repeatEntity != null && endRepeatText != null) {
            if (repeatEntity.getEndType() == 4) {
                endRepeatText.setText(getString(R.string.Never));
            } else {
                endRepeatText.setText(DateUtils.formatDateTime(getContext(), repeatEntity.getEndDate().getTime(),
                        DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
            }
        }
    }

    /**
     * Frequency 0 shows Never and hides the end-repeat row. Any other frequency shows its
     * description, reveals the row and refreshes its text. A null repeatEntity leaves the row as
     * it is.
     */
    private void updateRepeatText() {
        if (repeatText == null) {
            return;
        }
        if (repeatEntity != null) {
            String repeatValue = "";
            if (repeatEntity.getFreqType() == 0) {
                repeatValue = getString(R.string.Never);
                if (endRepeatLayout != null) {
                    endRepeatLayout.setVisibility(View.GONE);
                }
            } else {
                repeatValue = BinderUtil.getRepeatMeetFrequencyDescription(repeatEntity);
                if (endRepeatLayout != null) {
                    endRepeatLayout.setVisibility(View.VISIBLE);
                }
                updateEndRepeatText();
            }
            repeatText.setText(repeatValue);
        }
    }

    /**
     * First step of a two-step pick. The date dialog opens on the current start, in the meet's
     * zone, and cannot go before today in that zone. The chosen date and the later chosen time are
     * written into the same Calendar, previousEditCal.
     */
    public void startTimeClicked() {
        Calendar calendar = Calendar.getInstance(timeZoneData.getTimeZone());

        Calendar previousEditCal = Calendar.getInstance(timeZoneData.getTimeZone());
        previousEditCal.setTime(meetInfo.getStartDate());
        final StartTimeDateListener startTimeListener = new StartTimeDateListener(previousEditCal);
        DatePickerDialog fromDatePickerDialog = DatePickerDialog.newInstance(
                startTimeListener,
                previousEditCal.get(Calendar.YEAR),
                previousEditCal.get(Calendar.MONTH),
                previousEditCal.get(Calendar.DAY_OF_MONTH)
        );
        fromDatePickerDialog.setMinDate(calendar);
        fromDatePickerDialog.setAccentColor(OrgBranding.getInstance().getBrandingColor());
        fromDatePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    private void setMeetTitle(String title) {
        Log.i(TAG, "setMeetName");
        if (titleEdit != null) {
            titleEdit.setText(title);
        }

    }

    /**
     * A null zone name is ignored, so the previous text stays.
     */
    private void setTimeZoneText(String timeZone) {
        if (timeZone == null) {
            return;
        }
        timeZoneText.setText(timeZone);
    }

    private void setAgenda(String agenda) {
        Log.i(TAG, "setMeetAgenda");
        if (agendaEdit != null) {
            agendaEdit.setText(agenda);
        }
    }

    private void setAddToCalendarState(UserBinder userBinder) {
        if (userBinder != null) {
            if (addToCalendarSwitch != null) {
                String url = String.format("%s://?action=meetlist&boardid=%s", scheme, userBinder.getBinderId());
                long id = CalendarUtils.getEventIDByLocation(ApplicationDelegate.getContext(), url);
                wasAddedToCalendar = id != -1;
                addToCalendarSwitch.setChecked(wasAddedToCalendar);
            }
        } else {
            if (addToCalendarSwitch != null) {
                addToCalendarSwitch.setChecked(false);
            }
        }

    }

    public void setAutoRecordingState(boolean isOn) {
        if (autoRecordSwitch != null) {
            autoRecordSwitch.setChecked(isOn);
        }
    }

    @Override
    public void updateUI(UserBinder userBinder, boolean autoRecord) {
        // The presenter can call this more than once. Only the first call, while meetInfo is null,
        // seeds meetInfo, title, agenda and repeat rule; later calls refresh the displays from
        // meetInfo, so user edits survive.
        if (userBinder == null) {
            return;
        }

        updateActionBar();
        final boolean firstLoad = meetInfo == null;
        if (firstLoad) {
            meetInfo = new MeetInfo();
            long startTime;
            long endTime;
            // Meets that have started or are still in the future use the scheduled start and end.
            // Any other meet uses the getMeetReal start and end times.
            if (userBinder.isMeetStarted() || BinderUtil.isFutureMeet(userBinder)) {
                startTime = BinderUtil.getMeetStartTime(userBinder);
                endTime = BinderUtil.getMeetEndTime(userBinder);
            } else {
                startTime = BinderUtil.getMeetRealStartTime(userBinder);
                endTime = BinderUtil.getMeetRealEndTime(userBinder);
            }
            meetInfo.setTopic(userBinder.getName());
            meetInfo.setStartDate(new Date(startTime));
            meetInfo.setEndDate(new Date(endTime));
            meetInfo.setAgenda(userBinder.getAgenda());
            meetInfo.setRRule(userBinder.getRRule());
            // Only the owner's stored zone is used, after normalising it. An empty result falls
            // back to the device default id, and non-owners always get the device default.
            if (userBinder.getOwner().isMyself()) {
                String timeZoneId = TimeZoneUtil.convertTimezoneIdWhichInFileList(userBinder.getTimezone());
                if (TextUtils.isEmpty(timeZoneId)) {
                    timeZoneId = TimeZoneUtil.getDefaultTimezoneId();
                }
                meetInfo.setTimeZone(timeZoneId);
            } else {
                meetInfo.setTimeZone(TimeZoneUtil.getDefaultTimezoneId());
            }
        }
        // Recomputed on every call from meetInfo's zone id. The time-zone result updates that id
        // too, so a picked zone is kept on later calls.
        timeZoneData = TimeZoneUtil.getTimeZoneDataByID(meetInfo.getTimeZone());
        if (firstLoad) {
            setMeetTitle(meetInfo.getTopic());
            setAgenda(meetInfo.getAgenda());
        }
        setStartTimeText(meetInfo.getStartDate().getTime());
        setEndTimeText(meetInfo.getEndDate().getTime());
        // The repeat rule is loaded once, and only when the recurring-meet flag is on. Otherwise
        // repeatEntity stays null and the repeat row keeps its layout text.
        if (firstLoad && Flaggr.getInstance().isEnabled(R.bool.enable_recurring_meet)) {
            loadRepeatRule(userBinder);
        }
        setAutoRecordingState(autoRecord);
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // The calendar switch is set only in the callback for granted read-calendar
            // permission. Until that callback runs, the switch keeps its layout state.
            mPermissionHelper.checkAndRequestPermissions(activity, PermissionHelper.REQUEST_CODE_READ_CALENDAR, new PermissionHelper.ResultListener() {
                @Override
                public void onAllPermissionsGranted(int requestCode) {
                    setAddToCalendarState(userBinder);
                }
            });
        }
        setTimeZoneText(meetInfo.getDisplayTimeZone());
        updateEditableState(userBinder);
    }

    /**
     * Copies the fields the pickers do not write: title, agenda, repeat rule and both switches.
     * Start, end and zone are already in meetInfo.
     */
    private void collectMeetInfo() {
        if (meetInfo == null) {
            Log.w(TAG, "doneButtonPressed(), <mMeetInfo> cannot be null!");
            return;
        }

        final String topic = titleEdit.getText().toString();
        // An empty title becomes the _Meet string filled with the current user's first name.
        final String name = TextUtils.isEmpty(topic) ? ApplicationDelegate.getString(R.string._Meet, MyProfileInteractorImpl.getInstance().getCurrentUser().getFirstName()) : topic;
        meetInfo.setTopic(name);
        meetInfo.setAgenda(agendaEdit.getText().toString());
        IcalFactory icalFactory = ApplicationDelegate.getInstance().getIcalFactory();
        if (icalFactory != null) {
            // The RRule is rebuilt only when an ical factory exists; a null repeatEntity is passed
            // to toRRule as it is.
            meetInfo.setRRule(icalFactory.getProvider().toRRule(repeatEntity));
        }
        meetInfo.setAddToCalendarEnabled(addToCalendarSwitch != null && addToCalendarSwitch.isChecked());
        meetInfo.setAutoRecordingEnabled(autoRecordSwitch != null && autoRecordSwitch.isChecked());
    }

    @Override
    public void updateEvent(final MeetInfo meetInfo, boolean add) {
        if (userBinder == null) {
            Log.w(TAG, "updateEvent(), <mUserBinder> cannot be null!");
            return;
        }
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        mPermissionHelper.checkAndRequestPermissions(activity, PermissionHelper.REQUEST_CODE_WRITE_CALENDAR, new PermissionHelper.ResultListener() {
            @Override
            public void onAllPermissionsGranted(int requestCode) {
                String url = String.format("%s://?action=meetlist&boardid=%s", scheme, userBinder.getBinderId());
                if (!meetInfo.isAddToCalendarEnabled()) {
                    Log.d(TAG, "updateEvent(), delete this event.");
                    CalendarUtils.deleteEventByLocation(ApplicationDelegate.getContext(), url);
                } else if (meetInfo.isAddToCalendarEnabled() && (add || !wasAddedToCalendar)) {
                    Log.d(TAG, "updateEvent(), update this event.");
                    CalendarUtils.updateEvent(ApplicationDelegate.getContext(),
                            meetInfo.getStartDate().getTime(), meetInfo.getEndDate().getTime(),
                            meetInfo.getTopic(), meetInfo.getAgenda(), url, meetInfo.getRRule());
                }
            }
        });
    }

    /**
     * Its positive button is matched in onClickPositive by the tag "delete_confirm_dlg".
     */
    private void showDeleteDialog() {
        AlertDialogFragment.Builder alertDialogFragmentBuilder = new AlertDialogFragment.Builder(getActivity());
        alertDialogFragmentBuilder.setMessage(ApplicationDelegate.getString(R.string.Do_you_want_to_delete_this_scheduled_meeting_));
        alertDialogFragmentBuilder.setPositiveButton(R.string.Delete, this);
        alertDialogFragmentBuilder.setNegativeButton(R.string.Cancel, this);
        showDialog(alertDialogFragmentBuilder.create(), "delete_confirm_dlg");
    }

    /**
     * Recurring meets that have not ended get the recurring delete text. Both dialogs lead to the
     * presenter's deleteMeet.
     */
    public void showDeleteMeetAlertDialog() {
        if (userBinder != null && userBinder.isRecurringMeet() && !userBinder.isMeetEnded()) {
            showDeleteRecurringDialog();
            return;
        }

        showDeleteDialog();
    }

    public void showMeetInProgressToast() {
        UIDevice.showToastMessage(getActivity(), getString(R.string.Meet_In_Progress));
    }

    private void showDeleteRecurringDialog() {
        AlertDialogFragment.Builder alertDialogFragmentBuilder = new AlertDialogFragment.Builder(getActivity());
        alertDialogFragmentBuilder.setMessage(ApplicationDelegate.getString(R.string.Msg_delete_recurring_meet));
        alertDialogFragmentBuilder.setPositiveButton(R.string.Confirm, this);
        alertDialogFragmentBuilder.setNegativeButton(R.string.Cancel, this);
        showDialog(alertDialogFragmentBuilder.create(), "delete_recurring_meet_confirm_dlg");
    }

    /**
     * The tag decides which onClickPositive branch runs; onDonePressed passes the update tag.
     */
    private void showRecurringUpdateDialog(String tag) {
        AlertDialogFragment.Builder alertDialogFragmentBuilder = new AlertDialogFragment.Builder(getActivity());
        alertDialogFragmentBuilder.setMessage(ApplicationDelegate.getString(R.string.Warning_update_recurring_meet));
        alertDialogFragmentBuilder.setPositiveButton(R.string.Confirm, this);
        alertDialogFragmentBuilder.setNegativeButton(R.string.Cancel, this);
        showDialog(alertDialogFragmentBuilder.create(), tag);
    }


    /**
     * Finishes a start pick. It writes the hour and minute into the Calendar the date listener
     * already set, so date and time combine. Any new start resets the end to exactly one hour
     * later. For example, 23:30 gives an end of 00:30 on the next day, because Calendar.add rolls
     * the date.
     */
    class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

        final Calendar calendar;

        StartTimeSetListener(Calendar calendar) {
            this.calendar = calendar;
        }

        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            setStartTimeText(calendar.getTimeInMillis());
            if (meetInfo != null) {
                // getTime returns a new Date, so the start stored here is unaffected when the add
                // below moves the same calendar forward.
                meetInfo.setStartDate(calendar.getTime());
            }
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            setEndTimeText(calendar.getTimeInMillis());
            if (meetInfo != null) {
                meetInfo.setEndDate(calendar.getTime());
            }
        }
    }

    /**
     * Sets the picked date on the shared calendar, keeping its previous time of day. It then opens
     * the time picker at that time, with minutes in steps of 5 and no seconds.
     */
    class StartTimeDateListener implements DatePickerDialog.OnDateSetListener {

        final Calendar calendar;

        StartTimeDateListener(Calendar calendar) {
            this.calendar = calendar;
        }

        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(year, monthOfYear, dayOfMonth);
            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    new StartTimeSetListener(calendar),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    false
            );
            tpd.enableSeconds(false);
            tpd.setTimeInterval(1, 5);

            // If the picked date is today in the meet's zone, the earliest time is the current
            // hour, minute and second. Otherwise it is midnight, so any time is allowed.
            Calendar now = Calendar.getInstance(timeZoneData.getTimeZone());
            if (now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) == monthOfYear
                    && now.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                tpd.setMinTime(now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        now.get(Calendar.SECOND));
            } else {
                tpd.setMinTime(0, 0, 0);
            }
            tpd.setAccentColor(OrgBranding.getInstance().getBrandingColor());
            tpd.show(getActivity().getFragmentManager(), "Timepickerdialog");
        }
    }

    /**
     * Same two-step pick as for the start, but seeded from the current end. The earliest date is
     * the start's day, and only the end changes.
     */
    public void endTimeClicked() {
        Calendar previousEditCal = Calendar.getInstance(timeZoneData.getTimeZone());
        previousEditCal.setTime(meetInfo.getEndDate());
        EndTimeDateListener endTimeDateListener = new EndTimeDateListener(previousEditCal);
        DatePickerDialog fromDatePickerDialog = DatePickerDialog.newInstance(
                endTimeDateListener,
                previousEditCal.get(Calendar.YEAR),
                previousEditCal.get(Calendar.MONTH),
                previousEditCal.get(Calendar.DAY_OF_MONTH)
        );
        Calendar startTimeCal = Calendar.getInstance(timeZoneData.getTimeZone());
        startTimeCal.setTimeInMillis(meetInfo.getStartDate().getTime());
        fromDatePickerDialog.setMinDate(startTimeCal);
        fromDatePickerDialog.setAccentColor(OrgBranding.getInstance().getBrandingColor());
        fromDatePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Writes the picked hour and minute to the end only. Apart from the pickers' minimums, nothing
     * here checks that the end follows the start.
     */
    class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

        final Calendar calendar;

        EndTimeSetListener(Calendar calendar) {
            this.calendar = calendar;
        }

        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            setEndTimeText(calendar.getTimeInMillis());
            if (meetInfo != null) {
                meetInfo.setEndDate(calendar.getTime());
            }
        }
    }

    class EndTimeDateListener implements DatePickerDialog.OnDateSetListener {

        final Calendar calendar;

        EndTimeDateListener(Calendar calendar) {
            this.calendar = calendar;
        }

        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(year, monthOfYear, dayOfMonth);
            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    new EndTimeSetListener(calendar),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    false
            );
            tpd.enableSeconds(false);
            tpd.setTimeInterval(1, 5);

            Calendar startCal = Calendar.getInstance(timeZoneData.getTimeZone());
            startCal.setTimeInMillis(meetInfo.getStartDate().getTime());
            // When the end falls on the start's day, the earliest time is the start time; on any
            // later day it is midnight.
            if (DateFormatUtil.isSameDay(meetInfo.getStartDate().getTime(), calendar.getTimeInMillis())) {
                tpd.setMinTime(startCal.get(Calendar.HOUR_OF_DAY),
                        startCal.get(Calendar.MINUTE),
                        startCal.get(Calendar.SECOND));
            } else {
                tpd.setMinTime(0, 0, 0);
            }
            tpd.setAccentColor(OrgBranding.getInstance().getBrandingColor());
            tpd.show(getActivity().getFragmentManager(), "Timepickerdialog");
        }
    }

    @Override
    public void onClickPositive(AlertDialogFragment alertDialogFragment) {
        super.onClickPositive(alertDialogFragment);
        final String dialogTag = alertDialogFragment.getTag();
        if ("update_recurring_meet_confirm_dlg".equals(dialogTag)) {
            submitMeetInfo();
        } else if ("delete_confirm_dlg".equals(dialogTag)) {
            if (mPresenter != null) mPresenter.deleteMeet();
        } else if ("delete_recurring_meet_confirm_dlg".equals(dialogTag)) {
            if (mPresenter != null) mPresenter.deleteMeet();
        }
    }


    @Override
    public void clickOnInvite(View view) {
        // The invite screen gets the current invitees and the presenter's private-meeting setting.
        // Its result comes back under request code 100 as the "contacts" extra.
        startActivityForResult(InviteActivity.getStartIntent(getActivity(),
                inviteMembersHelper.getInvitees(), true, mPresenter.isPrivateMeetingEnabled()), 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are used; a cancelled screen leaves all state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_REPEAT_OPTION) {
                repeatEntity = (RepeatEntity) Parcels.unwrap(data.getExtras().getParcelable("RepeatEntity"));
                updateRepeatText();
            } else if (requestCode == REQUEST_CODE_REPEAT_END_OPTION) {
                // The whole repeatEntity is replaced, but only the end text is refreshed.
                repeatEntity = (RepeatEntity) Parcels.unwrap(data.getExtras().getParcelable("RepeatEntity"));
                updateEndRepeatText();
            } else if (requestCode == 100) {
                List<ContactInfo> result = data.getParcelableArrayListExtra("contacts");
                notifyAttendeeItemsAdded(result);
            } else if (requestCode == 301) {
                // Only the zone used for display and stored in meetInfo changes. The start and end
                // instants stay the same, so the displayed clock times shift by the offset between
                // the old and new zones.
                timeZoneData = (TimeZoneData) data.getExtras().getSerializable("data");
                meetInfo.setTimeZone(timeZoneData.getName());
                setTimeZoneText(meetInfo.getDisplayTimeZone());
                setStartTimeText(meetInfo.getStartDate().getTime());
                setEndTimeText(meetInfo.getEndDate().getTime());
            }
        }
    }

    @Override
    public void remove(ContactInfo item) {
        if (item == null) {
            return;
        }

        Object userObject = item.getUserObject();
        if (userObject instanceof EntityBase) {
            EntityBase memberObject = (EntityBase) userObject;
            BinderMember binderMember = new BinderMember();
            binderMember.setObjectId(memberObject.getObjectId());
            binderMember.setId(memberObject.getId());

            boolean removed = false;

            for (ContactInfo addedContact : addedContacts) {
                Object o = addedContact.getUserObject();
                if (o instanceof UserObject) {
                    UserObject uo = (UserObject) o;
                    if (uo.getId().equals(binderMember.getId()) && uo.getObjectId().equals(binderMember.getObjectId())) {
                        removed = true;
                        addedContacts.remove(addedContact);
                        // The loop stops right after changing the list it iterates over; iterating
                        // further would throw a ConcurrentModificationException.
                        break;
                    }
                }
            }
            if (!removed) {
                removedMembers.add(binderMember);
            }

        }
    }

    @Override
    public void addToCalendar(final UserBinder userBinder) {
        if (userBinder == null) {
            Log.w(TAG, "addToCalendar(), <meet> cannot be null!");
            return;
        }
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        mPermissionHelper.checkAndRequestPermissions(activity, PermissionHelper.REQUEST_CODE_WRITE_CALENDAR, new PermissionHelper.ResultListener() {
            @Override
            public void onAllPermissionsGranted(int requestCode) {
                long startTime = userBinder.getScheduledStartTime();
                long endTime = userBinder.getScheduledEndTime();
                String url = String.format("%s://?action=meetlist&boardid=%s", scheme, userBinder.getBinderId());
                CalendarUtils.updateEvent(ApplicationDelegate.getContext(), startTime, endTime,
                        userBinder.getName(), userBinder.getAgenda(), url, userBinder.getRRule());
            }
        });
    }

    @Override
    public void showAttendeeList(List<BinderMember> attendees) {
        if (inviteMembersHelper != null && attendees != null && userBinder != null) {
            List<ContactInfo> contacts = new ArrayList<>();
            for (BinderMember binderMember : attendees) {
                contacts.add(new ContactInfo(binderMember));
            }
            boolean canEdit = mPresenter != null ? mPresenter.canWrite() : true;
            if (canEdit && BinderUtil.canEditMeetIgnoreOwner(userBinder)) {
                if (membersLayout != null) {
                    membersLayout.setVisibility(View.VISIBLE);
                    inviteMembersHelper.setMemberList(contacts, true);
                    mPresenter.queryPresenceStatus(inviteMembersHelper.getInvitees());
                }
            } else {
                if (membersLayout != null) {
                    if (attendees.isEmpty()) {
                        membersLayout.setVisibility(View.GONE);
                    } else {
                        membersLayout.setVisibility(View.VISIBLE);
                        inviteMembersHelper.setMemberList(contacts, false);
                        mPresenter.queryPresenceStatus(inviteMembersHelper.getInvitees());
                    }

                }

            }
        }
    }

    @Override
    public void notifyAttendeeItemsAdded(List<ContactInfo> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        if (inviteMembersHelper != null && inviteMembersHelper.addMemberList(data, userBinder.isOwner())) {
            addedContacts.addAll(data);
            mPresenter.queryPresenceStatus(inviteMembersHelper.getInvitees());
        }
    }

    @Override
    public void updatePresenceStatus(List<ContactInfo> invitees) {
        // Redraws only when the presenter reports at least one invitee.
        if (invitees != null && invitees.size() > 0 && inviteMembersHelper != null) {
            inviteMembersHelper.notifyDataSetChanged();
        }
    }

    /**
     * Uses canEditMeet, not the owner-ignoring check used for the action bar. Owners keep the
     * delete row, enabled by write access alone; non-owners lose the row entirely. userBinder must
     * be non-null, which updateUI ensures before calling.
     */
    private void updateEditableState(UserBinder userBinder) {
        boolean canWrite = mPresenter != null ? mPresenter.canWrite() : true;
        boolean canEdit = canWrite && BinderUtil.canEditMeet(userBinder);
        //edit text and text view
        if (titleEdit != null) {
            titleEdit.setEnabled(canEdit);
        }
        if (agendaEdit != null) {
            agendaEdit.setEnabled(canEdit);
        }
        if (startTimeLayout != null) {
            startTimeLayout.setEnabled(canEdit);
        }
        if (endTimeLayout != null) {
            endTimeLayout.setEnabled(canEdit);
        }
        if (repeatLayout != null) {
            repeatLayout.setEnabled(canEdit);
        }
        if (endRepeatLayout != null) {
            endRepeatLayout.setEnabled(canEdit);
        }
        if (addToCalendarSwitch != null) {
            addToCalendarSwitch.setEnabled(canEdit);
        }
        if (autoRecordSwitch != null) {
            autoRecordSwitch.setEnabled(canEdit);
        }
        if (userBinder.isOwner()) {
            if (deleteText != null) {
                deleteText.setEnabled(canWrite);
            }
        } else {
            if (deleteLayout != null) {
                deleteLayout.setVisibility(View.GONE);
            }
        }
        if (timeZoneLayout != null) {
            timeZoneLayout.setEnabled(canEdit);
        }
    }

    /**
     * Parses the binder's RRule into repeatEntity and updates the repeat rows. Without an ical
     * factory, repeatEntity is left unchanged.
     */
    protected void loadRepeatRule(UserBinder userBinder) {
        if (userBinder == null) {
            return;
        }
        IcalFactory icalFactory = ApplicationDelegate.getInstance().getIcalFactory();
        if (icalFactory != null) {
            repeatEntity = icalFactory.getProvider().fromRRule(userBinder.getRRule());
            updateRepeatText();
        }
    }
}
