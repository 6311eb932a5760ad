package com.belrazo.binder.ui.todo.detail;

import android.os.Bundle;

import com.belrazo.binder.model.entity.AbsTodo;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderTodoListInteractor;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.TodoProfileInteractor;
import com.belrazo.binder.model.interactor.TodoProfileInteractorImpl;
import com.belrazo.binder.ui.base.MvpPresenterBase;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.files.DecoratedFile;
import com.belrazo.util.Log;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class TodoDetailPresenterImpl extends MvpPresenterBase<TodoDetailView, BinderTodo>
        implements TodoDetailPresenter, TodoProfileInteractor.OnTodoProfileCallback {

    private static final String logTag = "TodoDetailPresenterImpl";
    /**
     * Can be replaced after initialize, by ACTION_OPEN_TODO_DETAIL or by the sequence lookup in
     * onBinderLoadSuccess.
     */
    private BinderTodo todo;

    private String todoId;
    private String binderId;

    /**
     * Built only by setupProfileInteractor, so it is null until refreshAll has run and again after
     * cleanup; every action method calls it directly.
     */
    private TodoProfileInteractor profileInteractor;
    private BinderInteractor binderInteractor;

    /**
     * Set by onCopyOrMove and read later, when the copy triggered by ACTION_TODO_COPY_MOVE
     * completes.
     */
    private boolean moveAfterCopy;

    /**
     * Compared with "arg_start_from_tag" in processEvent; events carrying a different tag are
     * ignored by this presenter.
     */
    private int startFromTag = 2;

    @Override
    public void initialize(BinderTodo binderTodo) {
        this.todo = binderTodo;
        if (binderTodo != null) {
            loadBinder();
        }
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onViewCreate(TodoDetailView view) {
        super.onViewCreate(view);
        // This can run alongside the refreshAll from onBinderLoadSuccess; each call cleans up and
        // replaces the profile interactor, so only the latest subscription stays live.
        if (todo != null) {
            refreshAll();
        }
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // Interactors are nulled after cleanup, so a later cleanup call skips them; unregistering
        // stops processEvent from receiving further events.
        if (profileInteractor != null) {
            profileInteractor.cleanup();
            profileInteractor = null;
        }
        if (binderInteractor != null) {
            binderInteractor.cleanup();
            binderInteractor = null;
        }
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onTodoUpdated() {
        Log.d(logTag, "onTodoUpdated");
        refreshTodoDetails();
    }

    @Override
    public void onTodoReminderUpdated() {
        Log.d(logTag, "onTodoReminderUpdated");
        refreshTodoDetails();
    }

    @Override
    public void flagTodo(boolean isFlag) {
        Log.d(logTag, "flagTodo called with: isFlag = {}", isFlag);
        showProgress();
        // On success nothing here touches the view; the new state reaches it only through profile
        // callbacks such as onTodoUpdated.
        profileInteractor.markFlagged(isFlag, getCallbackWithHideProgressOnly(Void.class, logTag));
    }

    @Override
    public void completeTodo(boolean isCompleted) {
        Log.d(logTag, "completeTodo called with: isCompleted = {}", isCompleted);
        showProgress();
        profileInteractor.markCompleted(isCompleted,
                getCallbackWithHideProgressOnly(Void.class, logTag));
    }

    @Override
    public void setDueDate(long dueDate) {
        Log.d(logTag, "setDueDate called with: time = {}", dueDate);
        if (dueDate == todo.getDueDate()) {
            Log.i(logTag, "No update found and return now.");
            return;
        }
        showProgress();
        profileInteractor.setDueDate(dueDate, getCallbackWithHideProgressOnly(Void.class, logTag));
    }

    @Override
    public void setRemindMe(long reminderTime) {
        Log.d(logTag, "setRemindMe called with: time = {}", reminderTime);
        // Same short-circuit as setDueDate, compared against the stored reminder time.
        if (reminderTime == todo.getReminderTime()) {
            Log.i(logTag, "No update found and return now.");
            return;
        }
        showProgress();
        profileInteractor.setReminderMe(reminderTime,
                getCallbackWithHideProgressOnly(Void.class, logTag));
    }

    @Override
    public void deleteAttachment(BinderReference reference) {
        showProgress();
        profileInteractor.deleteReference(reference,
                getCallbackWithHideProgressOnly(Void.class, logTag));
    }

    @Override
    public void deleteTodo() {
        showProgress();
        profileInteractor.deleteTodo(getCallbackWithHideProgressOnly(Void.class, logTag));
    }

    @Override
    public void onTodoDeleted() {
        Log.d(logTag, "onTodoDeleted");
        if (mView != null) {
            mView.hideTodoDetails();
        }
        ActionEvent actionEvent = new ActionEvent(ActionEvent.ACTION_TODO_DELETED);
        if (todo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("ItemId", todoId);
            bundle.putString("BinderId", binderId);
            actionEvent.setArguments(bundle);
        }

        BusProvider.getInstance().post(actionEvent);
    }

    @Subscribe
    public void processEvent(ActionEvent event) {
        Bundle bundle = event.getArguments();
        // Events with no bundle or no tag key reach every registered presenter; with startFromTag
        // 2, a tag of 2 passes and any other tag drops the event.
        if (bundle != null && bundle.containsKey("arg_start_from_tag")) {
            int tag = bundle.getInt("arg_start_from_tag");
            if (tag != startFromTag) return;
        }

        switch (event.getId()) {
            case ActionEvent.ACTION_TODO_COPY_MOVE:
                showProgress();
                // The event source is the target binder chosen in the binder selector opened by
                // onCopyOrMove.
                UserBinder binder = (UserBinder) event.getSource();
                profileInteractor.copyTodo(binder, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void response) {
                        Log.d(logTag, "onCompleted called with: response = {}", response);
                        if (moveAfterCopy) {
                            profileInteractor.deleteTodo(new Interactor.Callback<Void>() {
                                @Override
                                public void onCompleted(Void response) {
                                    Log.d(logTag, "onCompleted called with: response = {}",
                                            response);
                                    hideProgress();
                                    if (mView != null) {
                                        mView.hideTodoDetails();
                                        mView.showMoveSuccessMessage();
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String message) {
                                    Log.e(logTag,
                                            "onError called with: errorCode = {}, message = {}",
                                            errorCode, message);
                                    hideProgress();
                                    showError(message);
                                }
                            });
                        } else {
                            hideProgress();
                            if (mView != null) {
                                mView.showCopySuccessMessage();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(logTag, "onError called with: errorCode = {}, message = {}",
                                errorCode, message);
                        hideProgress();
                        showError(message);
                    }
                });
                break;
            case ActionEvent.ACTION_CLOSE_TODO_DETAIL:
                // Only the binder interactor is released here and it is not nulled; the profile
                // interactor keeps running until cleanup.
                if (binderInteractor != null) {
                    binderInteractor.cleanup();
                }
                if (mView != null) {
                    mView.onViewClosed();
                }
                break;
            case ActionEvent.ACTION_OPEN_TODO_DETAIL:
                // The tag must be a BinderTodo, because loadBinder reads its ids at once; the view
                // refreshes later, in onBinderLoadSuccess.
                todo = (BinderTodo) event.getTag();
                loadBinder();
                break;
            case ActionEvent.ACTION_TODO_ADD_ATTACHMENT:
                // Unchecked cast of the event source; a null or empty list ends here without any
                // call.
                List<DecoratedFile> files = (List<DecoratedFile>) event.getSource();
                if (files == null || files.isEmpty()) {
                    break;
                }
                // Each DecoratedFile is unwrapped to its source object before being sent.
                List attachments = new ArrayList<>(files.size());
                for (DecoratedFile file : files) {
                    attachments.add(file.getSource());
                }
                // No progress is shown; the new attachments reach the view through
                // onAttachmentsCreated, which reloads references.
                profileInteractor.createReferences(attachments, new Interactor.Callback<Void>() {

                    @Override
                    public void onCompleted(Void response) {
                        Log.d(logTag, "onCompleted called with: response = {}", response);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(logTag, "onError called with: errorCode = {}, message = {}",
                                errorCode, message);
                        showError(message);
                    }
                });

                break;
        }
    }

    @Override
    public void updateName(String newName) {
        Log.d(logTag, "updateName called with: name = {}", newName);
        showProgress();
        profileInteractor.updateName(newName, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {
                hideProgress();
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                showError(message);
            }
        });
    }

    @Override
    public void onCopyOrMove(boolean move) {
        // Only records the choice. The copy itself runs when ACTION_TODO_COPY_MOVE arrives.
        moveAfterCopy = move;
        if (mView != null) {
            mView.showBinderSelectView();
        }
    }

    @Override
    public void onDeleteClick() {
        Log.d(logTag, "onDeleteClick");
        if (mView != null) {
            mView.showDeleteConfirmDialog();
        }
    }

    @Override
    public void setStartFromTag(int tag) {
        startFromTag = tag;
    }

    @Override
    public void onActivitiesCreated(List<BinderFeed> feeds) {
        Log.d(logTag, "onActivitiesCreated called with: feeds = {}", feeds);
        loadActivities();
    }

    @Override
    public void onActivitiesDeleted(List<BinderFeed> feeds) {
        Log.d(logTag, "onActivitiesDeleted called with: feeds = {}", feeds);
        loadActivities();
    }

    @Override
    public void onActivitiesUpdated(List<BinderFeed> feeds) {
        Log.d(logTag, "onActivitiesUpdated called with: feeds = {}", feeds);
        loadActivities();
    }

    @Override
    public void onAttachmentsCreated(List<BinderReference> attachments) {
        Log.d(logTag, "onFlowAttachmentsCreated called with: attachments = {}", attachments);
        loadReferences();
    }

    @Override
    public void onAttachmentsUpdated(List<BinderReference> attachments) {
        Log.d(logTag, "onFlowAttachmentsUpdated called with: attachments = {}", attachments);
        loadReferences();
    }

    @Override
    public void onAttachmentsDeleted(List<BinderReference> attachments) {
        Log.d(logTag, "onFlowAttachmentsDeleted called with: attachments = {}", attachments);
        loadReferences();
    }

    @Override
    public void onCommentsCreated(List<BinderComment> comments) {

    }

    @Override
    public void onCommentsUpdated(List<BinderComment> comments) {

    }

    @Override
    public void onCommentsDeleted(List<BinderComment> comments) {

    }

    private void loadReferences() {
        // Without a view no subscription is made; mView is checked again in the callback because
        // the result can arrive after the view is gone.
        if (mView == null) {
            // do nothing
        } else {
            profileInteractor.subscribeReferences(new Interactor.Callback<List<BinderReference>>() {
                @Override
                public void onCompleted(List<BinderReference> response) {
                    Log.d(logTag, "onCompleted called with: response = {}", response);
                    if (mView != null) {
                        mView.showReferences(response);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(logTag, "onError called with: errorCode = {}, message = {}", errorCode,
                            message);
                    showError(message);
                }
            });
        }
    }

    private void refreshTodoDetails() {
        if (mView != null) {
            mView.showTodoDetails(todo);
        }
    }

    /**
     * The interactor must be set up first, since loadReferences and loadActivities call it
     * directly.
     */
    private void refreshAll() {
        setupProfileInteractor();
        refreshTodoDetails();
        loadReferences();
        loadActivities();
    }

    private void setupProfileInteractor() {
        // The previous interactor is cleaned up before replacement, so its callbacks stop reaching
        // this presenter.
        if (profileInteractor != null) {
            profileInteractor.cleanup();
        }

        profileInteractor = makeProfileInteractor();
        // Passing this makes the presenter receive onTodoUpdated, onTodoDeleted and the attachment
        // and activity callbacks.
        profileInteractor.init(todo, this);
    }

    private void loadBinder() {
        binderId = todo.getBinderId();
        todoId = todo.getId();
        if (binderInteractor != null) {
            binderInteractor.cleanup();
        }
        binderInteractor = makeBinderInteractor();
        binderInteractor.init(new TodoBinderCallback());
        binderInteractor.load(binderId, null);
    }

    private void loadActivities() {
        if (todo.isDeleted()) {
            return;
        }
        if (mView == null) {
            // do nothing
        } else {
            profileInteractor.subscribeActivities(new Interactor.Callback<List<BinderFeed>>() {
                @Override
                public void onCompleted(List<BinderFeed> response) {
                    Log.d(logTag, "subscribeActivities - onCompleted called with: response = {}",
                            response);
                    if (response != null && !response.isEmpty() && mView != null) {
                        // Only the newest feed and the count are shown, e.g. 5 feeds gives
                        // feeds[4] and 5; a null or empty list leaves the view unchanged.
                        BinderFeed lastActivity = response.get(response.size() - 1);
                        int totalCount = response.size();
                        mView.showActivities(lastActivity, totalCount);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(logTag,
                            "subscribeActivities - onError called with: errorCode = {}, message = {}",
                            errorCode, message);
                    showError(message);
                }
            });
        }
    }

    /**
     * Package-private factories; each call returns a new instance.
     */
    TodoProfileInteractor makeProfileInteractor() {
        return new TodoProfileInteractorImpl();
    }

    BinderTodoListInteractor makeTodoListInteractor() {
        return new BinderTodoListInteractorImpl();
    }

    BinderInteractor makeBinderInteractor() {
        return new BinderInteractorImpl();
    }

    /**
     * Of these binder events, only onBinderLoadSuccess acts; all others are left empty.
     */
    private class TodoBinderCallback implements BinderInteractor.OnBinderCallback {

        @Override
        public void onBinderUpToDate() {

        }

        @Override
        public void onBinderUpToDateFailed(int errorCode, String errorMessage) {

        }

        @Override
        public void onUserEnterBinder(BinderInteractor.ReadStatus status) {

        }

        @Override
        public void onBinderLoadError(int errorCode, String errorMessage) {

        }

        @Override
        public void onBinderLoadSuccess(boolean isCached) {
            // isCached is logged under the label upToDate.
            Log.d(logTag, "onBinderLoadSuccess called with: upToDate = {}, binderId = {}",
                    isCached, todo.getBinderId());

            // When the todo's object id is not its binder id, look up the real todo
            // in the binder by its sequence.
            if (!todo.getObjectId().equals(todo.getBinderId())) {
                Log.d(logTag, "Get the real binder todo now.");
                // A new list interactor is created for each successful load, built on a
                // BinderObject that carries only the binder id.
                BinderTodoListInteractor binderTodoListInteractor = makeTodoListInteractor();
                BinderObject binderObject = new BinderObject();
                binderObject.setObjectId(todo.getBinderId());
                binderTodoListInteractor.init(binderObject, null);
                binderTodoListInteractor.retrieveAllTodoList(new Interactor.Callback<List<AbsTodo>>() {
                    @Override
                    public void onCompleted(List<AbsTodo> response) {
                        Log.d(logTag, "onCompleted called with: response = {}", response);
                        boolean found = false;
                        for (AbsTodo item : response) {
                            if (item instanceof BinderTodo &&
                                    item.getSequence() == todo.getSequence()) {
                                todo = (BinderTodo) item;
                                found = true;
                                break;
                            }
                        }

                        // When no match is found, only an error is logged and refreshAll never
                        // runs, so the view gets no details.
                        if (found) {
                            refreshAll();
                        } else {
                            Log.e(logTag, "Can't find the real BinderTodo");
                        }

                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(logTag, "onError called with: errorCode = {}, message = {}",
                                errorCode,
                                message);
                    }
                });
            } else {
                refreshAll();
            }

        }

        @Override
        public void onBinderLoadFailed(int errorCode, String errorMessage) {

        }

        @Override
        public void onBinderRoutingStatusUpdated() {

        }

        @Override
        public void onBinderMemberTyping(BinderMember binderMember, long ts) {

        }

        @Override
        public void onBinderMembersCreated(List<BinderMember> binderMembers) {

        }

        @Override
        public void onBinderMembersDeleted(List<BinderMember> binderMembers) {

        }

        @Override
        public void onBinderMembersUpdated(List<BinderMember> binderMembers) {

        }

        @Override
        public void onBinderThumbnailUpdated() {

        }

        @Override
        public void onBinderUpdated() {

        }

        @Override
        public void onBinderDeleted() {

        }
    }
}
