/*
 * Shows one flow's checklist and lets the user create it, view it or edit it, switching on the
 * mode field among new, normal and edit. onCreate unwraps the flow from the arguments and
 * initializes the presenter. onViewCreated wires the views and only then attaches the presenter,
 * which calls back through the FlowChecklistView methods: setChecklistAndTasks picks new or normal
 * mode, and the notify methods apply server-side changes. In normal mode each task change goes
 * straight to the presenter. In new and edit modes changes stay in the adapter and in deletedTasks
 * until saveChecklist sends them in one call. Whenever mode changes, the action bar buttons and
 * their enabled state are recomputed from it.
 */
package com.belrazo.binder.ui.flow;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belrazo.binder.model.entity.BinderChecklist;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.ChecklistTask;
import com.belrazo.binder.model.entity.ChecklistTemplate;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.util.MentionedPeopleUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderFlowVO;
import com.belrazo.binder.ui.vo.DecorateChecklistTask;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.binder.ui.widget.AutoMentionedTextView;
import com.belrazo.binder.ui.widget.ContextMenuRecyclerView;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * 查看checklist的fragment界面
 * <p>
 * 如果创建checklist，可以自定义，也可以从已经存在的checklist中去选择；对于已经保存的checklist，则会有编辑和删除功能。
 */
