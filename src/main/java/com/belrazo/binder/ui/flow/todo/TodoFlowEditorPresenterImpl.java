package com.belrazo.binder.ui.flow.todo;

import android.text.TextUtils;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.FlowReference;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.BinderFlowInteractor;
import com.belrazo.binder.model.interactor.BinderFlowInteractorImpl;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.TodoProfileInteractor;
import com.belrazo.binder.model.interactor.TodoProfileInteractorImpl;
import com.belrazo.binder.ui.base.MvpPresenterBase;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;
import com.squareup.otto.Subscribe;

import org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.UUID;

/**
 * The implementation of Presenter for to-do view
 *
 */
public class TodoFlowEditorPresenterImpl extends MvpPresenterBase<TodoFlowEditorView, EntityBase> implements TodoProfileInteractor.OnTodoProfileCallback {
    private static final String TAG = TodoFlowEditorPresenterImpl.class.getSimpleName();
    /**
     * Entity passed to initialize; getBinderId and fetchFlow read it for the binder id and the
     * item id.
     */
    private EntityBase baseObject;
    /**
     * To-do being edited; while null, isTodoEditable is false and the edit methods return early.
     */
    private BinderTodo todo;
    /**
     * Set only from the fetchFlow callback in initialize; saveDueDate and the due-date step of
     * onViewCreate skip their work while it is null.
     */
    private BinderFlow flow;
    private BinderFlowInteractor flowInteractor;
    private TodoProfileInteractor todoInteractor;
    /**
     * Built in initialize with only the binder id set; used for the write-permission check and for
     * loading the binder.
     */
    protected BinderObject mBinderObject;
    protected BinderInteractor mBinderInteractor;
    /**
     * Recorded by copyOrMoveTo and read when a copy completes in processEvent, to decide whether
     * the source to-do is deleted too.
     */
    private boolean isMove;

    /**
     * Resolves the binder id from the runtime type of baseObject; a null base object or any other
     * entity type yields "", which then becomes the object id of the flow request and of
     * mBinderObject.
     */
    private String getBinderId() {
        if (baseObject != null) {
            if (baseObject instanceof BinderComment) {
                return ((BinderComment) baseObject).getBinderId();
            } else if (baseObject instanceof BinderPage) {
                return ((BinderPage) baseObject).getBinderId();
            } else if (baseObject instanceof BinderFile) {
                return ((BinderFile) baseObject).getBinderId();
            } else if (baseObject instanceof BinderTodo) {
                return ((BinderTodo) baseObject).getBinderId();
            }
        }
        return "";
    }

