package com.belrazo.binder.ui.todo.detail.comment;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.TodoProfileInteractor;
import com.belrazo.binder.model.interactor.TodoProfileInteractorImpl;
import com.belrazo.binder.ui.base.MvpPresenterBase;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TodoCommentsPresenterImpl extends MvpPresenterBase<TodoCommentsView, BinderTodo> implements TodoCommentsPresenter, TodoProfileInteractor.OnTodoProfileCallback {
    private static final String TAG = TodoCommentsPresenterImpl.class.getSimpleName();
    private TodoProfileInteractor interactor;
    private BinderTodo todo;
    /**
     * Null until the first subscription response creates it; the activity callbacks then modify
     * this same list.
     */
    private List<BinderFeed> feeds;

    @Override
    public void createComment(String comment) {
        Log.i(TAG, "createComment called with: comment = {}", comment);
        // The comment text is the only value supplied; the remaining arguments are passed as null,
        // null and 0.
        interactor.createComment(comment, null, null, 0, getCallbackWithHideProgressOnly(BinderComment.class, TAG, false));
    }

    @Override
    public void deleteComment(BinderComment comment) {
        Log.i(TAG, "deleteComment() called with: comment = [" + comment + "]");
        interactor.deleteComment(comment, getCallbackWithHideProgressOnly(Void.class, TAG, false));
    }

    @Override
    public void onActivitiesCreated(List<BinderFeed> feeds) {
        Log.i(TAG, "onActivitiesCreated called with: mFeeds = {}", feeds);
        this.feeds.addAll(feeds);
        refreshView();
    }

    @Override
    public void onActivitiesDeleted(List<BinderFeed> feeds) {
        Log.i(TAG, "onActivitiesDeleted called with: mFeeds = {}", feeds);
        // Removal relies on BinderFeed equality to match the reported entries.
        this.feeds.removeAll(feeds);
        refreshView();
    }

    @Override
    public void onActivitiesUpdated(List<BinderFeed> feeds) {
        Log.i(TAG, "onActivitiesUpdated called with: mFeeds = {}", feeds);
        // An update removes and re-adds the entries, moving them to the end. The adapter re-sorts
        // by creation time, so the order shown is unaffected.
        this.feeds.removeAll(feeds);
        this.feeds.addAll(feeds);
        refreshView();
    }

    @Override
    public void onAttachmentsCreated(List<BinderReference> references) {
        Log.i(TAG, "onAttachmentsCreated called with: attachments = {}", references);
    }

    @Override
    public void onAttachmentsDeleted(List<BinderReference> references) {
        Log.i(TAG, "onAttachmentsDeleted called with: attachments = {}", references);
    }

    @Override
    public void onAttachmentsUpdated(List<BinderReference> references) {
        Log.i(TAG, "onAttachmentsUpdated called with: attachments = {}", references);
    }

    @Override
    public void onCommentsCreated(List<BinderComment> comments) {
        Log.i(TAG, "onCommentsCreated called with: comments = {}", comments);
    }

    @Override
    public void onCommentsDeleted(List<BinderComment> comments) {
        Log.i(TAG, "onCommentsDeleted called with: comments = {}", comments);
    }

    @Override
    public void onCommentsUpdated(List<BinderComment> comments) {
        Log.i(TAG, "onCommentsUpdated called with: comments = {}", comments);
    }

    @Override
    public void onTodoDeleted() {
    }

    @Override
    public void onTodoReminderUpdated() {
    }

    @Override
    public void onTodoUpdated() {
    }

    @Override
    public void updateComment(BinderComment comment, String text) {
        Log.i(TAG, "updateComment() called with: comment = [" + comment + "], text = [" + text + "]");
        interactor.updateComment(comment, text, null, getCallbackWithHideProgressOnly(Void.class, TAG, false));
    }

    /**
     * The shared list is passed directly; the adapter takes its own copy in resetWith.
     */
    private void refreshView() {
        if (mView != null) {
            mView.showActivities(feeds);
        }
    }

    /**
     * initialize obtains its interactor only through this method.
     */
    TodoProfileInteractor createInteractor() {
        return new TodoProfileInteractorImpl();
    }

    @Override
    public void initialize(BinderTodo binderTodo) {
        todo = binderTodo;
        interactor = createInteractor();
        interactor.init(todo, this);
    }


    @Override
    public void onViewCreate(TodoCommentsView view) {
        super.onViewCreate(view);
        showProgress();

        interactor.subscribeActivities(new Interactor.Callback<List<BinderFeed>>() {
            @Override
            public void onCompleted(List<BinderFeed> response) {
                Log.i(TAG, "onCompleted called with: response = {}", response);
                // This pairs with showProgress above; the error path hides it too.
                hideProgress();
                // A response arriving after the view is gone is dropped, and the list is left as
                // it was.
                if (mView != null) {
                    if (feeds == null) {
                        feeds = new ArrayList<>();
                    }
                    feeds.clear();
                    feeds.addAll(response);
                    refreshView();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "onError called with: errorCode = {}, message = {}", errorCode, message);
                hideProgress();
                showError(message);
            }
        });

        List<BinderMember> memberList;
        BinderObject binderObject = createBinderObject();
        memberList = binderObject.getMembers(false);
        if (mView != null) {
            mView.setMentionedMemberList(memberList);
        }
    }

    BinderObject createBinderObject() {
        BinderObject binderObject = new BinderObject();
        binderObject.setObjectId(todo.getBinderId());
        return binderObject;
    }
}
