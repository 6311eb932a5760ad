/*
 * Keeps a process-wide registry that stores arbitrary objects under a key built from an object id
 * and a tag, so code holding only an id can find a controller or listener registered for it.
 * getInstance creates the single instance on first use. putObject, getObject and removeObject all
 * build the key through buildKey and share one ConcurrentHashMap. getObject returns null until a
 * matching putObject has run, and again after removeObject.
 */
package com.belrazo.sdk.common.impl;

import android.text.TextUtils;

import com.belrazo.binder.ui.util.StringUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class ActionListenerManager {

    public static final String TAG_USER_PROFILE_CONTROLLER = "UserProfileController";
    /**
     * Has the same value as TAG_MEET_SESSION_CONTROLLER, so for a given id both tags read and
     * write the same entry.
     */
    public static final String TAG_MEET_CONTROLLER = "MeetSessionController";
    public static final String TAG_MEET_VIEW_LISTENER = "MeetViewListener";
    public static final String TAG_CALL_TAP_LISTENER = "CallTapListener";
    public static final String TAG_MEET_EDIT_LISTENER = "MeetEditListener";
    public static final String TAG_MEET_JOIN_LISTENER = "MeetJoinListener";
    public static final String TAG_CHAT_SEARCH_CONTROLLER = "ChatSearchController";
    public static final String TAG_MEET_RING_CONTROLLER = "MeetRingController";
    public static final String TAG_MEET_INFO_CONTROLLER = "MeetInfoController";
    public static final String TAG_GLOBAL_SEARCH_CONTROLLER = "GlobalSearchController";
    public static final String TAG_MY_TODOS_CONTROLLER = "MyTodosController";
    public static final String TAG_MYFAVORITES_CONTROLLER = "MyFavoritesController";
    public static final String TAG_CONTACT_CONTROLLER = "ContactController";
    public static final String TAG_TODO_CONTROLLER = "TodoController";
    public static final String TAG_CHAT_CONTROLLER = "ChatController";
    public static final String TAG_MENTIONS_CONTROLLER = "MentionsController";
    public static final String TAG_CHAT_SETTINGS_CONTROLLER = "ChatSettingsController";
    public static final String TAG_MEET_SESSION = "MeetSession";
    public static final String TAG_MEET_SESSION_CONTROLLER = "MeetSessionController";

    private static ActionListenerManager instance;
    /**
     * Maps id-plus-tag keys to registered objects; ConcurrentHashMap rejects null keys and values,
     * and the methods below never pass either.
     */
    private ConcurrentHashMap<String, Object> objects;

    private ActionListenerManager() {
        if (objects == null) {
            objects = new ConcurrentHashMap<>();
        }
    }

    /**
     * Joins the two parts with no separator, so id "ab" with tag "c" and id "a" with tag "bc" both
     * give "abc" and share one entry.
     */
    private String buildKey(String objectId, String tag) {
        return StringUtils.avoidNull(objectId) + StringUtils.avoidNull(tag);
    }

    /**
     * Takes the class lock on every call, not only the first, so two threads can never each create
     * an instance.
     */
    public static ActionListenerManager getInstance() {
        synchronized (ActionListenerManager.class) {
            if (instance == null) {
                instance = new ActionListenerManager();
            }
        }
        return instance;
    }

    public Object getObject(String objectId, String tag) {

        String objKey = buildKey(objectId, tag);

        // Returns null when nothing is stored under the key, the same result as a missing
        // registration.
        if (objects.containsKey(objKey)) {
            return objects.get(objKey);
        }
        return null;
    }

    public void putObject(String objectId, String tag, Object object) {
        String objKey = buildKey(objectId, tag);
        // Skips storing when the joined key is empty.
        if (TextUtils.isEmpty(objKey)) {
            return;
        }
        // A null object is ignored rather than clearing an earlier entry, so entries are only
        // cleared through removeObject.
        if (object != null) {
            objects.put(objKey, object);
        }
    }

    public void removeObject(String objectId, String tag) {
        String objKey = buildKey(objectId, tag);
        if (objects.containsKey(objKey)) {
            objects.remove(objKey);
        }
    }
}
