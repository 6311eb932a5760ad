/*
 * Stand-in for the maker's server and its native core library (libmxisdkcore): the native
 * methods of com.belrazo.isdk.core.MxBinderSdkCoreWrapper (stubs/native/mxisdkcore.c) hand each
 * call to this class. It answers each request from the objects kept in Store, in the
 * "[code]json" form the wrapper parses (10000 done, 10001 pending, 10002 error), answers property
 * reads from the same objects, and pushes changes to the subscribers through the wrapper's
 * onResponse on the main thread, as the real core delivers them.
 */
package stubs.server;

import android.os.Handler;
import android.os.Looper;

import com.belrazo.binder.model.entity.GroupObject;
import com.belrazo.isdk.BinderSdkConfig;
import com.belrazo.isdk.core.MxBinderSdkCoreWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StubServer {
    static final int RET_DONE = 10000;
    static final int RET_PENDING = 10001;
    static final int RET_ERROR = 10002;

    /** The server's data outlives the core instances, as a real server's does. */
    static final Store store = Store.load();

    private static final Map<Long, Session> sessions = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<String, Action> handlers = new HashMap<>();
    /** Requests the core answers at once from its copy of the objects. */
    private static final Set<String> localReads = new HashSet<>();
    private static long lastHandle;
    /** Whether the org's account is paid for: only a test's own call says so (the maker's billing). */
    private static volatile boolean accountPaid;

    static {
        Requests.register();
        ServiceRequests.register();
        Channels.register();
    }

    /** Answers one request type with its data: a JSONObject, a JSONArray or null. */
    interface Action {
        Object handle(Session session, Req req) throws Fail;
    }

    /** A request refused by the server: its detail code and message. */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request as the core sends it. */
    static class Req {
        final String type;
        final String id;
        final String objectId;
        final String itemId;
        final JSONObject data;
        final JSONArray filters;
        final boolean subscribe;

        Req(JSONObject json) {
            type = json.optString("type");
            id = json.optString("id");
            objectId = json.optString("object_id", null);
            itemId = json.optString("item_id", null);
            JSONObject d = json.optJSONObject("data");
            data = d == null ? new JSONObject() : d;
            JSONArray f = json.optJSONArray("filters");
            filters = f == null ? new JSONArray() : f;
            subscribe = json.optBoolean("subscribe");
        }

        String str(String key) {
            return data.isNull(key) ? null : data.optString(key);
        }

        boolean hasFilter(String filter) {
            for (int i = 0; i < filters.length(); i++) {
                if (filter.equals(filters.optString(i))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A subscription: pushes for it go to the session's wrapper under its request id. */
    static class Sub {
        final Session session;
        final Req req;
        final String property;

        Sub(Session session, Req req) {
            this.session = session;
            this.req = req;
            this.property = req.str("property");
        }

        /** Whether this subscription watches the list of its object. */
        boolean watches(String list) {
            switch (req.type) {
                case "RETRIEVE_TIMELINE_V1":
                    return "boards".equals(list);
                case "RETRIEVE_BOARD_FEEDS_V1":
                    return "feeds".equals(list);
                case "SUBSCRIBE_MEET":
                    return "rosters".equals(list) || "files".equals(list) || "pages".equals(list);
                case "RETRIEVE_LIST":
                    return list.equals(property);
                default:
                    return false;
            }
        }

        void push(Object data) {
            session.post(response("RESPONSE_SUCCESS", req.id, data, 0, null), req.id);
        }
    }

    /** One core instance: its wrapper, the signed-in user and the subscriptions. */
    static class Session {
        final long handle;
        final MxBinderSdkCoreWrapper wrapper;
        final Map<String, Sub> subs = new LinkedHashMap<>();
        final Handler main = new Handler(Looper.getMainLooper());
        String userId;
        /** The server's address, as the app set it up. */
        String domain;

        Session(long handle, MxBinderSdkCoreWrapper wrapper) {
            this.handle = handle;
            this.wrapper = wrapper;
        }

        void post(final String response, final String requestId) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (sessions.get(handle) == Session.this) {
                        wrapper.onResponse(response, requestId);
                    }
                }
            });
        }

        Collection<Sub> subs(String type) {
            List<Sub> result = new ArrayList<>();
            for (Sub sub : subs.values()) {
                if (sub.req.type.equals(type)) {
                    result.add(sub);
                }
            }
            return result;
        }
    }

    static void register(String type, Action handler) {
        handlers.put(type, handler);
    }

    static void local(String type, Action handler) {
        handlers.put(type, handler);
        localReads.add(type);
    }

    static Collection<Session> sessions() {
        return new ArrayList<>(sessions.values());
    }

    /** Tells the subscribers of an object's list that one of its items was added, updated or deleted. */
    static void changed(Store.Obj owner, String list, String itemId, String operation) {
        changed(owner, owner, list, itemId, operation);
    }

    /** The same for a list of one of the object's items (a todo's comments). */
    static void changed(Store.Obj top, Store.Obj owner, String list, String itemId, String operation) {
        changedFor(null, top, owner, list, itemId, operation);
    }

    /** The same, told only to the sessions of one user (null: of every user). */
    static void changedFor(String userId, Store.Obj top, Store.Obj owner, String list, String itemId, String operation) {
        for (Session session : sessions()) {
            if (userId != null && !userId.equals(session.userId)) {
                continue;
            }
            for (Sub sub : new ArrayList<>(session.subs.values())) {
                String subItem = sub.req.itemId == null ? "" : sub.req.itemId;
                if (top.id.equals(sub.req.objectId) && (owner == top ? subItem.isEmpty() : owner.id.equals(subItem))
                        && sub.watches(list)) {
                    Store.Obj item = top.items.get(itemId);
                    sub.push(Requests.json(list, new JSONArray().put(Requests.json("id", itemId, "operation", operation,
                            "board_id", item == null ? null : item.props.get("board_id")))));
                }
            }
        }
    }

    /** Tells the subscribers of an object (SUBSCRIBE_BOARD, SUBSCRIBE_USER) of an event on it. */
    static void event(String objectId, String subscribeType, JSONObject event) {
        event(objectId, null, subscribeType, event);
    }

    /** Tells the subscribers of an object's item (SUBSCRIBE_BOARD_TODO) of an event on it. */
    static void event(String objectId, String itemId, String subscribeType, JSONObject event) {
        for (Session session : sessions()) {
            for (Sub sub : session.subs(subscribeType)) {
                if (objectId.equals(sub.req.objectId) && (itemId == null || itemId.equals(sub.req.itemId))) {
                    sub.push(Requests.json("event", new JSONArray().put(event)));
                }
            }
        }
    }

    /** A test's own call: the org's account is paid for (true) or expired (false, as it starts). */
    public static void setAccountPaid(boolean paid) {
        accountPaid = paid;
    }

    // ---- called from the native library ----

    public static synchronized long init(MxBinderSdkCoreWrapper wrapper, BinderSdkConfig config) {
        Session session = new Session(++lastHandle, wrapper);
        session.domain = config == null ? null : config.domainUrl;
        sessions.put(session.handle, session);
        return session.handle;
    }

    public static synchronized void uninit(long handle) {
        sessions.remove(handle);
    }

    public static long reconnect(long handle) {
        return 0;
    }

    public static long setNetworkStatus(long handle, int status) {
        return 0;
    }

    public static String sendBinaryRequest(long handle, byte[] data, String requestId) {
        return sendRequest(handle, new String(data, Charset.defaultCharset()), requestId);
    }

    public static synchronized String sendRequest(long handle, String request, String requestId) {
        Session session = sessions.get(handle);
        Req req;
        try {
            req = new Req(new JSONObject(request));
        } catch (JSONException e) {
            return "[" + RET_ERROR + "]" + response("RESPONSE_ERROR", requestId, null, 400, "malformed request");
        }
        Action handler = handlers.get(req.type);
        if (session == null || handler == null) {
            return "[" + RET_ERROR + "]" + response("RESPONSE_ERROR", requestId, null, 400,
                    "unsupported request " + req.type);
        }
        try {
            Object data = handler.handle(session, req);
            if (req.subscribe || localReads.contains(req.type)) {
                // A read or subscription answers the current state at once; a subscription stays
                // open for pushes.
                if (req.subscribe) {
                    session.subs.put(requestId, new Sub(session, req));
                }
                return "[" + RET_DONE + "]" + response("RESPONSE_SUCCESS", requestId, data, 0, null);
            }
            session.post(response("RESPONSE_SUCCESS", requestId, data, 0, null), requestId);
            return "[" + RET_PENDING + "]" + response("RESPONSE_PENDING", requestId, data, 0, null);
        } catch (Fail fail) {
            session.post(response("RESPONSE_ERROR", requestId, null, fail.code, fail.getMessage()), requestId);
            return "[" + RET_PENDING + "]" + response("RESPONSE_PENDING", requestId, null, 0, null);
        }
    }

    static String response(String code, String requestId, Object data, int detailCode, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("request_id", requestId);
            if (data != null) {
                json.put("data", data);
            }
            if (detailCode != 0) {
                json.put("detail_code", detailCode).put("message", message);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    // ---- property reads ----

    static synchronized Object value(long handle, String objectId, String itemId, String name) {
        Store.Obj top = store.get(objectId);
        Store.Obj obj = top != null && itemId != null && !itemId.isEmpty() ? top.items.get(itemId) : top;
        if (obj == null) {
            return null;
        }
        Session session = sessions.get(handle);
        String me = session == null ? null : session.userId;
        if ("is_myself".equals(name)) {
            return me != null && me.equals(obj.str("user_id"));
        }
        if ("has_subscribe".equals(name) && store.get(obj.str("board_id")) != null) {
            return me != null && Binders.member(store.get(obj.str("board_id")), me) != null;
        }
        if ("is_external".equals(name) && store.get(obj.str("board_id")) != null) {
            // A binder that holds a client user (user_type 120) is external.
            for (Store.Obj member : store.get(obj.str("board_id")).items("users")) {
                Store.Obj user = store.get(member.str("user_id"));
                if (user != null && Requests.number(user, "user_type") == 120) {
                    return true;
                }
            }
            return false;
        }
        if ("access_type".equals(name) && obj == top && top.id.equals(top.str("board_id"))) {
            // A binder's access type is the signed-in user's, as its member.
            Store.Obj member = me == null ? null : Binders.member(top, me);
            return member == null ? null : member.props.get(name);
        }
        if ("subscription_status".equals(name) && obj == top && top.id.equals(top.str("org_id"))) {
            return accountPaid ? 0 : GroupObject.SUBSCRIPTION_STATUS_EXPIRED;
        }
        if ("self_board_user".equals(name) && obj == top) {
            for (Store.Obj member : top.items("users")) {
                if (me != null && me.equals(member.str("user_id"))) {
                    return member.id;
                }
            }
            return null;
        }
        // A member, or a user's binder or group item, shows the properties of the user, binder or
        // group it stands for, unless it has its own.
        Object value = obj.props.get(name);
        // A property of the user's own ("my_...") is kept for each user.
        if (value == null && name.startsWith("my_")) {
            value = obj.props.get(me + "/" + name);
        }
        // Whether a feed is a favorite, and since when, is the user's own.
        Store.Obj user = store.get(me);
        if (value == null && user != null && user.list("favorites").contains(obj.id)
                && ("is_favorite".equals(name) || "favorite_timestamp".equals(name))) {
            return "is_favorite".equals(name) ? Boolean.TRUE : user.items.get(obj.id).props.get("created_time");
        }
        for (String ref : new String[]{"user_id", "board_id", "team_id"}) {
            Store.Obj target = store.get(obj.str(ref));
            if (value == null && target != null && target != obj) {
                value = target.props.get(name);
            }
        }
        // A user's group name, and the org name of the signed-in user, is the name of the group
        // (org) that group_id names.
        if (value == null && ("group_name".equals(name) || "org_name".equals(name))) {
            Store.Obj group = store.get(String.valueOf(value(handle, objectId, itemId, "group_id")));
            value = group == null ? null : group.props.get("name");
        }
        return value;
    }

    /** A string the core doesn't hold reads as empty, as an array reads as none (a list's header row has no email). */
    public static String getString(long handle, String objectId, String itemId, String name) {
        Object value = value(handle, objectId, itemId, name);
        return value == null ? "" : String.valueOf(value);
    }

    public static String[] getStringArray(long handle, String objectId, String itemId, String name) {
        Object value = value(handle, objectId, itemId, name);
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            String[] result = new String[list.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = String.valueOf(list.get(i));
            }
            return result;
        }
        return new String[0];
    }

    public static long getLong(long handle, String objectId, String itemId, String name) {
        Object value = value(handle, objectId, itemId, name);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        try {
            return value == null ? 0 : Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getInt(long handle, String objectId, String itemId, String name) {
        return (int) getLong(handle, objectId, itemId, name);
    }

    public static boolean getBool(long handle, String objectId, String itemId, String name) {
        Object value = value(handle, objectId, itemId, name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("true".equals(value) || getLong(handle, objectId, itemId, name) != 0);
    }
}
