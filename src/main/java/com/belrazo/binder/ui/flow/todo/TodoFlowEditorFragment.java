package com.belrazo.binder.ui.flow.todo;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.TeamMember;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.branding.widget.BrandingSwitch;
import com.belrazo.binder.ui.chooser.binder.ForwardBinderFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.flow.AbsFlowDetailsFragment;
import com.belrazo.binder.ui.todo.detail.assignee.SelectAssigneeFragment;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.MentionedPeopleUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderMemberVO;
import com.belrazo.binder.ui.vo.BinderTodoVO;
import com.belrazo.binder.ui.vo.EntityVO;
import com.belrazo.binder.ui.vo.TeamMemberVO;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.binder.ui.widget.AutoMentionedTextView;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.parceler.Parcels;

/**
 * Serves as the presenter's view, the click handler for every control, the attachment-change
 * listener, and the receiver of the date dialogs' custom Clear button.
 */
public class TodoFlowEditorFragment
        extends MvpFragment<TodoFlowEditorPresenterImpl>
        implements TodoFlowEditorView, TodoAttachmentsFragment.OnAttachmentsChangedListener, View.OnClickListener, SimpleBarConfigurationFactory,
        TodoDatePickerDialog.OnCustomButtonListener {

    public static final String TAG = "TodoFlowEditorFragment";

    /**
     * These tags name the shown dialogs, so onViewCreated can find them again in the
     * FragmentManager and onCustomButtonClick can tell which dialog's button was pressed.
     */
    public static final String REMIND_DATE_PICKER_DLG = "REMIND_DATE_PICKER";
    public static final String REMIND_TIME_PICKER_DLG = "REMIND_TIME_PICKER_DLG";
    public static final String DUE_DATE_PICKER_DLG = "DUE_DATE_PICKER_DLG";

    /**
     * Widget fields stay null until onViewCreated, and every setter checks for null, so presenter
     * calls made before the view exists are silently dropped.
     */
    private AutoMentionedTextView titleInput;
    private EditText descriptionInput;
    private RelativeLayout attachmentLayout;
    private TextView attachmentsCountText;
    private BrandingSwitch prioritySwitch;
    private RelativeLayout dueDateLayout;
    private RelativeLayout remindLayout;
    /**
     * remindText and dueDateText carry the chosen time as a Long tag in epoch millis, or null when
     * unset; onDoneClicked saves these tags, not the displayed text.
     */
    private TextView remindText;
    private TextView dueDateText;

    private View copyToView;
    private View moveView;
    private View deleteView;
    private View assignLayout;
    /**
     * The tag holds the pending assignee as a BinderMember or TeamMember, and onDoneClicked casts
     * it to UserObject.
     */
    private TextView assigneeText;

    /**
     * Attachment changes not yet saved, as last reported by onTodoAttachmentsChanged; null until
     * the first report, and handed to the presenter and cleared on Done.
     */
    private List<EntityBase> addedAttachments;
    private List<EntityBase> removedAttachments;

    /**
     * Rebuilds a bare entity from the wrapped EntityVO under "arg_base_object", choosing the
     * subclass by "arg_base_object_type": 10 gives BinderComment, 20 BinderPage, 70 BinderFile and
     * 40 BinderTodo. Only the object id and item id are copied. A missing VO, or any other type
     * code, yields null; a missing int reads as 0 and so also yields null. For example, type 40
     * with a VO gives a BinderTodo with those two ids.
     */
    private EntityBase getBaseObject() {
        if (getArguments() == null) {
            return null;
        }
        EntityVO vo = Parcels.unwrap(getArguments().getParcelable("arg_base_object"));
        int type = getArguments().getInt("arg_base_object_type");

        EntityBase base = null;
        if (vo != null) {
            if (type == 10) {
                base = new BinderComment();
            } else if (type == 20) {
                base = new BinderPage();
            } else if (type == 70) {
                base = new BinderFile();
            } else if (type == 40) {
                base = new BinderTodo();
            }

            if (base != null) {
                base.setObjectId(vo.getObjectId());
                base.setId(vo.getItemId());
            }
        }
        return base;
    }

    /**
     * Returns the presenter's to-do, or null before onCreate has created the presenter.
     */
    private BinderTodo getTodo2() {
        if (mPresenter != null) {
            return mPresenter.getTodo();
        }

        return null;
    }

    /**
     * Shared with the target fragment, and used both by the title input for suggestions and by
     * getMentionedUserIds.
     */
    private MentionedPeopleAdapter mentionAdapter;

    /**
     * Zero takes the unset branch of setDueDate, which blanks the text and nulls the tag, so a
     * later Done saves 0L.
     */
    private void clearDueDate() {
        setDueDate(0L);
    }

    private void clearRemindOn() {
        setRemindOn(0L);
    }

    /**
     * A close requested by the presenter goes through destroyAdaptiveUI, while Cancel and a
     * successful Done go through onClose.
     */
    @Override
    public void closeView() {
        UIDevice.destroyAdaptiveUI(getActivity());
    }

    /**
     * Locks or unlocks only the field editors; the copy, move and delete actions are governed by
     * visibility in updateViewsAfterRoleChange instead.
     */
    @Override
    public void enableEditing(boolean enabled) {
        if (titleInput != null) {
            titleInput.setEnabled(enabled);
        }

        if (descriptionInput != null) {
            descriptionInput.setEnabled(enabled);
        }

        if (prioritySwitch != null) {
            prioritySwitch.setEnabled(enabled);
        }

        if (dueDateLayout != null) {
            dueDateLayout.setEnabled(enabled);
        }

        if (assignLayout != null) {
            assignLayout.setEnabled(enabled);
        }

        if (remindLayout != null) {
            remindLayout.setEnabled(enabled);
        }

        if (attachmentLayout != null) {
            attachmentLayout.setEnabled(enabled);
        }
    }

    /**
     * Cancel goes on the left and Done on the right, and onClick treats the ids btn_left_text and
     * btn_right_text as those two actions. The title is Edit_x filled in with the To_Do_ string.
     */
    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isLargeScreen) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBar) {
                actionBar.showLeftButtonAsNormal(R.string.Cancel);
                actionBar.showRightButtonAsNormal(R.string.Done);
                actionBar.setRightImageButtonPadding(UIDevice.dip2px(TodoFlowEditorFragment.this.getContext(), 10.0F));
                actionBar.setTitle(TodoFlowEditorFragment.this.getString(R.string.Edit_x,
                        TodoFlowEditorFragment.this.getString(R.string.To_Do_)));
            }
        };
    }

    /**
     * Resolves mentions in the text against the adapter's full member list, so mentionAdapter must
     * be non-null here.
     */
    public List<String> getMentionedUserIds(String text) {
        return MentionedPeopleUtil.getMentionedUserIds(text, mentionAdapter.getOriginalValues());
    }

    /**
     * Request code 100 is the assignee picker started in onAssigneeClicked. Any other request code
     * goes to super, and a non-OK result leaves the assignee unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The picked member comes back wrapped under "vo". Each known VO type is
                        // converted, stored as the tag for Done, and forwarded to the presenter; a
                        // VO of any other type is ignored.
                        Object vo = Parcels.unwrap(data.getParcelableExtra("vo"));
                        if (vo instanceof BinderMemberVO) {
                            BinderMember member = ((BinderMemberVO) vo).toBinderMember();
                            if (assigneeText != null) {
                                assigneeText.setTag(member);
                            }

                            if (mPresenter != null) {
                                mPresenter.selectAssignee(member);
                            }

                        } else if (vo instanceof TeamMemberVO) {
                            TeamMember member = ((TeamMemberVO) vo).toTeamMember();
                            if (assigneeText != null) {
                                assigneeText.setTag(member);
                            }

                            if (mPresenter != null) {
                                mPresenter.selectAssignee(member);
                            }
                        }
                    } else {
                        // no assignee selected: clear it
                        if (assigneeText != null) {
                            assigneeText.setTag(null);
                        }

                        setAssigneeName("");
                    }
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Dispatches on view id. The priority switch shares this listener, but its id is not matched,
     * so clicking it does nothing here; its checked state is read only in onDoneClicked.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_right_text) {
            onDoneClicked();
        } else if (R.id.btn_left_text == id) {
            onClose();
        } else if (R.id.layout_due_date == id) {
            taskDueDateClicked();
        } else if (R.id.layout_remind_me == id) {
            taskReminderClicked();
        } else if (R.id.layout_attachment == id) {
            onAttachmentsClicked();
        } else if (id == R.id.layout_assign) {
            onAssigneeClicked();
        } else if (id == R.id.tv_copy_to) {
            onCopyToClicked();
        } else if (id == R.id.tv_move) {
            onMoveClicked();
        } else if (id == R.id.tv_delete) {
            onDeleteClicked();
        }
    }

    /**
     * Pops this fragment without saving; also called at the end of a successful Done.
     */
    protected void onClose() {
        UIDevice.popFragment(getActivity());
    }

    /**
     * The target fragment must be an AbsFlowDetailsFragment: a null target throws
     * NullPointerException and any other type throws ClassCastException. The presenter is created
     * here, before the view, so getTodo2 already works in onViewCreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mentionAdapter = ((AbsFlowDetailsFragment) getTargetFragment()).getMentionedPeopleAdapter();

        mPresenter = new TodoFlowEditorPresenterImpl();
        mPresenter.initialize(getBaseObject());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_todo_flow_edit, container, false);
    }

    /**
     * The tag picks the field to clear: the reminder dialog clears the reminder, the due-date
     * dialog clears the due date, and any other tag is ignored. Clearing nulls the tag, so Done
     * then saves 0L.
     */
    @Override
    public void onCustomButtonClick(String tag, View v) {
        if (REMIND_DATE_PICKER_DLG.equals(tag)) {
            clearRemindOn();
        } else if (DUE_DATE_PICKER_DLG.equals(tag)) {
            clearDueDate();
        }
    }

    /**
     * Hides any keyboard opened by the title or description inputs once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UIDevice.hideSoftKeyboard(getActivity());
    }

    /**
     * The shown count is refreshed only when the full list is non-null. The added and removed list
     * references are stored as given.
     */
    @Override
    public void onTodoAttachmentsChanged(List<EntityBase> attachments, List<EntityBase> addedAttachments,
                                         List<EntityBase> removedAttachments) {
        if (attachments != null) {
            setTotalAttachmentCount(attachments.size());
        }
        this.addedAttachments = addedAttachments;
        this.removedAttachments = removedAttachments;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Text typed for a mention is pushed to the adapter as its filter string, which narrows
        // the suggestions.
        titleInput = (AutoMentionedTextView) view.findViewById(R.id.et_todo_title);
        titleInput.setAdapter(mentionAdapter);
        titleInput.setOnAutoMentionedListener(new AutoMentionedTextView.OnAutoMentionedListener() {
            @Override
            public void onPerformFiltering(CharSequence text) {
                if (mentionAdapter != null) {
                    mentionAdapter.setFilterString(text.toString());
                }
            }
        });
        descriptionInput = (EditText) view.findViewById(R.id.et_todo_des);
        dueDateLayout = (RelativeLayout) view.findViewById(R.id.layout_due_date);
        dueDateLayout.setOnClickListener(this);
        dueDateLayout.setVisibility(View.VISIBLE);
        dueDateLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PopupMenu popup = new PopupMenu(getContext(), dueDateLayout);
                popup.getMenu().add(R.string.Remove);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return true;
                    }
                });
                popup.show();
                return true;
            }
        });
        dueDateLayout.setLongClickable(false);
        dueDateText = (TextView) view.findViewById(R.id.tv_due_date);
        prioritySwitch = (BrandingSwitch) view.findViewById(R.id.swt_priority);
        prioritySwitch.setOnClickListener(this);
        assignLayout = view.findViewById(R.id.layout_assign);
        assignLayout.setOnClickListener(this);
        assigneeText = (TextView) view.findViewById(R.id.tv_assignee);
        // Seeds the tag with the to-do's current assignee, so Done saves the assignee back
        // unchanged when the user never opens the picker.
        BinderTodo todo = getTodo2();
        if (todo != null) {
            assigneeText.setTag(todo.getAssignee());
        } else {
            assigneeText.setTag(null);
        }
        remindLayout = (RelativeLayout) view.findViewById(R.id.layout_remind_me);
        remindLayout.setOnClickListener(this);
        remindText = (TextView) view.findViewById(R.id.tv_remind_me);
        attachmentLayout = (RelativeLayout) view.findViewById(R.id.layout_attachment);
        attachmentLayout.setOnClickListener(this);
        attachmentsCountText = (TextView) view.findViewById(R.id.tv_attachments_count);
        copyToView = view.findViewById(R.id.tv_copy_to);
        copyToView.setOnClickListener(this);
        moveView = view.findViewById(R.id.tv_move);
        moveView.setOnClickListener(this);
        deleteView = view.findViewById(R.id.tv_delete);
        deleteView.setOnClickListener(this);
        // Reattach the listener to date picker dialogs that are still showing.
        if (getActivity() != null) {
            // These dialogs are looked up in the activity's framework FragmentManager, the same
            // one they are shown on.
            FragmentManager fm = getActivity().getFragmentManager();
            if (fm != null) {
                TodoDatePickerDialog rdpd = (TodoDatePickerDialog) fm.findFragmentByTag(REMIND_DATE_PICKER_DLG);
                if (rdpd != null) {
                    rdpd.setOnCustomButtonListener(this);
                }
                TodoDatePickerDialog dpd = (TodoDatePickerDialog) fm.findFragmentByTag(DUE_DATE_PICKER_DLG);
                if (dpd != null) {
                    dpd.setOnCustomButtonListener(this);
                }
            }
        }

        // Runs last, after every widget is bound, so the presenter's setter calls reach real
        // views.
        if (mPresenter != null) {
            mPresenter.onViewCreate(this);
        }
    }

    /**
     * Opens ForwardBinderFragment with action id 180 and start tag 3. sourceBoardId is added only
     * when a to-do exists.
     */
    @Override
    public void selectTargetBinder(boolean bCopy) {
        Bundle bundle = new Bundle();
        bundle.putInt("action_id", 180);
        bundle.putInt("arg_start_from_tag", 3);
        bundle.putBoolean("show_current_binder", !bCopy); //when move should show the current binder, when copy should not
        BinderTodo todo = getTodo2();
        if (todo != null) {
            bundle.putString("sourceBoardId", todo.getBinderId());
        }
        UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8),
                ForwardBinderFragment.class, bundle);
    }

    @Override
    public void setAssigneeName(String name) {
        Log.i(TAG, "setAssigneeName: name={}", name);
        if (assigneeText != null) {
            assigneeText.setText(name);
        }
    }

    @Override
    public void setDescription(String desc) {
        if (descriptionInput != null) {
            descriptionInput.setText(desc);
        }
    }

    /**
     * A positive timestamp is formatted for display and kept as the tag; zero or a negative value
     * blanks both. For example, setDueDate(0) leaves text "" and tag null, and Done then saves 0L.
     */
    @Override
    public void setDueDate(long timestamp) {
        if (dueDateText != null) {
            if (timestamp > 0) {
                String dueDate = AndroidUtils.formatDueDate(timestamp);
                dueDateText.setText(dueDate);
                dueDateText.setTag(timestamp);
            } else {
                dueDateText.setText("");
                dueDateText.setTag(null);
            }
        }
    }

    @Override
    public void setMarked(boolean mark) {
        if (prioritySwitch != null) {
            prioritySwitch.setChecked(mark);
        }
    }

    /**
     * Same rule as setDueDate, but with the reminder format: a positive value is shown and tagged,
     * anything else clears the text and tag.
     */
    @Override
    public void setRemindOn(long timestamp) {
        if (remindText != null) {
            if (timestamp > 0) {
                String strRemind = AndroidUtils.formatRemindDate(timestamp);
                remindText.setText(strRemind);
                remindText.setTag(timestamp);
            } else {
                remindText.setText("");
                remindText.setTag(null);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        Log.i(TAG, "setTitle: title={}", title);
        if (titleInput != null) {
            titleInput.setText(title);
        }
    }

    /**
     * Shows the count as a plain decimal string; for example, 3 becomes "3".
     */
    @Override
    public void setTotalAttachmentCount(int aTotalCount) {
        Log.i(TAG, "setTotalAttachmentCount: count={}", aTotalCount);
        if (attachmentsCountText != null) {
            attachmentsCountText.setText(String.valueOf(aTotalCount));
        }
    }

    @Override
    public void showCopySuccessMessage() {
        Toast.makeText(getActivity(), R.string.Forwarded_successfully, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMoveSuccessMessage() {
        Toast.makeText(getActivity(), R.string.Move_successfully, Toast.LENGTH_LONG).show();
    }

    /**
     * The start date is the pending tag when there is one, otherwise the stored due date. The
     * custom Clear button is offered only when that value is positive. With no to-do or no date,
     * the calendar starts at now and no Clear button is shown.
     */
    public void taskDueDateClicked() {
        final TodoDatePickerDialog dpd = new TodoDatePickerDialog();
        final Calendar calendar = Calendar.getInstance();
        BinderTodo todo = getTodo2();
        if (todo != null) {
            long dueDate = todo.getDueDate();
            if (dueDateText != null && dueDateText.getTag() != null) {
                dueDate = (Long) dueDateText.getTag();
            }
            if (dueDate > 0) {
                calendar.setTimeInMillis(dueDate);
                Bundle args = new Bundle();
                args.putBoolean("showCustomButton", true);
                dpd.setArguments(args);
            }
        }
        dpd.setOnCustomButtonListener(this);
        dpd.initialize(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day change; the time of day stays as the previous due
                // date's, or as the moment the dialog was built.
                calendar.set(year, monthOfYear, dayOfMonth);
                if (dueDateText != null) {
                    long dueDate = calendar.getTimeInMillis();
                    dueDateText.setTag(dueDate);
                    setDueDate(dueDate);
                }
            }
        }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        // Setting today as the minimum date blocks picking past days. The shows below require
        // getActivity() to be non-null.
        dpd.setMinDate(today);

        dpd.show(getActivity().getFragmentManager(), DUE_DATE_PICKER_DLG);
    }

    /**
     * Opens a two-step picker: first the date dialog, then a time dialog from its callback. The
     * start value and Clear button follow the same rules as the due date, using the pending
     * remindText tag or the to-do's reminder time.
     */
    public void taskReminderClicked() {
        final TodoDatePickerDialog dpd = new TodoDatePickerDialog();
        final Calendar calendar = Calendar.getInstance();
        BinderTodo todo = getTodo2();
        if (todo != null) {
            long remindTime = todo.getReminderTime();
            if (remindText != null && remindText.getTag() != null) {
                remindTime = (Long) remindText.getTag();
            }

            if (remindTime > 0) {
                calendar.setTimeInMillis(remindTime);
                Bundle args = new Bundle();
                args.putBoolean("showCustomButton", true);
                dpd.setArguments(args);
            }
        }

        dpd.setOnCustomButtonListener(this);
        dpd.initialize(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                // The time dialog opens at the calendar's hour and minute in 12-hour mode. Its
                // result is applied only when a time is set, so cancelling it leaves the shown
                // reminder unchanged even though the date was picked.
                TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                        // Seconds and milliseconds are not reset, so they carry over from the
                        // start value.
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        if (remindText != null) {
                            long remindTime = calendar.getTimeInMillis();
                            setRemindOn(remindTime);
                            remindText.setTag(remindTime);
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                tpd.enableSeconds(false);
                // Sets hour steps of 1 and minute steps of 5, so minutes can only be picked at
                // :00, :05, :10 and so on.
                tpd.setTimeInterval(1, 5);
                tpd.show(getActivity().getFragmentManager(), REMIND_TIME_PICKER_DLG);
            }
        }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        dpd.setMinDate(today);

        dpd.show(getActivity().getFragmentManager(), REMIND_DATE_PICKER_DLG);
    }

    /**
     * Editing needs both write and manage rights. Move and delete are shown only with manage
     * rights, and copy is left as it is.
     */
    @Override
    public void updateViewsAfterRoleChange(boolean canWrite, boolean canManage) {
        enableEditing(canWrite && canManage);

        if (moveView != null) {
            moveView.setVisibility(canManage ? View.VISIBLE : View.GONE);
        }

        if (deleteView != null) {
            deleteView.setVisibility(canManage ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Needs a loaded to-do. It opens the assignee picker with request code 100, and
     * onActivityResult handles the result.
     */
    private void onAssigneeClicked() {
        Log.i(TAG, "clickOnAssignee");
        BinderTodo todo = getTodo2();
        if (todo != null) {
            Bundle args = new Bundle();
            args.putString("todo_id", todo.getId());
            args.putString("todo_object_id", todo.getObjectId());
            args.putString("binder_id", todo.getBinderId());
            UIDevice.showAdaptiveUIForResult(getActivity(), this, 100,
                    Navigator.getActivity(8), SelectAssigneeFragment.class.getName(), args);
        } else {
            Log.w(TAG, "clickOnAssignee: no to-do object!");
        }
    }

    /**
     * Pushes the attachments screen with a BinderTodoVO copy of the to-do under "arg_base_object".
     * This fragment is set as its target, with request code 256.
     */
    private void onAttachmentsClicked() {
        Log.i(TAG, "clickOnAttachments");
        if (getTodo2() != null) {
            TodoAttachmentsFragment fragment = new TodoAttachmentsFragment();
            fragment.setTargetFragment(this, 256);

            Bundle args = new Bundle();
            BinderTodoVO todoVO = new BinderTodoVO();
            todoVO.copyFrom(getTodo2());
            args.putParcelable("arg_base_object", Parcels.wrap(todoVO));
            UIDevice.pushFragment(getActivity(), fragment, args, true, TodoAttachmentsFragment.TAG);
        }
    }

    /**
     * Passing false selects copy; onMoveClicked passes true for move.
     */
    private void onCopyToClicked() {
        Log.i(TAG, "clickOnCopyTo");
        if (mPresenter != null) {
            mPresenter.copyOrMoveTo(false);
        }
    }

    /**
     * Deletes only after the user confirms, via the presenter; cancelling does nothing. The dialog
     * is built with the application context, not the activity.
     */
    private void onDeleteClicked() {
        Log.i(TAG, "clickOnDelete");
        MXAlertDialog.showConfirmDialog(ApplicationDelegate.getContext(), null,
                ApplicationDelegate.getString(R.string.Do_you_want_to_delete_the_to_do_item),
                R.string.Delete, new MXAlertDialog.OnConfirmDialogListener() {
                    @Override
                    public void onConfirmed() {
                        if (mPresenter != null) {
                            mPresenter.delete();
                        }
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
    }

    /**
     * Does nothing without a presenter. Without write rights it shows an alert naming the binder
     * and stays open. Otherwise it saves in order: title with mentions and description, priority,
     * due date, reminder, assignee, added and then removed attachments, and finally closes.
     */
    private void onDoneClicked() {
        Log.i(TAG, "clickOnDone");
        if (mPresenter != null) {
            if (mPresenter.canWrite()) {
                String titleT = titleInput.getText().toString();
                mPresenter.save(titleT, getMentionedUserIds(titleT), descriptionInput.getText().toString());
                mPresenter.savePriority(prioritySwitch.isChecked());
                // A null tag means unset and is saved as 0L; the reminder line below follows the
                // same rule.
                mPresenter.saveDueDate(dueDateText.getTag() != null ? (Long) dueDateText.getTag() : 0L);
                mPresenter.saveRemindOn(remindText.getTag() != null ? (Long) remindText.getTag() : 0L);
                if (assigneeText != null) {
                    mPresenter.saveAssignee((UserObject) assigneeText.getTag());
                }

                // Each list is cleared after hand-off, so a second Done would not send the same
                // changes again.
                if (addedAttachments != null && !addedAttachments.isEmpty()) {
                    mPresenter.addAttachments(addedAttachments);
                    addedAttachments.clear();
                }

                if (removedAttachments != null && !removedAttachments.isEmpty()) {
                    mPresenter.removeAttachments(removedAttachments);
                    removedAttachments.clear();
                }
                onClose();
            } else {
                MXAlertDialog.showAlert(getActivity(), getString(R.string.You_do_not_have_required_privileges_to_change_copy_or_share_the_binder, mPresenter.getBinderName()), null);
            }
        }
    }

    private void onMoveClicked() {
        Log.i(TAG, "clickOnMove");
        if (mPresenter != null) {
            mPresenter.copyOrMoveTo(true);
        }
    }
}
