/*
 * Contract the checklist fragment drives: attached to a FlowChecklistView and initialized with a
 * BinderFlow, it covers creating, editing, completing and deleting a checklist and its tasks, plus
 * reloading.
 */
package com.belrazo.binder.ui.flow;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderChecklist;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.vo.DecorateChecklistTask;

import java.util.List;

public interface FlowChecklistPresenter extends MvpPresenter<FlowChecklistView,BinderFlow> {

    /**
     * subTasks is null when no tasks were added locally.
     */
    void createCheckList(@NonNull String name, List<String> mentionedUserIds, List<DecorateChecklistTask> subTasks);

    /**
     * Called only in normal mode, from the add-task field of an existing checklist.
     */
    void createSubTask(@NonNull BinderChecklist checklist, @NonNull String taskName, List<String> mentionedUserIds);

    void completedChecklistTask(DecorateChecklistTask task, boolean completed);

    /**
     * The fragment sets its deleting flag before this call.
     */
    void deleteChecklist(@NonNull BinderChecklist checklist);

    void deleteChecklistTask(BinderChecklist checklist, DecorateChecklistTask deletedTask);

    void updateChecklistTask(DecorateChecklistTask item);

    /**
     * 批量更新操作
     *
     * @param checklist
     * @param name
     * @param mentionedUserIds
     * @param inserted
     * @param updated
     * @param deleted
     */
    void updateCheckListAndSubTask(@NonNull BinderChecklist checklist, @NonNull String name, List<String> mentionedUserIds, List<DecorateChecklistTask> inserted, List<DecorateChecklistTask> updated,
                                   List<DecorateChecklistTask> deleted);

    /**
     * Called when editing is cancelled, so that local changes are discarded.
     */
    void reload();
}