    /**
     * Sends the whole list in one createReferences call; success is only logged, while a failure
     * message is shown to the user through showError.
     */
    public void addAttachments(List<EntityBase> addedAttachments) {
        Log.i(TAG, "addAttachments: addedAttachments={}", addedAttachments);
        if (!isTodoEditable()) {
            Log.i(TAG, "saveTitle: the to-do is already completed!");
            return;
        }
        if (todoInteractor != null) {
            todoInteractor.createReferences(addedAttachments, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    Log.i(TAG, "onCompleted called with: response = {}", response);
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "onError called with: errorCode = {}, message = {}", errorCode, message);
                    showError(message);
                }
            });
        }
    }

    protected boolean canWrite() {
        // Checks write access against the binder object built in initialize, which holds only the
        // binder id.
        return BinderUtil.canWrite(mBinderObject);
    }

    @Override
    public void cleanup() {
        // The base cleanup runs first; each interactor is then released and nulled so that later
        // calls skip it through their null checks.
        super.cleanup();

        if (todoInteractor != null) {
            todoInteractor.cleanup();
            todoInteractor = null;
        }
        if (mBinderInteractor != null) {
            mBinderInteractor.cleanup();
            mBinderInteractor = null;
        }
        // Pairs with the register call at the start of initialize.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Stores the mode and asks the view to pick a target binder; the chosen binder comes back as
     * an ActionEvent handled in processEvent, which reads isMove only when the copy has completed.
     */
    public void copyOrMoveTo(boolean move) {
        Log.i(TAG, "copyOrMoveTo: isMove={}", move);
        isMove = move;
        if (mView != null) {
            mView.selectTargetBinder(move);
        }
    }

    /**
     * Shows progress, and the base helper callback hides it; closing the view is left to
     * onTodoDeleted when the interactor reports the deletion.
     */
    public void delete() {
        Log.i(TAG, "delete");
        if (todoInteractor != null) {
            showProgress();
            todoInteractor.deleteTodo(getCallbackWithHideProgressOnly(Void.class, TAG));
        }
    }

    protected String getBinderName() {
        if (mBinderObject != null) {
            return mBinderObject.getName();
        }
        return "";
    }

    public BinderTodo getTodo() {
        return todo;
    }

    @Override
    public void onTodoDeleted() {
        // Called through the callback that initTodoInteractor registers with the to-do interactor.
        if (mView != null) {
            mView.closeView();
        }
    }

    /**
     * Receives ActionEvents posted on the bus because initialize registered this instance; only id
     * 180 is handled, and its source is cast to UserBinder, so any other source type throws.
     * Progress stays visible across the copy and the optional delete, and every final callback
     * hides it.
     */
    @Subscribe
    public void processEvent(ActionEvent event) {
        switch (event.getId()) {
            case 180:
                showProgress();
                UserBinder targetBinder = (UserBinder) event.getSource();
                Log.i(TAG, "ACTION_TODO_COPY_MOVE: targetBinder={}", targetBinder);
                if (todoInteractor != null) {
                    todoInteractor.copyTodo(targetBinder, new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void aVoid) {
                            Log.i(TAG, "copyTodo: success");
                            // The delete is sent only after the copy succeeds, so a failed copy
                            // never removes the source to-do.
                            if (isMove) {
                                todoInteractor.deleteTodo(new Interactor.Callback<Void>() {
                                    @Override
                                    public void onCompleted(Void response) {
                                        Log.i(TAG, "onCompleted called with: response = {}", response);
                                        hideProgress();
                                        if (mView != null) {
                                            // The source to-do is gone after a move, so the editor
                                            // closes before the success message is shown.
                                            mView.closeView();
                                            mView.showMoveSuccessMessage();
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode, String message) {
                                        Log.e(TAG, "onError called with: errorCode = {}, message = {}", errorCode, message);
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
                            Log.e(TAG, "copyTodo: errorCode = {}, message = {}", errorCode, message);
                            hideProgress();
                            showError(message);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Sends one request per item, chosen by type: a BinderReference goes to the to-do interactor,
     * a FlowReference to the flow interactor, and any other type is ignored. Results are only
     * logged, so unlike addAttachments no error reaches the user.
     */
    public void removeAttachments(List<EntityBase> removedAttachments) {
        Log.i(TAG, "removeAttachments: removedAttachments={}", removedAttachments);

        if (!isTodoEditable()) {
            Log.i(TAG, "removeAttachments: the to-do is already completed!");
            return;
        }
        if (removedAttachments == null || removedAttachments.isEmpty()) {
            return;
        }
        for (EntityBase entityBase : removedAttachments) {
            // Class.isInstance matches subclasses just as instanceof does.
            if (BinderReference.class.isInstance(entityBase)) {
                if (todoInteractor != null) {
                    todoInteractor.deleteReference((BinderReference) entityBase, new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void aVoid) {
                            Log.i(TAG, "removeAttachments: success");
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            Log.e(TAG, "removeAttachments: errorCode={}, message={}", errorCode, message);
                        }
                    });
                }
            } else if (entityBase instanceof FlowReference) {
                if (flowInteractor != null) {
                    flowInteractor.deleteReference((FlowReference) entityBase, new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void aVoid) {
                            Log.i(TAG, "removeAttachments: success");
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            Log.e(TAG, "removeAttachments: errorCode={}, message={}", errorCode, message);
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends only changed fields and passes null for the rest; tags travel with the title, so they
     * are sent only when the title changed.
     */
    public void save(String newTitle, List<String> newTags, String newDescription) {
        Log.i(TAG, "save: newTitle={}, newDescription={}", newTitle, newDescription);

        if (!isTodoEditable()) {
            Log.i(TAG, "save: the to-do is already completed!");
            return;
        }
        if (todo == null) {
            Log.w(TAG, "save: no to-do object!");
            return;
        }

        // A null or empty new title never counts as a change, so the title can't be cleared here.
        boolean titleChanged = false;
        if (StringUtils.isNotEmpty(newTitle)) {
            if (!StringUtils.equals(newTitle, todo.getName())) {
                titleChanged = true;
            }
        }
        // StringUtils.equals is null-safe, so null against "" counts as a change. Example: with
        // title "Plan" unchanged and description "x" over a null note, the call is update(null,
        // null, "x", -1L, callback).
        boolean descriptionChanged = !StringUtils.equals(newDescription, todo.getNote());
        if (todoInteractor != null) {
            todoInteractor.update(titleChanged ? newTitle : null, titleChanged ? newTags : null, descriptionChanged ? newDescription : null, -1L, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    Log.i(TAG, "save: success");
                }

                @Override
                public void onError(int errorCode, String message) {
                    showError(message);
                }
            });
        }
    }

    public void saveAssignee(final UserObject newAssignee) {
        Log.i(TAG, "saveAssignee: newAssignee={}", newAssignee);

        if (!isTodoEditable()) {
            Log.i(TAG, "saveAssignee: the to-do is already completed!");
            return;
        }
        // A change is assumed unless both values are null or the new one equals the current one. A
        // null new assignee over a set one still counts as a change and calls assignTo(null).
        boolean isChanged = true;
        if (newAssignee == null && todo.getAssignee() == null) {
            isChanged = false;
        } else {
            if (newAssignee != null && newAssignee.equals(todo.getAssignee())) {
                isChanged = false;
            }
        }
        if (todoInteractor != null && isChanged) {
            todoInteractor.assignTo(newAssignee, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    Log.i(TAG, "saveAssignee: success");
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "saveAssignee: errorCode={}, message={}", errorCode, message);
                }
            });
        } else {
            Log.i(TAG, "saveAssignee: assignee is not changed!");
        }
    }

    /**
     * Compares against the flow's due date, not the to-do's; nothing happens while flow is null,
     * whether fetchFlow has not completed or returned no flow id.
     */
    public void saveDueDate(long timeInMillis) {
        Log.i(TAG, "saveDueDate: timeInMillis={}, mFlow={}", timeInMillis, flow);

        if (!isTodoEditable()) {
            Log.i(TAG, "saveDueDate: the to-do is already completed!");
            return;
        }
        if (flow != null && timeInMillis != flow.getDueDate()) {
            // Uses a new interactor bound to the current flow rather than the flowInteractor
            // field.
            BinderFlowInteractor interactor = new BinderFlowInteractorImpl();
            interactor.init(flow, null, null, null, null);
            interactor.setDueDate(timeInMillis, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    Log.i(TAG, "saveDueDate: success");
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "saveDueDate: errorCode={}, message={}", errorCode, message);
                }
            });
        }
    }

    /**
     * High priority maps to the to-do's marked flag; a request goes out only when the flag would
     * change.
     */
    public void savePriority(boolean highPriority) {
        Log.i(TAG, "savePriority: highPriority={}", highPriority);

        if (!isTodoEditable()) {
            Log.i(TAG, "saveTitle: the to-do is already completed!");
            return;
        }
        if (todoInteractor != null && highPriority != todo.isMarked()) {
            todoInteractor.markFlagged(highPriority, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    Log.i(TAG, "savePriority: success");
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "savePriority: errorCode={}, message={}", errorCode, message);
                }
            });
        }
    }

    public void saveRemindOn(Long timeInMillis) {
        Log.i(TAG, "saveRemindOn: timeInMillis={}", timeInMillis);
        if (!isTodoEditable()) {
            Log.i(TAG, "saveRemindOn: the to-do is already completed!");
            return;
        }
        // The same warning is logged both when the time is unchanged and when no interactor is
        // bound.
        if (todoInteractor != null && timeInMillis != todo.getReminderTime()) {
            todoInteractor.setReminderMe(timeInMillis, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    Log.i(TAG, "saveRemindOn: success");
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "saveRemindOn: errorCode={}, message={}", errorCode, message);
                }
            });
        } else {
            Log.w(TAG, "saveRemindOn: remind date is not changed!");
        }
    }

    /**
     * Uses mView without a null check, so the view must be attached; onViewCreate calls it after
     * super.onViewCreate.
     */
    public void selectAssignee(UserObject member) {
        Log.i(TAG, "selectAssignee: member={}", member);
        // A BinderMember shows its team name when it is a team and its full member name otherwise;
        // one with an empty id leaves the shown name as it was. Any other user shows the actor
        // full name, and null clears the name to "".
        if (member instanceof BinderMember) {
            if (!TextUtils.isEmpty(member.getId())) {
                BinderMember found = (BinderMember) member;
                if (found.isTeam()) {
                    mView.setAssigneeName(found.getTeamName());
                } else {
                    mView.setAssigneeName(UserNameUtil.getMemberFullName(found));
                }
            }
        } else if (member != null) {
            mView.setAssigneeName(UserNameUtil.getActorFullName(member));
        } else {
            mView.setAssigneeName("");
        }
    }

    protected void updateViewsAfterRoleChange(boolean isRoleChanged) {
        if (mView != null) {
            // Passes the current editability together with the caller's flag.
            mView.updateViewsAfterRoleChange(isTodoEditable(), isRoleChanged);
        }
    }

    private void initFlowInteractor() {
        // Creates through the overridable factory and binds to the flow value current at this
        // call, with the other init arguments left null.
        flowInteractor = createFlowInteractor();
        flowInteractor.init(flow, null, null, null, null);
    }

    private void initTodoInteractor() {
        // The previous interactor is cleaned before being replaced; with no to-do, no new one is
        // created.
        if (todoInteractor != null) {
            todoInteractor.cleanup();
        }
        if (todo != null) {
            todoInteractor = createTodoInteractor();
            // Passing this registers the presenter for the to-do callbacks, including
            // onTodoDeleted.
            todoInteractor.init(todo, this);
        }
    }

    @Override
    public void initialize(EntityBase entity) {
        // Registration comes before the null check, so cleanup's unconditional unregister always
        // has a registration to match.
        BusProvider.getInstance().register(this);

        if (entity == null) {
            return;
        }
        Log.i(TAG, "initialize: data={}", entity);
        this.baseObject = entity;
        // Failures are ignored here, so flow keeps its old value when the request fails or reports
        // no flow.
        fetchFlow(new Interactor.Callback<BinderFlow>() {
            @Override
            public void onCompleted(BinderFlow flow) {
                TodoFlowEditorPresenterImpl.this.flow = flow;
            }

            @Override
            public void onError(int errorCode, String message) {

            }
        });
        // The editor's to-do is the base object itself when that is a to-do; otherwise it is taken
        // from the flow.
        if (baseObject instanceof BinderTodo) {
            todo = (BinderTodo) baseObject;
        } else {
            todo = flow.getTodo();
        }
        initTodoInteractor();
        initFlowInteractor();
        // The binder object gets only the resolved id, enough for the permission check and for the
        // load in onViewCreate.
        mBinderObject = new BinderObject();
        mBinderObject.setObjectId(getBinderId());
        mBinderInteractor = new BinderInteractorImpl();
    }

    @Override
    public void onViewCreate(TodoFlowEditorView view) {
        // After the base call, the view fields are filled from the to-do; an empty title or note
        // is written as "".
        super.onViewCreate(view);
        if (todo == null) {
            Log.w(TAG, "onViewCreate: no base object");
        } else {
            String title = todo.getName();
            Log.i(TAG, "onViewCreate: name={}", title);
            if (StringUtils.isEmpty(title)) {
                mView.setTitle("");
            } else {
                mView.setTitle(title);
            }

            String description = todo.getNote();
            Log.i(TAG, "onViewCreate: note={}", description);
            if (StringUtils.isEmpty(description)) {
                mView.setDescription("");
            } else {
                mView.setDescription(description);
            }

            if (flow != null) {
                // A due date of 0 on the flow falls back to the to-do's own due date; with no flow
                // the view's due date is not set.
                long dueDate = flow.getDueDate();
                if (dueDate == 0) {
                    dueDate = todo.getDueDate();
                }
                Log.i(TAG, "onViewCreate: dueDate={}", dueDate);
                if (mView != null) {
                    mView.setDueDate(dueDate);
                }
            }

            boolean marked = todo.isMarked();
            Log.i(TAG, "onViewCreate: marked={}", marked);
            mView.setMarked(marked);

            // Reuses the same name logic as an interactive assignee pick.
            selectAssignee(todo.getAssignee());

            long reminderTime = todo.getReminderTime();
            Log.i(TAG, "onViewCreate: remindOn={}", reminderTime);
            mView.setRemindOn(reminderTime);

            final List<BinderReference> attachments = todo.getReferences();
            // A second flow request feeds the attachment count. On success the count is flow
            // references plus to-do references, for example 2 plus 3 giving 5; on error only the
            // to-do references count.
            fetchFlow(new Interactor.Callback<BinderFlow>() {
                @Override
                public void onCompleted(BinderFlow flow) {
                    int total = 0;
                    if (flow.getReferences() != null) {
                        total += flow.getReferences().size();
                    }
                    if (attachments != null) {
                        total += attachments.size();
                    }
                    if (mView != null) {
                        mView.setTotalAttachmentCount(total);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    int total = 0;
                    if (attachments != null) {
                        total += attachments.size();
                    }
                    if (mView != null) {
                        mView.setTotalAttachmentCount(total);
                    }
                }
            });

            // The second argument here is canWrite, matching the members-updated callback below,
            // which also passes the write check.
            mView.updateViewsAfterRoleChange(isTodoEditable(), canWrite());
        }
        // mBinderObject is set only when initialize got a non-null entity, so otherwise the binder
        // is never loaded.
        if (mBinderObject != null) {
            mBinderInteractor.init(new BinderInteractor.OnBinderCallback() {
                @Override
                public void onBinderUpdated() {

                }

                @Override
                public void onBinderDeleted() {

                }

                @Override
                public void onBinderThumbnailUpdated() {

                }

                @Override
                public void onBinderRoutingStatusUpdated() {

                }

                @Override
                public void onBinderMembersCreated(List<BinderMember> addedMembers) {

                }

                @Override
                public void onBinderMembersUpdated(List<BinderMember> updatedMembers) {
                    // Member changes can alter permissions, so the views are refreshed with a
                    // fresh write check.
                    updateViewsAfterRoleChange(BinderUtil.canWrite(mBinderObject));
                }

                @Override
                public void onBinderMembersDeleted(List<BinderMember> removedMembers) {

                }

                @Override
                public void onBinderMemberTyping(BinderMember member, long typingTime) {

                }

                @Override
                public void onUserEnterBinder(BinderInteractor.ReadStatus readStatus) {

                }

                @Override
                public void onBinderLoadSuccess(boolean isFull) {
                    // Members are subscribed only after the binder has loaded, which is what lets
                    // onBinderMembersUpdated fire later.
                    mBinderInteractor.subscribeMembers(null);
                }

                @Override
                public void onBinderLoadFailed(int errorCode, String message) {

                }

                @Override
                public void onBinderLoadError(int errorCode, String message) {

                }

                @Override
                public void onBinderUpToDate() {

                }

                @Override
                public void onBinderUpToDateFailed(int errorCode, String error) {

                }


            });
            // Loads the binder by the id resolved in initialize.
            mBinderInteractor.load(mBinderObject.getObjectId(), null);
        }

    }

    private boolean isTodoEditable() {
        // Editable only when a to-do is bound and not completed; every edit method checks this
        // first.
        return (todo != null && !todo.isCompleted());
    }

    /* package */ TodoProfileInteractor createTodoInteractor() {
        // Called by initTodoInteractor each time a to-do is bound; its package-private declaration
        // lets same-package subclasses supply another implementation.
        return new TodoProfileInteractorImpl();
    }

    /* package */ BinderFlowInteractor createFlowInteractor() {
        // Called by initFlowInteractor; package-private in the same way as the to-do factory.
        return new BinderFlowInteractorImpl();
    }

    /**
     * Without a base object it reports an error to the callback with a fixed code and message and
     * sends nothing.
     */
    private void fetchFlow(final Interactor.Callback<BinderFlow> callback) {
        Log.i(TAG, "fetchFlow: mBaseObject={}", baseObject);
        if (baseObject == null) {
            Log.w(TAG, "fetchFlow: no entity!");
            if (callback != null) {
                callback.onError(404, "no item object");
            }
            return;
        }
        // The request carries a random request id, the binder id as object id and the base
        // object's id as item_id.
        JsonRequest request = new JsonRequest("GET_FLOW_FROM_ITEMOBJECT");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(getBinderId());
        request.addDataItem("item_id", baseObject.getId());
        SdkFactory.getBinderSdk().sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.i(TAG, "fetchFlow: response={}", response);
                // On success the callback receives a BinderFlow holding only the returned flow id
                // and the binder id, or null when the response carries no flow_id; any other
                // response passes its error code and description to onError.
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    BinderFlow flow = null;
                    JsonResponseData data = response.getDatas();
                    if (data != null) {
                        String flowId = data.stringValueWithKey("flow_id");
                        if (!StringUtils.isEmpty(flowId)) {
                            flow = new BinderFlow();
                            flow.setId(flowId);
                            flow.setObjectId(getBinderId());
                        }
                    }
                    if (callback != null) {
                        callback.onCompleted(flow);
                    }
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Required by the to-do profile callback interface; this presenter reacts only to
     * onTodoDeleted, and this and the other update callbacks below do nothing.
     */
    @Override
    public void onTodoUpdated() {

    }

    @Override
    public void onTodoReminderUpdated() {

    }

    @Override
    public void onCommentsCreated(List<BinderComment> addedComments) {

    }

    @Override
    public void onCommentsUpdated(List<BinderComment> updatedComments) {

    }

    @Override
    public void onCommentsDeleted(List<BinderComment> removedComments) {

    }

    @Override
    public void onActivitiesCreated(List<BinderFeed> addedActivities) {

    }

    @Override
    public void onActivitiesUpdated(List<BinderFeed> updatedActivities) {

    }

    @Override
    public void onActivitiesDeleted(List<BinderFeed> removedActivities) {

    }

    @Override
    public void onAttachmentsCreated(List<BinderReference> addedAttachments) {

    }

    @Override
    public void onAttachmentsUpdated(List<BinderReference> updatedAttachments) {

    }

    @Override
    public void onAttachmentsDeleted(List<BinderReference> removedAttachments) {

    }

}
