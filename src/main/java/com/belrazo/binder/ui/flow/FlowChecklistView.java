/*
 * The callbacks through which FlowChecklistPresenterImpl shows the loaded checklist and reports
 * changes and the outcome of its requests.
 */
package com.belrazo.binder.ui.flow;

import com.belrazo.binder.model.entity.BinderChecklist;
import com.belrazo.binder.model.entity.ChecklistTask;
import com.belrazo.binder.model.entity.ChecklistTemplate;

import java.util.List;

/**
 * View side of FlowChecklistPresenter: the flow's checklist and its tasks, and the results of the
 * changes made to them.
 */
public interface FlowChecklistView {
    /** checklist is null when the flow has none yet. */
    void setChecklistAndTasks(BinderChecklist checklist, List<ChecklistTask> tasks);

    /** A template picked on the existing-checklist screen, to start the new checklist from. */
    void setTemplateData(ChecklistTemplate checklistTemplate);

    /**
     * Called only when the shown checklist is among the updated ones.
     */
    void notifyChecklistUpdated();

    void notifyChecklistDeleted();

    /**
     * The tasks are not filtered to the shown checklist.
     */
    void notifyChecklistTaskAdded(List<ChecklistTask> tasks);

    void notifyChecklistTaskUpdated(List<ChecklistTask> tasks);

    void notifyChecklistTaskDeleted(List<ChecklistTask> tasks);

    void onDeleteSuccess();

    /**
     * In a batch edit, this and onEditFailed can arrive once per interactor call.
     */
    void onEditSuccess();

    void onEditFailed();
}
