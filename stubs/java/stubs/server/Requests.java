/*
 * Stand-in for the maker's server (part of stubs.server, see StubServer): the core's own
 * requests (connection, user state, sign-in) and the user's profile.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Session;
import stubs.server.StubServer.Sub;

/**
 * Registers the handlers for connection state, sign-in, profile, passwords, codes, presence, tags
 * and call logs, then calls the register methods of the other request classes. Sign-in is kept as
 * session.userId: login sets it from an issued access token or from a matching email and password,
 * logout clears it, and both push the new state to the session's SUBSCRIBE_USER_STATE
 * subscriptions. Most handlers start with signedIn, which fails with 401 when that id names no
 * stored object. send writes a six-digit code, taken from store.next() modulo 1000000, onto the
 * user and into the outbox, and checkCode accepts it once and then removes it. A user's presence
 * is shown as out of office (400) within the out-of-office dates, and as 100 when no status has
 * been set.
 */
final class Requests {
    static final Store store = StubServer.store;

    static JSONObject json(Object... keyValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            put(json, (String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static long number(Store.Obj obj, String key) {
        Object value = obj.props.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    static Store.Obj signedIn(Session session) throws Fail {
        Store.Obj user = store.get(session.userId);
        if (user == null) {
            throw new Fail(401, "not signed in");
        }
        return user;
    }

    static JSONObject userState(Session session) {
        return session.userId == null ? json("state", "USER_STATE_NONE")
                : json("state", "USER_STATE_ONLINE", "user_id", session.userId);
    }

    static void pushUserState(Session session) {
        for (Sub sub : session.subs("SUBSCRIBE_USER_STATE")) {
            sub.push(userState(session));
        }
    }

    static void register() {
        // The core's own subscriptions: the state they watch is answered and pushed at once.
        StubServer.register("SUBSCIBE_NETWORK_STATE", (s, r) -> {
            s.post(StubServer.response("RESPONSE_SUCCESS", r.id, json("state", "NETWORK_STATE_CONNECTED"), 0, null), r.id);
            return null;
        });
        StubServer.register("SUBSCRIBE_USER_STATE", (s, r) -> {
            s.post(StubServer.response("RESPONSE_SUCCESS", r.id, userState(s), 0, null), r.id);
            return null;
        });
        StubServer.register("SUBSCRIBE_GROUP_STATE", (s, r) -> null);
        StubServer.register("SUBSCIBE_CLOUD_STORAGE_USAGE_STATUS", (s, r) -> null);
        StubServer.register("SUBSCIBE_GCM_PUSH_NOTIFICATION", (s, r) -> null);
        // An unsubscribe names its subscription by the subscription's id, or by its object.
        StubServer.Action unsubscribe = (s, r) -> {
            if (s.subs.remove(r.id) == null) {
                String type = r.type.replace("UNSUBSCRIBE_", "SUBSCRIBE_").replace("UNSUBSCIBE_", "SUBSCIBE_");
                for (Sub sub : s.subs(type)) {
                    if (java.util.Objects.equals(sub.req.objectId, r.objectId) && java.util.Objects.equals(sub.req.itemId, r.itemId)) {
                        s.subs.remove(sub.req.id);
                    }
                }
            }
            return null;
        };
        for (String type : new String[]{"UNSUBSCRIBE_GROUP_STATE", "UNSUBSCIBE_CLOUD_STORAGE_USAGE_STATUS",
                "UNSUBSCIBE_GCM_PUSH_NOTIFICATION", "UNSUBSCRIBE_USER", "UNSUBSCRIBE_BOARD", "UNSUBSCRIBE_BOARD_TODO",
                "UNSUBSCRIBE_BOARD_PAGE", "UNSUBSCRIBE_BOARD_FLOW", "UNSUBSCRIBE_GROUP", "UNSUBSCRIBE_USER_AUDIT_LOG",
                "UNSUBSCRIBE_PERSONAL_MEET_ROOM", "UNSUBSCRIBE_MEET_JOIN_STATUS"}) {
            StubServer.register(type, unsubscribe);
        }
        // Session bookkeeping of the core: nothing to answer but done.
        StubServer.Action done = (s, r) -> null;
        for (String type : new String[]{"SAVE_CACHE", "app_background", "enter_foreground",
                "UPLOAD_CRASH_REPORT_FILE"}) {
            StubServer.register(type, done);
        }

        StubServer.register("LOGIN", Requests::login);
        StubServer.register("LOGOUT", Requests::logout);
        StubServer.register("LOGOUT_WITH_NOFITICATION", Requests::logout);
        StubServer.local("SUBSCRIBE_USER", (s, r) -> {
            signedIn(s);
            return json("event", new JSONArray());
        });
        StubServer.register("UPDATE_ME", Requests::updateMe);
        StubServer.register("REGISTER", Requests::register);
        StubServer.register("RETRIEVE_PROPERTY", Requests::retrieveProperty);
        StubServer.register("GET_USER_ROLE", (s, r) -> {
            JSONObject role = store.roles.get(signedIn(s).id);
            if (role == null) {
                throw new Fail(404, "the user has no role");
            }
            return role;
        });
        StubServer.register("CREATE_QR_TOKEN", (s, r) -> {
            String token = store.newId("QR");
            store.qrTokens.put(token, signedIn(s).id);
            return json("qr_token", token);
        });
        // The user's pictures: the core uploads the files and the server keeps their paths.
        StubServer.register("UPDATE_ME_UPDATE_THUMBNAIL", (s, r) -> meSet(s, "has_picture", true,
                "picture", r.str("thumbnail_path"), "picture2x", r.str("thumbnail2x_path"),
                "picture4x", r.str("thumbnail4x_path"), "picture_sequence", store.next()));
        StubServer.register("UPDATE_ME_CLEAR_THUMBNAIL", (s, r) -> meSet(s, "has_picture", false,
                "picture", null, "picture2x", null, "picture4x", null, "picture_sequence", store.next()));
        StubServer.register("UPDATE_ME_UPDATE_SIGNATURE", (s, r) -> meSet(s, "has_signature", true,
                "signature", r.str("signature")));
        StubServer.register("USER_DELETE_SINGATURE", (s, r) -> meSet(s, "has_signature", false, "signature", null));
        StubServer.register("UPDATE_ME_CLEAR_SIGNATURE", (s, r) -> meSet(s, "has_signature", false, "signature", null));
        StubServer.register("UPDATE_ME_UPDATE_INITIALS", (s, r) -> meSet(s, "has_initials", r.str("initials") != null,
                "initials", r.str("initials"), "has_initials_text", r.str("initials_text") != null,
                "initials_text", r.str("initials_text")));
        StubServer.register("UPDATE_ME_CLEAR_INITIALS", (s, r) -> meSet(s, "has_initials", false, "initials", null,
                "has_initials_text", false, "initials_text", null));
        StubServer.register("UPDATE_ME_EMAIL", (s, r) -> {
            Store.Obj other = store.userByEmail(r.str("email"));
            if (r.str("email") == null || (other != null && !other.id.equals(s.userId))) {
                throw new Fail(409, "the email is taken");
            }
            meSet(s, "email", r.str("email"), "is_email_verified", false);
            return send(signedIn(s), null);
        });
        // Calls the user made or took, listed in the user's "call_logs".
        StubServer.register("USER_CREATE_BOARD_CALL_LOG", (s, r) -> {
            Store.Obj user = signedIn(s);
            long now = System.currentTimeMillis();
            Store.Obj log = user.add("call_logs", new Store.Obj(store.newId("CL")).set("board_id", r.str("board_id"))
                    .set("from_user_id", r.str("from_user_id")).set("to_user_id", r.str("to_user_id"))
                    .set("start_time", r.data.optLong("start_time")).set("end_time", r.data.optLong("end_time"))
                    .set("status", r.data.optInt("status")).set("created_time", now).set("updated_time", now)
                    .set("sequence", store.next()));
            StubServer.changed(user, "call_logs", log.id, "ADD");
            return null;
        });
        StubServer.register("USER_UPDATE_CALL_LOG", (s, r) -> {
            Store.Obj user = signedIn(s);
            Store.Obj log = user.list("call_logs").contains(r.str("call_log_id")) ? user.items.get(r.str("call_log_id")) : null;
            if (log == null) {
                throw new Fail(404, "no such call log");
            }
            log.set("status", r.data.optInt("call_status")).set("updated_time", System.currentTimeMillis());
            StubServer.changed(user, "call_logs", log.id, "UPDATE");
            return null;
        });
        StubServer.local("READ_SSO_OPTIONS", (s, r) -> json("idps", new JSONArray()));
        StubServer.local("SUBSCRIBE_USER_PRESENCE", (s, r) -> presence(signedIn(s)));
        StubServer.register("UPDATE_USER_PRESENCE", Requests::updatePresence);
        StubServer.local("QUERY_USER_PRESENCE", Requests::queryPresence);
        StubServer.register("CHANGE_PASSWORD", (s, r) -> {
            checkPassword(s, r.str("old_password"));
            store.passwords.put(s.userId, ruled(r.str("new_password")));
            return null;
        });
        StubServer.register("VERIFY_PASSWORD", (s, r) -> {
            checkPassword(s, r.str("password"));
            return null;
        });
        StubServer.register("USER_CREATE_TAG", Requests::createTags);
        StubServer.register("USER_UPDATE_TAG", (s, r) -> {
            Store.Obj user = signedIn(s);
            Binders.item(user, r.itemId).set("key", r.str("key")).set("value", r.str("value"));
            StubServer.changed(user, "tags", r.itemId, "UPDATE");
            return null;
        });
        StubServer.register("USER_DELETE_TAG", (s, r) -> {
            Store.Obj user = signedIn(s);
            user.remove("tags", Binders.item(user, r.str("usertag_id")).id);
            StubServer.changed(user, "tags", r.str("usertag_id"), "DELETE");
            return null;
        });
        // Codes and links go out to the user's email or phone: kept in the store's outbox.
        StubServer.register("RESET_PASSWORD", (s, r) -> {
            if (r.str("verification_code") == null) {
                send(account(r), "password reset link");
            } else {
                Store.Obj user = checkCode(r);
                store.passwords.put(user.id, ruled(r.str("password")));
            }
            return null;
        });
        StubServer.Action sendCode = (s, r) -> send(account(r), null);
        for (String type : new String[]{"VERIFY_EMAIL", "RESEND_LOCAL_VERIFICATION_CODE_SMS",
                "RESEND_LOCAL_VERIFICATION_CODE_EMAIL"}) {
            StubServer.register(type, sendCode);
        }
        StubServer.register("RESEND_VERIFY_EMAIL", (s, r) -> send(signedIn(s), null));
        StubServer.register("RESEND_INVITATION_EMAIL", (s, r) -> send(account(r), "invitation"));
        StubServer.register("RESEND_INVITATION_SMS", (s, r) -> send(account(r), "invitation"));
        // An org member's alias names their personal meet room under the org's alias.
        StubServer.register("UPDATE_GROUP_MEMBER_ALIAS", (s, r) -> {
            Store.Obj user = signedIn(s);
            if (user.str("org_id") == null) {
                throw new Fail(404, "not in an org");
            }
            for (Store.Obj other : store.objects.values()) {
                if (other != user && r.str("alias") != null && r.str("alias").equals(other.str("org_member_alias"))
                        && user.str("org_id").equals(other.str("org_id"))) {
                    throw new Fail(409, "the alias is taken");
                }
            }
            return meSet(s, "org_member_alias", r.str("alias"));
        });
        StubServer.register("GET_PERSONAL_ROOM_BY_ALIAS", (s, r) -> {
            for (Store.Obj user : store.objects.values()) {
                Store.Obj org = store.get(user.str("org_id"));
                if (org != null && java.util.Objects.equals(r.str("org_alias"), org.str("alias"))
                        && java.util.Objects.equals(r.str("org_member_alias"), user.str("org_member_alias"))) {
                    Store.Obj room = user.items.get(String.valueOf(user.str("personal_room")));
                    if (room == null) {
                        break;
                    }
                    Store.Obj meet = store.get(room.str("board_id"));
                    return json("board_id", meet.id, "meet_session_key", meet.str("meet_session_key"));
                }
            }
            throw new Fail(404, "no personal room of that alias");
        });
        StubServer.register("VERIFY_EMAIL_CODE", (s, r) -> {
            checkCode(r).set("is_email_verified", true);
            return null;
        });
        StubServer.Action verifyLocal = (s, r) -> {
            Store.Obj user = checkCode(r);
            return json("group_id", user.str("org_id"));
        };
        StubServer.register("VERIFY_LOCAL_EMAIL_CODE", verifyLocal);
        StubServer.register("VERIFY_LOCAL_SMS_CODE", verifyLocal);
        // Messages to the service's team, kept in the outbox.
        StubServer.register("USER_SEND_FEEDBACK", (s, r) -> mail(signedIn(s).str("email"), r.str("subject") + ": " + r.str("message")));
        StubServer.register("CONTACT_US", (s, r) -> mail(r.str("email"), r.str("name") + ": " + r.str("message")));
        StubServer.local("GET_PASSWORD_RULE", (s, r) -> json("rule", store.settings.opt("password_rule")));
        // 0: no account of the email; 1: signed up; 2: invited, not signed up yet.
        StubServer.local("LOOKUP_EMAIL_REGISTER_STATUS", (s, r) -> {
            Store.Obj user = store.userByEmail(r.str("email"));
            return json("register_status", user == null ? 0 : store.passwords.containsKey(user.id) ? 1 : 2);
        });
        StubServer.local("READ_APP_CONFIG", (s, r) -> {
            JSONObject app = store.settings.optJSONObject("webapps").optJSONObject(String.valueOf(r.str("webapp_id")));
            if (app == null) {
                throw new Fail(404, "no web app " + r.str("webapp_id"));
            }
            return app;
        });
        StubServer.local("GET_USER_CAP", (s, r) -> json("user_cap", store.settings.opt("user_cap")));
        // The meet owner's plan sets what a meet may do.
        StubServer.local("GET_MEET_OWNER_USER_CAP", (s, r) -> {
            Meets.byKey(r.str("session_key"));
            return json("user_cap", store.settings.opt("user_cap"));
        });
        Binders.register();
        Meets.register();
        Groups.register();
        Transactions.register();
        Signing.register();
        Pages.register();
        Flows.register();
    }

    private static JSONObject login(Session session, Req req) throws Fail {
        String type = req.str("type");
        if ("token".equals(type)) {
            // An access token that the server issued to the host's back end for one user.
            Store.Obj user = store.get(store.accessTokens.get(String.valueOf(req.str("token"))));
            if (user == null) {
                throw new Fail(401, "invalid access token");
            }
            session.userId = user.id;
            pushUserState(session);
            return json("user_id", user.id);
        }
        if (!"email".equals(type) && !"local_user".equals(type)) {
            throw new Fail(400, "unsupported login type " + type);
        }
        Store.Obj user = store.userByEmail(req.str("email"));
        if (user == null || !req.data.optString("password").equals(store.passwords.get(user.id))) {
            throw new Fail(401, "wrong email or password");
        }
        session.userId = user.id;
        pushUserState(session);
        return json("user_id", user.id);
    }

    private static JSONObject updateMe(Session session, Req req) throws Fail {
        Store.Obj user = signedIn(session);
        for (String key : new String[]{"first_name", "last_name", "title", "phone_number",
                "extension_phone_number", "timezone"}) {
            if (req.data.has(key)) {
                user.set(key, req.str(key));
            }
        }
        Store.named(user);
        StubServer.event(user.id, "SUBSCRIBE_USER", json("name", "USER_LOCAL_UPDATED"));
        return null;
    }

    /** Sets properties of the signed-in user and tells the user's subscribers. */
    private static JSONObject meSet(Session session, Object... keyValues) throws Fail {
        Store.Obj user = signedIn(session);
        for (int i = 0; i < keyValues.length; i += 2) {
            user.set((String) keyValues[i], keyValues[i + 1]);
        }
        StubServer.event(user.id, "SUBSCRIBE_USER", json("name", "USER_LOCAL_UPDATED"));
        return null;
    }

    private static JSONObject register(Session session, Req req) throws Fail {
        String email = req.str("email");
        if (email == null || req.str("passcode") == null) {
            throw new Fail(400, "email and password are needed");
        }
        Store.Obj user = store.userByEmail(email);
        if (user != null && store.passwords.containsKey(user.id)) {
            throw new Fail(409, "the email is already registered");
        }
        if (user == null) {
            user = store.addUser(email, null, null, null);
        }
        user.set("first_name", req.str("first_name")).set("last_name", req.str("last_name"))
                .set("timezone", req.str("timezone"));
        Store.named(user);
        store.passwords.put(user.id, req.str("passcode"));
        return json("user_id", user.id);
    }

    private static JSONObject retrieveProperty(Session session, Req req) throws Fail {
        JSONArray names = req.data.optJSONArray("properties");
        JSONObject result = new JSONObject();
        for (int i = 0; names != null && i < names.length(); i++) {
            Object value = StubServer.value(session.handle, req.objectId, req.itemId, names.optString(i));
            if (value == null) {
                throw new Fail(404, "no value for " + names.optString(i));
            }
            put(result, names.optString(i), value);
        }
        return result;
    }

    private static JSONObject presenceOf(Store.Obj user) {
        Object status = user.props.get("presence_status");
        long now = System.currentTimeMillis();
        // Within the out-of-office dates the user is out of office (400); no end date (0) has no end.
        if (number(user, "out_of_office_start_time") > 0 && number(user, "out_of_office_start_time") <= now
                && (number(user, "out_of_office_end_time") <= 0 || now < number(user, "out_of_office_end_time"))) {
            status = 400;
        }
        return json("user_id", user.id, "presence_status", status == null ? 100 : status,
                "presence_message", user.props.get("presence_message"),
                "ooo_start_time", user.props.get("out_of_office_start_time"), "ooo_end_time", user.props.get("out_of_office_end_time"),
                "ooo_message", user.props.get("out_of_office_message"), "is_customized", user.props.get("presence_status") != null);
    }

    private static JSONObject presence(Store.Obj... users) {
        JSONArray contacts = new JSONArray();
        for (Store.Obj user : users) {
            contacts.put(presenceOf(user));
        }
        return json("contacts", contacts);
    }

    private static JSONObject updatePresence(Session session, Req req) throws Fail {
        Store.Obj user = signedIn(session);
        for (String key : new String[]{"presence_status", "presence_message", "ooo_start_time", "ooo_end_time",
                "ooo_message"}) {
            if (req.data.has(key)) {
                // The out-of-office dates and message are the user's out_of_office_* properties.
                user.set(key.replace("ooo_", "out_of_office_"), req.data.opt(key));
            }
        }
        for (Session other : StubServer.sessions()) {
            for (Sub sub : other.subs("SUBSCRIBE_USER_PRESENCE")) {
                sub.push(presence(user));
            }
        }
        return null;
    }

    private static JSONObject queryPresence(Session session, Req req) throws Fail {
        JSONArray ids = req.data.optJSONArray("user_ids");
        java.util.List<Store.Obj> users = new java.util.ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            Store.Obj user = store.get(ids.optString(i));
            if (user != null && user.id.equals(user.str("user_id"))) {
                users.add(user);
            }
        }
        return presence(users.toArray(new Store.Obj[0]));
    }

    /** A new password, if it meets the password rule: its length, lowercase letters and digits. */
    private static String ruled(String password) throws Fail {
        JSONObject rule = store.settings.optJSONObject("password_rule");
        String p = password == null ? "" : password;
        if (p.length() < rule.optInt("character") || p.replaceAll("[^a-z]", "").length() < rule.optInt("lowercase")
                || p.replaceAll("[^A-Z]", "").length() < rule.optInt("uppercase")
                || p.replaceAll("[^0-9]", "").length() < rule.optInt("digit")) {
            throw new Fail(400, "the password does not meet the password rule");
        }
        return p;
    }

    /** The account the request names by email or phone number. */
    private static Store.Obj account(Req req) throws Fail {
        for (Store.Obj user : store.objects.values()) {
            if (user.id.equals(user.str("user_id")) && ((req.str("email") != null && req.str("email").equalsIgnoreCase(user.str("email")))
                    || (req.str("phone_number") != null && req.str("phone_number").equals(user.str("phone_number"))))) {
                return user;
            }
        }
        throw new Fail(404, "no account of that email or phone number");
    }

    /** Sends the user a new verification code (and the given text) to their email or phone. */
    private static Object send(Store.Obj user, String text) {
        String code = String.format(java.util.Locale.US, "%06d", store.next() % 1000000);
        user.set("verification_code", code);
        store.get("outbox").add("messages", new Store.Obj(store.newId("M")).set("to", user.id)
                .set("text", text == null ? code : text + " " + code));
        return null;
    }

    private static Object mail(String from, String text) throws Fail {
        if (from == null) {
            throw new Fail(400, "an email is needed");
        }
        store.get("outbox").add("messages", new Store.Obj(store.newId("M")).set("from", from).set("to", "support")
                .set("text", text));
        return null;
    }

    private static Store.Obj checkCode(Req req) throws Fail {
        Store.Obj user = account(req);
        if (user.str("verification_code") == null || !user.str("verification_code").equals(req.str("verification_code"))) {
            throw new Fail(401, "wrong verification code");
        }
        user.props.remove("verification_code");
        return user;
    }

    private static void checkPassword(Session session, String password) throws Fail {
        Store.Obj user = signedIn(session);
        if (password == null || !password.equals(store.passwords.get(user.id))) {
            throw new Fail(401, "wrong password");
        }
    }

    private static JSONObject createTags(Session session, Req req) throws Fail {
        Store.Obj user = signedIn(session);
        JSONArray tags = req.data.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            JSONObject tag = tags.optJSONObject(i);
            if (tag == null) {
                throw new Fail(400, "a tag is a key and a value");
            }
            Store.Obj item = user.add("tags", new Store.Obj(store.newId("UT")).set("key", tag.optString("key"))
                    .set("value", tag.optString("value")).set("sequence", store.next()));
            StubServer.changed(user, "tags", item.id, "ADD");
        }
        return null;
    }

    private static JSONObject logout(Session session, Req req) {
        session.userId = null;
        pushUserState(session);
        return null;
    }
}
