/*
 * Caches the current user's subscription boards, stored under the "subscription_boards" user
 * property, and fetches their quick-link feeds when the group has subscriptions enabled. A board
 * is first loaded through a BinderInteractor; on success, FeedLoadCallback creates a
 * BinderFeedsInteractor that is kept per board id, so later fetches for that board read its feeds
 * directly. Live feed changes from those interactors reach the registered OnSubscriptionListeners
 * through FeedListenerForwarder. The aggregate fetch waits on a latch until every board has
 * answered, and cleanup releases all interactors and listeners.
 */
package com.belrazo.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.GroupObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFeedsInteractor;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubscriptionManager extends BaseObjectCache<UserBinder> {
    private static final String TAG2 = "SubscriptionManager";
    /**
     * FeedListenerForwarder reads this set on every feed event, so changes here also take effect
     * for boards already loaded.
     */
    final Set<OnSubscriptionListener> subscriptionListeners = new ArraySet<>();
    /**
     * Maps a board id to the interactor that loaded it; the entry is replaced when the same board
     * is loaded again.
     */
    private Map<String, BinderInteractor> binderInteractors = new HashMap<>();
    /**
     * Maps a board id to its feeds interactor, filled by FeedLoadCallback after a load succeeds;
     * whether an entry exists decides if fetchFeeds reads feeds directly or loads the board first.
     */
    Map<String, BinderFeedsInteractor> feedsInteractors = new HashMap<>();
    private CountDownLatch feedsLatch;
    /**
     * Holds the feeds of the most recent aggregate fetch; each fetch starts a new list.
     */
    private List<BinderFeed> collectedFeeds = new ArrayList<>(3);

    public SubscriptionManager(@NonNull MxBinderSdk binderSdk) {
        super(binderSdk, binderSdk.getUserId(), "subscription_boards");
    }

    public void addSubscriptionListener(OnSubscriptionListener onSubscriptionListener) {
        subscriptionListeners.add(onSubscriptionListener);
    }

    @Override
    protected void cleanup() {
        // Each interactor is cleaned before the maps are cleared and the listeners removed, so
        // after cleanup the next fetchFeeds for any board loads it from scratch.
        super.cleanup();

        for (Map.Entry<String, BinderInteractor> subscription : binderInteractors.entrySet()) {
            BinderInteractor binderInteractor = subscription.getValue();
            binderInteractor.cleanup();
        }
        binderInteractors.clear();

        for (Map.Entry<String, BinderFeedsInteractor> subscription : feedsInteractors.entrySet()) {
            BinderFeedsInteractor feedsInteractor = subscription.getValue();
            feedsInteractor.cleanup();
        }
        feedsInteractors.clear();
        subscriptionListeners.clear();
    }

    /**
     * When the group is missing or subscriptions are off, the callback gets an empty list at once.
     * Otherwise, a board with a stored feeds interactor is read directly, and any other board is
     * wrapped in a new BinderObject carrying only its id and loaded first. Both paths return only
     * quick-link feeds.
     */
    public void fetchFeeds(UserBinder binder, Interactor.Callback<List<BinderFeed>> resultCallback) {
        GroupObject group = MEPCoreManager.getInstance().getGroupManager().getGroupObject();
        if (group == null || !group.isSubscriptionEnabled()) {
            if (resultCallback != null) {
                resultCallback.onCompleted(Collections.emptyList());
            }
            return;
        }

        BinderFeedsInteractor feedsInteractor = feedsInteractors.get(binder.getBinderId());

        if (feedsInteractor != null) {
            feedsInteractor.retrieveFeeds(0L, 30, null, new Interactor.Callback<Collection<BinderFeed>>() {
                @Override
                public void onCompleted(Collection<BinderFeed> response) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(filterQuickLinks(response));
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (resultCallback != null) {
                        resultCallback.onError(code, message);
                    }
                }
            });
        } else {
            BinderObject binderObject = new BinderObject();
            binderObject.setObjectId(binder.getBinderId());
            loadFeedsForBinder(binderObject, resultCallback);
        }
    }

    /**
     * Starts one per-board fetch for each cached board and merges the results into a single list.
     */
    public void fetchFeeds(Interactor.Callback<List<BinderFeed>> resultCallback) {
        GroupObject group = MEPCoreManager.getInstance().getGroupManager().getGroupObject();
        if (group == null || !group.isSubscriptionEnabled()) {
            if (resultCallback != null) {
                resultCallback.onCompleted(Collections.emptyList());
            }
            return;
        }

        List<UserBinder> binders = retrieve();

        // With no cached boards, the latch would start at zero and no callback would ever fire, so
        // an empty result is delivered here instead.
        if (binders == null || binders.isEmpty()) {
            if (resultCallback != null) {
                resultCallback.onCompleted(Collections.emptyList());
            }
            return;
        }
        // The latch holds one count per board, and each board's success or failure counts it down;
        // whichever callback brings it to zero delivers the merged list. Example: with three
        // boards where one fails, the result arrives after the third reply and holds the other two
        // boards' quick links.
        final CountDownLatch latch = new CountDownLatch(binders.size());
        final List<BinderFeed> feeds = new ArrayList<>(3);
        feedsLatch = latch;
        collectedFeeds = feeds;
        for (UserBinder binder : binders) {
            fetchFeeds(binder, new Interactor.Callback<List<BinderFeed>>() {
                @Override
                public void onCompleted(List<BinderFeed> response) {
                    feeds.addAll(filterQuickLinks(response));
                    latch.countDown();
                    if (latch.getCount() == 0 && resultCallback != null) {
                        resultCallback.onCompleted(feeds);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    // A failed board just adds no feeds, so one error does not hold back the
                    // others' results.
                    Log.e(TAG2, "fetchFeeds: count={}, errorCode={}, message={}", latch.getCount(), errorCode, message);
                    latch.countDown();
                    if (latch.getCount() == 0 && resultCallback != null) {
                        resultCallback.onCompleted(feeds);
                    }
                }
            });
        }
    }

    @Override
    protected Collection<UserBinder> parseRetrieveResponse(@NonNull Collection<JsonResponseData> list) {
        Collection<UserBinder> binders = new ArrayList<>();
        for (JsonResponseData data : list) {
            String boardId = data.stringValueWithKey("id");
            binders.add(new UserBinder(mObjectId, boardId));
        }
        return binders;
    }

    @Override
    protected void parseSubscribeResponse(@NonNull Collection<JsonResponseData> list, @NonNull Collection<UserBinder> added,
            @NonNull Collection<UserBinder> updated, @NonNull Collection<UserBinder> deleted) {
        for (JsonResponseData data : list) {
            String boardId = data.stringValueWithKey("id");
            UserBinder binder = new UserBinder(mObjectId, boardId);
            String operation = data.stringValueWithKey("operation");
            if ("ADD".equals(operation)
                    || "UPDATE".equals(operation)) {
                if (mObjects.contains(binder)) {
                    updated.add(binder);

                } else {
                    mObjects.add(binder);
                    added.add(binder);
                }
            } else if ("DELETE".equals(operation)) {
                for (Iterator<UserBinder> it = mObjects.iterator(); it.hasNext(); ) {
                    UserBinder group = it.next();
                    if (binder.equals(group)) {
                        it.remove();
                        deleted.add(group);
                    }
                }
            }
        }
    }

    public void removeSubscriptionListener(OnSubscriptionListener onSubscriptionListener) {
        subscriptionListeners.remove(onSubscriptionListener);
    }

    /**
     * init registers the FeedLoadCallback before the load starts so the result reaches it, and the
     * interactor is kept so cleanup can release it.
     */
    private void loadFeedsForBinder(BinderObject binderObject, Interactor.Callback<List<BinderFeed>> resultCallback) {
        BinderInteractor binderInteractor = new BinderInteractorImpl();
        FeedLoadCallback loadCallback = new FeedLoadCallback(this, binderObject, resultCallback);
        binderInteractor.init(loadCallback);
        binderInteractor.load(binderObject.getObjectId(), null);
        binderInteractors.put(binderObject.getObjectId(), binderInteractor);
    }

    /**
     * Returns a new list, empty for a null or empty response, holding only the feeds isQuickLink
     * accepts, in response order.
     */
    List<BinderFeed> filterQuickLinks(Collection<BinderFeed> response) {
        List<BinderFeed> cards = new ArrayList<>(3);
        if (response != null) {
            for (BinderFeed feed : response) {
                if (isQuickLink(feed)) {
                    cards.add(feed);
                }
            }
        }
        return cards;
    }

    /**
     * A feed counts as a quick link when its comment's rich text parses as a JSON object whose
     * "card" object has the type "quicklink". Example: {"card":{"type":"quicklink"}} gives true.
     * An empty text, a missing card, another type, or text that is not JSON gives false; in the
     * last case the parse error is printed first.
     */
    private boolean isQuickLink(BinderFeed feed) {
        if (feed != null && feed.getBinderComment() != null) {
            BinderComment binderComment = feed.getBinderComment();
            if (binderComment != null) {
                String richText = binderComment.getRichText();
                Log.d(TAG2, "isQuickLink: richText={}", richText);
                if (TextUtils.isEmpty(richText)) {
                    return false;
                }

                try {
                    JSONObject json = new JSONObject(richText).optJSONObject("card");
                    Log.d(TAG2, "parseQuickLink: card={}", json);
                    if (json != null && "quicklink".equals(json.optString("type"))) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Receives the feed lists reported by any loaded board's feeds interactor, unfiltered.
     */
    public interface OnSubscriptionListener {
        void onSubscriptionFeedsCreated(List<BinderFeed> feeds);

        void onSubscriptionFeedsUpdated(List<BinderFeed> feed);

        void onSubscriptionFeedsDeleted(List<BinderFeed> feed);
    }
}
