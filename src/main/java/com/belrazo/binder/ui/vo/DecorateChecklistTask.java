/*
 * Wraps one checklist task on an edit screen: either an existing ChecklistTask or a task typed
 * here, together with the name and the mentioned user ids as they stand in the editor. The edited
 * name and mentions are kept apart from the task and are not copied from it.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.ChecklistTask;

import java.util.List;

/**
 * A task of a checklist being shown or edited: an existing task (wrap) or a new one typed here
 * (type 1), with the name and mentions as edited.
 */
public class DecorateChecklistTask {
    /**
     * wrap sets 0 for an existing task; any other value comes from a caller through the
     * constructor.
     */
    private final int type;
    private ChecklistTask task;
    private String taskName;
    private List<String> mentionedUserIds;

    public DecorateChecklistTask(int type) {
        this.type = type;
    }

    public static DecorateChecklistTask wrap(ChecklistTask task) {
        // taskName and mentionedUserIds stay null until they are set, so the wrapped task's own
        // name is not filled in here.
        DecorateChecklistTask decorated = new DecorateChecklistTask(0);
        decorated.task = task;
        return decorated;
    }

    public int getType() {
        return type;
    }

    /**
     * The existing task, or null for a new one.
     */
    public ChecklistTask getTask() {
        return task;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public List<String> getMentionedUserIds() {
        return mentionedUserIds;
    }

    public void setMentionedUserIds(List<String> mentionedUserIds) {
        this.mentionedUserIds = mentionedUserIds;
    }
}
