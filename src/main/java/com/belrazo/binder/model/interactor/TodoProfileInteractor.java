/*
 * Declares the operations on a single to-do. These cover editing its name, note, assignee and due
 * date, its flag and completion state, copy and delete, comments, attachments as references, a
 * reminder, and activity feed subscriptions. init takes the BinderTodo and an
 * OnTodoProfileCallback. Pushed changes are described by that callback's created, updated and
 * deleted hooks for comments, references and feeds, plus to-do-level update, delete and reminder
 * events.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;

import java.util.List;

public interface TodoProfileInteractor extends Interactor {

    void init(BinderTodo todo, OnTodoProfileCallback callback);

    /**
     * One call covering name, assignee ids, note and due time, where the due time is given in
     * milliseconds.
     */
    void update(String name, List<String> assigneeIds, String note, long dueMillis, Callback<Void> resultCallback);

    void updateName(String name, Callback<Void> resultCallback);

    void updateNote(String note, Callback<Void> resultCallback);

    /**
     * The overloads with a notify flag let the caller set it; the shorter forms of updateNote,
     * assignTo and setDueDate take no such flag.
     */
    void updateNote(String note, boolean notify, Callback<Void> resultCallback);

    void assignTo(UserObject user, Callback<Void> resultCallback);

    void assignTo(UserObject user, boolean notify, Callback<Void> resultCallback);

    void setDueDate(long dueDate, Callback<Void> resultCallback);

    void setDueDate(long dueDate, boolean notify, Callback<Void> resultCallback);

    void markFlagged(boolean flagged, Callback<Void> resultCallback);

    void markCompleted(boolean completed, Callback<Void> resultCallback);

    /**
     * The target binder is annotated non-null.
     */
    void copyTodo(@NonNull UserBinder binder, Callback<Void> resultCallback);

    void deleteTodo(Callback<Void> resultCallback);

    /**
     * A comment is tied to references by a type and a list of ids; the created BinderComment comes
     * back through the callback.
     */
    void createComment(String refType, List<String> refIds, String text, long duration, Callback<BinderComment> resultCallback);

    void updateComment(@NonNull BinderComment oldComment, @NonNull String text, List<String> mentionedUserIds, Callback<Void> resultCallback);

    void deleteComment(@NonNull BinderComment comment, Callback<Void> resultCallback);

    /**
     * Subscribe methods deliver a list through their callback; changes to the same entity types
     * arrive as lists through OnTodoProfileCallback.
     */
    void subscribeComments(Callback<List<BinderComment>> resultCallback);

    void subscribeReferences(final Callback<List<BinderReference>> callback);

    void deleteReference(BinderReference reference, Callback<Void> resultCallback);

    void createReferences(List<EntityBase> references, final Callback<Void> resultCallback);

    void setReminderMe(long timestamp, Callback<Void> resultCallback);

    void subscribeActivities(Callback<List<BinderFeed>> resultCallback);

    void cleanup();

    /**
     * Each hook for comments, attachments and activities takes a list, so one push can report
     * several items at once.
     */
    interface OnTodoProfileCallback {

        void onTodoUpdated();

        void onTodoDeleted();

        void onTodoReminderUpdated();

        void onCommentsCreated(List<BinderComment> comments);

        void onCommentsUpdated(List<BinderComment> comments);

        void onCommentsDeleted(List<BinderComment> comments);

        /**
         * Calls when one or more attachments are added.
         */
        void onAttachmentsCreated(List<BinderReference> refs);

        /**
         * Calls when one or more attachments are updated.
         */
        void onAttachmentsUpdated(List<BinderReference> refs);

        /**
         * Calls when one or more attachments are deleted.
         */
        void onAttachmentsDeleted(List<BinderReference> refs);

        void onActivitiesCreated(List<BinderFeed> feeds);

        void onActivitiesUpdated(List<BinderFeed> feeds);

        void onActivitiesDeleted(List<BinderFeed> feeds);
    }
}
