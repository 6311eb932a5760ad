/*
 * Implements BinderTransactionInteractor for one transaction over the binder SDK. Steps and
 * references each use their own subscription, registered under a random id that is both the
 * listener key and the request id; cleanup unregisters both. Step changes are turned into new Step
 * objects each time. References go through referencesById, so the initial list and later changes
 * share one BinderReference instance per id. init must run first because every request reads
 * transaction for its object and item ids.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.EntityBase;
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

/**
 * Implementation of {@link BinderTransactionInteractor}
 *
 */
public class BinderTransactionInteractorImpl implements BinderTransactionInteractor {
    private final static String logTag = BinderTransactionInteractorImpl.class.getSimpleName();
    private final MxBinderSdk sdk;
    /**
     * Supplies the object id and the item id of every request sent by this class.
     */
    private BinderTransaction transaction;
    /**
     * Receives step and reference change batches; cleanup leaves it set.
     */
    private OnBinderTransactionCallback callback;
    /**
     * Id of the references subscription, or null when none is registered; stepsSubscribeId plays
     * the same role for steps.
     */
    private String referencesSubscribeId;
    /**
     * Cache of one BinderReference per id, filled by the initial list and ADD changes and emptied
     * only by DELETE changes.
     */
    private Map<String, BinderReference> referencesById = new HashMap<String, BinderReference>();
    private String stepsSubscribeId;

    public BinderTransactionInteractorImpl() {
        sdk = SdkFactory.getBinderSdk();
    }

    @Override
    public void cleanup() {
        // Each subscription is unregistered only if its id is set, and the id is then nulled, so a
        // second cleanup makes no SDK calls.
        if (!StringUtils.isEmpty(stepsSubscribeId)) {
            sdk.unregisterSubscribeListener(stepsSubscribeId);
            stepsSubscribeId = null;
        }

        if (!StringUtils.isEmpty(referencesSubscribeId)) {
            sdk.unregisterSubscribeListener(referencesSubscribeId);
            referencesSubscribeId = null;
        }
    }

    @Override
    public void init(BinderTransaction transaction, OnBinderTransactionCallback callback) {
        this.transaction = transaction;
        this.callback = callback;
    }

    @Override
    public void submitStep(String stepId, String btnId, final Callback<Void> callback) {
        // The request addresses the transaction by its object id plus its own id as item id, and
        // passes the step and button ids as data.
        JsonRequest req = new JsonRequest("SUBMIT_TRANSCATION_STEP");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(transaction.getObjectId());
        req.setItemId(transaction.getId());
        req.addDataItem("step_id", stepId);
        req.addDataItem("btn_id", btnId);
        // Success completes with null and anything else goes to onError; a null callback is
        // allowed on both paths.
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
    public void subscribeReferences(final Callback<List<BinderReference>> callback) {
        // Drops any earlier references subscription, so only one references listener is registered
        // by this instance.
        unsubscribeReferences();

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        referencesSubscribeId = UUID.randomUUID().toString();
        // Registered before the request is sent, under the id the request will carry, so its
        // replies can be routed here.
        sdk.registerSubscribeListener(referencesSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // Incremental reference changes go to the OnBinderTransactionCallback from init.
                handleReferencesUpdate3(response);
            }

            @Override
            public void onExecute(JsonResponse response, String requestId) {
                // The full reference list is delivered to the callback passed to
                // subscribeReferences.
                handleReferencesResponse3(response, callback);
            }
        });

