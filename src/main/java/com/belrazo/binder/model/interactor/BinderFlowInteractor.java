/*
 * Declares the operations on a single flow. They cover attachments, activities, checklists and
 * their tasks, messages, and the flow's own reminder, completion, bookmark, flag, due date and
 * assignee. init binds the interactor to a BinderFlow and four listeners, and cleanup is its
 * counterpart. Element types line up between subscriptions and listeners: subscribeReferences with
 * the attachment events of OnBinderFlowCallback, subscribeActivities with OnFlowActivityCallback,
 * subscribeChecklists with OnFlowChecklistCallback, and subscribeChecklistTasks with
 * OnChecklistTaskCallback.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderChecklist;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.ChecklistTask;
import com.belrazo.binder.model.entity.ChecklistTemplate;
import com.belrazo.binder.model.entity.FlowReference;
import com.belrazo.binder.model.entity.UserObject;

import java.util.List;

public interface BinderFlowInteractor extends Interactor {
    void init(BinderFlow binderFlow, OnBinderFlowCallback callback, OnFlowActivityCallback flowActivityCallback, OnFlowChecklistCallback flowChecklistCallback, OnChecklistTaskCallback checklistTaskCallback);

    void cleanup();

    /**
     * The two upload methods share a signature, except that only uploadResourceFile marks filePath
     * as non-null. Both report a BinderReference.
     */
    void uploadClipFile(BinderFolder folder, String filePath, String name, Callback<BinderReference> callback);

    void uploadResourceFile(BinderFolder folder, @NonNull String filePath, String name, Callback<BinderReference> callback);

    /**
     * These five setters each change one flow field and reply with Void, and times and dates are
     * passed as longs.
     */
    void setReminderMe(long reminderTime, Callback<Void> callback);

    void setCompleted(boolean completed, Callback<Void> callback);

    void setBookmarked(boolean bookmarked, Callback<Void> callback);

    void setFlagged(boolean flagged, Callback<Void> callback);

    void setDueDate(long dueDate, Callback<Void> callback);

    void assignTo(UserObject userObject, Callback<Void> callback);

    /**
     * isTodo chooses between marking and unmarking. userIds lists the users mentioned in
     * name.
     */
    void makeTodo(boolean isTodo, String name, List<String> userIds, Callback<Void> callback);

    void subscribe(Callback<Void> callback);

    void subscribeReferences(Callback<List<FlowReference>> callback);

    void subscribeActivities(Callback<List<BinderFeed>> callback);

    void subscribeChecklists(Callback<List<BinderChecklist>> callback);

    /**
     * These three template methods are deprecated and take task titles as a String array.
     * subscribeChecklistTemplates is not deprecated.
     */
    @Deprecated
    void createChecklistTemplate(@NonNull String name, String[] tasks, Callback<Void> callback);

    @Deprecated
    void updateChecklistTemplate(@NonNull ChecklistTemplate template, String name, String[] tasks, Callback<Void> callback);

    @Deprecated
    void deleteChecklistTemplate(@NonNull ChecklistTemplate template, Callback<Void> callback);

    void subscribeChecklistTemplates(Callback<List<ChecklistTemplate>> callback);

    void subscribeChecklistTasks(@NonNull BinderChecklist checkList, Callback<List<ChecklistTask>> callback);

    /**
     * Takes the mentioned userIds as a List.
     */
    void createCheckList(@NonNull String name, List<String> userIds, Callback<BinderChecklist> callback);

    /**
     * Like createCheckList, the task and checklist edits take a list of userIds alongside their
     * text.
     */
    void createChecklistTask(@NonNull BinderChecklist checklist, String title, List<String> userIds, Callback<Void> callback);

    /**
     * completed is passed together with the edited text and mentions in one call.
     */
    void updateChecklistTask(@NonNull ChecklistTask task, String text, List<String> userIds, boolean completed, Callback<Void> callback);

    void updateChecklist(@NonNull BinderChecklist checklist, String title, List<String> userIds, Callback<Void> callback);

    void deleteChecklist(@NonNull BinderChecklist checklist, Callback<Void> callback);

    /**
     * Deleting a task needs its checklist as well as the task itself.
     */
    void deleteChecklistTask(@NonNull BinderChecklist checklist, @NonNull ChecklistTask task, Callback<Void> callback);

    void sendTextMessage(String text, String richText, List<String> userIds, Callback<Void> callback);

    void sendVoiceMessage(String filePath, long duration, Callback<Void> callback);

    /**
     * Sets the name, userIds, note and flagged state in one call, so it covers what setFlagged
     * sets.
     */
    void update(String name, List<String> userIds, String note, boolean flagged, Callback<Void> callback);

    void deleteReference(FlowReference reference, Callback<Void> callback);

    void deleteTextMessage(@NonNull BinderComment comment, Callback<Void> callback);

    /**
     * Files and pages go in as separate lists, while deleteReference takes a single FlowReference.
     */
    void createReferences(List<BinderFile> binderFiles, List<BinderPage> binderPages, Callback<Void> callback);

    void updateTextMessage(@NonNull BinderComment comment, String text, String richText, List<String> userIds, Callback<Void> callback);

    interface OnBinderFlowCallback {

        void onFlowAttachmentsCreated(List<FlowReference> newReferences);

        void onFlowAttachmentsUpdated(List<FlowReference> updatedReferences);

        void onFlowAttachmentsDeleted(List<FlowReference> deletedReferences);

        void onFlowTodoUpdated();

        void onBinderFlowUpdated();

        void onBinderFlowDeleted();
    }

    /**
     * This listener and the two that follow use the same created, updated and deleted pattern, for
     * activities, checklists and checklist tasks.
     */
    interface OnFlowActivityCallback {
        void onActivitiesCreated(List<BinderFeed> newFeeds);

        void onActivitiesUpdated(List<BinderFeed> updatedFeeds);

        void onActivitiesDeleted(List<BinderFeed> deletedFeeds);
    }

    interface OnFlowChecklistCallback {
        void onChecklistsCreated(List<BinderChecklist> newChecklists);

        void onChecklistsUpdated(List<BinderChecklist> updatedChecklists);

        void onChecklistsDeleted(List<BinderChecklist> deletedChecklists);
    }

    interface OnChecklistTaskCallback {
        void onChecklistTasksCreated(List<ChecklistTask> newTasks);

        void onChecklistTasksUpdated(List<ChecklistTask> updatedTasks);

        void onChecklistTasksDeleted(List<ChecklistTask> deletedTasks);
    }
}
