/*
 * Creates a to-do in a binder, then applies any optional details to it, and closes the view once
 * every request has finished. initialize keeps the binder and builds the to-do list and binder
 * interactors. onViewCreate loads the binder and pushes its members and bots into the view.
 * addTodo creates the to-do and, on success, binds a profile interactor to it and sends one
 * request for each detail that was given. A shared atomic counter tracks outstanding requests, and
 * the completion that brings it to zero hides progress and closes the view. initialize must run
 * before onViewCreate or addTodo, because both use the interactors it creates.
 */
package com.belrazo.binder.ui.todo.creation;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderTodoListInteractor;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.TodoProfileInteractor;
import com.belrazo.binder.model.interactor.TodoProfileInteractorImpl;
import com.belrazo.binder.ui.base.MvpPresenterBase;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.isdk.util.TextUtils;
import com.belrazo.util.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AddTodoPresenterImpl extends MvpPresenterBase<AddTodoView, UserBinder> implements AddTodoPresenter {
    private final static String TAG = AddTodoPresenterImpl.class.getSimpleName();
    private UserBinder binder;
    private BinderTodoListInteractor todoListInteractor;
    private TodoProfileInteractor todoProfileInteractor;
    private BinderInteractor binderInteractor;
    /**
     * Requests still outstanding for the current addTodo: the create request counts as one, and
     * each detail request adds one.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);

    @Override
    public boolean canWrite() {
        // The answer depends on the binder stored by initialize.
        return BinderUtil.canWrite(binder);
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // Each interactor is released and set to null, so a second cleanup call skips it.
        if (todoListInteractor != null) {
            todoListInteractor.cleanup();
            todoListInteractor = null;
        }
        if (binderInteractor != null) {
            binderInteractor.cleanup();
            binderInteractor = null;
        }
    }

    @Override
    public void addTodo(String name, String note, boolean favorite, long dueDate, UserObject assignee, long reminderMe, List<String> mimeTypes) {
        Log.i(TAG, "addTodo called with: name = {}", name);
        showProgress();
        // Counts the create request itself, so the counter stays above zero while the success
        // callback queues the detail requests.
        pendingCount.incrementAndGet();

        todoListInteractor.createTodo(name, null, mimeTypes, new Interactor.Callback<BinderTodo>() {
            @Override
            public void onCompleted(BinderTodo response) {
                Log.i(TAG, "onCompleted called with: response = {}", response);
                // A new profile interactor is bound to the to-do just created, replacing any from
                // an earlier call; every apply method below sends its request through it.
                todoProfileInteractor = new TodoProfileInteractorImpl();
                todoProfileInteractor.init(response, null);
                applyNote(note);
                applyFlagged(favorite);
                setDueDate(dueDate);
                applyReminder(reminderMe);
                applyAssignee(assignee);
                // Releases the create request's count only after every detail request has been
                // counted. Example: a note and a due date are given, so the counter goes 1, then
                // 2, then 3, and this call brings it to 2; the two replies then bring it to 0,
                // which closes the view.
                onPendingRequestDone();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "onError called with: errorCode = {}, message = {}", errorCode, errorMsg);
                // A failed create only decrements the counter and shows the error, without closing
                // the view, so the user stays on the form.
                pendingCount.decrementAndGet();
                hideProgress();
                showError(errorMsg);
            }
        });
    }

    private void setDueDate(long dueDate) {
        // A due date of 0 or less means no due date, so no request is sent and the counter is left
        // unchanged.
        if (dueDate > 0) {
            pendingCount.incrementAndGet();
            // Success and failure both count as done, so a failed detail update still lets the
            // view close.
            todoProfileInteractor.setDueDate(dueDate, true, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    onPendingRequestDone();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    onPendingRequestDone();
                }
            });
        }
    }

    private void onPendingRequestDone() {
        // Only the completion that takes the counter to zero or below closes the view; earlier
        // completions only decrement it. If the view has detached, the counter still drops but
        // nothing is shown.
        if (pendingCount.decrementAndGet() <= 0) {
            if (mView != null) {
                mView.hideProgress();
                mView.onClose();
            }
        }
    }

    @Override
    public void initialize(UserBinder binder) {
        this.binder = binder;
        this.todoListInteractor = createTodoListInteractor();
        // The to-do list interactor is given a bare object that carries only the binder id.
        BinderObject mBinderObj = new BinderObject();
        mBinderObj.setObjectId(this.binder.getBinderId());
        this.todoListInteractor.init(mBinderObj, null);
        // The binder interactor is created here but set up in onViewCreate, once a view exists to
        // receive its callbacks.
        this.binderInteractor = createBinderInteractor();
    }

    @Override
    public void onViewCreate(AddTodoView view) {
        super.onViewCreate(view);
        // The callback is registered before load is called, so load results reach it.
        binderInteractor.init(new BinderInteractor.OnBinderCallback() {
            @Override
            public void onBinderUpToDate() {
            }

            @Override
            public void onBinderUpToDateFailed(int errorCode, String message) {
            }

            @Override
            public void onBinderLoadSuccess(boolean isUpToDate) {
                // cleanup may have set the interactor to null before this load callback arrives.
                if (binderInteractor != null) {
                    // Members and bots are requested only after the binder loads successfully.
                    // Their results reach the view only if it is still attached, and their errors
                    // are ignored.
                    binderInteractor.subscribeMembers(new Interactor.Callback<List<BinderMember>>() {
                        @Override
                        public void onCompleted(List<BinderMember> binderMembers) {
                            if (mView != null) {
                                mView.reloadBinderMembers(binderMembers);
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                        }
                    });
                    binderInteractor.fetchBots(new Interactor.Callback<List<Bot>>() {
                        @Override
                        public void onCompleted(List<Bot> botList) {
                            if (mView != null) {
                                mView.reloadBots(botList);
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                        }
                    });
                }
                // updateViews runs as soon as the two requests have started, not after they
                // complete.
                if (mView != null)
                    mView.updateViews();
            }

            @Override
            public void onBinderMembersUpdated(List<BinderMember> binderMembers) {
                if (mView != null) {
                    // A change in membership can change write permission, so the role-dependent
                    // parts of the view are refreshed.
                    mView.updateViewsAfterRoleChange();
                }
            }

            @Override
            public void onBinderLoadFailed(int errorCode, String message) {
            }

            @Override
            public void onBinderLoadError(int errorCode, String errorMsg) {
            }

            @Override
            public void onBinderThumbnailUpdated() {

            }

            @Override
            public void onUserEnterBinder(BinderInteractor.ReadStatus readStatus) {
            }

            @Override
            public void onBinderDeleted() {
            }

            @Override
            public void onBinderUpdated() {
            }

            @Override
            public void onBinderMemberTyping(BinderMember user, long timestamp) {
            }

            @Override
            public void onBinderMembersCreated(List<BinderMember> members) {

            }

            @Override
            public void onBinderMembersDeleted(List<BinderMember> members) {
                
            }

            @Override
            public void onBinderRoutingStatusUpdated() {
            }
        });
        // Loads the binder stored by initialize.
        this.binderInteractor.load(binder, null);
    }

    /**
     * This factory and the one below are called by initialize; a subclass in this package can
     * override them to supply other interactor implementations.
     */
    BinderInteractor createBinderInteractor() {
        return new BinderInteractorImpl();
    }

    BinderTodoListInteractor createTodoListInteractor() {
        return new BinderTodoListInteractorImpl();
    }

    private void applyNote(String note) {
        // Only a non-empty note sends a request.
        if (!TextUtils.isEmpty(note)) {
            pendingCount.incrementAndGet();
            todoProfileInteractor.updateNote(note, true, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    onPendingRequestDone();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    onPendingRequestDone();
                }
            });
        }
    }

    private void applyFlagged(boolean favorite) {
        // A request is sent only when the flag is true, so the call always marks the to-do as
        // flagged.
        if (favorite) {
            pendingCount.incrementAndGet();
            todoProfileInteractor.markFlagged(favorite, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    onPendingRequestDone();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    onPendingRequestDone();
                }
            });
        }
    }

    private void applyReminder(long reminderMe) {
        // A reminder value of 0 or less means no reminder is set.
        if (reminderMe > 0) {
            pendingCount.incrementAndGet();
            todoProfileInteractor.setReminderMe(reminderMe, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    onPendingRequestDone();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    onPendingRequestDone();
                }
            });
        }
    }

    private void applyAssignee(UserObject assignee) {
        // A null assignee leaves the to-do unassigned and sends no request.
        if (assignee != null) {
            pendingCount.incrementAndGet();
            todoProfileInteractor.assignTo(assignee, true, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    onPendingRequestDone();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    onPendingRequestDone();
                }
            });
        }
    }
}
