package com.belrazo.binder.ui.todo.detail;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.belrazo.binder.model.entity.AbsTodo;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.chooser.binder.ForwardBinderFragment;
import com.belrazo.binder.ui.chooser.file.SelectFilesFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.todo.detail.assignee.TodoAssigneeListFragment;
import com.belrazo.binder.ui.todo.detail.comment.TodoCommentsFragment;
import com.belrazo.binder.ui.todo.detail.description.TodoDescriptionEditFragment;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.binder.ui.widget.DateTimePicker;
import com.belrazo.binder.ui.widget.MXAvatarImageView;
import com.belrazo.binder.ui.widget.emoji.EmojiconTextView;
import com.belrazo.common.framework.R;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.sdk.chat.controller.TodoController;
import com.belrazo.util.Log;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.londatiga.android.ActionItem;

/**
 * The fragment is the click listener for every header, footer and title control, the attachment
 * adapter's action listener, the title field's editor listener and the action sheet's listener, so
 * each of those routes back into the methods below.
 */
public class TodoDetailFragment extends MvpFragment<TodoDetailPresenter> implements TodoDetailView,
        SimpleBarConfigurationFactory, View.OnClickListener, TodoAttachmentAdapter.OnActionsListener,
        TextView.OnEditorActionListener, ActionSheet.b_2 {

    private static final String TAG = "TodoDetailFragment";

    /**
     * Footer tag.
     */
    public static final String FOOTER = "FOOTER";

    /**
     * Task detailed attachment list.
     */
    private ListView contentList;

    /**
     * Title view.
     */
    private TextView titleText;

    /**
     * Title edit view.
     */
    private EditText titleEdit;

    /**
     * Assignee avatar view.
     */
    private MXAvatarImageView assigneeAvatar;

    /**
     * Assignee name view.
     */
    private TextView assigneeName;

    /**
     * "Reminder me" view.
     */
    private TextView remindMeView;

    /**
     * Header view.
     */
    private View headerView;

    /**
     * Footer view.
     */
    private View footerView;

    /**
     * Completed check box.
     */
    private CheckBox completedCheckBox;

    /**
     * Favorite check box.
     */
    private CheckBox favoriteCheckBox;

    /**
     * Due date view.
     */
    private TextView dueDateView;

    /**
     * created by textview.
     */
    private TextView createdByView;

    /**
     * Description view.
     */
    private TextView noteView;

    /**
     * Delete topic view.
     */
    private TextView deleteTopicView;

    /**
     * Delete item view.
     */
    private View deleteItemView;

    /**
     * The view to click to add comment.
     */
    private View addCommentView;

    /**
     * Copy or move button.
     */
    private TextView copyOrMoveButton;

    /**
     * Task attachment adapter.
     */
    private TodoAttachmentAdapter attachmentAdapter;

    /**
     * The current todo id.
     */
    @State
    String mTodoId;

    /**
     * The current todo object id.
     */
    @State
    String mTodoObjectId;

    /**
     * The current binder id.
     */
    @State
    String mBinderId;

    /**
     * The current todo.
     */
    private BinderTodo todo;

    /**
     * The current binder object.
     */
    private BinderObject binderObject;

    /**
     * Callback to open a todo.
     */
    public interface OnOpenTodoListener {
        void openTodo(AbsTodo absTodo, boolean asTopic);
    }

    /**
     * Set from outside through the setter below and fired from onCreateAnimation; while it is
     * null, animation start and end are ignored.
     */
    private OnAnimationActionCallback animationCallback;

    /**
     * Told about closing in hideTodoDetails; may stay null, in which case closing only finishes
     * the name edit.
     */
    private TodoController.TodoDetailActionListener actionListener;

    /**
     * This and the four views below show the latest activity on the item and are filled by
     * bindFeed and showActivities.
     */
    private MXAvatarImageView senderAvatar;

    private TextView senderName;

    private EmojiconTextView activityDescription;

    private TextView activitiesNumber;

    private TextView createDate;

    /**
     * Starts true, so with no ids in the arguments the controls stay editable; it is recomputed
     * from BinderUtil.canWrite whenever a binder id is known. It gates the Delete context entry,
     * the Move to action, the add-comment link and refreshEnabledState.
     */
    private boolean canEdit = true;

    /**
     * Callback for animation action listener.
     */
    public interface OnAnimationActionCallback {
        /**
         * Called when the enter animation starts.
         */
        void onEnterAnimationStarted();

        /**
         * Called when the exit animation ends.
         */
        void onExitAnimationEnded();
    }

    public void setOnAnimationActionCallback(OnAnimationActionCallback callback) {
        this.animationCallback = callback;
    }

    public void setTodoDetailActionListener(TodoController.TodoDetailActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * onStop dismisses this picker when it is showing, so it does not stay up after the fragment
     * stops.
     */
    protected DateTimePicker builder;

    /**
     * Close the task detailed view.
     */
    private void onClose() {
        // Reached from the bar's right button, which getBarConfiguration labels Close and onClick
        // maps here.
        UIDevice.destroyAdaptiveUI(getActivity(), this);
    }

    /**
     * Enable the task name edit mode.
     */
    public void enableTaskNameEdit() {
        // read only
        if (todo == null || todo.isCompleted()) return;

        // Rows are redrawn on entering edit mode, just as finishNameEdit redraws them on leaving
        // it.
        if (attachmentAdapter != null) {
            attachmentAdapter.notifyDataSetChanged();
        }

        // finishNameEdit detects edit mode by the title text being GONE, so hiding the text and
        // showing the field must happen together.
        if (titleText != null) {
            titleText.setVisibility(View.GONE);
        }
        if (titleEdit != null) {
            titleEdit.setVisibility(View.VISIBLE);
            titleEdit.requestFocus();
            // Puts the cursor after the last character so typing continues the existing name.
            titleEdit.setSelection(titleEdit.getText().length());
            // Show the SOFT Keyboard
            UIDevice.showSoftKeyboard(getActivity().getBaseContext(), titleEdit);
        }
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean landScapeMode) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBar) {
                actionBar.showRightButtonAsNormal(R.string.Close);
            }
        };
    }

    @Override
    public void hideTodoDetails() {
        // A pending title edit is committed before the listener is told to close, so an unsaved
        // name is not lost.
        finishNameEdit();
        if (actionListener != null) {
            actionListener.onClose();
        }
    }

    @Override
    public boolean isCompleted() {
        if (todo != null) {
            return todo.isCompleted();
        }
        return false;
    }

    @Override
    public void onAddFileClick(View v) {
        // The file chooser opens only for an open item; the bundle carries the add-attachment
        // action id, the binder id and the start tag.
        if (todo != null && !todo.isCompleted()) {
            Bundle bundle = new Bundle();
            bundle.putInt("action_id", ActionEvent.ACTION_TODO_ADD_ATTACHMENT);
            bundle.putString("binder_id", mBinderId);
            bundle.putInt("arg_start_from_tag", getStartFromTag());
            UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8), SelectFilesFragment.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Runs before any branch, so tapping any control commits a pending title edit when its
        // trimmed text is not empty.
        finishNameEdit();
        if (R.id.btn_right_text == id) {
            onClose();
        } else if (R.id.tv_add_comment == id || R.id.last_comment_container == id) {
            // Both comment views open the same comments screen; only the add-comment link asks it
            // to open the keyboard.
            Bundle bundle = buildTodoArgs();
            if (id == R.id.tv_add_comment) {
                bundle.putBoolean("openKeyboard", true);
            } else {
                bundle.putBoolean("openKeyboard", false);
            }
            UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8), TodoCommentsFragment.class.getName(), bundle);
        } else if (R.id.tv_set_assignee == id) {
            if (todo == null || todo.isCompleted()) {
                return;
            }
            UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8), TodoAssigneeListFragment.class.getName(), buildTodoArgs());
        } else if (R.id.chk_task_completed == id) {
            // The platform toggles a CheckBox before calling its click listener, so isChecked here
            // is the new state the user just chose.
            mPresenter.completeTodo(completedCheckBox.isChecked());
        } else if (R.id.chk_task_favorite == id) {
            mPresenter.flagTodo(favoriteCheckBox.isChecked());
        } else if (R.id.delete_item == id) {
            // The presenter decides what follows; it can answer by calling
            // showDeleteConfirmDialog.
            mPresenter.onDeleteClick();
        } else if (R.id.tv_reminder_me == id) {
            taskReminderClicked();
        } else if (R.id.tv_task_due_date == id) {
            taskDueDateClicked();
        } else if (R.id.title_text == id) {
            enableTaskNameEdit();
        } else if (R.id.tv_task_note == id) {
            UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8), TodoDescriptionEditFragment.class.getName(), buildTodoArgs());
        } else if (R.id.tv_task_copy_or_move == id) {
            showCopyOrMoveMenu(v);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group 2, item 0 is the Delete entry that the context menu listener in onViewCreated
        // adds.
        if (item.getGroupId() == 2 && item.getItemId() == 0) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // Example: long-pressing the first attachment gives info.position 1 and data index 0;
            // long-pressing the footer gives index equal to the adapter count, which the range
            // check below ignores.
            int position = info.position - 1; // the list header takes position 0
            Log.d(TAG, "onContextItemSelected try to delete dataPostion=" + position);
            if (position >= 0 && position < attachmentAdapter.getCount()) {
                // Remove file
                BinderReference ref = (BinderReference) attachmentAdapter.getItem(position);
                mPresenter.deleteAttachment(ref);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring first fills the saved ids; the arguments are read only on a fresh start, so
        // ids restored after recreation are not overwritten.
        Icepick.restoreInstanceState(this, savedInstanceState);
        Log.d(TAG, "onCreate");
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                mTodoId = getArguments().getString("todo_id", null);
                mBinderId = getArguments().getString("binder_id", null);
                mTodoObjectId = getArguments().getString("todo_object_id", null);
            }
        }
        if (!TextUtils.isEmpty(mTodoId) && mBinderId != null) {
            todo = new BinderTodo();
            todo.setId(mTodoId);
            todo.setObjectId(mTodoObjectId);

            binderObject = new BinderObject();
            binderObject.setObjectId(mBinderId);
            canEdit = BinderUtil.canWrite(binderObject);
        }

        // The presenter must exist here, before onViewCreated hands it the view.
        mPresenter = new TodoDetailPresenterImpl();
        mPresenter.initialize(todo);
        // getStartFromTag reads the arguments, so the fragment must have been given arguments.
        mPresenter.setStartFromTag(getStartFromTag());
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // No animation resource means no custom animation, and the callback is not fired at all.
        if (nextAnim <= 0) {
            return null;
        }

        Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Only entering animations report their start and only exiting ones report their
                // end.
                if (enter && animationCallback != null) {
                    animationCallback.onEnterAnimationStarted();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!enter && animationCallback != null) {
                    animationCallback.onExitAnimationEnded();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return anim;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_task_details, container, false);
        // Kept in the inherited field so the base class can reach the root view.
        mRootView = rootView;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action saves; returning false leaves the event unconsumed so the platform
        // still does its default handling.
        if (UIDevice.isActionDone(actionId, event)) {
            saveTaskName();
        }
        return false;
    }

    @Override
    public void onItemClicked(BinderPage page) {
        Log.d(TAG, "onItemClicked: page = {}", page);
        // A fresh binder object holding only the binder id is built for each tap and passed to the
        // page viewer.
        binderObject = new BinderObject();
        binderObject.setObjectId(mBinderId);
        Navigator.navigateToPageView(getActivity(), binderObject, page);
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The index is the item's position in the sheet. Copy is listed whenever Move is, so Move
        // is always at position 1 and the index matches the ids handleCopyOrMove expects.
        handleCopyOrMove(index);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (todo != null) {
            refreshEnabledState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onStop() {
        if (builder != null && builder.isShown()) {
            builder.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onViewClosed() {
        mTodoId = null;
        mTodoObjectId = null;
        mBinderId = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        contentList = (ListView) view.findViewById(R.id.details_content);
        // When a file row goes to the scrap heap its thumbnail load is cleared, so a reused row
        // does not show an image meant for another file.
        contentList.setRecyclerListener(new AbsListView.RecyclerListener() {

            @Override
            public void onMovedToScrapHeap(View view) {
                Object obj = view.getTag();
                if (obj instanceof TodoAttachmentAdapter.FileViewHolder) {
                    TodoAttachmentAdapter.FileViewHolder holder = (TodoAttachmentAdapter.FileViewHolder) obj;
                    Glide.with(ApplicationDelegate.getContext()).clear(holder.fileThumbImageView);
                }
            }

        });

        contentList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The Delete entry is offered only for an open item in a writable binder; with no
                // entry added, no menu appears.
                if (todo.isCompleted() || !canEdit) {
                    return;
                }
                menu.add(2, 0, 0, R.string.Delete);
            }

        });

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        headerView = inflater.inflate(R.layout.task_detailview_header, null);

        assigneeName = (TextView) headerView.findViewById(R.id.tv_set_assignee);
        assigneeAvatar = (MXAvatarImageView) headerView.findViewById(R.id.riv_assignee_avatar);
        assigneeAvatar.setBorder(1, 0xFFDDDDDD);
        assigneeName.setOnClickListener(this);

        dueDateView = (TextView) headerView.findViewById(R.id.tv_task_due_date);
        dueDateView.setOnClickListener(this);
        // Long press offers Remove, which sets the due date to 0; bindDueDate treats 0 as no due
        // date and allows the long press only when a date is set and the item is open.
        dueDateView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                android.widget.PopupMenu popupMenu = new android.widget.PopupMenu(getContext(), dueDateView);
                popupMenu.getMenu().add(R.string.Remove);
                popupMenu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        mPresenter.setDueDate(0);
                        return true;
                    }
                });
                popupMenu.show();
                return true;
            }
        });

        remindMeView = (TextView) headerView.findViewById(R.id.tv_reminder_me);
        remindMeView.setOnClickListener(this);
        // Same Remove flow for the reminder; 0 means no reminder in bindRemindMe.
        remindMeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                android.widget.PopupMenu popupMenu = new android.widget.PopupMenu(getContext(), remindMeView);
                popupMenu.getMenu().add(R.string.Remove);
                popupMenu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        mPresenter.setRemindMe(0);
                        return true;
                    }
                });
                popupMenu.show();
                return true;
            }
        });

        // Header and footer are added before setAdapter is called, which older platform versions
        // require; the header takes list position 0, which onContextItemSelected subtracts.
        contentList.addHeaderView(headerView);

        addCommentView = view.findViewById(R.id.tv_add_comment);
        addCommentView.setOnClickListener(this);

        View commentContainerView = view.findViewById(R.id.last_comment_container);
        commentContainerView.setOnClickListener(this);

        titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setOnClickListener(this);

        titleEdit = (EditText) view.findViewById(R.id.title_edit);
        titleEdit.setOnEditorActionListener(this);

        footerView = inflater.inflate(R.layout.task_detailview_footer, null);
        // The footer is selectable and carries FOOTER as its data, and it sits after the
        // attachment rows in list positions.
        contentList.addFooterView(footerView, FOOTER, true);

        createdByView = (TextView) footerView.findViewById(R.id.tv_delete_description);
        deleteTopicView = (TextView) footerView.findViewById(R.id.tv_delete_topic);

        deleteItemView = footerView.findViewById(R.id.delete_item);
        deleteItemView.setOnClickListener(this);

        noteView = (TextView) footerView.findViewById(R.id.tv_task_note);
        noteView.setOnClickListener(this);

        copyOrMoveButton = (TextView) footerView.findViewById(R.id.tv_task_copy_or_move);
        copyOrMoveButton.setOnClickListener(this);

        completedCheckBox = (CheckBox) view.findViewById(R.id.chk_task_completed);
        favoriteCheckBox = (CheckBox) view.findViewById(R.id.chk_task_favorite);
        favoriteCheckBox.setOnClickListener(this);
        completedCheckBox.setOnClickListener(this);

        senderAvatar = (MXAvatarImageView) view.findViewById(R.id.iv_sender_avatar);
        senderName = (TextView) view.findViewById(R.id.tv_sender_name);
        activityDescription = (EmojiconTextView) view.findViewById(R.id.tv_activity_description);
        createDate = (TextView) view.findViewById(R.id.tv_create_date);
        activitiesNumber = (TextView) view.findViewById(R.id.tv_activities_number);

        // An existing adapter is kept when the view is recreated, so its rows carry over to the
        // new list.
        if (attachmentAdapter == null) {
            attachmentAdapter = new TodoAttachmentAdapter(this);
        }
        if (contentList != null) {
            contentList.setAdapter(attachmentAdapter);
        }

        // The presenter gets the view only after every view field is found, so its callbacks can
        // use them.
        mPresenter.onViewCreate(this);

        if (todo != null) {
            refreshDetails();
        }

        // An action sheet left over from before the view was recreated is found by the tag
        // showCopyOrMoveMenu gives it.
        Fragment f = getFragmentManager().findFragmentByTag("action_sheet");
        if (f instanceof ActionSheet) {
            ActionSheet actionSheet = (ActionSheet) f;
            actionSheet.c();
        }
    }

    @Override
    public void showActivities(BinderFeed feed, int activityNumbers) {
        bindFeed(feed);
        // The count picks the plural form and also fills the number placeholder of that plural
        // string.
        activitiesNumber.setText(ApplicationDelegate.getQuantityString(R.plurals.activities, activityNumbers, activityNumbers));
    }

    @Override
    public void showBinderSelectView() {
        // Opens the binder chooser with the copy/move action id and the start tag; the presenter
        // later reports the result through the success messages below.
        Bundle bundle = new Bundle();
        bundle.putInt("action_id", ActionEvent.ACTION_TODO_COPY_MOVE);
        bundle.putInt("arg_start_from_tag", getStartFromTag());
        bundle.putBoolean("show_current_binder", false);
        UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8), ForwardBinderFragment.class, bundle);
    }

    @Override
    public void showCopySuccessMessage() {
        Toast.makeText(getActivity(), R.string.Forwarded_successfully, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showDeleteConfirmDialog() {
        // Confirming forwards the delete to the presenter; cancelling does nothing, so the item
        // stays.
        MXAlertDialog.showConfirmDialog(ApplicationDelegate.getContext(), null,
                ApplicationDelegate.getString(R.string.Do_you_want_to_delete_the_to_do_item), R.string.Delete, new MXAlertDialog.OnConfirmDialogListener() {
                    @Override
                    public void onConfirmed() {
                        if (mPresenter != null) {
                            mPresenter.deleteTodo();
                        }
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
    }

    @Override
    public void showMoveSuccessMessage() {
        Toast.makeText(getActivity(), R.string.Move_successfully, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showReferences(List<BinderReference> refList) {
        attachmentAdapter.addAll(refList);
    }

    @Override
    public void showTodoDetails(BinderTodo todo) {
        this.todo = todo;
        mTodoId = todo.getId();
        mTodoObjectId = this.todo.getObjectId();
        mBinderId = this.todo.getBinderId();
        binderObject = new BinderObject();
        binderObject.setObjectId(mBinderId);
        canEdit = BinderUtil.canWrite(binderObject);
        refreshDetails();
    }

    /**
     * Called when the due date button is clicked.
     */
    public void taskDueDateClicked() {
        if (todo == null || todo.isCompleted()) {
            return;
        }
        // The calendar starts at now, or at the existing due date when one is set (greater than
        // 0). Picking a date changes only year, month and day, so the time of day is kept; an
        // existing due time stays as it was, and a new date gets the current clock time.
        final Calendar calendar = Calendar.getInstance();
        finishNameEdit();

        if (todo.getDueDate() > 0) {
            calendar.setTimeInMillis(todo.getDueDate());
        }

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(year, monthOfYear, dayOfMonth);
                        mPresenter.setDueDate(calendar.getTimeInMillis());
                    }
                },
                calendar.get(Calendar.YEAR), // Initial year selection
                calendar.get(Calendar.MONTH), // Initial month selection
                calendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
        );

        // The picker is shown through the activity's platform fragment manager rather than this
        // fragment's own manager.
        datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Called when the reminder button in clicked.
     */
    public void taskReminderClicked() {
        // read only
        if (todo == null || todo.isCompleted()) {
            return;
        }
        // As with the due date, the calendar starts at now or at the existing reminder; the date
        // picker then chains into a time picker, and only the second pick saves.
        final Calendar calendar = Calendar.getInstance();
        finishNameEdit();

        if (todo.getReminderTime() > 0) {
            calendar.setTimeInMillis(todo.getReminderTime());
        }

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(year, monthOfYear, dayOfMonth);
                        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
                                // Only hour and minute are set, so the seconds and milliseconds
                                // left in the calendar (from now or from the old reminder) stay in
                                // the saved time.
                                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calendar.set(Calendar.MINUTE, minute);
                                mPresenter.setRemindMe(calendar.getTimeInMillis());
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                        timePickerDialog.enableSeconds(false);
                        // The third constructor argument above asks for 12-hour mode; this call
                        // sets the hour step to 1 and the minute step to 5.
                        timePickerDialog.setTimeInterval(1, 5);
                        timePickerDialog.show(getActivity().getFragmentManager(), "Timepickerdialog");
                    }
                },
                calendar.get(Calendar.YEAR), // Initial year selection
                calendar.get(Calendar.MONTH), // Initial month selection
                calendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
        );

        datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    private Bundle buildTodoArgs() {
        Bundle args = new Bundle();
        args.putString("todo_id", todo.getId());
        args.putString("todo_object_id", todo.getObjectId());
        args.putString("binder_id", todo.getBinderId());
        return args;
    }

    /**
     * Bind the description branch UI.
     */
    private void bindNote(BinderTodo todo) {
        if (todo != null) {
            String description = todo.getNote();
            if (noteView != null) {
                noteView.setText(description);
            }
        }
    }

    /**
     * The completed checkbox and the delete and creator views depend only on canEdit, so a
     * completed item can still be unchecked or deleted; the other controls also need the item to
     * be open. The adapter turns read-only only by canEdit.
     */
    private void refreshEnabledState() {
        if (titleText != null) {
            titleText.setEnabled(canEdit && !todo.isCompleted());
        }
        if (titleEdit != null) {
            titleEdit.setEnabled(canEdit && !todo.isCompleted());
        }
        if (assigneeAvatar != null) {
            assigneeAvatar.setEnabled(canEdit && !todo.isCompleted());
        }
        if (assigneeName != null) {
            assigneeName.setEnabled(canEdit && !todo.isCompleted());
        }
        if (remindMeView != null) {
            remindMeView.setEnabled(canEdit && !todo.isCompleted());
        }
        if (completedCheckBox != null) {
            completedCheckBox.setEnabled(canEdit);
        }
        if (favoriteCheckBox != null) {
            favoriteCheckBox.setEnabled(canEdit && !todo.isCompleted());
        }
        if (dueDateView != null) {
            dueDateView.setEnabled(canEdit && !todo.isCompleted());
        }
        if (attachmentAdapter != null) {
            attachmentAdapter.setReadOnly(!canEdit);
            attachmentAdapter.notifyDataSetChanged();
        }
        if (deleteItemView != null) {
            deleteItemView.setEnabled(canEdit);
        }
        if (deleteTopicView != null) {
            deleteTopicView.setEnabled(canEdit);
        }
        if (createdByView != null) {
            createdByView.setEnabled(canEdit);
        }
        if (addCommentView != null) {
            addCommentView.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Save the task name new value in the edit control.
     */
    private void saveTaskName() {
        if (titleEdit == null) {
            return;
        }
        // The input is trimmed, so a name of only spaces counts as empty: no update is sent and,
        // when reached from the editor action, edit mode stays open.
        String name = titleEdit.getText().toString().trim();
        String oldName = todo.getName();
        if (!TextUtils.isEmpty(name)) {
            // An unchanged name leaves edit mode without calling the presenter.
            if (!TextUtils.equals(oldName, name)) {
                // update task name
                mPresenter.updateName(name);
            }
            titleEdit.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            // Hide the SOFT Keyboard
            UIDevice.hideSoftKeyboard(titleEdit.getContext(), titleEdit);
        }
    }

    /**
     * Update the task details.
     */
    private void refreshDetails() {
        Log.d(TAG, "showTaskDetails");
        if (todo == null) {
            return;
        }
        populateTodo(todo);
    }

    private void bindFeed(BinderFeed feed) {
        // A null feed leaves every activity view as it was. Text views are overwritten only with
        // non-empty values, so older text stays when a field is missing.
        if (feed != null) {
            String avatarUrl = null;
            BinderMember actor = feed.getActor();
            if (actor != null) {
                // With no actor the avatar URL stays null, leaving the avatar view to show
                // initials only.
                avatarUrl = UserAvatarUtil.getCachedAvatar(actor);
            }
            if (senderAvatar != null) {
                senderAvatar.setAvatarPicture(avatarUrl, ContactInfo.getInitials(actor));
            }
            String firstName = UserNameUtil.getActorFirstName(actor);
            if (!TextUtils.isEmpty(firstName)) {
                if (senderName != null) {
                    senderName.setText(firstName);
                }
            }
            int type = feed.getType();
            // 605: todo comment feed
            if (type == 605) {
                BinderComment comment = feed.getTodoComment();
                if (comment != null) {
                    String desc = comment.getText();
                    if (!TextUtils.isEmpty(desc)) {
                        if (activityDescription != null) {
                            activityDescription.setText(desc);
                        }
                    }
                }
            } else {
                // Any feed type other than 605 gets its text from BinderUtil instead of from a
                // comment.
                String desc = BinderUtil.getTodoActivityDescription(feed);
                if (!TextUtils.isEmpty(desc)) {
                    if (activityDescription != null) {
                        activityDescription.setText(desc);
                    }
                }
            }
            if (createDate != null) {
                // The feed time is shown relative to now.
                createDate.setText(AndroidUtils.formatRelativeTimeStampString(ApplicationDelegate.getContext(), feed.getTimestamp()));
            }
        }
    }

    private int getStartFromTag() {
        // A missing key returns 0 from the Bundle; a missing arguments Bundle would throw here.
        return getArguments().getInt("arg_start_from_tag");
    }

    @Override
    public void onItemClicked(BinderFile file) {
        Log.d(TAG, "onItemClicked: file = {}", file);
        binderObject = new BinderObject();
        binderObject.setObjectId(mBinderId);
        Navigator.navigateToPageView(getActivity(), binderObject, file);
    }

    private void bindDueDate(BinderTodo todo) {
        if (dueDateView == null) {
            return;
        }
        // A due date of 0 means none and shows the prompt text instead.
        if (todo.getDueDate() != 0) {
            String dueText = AndroidUtils.formatDueDate(todo.getDueDate());
            dueDateView.setText(dueText);
        } else {
            dueDateView.setText(R.string.Set_due_date);
        }

        // force to refresh the left/right position for TextView.
        dueDateView.setVisibility(View.GONE);
        dueDateView.setVisibility(View.VISIBLE);
        // The long press to remove is allowed only for an open item that has a due date.
        dueDateView.setEnabled(!todo.isCompleted());
        dueDateView.setLongClickable(!todo.isCompleted() && todo.getDueDate() != 0);
    }

    /**
     * Show copy or move popup menu.
     *
     * @param view copy or move view
     */
    private void showCopyOrMoveMenu(View view) {
        ArrayList<ActionItem> actionItems = new ArrayList<>();
        // Copy is allowed unless an ACL manager exists and forbids internal sharing. Move also
        // needs canEdit, so Move never appears without Copy.
        boolean isMember = true;
        if (MEPCoreManager.getInstance().getACLManager() != null) {
            isMember = MEPCoreManager.getInstance().getACLManager().canShareInternally();
        }
        if (isMember) {
            actionItems.add(new ActionItem(0, R.string.Copy_to));
        }
        if (canEdit && isMember) {
            actionItems.add(new ActionItem(1, R.string.Move_to));
        }
        // With neither action allowed nothing is shown and a warning is logged.
        if (actionItems.isEmpty()) {
            Log.w(TAG, "copyOrMoveButtonPressed: no menu items!");
            return;
        }

        // Phones with the action sheet flag on get an action sheet tagged "action_sheet"; tablets,
        // or the flag off, get a popup menu anchored to the tapped button.
        if (!AndroidUtils.isTablet(ApplicationDelegate.getContext()) && Flaggr.getInstance().isEnabled(R.bool.enable_action_sheet)) {
            ActionSheet.d actionSheetBuilder = ActionSheet.a(getActivity(), getFragmentManager());
            actionSheetBuilder.a(ApplicationDelegate.getString(R.string.Cancel));
            actionSheetBuilder.a(true);
            actionSheetBuilder.a(this);
            actionSheetBuilder.a(actionItems);
            actionSheetBuilder.b("action_sheet");
            actionSheetBuilder.b();
        } else {
            PopupMenu menu = new PopupMenu(getActivity(), view);
            for (int i = 0; i < actionItems.size(); i++) {
                ActionItem item = actionItems.get(i);
                menu.getMenu().add(0, item.a(), 0, item.b());
            }
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int which = item.getItemId();
                    // The popup item id is passed on, and handleCopyOrMove treats 1 as Move.
                    handleCopyOrMove(which);
                    return false;
                }
            });
            menu.show();
        }
    }

    /**
     * Dismissing or cancelling the sheet needs no action.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancelled) {

    }

    /**
     * Populate the UI with the current task details.
     *
     * @param todo todo data
     */
    private void populateTodo(BinderTodo todo) {
        String name = null;

        if (todo == null) {
            return;
        }

        name = todo.getName();

        if (titleText != null) {
            // An empty name leaves the title text unchanged while the edit field below shows the
            // Unknown string.
            if (!TextUtils.isEmpty(name)) {
                titleText.setText(name);
            }
            if (todo.isCompleted()) {
                // OR-ing or masking out only the strike-through bit keeps the view's other paint
                // flags as they are.
                titleText.setPaintFlags(titleText.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                titleText.setPaintFlags(titleText.getPaintFlags()
                        & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
        }
        if (titleEdit != null) {
            if (TextUtils.isEmpty(name)) {
                titleEdit.setText(R.string.Unknown);
            } else {
                titleEdit.setText(name);
            }
        }

        if (attachmentAdapter == null) {
            attachmentAdapter = new TodoAttachmentAdapter(this);
        }
        if (contentList != null) {
            contentList.setAdapter(attachmentAdapter);
        }
        // Reads references from the field, which is the same object that refreshDetails passes in.
        attachmentAdapter.addAll(this.todo.getReferences());
        bindCreator(todo);
        bindDueDate(todo);
        bindRemindMe(todo.getReminderTime());
        bindNote(todo);

        // The name view is hidden while it is rebound and shown again at the end.
        assigneeName.setVisibility(View.GONE);
        BinderMember assignee = todo.getAssignee();
        // A team gets the team drawable and team name; a person gets the cached avatar with
        // initials and full name; with no assignee or an empty id, the avatar is cleared and
        // hidden and the Assign to prompt shows.
        if (assignee != null && !TextUtils.isEmpty(assignee.getId())) {
            assigneeAvatar.setVisibility(View.GONE);
            if (assignee.isTeam()) {
                assigneeAvatar.setAvatarPictureResource(R.drawable.mx_team_avatar);
                assigneeName.setText(assignee.getTeamName());
            } else {
                String avatarUrl = UserAvatarUtil.getCachedAvatar(assignee);
                assigneeAvatar.setAvatarPicture(avatarUrl, ContactInfo.getInitials(assignee));
                assigneeName.setText(UserNameUtil.getMemberFullName(assignee));
            }
            assigneeAvatar.setVisibility(View.VISIBLE);
        } else {
            assigneeName.setText(R.string.Assign_to);
            assigneeAvatar.setAvatarPictureResource(0);
            assigneeAvatar.setVisibility(View.GONE);
        }
        assigneeName.setVisibility(View.VISIBLE);
        assigneeName.setEnabled(!this.todo.isCompleted());

        // Setting the checked state from code does not fire the click listener, so rendering does
        // not send a complete or flag request back to the presenter.
        completedCheckBox.setChecked(todo.isCompleted());
        Log.d(TAG, "task.isCompleted()=" + todo.isCompleted());
        favoriteCheckBox.setChecked(todo.isMarked());
        favoriteCheckBox.setEnabled(!todo.isCompleted());
        // Called last so canEdit overrides the enabled states set above from the completed flag
        // alone.
        refreshEnabledState();
    }

    private void bindCreator(BinderTodo todo) {
        // The created time is always formatted, but the text is set only when a creator is known;
        // the view is shown either way.
        String time = AndroidUtils.formatTimeStampString(ApplicationDelegate.getContext(), todo.getCreatedTime(), false);
        if (todo.getCreator() != null) {
            createdByView.setText(ApplicationDelegate.getString(R.string.Created_by, UserNameUtil.getActorFirstName(todo.getCreator()), time));
        }
        createdByView.setVisibility(View.VISIBLE);
    }

    private void bindRemindMe(long time) {
        if (remindMeView == null) {
            return;
        }
        // A reminder of 0 means none and shows the Remind me prompt.
        if (time != 0) {
            String remindMeText = AndroidUtils.formatRelativeTimeStampString(ApplicationDelegate.getContext(), time);
            remindMeView.setText(remindMeText);
        } else {
            remindMeView.setText(R.string.Remind_me);
        }

        // force to refresh the left/right position for TextView.
        remindMeView.setVisibility(View.GONE);
        remindMeView.setVisibility(View.VISIBLE);
        remindMeView.setEnabled(!todo.isCompleted());
        remindMeView.setLongClickable(time != 0);
    }

    /**
     * Leave the task name edit mode if it is active.
     */
    private void finishNameEdit() {
        if (attachmentAdapter != null) {
            attachmentAdapter.notifyDataSetChanged();
        }
        // A GONE title text marks edit mode. The field is hidden before saving, so an empty name
        // leaves the field closed, discards the edit and shows the previous title again.
        if ((titleText != null) && (titleText.getVisibility() == View.GONE)) {
            if (titleEdit != null) {
                titleEdit.setVisibility(View.GONE);
                saveTaskName();
            }
            titleText.setVisibility(View.VISIBLE);
        }
    }

    private void handleCopyOrMove(int which) {
        // Id 1 is Move; 0, or any other value, is Copy.
        boolean move = (which == 1);
        mPresenter.onCopyOrMove(move);
    }
}
