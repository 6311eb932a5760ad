/*
 * Builds quick-link lists from two JSON sources: an array stored in the current user's org tags,
 * and quicklink cards posted in subscription feeds. Both paths turn each array element into a
 * QuickLinkData with Gson and then drop app links that exclude Android. The org-tag path also
 * filters by a display-option bitmask. The feed path instead stamps each link with its feed's
 * board id, feed id and creation time. Either result can be sorted with the shared comparator,
 * which orders by order number and then by that stamped creation time.
 */
package com.belrazo.mepsdk.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.SubscriptionManager;
import com.belrazo.mepsdk.dashboard.QuickLinkData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickLinksUtil {

    private static final String TAG = "QuickLinksUtil";

    /**
     * Sorts ascending by order number. Equal order numbers are ordered by created time, newest
     * first, only when both links carry a feed id; otherwise they compare equal. Example: orders 1
     * and 2 give -1, and two feed links both at order 3 with times 200 and 100 put the 200 one
     * first.
     */
    private static final Comparator<QuickLinkData> orderComparator = new Comparator<QuickLinkData>() {
        @Override public int compare(QuickLinkData lhs, QuickLinkData rhs) {
            if (lhs.getOrder_number() > rhs.getOrder_number()) {
                return 1;
            }
            if (lhs.getOrder_number() < rhs.getOrder_number()) {
                return -1;
            }
            if (!TextUtils.isEmpty(lhs.getFeed_id()) && !TextUtils.isEmpty(rhs.getFeed_id())) {
                if (lhs.getCreated_time() > rhs.getCreated_time()) {  // create_time is desc
                    return -1;
                }
                if (lhs.getCreated_time() < rhs.getCreated_time()) {
                    return 1;
                }
            }
            return 0;
        }
    };

    @NonNull
    public static List<QuickLinkData> getQuickLinksData(int displayOptions) {
        JSONObject orgTags = MyProfileInteractorImpl.getInstance().getOrgTags();
        // External users read Quick_Links_Client; all other users read Quick_Links_Internal.
        String quickLinks = MyProfileInteractorImpl.getInstance().getCurrentUser().isExternalUser() ?
                "Quick_Links_Client" : "Quick_Links_Internal";
        if (orgTags != null) {
            String str = orgTags.optString(quickLinks, "");
            if (!TextUtils.isEmpty(str)) {
                JsonParser parser = new JsonParser();
                try {
                    // Valid JSON that isn't an array makes getAsJsonArray throw
                    // IllegalStateException, which is caught below.
                    JsonArray array = parser.parse(str).getAsJsonArray();
                    Gson gson = new Gson();
                    List<QuickLinkData> localQuickLinks = new ArrayList<>();
                    for (JsonElement item : array) {
                        QuickLinkData link = gson.fromJson(item, QuickLinkData.class);
                        localQuickLinks.add(link);
                    }
                    // Unsupported app links are removed first, then display-option filtering runs;
                    // both edit the list in place.
                    removeUnsupportedLinks(localQuickLinks);
                    filterByDisplayOptions(localQuickLinks, displayOptions);
                    return localQuickLinks;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JsonIOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Keeps an item when its display options share at least one bit with the requested mask; null
     * items are kept. Example: an item with options 1 and mask 2 gives 1 & 2 = 0 and is removed,
     * while mask 3 keeps it.
     */
    private static void filterByDisplayOptions(List<QuickLinkData> list, int displayOptions) {
        if (list != null) {
            Iterator<QuickLinkData> iterator = list.iterator();
            while (iterator.hasNext()) {
                QuickLinkData item = iterator.next();
                if (item != null && (item.getDisplay_options() & displayOptions) == 0) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Runs the same test removeUnsupportedLinks uses, for a single item. A null item or a non-app
     * link counts as supported.
     */
    public static boolean isSupportedLink(QuickLinkData item) {
        // an "app" link is supported only if it lists no platforms or its platforms include "android"
        boolean isSupported = true;
        if (item != null) {
            String identity = item.getIdentity();
            if ("app".equals(identity)) {
                List<String> platforms = item.getPlatform();
                if (platforms != null && !platforms.contains("android")) {
                    isSupported = false;
                }
            }
        }
        return isSupported;
    }

    /**
     * Removes app links whose platform list exists but lacks "android". Links with a null platform
     * list, and null items, are kept.
     */
    private static void removeUnsupportedLinks(List<QuickLinkData> list) {
        if (list != null) {
            Iterator<QuickLinkData> iterator = list.iterator();
            while (iterator.hasNext()) {
                QuickLinkData item = iterator.next();
                if (item != null) {
                    String identity = item.getIdentity();
                    if ("app".equals(identity)) {
                        List<String> platforms = item.getPlatform();
                        if (platforms != null && !platforms.contains("android")) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects the feed comment's rich text to be a JSON object whose card has type "quicklink" and
     * whose data field is a string holding a JSON array. It returns null for a null feed, comment
     * or rich text, text that isn't a JSON object, a missing card, another type, or data that
     * won't parse. An empty array gives an empty list.
     */
    public static List<QuickLinkData> toQuickLink(BinderFeed newFeed)  {
        if (newFeed == null) {
            Log.w(TAG, "toQuickLink: invalid feed!");
            return null;
        }
        BinderComment comment = newFeed.getBinderComment();
        if (comment == null) {
            Log.w(TAG, "toQuickLink: invalid comment!");
            return null;
        }
        String richText = comment.getRichText();
        Log.d(TAG, "toQuickLink: richText={}", richText);
        if (TextUtils.isEmpty(richText)) {
            Log.w(TAG, "toQuickLink: invalid rich text");
            return null;
        }
        try {
            JSONObject obj = new JSONObject(richText);
            JSONObject jsonObj = obj.optJSONObject("card");
            Log.d(TAG, "toQuickLink: card={}", jsonObj);
            if (jsonObj != null) {
                String linkType = jsonObj.optString("type");
                if ("quicklink".equals(linkType)) {
                    JsonParser parser = new JsonParser();
                    try {
                        // A missing data field gives an empty string, which parses to JSON null.
                        // getAsJsonArray then throws IllegalStateException, and the method returns
                        // null.
                        JsonArray array = parser.parse(jsonObj.optString("data")).getAsJsonArray();
                        Gson gson = new Gson();
                        List<QuickLinkData> localQuickLinks = new ArrayList<>();
                        for (JsonElement item : array) {
                            QuickLinkData link = gson.fromJson(item, QuickLinkData.class);
                            // set the board id, feed id and created time
                            link.setBoard_id(newFeed.getObjectId());
                            link.setFeed_id(newFeed.getId());
                            link.setCreated_time(newFeed.getCreatedTime());
                            // With display option 1, these links pass filterByDisplayOptions only
                            // for masks with the lowest bit set. The feed id set above lets the
                            // comparator order them by created time.
                            link.setDisplay_options(1);
                            localQuickLinks.add(link);
                        }
                        return localQuickLinks;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JsonIOException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Converts every feed of the given binder into quick links, joining each card's links in feed
     * order, then removes unsupported app links. Display options are not filtered here. If the
     * subscription manager is null, no request is made and the callback never fires.
     */
    public static void fetchSubscriptionFeeds(UserBinder binder, final Interactor.Callback<List<QuickLinkData>> callback) {
        SubscriptionManager mgr = MEPCoreManager.getInstance().getSubscriptionManager();
        if (mgr != null) {
            mgr.fetchFeeds(binder, new Interactor.Callback<List<BinderFeed>>() {
                @Override
                public void onCompleted(List<BinderFeed> feeds) {
                    // Feeds that aren't quicklink cards give null or empty from toQuickLink and
                    // add nothing.
                    List<QuickLinkData> links = new ArrayList<>(3);
                    if (feeds != null) {
                        for (BinderFeed feed : feeds) {
                            List<QuickLinkData> quickLinks = toQuickLink(feed);
                            if (quickLinks != null && !quickLinks.isEmpty()) {
                                links.addAll(quickLinks);
                            }
                        }
                    }
                    removeUnsupportedLinks(links);
                    if (callback != null) {
                        callback.onCompleted(links);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    if (callback != null) {
                        callback.onError(errorCode, message);
                    }
                }
            });
        }
    }

    /**
     * Does the same conversion as the binder overload, but over feeds fetched without a binder
     * argument. A null manager again means no request and no callback.
     */
    public static void fetchSubscriptionFeeds(final Interactor.Callback<List<QuickLinkData>> callback) {
        SubscriptionManager mgr = MEPCoreManager.getInstance().getSubscriptionManager();
        if (mgr != null) {
            mgr.fetchFeeds(new Interactor.Callback<List<BinderFeed>>() {
                @Override
                public void onCompleted(List<BinderFeed> feeds) {
                    List<QuickLinkData> links = new ArrayList<>(3);
                    if (feeds != null) {
                        for (BinderFeed feed : feeds) {
                            List<QuickLinkData> quickLinks = toQuickLink(feed);
                            if (quickLinks != null && !quickLinks.isEmpty()) {
                                links.addAll(quickLinks);
                            }
                        }
                    }
                    removeUnsupportedLinks(links);
                    if (callback != null) {
                        callback.onCompleted(links);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    if (callback != null) {
                        callback.onError(errorCode, message);
                    }
                }
            });
        }
    }

    /**
     * Returns the one shared comparator. It holds no state, so every sort can reuse it.
     */
    public static Comparator<QuickLinkData> getComparator() {
        return orderComparator;
    }
}
