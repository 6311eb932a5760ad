/*
 * Sends page-level requests for one binder page through the shared MxBinderSdk and reports each
 * outcome on a Callback. init must run first, because almost every method reads the stored page
 * for the item and object ids of its JsonRequest. Ordinary operations send a one-off request with
 * a fresh UUID and map SUCCESS to onCompleted and any other code to onError. The four
 * subscriptions register a listener under a stored id before sending a long request. Their first
 * result goes to the caller's callback, while later pushes become created, updated and deleted
 * batches on the page callback. Four maps cache entity objects by id, so lists and pushes hand out
 * the same instances.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor.Callback;
import com.belrazo.binder.model.util.CoreFileUtil;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.MxBinderSdk.OnSubscribeListener;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponse.ResponseCodeType;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.isdk.util.TextUtils;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

public class PageProfileInteractorImpl implements PageProfileInteractor {
    private static final String logTag = "PageProfileInteractorImpl";
    /**
     * Taken from SdkFactory when the object is built. The resource-copy loops in the element
     * methods call SdkFactory.getBinderSdk() again for the temp folder instead of reading this
     * field, while updateVector uses this field.
     */
    private MxBinderSdk binderSdk = SdkFactory.getBinderSdk();
    /**
     * Element objects keyed by element id. The initial elements list and ADD pushes fill it, and
     * DELETE pushes remove entries. The create and update responses read it, so a caller gets the
     * cached instance when the id is already known. subscribeElements clears it at the start of
     * every subscription.
     */
    private Map<String,BinderPageElement> elementMap = new HashMap<>();
    /**
     * Page comments keyed by id. The initial comments list and ADD pushes fill it, and DELETE
     * pushes remove entries. Nothing in this class clears it, so instances survive a resubscribe
     * and are reused when the same ids come back.
     */
    private Map<String,BinderComment> commentMap = new HashMap<>();
    /**
     * Position comments keyed by id. It follows the same fill and remove rules as commentMap, and
     * nothing in this class clears it.
     */
    private Map<String,BinderPositionComment> positionCommentMap = new HashMap<>();
    /**
     * Activity feeds keyed by id. The initial activities list and ADD pushes fill it, DELETE
     * pushes remove entries, and it is not cleared here.
     */
    private Map<String, BinderFeed> feedMap = new HashMap<>();

    /**
     * Set only by init. Most request builders call page.getId() or page.getObjectId() without a
     * null check, so calling them before init throws a NullPointerException.
     */
    private BinderPage page;
    /**
     * Receives pushed changes from all four subscriptions. Every handler checks it for null first,
     * so with no callback the pushes still update the caches but nobody is told.
     */
    private OnBinderPageCallback pageCallback;

    /**
     * Request id of the page-event subscription. It is created once and reused by later
     * subscribe() calls, and unsubscribe() resets it to null.
     */
    private String pageSubscribeId;
    /**
     * Request id of the element-list subscription. subscribeElements replaces it and
     * unsubscribeElements nulls it.
     */
    private String elementSubscribeId;
    /**
     * One slot shared by the comment list and the activity list. Starting either subscription
     * unregisters whichever of the two was active before, so only one of them can run at a time.
     */
    private String listSubscribeId;
    /**
     * Request id of the position-comment subscription, kept apart from listSubscribeId so it can
     * run alongside the comment or activity list.
     */
    private String positionCommentSubscribeId;
    
    /**
     * Only stores the page and the callback and sends nothing. Calling it again points later
     * requests at the new page, but it leaves existing listeners registered and the caches filled.
     */
    @Override
    public void init(BinderPage item, OnBinderPageCallback callback) {
        page = item;
        pageCallback = callback;
    }

    @Override
    public void cleanup() {
        unsubscribeElements();
        unsubscribeList();
        unsubscribePositionComments();
        unsubscribe();
    }
    
    @Override
    public void requestPageEditor(final Callback<Void> resultCallback) {
        // Uses the response pattern repeated across this class. Each call gets a fresh random
        // request id, SUCCESS yields onCompleted(null) with no payload, and any other code type
        // passes the server's error code and description to onError. A null resultCallback is
        // accepted and the outcome is then dropped.
        JsonRequest req = new JsonRequest("REQUEST_PAGE_EDITOR_LOCK");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());

        Log.i(logTag, "requestPageEditor(), req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if(resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if(resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void removePageEditor(final Callback<Void> resultCallback) {
        // Mirrors requestPageEditor with the opposite lock request and the same callback mapping,
        // but it writes no log line before sending.
        JsonRequest req = new JsonRequest("REMOVE_PAGE_EDITOR_LOCK");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if(resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if(resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void subscribeActivities(boolean fileWide, final Callback<List<BinderFeed>> resultCallback) {
        // Runs first because comments and activities share listSubscribeId. An active comment
        // subscription is dropped here and its listener stops receiving pushes.
        unsubscribeList();

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        // A new id per call, so a response tagged with an earlier subscription id no longer
        // reaches this listener once unsubscribeList has removed it.
        listSubscribeId = UUID.randomUUID().toString();
        // Register the subscription listener before the long request return
        binderSdk.registerSubscribeListener(listSubscribeId,new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                // Later pushes on this id are reconciled against feedMap and reported through
                // pageCallback, not through resultCallback.
                handleActivitiesUpdate(resp);
            }

            @Override
            public void onExecute(JsonResponse resp, String reqId) {
                // The first list result goes to the caller's resultCallback as the full activity
                // list.
                handleActivitiesResponse(resp, resultCallback);
            }
        });

        req.setRequestId(listSubscribeId);
        // Activities are requested per file, so the item id is the page's file id. When the page
        // has no file the item id stays unset, and only the object id and the optional page_id
        // narrow the query.
        if(page.getFile() != null) {
            req.setItemId(page.getFile().getId());
        }
        req.setObjectId(page.getObjectId());
        req.addDataItem("property", "file_activities");
        // With fileWide false the page id is added as a filter. For example, page "p1" of file
        // "f1" sends item f1 plus page_id p1. With fileWide true only the file-level query on f1
        // is sent.
        if(!fileWide) {
            req.addDataItem("page_id", page.getId());
        }
        // Marks the list request as a subscription, which is what lets later pushes arrive on the
        // listener registered under the same id.
        req.setSubscribe(true);

        binderSdk.sendLongRequest(req);
    }

    @Override
    public void subscribeElements(final Callback<List<BinderPageElement>> resultCallback) {
        // Clearing before resubscribing makes the new initial list build fresh element objects
        // instead of handing back instances from an earlier subscription.
        elementMap.clear();
        unsubscribeElements();

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        elementSubscribeId = UUID.randomUUID().toString();
        
        // Register the subscription listener before the long request return
        binderSdk.registerSubscribeListener(elementSubscribeId,new OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                // Pushes after the first result go through handleElementsUpdate2 and end up on
                // pageCallback.
                handleElementsUpdate2(resp);
            }

            @Override
            public void onExecute(JsonResponse resp, String reqId) {
                handleElementsResponse2(resp, resultCallback);
            }
        });
        
        // Unlike the activity list, the element list is keyed by the page id itself.
        req.setRequestId(elementSubscribeId);
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());
        req.addDataItem("property", "elements");
        req.setSubscribe(true);

        binderSdk.sendLongRequest(req);
    }

    @Override
    public void subscribe() {
        JsonRequest req = new JsonRequest("SUBSCRIBE_BOARD_PAGE");

        // The listener is registered only the first time. Repeated subscribe() calls resend the
        // long request under the same id, so at most one page listener exists until unsubscribe()
        // clears the id.
        if (StringUtils.isEmpty(pageSubscribeId)) {
            pageSubscribeId = UUID.randomUUID().toString();
            // Register the subscription listener before the long request return
            binderSdk.registerSubscribeListener(pageSubscribeId, new OnSubscribeListener() {
                @Override
                public void onExecute(JsonResponse resp, String reqId) {
                    //ignore the execution response
                }

                @Override
                public void onResponse(JsonResponse resp, String reqId) {
                    // Only pushed events are handled. The SDK routes page-level event pushes
                    // through handlePageUpdated2 to pageCallback.
                    handlePageUpdated2(resp);
                }
            });
        }

        req.setRequestId(pageSubscribeId);
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());

        Log.i(logTag, "subscribe(), req={}", req);

        binderSdk.sendLongRequest(req);
    }

    private void unsubscribe() {
        // Returns before sending anything when init has not supplied a page.
        if(page == null) {
            Log.w(logTag, "unsubscribe(), no page object!");
            return;
        }

        JsonRequest req = new JsonRequest("UNSUBSCRIBE_BOARD_PAGE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());

        Log.i(logTag, "unsubscribe(), req={}", req);

        // Sent with no listener, so the server's answer is not observed. The local listener is
        // then unregistered right away without waiting for that answer.
        binderSdk.sendRequest(req, null);

        if (StringUtils.isNotEmpty(pageSubscribeId)) {
            binderSdk.unregisterSubscribeListener(pageSubscribeId);
            pageSubscribeId = null;
        }
    }
    
    @Override
    public void deleteElement(BinderPageElement element, Callback<Void> resultCallback) {
        // Wraps the single element in a one-item list so the batch path builds the request.
        deleteElements(Arrays.asList(element), resultCallback);
    }

    @Override
    public void deleteElements(List<BinderPageElement> elements, Callback<Void> resultCallback) {
        // A null or empty list is logged and ignored. resultCallback is not called in that case,
        // so a caller waiting on it gets no completion.
        if (elements == null || elements.isEmpty()) {
            Log.w(logTag, "deleteElements(), <elements> cannot be empty!");
            return;
        }

        JsonRequest req = new JsonRequest("DELETE_PAGE_ELEMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());

        // Only ids are sent. For example, elements with ids "e1" and "e2" become
        // elements=["e1","e2"] under the page's item id.
        List<String> ids = new ArrayList<String>();
        for (BinderPageElement elem : elements) {
            ids.add(elem.getId());
        }
        req.addDataItem("elements", ids);

        Log.i(logTag, "deleteElements(), req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void updateElement(BinderPageElement element, String svgTag,
                              Callback<BinderPageElement> resultCallback) {
        // Forwards null names and null paths. With null paths the resource loop is skipped and
        // resource_paths is sent as an empty list.
        updateElement(element, svgTag, null, null, resultCallback);
    }

    @Override
    public void updateElement(BinderPageElement element, String svgTag, List<String> resourceNames,
                              List<String> resourcePaths, final Callback<BinderPageElement> resultCallback) {

        // Either null input is only logged, and resultCallback is never called.
        if (element == null || svgTag == null) {
            Log.w(logTag, "updateElement(), <element> or <svgTag> cannot be null!");
            return;
        }
        
        JsonRequest req = new JsonRequest("UPDATE_PAGE_ELEMENT");
        req.setRequestId(UUID.randomUUID().toString());
        // The item id is the element's own id, not the page id, while the object id still comes
        // from the page.
        req.setItemId(element.getId());
        req.setObjectId(page.getObjectId());
        req.addDataItem("svg_tag", svgTag);
        // Sent even when null, whereas createElement adds resource_names only when the list is
        // non-null.
        req.addDataItem("resource_names", resourceNames);

        // Each non-empty path is copied into the SDK temp folder and the copy's absolute path is
        // sent. For example, ["", "/x/a.png"] yields one entry, the copy of a.png, so
        // resource_paths can end up shorter than resource_names.
        List<String> path = new ArrayList<String>();
        if (resourcePaths != null) {
            for (String res : resourcePaths) {
                if (StringUtils.isEmpty(res)) {
                    continue;
                }
                File file = CoreFileUtil.copyFileToDirectory(res,
                        SdkFactory.getBinderSdk().getResourceTempFolder());
                path.add(file.getAbsolutePath());
            }
        }
        req.addDataItem("resource_paths", path);
        
        Log.i(logTag, "updateElement(), req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    BinderPageElement newElement = null;
                    JsonResponseData respData = resp.getDatas();
                    if (respData != null) {
                        // The returned item_id is looked up in elementMap. An unknown id gets a
                        // new object carrying that id and the page's object id, but that object is
                        // not stored in the map. With no response data the caller receives
                        // onCompleted(null).
                        String elementId = respData.stringValueWithKey("item_id");
                        newElement = elementMap.get(elementId);
                        if (newElement == null) {
                            newElement = new BinderPageElement();
                            newElement.setId(elementId);
                            newElement.setObjectId(page.getObjectId());
                        }
                    }
                    if (resultCallback != null) {
                        resultCallback.onCompleted(newElement);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createElement(String svgTag, Callback<BinderPageElement> resultCallback) {
        // Uses rotate 0.
        createElement(svgTag,0,resultCallback);
    }

    @Override
    public void createElement(String svgTag, int rotate, Callback<BinderPageElement> resultCallback) {
        // The String casts pick the single-resource overload for the two nulls, which then
        // forwards null lists.
        createElement(svgTag,rotate,(String)null,(String)null,resultCallback);
    }

    @Override
    public void createElement(String svgTag, int rotate, String resourceName,
                              String resourcePath, Callback<BinderPageElement> resultCallback) {
        // Each single value becomes a one-item list, and a null value stays null. A null
        // resourceName therefore leaves resource_names out of the request, and a null resourcePath
        // yields an empty resource_paths list.
        createElement(svgTag,rotate,resourceName != null ? Arrays.asList(resourceName) : null,
                resourcePath != null ? Arrays.asList(resourcePath) : null,resultCallback);
    }

    @Override
    public void createElement(String svgTag, int rotate, List<String> resourceNames, List<String> resourcePaths,
                              final Callback<BinderPageElement> resultCallback) {
        // Both null and "" are rejected here, a stricter check than updateElement, which rejects
        // only null. The caller is not called back.
        if (StringUtils.isEmpty(svgTag)) {
            Log.w(logTag, "createElement(), <svgTag> cannot be empty!");
            return;
        }
        
        JsonRequest req = new JsonRequest("CREATE_PAGE_ELEMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());
        // set silent mode if the notification was off for the binder
        if (binderSdk.isSendNotificationOff(page.getBinderId())) {
            req.setSilent(true);
        }

        req.addDataItem("svg_tag", svgTag);
        // The rotate argument is sent under the "type" key.
        req.addDataItem("type", rotate);
        if (resourceNames != null) {
            req.addDataItem("resource_names", resourceNames);
        }
        // Same copy rule as updateElement: empty entries are skipped and the absolute paths of the
        // temp-folder copies are sent.
        List<String> path = new ArrayList<String>();
        if (resourcePaths != null) {
            for (String res : resourcePaths) {
                if (StringUtils.isEmpty(res)) {
                    continue;
                }
                File file = CoreFileUtil.copyFileToDirectory(res,
                        SdkFactory.getBinderSdk().getResourceTempFolder());
                path.add(file.getAbsolutePath());
            }
        }
        req.addDataItem("resource_paths", path);

        Log.i(logTag, "createElement(), req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    BinderPageElement newElement = null;
                    JsonResponseData respData = resp.getDatas();
                    if (respData != null) {
                        // Resolves the new element the same way as updateElement. A cached
                        // instance wins, otherwise an uncached object with the returned item_id is
                        // handed back.
                        String elementId = respData.stringValueWithKey("item_id");
                        newElement = elementMap.get(elementId);
                        if (newElement == null) {
                            newElement = new BinderPageElement();
                            newElement.setId(elementId);
                            newElement.setObjectId(page.getObjectId());
                        }
                    }
                    if (resultCallback != null) {
                        resultCallback.onCompleted(newElement);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createSignatureElement(final String svgTag, int rotate, final Callback<BinderPageElement> resultCallback) {
        // Only null is rejected here, so an empty svgTag is still sent. Rejection only logs and
        // does not call resultCallback.
        if (svgTag == null) {
            Log.w(logTag, "createSignatureElement: no svg tag!");
            return;
        }

        JsonRequest req = new JsonRequest("CREATE_PAGE_SIGNATURE_ELEMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());

        // set silent mode if the notification was off for the binder
        if (binderSdk.isSendNotificationOff(page.getBinderId())) {
            req.setSilent(true);
        }

        req.addDataItem("svg_tag", svgTag);
        req.addDataItem("type", rotate);

        Log.i(logTag, "createSignatureElement(), req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    BinderPageElement newElement = null;
                    JsonResponseData respData = resp.getDatas();
                    if (respData != null) {
                        // The id is read from "element_id", not "item_id". A new
                        // BinderSignatureElement is always built and is neither looked up in nor
                        // added to elementMap.
                        String elementId = respData.stringValueWithKey("element_id");
                        newElement = new BinderSignatureElement();
                        newElement.setId(elementId);
                        newElement.setObjectId(page.getObjectId());
                    }
                    if (resultCallback != null) {
                        resultCallback.onCompleted(newElement);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void signElement(@NonNull BinderSignatureElement element, final String signature, final String path, final String signatureType, final Callback<Void> resultCallback) {
        Log.i(logTag, "signElement() called with: element = {}, svgTag = {}, resourceName = {}, resourcePath = {}, callback = {}", element, signature, path, signatureType, resultCallback);

        if (element == null) {
            Log.w(logTag, "signElementOffline: no signature element");
            return;
        }

        // Picks between a direct update and an upload first. For example, with path "" the element
        // is updated straight away. With path "/s.png" and type "png" the resource is uploaded,
        // and on success the online update follows with the element's isLocalSigned flag.
        if (StringUtils.isEmpty(path) || StringUtils.isEmpty(signatureType)) {
            // Passes the element's current isLocalSigned flag. updateSignatureElement2 ignores a
            // null signature without calling resultCallback.
            updateSignatureElement2(element, signature, element.isLocalSigned(), resultCallback);
        } else {
            uploadSignatureElementResource(element, signature, path, signatureType, false, resultCallback);
        }
    }

    @Override
    public void signElementOffline(@NonNull BinderSignatureElement element, final String signature, final String path, final String signatureType, final Callback<Void> resultCallback) {
        Log.i(logTag, "signElementOffline() called with: element = {}, svgTag = {}, resourceName = {}, resourcePath = {}, callback = {}", element, signature, path, signatureType, resultCallback);

        if (element == null) {
            Log.w(logTag, "signElementOffline: no signature element");
            return;
        }

        if (StringUtils.isEmpty(path) || StringUtils.isEmpty(signatureType)) {
            // A null signature forces isSigned to false. Otherwise the element's own isLocalSigned
            // flag is used. For example, signature null sends is_signed=false and no svg_tag.
            updateSignatureElementOffline2(element, signature, signature == null ? false : element.isLocalSigned(), resultCallback);
        } else {
            // Marks the upload as offline, so after a successful upload the
            // LOCAL_UPDATE_SIGNATURE_ELEMENT request is used instead of the online one.
            boolean islocalsigned = true;
            uploadSignatureElementResource(element, signature, path, signatureType, islocalsigned, resultCallback);
        }
    }

    @Override
    public void updateSignatureElement(@NonNull BinderPageElement element, @NonNull String svgTag, List<String> resourceNames, List<String> resourcePaths, final Callback<Void> resultCallback) {

        // Only logs on null input. resultCallback is not called.
        if (element == null || svgTag == null) {
            Log.w(logTag, "updateSignatureElement(), <element> or <svgTag> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("UPDATE_PAGE_SIGNATURE_ELEMENT");
        req.setRequestId(UUID.randomUUID().toString());
        // Like updateElement, the item id is the element id and the copied resource paths are
        // sent. The callback gets no element back, and no is_signed field is sent.
        req.setItemId(element.getId());
        req.setObjectId(page.getObjectId());
        req.addDataItem("svg_tag", svgTag);
        req.addDataItem("resource_names", resourceNames);

        List<String> path = new ArrayList<String>();
        if (resourcePaths != null) {
            for (String res : resourcePaths) {
                if (StringUtils.isEmpty(res)) {
                    continue;
                }
                File file = CoreFileUtil.copyFileToDirectory(res,
                        SdkFactory.getBinderSdk().getResourceTempFolder());
                path.add(file.getAbsolutePath());
            }
        }
        req.addDataItem("resource_paths", path);

        Log.i(logTag, "updateSignatureElement(), req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void deleteSignatureElements(@NonNull List<BinderPageElement> elements, Callback<Void> resultCallback) {
        // A null or empty list is only logged, and no callback fires.
        if (elements == null || elements.isEmpty()) {
            Log.w(logTag, "deleteSignatureElements(), <elements> cannot be empty!");
            return;
        }

        JsonRequest req = new JsonRequest("DELETE_PAGE_SIGNATURE_ELEMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());

        // Only ids are collected, in list order, as in deleteElements.
        List<String> ids = new ArrayList<String>();
        for (BinderPageElement elem : elements) {
            ids.add(elem.getId());
        }
        req.addDataItem("elements", ids);

        Log.i(logTag, "deleteSignatureElements(), req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createSignee(UserObject member, final Callback<BinderSignee> resultCallback) {

        // A null member or a page without a file ends the call silently with no callback.
        if (member == null) {
            Log.w(logTag, "createSignee: no member object!");
            return;
        }

        if (page == null || page.getFile() == null) {
            Log.w(logTag, "getSigneeByUserId: cannot get file object!");
            return;
        }

        // getSigneeByUserId sends GET_SIGNEE and returns an object whose id the response listener
        // fills in. This check sees an id only if that response has been handled before this line
        // runs. Otherwise a CREATE_SIGNATURE_SIGNEE request follows.
        BinderSignee signee = getSigneeByUserId(member);
        if(signee != null && !TextUtils.isEmpty(signee.getId())){
            Log.i(logTag, "No need to create signee as it was existed.");
            if(resultCallback != null){
                resultCallback.onCompleted(signee);
            }
            return;
        }

        JsonRequest req = new JsonRequest("CREATE_SIGNATURE_SIGNEE");
        req.setRequestId(UUID.randomUUID().toString());
        // Signees belong to the page's file, so the file id is the item id.
        req.setItemId(page.getFile().getId());
        req.setObjectId(page.getObjectId());
        // The user id is preferred, and the email is sent only when the user id is empty. For
        // example, a member with user id "u1" sends user_id=u1, and one with no user id sends
        // their email.
        if(StringUtils.isEmpty(member.getUserId())){
            req.addDataItem("email", member.getEmail());
        }
        else {
            req.addDataItem("user_id", member.getUserId());
        }
        Log.i(logTag, "createSignee: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    BinderSignee signee = null;
                    JsonResponseData respData = resp.getDatas();
                    if (respData != null) {
                        // The signee is built from signee_id and handed back without caching. With
                        // no response data the caller receives onCompleted(null).
                        String signeeId = respData.stringValueWithKey("signee_id");
                        signee = new BinderSignee();
                        signee.setId(signeeId);
                        signee.setObjectId(page.getObjectId());
                    }
                    if (resultCallback != null) {
                        resultCallback.onCompleted(signee);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createSignee(String email, final Callback<BinderSignee> resultCallback) {

        // Unlike the other guards in this class, this one reports through onError, with code 404
        // and the text "Email is empty", before returning.
        if (StringUtils.isEmpty(email)) {
            Log.w(logTag, "createSignee: email must not be empty!");
            if(resultCallback != null) {
                resultCallback.onError(404, "Email is empty");
            }
            return;
        }

        // A missing page or file ends the call without any callback.
        if (page == null || page.getFile() == null) {
            Log.w(logTag, "getSigneeByUserId: cannot get file object!");
            return;
        }

        // Same existing-signee check as the member overload, looked up by email only.
        BinderSignee signee = getSigneeByEmail(email);
        if(signee != null && !TextUtils.isEmpty(signee.getId())){
            Log.i(logTag, "No need to create signee as it was existed.");
            if(resultCallback != null){
                resultCallback.onCompleted(signee);
            }
            return;
        }

        JsonRequest req = new JsonRequest("CREATE_SIGNATURE_SIGNEE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getFile().getId());
        req.setObjectId(page.getObjectId());
        if(!StringUtils.isEmpty(email)){
            req.addDataItem("email", email);
        }
        Log.i(logTag, "createSignee: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    BinderSignee signee = null;
                    JsonResponseData respData = resp.getDatas();
                    if (respData != null) {
                        String signeeId = respData.stringValueWithKey("signee_id");
                        signee = new BinderSignee();
                        signee.setId(signeeId);
                        signee.setObjectId(page.getObjectId());
                    }
                    if (resultCallback != null) {
                        resultCallback.onCompleted(signee);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createSignees(JSONArray signees, final Callback<BinderSignee> resultCallback) {

        // A missing page or file ends the call without any callback. The signees array is
        // forwarded as given, without inspection.
        if (page == null || page.getFile() == null) {
            Log.w(logTag, "getSigneeByUserId: cannot get file object!");
            return;
        }

        JsonRequest req = new JsonRequest("CREATE_SIGNATURE_SIGNEES");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getFile().getId());
        req.setObjectId(page.getObjectId());
        req.addDataItem("signees", signees);

        Log.i(logTag, "createSignee: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                // Success completes with null even though the callback is typed for a signee,
                // because the response data is not read.
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void assignSignatureElementTo(@NonNull final BinderPageElement element, UserObject signeeUser, final Callback<Void> resultCallback) {

        // A null user is only logged, and resultCallback is not called.
        if (signeeUser == null) {
            Log.w(logTag, "assignSignatureElementTo: no signee!");
            return;
        }

        // Returns null when the page has no file, and otherwise an object whose id is filled in
        // only once the GET_SIGNEE response has been handled.
        final BinderSignee signee = getSigneeByUserId(signeeUser);
        if(signee == null || TextUtils.isEmpty(signee.getId())){
            // With no signee id yet, a signee is created first and the assignment is chained from
            // its completion.
            createSignee(signeeUser, new Callback<BinderSignee>() {
                @Override
                public void onCompleted(BinderSignee signee) {
                    Log.i(logTag, "onCompleted");
                    // If createSignee completes with null because the response had no data, no
                    // assignment is sent and resultCallback is never called.
                    if(signee != null){
                        assignElementToSignee(element, signee, resultCallback);
                    }
                }

                @Override
                public void onError(int errorCode, String reason) {
                    Log.e(logTag, "onError: errorCode={}, message={}", errorCode, reason);

                    if(resultCallback != null){
                        resultCallback.onError(errorCode, reason);
                    }
                }
            });

            return;
        }

        // The signee id is already known, so the assignment request goes out directly.
        assignElementToSignee(element, signee, resultCallback);
    }

    @Override
    public void unassignSignatureElement(@NonNull BinderPageElement element, final Callback<Void> resultCallback) {

        // Both guards only log, and no callback fires.
        if (element == null) {
            Log.w(logTag, "unassignSignatureElement: no element!");
            return;
        }

        if (page == null) {
            Log.w(logTag, "unassignSignatureElement: <mPage> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("UNASSIGN_PAGE_SIGNATURE_ELEMENT");
        req.setRequestId(UUID.randomUUID().toString());
        // The element id is the item id. No signee is sent, because the request clears whatever
        // assignment the element has.
        req.setItemId(element.getId());
        req.setObjectId(page.getObjectId());

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void updateSigneeSignature(BinderSignee signee, String filePath, String extension, final Callback<Void> resultCallback) {
        // A null signee returns silently. A null page instead reports onError(404, "") on
        // resultCallback.
        if (signee == null) {
            return;
        }

        if (page == null) {
            Log.w(logTag, "updateSigneeSignature: <mPage> cannot be null!");
            resultCallback.onError(404, "");
            return;
        }

        JsonRequest req = new JsonRequest("BOARD_REQUEST_UPLOAD_SIGNEE_SIGNATURE");
        req.setRequestId(UUID.randomUUID().toString());
        // The signee id is the item id. filePath and extension are sent as given and are not
        // copied to the temp folder, unlike element resources.
        req.setItemId(signee.getId());
        req.setObjectId(page.getObjectId());
        
        req.addDataItem("resource_path", filePath);
        req.addDataItem("resource_name", extension);

        Log.i(logTag, "updateSigneeSignature: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }

                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void updateSigneeInitials(BinderSignee signee, String text, boolean clearSignature,
                                     final Callback<Void> resultCallback) {
        // Same guards as updateSigneeSignature: a null signee returns silently and a null page
        // reports onError(404, "").
        if (signee == null) {
            return;
        }

        if (page == null) {
            Log.w(logTag, "updateSigneeInitials: <mPage> cannot be null!");
            resultCallback.onError(404, "");
            return;
        }

        JsonRequest req = new JsonRequest("BOARD_REQUEST_SIGNEE_UPDATE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(signee.getId());
        req.setObjectId(page.getObjectId());

        // initials_text is sent as given, even if null or empty. is_clear_signature is always
        // present.
        req.addDataItem("initials_text", text);
        req.addDataItem("is_clear_signature", clearSignature);
        Log.i(logTag, "updateSigneeInitials: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }

                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void submitSigneeViewTime(BinderSignee signee, final Callback<Void> resultCallback) {
        // Only the signee is checked, so page must already be set by init.
        if (signee == null) {
            return;
        }

        JsonRequest req = new JsonRequest("SUBMIT_SIGNEE_VIEW_TIME");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(signee.getId());
        req.setObjectId(page.getObjectId());

        Log.i(logTag, "submitSigneeViewTime: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }

                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createComment(String text, List<String> mentionedUserIds, String path, long duration, final Callback<BinderComment> resultCallback) {
        // Forwards with no origin comment.
        createComment(text, mentionedUserIds, path, duration, null, resultCallback);
    }

    @Override
    public void createComment(String text, List<String> mentionedUserIds, String path,
                              long duration, BinderComment originComment, final Callback<BinderComment> resultCallback) {
        // The request type follows the path. For example, path "" sends CREATE_PAGE_COMMENT, while
        // path "/v.m4a" sends UPLOAD_PAGE_COMMENT with the temp copy's path and the duration.
        JsonRequest req = new JsonRequest(StringUtils.isEmpty(path) ? "CREATE_PAGE_COMMENT" : "UPLOAD_PAGE_COMMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());
        // A media path allows empty text. With neither path nor text the method throws
        // IllegalArgumentException before anything is sent.
        if (StringUtils.isNotEmpty(path)) {
            File file = CoreFileUtil.copyFileToDirectory(path,SdkFactory.getBinderSdk().getResourceTempFolder());
            req.addDataItem("path",  file.getAbsolutePath());
            req.addDataItem("duration", duration);
        } else if (StringUtils.isEmpty(text)) {
            throw new IllegalArgumentException("createComment(), <text> must not be empty!");
        }
        if (StringUtils.isNotEmpty(text)) {
            // Text is trimmed before sending, so "  hi " is sent as "hi".
            req.addDataItem("text", text.trim());
        }
        // A null or empty list of mentioned user ids leaves the field out.
        if (mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
           req.addDataItem("mentioned_user_ids", mentionedUserIds);
        }
        if (originComment != null) {
            // Only the origin comment's id is sent.
            req.addDataItem("original_comment", originComment.getId());
        }

        // Silent mode follows the same notification check as element creation.
        if (binderSdk.isSendNotificationOff(page.getBinderId())) {
            req.setSilent(true);
        }

        Log.i(logTag, "createComment(), req={}", req);

        // Comment requests go through sendBytesRequest, while element and signee requests use
        // sendRequest.
        binderSdk.sendBytesRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    BinderComment comment = null;
                    JsonResponseData respData = resp.getDatas();
                    if(respData != null) {
                        // A fresh comment object is built from item_id and is not stored in
                        // commentMap. The subscription's ADD push creates its own cached instance.
                        String commentId = respData.stringValueWithKey("item_id");
                        comment = new BinderComment();
                        comment.setId(commentId);
                        comment.setObjectId(page.getObjectId());
                    }
                    if(resultCallback != null) {
                        resultCallback.onCompleted(comment);
                    }
                } else {
                    if(resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void updateComment(BinderComment comment, String text, List<String> mentionedUserIds, final Callback<Void> resultCallback) {
        // Passes -1 for both indexes, which keeps the position fields out of the request.
        updateComment(comment, -1, -1, text, mentionedUserIds, resultCallback);
    }

    @Override
    public void updateComment(@NonNull BinderComment comment, int indexX, int indexY, String text, List<String> mentionedUserIds,
                              final Callback<Void> resultCallback) {
        // A null comment throws instead of logging, unlike the element guards.
        if (comment == null) {
            throw new IllegalArgumentException("updateComment(), <comment> cannot be null!");
        }
        
        JsonRequest req = new JsonRequest("UPDATE_PAGE_COMMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());
        // This second setItemId replaces the page id set two lines above, so the request's item id
        // is the comment id.
        req.setItemId(comment.getId());
        
        if (!StringUtils.isEmpty(text)) {
            req.addDataItem("text", text.trim());
        }
        if (mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
           req.addDataItem("mentioned_user_ids", mentionedUserIds);
        }
        // Only non-negative indexes are sent. For example, indexX=10 and indexY=-1 add index_x=10
        // and no index_y, and any negative value is left out the same way as -1.
        if (indexX != -1) {
            if (indexX >= 0) {
                req.addDataItem("index_x", indexX);
            }
        }
        if (indexY != -1) {
            if (indexY >= 0) {
                req.addDataItem("index_y", indexY);
            }
        }

        // Depends on null, not emptiness. For example, text "" sends is_modified=true with no text
        // field, and text null sends is_modified=false.
        req.addDataItem("is_modified", text != null);
        Log.i(logTag, "updateComment(), req={}", req);

        binderSdk.sendBytesRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if(resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if(resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void deleteComment(BinderComment comment, final Callback<Void> resultCallback) {
        if (comment == null) {
            throw new IllegalArgumentException("updateComment(), <comment> cannot be null!");
        }
        
        JsonRequest req = new JsonRequest("DELETE_PAGE_COMMENT");
        req.setRequestId(UUID.randomUUID().toString());
        // Unlike updateComment, the item id stays the page id, and the comment id travels in the
        // data as comment_id.
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());
        
        req.addDataItem("comment_id", comment.getId());

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if(resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if(resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createPositionComment(int x, int y, String text,
                                      String path, long duration,
                                      List<String> mentionedUserIds,
                                      final Callback<BinderPositionComment> callback) {
        Log.i(logTag, "createPositionComment() called with: x = {}, y = {}, text = {}, mediaPath = {}, mediaLength = {}, callback = {}", x, y, text, path, duration, callback);

        // Always CREATE_PAGE_COMMENT, even with a media path, unlike createComment's switch to the
        // upload request.
        JsonRequest req = new JsonRequest("CREATE_PAGE_COMMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());
        // Same media rule as createComment: a path allows empty text, and without either one
        // IllegalArgumentException is thrown before sending.
        if (StringUtils.isNotEmpty(path)) {
            File file = CoreFileUtil.copyFileToDirectory(path,SdkFactory.getBinderSdk().getResourceTempFolder());
            req.addDataItem("path",  file.getAbsolutePath());
            req.addDataItem("duration", duration);
        } else if (StringUtils.isEmpty(text)) {
            throw new IllegalArgumentException("createComment(), <text> must not be empty!");
        }
        if (StringUtils.isNotEmpty(text)) {
            // Text is sent untrimmed here, unlike createComment.
            req.addDataItem("text", text);
        }
        // The coordinates are always sent with no range check, so negative values also go to the
        // server.
        req.addDataItem("index_x", x);
        req.addDataItem("index_y", y);
        if (mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
            req.addDataItem("mentioned_user_ids", mentionedUserIds);
        }

        // set silent mode if the notification was off for the binder
        if (binderSdk.isSendNotificationOff(page.getBinderId())) {
            req.setSilent(true);
        }

        Log.i(logTag, "createPositionComment(), req={}", req);

        binderSdk.sendBytesRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    BinderPositionComment comment = null;
                    JsonResponseData respData = resp.getDatas();
                    if(respData != null) {
                        // The new comment's id comes from "comment_id", and the object is not
                        // added to positionCommentMap.
                        String commentId = respData.stringValueWithKey("comment_id");
                        comment = new BinderPositionComment();
                        comment.setId(commentId);
                        comment.setObjectId(page.getObjectId());
                    }
                    if(callback != null) {
                        callback.onCompleted(comment);
                    }
                } else {
                    if(callback != null) {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void updateVector(String path, boolean isFeed, final Callback<Void> resultCallback) {
        // An empty path is only logged, and resultCallback is not called.
        if (StringUtils.isEmpty(path)) {
            Log.w(logTag, "updateVector(), <filePath> cannot be empty!");
            return;
        }

        // The file is copied into the temp folder before the request is built, and the copy's
        // absolute path is what the request sends.
        File file = CoreFileUtil.copyFileToDirectory(path,binderSdk.getResourceTempFolder());

        JsonRequest req = new JsonRequest("UPDATE_PAGE_VECTOR");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());
        
        req.addDataItem("file_path",  file.getAbsolutePath());
        // The isFeed flag is forwarded as generate_feed.
        req.addDataItem("generate_feed", isFeed);
        
        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if(resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if(resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void subscribeComments(final Callback<List<BinderComment>> resultCallback) {
        // Shares listSubscribeId with subscribeActivities, so starting the comment list drops an
        // active activity list.
        unsubscribeList();
        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        listSubscribeId = UUID.randomUUID().toString();
        binderSdk.registerSubscribeListener(listSubscribeId, new OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                // Pushes are reconciled against commentMap and reported through pageCallback.
                handleCommentsUpdate2(resp);
            }

            @Override
            public void onExecute(JsonResponse resp, String reqId) {
                // The first result reaches the caller's callback as the full comment list.
                handleCommentsResponse2(resp, resultCallback);
            }
        });

        req.setRequestId(listSubscribeId);
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());
        req.addDataItem("property", "page_comments");
        req.setSubscribe(true);
        binderSdk.sendLongRequest(req);
    }

    @Override
    public void subscribePositionComments(final Callback<List<BinderPositionComment>> resultCallback) {
        // Only this subscription's own listener is replaced. positionCommentMap is not cleared, so
        // instances for known ids are reused.
        unsubscribePositionComments();
        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        positionCommentSubscribeId = UUID.randomUUID().toString();
        binderSdk.registerSubscribeListener(positionCommentSubscribeId, new OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                handlePositionCommentsUpdate2(resp);
            }

            @Override
            public void onExecute(JsonResponse resp, String reqId) {
                handlePositionCommentsResponse2(resp, resultCallback);
            }
        });

        req.setRequestId(positionCommentSubscribeId);
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());
        req.addDataItem("property", "page_position_comments");
        req.setSubscribe(true);
        binderSdk.sendLongRequest(req);
    }

    @Override
    public void rename(String newName, final Callback<Void> resultCallback) {
        // An empty name is only logged, with no callback.
        if (StringUtils.isEmpty(newName)) {
            Log.w(logTag, "<name> cannot be empty!");
            return;
        }
        
        JsonRequest req = new JsonRequest("UPDATE_PAGE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());
        
        req.addDataItem("new_name",  newName);
        
        Log.i(logTag, "rename(), req={}", req);
        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if(resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if(resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void rotate(long angle, final Callback<Void> resultCallback) {
        // Uses the same UPDATE_PAGE request as rename, with the angle under "rotate" instead of
        // new_name. The angle is not range-checked.
        JsonRequest req = new JsonRequest("UPDATE_PAGE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());
        
        req.addDataItem("rotate", angle);
        
        Log.i(logTag, "rotate(), req={}", req);
        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if(resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if(resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }
    
    /**
     * Each pushed entry carries an id and an operation. ADD reuses or caches an object. UPDATE
     * reports only ids already cached. DELETE removes the cached object and reports it. Other
     * operations are ignored. For example, [ADD c1, UPDATE c9 unknown, DELETE c2 cached] gives
     * created [c1] and deleted [c2], and no update call. Non-success pushes are dropped without
     * any callback.
     */
    private void handlePositionCommentsUpdate2(JsonResponse resp) {
        if (resp == null) {
            Log.w(logTag, "handlePositionCommentsUpdate(), no response content!");
            return;
        }

        if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
            List<BinderPositionComment> updatedComments = new ArrayList<>();
            List<BinderPositionComment> insertedComments = new ArrayList<>();
            List<BinderPositionComment> deletedComments = new ArrayList<>();
            JsonResponseData subResp = resp.getDatas();
            if (subResp != null) {
                List<JsonResponseData> dataList = subResp.datasWithKey("page_position_comments");
                if (dataList != null) {
                    for (JsonResponseData data : dataList) {
                        String commentId = data.stringValueWithKey("id");
                        String type = data.stringValueWithKey("operation");
                        if ("ADD".equals(type)) {
                            BinderPositionComment comment = positionCommentMap.get(commentId);
                            if (comment == null) {
                                comment = new BinderPositionComment();
                                comment.setId(commentId);
                                comment.setObjectId(page.getObjectId());
                                positionCommentMap.put(commentId, comment);
                            }
                            insertedComments.add(comment);
                        } else if ("UPDATE".equals(type)) {
                            BinderPositionComment comment = positionCommentMap.get(commentId);
                            if (comment != null) {
                                updatedComments.add(comment);
                            }
                        } else if ("DELETE".equals(type)) {
                            BinderPositionComment comment = positionCommentMap.remove(commentId);
                            if (comment != null) {
                                deletedComments.add(comment);
                            }
                        }
                    }
                }
            }
            // The batches fire in a fixed order, created then updated then deleted, and each fires
            // only when it is non-empty.
            if (pageCallback != null) {
                if( !insertedComments.isEmpty()) {
                    pageCallback.onPositionCommentsCreated(insertedComments);
                }
                if( !updatedComments.isEmpty()) {
                    pageCallback.onPositionCommentsUpdated(updatedComments);
                }
                if( !deletedComments.isEmpty()) {
                    pageCallback.onPositionCommentsDeleted(deletedComments);
                }
            }
        }
    }

    /**
     * Walks every event in one push, so a push with two events fires two callbacks in list order.
     * Unknown event names and non-success pushes are ignored.
     */
    private void handlePageUpdated2(JsonResponse resp) {
        if (resp == null) {
            Log.w(logTag, "handlePageUpdated(), no response content!");
            return;
        }

        if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
            JsonResponseData subResp = resp.getDatas();
            if(subResp != null ) {
                List<JsonResponseData> events = subResp.datasWithKey("event");
                if (events != null) {
                    for (JsonResponseData data : events) {
                        String eventName = data.stringValueWithKey("name");
                        if ("PAGE_VECTOR_UPDATED".equals(eventName)) {
                            if (pageCallback != null) {
                                pageCallback.onPageVectorUpdated();
                            }
                        } else if("PAGE_UPDATED".equals(eventName)) {
                            if (pageCallback != null) {
                                pageCallback.onPageUpdated();
                            }
                        } else if ("PAGE_DELETED".equals(eventName)) {
                            if (pageCallback != null) {
                                pageCallback.onPageDeleted();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the full list from the first result. Each id reuses its cached instance or adds a new
     * one. Ids missing from this list are not pruned from positionCommentMap. A null response
     * returns without calling the callback.
     */
    private void handlePositionCommentsResponse2(JsonResponse resp, Callback<List<BinderPositionComment>> callback) {
        if (resp == null) {
            Log.w(logTag, "handlePositionCommentsResponse(), no response content!");
            return;
        }

        if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
            List<BinderPositionComment> comments = new ArrayList<BinderPositionComment>();
            JsonResponseData subResp = resp.getDatas();
            if (subResp != null) {
                List<JsonResponseData> dataList = subResp.datasWithKey("page_position_comments");
                if (dataList != null) {
                    for (JsonResponseData data : dataList) {
                        String commentId = data.stringValueWithKey("id");
                        BinderPositionComment comment = positionCommentMap.get(commentId);
                        if (comment == null) {
                            comment = new BinderPositionComment();
                            comment.setId(commentId);
                            comment.setObjectId(page.getObjectId());
                            positionCommentMap.put(commentId, comment);
                        }
                        comments.add(comment);
                    }
                }
            }
            // With SUCCESS but no data the caller still gets onCompleted with an empty list.
            if (callback != null) {
                callback.onCompleted(comments);
            }
        } else {
            if (callback != null) {
                callback.onError(resp.getErrorCode(), resp.getErrorDescription());
            }
        }
    }

    /**
     * Same construction as the position comment list, applied to the file_activities entries and
     * feedMap.
     */
    private void handleActivitiesResponse(JsonResponse resp, Callback<List<BinderFeed>> resultCallback) {
        if (resp == null) {
            Log.w(logTag, "handleActivitisResponse(), no response content!");
            return;
        }

        if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
            List<BinderFeed> activities = new ArrayList<BinderFeed>();
            JsonResponseData subResp = resp.getDatas();
            if(subResp != null) {
                List<JsonResponseData> dataList = subResp.datasWithKey("file_activities");
                if (dataList != null) {
                    for (JsonResponseData data : dataList) {
                        String activityId = data.stringValueWithKey("id");
                        BinderFeed activity = feedMap.get(activityId);
                        if (activity == null) {
                            activity = new BinderFeed();
                            activity.setId(activityId);
                            activity.setObjectId(page.getObjectId());

                            feedMap.put(activityId, activity);
                        }
                        activities.add(activity);
                    }
                }
            }
            if(resultCallback != null) {
                resultCallback.onCompleted(activities);
            }
        } else {
            if(resultCallback != null) {
                resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
            }
        }
    }

    /**
     * Same list construction against elementMap. subscribeElements has just cleared the map, so
     * these are normally new instances.
     */
    private void handleElementsResponse2(JsonResponse resp, Callback<List<BinderPageElement>> resultCallback) {
        if (resp == null) {
            Log.w(logTag, "handleElementsResponse(), no response content!");
            return;
        }
        
        if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
            List<BinderPageElement> elements = new ArrayList<BinderPageElement>();
            JsonResponseData subResp = resp.getDatas();
            if (subResp != null) {
                List<JsonResponseData> dataList = subResp.datasWithKey("elements");
                if (dataList != null) {
                    for (JsonResponseData data : dataList) {
                        String elemId = data.stringValueWithKey("id");
                        BinderPageElement elem = elementMap.get(elemId);
                        if (elem == null) {
                            elem = new BinderPageElement();
                            elem.setId(elemId);
                            elem.setObjectId(page.getObjectId());
                            elementMap.put(elemId, elem);
                        }
                        elements.add(elem);
                    }
                }
            }
            if (resultCallback != null) {
                resultCallback.onCompleted(elements);
            }
        } else {
            if (resultCallback != null) {
                resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
            }
        }
    }
    
    /**
     * Same list construction against commentMap. Because that map is never cleared here, comment
     * objects from earlier subscriptions are handed back for the same ids.
     */
    private void handleCommentsResponse2(JsonResponse resp, Callback<List<BinderComment>> resultCallback) {
        if (resp == null) {
            Log.w(logTag, "handleCommentsResponse(), no response content!");
            return;
        }

        if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
            List<BinderComment> comments = new ArrayList<BinderComment>();
            JsonResponseData subResp = resp.getDatas();
            if(subResp != null) {
                List<JsonResponseData> dataList = subResp.datasWithKey("page_comments");
                if (dataList != null) {
                    for (JsonResponseData data : dataList) {
                        String commentId = data.stringValueWithKey("id");
                        BinderComment comment = commentMap.get(commentId);
                        if (comment == null) {
                            comment = new BinderComment();
                            comment.setId(commentId);
                            comment.setObjectId(page.getObjectId());
                            commentMap.put(commentId, comment);
                        }
                        comments.add(comment);
                    }
                }
            }
            if(resultCallback != null) {
                resultCallback.onCompleted(comments);
            }
        } else {
            if(resultCallback != null) {
                resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
            }
        }
    }
    
    /**
     * Same ADD, UPDATE and DELETE reconciliation as the position comment handler, applied to
     * elementMap. The create and update element responses read the same map, so an element added
     * by a push is returned as the cached instance.
     */
    private void handleElementsUpdate2(JsonResponse resp) {
        if (resp == null) {
            Log.w(logTag, "handleElementsUpdate(), no response content!");
            return;
        }

        if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
            List<BinderPageElement> updatedElements = new ArrayList<BinderPageElement>();
            List<BinderPageElement> insertedElements = new ArrayList<BinderPageElement>();
            List<BinderPageElement> deletedElements = new ArrayList<BinderPageElement>();
            JsonResponseData subResp = resp.getDatas();
            if (subResp != null) {
                List<JsonResponseData> dataList = subResp.datasWithKey("elements");
                if (dataList != null) {
                    for (JsonResponseData data : dataList) {
                        String elemId = data.stringValueWithKey("id");
                        String type = data.stringValueWithKey("operation");
                        if ("ADD".equals(type)) {
                            BinderPageElement elem = elementMap.get(elemId);
                            if (elem == null) {
                                elem = new BinderPageElement();
                                elem.setId(elemId);
                                elem.setObjectId(page.getObjectId());
                                elementMap.put(elemId, elem);
                            }
                            insertedElements.add(elem);
                        } else if ("UPDATE".equals(type)) {
                            BinderPageElement elem = elementMap.get(elemId);
                            if (elem != null) {
                                updatedElements.add(elem);
                            }
                        } else if ("DELETE".equals(type)) {
                            BinderPageElement elem = elementMap.remove(elemId);
                            if (elem != null) {
                                deletedElements.add(elem);
                            }
                        }
                    }
                }
            }
            if (pageCallback != null) {
                if( !insertedElements.isEmpty()) {
                    pageCallback.onPageElementsCreated(insertedElements);
                }
                if( !updatedElements.isEmpty()) {
                    pageCallback.onPageElementsUpdated(updatedElements);
                }
                if( !deletedElements.isEmpty()) {
                    pageCallback.onPageElementsDeleted(deletedElements);
                }
            }
        }
    }
    
    /**
     * Same reconciliation applied to commentMap, with results sent to the page-comment callbacks.
     */
    private void handleCommentsUpdate2(JsonResponse resp) {
        if (resp == null) {
            Log.w(logTag, "handleCommentsUpdate(), no response content!");
            return;
        }

        if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
            List<BinderComment> updatedComments = new ArrayList<BinderComment>();
            List<BinderComment> insertedComments = new ArrayList<BinderComment>();
            List<BinderComment> deletedComments = new ArrayList<BinderComment>();
            JsonResponseData subResp = resp.getDatas();
            if (subResp != null) {
                List<JsonResponseData> dataList = subResp.datasWithKey("page_comments");
                if (dataList != null) {
                    for (JsonResponseData data : dataList) {
                        String commentId = data.stringValueWithKey("id");
                        String type = data.stringValueWithKey("operation");
                        if ("ADD".equals(type)) {
                            BinderComment comment = commentMap.get(commentId);
                            if (comment == null) {
                                comment = new BinderComment();
                                comment.setId(commentId);
                                comment.setObjectId(page.getObjectId());
                                commentMap.put(commentId, comment);
                            }
                            insertedComments.add(comment);
                        } else if ("UPDATE".equals(type)) {
                            BinderComment comment = commentMap.get(commentId);
                            if (comment != null) {
                                updatedComments.add(comment);
                            }
                        } else if ("DELETE".equals(type)) {
                            BinderComment comment = commentMap.remove(commentId);
                            if (comment != null) {
                                deletedComments.add(comment);
                            }
                        }
                    }
                }
            }
            if (pageCallback != null) {
                if( !insertedComments.isEmpty()) {
                    pageCallback.onPageCommentsCreated(insertedComments);
                }
                if( !updatedComments.isEmpty()) {
                    pageCallback.onPageCommentsUpdated(updatedComments);
                }
                if( !deletedComments.isEmpty()) {
                    pageCallback.onPageCommentsDeleted(deletedComments);
                }
            }
        }
    }

    /**
     * Same reconciliation applied to feedMap, with results sent to the page-activity callbacks.
     */
    private void handleActivitiesUpdate(JsonResponse resp) {
        if (resp == null) {
            Log.w(logTag, "handleCommentsUpdate(), no response content!");
            return;
        }

        if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
            List<BinderFeed> updatedFeeds = new ArrayList<BinderFeed>();
            List<BinderFeed> insertedFeeds = new ArrayList<BinderFeed>();
            List<BinderFeed> deletedFeeds = new ArrayList<BinderFeed>();
            JsonResponseData subResp = resp.getDatas();
            if (subResp != null) {
                List<JsonResponseData> dataList = subResp.datasWithKey("file_activities");
                if (dataList != null) {
                    for (JsonResponseData data : dataList) {
                        String feedId = data.stringValueWithKey("id");
                        String type = data.stringValueWithKey("operation");
                        if ("ADD".equals(type)) {
                            BinderFeed feed = feedMap.get(feedId);
                            if (feed == null) {
                                feed = new BinderFeed();
                                feed.setId(feedId);
                                feed.setObjectId(page.getObjectId());
                                feedMap.put(feedId, feed);
                            }
                            insertedFeeds.add(feed);
                        } else if ("UPDATE".equals(type)) {
                            BinderFeed feed = feedMap.get(feedId);
                            if (feed != null) {
                                updatedFeeds.add(feed);
                            }
                        } else if ("DELETE".equals(type)) {
                            BinderFeed feed = feedMap.remove(feedId);
                            if (feed != null) {
                                deletedFeeds.add(feed);
                            }
                        }
                    }
                }
            }
            if (pageCallback != null) {
                if( !insertedFeeds.isEmpty()) {
                    pageCallback.onPageActivitiesCreated(insertedFeeds);
                }
                if( !updatedFeeds.isEmpty()) {
                    pageCallback.onPageActivitiesUpdated(updatedFeeds);
                }
                if( !deletedFeeds.isEmpty()) {
                    pageCallback.onPageActivitiesDeleted(deletedFeeds);
                }
            }
        }
    }

    @Override
    public void uploadSignatureElementResource(final BinderSignatureElement element, final String svgTag, String path, String extension, final boolean isOffline, final Callback<Void> resultCallback) {
        Log.i(logTag, "uploadSignatureElementResource() called with: element = {}, svgTag = {}, resourceName = {}, resourcePath = {}, isOffline = {}, callback = {}", element, svgTag, path, extension, isOffline, resultCallback);
        // A null page is only logged, with no callback.
        if (page == null) {
            Log.w(logTag, "uploadSignatureElementResource: <mPage> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("UPLOAD_PAGE_SIGNATURE_ELEMENT_RESOURCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getId());
        req.setObjectId(page.getObjectId());

        // Each of the two values is added only when non-empty.
        if (!StringUtils.isEmpty(path)) {
            req.addDataItem("resource_name", path);
        }

        if (!StringUtils.isEmpty(extension)) {
            req.addDataItem("resource_path", extension);
        }

        Log.i(logTag, "uploadSignatureElementResource(), req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    // Chains into the second step only after a successful upload. isOffline picks
                    // the local or the online update, and the element's isLocalSigned flag is read
                    // when the response arrives. On failure only onError runs.
                    if (isOffline) {
                        updateSignatureElementOffline2(element, svgTag, element.isLocalSigned(), resultCallback);
                    } else {
                        updateSignatureElement2(element, svgTag, element.isLocalSigned(), resultCallback);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Builds the local update request. Both guards only log, and no callback fires.
     */
    private void updateSignatureElementOffline2(@NonNull BinderPageElement element, final String signature, final boolean isSigned, final Callback<Void> resultCallback) {
        Log.i(logTag, "updateSignatureElementOffline() called with: element = {}, svgTag = {}, isSigned = {}, callback = {}", element, signature, isSigned, resultCallback);

        if (element == null) {
            Log.w(logTag, "updateSignatureElementOffline: no page element!");
            return;
        }

        if (page == null) {
            Log.w(logTag, "uploadSignatureElementResource: <mPage> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("LOCAL_UPDATE_SIGNATURE_ELEMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(element.getId());
        req.setObjectId(page.getObjectId());

        // An empty or null signature leaves svg_tag out, so the request carries only is_signed.
        if (!StringUtils.isEmpty(signature)) {
            req.addDataItem("svg_tag", signature);
        }

        req.addDataItem("is_signed", isSigned);
        Log.i(logTag, "updateSignatureElementOffline: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Builds the online update request. Unlike the offline variant, a null signature stops the
     * call and an empty one is still sent as svg_tag. is_signed is always included.
     */
    private void updateSignatureElement2(@NonNull BinderPageElement element, @NonNull String signature, final boolean isLocalSigned, final Callback<Void> resultCallback) {
        Log.i(logTag, "updateSignatureElement() called with: element = {}, svgTag = {}, isLocalSigned = {}, callback = {}", element, signature, isLocalSigned, resultCallback);

        if (element == null || signature == null) {
            Log.w(logTag, "updateSignatureElement(), <element> or <svgTag> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("UPDATE_PAGE_SIGNATURE_ELEMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(element.getId());
        req.setObjectId(page.getObjectId());
        req.addDataItem("svg_tag", signature);
        req.addDataItem("is_signed", isLocalSigned);

        Log.i(logTag, "updateSignatureElement(), req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Drops only the local listener and sends no request. Nulling the id makes a second call a
     * no-op, and it lets a new subscription store its own id.
     */
    private void unsubscribeList() {
        if(StringUtils.isNotEmpty(listSubscribeId)) {
            binderSdk.unregisterSubscribeListener(listSubscribeId);
            listSubscribeId = null;
        }
    }
    
    /**
     * Same local-only removal for the element list.
     */
    private void unsubscribeElements() {
        if (StringUtils.isNotEmpty(elementSubscribeId)) {
            binderSdk.unregisterSubscribeListener(elementSubscribeId);
            elementSubscribeId = null;
        }
    }

    /**
     * Same local-only removal for the position-comment list.
     */
    private void unsubscribePositionComments() {
        if (StringUtils.isNotEmpty(positionCommentSubscribeId)) {
            binderSdk.unregisterSubscribeListener(positionCommentSubscribeId);
            positionCommentSubscribeId = null;
        }
    }

    /**
     * Returns null for a missing page, file or member. Otherwise it returns a new empty signee
     * right after sending GET_SIGNEE.
     */
    private BinderSignee getSigneeByUserId(UserObject member) {
        if (page == null || page.getFile() == null) {
            Log.w(logTag, "getSigneeByUserId: cannot get file object!");
            return null;
        }

        if(member == null){
            Log.w(logTag, "getSigneeByUserId: <member> cannot be null!");
            return null;
        }

        final BinderSignee signee = new BinderSignee();
        JsonRequest req = new JsonRequest("GET_SIGNEE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getFile().getId());
        req.setObjectId(page.getObjectId());
        // Same lookup key choice as createSignee: the user id when present, otherwise the email.
        if(StringUtils.isEmpty(member.getUserId())){
            req.addDataItem("email", member.getEmail());
        }
        else {
            req.addDataItem("user_id", member.getUserId());
        }

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                // The listener writes the id into the object already returned to the caller, so
                // the id appears on it once the response is handled. Failures leave the object
                // without an id.
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    JsonResponseData respData = resp.getDatas();
                    if (respData != null) {
                        String signeeId = respData.stringValueWithKey("signee_id");
                        signee.setId(signeeId);
                        signee.setObjectId(page.getObjectId());
                    } else {
                        Log.w(logTag, "onResponse: no data!");
                    }
                }
            }
        });

        return signee;
    }

    /**
     * Same shape as getSigneeByUserId, queried by email only. An empty email or a missing file
     * yields null.
     */
    private BinderSignee getSigneeByEmail(String email) {
        if(StringUtils.isEmpty(email)){
            Log.w(logTag, "getSigneeByEmail: <email> cannot be null!");
            return null;
        }

        if (page == null || page.getFile() == null) {
            Log.w(logTag, "getSigneeByEmail: cannot get file object!");
            return null;
        }

        final BinderSignee signee = new BinderSignee();
        JsonRequest req = new JsonRequest("GET_SIGNEE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(page.getFile().getId());
        req.setObjectId(page.getObjectId());
        req.addDataItem("email", email);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    JsonResponseData respData = resp.getDatas();
                    if (respData != null) {
                        String signeeId = respData.stringValueWithKey("signee_id");
                        signee.setId(signeeId);
                        signee.setObjectId(page.getObjectId());
                    } else {
                        Log.w(logTag, "onResponse: no data!");
                    }
                }
            }
        });

        return signee;
    }

    /**
     * Sends the signee's id as signee_id with the element id as the item id. Each guard only logs,
     * with no callback.
     */
    private void assignElementToSignee(@NonNull BinderPageElement element, @NonNull BinderSignee signee, final Callback<Void> resultCallback) {
        if (element == null) {
            Log.w(logTag, "assignSignatureElementTo: no element!");
            return;
        }

        if (signee == null) {
            Log.w(logTag, "assignSignatureElementTo: no signee!");
            return;
        }

        if (page == null) {
            Log.w(logTag, "assignSignatureElementTo: <mPage> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("ASSIGN_PAGE_SIGNATURE_ELEMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(element.getId());
        req.setObjectId(page.getObjectId());
        req.addDataItem("signee_id", signee.getId());

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }
}
