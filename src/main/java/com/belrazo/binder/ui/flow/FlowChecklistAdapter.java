/*
 * Holds a checklist's rows as DecorateChecklistTask items and binds each one to a check box and an
 * editable name. A row with no ChecklistTask was typed locally, and a row whose stored task name
 * differs from its task's name is a local rename; getAddTasks and getUpdateTasks collect these for
 * saving. Server updates find rows through indexOf, which matches on ChecklistTask.equals. Apart
 * from setEditMode, the list changes here do not notify RecyclerView, so rows redraw only when the
 * caller notifies.
 */
package com.belrazo.binder.ui.flow;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.ChecklistTask;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.vo.DecorateChecklistTask;
import com.belrazo.binder.ui.widget.AutoMentionedTextView;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of a checklist: a check box to complete each and its name, which can be edited in
 * place when the checklist is editable. New tasks (type 1) and renamed tasks are kept here until
 * the checklist is saved.
 */
public class FlowChecklistAdapter extends RecyclerView.Adapter<FlowChecklistAdapter.TaskHolder> {

    public interface OnViewsClickListener {
        void onCompletedTask(DecorateChecklistTask item, boolean complete);

        void onUpdateTaskName(DecorateChecklistTask item, String newName);
    }

    private final OnViewsClickListener listener;
    private final MentionedPeopleAdapter mentionedPeopleAdapter;
    private final List<DecorateChecklistTask> tasks = new ArrayList<>();
    /**
     * Gates everything the user can change: task names, check boxes and long clicks.
     */
    private boolean editable;
    /**
     * While true, check boxes are disabled, so only names can change.
     */
    private boolean editMode;

    public FlowChecklistAdapter(OnViewsClickListener listener, MentionedPeopleAdapter mentionedPeopleAdapter) {
        this.listener = listener;
        this.mentionedPeopleAdapter = mentionedPeopleAdapter;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setData(List<DecorateChecklistTask> data) {
        tasks.clear();
        tasks.addAll(data);
    }

    public void add(DecorateChecklistTask task) {
        tasks.add(task);
    }

    public void addAll(List<DecorateChecklistTask> added) {
        tasks.addAll(added);
    }

    public DecorateChecklistTask remove(int position) {
        // A position out of range returns null instead of throwing.
        return position >= 0 && position < tasks.size() ? tasks.remove(position) : null;
    }

    public void remove(DecorateChecklistTask task) {
        tasks.remove(task);
    }

    public void remove(ChecklistTask task) {
        int position = indexOf(task);
        if (position >= 0) {
            tasks.remove(position);
        }
    }

    /** Shows the task as the server now has it, dropping a local rename of it. */
    public void update(ChecklistTask task) {
        int position = indexOf(task);
        if (position >= 0) {
            tasks.set(position, DecorateChecklistTask.wrap(task));
        }
    }

    /** The tasks typed here and not saved yet. */
    public List<DecorateChecklistTask> getAddTasks() {
        List<DecorateChecklistTask> added = new ArrayList<>();
        for (DecorateChecklistTask task : tasks) {
            // A row with no server task was typed here.
            if (task.getTask() == null) {
                added.add(task);
            }
        }
        return added;
    }

    /** The saved tasks renamed here. */
    public List<DecorateChecklistTask> getUpdateTasks() {
        List<DecorateChecklistTask> updated = new ArrayList<>();
        for (DecorateChecklistTask task : tasks) {
            // A null local name means the task was never renamed, and a name changed back to the
            // original is not counted.
            if (task.getTask() != null && task.getTaskName() != null
                    && !TextUtils.equals(task.getTaskName(), task.getTask().getName())) {
                updated.add(task);
            }
        }
        return updated;
    }

    private int indexOf(ChecklistTask task) {
        for (int i = 0; i < tasks.size(); i++) {
            // equals is called on the argument, so rows without a server task are simply skipped
            // rather than dereferenced.
            if (task.equals(tasks.get(i).getTask())) {
                return i;
            }
        }
        return -1;
    }

    private static String nameOf(DecorateChecklistTask task) {
        // The local name wins when it is set; a new row with no local name yields null.
        if (task.getTaskName() != null || task.getTask() == null) {
            return task.getTaskName();
        }
        return task.getTask().getName();
    }

    @NonNull
    @Override
    public TaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TaskHolder holder = new TaskHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_checklist_task, parent, false));
        if (mentionedPeopleAdapter != null) {
            holder.name.setAdapter(mentionedPeopleAdapter);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final TaskHolder holder, int position) {
        final DecorateChecklistTask task = tasks.get(position);
        // The old listeners are dropped first, so a recycled holder never reports to a task it no
        // longer shows.
        holder.completed.setOnClickListener(null);
        holder.completed.setChecked(task.getTask() != null && task.getTask().isCompleted());
        // A new row cannot be completed until it is saved, and completion is switched off in edit
        // mode.
        holder.completed.setEnabled(editable && !editMode && task.getTask() != null);
        holder.completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the box's state after the click has toggled it.
                listener.onCompletedTask(task, holder.completed.isChecked());
            }
        });
        holder.name.setOnFocusChangeListener(null);
        holder.name.setText(nameOf(task));
        holder.name.setEnabled(editable);
        holder.name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String newName = holder.name.getText().toString();
                // Saves on losing focus only for a non-blank name that differs from the one shown:
                // "Buy milk" changed to "Buy milk " counts as a change, but a blanked name
                // triggers nothing and the blank text stays in the field.
                if (!hasFocus && !TextUtils.isEmpty(newName.trim()) && !TextUtils.equals(newName, nameOf(task))) {
                    // Stored on the row first, so getUpdateTasks and nameOf see the new name
                    // before it is saved.
                    task.setTaskName(newName);
                    listener.onUpdateTaskName(task, newName);
                }
            }
        });
        holder.itemView.setLongClickable(editable);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    static class TaskHolder extends RecyclerView.ViewHolder {
        final CheckBox completed;
        final AutoMentionedTextView name;

        TaskHolder(View itemView) {
            super(itemView);
            completed = (CheckBox) itemView.findViewById(R.id.cb_task_completed);
            name = (AutoMentionedTextView) itemView.findViewById(R.id.et_checklist_task_name);
        }
    }
}