        req.setRequestId(referencesSubscribeId);
        req.setObjectId(transaction.getObjectId());
        req.setItemId(transaction.getId());
        req.setSubscribe(true);
        req.addDataItem("property", "transaction_references");
        Log.d(logTag, "subscribeReferences(), req={}", req);
        sdk.sendLongRequest(req);
    }

    @Override
    public void subscribeSteps() {
        // Only the onResponse path is handled here, so step changes reach the
        // OnBinderTransactionCallback given to init and the listener's onExecute does nothing.
        stepsSubscribeId = UUID.randomUUID().toString();
        sdk.registerSubscribeListener(stepsSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleStepsUpdate(response);
            }

            @Override
            public void onExecute(JsonResponse response, String requestId) {
            }
        });
        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(stepsSubscribeId);
        // Addresses the transaction's steps property by object id and item id, like the references
        // subscription.
        req.setItemId(transaction.getId());
        req.setObjectId(transaction.getObjectId());
        req.setSubscribe(true);
        req.addDataItem("property", "steps");
        sdk.sendLongRequest(req);
    }

    /**
     * Null and non-success responses end without any callback. No cache is kept for steps, so each
     * entry becomes a fresh Step built from the object id and the entry id, whatever its
     * operation.
     */
    private void handleStepsUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(logTag, "handleFoldersUpdate(), no response content!");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderTransaction.Step> updatedSteps = new ArrayList<BinderTransaction.Step>();
            List<BinderTransaction.Step> createdSteps = new ArrayList<BinderTransaction.Step>();
            List<BinderTransaction.Step> deletedSteps = new ArrayList<BinderTransaction.Step>();
            JsonResponseData data = response.getDatas();
            if (data != null) {
                final List<JsonResponseData> stepDatas = data.datasWithKey("steps");
                if (stepDatas != null) {
                    for (JsonResponseData stepData : stepDatas) {
                        String stepId = stepData.stringValueWithKey("id");
                        final BinderTransaction.Step step = new BinderTransaction.Step(transaction.getObjectId(), stepId);
                        String operation = stepData.stringValueWithKey("operation");
                        if ("ADD".equals(operation)) {
                            createdSteps.add(step);
                        } else if ("UPDATE".equals(operation)) {
                            updatedSteps.add(step);
                        } else if ("DELETE".equals(operation)) {
                            deletedSteps.add(step);
                        }
                    }
                }
            }

            // Reports in the order created, updated, deleted, skipping empty lists; operations
            // other than ADD, UPDATE and DELETE are ignored.
            if (callback != null) {
                if (!createdSteps.isEmpty()) {
                    callback.onTransStepsCreated(createdSteps);
                }

                if (!updatedSteps.isEmpty()) {
                    callback.onTransStepsUpdated(updatedSteps);
                }

                if (!deletedSteps.isEmpty()) {
                    callback.onTransStepsDeleted(deletedSteps);
                }
            }
        }
    }

    /**
     * Builds the initial list from the "transaction_references" entries, reusing or creating
     * cached references, but returns only those whose getFiles() is non-empty. Example: r1 with
     * files and r2 without give the callback [r1], while both stay cached. A null response returns
     * with no callback call.
     */
    private void handleReferencesResponse3(JsonResponse response, Callback<List<BinderReference>> callback) {
        if (response == null) {
            Log.w(logTag, "handleReferencesResponse(), no response content!");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderReference> references = new ArrayList<BinderReference>();
            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> folderDatas = datas.datasWithKey("transaction_references");
                if (folderDatas != null) {
                    int size = folderDatas.size();
                    for (int i = 0; i < size; i++) {
                        JsonResponseData data = folderDatas.get(i);
                        String referenceId = data.stringValueWithKey("id");
                        BinderReference reference = referencesById.get(referenceId);
                        if (reference == null) {
                            reference = new BinderReference();
                            reference.setId(referenceId);
                            reference.setObjectId(transaction.getObjectId());
                            referencesById.put(referenceId, reference);
                        }

                        // The cache entry is created before this check, so a reference left out of
                        // the result is still known to later UPDATE and DELETE changes.
                        List<EntityBase> files = reference.getFiles();
                        if (files != null && !files.isEmpty()) {
                        references.add(reference);
                        }
                    }
                }
            }

            if (callback != null) {
                callback.onCompleted(references);
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Applies pushed reference changes to the cache and reports them in up to three batches; null
     * and non-success responses are ignored.
     */
    private void handleReferencesUpdate3(JsonResponse response) {
        if (response == null) {
            Log.w(logTag, "handleReferencesUpdate(), no response content!");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderReference> updatedFolders = new ArrayList<BinderReference>();
            List<BinderReference> createdFolders = new ArrayList<BinderReference>();
            List<BinderReference> deletedFolders = new ArrayList<BinderReference>();
            JsonResponseData datas = response.getDatas();
            if (datas != null) {

                List<JsonResponseData> folderDatas = datas.datasWithKey("transaction_references");
                if (folderDatas != null) {
                    int size = folderDatas.size();
                    for (int i = 0; i < size; i++) {
                        JsonResponseData data = folderDatas.get(i);
                        String referenceId = data.stringValueWithKey("id");
                        String operation = data.stringValueWithKey("operation");
                        // ADD caches an unknown reference and reports it as created even if it was
                        // already cached.
                        if ("ADD".equals(operation)) {
                            BinderReference reference = referencesById.get(referenceId);
                            if (reference == null) {
                                reference = new BinderReference();
                                reference.setId(referenceId);
                                reference.setObjectId(transaction.getObjectId());
                                referencesById.put(referenceId, reference);
                            }
                            createdFolders.add(reference);
                        } else if ("UPDATE".equals(operation)) {
                            // UPDATE reports only references already in the cache.
                            BinderReference reference = referencesById.get(referenceId);
                            if (reference != null) {
                                updatedFolders.add(reference);
                            }
                        } else if ("DELETE".equals(operation)) {
                            // DELETE drops the reference from the cache and reports it only if it
                            // was cached.
                            BinderReference reference = referencesById.remove(referenceId);
                            if (reference != null) {
                                deletedFolders.add(reference);
                            }
                        }
                    }
                }
            }

            // Order is created, updated, deleted, and empty batches produce no call.
            if (callback != null) {
                if (!createdFolders.isEmpty()) {
                    callback.onAttachmentsCreated(createdFolders);
                }

                if (!updatedFolders.isEmpty()) {
                    callback.onAttachmentsUpdated(updatedFolders);
                }

                if (!deletedFolders.isEmpty()) {
                    callback.onAttachmentsDeleted(deletedFolders);
                }
            }
        }
    }

    private void unsubscribeReferences() {
        // A no-op when no references subscription exists; the id is nulled so a repeated call does
        // nothing.
        if (!StringUtils.isEmpty(referencesSubscribeId)) {
            sdk.unregisterSubscribeListener(referencesSubscribeId);
            referencesSubscribeId = null;
        }
    }
}
