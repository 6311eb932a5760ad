/*
 * Wraps one transaction of a binder as seen from a specific user binder. The base class holds the
 * inner binder id and the transaction id. The owning UserBinder supplies the binder id, unread
 * count, read marking and last-access time. Instances are made only through create, which takes
 * the object id from the binder's inner binder id. getSearchMetadata flattens the card list view
 * JSON into strings once and memoizes them, and submitStep sends a step's primary action and
 * reports through an optional callback.
 */
package com.belrazo.binder.model.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents the user-wide binder transaction.
 */
public final class UserBinderTransaction extends BinderTransaction {
    /**
     * Card keys whose values are left out of the search metadata. They are matched
     * case-insensitively, so "ID" is skipped too.
     */
    private static final String[] searchIgnoredKeys = {"id", "amount_color"};

    private final String logTag = UserBinderTransaction.class.getSimpleName();
    private final UserBinder binder;

    /**
     * Null until a parse succeeds. A failed parse leaves it null, so the next call tries again.
     */
    private String[] searchMetadata;

    private UserBinderTransaction(@NonNull String iBinderId, @NonNull String id,
                                  @NonNull UserBinder binder) {
        super(iBinderId, id);
        this.binder = binder;
    }

    static UserBinderTransaction create(@NonNull UserBinder binder, @NonNull String id) {
        // The binder's inner binder id becomes the base object id, and the binder itself is kept
        // for later lookups.
        return new UserBinderTransaction(binder.getInnerBinderId(), id, binder);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Requires the exact same runtime class before the base fields are compared.
        if (null == o || !getClass().equals(o.getClass())) {
            return false;
        }

        if (!super.equals(o))
            return false;

        UserBinderTransaction other = (UserBinderTransaction) o;
        // Also requires the same owning binder id. hashCode mixes in the same value, so equal
        // objects hash alike.
        return binder.getBinderId().equals(other.binder.getBinderId());
    }

    /**
     * Get the binder's ID.
     * @return The binder's ID.
     */
    @Override
    public final String getBinderId() {
        return binder.getBinderId();
    }

    /**
     * Get this transaction version.
     * @return Always 300.
     */
    @Override
    public int getVersion() {
        return 300;
    }

    public String[] getSearchMetadata() {
        if (searchMetadata != null) {
            return searchMetadata;
        }

        try {
            final LinkedList<String> searchMetadata = new LinkedList<>();
            // Expects getCardListView to be a JSON array of objects. Anything else throws and is
            // caught below.
            final JSONArray cards = new JSONArray(getCardListView());
            final int cardAmount = cards.length();

            for (int k = 0; k < cardAmount; k++) {
                JSONObject card = cards.getJSONObject(k);
                Iterator<String> keys = card.keys();
                while (keys.hasNext()) {
                    boolean ignored = false;
                    String key = keys.next();
                    for (String ignoredKey : searchIgnoredKeys) {
                        if (ignoredKey.equalsIgnoreCase(key)) {
                            ignored = true;
                            break;
                        }
                    }

                    if (!ignored) {
                        // Example: the card
                        // {"id":"t1","title":"Invoice","amount_color":"red","amount":5}
                        // contributes "Invoice" and "5", in the order the JSONObject yields its
                        // keys.
                        searchMetadata.add(card.get(key).toString());
                    }
                }
            }

            this.searchMetadata = searchMetadata.toArray(new String[0]);
        } catch (Exception e) {
            // Only logs here. The method then returns the field, which is still null.
            Log.w(logTag, "Malformed listview, {}", getCardListView());
        }

        return searchMetadata;
    }

    public int getUnreadCount() {
        return binder.getUnreadFeedCount();
    }

    public UserBinder getUserBinder() {
        return binder;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), binder.getBinderId());
    }

    public boolean isNew() {
        // Equal times count as new: last access at 1000 and creation at 1000 gives true, while
        // access at 1001 gives false.
        return binder.getLastAccessedTime() <= getCreatedTime();
    }

    /**
     * Reset unread badges of this object.
     */
    public void setRead() {
        // Passes no callback, so the outcome is not reported.
        binder.markAsRead(null);
    }

    /**
     * Submit a step of this transaction with its primary action.
     * @param step    Step to be submitted, must not be null.
     * @param listener    Callback to notify the submit result, may be null.
     */
    public void submitStep(final Step step, final Interactor.Callback<Void> listener) {
        String primaryButtonId = null;
        // The first action flagged primary wins; any later primary actions are ignored.
        for (BinderTransaction.StepAction action : step.getActions()) {
            if (action.mIsPrimary) {
                primaryButtonId = action.mId;
                break;
            }
        }

        // With no primary action, or one with an empty id, the call fails locally with code -1 and
        // sends nothing.
        if (TextUtils.isEmpty(primaryButtonId)) {
            Log.w(logTag, "Malformed step, {}", step);
            if (listener != null) {
                listener.onError(-1, "Empty button ID");
            }
            return;
        }

        JsonRequest req = new JsonRequest("SUBMIT_TRANSCATION_STEP");
        req.setRequestId(UUID.randomUUID().toString());
        // Targets this transaction by the base object id and item id.
        req.setObjectId(mObjectId);
        req.setItemId(mId);
        req.addDataItem("step_id", step.getId());
        req.addDataItem("btn_id", primaryButtonId);
        Log.d(logTag, "submit step, req={}", req);

        mBinderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                Log.d(logTag, "submit step, resp={}", resp);
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (listener != null) {
                        listener.onCompleted(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }
}
