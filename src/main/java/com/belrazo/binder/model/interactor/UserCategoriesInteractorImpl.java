/*
 * Manages the signed-in user's board categories through the SDK's JSON request protocol, keying
 * every request to the user id and giving each one a random request id. The one-shot operations
 * create, rename, reorder, delete, assign a board and list a category's boards. Each reports
 * through its own Callback: on SUCCESS it passes a result, and otherwise it passes the error code
 * and description. subscribeCategories registers a listener and sends a subscribing list request.
 * Full-list responses go to handleCategoriesResponse and that call's callback, while change
 * responses go to handleCategoriesUpdate and the listener stored by init. Both handlers share the
 * categories map, so the same UserCategory object stands for an id across the list and later
 * changes; cleanup drops the subscription listener and the change listener.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserCategory;
import com.belrazo.binder.model.interactor.Interactor.Callback;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.MxBinderSdk.OnResponseListener;
import com.belrazo.isdk.MxBinderSdk.OnSubscribeListener;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponse.ResponseCodeType;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserCategoriesInteractorImpl implements UserCategoriesInteractor {
    private final static String TAG = "UserCategoriesInteractorImpl";
    /**
     * SDK handle taken once per instance; every request is sent through it and every user id is
     * read from it.
     */
    private MxBinderSdk binderSdk = SdkFactory.getBinderSdk();
    /**
     * Receiver of created, updated and deleted category notifications; set by init, cleared by
     * cleanup, and checked for null before each notification.
     */
    private OnUserCategoryCallback callback;
    /**
     * Random id of the current categories subscription, used both as the listener key and as the
     * request id; null when no subscription is active.
     */
    private String subscriptionId;
    /**
     * Categories cached by id and shared by both subscription handlers, so callers keep receiving
     * the same instances; entries are added on list and ADD responses and removed only on DELETE.
     */
    private Map<String, UserCategory> categories = new HashMap<>();

    public UserCategoriesInteractorImpl() {
    }

    /**
     * Stores the change listener; a later call replaces it, and it should be set before
     * subscribing if changes are to be reported.
     */
    @Override
    public void init(OnUserCategoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cleanup() {
        // Removes the subscription listener before clearing the change listener; the categories
        // cache is left as it is.
        unsubscribeCategories();
        this.callback = null;
    }

    @Override
    public void subscribeCategories(final Callback<List<UserCategory>> callback) {
        // Drops any earlier subscription listener first, so a second call replaces the first
        // subscription instead of adding another.
        unsubscribeCategories();

        JsonRequest jsonRequest = new JsonRequest("RETRIEVE_LIST");
        // The same fresh id keys the listener and becomes the request id below, tying this request
        // to the listener.
        subscriptionId = UUID.randomUUID().toString();
        // The listener is registered before the request is sent, so it is in place before any
        // response can be handled.
        binderSdk.registerSubscribeListener(subscriptionId,
            new OnSubscribeListener() {
                @Override
                public void onExecute(JsonResponse response, String subId) {
                    // onExecute responses go, with this call's callback, to the full-list handler;
                    // onResponse responses go to the change handler, which reports through the
                    // init listener instead.
                    handleCategoriesResponse(response, callback);
                }

                @Override
                public void onResponse(JsonResponse response, String subId) {
                    handleCategoriesUpdate(response);
                }
            });
        jsonRequest.setRequestId(subscriptionId);
        jsonRequest.setObjectId(binderSdk.getUserId());
        // Flags the request as a subscription; the listener above handles both kinds of response
        // it can receive.
        jsonRequest.setSubscribe(true);
        jsonRequest.addDataItem("property", "categories");

        // Asks for boards_count on each category, which both handlers read into the binder count.
        List<String> properties = Arrays.asList(new String[]{"boards_count"});
        jsonRequest.addDataItem("properties", properties);
        Log.d(TAG, "subscribeCategories(), req={}", jsonRequest);

        // Sent without an inline listener; the subscribe listener registered under this request id
        // is the only handler supplied.
        binderSdk.sendLongRequest(jsonRequest);
    }

    @Override
    public void deleteCategory(@NonNull UserCategory category, Callback<Void> callback) {
        // Checked explicitly because @NonNull is not enforced at runtime; a null fails before any
        // request is built.
        if (category == null) {
            throw new IllegalArgumentException("<category> must not be null!");
        }

        JsonRequest jsonRequest = new JsonRequest("DELETE_CATEGORY");
        jsonRequest.setRequestId(UUID.randomUUID().toString());
        jsonRequest.setObjectId(binderSdk.getUserId());
        jsonRequest.addDataItem("category_id", category.getId());
        Log.d(TAG, "deleteCategory(), req={}", jsonRequest);

        // With a null callback the outcome is discarded; success passes null because there is no
        // payload.
        binderSdk.sendRequest(jsonRequest, new OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createCategory(@NonNull String name, final Callback<UserCategory> callback) {
        // StringUtils.isEmpty rejects both null and "", so a name such as " " still passes.
        if (StringUtils.isEmpty(name)) {
            throw new IllegalArgumentException("<name> must not be null!");
        }

        JsonRequest jsonRequest = new JsonRequest("CREATE_CATEGORY");
        jsonRequest.setRequestId(UUID.randomUUID().toString());
        jsonRequest.setObjectId(binderSdk.getUserId());
        jsonRequest.addDataItem("category_name", name);
        Log.d(TAG, "createCategory(), req={}", jsonRequest);

        binderSdk.sendRequest(jsonRequest, new OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == ResponseCodeType.SUCCESS) {
                    // A SUCCESS reply without data gives the callback a null category rather than
                    // an error.
                    UserCategory category = null;
                    JsonResponseData jsonResponseData = response.getDatas();
                    if (jsonResponseData != null) {
                        String categoryId = jsonResponseData.stringValueWithKey("category_id");
                        // The new object carries only the returned id and the owner user id; the
                        // name is not set here and the object is not added to the categories
                        // cache.
                        category = new UserCategory();
                        category.setId(categoryId);
                        category.setObjectId(binderSdk.getUserId());
                    }

                    if (callback != null) {
                        callback.onCompleted(category);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void moveCategory(UserCategory category, UserCategory beforeCategory,
                             final Callback<Void> callback) {
        if (category == null) {
            throw new IllegalArgumentException("<category> must not be null!");
        }

        // Reorders category so that it comes before beforeCategory.
        JsonRequest jsonRequest = new JsonRequest("USER_REORDER_CATEGORY");
        jsonRequest.setRequestId(UUID.randomUUID().toString());
        jsonRequest.setObjectId(binderSdk.getUserId());
        jsonRequest.addDataItem("src_category", category.getId());
        // With no beforeCategory the request carries only src_category.
        if (beforeCategory != null) {
            jsonRequest.addDataItem("before_category", beforeCategory.getId());
        }
        Log.d(TAG, "moveCategory(), req={}", jsonRequest);

        binderSdk.sendRequest(jsonRequest, new OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void updateCategory(@NonNull UserCategory category, String name,
                               final Callback<Void> callback) {
        if (category == null) {
            throw new IllegalArgumentException("<category> must not be null!");
        }
        if (StringUtils.isEmpty(name)) {
            throw new IllegalArgumentException("<name> must not be null!");
        }

        JsonRequest jsonRequest = new JsonRequest("UPDATE_CATEGORY");
        jsonRequest.setRequestId(UUID.randomUUID().toString());
        // The category goes as the item id, unlike deleteCategory, which sends it as the data item
        // category_id; the new name goes as category_name.
        jsonRequest.setItemId(category.getId());
        jsonRequest.setObjectId(binderSdk.getUserId());
        jsonRequest.addDataItem("category_name", name);
        Log.d(TAG, "updateCategory(), req={}", jsonRequest);

        binderSdk.sendRequest(jsonRequest, new OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void assignToCategory(UserBinder srcBinder, UserCategory beforeCategory,
                                 UserBinder afterBinder, Callback<Void> callback) {
        throw new UnsupportedOperationException("This API is supported in future.");
    }

    /**
     * Null checks run first, so neither argument is dereferenced when building the request.
     */
    @Override
    public void assignToCategory(UserBinder binder, UserCategory category,
                                 final Callback<Void> callback) {
        if (binder == null || category == null) {
            throw new IllegalArgumentException("<binder> or <category> must not be null!");
        }

        JsonRequest jsonRequest = new JsonRequest("ASSIGN_BOARD_TO_CATEGORY");
        jsonRequest.setRequestId(UUID.randomUUID().toString());
        // The board is the item and the target category is a data item.
        jsonRequest.setItemId(binder.getId());
        jsonRequest.setObjectId(binderSdk.getUserId());
        jsonRequest.addDataItem("category_id", category.getId());
        Log.d(TAG, "assignToCategory(), req={}", jsonRequest);

        binderSdk.sendRequest(jsonRequest, new OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void retrieveBinders(@NonNull UserCategory category,
                                final Callback<List<UserBinder>> callback) {
        if (category == null) {
            throw new IllegalArgumentException("<category> must not be null!");
        }

        // Same RETRIEVE_LIST command as the subscription, but the category is the item, the
        // property is boards, and the request is sent once without subscribing.
        JsonRequest jsonRequest = new JsonRequest("RETRIEVE_LIST");
        jsonRequest.setRequestId(UUID.randomUUID().toString());
        jsonRequest.setItemId(category.getId());
        jsonRequest.setObjectId(binderSdk.getUserId());
        jsonRequest.addDataItem("property", "boards");
        Log.d(TAG, "retrieveBinders(), req={}", jsonRequest);

        binderSdk.sendRequest(jsonRequest, new OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String subscriptionId) {
                if (response.getCodeType() == ResponseCodeType.SUCCESS) {
                    // On SUCCESS the callback gets a list, empty when the reply has no data or no
                    // boards entry, never null.
                    List<UserBinder> binders = new ArrayList<>();
                    JsonResponseData jsonResponseData = response.getDatas();
                    if (jsonResponseData != null) {
                        List<JsonResponseData> datas = jsonResponseData.datasWithKey("boards");
                        if (datas != null) {
                            for (JsonResponseData data : datas) {
                                String id = data.stringValueWithKey("id");
                                // Each binder holds only its id and the owner user id; these
                                // results are not cached.
                                UserBinder binder = new UserBinder();
                                binder.setId(id);
                                binder.setObjectId(binderSdk.getUserId());
                                binders.add(binder);
                            }
                        }
                    }

                    if (callback != null) {
                        callback.onCompleted(binders);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**********************Private functions *****************************/
    private void handleCategoriesResponse(final JsonResponse response,
                                          final Callback<List<UserCategory>> callback) {
        // A null response is only logged; neither onCompleted nor onError runs, so the caller gets
        // no answer.
        if (response == null) {
            Log.w(TAG, "handleCategoriesResponse(), no response content!");
            return;
        }

        if (response.getCodeType() == ResponseCodeType.SUCCESS) {
            List<UserCategory> categoryList = new ArrayList<>();
            JsonResponseData jsonResponseData = response.getDatas();
            if (jsonResponseData != null) {
                List<JsonResponseData> datas = jsonResponseData.datasWithKey("categories");
                if (datas != null) {
                    for (JsonResponseData data : datas) {
                        String id = data.stringValueWithKey("id");
                        // boards_count is read as a long and narrowed by cast, so a value above
                        // Integer.MAX_VALUE wraps to a negative int.
                        int binderCount = (int) data.longValueWithKey("boards_count");

                        // Known ids reuse the cached object, so instances handed out earlier see
                        // the new count; for example, a cached category with count 2 and a reply
                        // count of 5 leaves the same object holding 5.
                        UserCategory userCategory = categories.get(id);
                        if (userCategory == null) {
                            userCategory = new UserCategory();
                            userCategory.setId(id);
                            userCategory.setObjectId(binderSdk.getUserId());
                            userCategory.setBinderCount(binderCount);
                            categories.put(id, userCategory);
                        }
                        userCategory.setBinderCount(binderCount);

                        // The list follows the reply's order; ids cached earlier but absent from
                        // this reply stay in categories.
                        categoryList.add(userCategory);
                    }
                }
            }

            if (callback != null) {
                callback.onCompleted(categoryList);
            }
        } else {
            // Failures go only to this call's callback, not to the init listener.
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Applies pushed changes to the cache and reports them to the init listener, grouped by
     * operation.
     */
    private void handleCategoriesUpdate(final JsonResponse response) {
        if (response == null) {
            Log.w(TAG, "handleCategoriesUpdate(), no response content!");
            return;
        }

        // Non-SUCCESS change responses are dropped without reporting any error.
        if (response.getCodeType() == ResponseCodeType.SUCCESS) {
            List<UserCategory> updatedCategoryList = new ArrayList<>();
            List<UserCategory> addedCategoryList = new ArrayList<>();
            List<UserCategory> deletedCategoryList = new ArrayList<>();
            JsonResponseData jsonResponseData = response.getDatas();
            if (jsonResponseData != null) {
                List<JsonResponseData> datas = jsonResponseData.datasWithKey("categories");
                if (datas != null) {
                    for (JsonResponseData data : datas) {
                        String id = data.stringValueWithKey("id");
                        int binderCount = (int) data.longValueWithKey("boards_count");
                        String operation = data.stringValueWithKey("operation");
                        // An ADD for an id already cached reports the cached instance and leaves
                        // its binder count unchanged.
                        if ("ADD".equals(operation)) {
                            UserCategory userCategory = categories.get(id);
                            if (userCategory == null) {
                                userCategory = new UserCategory();
                                userCategory.setId(id);
                                userCategory.setObjectId(binderSdk.getUserId());
                                userCategory.setBinderCount(binderCount);
                                categories.put(id, userCategory);
                            }
                            addedCategoryList.add(userCategory);
                        } else if ("UPDATE".equals(operation)) {
                            UserCategory userCategory = categories.get(id);
                            if (userCategory != null) {
                                userCategory.setBinderCount(binderCount);
                                updatedCategoryList.add(userCategory);
                            }
                        } else if ("DELETE".equals(operation)) {
                            UserCategory userCategory = categories.remove(id);
                            if (userCategory != null) {
                                deletedCategoryList.add(userCategory);
                            }
                        }
                    }
                }
            }

            // The cache is updated even when no listener is set. Notifications come in a fixed
            // order (created, updated, deleted), each only when non-empty; a reply with one ADD
            // and two DELETEs yields two calls.
            if (callback != null) {
                if (!addedCategoryList.isEmpty()) {
                    callback.onUserCategoriesCreated(addedCategoryList);
                }

                if (!updatedCategoryList.isEmpty()) {
                    callback.onUserCategoriesUpdated(updatedCategoryList);
                }

                if (!deletedCategoryList.isEmpty()) {
                    callback.onUserCategoriesDeleted(deletedCategoryList);
                }
            }
        }
    }

    /**
     * Removes only the listener registered under the current id and clears the id; with no id it
     * does nothing, so repeat calls have no effect, and the categories cache is kept.
     */
    private void unsubscribeCategories() {
        if (!StringUtils.isEmpty(subscriptionId)) {
            binderSdk.unregisterSubscribeListener(subscriptionId);
            subscriptionId = null;
        }
    }
}
