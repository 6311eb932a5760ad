package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.AbsTodo;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.InnerBinder;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.util.TodoFactory;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BinderTodoListInteractorImpl implements BinderTodoListInteractor {
    private final static String logTag = BinderTodoListInteractorImpl.class.getSimpleName();
    /**
     * Obtained once from SdkFactory in the constructor and used for every request and listener
     * registration.
     */
    private MxBinderSdk sdk;
    private BinderObject binderObject;
    /**
     * Receives the incremental changes pushed by the subscription; cleanup sets it to null, after
     * which handleTodoListUpdate drops changes instead of reporting them.
     */
    private OnBinderTodoCallback todoCallback;
    /**
     * Request id of the live subscription, also used as the key of its listener in the SDK; null
     * or empty means no subscription is registered.
     */
    private String subscribeId;

    /**
     * Cache of one AbsTodo per id; entries are added by list responses and ADD changes and removed
     * only by DELETE changes, and cleanup does not clear it.
     */
    private Map<String, AbsTodo> todosById = new HashMap<String, AbsTodo>();

    public BinderTodoListInteractorImpl() {
        sdk = SdkFactory.getBinderSdk();
    }

    @Override
    public void cleanup() {
        // Unregisters the listener before dropping the callback, so no subscription keeps
        // delivering into this instance after cleanup.
        unsubscribeTodoList();
        this.todoCallback = null;
    }

    @Deprecated
    @Override
    public void createTodo(String name, String note, List<String> attendees, final Callback<BinderTodo> callback) {
        // StringUtils.isEmpty is true for null as well as "", so a missing title throws before any
        // request is built.
        if (StringUtils.isEmpty(name)) {
            throw new IllegalArgumentException("<title> must not be empty");
        }

        JsonRequest req = new JsonRequest("CREATE_TODO");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binderObject.getObjectId());

        req.addDataItem("name", name);
        // The note and the mentioned user ids are optional; each is added to the request only when
        // non-empty.
        if (!StringUtils.isEmpty(note)) {
            req.addDataItem("note", note);
        }

        if (attendees != null && !attendees.isEmpty()) {
            req.addDataItem("mentioned_user_ids", attendees);
        }

        Log.i(logTag, "createTodo(), req={}", req);
        // A non-success code goes straight to onError; only a success response is parsed. Callers
        // may pass a null callback, and it is checked on both paths.
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                } else {
                    handleCreateTodoResponse(response, callback);
                }
            }
        });
    }

    @Override
    public void init(BinderObject binderObject, OnBinderTodoCallback todoCallback) {
        // An InnerBinder is still accepted and stored; it only produces a warning in the log.
        if (binderObject instanceof InnerBinder) {
            Log.w(logTag, "init: inner binder not support offline!");
        }

        this.binderObject = binderObject;
        this.todoCallback = todoCallback;
    }

    @Override
    public void moveTodo(AbsTodo todo, AbsTodo beforeTodo, final Callback<Void> callback) {
        if (todo == null) {
            Log.w(logTag, "moveTodo(), <todo> cannot be null");
            return;
        }
        JsonRequest req = new JsonRequest("BOARD_REORDER_TODO");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binderObject.getObjectId());
        req.addDataItem("src_todo", todo.getId());
        // beforeTodo is optional; when it is null the request carries only src_todo.
        if (beforeTodo != null) {
            req.addDataItem("before_todo", beforeTodo.getId());
        }
        Log.i(logTag, "moveTodo(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (null != callback) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void moveTodo(BinderTodo binderTodo, UserBinder destBinderObject, Callback<Void> callback) {
    }

    @Override
    public void retrieveAllTodoList(final Callback<List<AbsTodo>> callback) {
        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binderObject.getObjectId());
        req.addDataItem("property", "todos");

        Log.i(logTag, "retrieveAllTodoList(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleTodoListResponse(response, callback);
            }
        });
    }

    @Override
    public void retrieveCompletedTodoList(final Callback<List<AbsTodo>> callback) {
        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binderObject.getObjectId());
        req.addDataItem("property", "todos");
        // Adds the is_complete filter, the only difference from retrieveAllTodoList.
        req.addFilter("is_complete");

        Log.i(logTag, "retrieveCompletedTodoList(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleTodoListResponse(response, callback);
            }
        });
    }

    @Override
    public void retrieveOpenedTodoList(final Callback<List<AbsTodo>> callback) {
        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binderObject.getObjectId());
        req.addDataItem("property", "todos");
        // Adds the is_open filter, the only difference from retrieveAllTodoList.
        req.addFilter("is_open");

        Log.i(logTag, "retrieveOpenedTodoList(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleTodoListResponse(response, callback);
            }
        });
    }

    @Override
    public void subscribe(final Callback<List<AbsTodo>> callback) {
        // Removes any earlier subscription first, so a repeated subscribe leaves only one listener
        // registered by this instance.
        unsubscribeTodoList();

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        subscribeId = UUID.randomUUID().toString();
        // The listener is registered before the request is sent, under the same id that becomes
        // the request id, so replies to this request can be routed to it.
        sdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleTodoListUpdate(response);
            }

            @Override
            public void onExecute(JsonResponse response, String requestId) {
                // onExecute carries the full list, which is parsed like a one-off retrieval and
                // delivered to the callback passed to subscribe.
                handleTodoListResponse(response, callback);
            }
        });

        req.setRequestId(subscribeId);
        req.setObjectId(binderObject.getObjectId());
        req.setSubscribe(true);
        req.addDataItem("property", "todos");

        Log.i(logTag, "subscribe(), req={}", req);
        // sendLongRequest takes no response listener; replies reach the subscribe listener
        // registered above under subscribeId.
        sdk.sendLongRequest(req);
    }

    private void handleCreateTodoResponse(JsonResponse response, final Callback<BinderTodo> callback) {
        JsonResponseData datas = response.getDatas();
        BinderTodo todo = null;
        if (datas != null) {
            String id = datas.stringValueWithKey("todo_id");
            todo = new BinderTodo();
            todo.setId(id);
            todo.setObjectId(binderObject.getObjectId());
        }
        if (callback != null) {
            callback.onCompleted(todo);
        }
    }

    /**
     * On success, maps the string array under "data" to AbsTodo objects in the same order, reusing
     * cached instances. Example: ids ["a","b"] with only "a" cached yields [cached a, new b], and
     * b is added to the cache. A null id array yields an empty list; a failure goes to onError.
     */
    private void handleTodoListResponse(JsonResponse response, final Callback<List<AbsTodo>> callback) {
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<AbsTodo> todos = new ArrayList<AbsTodo>();
            String[] ids = response.stringArrayValueWithKey("data");

            if (ids != null) {
                for (String id : ids) {
                    AbsTodo todo = todosById.get(id);
                    if (todo == null) {
                        String type = sdk.getPropertyStringValue(binderObject.getObjectId(), id, "todo_type");
                        todo = TodoFactory.newTodo(type);
                        todo.setId(id);
                        todo.setObjectId(binderObject.getObjectId());
                        todosById.put(id, todo);
                    }
                    todos.add(todo);
                }

            }
            if (callback != null) {
                callback.onCompleted(todos);
            }

        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Turns a batch of pushed changes into at most three callback calls; a non-success response is
     * ignored without any call.
     */
    private void handleTodoListUpdate(JsonResponse response) {
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<AbsTodo> createdTodos = null;
            List<AbsTodo> updatedTodos = null;
            List<AbsTodo> deletedTodos = null;

            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> todoResps = datas.datasWithKey("todos");
                if (todoResps != null) {
                    for (JsonResponseData todoResp : todoResps) {
                        String id = todoResp.stringValueWithKey("id");
                        String todoType = sdk.getPropertyStringValue(binderObject.getObjectId(), id, "todo_type");
                        String operation = todoResp.stringValueWithKey("operation");

                        if ("ADD".equals(operation)) {
                            AbsTodo todo = todosById.get(id);
                            if (todo == null) {
                                todo = TodoFactory.newTodo(todoType);
                                todo.setId(id);
                                todo.setObjectId(binderObject.getObjectId());
                                todosById.put(id, todo);
                            }

                            if (createdTodos == null) {
                                createdTodos = new ArrayList<AbsTodo>();
                            }
                            createdTodos.add(todo);

                        } else if ("UPDATE".equals(operation)) {

                            // UPDATE reports only ids already in the cache; unknown ids are
                            // skipped.
                            AbsTodo todo = todosById.get(id);
                            if (todo != null) {
                                if (updatedTodos == null) {
                                    updatedTodos = new ArrayList<AbsTodo>();
                                }
                                updatedTodos.add(todo);
                            }
                        } else if ("DELETE".equals(operation)) {

                            // DELETE removes the entry from the cache and reports it only if it
                            // was cached; operations other than these three are ignored.
                            AbsTodo todo = todosById.remove(id);
                            if (todo != null) {
                                if (deletedTodos == null) {
                                    deletedTodos = new ArrayList<AbsTodo>();
                                }
                                deletedTodos.add(todo);
                            }
                        }
                    }
                }
            }

            // Calls are made in the order created, updated, deleted, and only for non-empty lists.
            // Example: ADD x, UPDATE cached y, DELETE uncached z gives onTodoListCreated([x]) then
            // onTodoListUpdated([y]), and no delete call.
            if (todoCallback != null) {
                if (createdTodos != null && !createdTodos.isEmpty()) {
                    todoCallback.onTodoListCreated(createdTodos);
                }

                if (updatedTodos != null && !updatedTodos.isEmpty()) {
                    todoCallback.onTodoListUpdated(updatedTodos);
                }

                if (deletedTodos != null && !deletedTodos.isEmpty()) {
                    todoCallback.onTodoListDeleted(deletedTodos);
                }
            }
        }
    }

    private void unsubscribeTodoList() {
        // Does nothing when there is no subscription; nulling the id afterwards makes a repeated
        // call a no-op.
        if (!StringUtils.isEmpty(subscribeId)) {
            sdk.unregisterSubscribeListener(subscribeId);
            subscribeId = null;
        }
    }

}