public class FlowChecklistFragment extends MvpFragment<FlowChecklistPresenter>
        implements View.OnClickListener, SimpleBarConfigurationFactory, FlowChecklistView,
        FlowChecklistAdapter.OnViewsClickListener, MXActivity.IBackPressedListener,
        AlertDialogFragment.OnDismissListener {

    public static final String TAG = "FlowChecklistFragment";
    public static final int REQUEST_CODE_EXIST_CHECKLIST = 0x65;

    public static final int TYPE_NEW = 100;// 新增状态
    public static final int TYPE_NORMAL = 101; // 查看状态
    public static final int TYPE_EDIT = 102;// 编辑状态

    /**
     * Paired with menu group 19, both when the context menu is built and when a selection is
     * handled.
     */
    public static final int MENU_ID_SUB_TASK_DELETE = 1001;//Context menu id

    /**
     * Set only when the bar configuration's configure callback runs, so it can be null before that
     * and every use checks it.
     */
    private ActionBarView actionBar;
    private TextView seeExistingView;
    private AutoMentionedTextView checklistNameView;
    private AutoMentionedTextView addTaskView;
    private ContextMenuRecyclerView recyclerView;
    private FlowChecklistAdapter adapter;
    private LinearLayout checklistLayout;
    private LinearLayout deleteLayout;
    private BinderFlow flow;
    /**
     * Stays null while creating a new checklist and is set by setChecklistAndTasks once the
     * presenter supplies one.
     */
    private BinderChecklist checklist;
    /**
     * Starts at 0, which matches no TYPE_ constant, until setChecklistAndTasks sets TYPE_NEW or
     * TYPE_NORMAL; after that setEditing moves it between TYPE_EDIT and TYPE_NORMAL.
     */
    private int mode;//TYPE_NEW,TYPE_NORMAL,TYPE_EDIT

    /**
     * Borrowed from the target fragment in onCreate and shared by both text fields and the task
     * adapter; its original values are the pool that mention ids are resolved against.
     */
    private MentionedPeopleAdapter mentionedPeopleAdapter;

    /**
     * Tasks removed through the context menu while in edit mode, held until saveChecklist passes
     * them on; setEditing(false) clears them both after a save and on cancel.
     */
    private List<DecorateChecklistTask> deletedTasks = new ArrayList<>();

    /**
     * Set by deleteChecklist just before the presenter call and reset in onDestroy.
     */
    private boolean deleting = false;

    /**
     * Reads the "editable" argument and falls back to false when there are no arguments or the key
     * is absent; it gates the add-task field, the name field, adapter editing and the Edit button.
     */
    private boolean canEdit() {
        if (super.getArguments() == null) {
            return false;
        }
        return super.getArguments().getBoolean("editable");
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isLargeSize) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBarView) {
                // Keeps the bar and applies the current mode at once; while mode is still 0,
                // updateActionBar matches no branch and leaves the bar as it is.
                actionBar = actionBarView;
                updateActionBar();
            }
        };
    }

    /**
     * Resolves the mentions in the text against the shared people adapter; applied to checklist
     * names and task names before they go to the presenter.
     */
    public List<String> getMentionedUserIds(String message) {
        return MentionedPeopleUtil.getMentionedUserIds(message, mentionedPeopleAdapter.getOriginalValues());
    }

    @Override
    public void notifyChecklistDeleted() {
        // deleting is set only by deleteChecklist, so a delete this screen started does not also
        // raise the "has been deleted" dialog.
        if (!deleting) {
            showChecklistDeletedDialog();
        }
    }

    /**
     * Wraps and appends each reported task; a null or empty list still triggers a refresh with
     * nothing added.
     */
    @Override
    public void notifyChecklistTaskAdded(List<ChecklistTask> checklistTasks) {
        List<DecorateChecklistTask> tasks = new ArrayList<>();
        if (checklistTasks != null && !checklistTasks.isEmpty()) {
            for (ChecklistTask checklistItem : checklistTasks) {
                tasks.add(DecorateChecklistTask.wrap(checklistItem));
            }
        }
        if(adapter != null) {
            adapter.addAll(tasks);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyChecklistTaskDeleted(List<ChecklistTask> checklistTasks) {
        // Each reported task is removed by its ChecklistTask identity, followed by a single
        // refresh for the whole batch.
        if (adapter != null) {
            for (ChecklistTask checklistItem : checklistTasks) {
                adapter.remove(checklistItem);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyChecklistTaskUpdated(List<ChecklistTask> checklistTasks) {
        if (adapter != null) {
            for (ChecklistTask checklistItem : checklistTasks) {
                adapter.update(checklistItem);
            }
            // RecyclerView throws if it is notified while computing a layout, so the refresh is
            // skipped then; the adapter already holds the updates and shows them on its next
            // refresh.
            if(recyclerView != null && !recyclerView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void notifyChecklistUpdated() {
        // Takes the name from the checklist object already held, so the title shows whatever that
        // object holds at call time.
        if (actionBar != null && checklist != null) {
            actionBar.setTitle(checklist.getName());
        }
    }

    @Override
    public boolean onBack() {
        // Back in edit mode cancels the edit and consumes the event; in other modes it returns
        // false and leaves the back press to the caller.
        if (TYPE_EDIT == mode) {
            cancelEdit();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Asks focus for the clicked view first, which can take focus away from the text fields
        // before the action runs.
        v.requestFocus();
        int id = v.getId();
        if (id == R.id.btn_right_text) {
            // The right button opens edit mode from normal mode; in new or edit mode it saves, and
            // setEditing(false) then moves to normal mode and clears the queued deletions.
            if (mode == TYPE_NORMAL) {
                setEditing(true);
            } else {
                saveChecklist();
                setEditing(false);
            }
        } else if (id == R.id.btn_left_text) {
            if (TYPE_EDIT == mode) {
                cancelEdit();
            } else {
                onClose();
            }
        } else if (id == R.id.layout_delete) {
            showDeleteConfirmation();
        } else if (id == R.id.tv_see_existing) {
            openExistingChecklist(flow);
        }
        // The keyboard is hidden after every click, whichever branch ran.
        UIDevice.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onClickPositive(AlertDialogFragment dialogFragment) {
        super.onClickPositive(dialogFragment);
        String tag = dialogFragment.getTag();
        // Dispatches on the dialog tag; closing the screen for the deleted notice is handled in
        // onDismiss, not here.
        if ("delete_checklist_confirm".equals(tag)) {
            deleteChecklist();
        } else if ("notify_delete_checklist_dlg".equals(tag)) {

        }
    }

    /**
     * Pops this fragment; used for Cancel outside edit mode, after a successful delete, and when
     * the deleted notice is dismissed.
     */
    protected void onClose() {
        UIDevice.popFragment(getActivity());
    }

    @Override
    public void onCompletedTask(DecorateChecklistTask item, boolean complete) {
        // Completion toggles reach the presenter in normal and edit modes but are ignored in new
        // mode, where no checklist exists yet.
        if (mPresenter != null && mode != TYPE_NEW) {
            mPresenter.completedChecklistTask(item, complete);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group 19 and MENU_ID_SUB_TASK_DELETE match the single item added in onCreateContextMenu.
        if (item.getGroupId() == 19) {
            if (item.getItemId() == MENU_ID_SUB_TASK_DELETE) {
                AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                if(adapter != null) {
                    // The row is removed from the adapter in every mode. Normal mode deletes it on
                    // the server at once, edit mode queues it for saveChecklist, and new mode
                    // simply drops it.
                    DecorateChecklistTask removeItem = adapter.remove(mi.position);
                    if (removeItem != null) {
                        if (mode == TYPE_NORMAL && mPresenter != null) {
                            mPresenter.deleteChecklistTask(checklist, removeItem);
                        } else if (mode == TYPE_EDIT) {
                            deletedTasks.add(removeItem);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the target fragment to be an AbsFlowDetailsFragment and the arguments to carry
        // a "BinderFlowVO" parcel.
        AbsFlowDetailsFragment flowDetailsFragment = (AbsFlowDetailsFragment) getTargetFragment();
        mentionedPeopleAdapter = flowDetailsFragment.getMentionedPeopleAdapter();
        BinderFlowVO binderFlowVO = Parcels.unwrap(super.getArguments().getParcelable("BinderFlowVO"));
        flow = binderFlowVO.toBinderFlow();
        mPresenter = new FlowChecklistPresenterImpl();
        // The presenter is initialized with the flow here, but it is attached to this view only at
        // the end of onViewCreated.
        mPresenter.initialize(flow);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check_list, container, false);
    }

    @Override
    public void onDeleteSuccess() {
        onClose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.cleanup();
        }
        // Resets the flag so that no deletion state outlives this instance.
        deleting = false;
    }

    @Override
    public void onDismiss(AlertDialogFragment dialog) {
        // Dismissing the deleted notice by any means closes the screen, because the checklist no
        // longer exists.
        if ("notify_delete_checklist_dlg".equals(dialog.getTag())) {
            onClose();
        }
    }

    @Override
    public void onEditFailed() {

    }

    @Override
    public void onEditSuccess() {

    }

    @Override
    public void onUpdateTaskName(DecorateChecklistTask item, String newName) {
        // Only normal mode sends a rename immediately; mentions are recomputed from the item's
        // current task name, and other modes send nothing here.
        if(item != null && mode == TYPE_NORMAL) {
            item.setMentionedUserIds(getMentionedUserIds(item.getTaskName()));
            if (mPresenter != null) {
                mPresenter.updateChecklistTask(item);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        seeExistingView = (TextView) view.findViewById(R.id.tv_see_existing);
        seeExistingView.setOnClickListener(this);
        addTaskView = (AutoMentionedTextView) view.findViewById(R.id.ed_add_task);
        // The add-task field is both enabled and shown only when the checklist is editable.
        addTaskView.setEnabled(canEdit());
        addTaskView.setVisibility(canEdit() ? View.VISIBLE : View.GONE);
        addTaskView.setAdapter(mentionedPeopleAdapter);
        // The text the field filters on narrows the shared people adapter; the name field below
        // sets the same filter on the same adapter.
        addTaskView.setOnAutoMentionedListener(new AutoMentionedTextView.OnAutoMentionedListener() {
            @Override
            public void onPerformFiltering(CharSequence constraint) {
                if(mentionedPeopleAdapter != null) {
                    mentionedPeopleAdapter.setFilterString(constraint.toString());
                }
            }
        });

        checklistLayout = (LinearLayout) view.findViewById(R.id.layout_checklist);
        checklistNameView = (AutoMentionedTextView) view.findViewById(R.id.ed_checklist_name);
        checklistNameView.setEnabled(canEdit());
        checklistNameView.setAdapter(mentionedPeopleAdapter);
        checklistNameView.setOnAutoMentionedListener(new AutoMentionedTextView.OnAutoMentionedListener() {
            @Override
            public void onPerformFiltering(CharSequence constraint) {
                if(mentionedPeopleAdapter != null) {
                    mentionedPeopleAdapter.setFilterString(constraint.toString());
                }
            }
        });
        recyclerView = (ContextMenuRecyclerView) view.findViewById(R.id.recyclerView);
        // The adapter reports completion toggles and renames back through this fragment's
        // OnViewsClickListener methods.
        adapter = new FlowChecklistAdapter(this, mentionedPeopleAdapter);
        adapter.setEditable(canEdit());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // The name section starts visible for creation; setChecklistAndTasks hides it once a
        // checklist exists, and setEditing shows it again for editing.
        checklistLayout.setVisibility(View.VISIBLE);
        deleteLayout = (LinearLayout) view.findViewById(R.id.layout_delete);
        deleteLayout.setOnClickListener(this);
        checklistNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The link to existing checklists shows only when the name field loses focus in
                // new mode with an empty name and zero tasks; for example, focusing the field
                // hides it, and leaving it still empty with no tasks shows it again. Any other
                // focus change hides it.
                if (!hasFocus && TYPE_NEW == mode
                        && checklistNameView.getText().length() == 0 && adapter.getItemCount() == 0) {
                    if(seeExistingView != null) {
                        seeExistingView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(seeExistingView != null) {
                        seeExistingView.setVisibility(View.GONE);
                    }
                }
            }
        });
        checklistNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the name can switch the Create/Done button on or off.
                updateRightButtonState();
            }
        });

        addTaskView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled, and it is consumed even when the text is blank,
                // so whitespace-only input is ignored without adding a task.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    final InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    String taskName = addTaskView.getText().toString();
                    if (!TextUtils.isEmpty(taskName.trim())) {
                        // Normal mode creates the task on the server against the current
                        // checklist; new and edit modes add it locally, to be sent when the
                        // checklist is saved.
                        if(mode == TYPE_NORMAL) {
                            if (mPresenter != null) {
                                mPresenter.createSubTask(checklist, taskName, getMentionedUserIds(taskName));
                            }
                        } else {
                            addTask(taskName);
                        }
                        addTaskView.setText("");
                    }
                    return true;
                }
                return false;
            }
        });

        addTaskView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pending text in the add-task field keeps the Create/Done button disabled until
                // it is submitted or cleared.
                updateRightButtonState();
            }
        });

        final View space = view.findViewById(R.id.space);
        space.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching empty space makes it focusable and takes focus, which pulls focus off
                // the text fields so the name field's focus listener runs; returning false leaves
                // the touch unconsumed.
                space.setFocusable(true);
                space.setFocusableInTouchMode(true);
                space.requestFocus();
                return false;
            }
        });

        if (mPresenter != null) {
            // Attached last because the presenter's callbacks touch the views and listeners that
            // are set up above.
            mPresenter.onViewCreate(this);
        }

        recyclerView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Every long-press menu holds a single Delete item in group 19.
                menu.add(19, MENU_ID_SUB_TASK_DELETE, 0, ApplicationDelegate.getString(R.string.Delete));
            }
        });

    }

    @Override
    public void setChecklistAndTasks(BinderChecklist checklist, List<ChecklistTask> items) {
        if (checklist != null) {
            // A non-null checklist means normal mode, but a reload that arrives while editing
            // keeps TYPE_EDIT.
            if(mode != TYPE_EDIT) {
                mode = TYPE_NORMAL;
            }
            this.checklist = checklist;
            List<DecorateChecklistTask> array = new ArrayList<>();
            if (items != null && !items.isEmpty()) {
                for (ChecklistTask checklistItem : items) {
                    array.add(DecorateChecklistTask.wrap(checklistItem));
                }
            }
            if(adapter != null && recyclerView != null) {
                adapter.setData(array);
                // The refresh is posted to the RecyclerView's queue, so it runs later on the main
                // thread, outside any layout pass in progress.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            checklistLayout.setVisibility(View.GONE);

            if (actionBar != null) {
                actionBar.setTitle(this.checklist.getName());
                if (canEdit()) {
                    actionBar.showRightButtonAsNormal(R.string.Edit);
                } else {
                    actionBar.hideRightButton();
                }
            }
            if (seeExistingView != null) {
                seeExistingView.setVisibility(View.GONE);
            }
        } else {
            // No checklist yet means creation mode, which offers the link to pick an existing
            // checklist.
            mode = TYPE_NEW;
            if (seeExistingView != null) {
                seeExistingView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setTemplateData(ChecklistTemplate checklistTemplate) {
        // A null template is ignored; otherwise the name is filled in and the adapter's contents
        // are replaced by the template's task names.
        if (checklistTemplate == null) {
            return;
        }
        checklistNameView.setText(checklistTemplate.getName());
        List<DecorateChecklistTask> items = new ArrayList<>();
        List<String> tasks = checklistTemplate.getTasks();

        if (tasks != null && !tasks.isEmpty()) {
            for (String checklistItem : tasks) {
                // Built exactly as addTask builds a local task, so these rows are treated like
                // tasks the user typed in.
                DecorateChecklistTask task = new DecorateChecklistTask(1);
                task.setTaskName(checklistItem);
                items.add(task);
            }
        }
        if(seeExistingView != null) {
            seeExistingView.setVisibility(View.GONE);
        }
        if(adapter != null) {
            adapter.setData(items);
            adapter.notifyDataSetChanged();
        }
    }

    public void showDeleteConfirmation() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setTitle(R.string.delete_checklist_x);
        builder.setMessage(ApplicationDelegate.getString(R.string.this_action_cannot_be_undone));
        builder.setPositiveButton(R.string.Delete, this);
        builder.setNegativeButton(R.string.Cancel);
        // This tag sends the positive button to deleteChecklist through onClickPositive.
        builder.show(getFragmentManager(), "delete_checklist_confirm");
    }

    private void cancelEdit() {
        // Leaving edit mode drops the queued deletions, and the reload replaces the adapter's
        // locally changed rows with the presenter's data.
        setEditing(false);
        if (mPresenter != null) {
            mPresenter.reload();
        }
        if (addTaskView != null) {
            addTaskView.setText("");
        }
    }

    private void saveChecklist() {
        String name = checklistNameView.getText().toString();
        // A blank or whitespace-only name aborts the save with no presenter call.
        if (TextUtils.isEmpty(name.trim())) {
            return;
        }
        checklistNameView.requestFocus();
        if (mode == TYPE_NEW) {
            // In new mode the name, its mentions and every locally added task are sent in one
            // create call.
            List<DecorateChecklistTask> addItems = null;
            if (adapter != null) {
                addItems = adapter.getAddTasks();
            }
            if (mPresenter != null) {
                mPresenter.createCheckList(name, getMentionedUserIds(name), attachMentions(addItems));
            }
        } else if (mode == TYPE_EDIT) {
            List<DecorateChecklistTask> addList = null;
            List<DecorateChecklistTask> updateList = null;
            if (adapter != null) {
                addList = adapter.getAddTasks();
                updateList = adapter.getUpdateTasks();
                // In edit mode the locally added tasks are taken out of the adapter before the
                // call, while updated rows stay in place; added, updated and deleted tasks all go
                // in one batch call.
                if (addList != null && !addList.isEmpty()) {
                    for (DecorateChecklistTask addTask : addList) {
                        adapter.remove(addTask);
                    }
                }
            }
            if (mPresenter != null) {
                mPresenter.updateCheckListAndSubTask(checklist, name, getMentionedUserIds(name),
                        attachMentions(addList), attachMentions(updateList), deletedTasks);
            }
        }
    }

    private void showChecklistDeletedDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setMessage(ApplicationDelegate.getString(R.string.This_checklist_has_been_deleted_its_not_available_anymore));
        // OK and dismissal both end in onDismiss, which closes the screen.
        builder.setPositiveButton(R.string.OK, this);
        builder.setOnDismissListener(this);
        super.showDialog(builder.create(), "notify_delete_checklist_dlg");
    }

    private void updateRightButtonState() {
        if (actionBar != null) {
            String checklistName = checklistNameView.getText().toString();
            // Always enabled in normal mode; otherwise it needs a non-blank name and an empty
            // add-task field. For example, name "Trip" with "buy" still typed in the task field is
            // disabled, and a name of "  " is disabled.
            if (mode == TYPE_NORMAL
                    || (!TextUtils.isEmpty(checklistName.trim()) && TextUtils.isEmpty(addTaskView.getText().toString()))) {
                actionBar.setRightButtonTextEnable(true);
            } else {
                actionBar.setRightButtonTextEnable(false);
            }
        }
    }

    private void updateActionBar() {
        if (actionBar != null) {
            // Normal mode shows back, Edit (when editable) and the checklist name; new and edit
            // modes show Cancel plus Create or Done, with the button's enabled state recomputed.
            if (mode == TYPE_NORMAL) {
                actionBar.showDefaultBackButton(0);
                if (canEdit()) {
                    actionBar.showRightButtonAsNormal(R.string.Edit);
                } else {
                    actionBar.hideRightButton();
                }
                if (checklist != null) {
                    actionBar.setTitle(checklist.getName());
                }
            } else if (mode == TYPE_NEW) {
                actionBar.showLeftButtonAsNormal(R.string.Cancel);
                actionBar.showRightButtonAsNormal(R.string.Create);
                actionBar.setTitle(getString(R.string.new_checklist));
                updateRightButtonState();
            } else if (mode == TYPE_EDIT) {
                actionBar.showLeftButtonAsNormal(R.string.Cancel);
                actionBar.showRightButtonAsNormal(R.string.Done);
                actionBar.setTitle(getString(R.string.edit_checklist));
                updateRightButtonState();
            }
        }
    }

    private void openExistingChecklist(BinderFlow binderFlow) {
        if (binderFlow == null) {
            return;
        }
        // The flow is copied into a fresh VO under the same "BinderFlowVO" key this fragment reads
        // in onCreate, then the fragment is pushed with this TAG.
        Bundle bundle = new Bundle();
        BinderFlowVO binderFlowVO = new BinderFlowVO();
        binderFlowVO.copyFrom(binderFlow);
        bundle.putParcelable("BinderFlowVO", Parcels.wrap(binderFlowVO));
        UIDevice.pushFragment(getActivity(), new ExistChecklistFragment(), bundle, true, TAG);
    }

    private void addTask(String taskName) {
        // Local only: it is sent when the checklist is saved, through getAddTasks.
        DecorateChecklistTask task = new DecorateChecklistTask(1);
        task.setTaskName(taskName);
        if (adapter != null) {
            adapter.add(task);
            adapter.notifyDataSetChanged();
        }
    }

    private void deleteChecklist() {
        if (mPresenter != null) {
            // Set before the call, so the notifyChecklistDeleted that this delete triggers does
            // not show the deleted notice.
            deleting = true;
            mPresenter.deleteChecklist(checklist);
        }
    }

    private List<DecorateChecklistTask> attachMentions(List<DecorateChecklistTask> tasks) {
        // Recompute the mentioned user ids from each task name
        if (tasks != null && !tasks.isEmpty()) {
            for (DecorateChecklistTask task : tasks) {
                task.setMentionedUserIds(getMentionedUserIds(task.getTaskName()));
            }
        } else {
            // An empty or null list becomes null, so the presenter receives null rather than an
            // empty list; a non-empty list is changed in place and returned as the same list.
            tasks = null;
        }
        return tasks;
    }

    private void setEditing(boolean editing) {
        // Entering edit mode shows the name and delete sections, puts the adapter in edit mode and
        // prefills the name; leaving it hides both sections and drops the queued deletions. Both
        // paths then refresh the bar.
        if (editing) {
            mode = TYPE_EDIT;
            checklistLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
            if(adapter != null) {
                adapter.setEditMode(true);
            }
            if (checklist != null) {
                checklistNameView.setText(checklist.getName());
            }
        } else {
            mode = TYPE_NORMAL;
            checklistLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            if(adapter != null) {
                adapter.setEditMode(false);
            }
            deletedTasks.clear();
        }
        updateActionBar();
    }

}
