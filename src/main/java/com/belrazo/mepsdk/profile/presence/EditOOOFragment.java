/*
 * Lets the user turn their out-of-office status on or off, pick a start and an end date, and
 * choose one of a list of away messages. The presenter feeds state in through showPresenceInfo and
 * updateMessages. The fragment keeps the edited values in an OOOInfo and snapshots the first state
 * it shows into initialInfo and initialStatus. Each kind of edit is recorded as a bit in
 * changeFlags, and the save button is enabled only while that is non-zero. Saving, deleting a
 * message and lifecycle teardown go to the presenter, while back, add and edit navigation go to
 * the Listener set by the host.
 */
package com.belrazo.mepsdk.profile.presence;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.widget.FixedLinearLayoutManager;
import com.belrazo.mepsdk.widget.mxdatepicker.MXDatePickerDialog;
import com.belrazo.util.Log;

import java.util.Calendar;
import java.util.List;

public class EditOOOFragment extends MXFragment
        implements EditOOOContract.View, View.OnClickListener {
    private static final String TAG = "EditOOOFragment";

    private final Me currentUser;
    private final EditOOOContract.Presenter presenter;
    private ImageButton leftButton;
    private TextView titleText;
    private ImageButton rightButton;
    private SwitchCompat statusSwitch;
    private View activeItems;
    private TextView startTimeText;
    private TextView endTimeText;
    private RecyclerView messages;
    private OooMessageAdapter messageAdapter;

    /**
     * Values being edited; null until showPresenceInfo assigns them, yet the date pickers,
     * updateTimeTexts and updateMessages all dereference them.
     */
    private OOOInfo oooInfo;
    /**
     * Snapshot taken by the first updateMessages call, holding the resolved message index, against
     * which later selections are compared.
     */
    private OOOInfo initialInfo;
    /**
     * Bit set of pending edits: 0x01 a date was picked or cleared, 0x02 the selected message
     * differs from the snapshot, 0x04 the switch differs from initialStatus; save is enabled
     * whenever it is non-zero.
     */
    private int changeFlags = 0;
    /**
     * Switch state after the first showPresenceInfo; it stays null before that so the switch
     * changes made while loading are not counted as edits.
     */
    private Boolean initialStatus;

    private Listener listener;
    private final CompoundButton.OnCheckedChangeListener statusChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // With initialStatus true and the user switching off, changed is true and bit
                    // 0x04 is set; while initialStatus is still null the comparison is skipped, so
                    // the first programmatic setChecked never counts as an edit.
                    boolean changed = initialStatus != null && (initialStatus != isChecked);
                    // When unchanged, the mask 0x09 keeps only bits 0x01 and 0x08.
                    changeFlags = changed ? (changeFlags | 0x04) : (changeFlags & 0x09);
                    rightButton.setEnabled(changeFlags != 0);
                    // Switching on refreshes the date labels and the message list, and the label
                    // refresh fills in a default start date when none is set.
                    if (isChecked) {
                        activeItems.setVisibility(View.VISIBLE);
                        updateTimeTexts();
                        updateMessages();
                    } else {
                        activeItems.setVisibility(View.GONE);
                    }
                }
            };

    private final OooMessageAdapter.OooMessageListener messageListener =
            new OooMessageAdapter.OooMessageListener() {
                @Override
                public void onMessageEdited(PresenceMessage message) {
                    if (listener != null) {
                        listener.onEditMessageClick(message);
                    }
                }

                @Override
                public void onMessageDeleted(PresenceMessage message) {
                    showDeleteDialog(message);
                }

                @Override
                public void onSelectionChanged(int oldIndex, int newIndex) {
                    // Flags a message edit when the chosen row differs from the snapshot's index
                    // or its text no longer matches the snapshot's title and message.
                    PresenceMessage selectedMsg = messageAdapter.getSelectedMessage();
                    boolean changed =
                            (initialInfo != null && initialInfo.index != newIndex)
                                    || isMessageChanged(initialInfo, selectedMsg);
                    changeFlags = changed ? (changeFlags | 0x02) : (changeFlags & (~0x02));
                    rightButton.setEnabled(changeFlags != 0);
                }
            };

    interface Listener {
        void onBackClicked();

        void onAddMessageClick();

        void onEditMessageClick(PresenceMessage message);
    }

    /**
     * The adapter, current user and presenter are built at construction, so they exist before any
     * lifecycle or view callback uses them.
     */
    public EditOOOFragment() {
        messageAdapter = new OooMessageAdapter(messageListener);
        currentUser = MyProfileInteractorImpl.getInstance().getCurrentUser();
        presenter = new EditOOOPresenter(currentUser);
    }

    @Override
    public void close() {
        if (listener != null) {
            listener.onBackClicked();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left_custom) {
            if (listener != null) {
                listener.onBackClicked();
            }
        } else if (id == R.id.btn_right_custom) {
            // The switch decides the action: on sends the edited dates and the adapter's selected
            // message, off only turns OOO off.
            if (statusSwitch.isChecked()) {
                presenter.turnOnOOO(
                        oooInfo.startTime, oooInfo.endTime, messageAdapter.getSelectedMessage());
            } else {
                presenter.turnOffOOO();
            }
        }
    }

    @Override
    public void onClickPositive(AlertDialogFragment dialog) {
        super.onClickPositive(dialog);
        // Only the delete confirmation acts here; the tag and the "entity" bundle key match what
        // showDeleteDialog stores, and the error dialog's OK falls through.
        if ("delete_ooo_message".equals(dialog.getTag())) {
            Bundle args = dialog.getArguments();
            PresenceMessage message = PresenceMessage.fromBundle(args.getBundle("entity"));
            presenter.deleteMessage(message);
        }
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_edit_ooo, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.cleanup();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells the presenter only that the view is gone; the full cleanup waits for onDestroy.
        presenter.onViewDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        leftButton = view.findViewById(R.id.btn_left_custom);
        leftButton.setOnClickListener(this);
        titleText = view.findViewById(R.id.tv_title_custom);
        titleText.setText(R.string.out_of_office);
        rightButton = view.findViewById(R.id.btn_right_custom);
        rightButton.setOnClickListener(this);
        // Save starts disabled and is enabled only through changeFlags.
        rightButton.setEnabled(false);

        statusSwitch = view.findViewById(R.id.edit_ooo_status_switch);
        // The switch stays disabled until showPresenceInfo supplies a state for it.
        statusSwitch.setEnabled(false);
        statusSwitch.setOnCheckedChangeListener(statusChangeListener);
        activeItems = view.findViewById(R.id.edit_ooo_active_items);
        startTimeText = view.findViewById(R.id.edit_ooo_start_time_text);
        View startTimeGroup = view.findViewById(R.id.edit_ooo_start_time_group);
        startTimeGroup.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Show date picker for start time
                        Calendar calendar = Calendar.getInstance();
                        // Opens on the current start date, or on today if that start is unset
                        // (zero) or already past.
                        calendar.setTimeInMillis(Math.max(oooInfo.startTime, System.currentTimeMillis()));
                        showDatePicker(true, calendar);
                    }
                });

        endTimeText = view.findViewById(R.id.edit_ooo_end_time_text);
        View endTimeGroup = view.findViewById(R.id.edit_ooo_end_time_group);
        endTimeGroup.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Show date picker for end time
                        Calendar calendar = Calendar.getInstance();
                        // Opens on the end date if it is the latest value, otherwise on the later
                        // of start and now; with start and end both 0 that is today.
                        calendar.setTimeInMillis(Math.max(Math.max(oooInfo.startTime, System.currentTimeMillis()), oooInfo.endTime));
                        showDatePicker(false, calendar);
                    }
                });

        messages = view.findViewById(R.id.edit_ooo_msg_list);
        messages.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        messages.setAdapter(messageAdapter);
        View addBtn = view.findViewById(R.id.edit_ooo_msg_add);
        addBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddMessageClick();
                        }
                    }
                });

        // Called last, after every widget and listener is assigned, so any call the presenter
        // makes back into the view finds them ready.
        presenter.onViewCreate(this);
    }

    @Override
    public void showErrorDialog(int errorCode) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
        // Code 3000 gets the no-connection text; every other code gets the generic retry message.
        if (errorCode == 3000) {
            builder.setTitle(R.string.No_Internet_Connection)
                    .setMessage(R.string.Please_try_again_once_you_have_a_network_connection)
                    .setPositiveButton(R.string.OK, this);
        } else {
            builder.setTitle(R.string.Something_went_wrong)
                    .setMessage(R.string.We_re_not_sure_what_happened_but_retrying_may_solve_the_issue)
                    .setPositiveButton(R.string.OK, this);
        }
        super.showDialog(builder.create(), "error");
    }

    @Override
    public void showPresenceInfo(PresenceInteractor.PresenceData presenceData) {
        Log.d(TAG, "showPresenceInfo(), {}", presenceData.toString());
        statusSwitch.setEnabled(true);
        // Use the presence data while OOO is on, otherwise the user's stored OOO settings.
        if (presenceData.isOOO()) {
            oooInfo = OOOInfo.fromPresenceData(presenceData);
        } else {
            oooInfo = OOOInfo.fromMe(currentUser);
        }

        // When OOO is off and the stored start has already passed, the stored dates are dropped
        // and the switch is shown off; otherwise it is shown on. Example: OOO off with a stored
        // start of yesterday gives start and end of 0.
        if (!presenceData.isOOO() && oooInfo.startTime < System.currentTimeMillis()) {
            oooInfo.startTime = 0;
            oooInfo.endTime = 0;
            statusSwitch.setChecked(false);
        } else {
            // CompoundButton.setChecked fires statusChangeListener only when the state actually
            // changes, so going from off to on here also loads the dates and messages.
            statusSwitch.setChecked(true);
        }
        // Captured once, after the first setChecked, so later presence updates do not move the
        // baseline.
        if (initialStatus == null) {
            initialStatus = statusSwitch.isChecked();
        }
    }

    @Override
    public void updateMessages() {
        Log.d(TAG, "updateMessages()");
        List<PresenceMessage> messageList = presenter.getMessages();
        int selectedIndex = oooInfo.index;
        if (selectedIndex < 0) { // Index is not saved yet.
            if (!TextUtils.isEmpty(oooInfo.title) && !TextUtils.isEmpty(oooInfo.message)) {
                // Counts rows until both title and message match; in a list of three where the
                // second matches, the index ends at 1, and with no match it reaches 3 and is reset
                // below.
                selectedIndex = 0;
                for (PresenceMessage msg : messageList) { // find the saved message by title/message
                    if (oooInfo.title.equals(msg.title)
                            && oooInfo.message.equals(msg.content)) {
                        break;
                    }
                    selectedIndex++;
                }
            } else if (!TextUtils.isEmpty(oooInfo.message)) {
                selectedIndex = 0;
                for (PresenceMessage msg : messageList) { // find the saved message by message
                    if (oooInfo.message.equals(msg.content)) {
                        break;
                    }
                    selectedIndex++;
                }
            } else {
                selectedIndex = 0;
            }
            if (selectedIndex >= messageList.size()) { // no saved message matched
                selectedIndex = 0;
            }
        }
        // The snapshot keeps the resolved index, not -1, so onSelectionChanged can compare row
        // positions directly.
        if (initialInfo == null) {
            initialInfo = OOOInfo.copyOf(oooInfo);
            initialInfo.index = selectedIndex;
        }
        messageAdapter.setMessages(presenter.getMessages(), selectedIndex);
    }

    /**
     * Uses the same rule updateMessages used to find the saved row: title and message when both
     * are set, message alone when only it is set, and no change when neither is. A missing
     * snapshot or selection counts as changed.
     */
    private boolean isMessageChanged(OOOInfo initialInfo, PresenceMessage newSelected) {
        if (initialInfo == null || newSelected == null) {
            return true;
        }

        if (!TextUtils.isEmpty(initialInfo.title) && !TextUtils.isEmpty(initialInfo.message)) {
            return !(initialInfo.title.equals(newSelected.title)
                    && initialInfo.message.equals(newSelected.content));
        } else if (!TextUtils.isEmpty(initialInfo.message)) {
            return !initialInfo.message.equals(newSelected.content);
        } else {
            return false;
        }
    }

    /**
     * Asks for confirmation before deleting. The message travels as a bundle under "entity", and
     * the tag "delete_ooo_message" routes the answer to onClickPositive; without an activity or a
     * message nothing is shown.
     */
    private void showDeleteDialog(PresenceMessage message) {
        FragmentActivity activity = getActivity();
        if (activity == null || message == null) {
            return;
        }

        final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
        builder.setTitle(R.string.Delete_Message)
                .setMessage(R.string.You_wont_be_able_to_recover)
                .setPositiveButton(R.string.Delete, this, ApplicationDelegate.getColor(R.color.mxColorDanger))
                .setNegativeButton(R.string.Cancel, this);
        Bundle args = new Bundle();
        args.putBundle("entity", message.toBundle());
        builder.setExtras(args);
        super.showDialog(builder.create(), "delete_ooo_message");
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    private void updateTimeTexts() {
        // An unset start defaults to today at 00:00:01 local time.
        if (oooInfo.startTime == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 1);
            calendar.set(Calendar.MILLISECOND, 0);
            oooInfo.startTime = calendar.getTimeInMillis();
        }

        // An end date before the start is cleared, for example after the start is moved past it.
        if (oooInfo.endTime > 0 && oooInfo.endTime < oooInfo.startTime) {
            oooInfo.endTime = 0;
            endTimeText.setText(R.string.Not_set);
        }
        startTimeText.setText(DateFormatUtil.formatOOODate(oooInfo.startTime));
        // An end of 0 means no end date and is shown as Not set.
        if (oooInfo.endTime > 0) {
            endTimeText.setText(DateFormatUtil.formatOOODate(oooInfo.endTime));
        } else {
            endTimeText.setText(R.string.Not_set);
        }
    }

    private void showDatePicker(boolean isStartTime, final Calendar selected) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Calendar minDate = Calendar.getInstance();
        // The earliest selectable day is now for the start, and the later of now and the start for
        // the end, so a picked end never precedes the start.
        long min_time = Math.max(System.currentTimeMillis(), oooInfo.startTime);
        minDate.setTimeInMillis(isStartTime ? System.currentTimeMillis() : min_time);
        new MXDatePickerDialog.Builder(activity)
                .setSelectionMode(1)
                .setAccentColor(OrgBranding.getInstance().getBrandingColor())
                .setMXPositiveButton(ApplicationDelegate.getString(R.string.OK).toUpperCase(), null)
                .setMXNegativeButton(ApplicationDelegate.getString(R.string.Cancel).toUpperCase(), null)
                .setMinDate(minDate)
                .setSelectedDate(selected)
                .setMXTitle(ApplicationDelegate.getString(R.string.Select_Date))
                .setMXNeutralButton(
                        isStartTime ? null : ApplicationDelegate.getString(R.string.Clear).toUpperCase(),
                        null)
                .setOnMXDateSetListener(
                        new MXDatePickerDialog.OnMXDateSetListener() {
                            @Override
                            public void onDateSet(int year, int monthOfYear, int dayOfMonth, boolean dateSet) {
                                // Any confirm, including a clear, marks the dates as edited and
                                // enables save.
                                changeFlags |= 0x01;
                                rightButton.setEnabled(changeFlags != 0);
                                if (dateSet) {
                                    selected.set(year, monthOfYear, dayOfMonth);
                                    if (isStartTime) {
                                        // Start dates become 00:00:01 and end dates 23:59:59 of
                                        // the chosen day, so a range starting and ending on one
                                        // day covers that whole day.
                                        selected.set(Calendar.HOUR_OF_DAY, 0);
                                        selected.set(Calendar.MINUTE, 0);
                                        selected.set(Calendar.SECOND, 1);
                                        selected.set(Calendar.MILLISECOND, 0);
                                        oooInfo.startTime = selected.getTimeInMillis();
                                    } else {
                                        selected.set(Calendar.HOUR_OF_DAY, 23);
                                        selected.set(Calendar.MINUTE, 59);
                                        selected.set(Calendar.SECOND, 59);
                                        selected.set(Calendar.MILLISECOND, 0);
                                        oooInfo.endTime = selected.getTimeInMillis();
                                    }
                                } else {
                                    // A confirm without a date set clears the end date.
                                    oooInfo.endTime = 0;
                                }
                                // Refreshing the labels also drops an end date that now falls
                                // before the new start.
                                updateTimeTexts();
                            }
                        })
                .show();
    }

    /**
     * Mutable holder for one set of OOO values; index -1 means no saved message position, message
     * starts empty and title starts null.
     */
    private static final class OOOInfo {
        long startTime = 0;
        long endTime = 0;
        int index = -1;
        String title;
        String message = "";

        static OOOInfo fromPresenceData(PresenceInteractor.PresenceData presenceData) {
            OOOInfo info = new OOOInfo();
            info.startTime = presenceData.startTime;
            info.endTime = presenceData.endTime;
            info.index = presenceData.index;
            info.title = presenceData.title;
            info.message = presenceData.message;
            return info;
        }

        /**
         * Builds the values from the user's stored OOO settings, used when presence does not
         * report OOO.
         */
        static OOOInfo fromMe(Me user) {
            OOOInfo info = new OOOInfo();
            info.startTime = user.getOOOStartTime();
            info.endTime = user.getOOOEndTime();
            PresenceInteractor.MessageData oooMsg = user.getOOOMessage();
            info.index = oooMsg.index;
            info.title = oooMsg.title;
            info.message = oooMsg.message;
            return info;
        }

        /**
         * Field-by-field copy used for the initialInfo snapshot, so later edits to oooInfo do not
         * alter it.
         */
        static OOOInfo copyOf(OOOInfo oooInfo) {
            OOOInfo newInfo = new OOOInfo();
            newInfo.startTime = oooInfo.startTime;
            newInfo.endTime = oooInfo.endTime;
            newInfo.index = oooInfo.index;
            newInfo.title = oooInfo.title;
            newInfo.message = oooInfo.message;
            return newInfo;
        }
    }
}
