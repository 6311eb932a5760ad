/*
 * Binds the header row of a flow details list and turns clicks and focus changes on it into calls
 * on OnItemClickListener. The constructor finds only the shared creator line and listens for
 * clicks on the whole row. A subclass that shows a to-do calls initTodoViews on its layout and
 * then setClickListener; after that, the setters fill each view and skip any view the layout
 * lacks. onBindViewHolder and updateViewsAfterRoleChange reapply enabled states from mCanWrite, so
 * mCanWrite must be set before they run.
 */
package com.belrazo.binder.ui.flow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.widget.NameAndTimeTextView;
import com.belrazo.common.framework.R;

/**
 * Header row of a flow details list: holds the flow's base object (a to-do, meet or transaction),
 * binds the shared creator line and, for to-dos, the task fields, and reports the user's actions
 * to the details screen through OnItemClickListener.
 */
public abstract class BaseFlowDetailsViewHolder<T extends EntityBase> extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    /**
     * What the details screen does for the actions taken in its header.
     */
    public interface OnItemClickListener {
        void onUpdateTodoName(String name);

        void onCompleteTodo(boolean completed);

        void onAttachmentItemClick();
    }

    protected final Context mContext;
    protected final Activity mActivity;
    protected final OnItemClickListener mActionListener;
    protected T mBaseObject;
    /** Set by the details screen from the user's role in the binder. */
    protected boolean mCanWrite;
    /** True while the task title is being typed, so a rebind does not overwrite it. */
    protected boolean mIsEditorMode;
    /** Cleared to skip the next "title is required" alert. */
    protected boolean mNeedAlert = true;

    protected NameAndTimeTextView mNameAndTimeTextView;

    protected EditText mTaskNameEd;
    protected TextView mTodoActorNameTv;
    protected TextView mTodoTimestampTv;
    protected View mTodoOwnerLayout;
    private CheckBox mCompletedCb;
    private View mPriorityView;
    private TextView mDueDateTv;
    private TextView mAssigneeTv;
    private TextView mRemindTv;
    private TextView mDescriptionTv;
    private View mAttachmentLayout;
    private TextView mAttachmentCountTv;
    /**
     * Kept by setDueDate so that subclasses can read the value back instead of parsing the text
     * shown.
     */
    private long mDueDate;

    public BaseFlowDetailsViewHolder(Context context, View itemView, OnItemClickListener listener) {
        this(context, itemView, listener, false);
    }

    /**
     * deleteButton asks for a delete button in the header; no header layout of this app has one,
     * so the flag changes nothing.
     */
    public BaseFlowDetailsViewHolder(Context context, View itemView, OnItemClickListener listener, boolean deleteButton) {
        super(itemView);
        mContext = context;
        // Null when the context is not an Activity, so a subclass using mActivity has to check for
        // null.
        mActivity = context instanceof Activity ? (Activity) context : null;
        mActionListener = listener;
        mNameAndTimeTextView = (NameAndTimeTextView) itemView.findViewById(R.id.tv_name_and_time);
        // Clicks on the row itself reach onClick with v equal to itemView.
        itemView.setOnClickListener(this);
    }

    public void setBaseObject(T baseObject) {
        mBaseObject = baseObject;
    }

    /** A click on the header; it does nothing unless a subclass acts on it. */
    public void onItemClick(View view, int position) {
    }

    public void onBindViewHolder(int position) {
        // These views stay null unless initTodoViews ran, hence the checks; the title follows
        // canEdit, which a subclass may narrow, while the check box always follows mCanWrite.
        if (mTaskNameEd != null) {
            mTaskNameEd.setEnabled(canEdit());
        }
        if (mCompletedCb != null) {
            mCompletedCb.setEnabled(mCanWrite);
        }
    }

    public void updateViewsAfterRoleChange(boolean isOwner) {
        // isOwner is not used here; the rebind reads the current mCanWrite, so that field must be
        // updated before this call.
        onBindViewHolder(getAdapterPosition());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The check box and attachment layout sit inside the row and send their own clicks once
        // setClickListener has run, so they are matched before the whole-row case.
        if (id == R.id.cb_todo_completed) {
            if (mActionListener != null) {
                // Reads the state after the click has toggled the box, so the listener receives
                // the new value.
                mActionListener.onCompleteTodo(mCompletedCb.isChecked());
            }
        } else if (id == R.id.layout_attachment) {
            if (mActionListener != null) {
                mActionListener.onAttachmentItemClick();
            }
        } else if (v == itemView) {
            onItemClick(v, getAdapterPosition());
        }
    }

    protected boolean canEdit() {
        return mCanWrite;
    }

    /** The due date shown, 0 for none. */
    protected long getDueDate() {
        return mDueDate;
    }

    protected String getTaskName() {
        // Null when the layout has no title field.
        return mTaskNameEd != null ? mTaskNameEd.getText().toString() : null;
    }

    /** Called when the task title gains or loses focus; a to-do saves its new name here. */
    protected void performTodoTitleEditTextFocusChange(View view, boolean hasFocus) {
    }

    protected void setCreatorAndTime(BinderMember creator, long createdTime) {
        if (mNameAndTimeTextView != null) {
            // A null creator shows an empty name, but the time is still shown.
            mNameAndTimeTextView.setValues(creator != null ? UserNameUtil.getMemberFullName(creator) : "",
                    DateFormatUtil.formatDateTime(createdTime));
        }
    }

    protected void initTodoViews(View view) {
        mTaskNameEd = (EditText) view.findViewById(R.id.et_task_name);
        mTodoActorNameTv = (TextView) view.findViewById(R.id.tv_todo_actor_name);
        mTodoTimestampTv = (TextView) view.findViewById(R.id.tv_todo_timestamp);
        mTodoOwnerLayout = view.findViewById(R.id.layout_todo_owner);
        mCompletedCb = (CheckBox) view.findViewById(R.id.cb_todo_completed);
        mPriorityView = view.findViewById(R.id.iv_todo_priority);
        mDueDateTv = (TextView) view.findViewById(R.id.tv_due_date);
        mAssigneeTv = (TextView) view.findViewById(R.id.tv_assignee);
        mRemindTv = (TextView) view.findViewById(R.id.tv_remind_me);
        mDescriptionTv = (TextView) view.findViewById(R.id.tv_todo_description);
        mAttachmentLayout = view.findViewById(R.id.layout_attachment);
        mAttachmentCountTv = (TextView) view.findViewById(R.id.tv_attachments_count);
    }

    /**
     * Must run after initTodoViews; before that the fields are null and nothing is registered.
     */
    protected void setClickListener() {
        if (mCompletedCb != null) {
            mCompletedCb.setOnClickListener(this);
        }
        if (mAttachmentLayout != null) {
            mAttachmentLayout.setOnClickListener(this);
        }
        if (mTaskNameEd != null) {
            mTaskNameEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Goes through an overridable method so each subclass decides what a focus
                    // change does.
                    performTodoTitleEditTextFocusChange(v, hasFocus);
                }
            });
        }
    }

    protected void setCompleted(boolean completed) {
        if (mCompletedCb != null) {
            mCompletedCb.setChecked(completed);
        }
    }

    protected void setPriority(boolean marked) {
        if (mPriorityView != null) {
            mPriorityView.setVisibility(marked ? View.VISIBLE : View.GONE);
        }
    }

    protected void setDueDate(long dueDate) {
        mDueDate = dueDate;
        if (mDueDateTv != null) {
            // A date of 0 or less clears the text, while mDueDate keeps the value either way.
            mDueDateTv.setText(dueDate > 0 ? AndroidUtils.formatDueDate(dueDate) : "");
        }
    }

    protected void setTaskName(String name) {
        // Skipped while the user is editing the title, so a rebind during typing does not reset
        // what was typed.
        if (mTaskNameEd != null && !mIsEditorMode) {
            mTaskNameEd.setText(name);
        }
    }

    protected void setAssignedTo(BinderMember assignee) {
        if (mAssigneeTv != null) {
            mAssigneeTv.setText(assignee != null ? UserNameUtil.getMemberFullName(assignee) : "");
        }
    }

    protected void setRemindMe(long remindTime) {
        if (mRemindTv != null) {
            mRemindTv.setText(remindTime > 0 ? AndroidUtils.formatRemindDate(remindTime) : "");
        }
    }

    protected void setDescription(String description) {
        if (mDescriptionTv != null) {
            mDescriptionTv.setText(description);
            // Hidden when empty so that no blank line shows.
            mDescriptionTv.setVisibility(android.text.TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        }
    }

    protected void setAttachment(int count) {
        if (mAttachmentCountTv != null) {
            mAttachmentCountTv.setText(String.valueOf(count));
        }
    }
}
