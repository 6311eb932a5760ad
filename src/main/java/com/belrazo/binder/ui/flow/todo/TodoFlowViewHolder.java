package com.belrazo.binder.ui.flow.todo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.flow.BaseFlowDetailsViewHolder;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.binder.ui.util.FragmentUtil;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

public class TodoFlowViewHolder extends BaseFlowDetailsViewHolder<BinderTodo> implements View.OnClickListener {
    private static final String TAG = TodoFlowViewHolder.class.getSimpleName();

    public TodoFlowViewHolder(Context context, View view, OnItemClickListener listener) {
        this(context, view, listener, false);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    protected boolean canEdit() {
        return mCanWrite && mBaseObject != null && !mBaseObject.isCompleted();
    }

    @Override
    protected long getDueDate() {
        long dueDate = super.getDueDate();
        if (dueDate == 0 && mBaseObject != null) {
            dueDate = mBaseObject.getDueDate();
        }
        return dueDate;
    }

    @Override
    protected String getTaskName() {
        return mBaseObject.getName();
    }

    @Override
    public void onBindViewHolder(int position) {
        // While the title is being edited, the header row at position 0 is not rebound, so a
        // refresh does not reset the title editor the user is typing in.
        if (mIsEditorMode && position == 0) {
            return;
        }
        super.onBindViewHolder(position);
        updateTaskInfo(mBaseObject);
    }

    @Override
    protected void performTodoTitleEditTextFocusChange(final View view, boolean hasFocus) {
        // Validation runs only on focus loss and only while the activity is not finishing, so
        // leaving the screen does not raise an alert.
        if (!hasFocus && !((Activity) mContext).isFinishing()) {
            String mEditText = mTaskNameEd.getText().toString();
            // A title of only spaces counts as empty. The trim is used only for this check; the
            // untrimmed text is what gets sent as the new name.
            if (TextUtils.isEmpty(mEditText.trim())) {
                // The alert is posted to the handler rather than shown inline, so it appears after
                // the current focus change completes.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // When mNeedAlert is false the alert is skipped. The flag is set back to
                        // true right after the check, so a false value silences only one alert.
                        if (mNeedAlert) {
                            MXAlertDialog.showAlert(view.getContext(), ApplicationDelegate.getString(R.string.To_Do_title_is_required), R.string.OK, new MXAlertDialog.OnAlertDialogListener() {
                                @Override
                                public void onCancelled() {
                                    // Dismissing the alert returns focus to the empty title. The
                                    // keyboard and the scroll run 300 ms later, giving the focus
                                    // change time to settle.
                                    mTaskNameEd.requestFocus();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AndroidUtils.showSoftKeyboard(view.getContext(), view);
                                            if (mActivity != null && mActivity instanceof FragmentActivity) {
                                                FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
                                                // Scrolls the details list back to its top so the
                                                // title editor at the first row is visible again.
                                                Fragment fragment = FragmentUtil.findFragmentByTag(fm, TodoDetailsFragment.class.getSimpleName());
                                                if (fragment != null && fragment instanceof TodoDetailsFragment) {
                                                    TodoDetailsFragment todoDetailsFragment = (TodoDetailsFragment) fragment;
                                                    todoDetailsFragment.mRecyclerView.scrollTo(0, 0);
                                                }
                                            }
                                        }
                                    }, 300);


                                }
                            });
                        }
                        mNeedAlert = true;
                    }
                });
                // Returning here keeps an empty title away from the rename callback and leaves
                // mIsEditorMode as it was set on focus gain.
                return;
            } else {
                // A rename is sent only when the text differs from the stored name, so refocusing
                // without editing makes no update.
                if (!TextUtils.equals(mEditText, getTaskName()) && mActionListener != null) {
                    mActionListener.onUpdateTodoName(mEditText);
                }
            }
        }
        // Editor mode follows focus, and it is this flag that makes onBindViewHolder skip position
        // 0.
        if (hasFocus) {
            mIsEditorMode = true;
        } else {
            mIsEditorMode = false;
        }
        mNeedAlert = true;
    }

    private void updateCreatorName(BinderTodo todo) {
        Log.i(TAG, "setCreatorName");
        BinderMember actor = todo.getCreator();
        if (actor == null) {
            if (mTodoActorNameTv != null) {
                mTodoActorNameTv.setText("");
            }
        } else {
            if (mTodoActorNameTv != null) {
                mTodoActorNameTv.setText(ApplicationDelegate.getString(R.string.by_whom, UserNameUtil.getMemberFullName(actor)));
            }
        }
    }

    private void updateCreatedTime(BinderTodo todo) {
        Log.i(TAG, "setCreatedTime");
        // Formatted time that is null or empty becomes an empty string, clearing the label.
        String timeText = DateFormatUtil.formatTime(todo.getCreatedTime());
        if (TextUtils.isEmpty(timeText)) {
            timeText = "";
        }
        if (mTodoTimestampTv != null) {
            mTodoTimestampTv.setText(timeText);
        }
    }

    public TodoFlowViewHolder(final Context context, View view, OnItemClickListener listener, boolean deleteButton) {
        super(context, view, listener, deleteButton);
        initTodoViews(view);
        if (mTodoOwnerLayout != null) {
            mTodoOwnerLayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateTaskInfo(BinderTodo todo) {
        if (todo == null) {
            return;
        }
        setCompleted(todo.isCompleted());
        setPriority(todo.isMarked());
        setDueDate(todo.getDueDate());
        setTaskName(todo.getName());
        setAssignedTo(todo.getAssignee());
        setRemindMe(todo.getReminderTime());
        updateCreatedTime(todo);
        updateCreatorName(todo);
        setDescription(todo.getNote());
        setAttachment(todo.getReferences().size());
        setClickListener();
    }
}
