/*
 * Builds the "new to-do" form. The task-name field offers @-mention suggestions from a
 * `MentionedPeopleAdapter` that the presenter fills through `reloadBinderMembers` and
 * `reloadBots`. Priority, due date, assignee and reminder are kept in fields, and each is shown by
 * its own `set*` method after a click, a dialog callback or an activity result changes it.
 * `onCreate` must build and initialize the presenter before `onViewCreated` wires the views and
 * calls `mPresenter.onViewCreate(this)`. The Add button hands every field to `addTodo`, and it is
 * enabled only while the trimmed title is non-empty and `canWrite()` holds.
 */
package com.belrazo.binder.ui.todo.creation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.widget.BrandingStateImageView;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.flow.todo.TodoDatePickerDialog;
import com.belrazo.binder.ui.todo.detail.assignee.SelectAssigneeFragment;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.binder.ui.util.MentionedPeopleUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.BinderMemberVO;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.TeamMemberVO;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.binder.ui.widget.AutoMentionedTextView;
import com.belrazo.binder.ui.widget.MXAvatarImageView;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.parceler.Parcels;

public class AddTodoFragment extends MvpFragment<AddTodoPresenter>
        implements AddTodoView, TodoDatePickerDialog.OnCustomButtonListener, SimpleBarConfigurationFactory,
        View.OnClickListener {
    public static final String TAG = "AddTodoFragment";
    /**
     * Flipped by each tap on the priority row; `onSetPriority` redraws the row from it.
     */
    private boolean priority = false;
    /**
     * Either a `BinderMember` or the team member converted from the assignee screen's result; null
     * means unassigned.
     */
    private UserObject assignee = null;
    /**
     * Epoch milliseconds, with 0 meaning no due date; `setDueDate` and `showDueDatePicker` both
     * test for `> 0`.
     */
    private long dueDate = 0;
    /**
     * Read from the fragment arguments in `onCreate`; `getBinderId` falls back to "" while it is
     * null.
     */
    private UserBinder userBinder = null;
    public static final String FLOW_DUE_DATE_DLG = "FLOW_DUE_DATE_DLG";
    /**
     * Epoch milliseconds, 0 for none. It is package-visible because `ReminderTimeSetListener`
     * writes it before calling `setRemindMe`.
     */
    long remindDate = 0;

    protected ActionBarView mActionBarView;
    protected BrandingStateImageView mTodoIv;
    protected AutoMentionedTextView mTaskNameEd;
    protected BrandingStateImageView mDesIv;
    protected EditText mDesEd;

    protected View mPriorityLayout;
    protected BrandingStateImageView mPriorityIv;
    protected TextView mPriorityTv;

    protected View mDueDateLayout;
    protected BrandingStateImageView mDueDateIv;
    protected TextView mDueDateTv;

    protected View mAssigneeLayout;
    protected BrandingStateImageView mAssigneeIv;
    protected TextView mAssignedToTv;
    protected MXAvatarImageView mAssigneeAvatar;

    protected View mRemindLayout;
    protected BrandingStateImageView mRemindIv;
    protected TextView mRemindMeTv;
    private MentionedPeopleAdapter mentionAdapter;

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isDefaultBar) {
        // The bar can be configured before the view or presenter exists, so each reference is
        // null-checked. The Add button stays disabled until both a title and write permission are
        // present.
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBarView) {
                mActionBarView = actionBarView;
                mActionBarView.setTitle(getString(R.string.New_To_Do));
                mActionBarView.showLeftButtonAsNormal(R.string.Cancel);
                mActionBarView.showRightButtonAsNormal(R.string.Add);
                boolean canWrite = false;
                if (mPresenter != null) {
                    canWrite = mPresenter.canWrite();
                }

                boolean showRight =
                        mTaskNameEd != null && mTaskNameEd.getText().toString().trim().length() > 0;
                if (mActionBarView != null) {
                    mActionBarView.setRightButtonTextEnable(canWrite && showRight);
                }
            }
        };
    }

    @Override
    public void updateViews() {
        // Assumes `mTaskNameEd` and `mPresenter` are already set whenever the bar exists; it uses
        // the same rule as the title watcher.
        if (mActionBarView != null) {
            mActionBarView.setRightButtonTextEnable(
                    mTaskNameEd.getText().toString().trim().length() > 0 && mPresenter.canWrite());
        }
    }

    @Override
    public void updateViewsAfterRoleChange() {
        updateViews();
    }

    protected String getBinderId() {
        return userBinder != null ? userBinder.getBinderId() : "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the one sent in `onSetAssignee`; other results leave the
        // current assignee unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The chosen person comes back as a Parceler-wrapped "vo" extra. A missing extra
                // or an unknown type clears the assignee instead of keeping the old one.
                Object vo = Parcels.unwrap(data.getParcelableExtra("vo"));
                if (vo instanceof BinderMemberVO) {
                    assignee = ((BinderMemberVO) vo).toBinderMember();
                } else if (vo instanceof TeamMemberVO) {
                    assignee = ((TeamMemberVO) vo).toTeamMember();
                } else {
                    assignee = null;
                }
            } else {
                assignee = null;
            }
            setAssignedTo();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_text) {  // cancel
            onClose();
        } else if (v.getId() == R.id.layout_priority) {
            // The flag is toggled before the redraw so that `onSetPriority` shows the new state.
            priority = !priority;
            onSetPriority();
        } else if (v.getId() == R.id.layout_assign) {
            onSetAssignee();
        } else if (v.getId() == R.id.layout_remind_me) { // Reminder Date
            onSetReminderDate();
        } else if (v.getId() == R.id.layout_due_date) { // Due Date
            onSetDueDate();
        } else if (v.getId() == R.id.btn_right_text) {  // add
            String todoName = mTaskNameEd.getText().toString();
            String des = mDesEd.getText().toString();
            // Only an empty string is rejected here; the trimmed check that enables the button
            // lives in the title watcher.
            if (!TextUtils.isEmpty(todoName)) {
                // The mentions are matched against the adapter's full unfiltered list, so a
                // suggestion hidden by the current filter still resolves.
                List<String> mentionedUserIds = MentionedPeopleUtil.getMentionedUserIds(todoName, mentionAdapter.getOriginalValues());
                mPresenter.addTodo(todoName, des, priority, dueDate, assignee, remindDate, mentionedUserIds);
            }
        }
    }

    @Override
    public void onClose() {
        UIDevice.destroyAdaptiveUI(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a "UserBinderVO" Parcelable argument; without one the unwrap and the
        // `toUserBinder` call would fail.
        userBinder = ((UserBinderVO) Parcels.unwrap(getArguments().getParcelable("UserBinderVO"))).toUserBinder();
        // Starts empty and fills once the presenter pushes binder members and bots.
        mentionAdapter = new MentionedPeopleAdapter<>(getActivity(), new ArrayList<>());
        // The presenter is created and initialized here, before any view exists; `onViewCreated`
        // only attaches the view.
        mPresenter = new AddTodoPresenterImpl();
        mPresenter.initialize(userBinder);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_todo, container, false);
    }

    @Override
    public void onCustomButtonClick(String tag, View v) {
        // Each dialog's tag identifies it: a due-date tag or the "REMIND_DATE_PICKER" tag used in
        // `onSetReminderDate`. The matching date is reset to 0, its row is redrawn as empty, and
        // any other tag is ignored.
        if (FLOW_DUE_DATE_DLG.equals(tag)) {
            dueDate = 0;
            setDueDate();
        } else if ("REMIND_DATE_PICKER".equals(tag)) {
            remindDate = 0;
            setRemindMe();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTodoIv = (BrandingStateImageView) view.findViewById(R.id.iv_todo_icon);
        mTaskNameEd = (AutoMentionedTextView) view.findViewById(R.id.tv_todo_title);
        String subject = getString(R.string.Add_Subject);
        // The span covers only the appended asterisk. For a 7-character subject it runs from 7 to
        // 8, which turns just the "*" red.
        int start = subject.length();
        ForegroundColorSpan fcs = new ForegroundColorSpan(
                ApplicationDelegate.getColor(R.color.mxRed));
        SpannableStringBuilder ssb = new SpannableStringBuilder(subject + "*");
        ssb.setSpan(fcs, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTaskNameEd.setHint(ssb);
        mTaskNameEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The title icon and the Add button both follow the trimmed text, so a title of
                // only spaces keeps them disabled.
                String name = s.toString().trim();
                if (name.length() > 0) {
                    mTodoIv.setEnabled(true);
                } else {
                    mTodoIv.setEnabled(false);
                }
                if (mActionBarView != null) {
                    mActionBarView.setRightButtonTextEnable(name.length() > 0 && mPresenter.canWrite());
                }
            }
        });
        mTaskNameEd.setAdapter(mentionAdapter);
        // The text view reports the text typed after a mention trigger, and that text narrows the
        // suggestion list.
        mTaskNameEd.setOnAutoMentionedListener(new AutoMentionedTextView.OnAutoMentionedListener() {
            @Override
            public void onPerformFiltering(CharSequence constraint) {
                if (mentionAdapter != null) {
                    mentionAdapter.setFilterString(constraint.toString());
                }
            }
        });
        mDesIv = (BrandingStateImageView) view.findViewById(R.id.iv_des_icon);
        mDesEd = (EditText) view.findViewById(R.id.ed_todo_des);
        mDesEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the title, the description is not trimmed, so a single space lights the
                // icon.
                if (s.toString().length() > 0) {
                    mDesIv.setEnabled(true);
                } else {
                    mDesIv.setEnabled(false);
                }
            }
        });
        mPriorityLayout = view.findViewById(R.id.layout_priority);
        mPriorityLayout.setOnClickListener(this);
        mPriorityIv = (BrandingStateImageView) view.findViewById(R.id.iv_priority_icon);
        mPriorityTv = (TextView) view.findViewById(R.id.tv_priority);
        mDueDateLayout = view.findViewById(R.id.layout_due_date);
        mDueDateLayout.setOnClickListener(this);
        mDueDateIv = (BrandingStateImageView) view.findViewById(R.id.iv_due_date_icon);
        mDueDateTv = (TextView) view.findViewById(R.id.tv_due_date);
        mAssigneeLayout = view.findViewById(R.id.layout_assign);
        mAssigneeLayout.setOnClickListener(this);
        mAssigneeIv = (BrandingStateImageView) view.findViewById(R.id.iv_assignee_icon);
        mAssigneeAvatar = (MXAvatarImageView) view.findViewById(R.id.iv_assign_avatar);
        mAssignedToTv = (TextView) view.findViewById(R.id.tv_assign_name);
        mRemindLayout = view.findViewById(R.id.layout_remind_me);
        mRemindLayout.setOnClickListener(this);
        mRemindIv = (BrandingStateImageView) view.findViewById(R.id.iv_remind_icon);
        mRemindMeTv = (TextView) view.findViewById(R.id.tv_remind);
        // Every row icon starts disabled and is lit only when its value is set by the matching
        // `set*` method or watcher.
        mTodoIv.setEnabled(false);
        mDesIv.setEnabled(false);
        mPriorityIv.setEnabled(false);
        mDueDateIv.setEnabled(false);
        mAssigneeIv.setEnabled(false);
        mRemindIv.setEnabled(false);
        // Called last so every view field is bound before the presenter can call back into
        // `reloadBinderMembers`, `reloadBots` or `updateViews`.
        mPresenter.onViewCreate(this);
    }

    @Override
    public void reloadBinderMembers(List<BinderMember> binderMembers) {
        // Both reload methods add to the shared mention adapter that the title field and the Add
        // handler read.
        MentionedPeopleUtil.addBinderMembers(mentionAdapter, binderMembers);
    }

    @Override
    public void reloadBots(List<Bot> bots) {
        MentionedPeopleUtil.addBots(mentionAdapter, bots);
    }

    private void onSetReminderDate() {
        // The picker opens on the existing reminder, or on today if none is set. The extra button
        // appears only when there is a reminder to clear.
        TodoDatePickerDialog datePickerDialog = new TodoDatePickerDialog();
        Calendar calendar = Calendar.getInstance();
        if (remindDate > 0) {
            calendar.setTimeInMillis(remindDate);
            Bundle args = new Bundle();
            args.putBoolean("showCustomButton", true);
            datePickerDialog.setArguments(args);
        }
        datePickerDialog.setOnCustomButtonListener(this);
        // The listener shares `calendar`, so the time picker it opens starts from this calendar's
        // hour and minute: the existing reminder's time, or the current time.
        datePickerDialog.initialize(new ReminderDateSetListener(this, calendar),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Earlier dates cannot be chosen; the time picker then limits today's times on its own.
        Calendar min = Calendar.getInstance();
        min.setTime(new Date());
        datePickerDialog.setMinDate(min);
        datePickerDialog.setAccentColor(OrgBranding.getInstance().getBrandingColor());
        // This tag must match the literal checked in `onCustomButtonClick`.
        datePickerDialog.show(getActivity().getFragmentManager(), "REMIND_DATE_PICKER");
    }

    private void onSetDueDate() {
        showDueDatePicker();
    }

    private void onSetAssignee() {
        Bundle arg = new Bundle();
        arg.putString("binder_id", getBinderId());
        // The request code 100 is what `onActivityResult` checks for. The binder id goes along as
        // "binder_id", so the picker can list that binder's members.
        UIDevice.showAdaptiveUIForResult(getActivity(), this,
                100/* select assignee request code */, Navigator.getActivity(8),
                SelectAssigneeFragment.class.getName(), arg);
    }

    private void onSetPriority() {
        if (priority) {
            mPriorityIv.setEnabled(true);
            mPriorityTv.setText(getResources().getString(R.string.Important));
        } else {
            mPriorityIv.setEnabled(false);
            mPriorityTv.setText("");
        }
    }

    /**
     * Non-private because `ReminderTimeSetListener` calls it after storing a new `remindDate`.
     */
    public void setRemindMe() {
        if (remindDate != 0) {
            mRemindIv.setEnabled(true);
            mRemindMeTv.setText(getString(R.string.remind_me_on,
                    AndroidUtils.formatRemindDate(remindDate)));
        } else {
            mRemindIv.setEnabled(false);
            mRemindMeTv.setText("");
        }
    }

    protected void setAssignedTo() {
        // For a team, the row shows the team avatar and the bare team name. Otherwise it shows the
        // cached avatar, with initials as the fallback, and an "Assigned to" label. The icon
        // becomes INVISIBLE, keeping its space, so the avatar stands in its place.
        if (null != assignee) {
            mAssigneeIv.setEnabled(true);
            mAssigneeIv.setVisibility(View.INVISIBLE);
            mAssigneeAvatar.setVisibility(View.VISIBLE);
            if (assignee instanceof BinderMember && ((BinderMember) assignee).isTeam()) {
                mAssigneeAvatar.setAvatarPictureResource(R.drawable.mx_team_avatar);
                mAssignedToTv.setText(((BinderMember) assignee).getTeamName());
            } else {
                String path = UserAvatarUtil.getCachedAvatar(assignee);
                mAssigneeAvatar.setAvatarPicture(path, ContactInfo.getInitials(assignee));
                mAssignedToTv.setText(ApplicationDelegate.getString(
                        R.string.Assigned_to_, UserNameUtil.getActorFullName(assignee)));
            }
        } else {
            mAssigneeIv.setEnabled(false);
            mAssigneeIv.setVisibility(View.VISIBLE);
            mAssignedToTv.setText("");
            // Clears any previous avatar before hiding it, so a later assignment starts from a
            // blank image.
            mAssigneeAvatar.setAvatarPictureResource(0);
            mAssigneeAvatar.setVisibility(View.GONE);
        }
    }

    protected void setDueDate() {
        if (dueDate > 0) {
            mDueDateIv.setEnabled(true);
            mDueDateTv.setText(getString(R.string.due_x, AndroidUtils.formatDueDate(dueDate)));
            // Dates that are today or already past show in the danger colour. Since the picker
            // allows today, picking today always shows it.
            if (DateUtils.isToday(dueDate) || DateFormatUtil.isPassed(dueDate)) {
                mDueDateTv.setTextColor(getResources().getColor(R.color.mxColorDanger));
            } else {
                mDueDateTv.setTextColor(getResources().getColor(R.color.flow_text_color_1));
            }
        } else {
            mDueDateIv.setEnabled(false);
            mDueDateTv.setText("");
        }
    }

    private void showDueDatePicker() {
        Log.d(TAG, "onDueDateClicked");
        TodoDatePickerDialog datePickerDialog = new TodoDatePickerDialog();
        Calendar calendar = Calendar.getInstance();
        // Like the reminder picker, this starts on the stored date. Because the listener keeps the
        // calendar's time of day, a due date set earlier at 10:30 keeps 10:30 when the day is
        // changed.
        if (dueDate > 0) {
            calendar.setTimeInMillis(dueDate);
            Bundle args = new Bundle();
            args.putBoolean("showCustomButton", true);
            datePickerDialog.setArguments(args);
        }
        datePickerDialog.setOnCustomButtonListener(this);
        datePickerDialog.initialize(new DueDateSetListener(calendar),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        Calendar min = Calendar.getInstance();
        min.setTime(new Date());
        datePickerDialog.setMinDate(min);
        datePickerDialog.setAccentColor(OrgBranding.getInstance().getBrandingColor());
        datePickerDialog.show(getActivity().getFragmentManager(), FLOW_DUE_DATE_DLG);
    }

    /**
     * An inner class, so it writes `dueDate` on the enclosing fragment directly.
     */
    private class DueDateSetListener implements DatePickerDialog.OnDateSetListener {
        private Calendar calendar;

        DueDateSetListener(final Calendar cal) {
            this.calendar = cal;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day) {
            // Only the year, month and day change; the hour, minute and seconds stay those of the
            // calendar when the picker opened.
            calendar.set(year, month, day);
            dueDate = calendar.getTimeInMillis();
            setDueDate();
        }
    }
}
