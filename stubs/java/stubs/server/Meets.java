/*
 * Stand-in for the maker's server (part of stubs.server, see StubServer): scheduled meets. A meet
 * is a binder marked as a meet, listed in each invited user's "meets" and "boards".
 */
package stubs.server;

import static stubs.server.Binders.binder;
import static stubs.server.Binders.item;
import static stubs.server.Binders.listed;
import static stubs.server.Binders.userBoard;
import static stubs.server.Requests.json;
import static stubs.server.Requests.signedIn;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Session;

final class Meets {
    static final Store store = StubServer.store;

    private static final String[][] FIELDS = {{"topic", "meet_topic"}, {"topic", "name"},
            {"scheduled_start_time", "scheduled_start_time"}, {"scheduled_end_time", "scheduled_end_time"},
            {"timezone", "meet_timezone"}, {"agenda", "meet_agenda"}, {"rrule", "rrule"},
            {"auto_recording", "auto_recording"}, {"original_board_id", "meet_original_board_id"},
            {"board_id", "meet_original_board_id"}};

    static void register() {
        StubServer.register("SCHEDULE_MEET", Meets::schedule);
        // A user's personal meet room: a meet that stays, known by its key.
        StubServer.register("CREATE_PERSONAL_ROOM", (s, r) -> {
            Store.Obj user = signedIn(s);
            if (user.str("personal_room") != null) {
                throw new Fail(409, "the user has a personal room");
            }
            Store.Obj room = store.create("B");
            room.set("board_id", room.id).set("is_meet", true).set("is_personal_room", true)
                    .set("meet_session_key", String.valueOf(store.next())).set("meet_topic", r.str("topic"))
                    .set("name", r.str("topic")).set("is_flexible", r.data.optBoolean("is_flexible"));
            join(room, user, true);
            user.set("personal_room", userBoard(user, room.id).id);
            return json("meet_session_key", room.str("meet_session_key"));
        });
        StubServer.Action room = (s, r) -> {
            signedIn(s);
            Store.Obj meet = byKey(r.str("meet_key"));
            if (!Boolean.TRUE.equals(meet.props.get("is_personal_room"))) {
                throw new Fail(404, "not a personal room");
            }
            return json("board_id", meet.id);
        };
        StubServer.register("CHECK_PERSONAL_ROOM", room);
        StubServer.local("SUBSCRIBE_PERSONAL_MEET_ROOM", room);
        StubServer.local("USER_LOAD_DURATION_MEETINGS", Meets::load);
        StubServer.register("UPDATE_MEET", Meets::update);
        StubServer.register("MEET_INVITE", (s, r) -> invite(s, r, false));
        StubServer.register("ACCEPT_BOARD", Meets::accept);
        StubServer.register("DECLINE_BOARD", (s, r) -> leave(binder(r), signedIn(s)));
        StubServer.register("DELETE_MEET", Meets::delete);
        StubServer.register("START_MEET", Meets::start);
        StubServer.register("JOIN_MEET", Meets::joinSession);
        StubServer.local("USER_QUERY_USERBOARD_BY_MEET_KEY", (s, r) -> {
            Store.Obj ub = userBoard(signedIn(s), byKey(r.str("meet_key")).id);
            if (ub == null) {
                throw new Fail(404, "the meet is not in the user's list");
            }
            return json("id", ub.id);
        });
        StubServer.local("SUBSCRIBE_MEET", (s, r) -> json("rosters", listedAll(binder(r), "rosters"),
                "files", listedAll(binder(r), "files"), "pages", new JSONArray()));
        StubServer.register("LEAVE_MEET", (s, r) -> {
            Store.Obj meet = binder(r);
            leaveSession(meet, s.userId == null ? rosterBy(meet, "guest", String.valueOf(s.handle))
                    : roster(meet, signedIn(s).id));
            return null;
        });
        StubServer.register("END_MEET", Meets::end);
        // Who joins or leaves a meet known by its key, and its end: told at once of a meet that has ended.
        StubServer.register("SUBSCRIBE_MEET_JOIN_STATUS", (s, r) -> {
            if (Boolean.TRUE.equals(byKey(r.str("meet_key")).props.get("is_meet_ended"))) {
                s.post(StubServer.response("RESPONSE_SUCCESS", r.id, json("event", new JSONArray().put(json("name", "MEET_ENDED"))),
                        0, null), r.id);
            }
            return null;
        });
        // In a running meet: the host's and the presenter's controls, told to the meet's subscribers.
        StubServer.register("RECLAIM_HOST", (s, r) -> {
            Store.Obj meet = binder(r);
            Store.Obj owner = meet.items.get(meet.str("owner"));
            if (owner == null || !signedIn(s).id.equals(owner.str("user_id"))) {
                throw new Fail(403, "only the meet's owner can reclaim the host");
            }
            return hand(meet, myRoster(s, meet), "is_host", "MEET_HOST_CHANGED");
        });
        StubServer.register("SET_HOST", (s, r) -> hand(hostOf(s, r), item(binder(r), r.str("roster_id")), "is_host",
                "MEET_HOST_CHANGED"));
        StubServer.register("SET_PRESENTER", (s, r) -> hand(hostOf(s, r), item(binder(r), r.str("roster_id")),
                "is_presenter", "MEET_PRESENTER_CHANGED"));
        StubServer.register("REMOVE_ROSTER", (s, r) -> {
            leaveSession(hostOf(s, r), item(binder(r), r.str("roster_id")));
            return null;
        });
        StubServer.register("ROSTER_SET_TAG", (s, r) -> rosterSet(binder(r), item(binder(r), r.str("roster_id")),
                "tag", r.str("tag")));
        StubServer.register("SET_VIDEO_STATE", (s, r) -> {
            Store.Obj meet = binder(r);
            Store.Obj roster = roster(meet, r.str("user_id"));
            if (roster == null) {
                throw new Fail(404, "not in the meet");
            }
            roster.set("ssrc", r.data.optLong("ssrc"));
            return rosterSet(meet, roster, "video_state", r.data.optInt("state"));
        });
        StubServer.register("MEET_LOCK", (s, r) -> lock(hostOf(s, r), true));
        StubServer.register("MEET_UNLOCK", (s, r) -> lock(hostOf(s, r), false));
        StubServer.register("SWITCH_PAGE", (s, r) -> {
            Store.Obj meet = presenting(s, r);
            meet.set("sharing_page_id", item(meet, r.str("page_id")).id);
            return meetEvent(meet, json("name", "MEET_PAGE_SHARING_SWITCHED", "page_id", meet.str("sharing_page_id")));
        });
        StubServer.register("STOP_PAGE_SHARING", (s, r) -> {
            Store.Obj meet = presenting(s, r);
            meet.props.remove("sharing_page_id");
            return meetEvent(meet, json("name", "MEET_PAGE_SHARING_STOPPED"));
        });
        StubServer.register("SET_DESKTOP_SHARING_STATE", (s, r) -> {
            Store.Obj meet = presenting(s, r);
            boolean was = "STARTED".equals(meet.str("ds_state")) || "RESUMED".equals(meet.str("ds_state"))
                    || "PAUSED".equals(meet.str("ds_state"));
            meet.set("ds_state", r.str("state"));
            if (was == "STOPPED".equals(r.str("state"))) {
                meetEvent(meet, json("name", was ? "MEET_DS_CONF_ENDED" : "MEET_DS_CONF_STARTED"));
            }
            return null;
        });
        StubServer.register("STOP_DESKTOP_SHARING", (s, r) -> {
            Store.Obj meet = presenting(s, r);
            meet.set("ds_state", "STOPPED");
            return meetEvent(meet, json("name", "MEET_DS_CONF_ENDED"));
        });
        StubServer.register("MEET_INVITE_IN_MEET", (s, r) -> invite(s, r, true));
        // A call held as a meet: its log among the user's "call_logs", whose status USER_UPDATE_CALL_LOG sets.
        StubServer.register("USER_CREATE_CALL_LOG", (s, r) -> {
            Store.Obj user = signedIn(s);
            long now = System.currentTimeMillis();
            Store.Obj log = user.add("call_logs", new Store.Obj(store.newId("CL")).set("session_key", byKey(r.str("session_key"))
                    .str("meet_session_key")).set("type", r.data.optInt("call_type")).set("start_time", now)
                    .set("created_time", now).set("updated_time", now).set("sequence", store.next()));
            StubServer.changed(user, "call_logs", log.id, "ADD");
            return json("call_log_id", log.id);
        });
        StubServer.register("POST_LOG", (s, r) -> {
            myRoster(s, binder(r)).list("logs").add(r.str("log"));
            return null;
        });
    }

    private static Store.Obj myRoster(Session session, Store.Obj meet) throws Fail {
        Store.Obj roster = roster(meet, signedIn(session).id);
        if (roster == null) {
            throw new Fail(404, "not in the meet");
        }
        return roster;
    }

    /** The meet of the request, whose host the user is. */
    private static Store.Obj hostOf(Session session, Req req) throws Fail {
        Store.Obj meet = binder(req);
        if (!Boolean.TRUE.equals(myRoster(session, meet).props.get("is_host"))) {
            throw new Fail(403, "only the host can do that");
        }
        return meet;
    }

    /** The meet of the request, whose presenter the user is. */
    private static Store.Obj presenting(Session session, Req req) throws Fail {
        Store.Obj meet = binder(req);
        if (!Boolean.TRUE.equals(myRoster(session, meet).props.get("is_presenter"))) {
            throw new Fail(403, "only the presenter can share");
        }
        return meet;
    }

    private static Object meetEvent(Store.Obj meet, JSONObject event) {
        StubServer.event(meet.id, "SUBSCRIBE_MEET", event);
        return null;
    }

    private static Object rosterSet(Store.Obj meet, Store.Obj roster, String key, Object value) {
        roster.set(key, value);
        StubServer.changed(meet, "rosters", roster.id, "UPDATE");
        return null;
    }

    /** Hands a role (host, presenter) to one roster: the others lose it. */
    private static Object hand(Store.Obj meet, Store.Obj to, String role, String event) throws Fail {
        if (!meet.list("rosters").contains(to.id)) {
            throw new Fail(404, "not in the meet");
        }
        for (Store.Obj roster : meet.items("rosters")) {
            if (Boolean.TRUE.equals(roster.props.get(role)) != (roster == to)) {
                rosterSet(meet, roster, role, roster == to);
            }
        }
        return meetEvent(meet, json("name", event));
    }

    private static Object lock(Store.Obj meet, boolean locked) {
        meet.set("is_locked", locked);
        return meetEvent(meet, json("name", "MEET_LOCK_STATUS_CHANGED", "is_locked", locked));
    }

    private static void set(Store.Obj meet, JSONObject data) throws Fail {
        long start = data.optLong("scheduled_start_time", meet == null ? 0 : Requests.number(meet, "scheduled_start_time"));
        long end = data.optLong("scheduled_end_time", meet == null ? 0 : Requests.number(meet, "scheduled_end_time"));
        if (end < start) {
            throw new Fail(400, "a meet cannot end before it starts");
        }
        if (meet == null) {
            return;
        }
        for (String[] field : FIELDS) {
            if (data.has(field[0])) {
                meet.set(field[1], data.opt(field[0]));
            }
        }
        meet.set("is_recurring_meet", meet.str("rrule") != null && !meet.str("rrule").isEmpty());
    }

    private static void join(Store.Obj meet, Store.Obj user, boolean owner) {
        // An invitee is pending (status 10) until they join or accept.
        Binders.addMember(meet, user, owner).set("status", owner ? 0L : 10L);
        Store.Obj ub = userBoard(user, meet.id);
        ub.set("is_accepted", owner);
        user.list("meets").add(ub.id);
        StubServer.changed(user, "meets", ub.id, "ADD");
    }

    /** The user joined or accepted the meet: a member no longer pending. */
    private static void accepted(Store.Obj meet, Store.Obj user) {
        Store.Obj member = Binders.member(meet, user.id);
        member.set("status", 0L);
        StubServer.changed(meet, "users", member.id, "UPDATE");
    }

    private static void updated(Store.Obj meet) {
        for (Store.Obj member : meet.items("users")) {
            Store.Obj user = store.get(member.str("user_id"));
            Store.Obj ub = userBoard(user, meet.id);
            if (ub != null) {
                StubServer.changed(user, "meets", ub.id, "UPDATE");
            }
        }
        Binders.binderUpdated(meet, "BOARD_UPDATED");
    }

    static JSONArray listedAll(Store.Obj obj, String list) {
        JSONArray items = new JSONArray();
        for (Store.Obj item : obj.items(list)) {
            items.put(listed(item));
        }
        return items;
    }

    static Store.Obj byKey(String key) throws Fail {
        for (Store.Obj obj : store.objects.values()) {
            if (key != null && key.equals(obj.str("meet_session_key"))) {
                return obj;
            }
        }
        throw new Fail(404, "no meet " + key);
    }

    static Store.Obj roster(Store.Obj meet, String userId) {
        return rosterBy(meet, "user_id", userId);
    }

    private static Store.Obj rosterBy(Store.Obj meet, String key, String value) {
        for (Store.Obj roster : meet.items("rosters")) {
            if (value.equals(roster.str(key))) {
                return roster;
            }
        }
        return null;
    }

    /** The user enters the running meet: a member of it, with a roster in it. */
    private static JSONObject enter(Store.Obj meet, Store.Obj user, boolean host) {
        if (Binders.member(meet, user.id) == null) {
            join(meet, user, host);
        }
        accepted(meet, user);
        if (roster(meet, user.id) == null) {
            addRoster(meet, new Store.Obj(store.newId("RO")).set("user_id", user.id).set("is_host", host)
                    .set("is_presenter", host), true);
        } else {
            // An invited user's roster goes online as the user joins.
            rosterSet(meet, roster(meet, user.id), "isonline", true);
            joinStatus(meet, "rosters", json("id", roster(meet, user.id).id, "operation", "ADD"));
        }
        JSONObject reply = entered(meet);
        Requests.put(reply, "userboard_id", userBoard(user, meet.id).id);
        return reply;
    }

    private static void addRoster(Store.Obj meet, Store.Obj roster, boolean online) {
        meet.add("rosters", roster.set("isonline", online).set("participant_number", store.next()));
        StubServer.changed(meet, "rosters", roster.id, "ADD");
        if (online) {
            joinStatus(meet, "rosters", json("id", roster.id, "operation", "ADD"));
        }
    }

    /** Tells the watchers of the meet's join status (SUBSCRIBE_MEET_JOIN_STATUS, by its key) of a change. */
    private static void joinStatus(Store.Obj meet, String key, JSONObject change) {
        for (Session session : StubServer.sessions()) {
            for (StubServer.Sub sub : session.subs("SUBSCRIBE_MEET_JOIN_STATUS")) {
                if (meet.str("meet_session_key").equals(sub.req.str("meet_key"))) {
                    sub.push(json(key, new JSONArray().put(change)));
                }
            }
        }
    }

    /** The reply to a start or join; the meet gets the dial-in numbers of the server's telephone bridge. */
    private static JSONObject entered(Store.Obj meet) {
        JSONArray numbers = store.settings.optJSONArray("telephone_numbers");
        java.util.List<Object> dialIn = new java.util.ArrayList<>();
        for (int i = 0; numbers != null && i < numbers.length(); i++) {
            dialIn.add(numbers.opt(i));
        }
        meet.set("telephone_numbers", dialIn);
        return json("meet_key", meet.str("meet_session_key"), "topic", meet.str("meet_topic"),
                "iscall", Boolean.TRUE.equals(meet.props.get("iscall")), "board_id", meet.id);
    }

    private static Object start(Session session, Req req) throws Fail {
        Store.Obj user = signedIn(session);
        Store.Obj meet;
        if (req.str("meet_key") != null) {
            // A scheduled meet, started by its host.
            meet = byKey(req.str("meet_key"));
        } else {
            meet = store.create("B");
            meet.set("board_id", meet.id).set("is_meet", true).set("meet_session_key", String.valueOf(store.next()))
                    .set("iscall", req.data.optBoolean("iscall"));
            set(meet, req.data);
            if (req.data.optBoolean("iscall")) {
                // A call's meet carries the call flag among its tags: the callee's ring screen shows a call.
                meet.add("tags", new Store.Obj(store.newId("BT")).set("key", "API_MXCallFlag").set("value", "true")
                        .set("sequence", store.next()));
            }
        }
        meet.set("is_meet_started", true).set("is_meet_ended", false).set("meet_start_time", System.currentTimeMillis());
        return enter(meet, user, true);
    }

    private static Object joinSession(Session session, Req req) throws Fail {
        Store.Obj meet = byKey(req.str("meet_key"));
        if (Boolean.TRUE.equals(meet.props.get("is_meet_ended"))) {
            throw new Fail(404, "the meet has ended");
        }
        String password = meet.str("password");
        if (password != null && !password.equals(req.str("password"))) {
            throw new Fail(401, "wrong meet password");
        }
        // A guest, not signed in, joins with a name of its own: a roster of this session only.
        String guest = session.userId == null ? req.str("my_roster_name") : null;
        Store.Obj user = guest == null || guest.isEmpty() ? signedIn(session) : null;
        if (Boolean.TRUE.equals(meet.props.get("is_locked")) && (user == null || roster(meet, user.id) == null)) {
            throw new Fail(403, "the meet is locked");
        }
        meet.set("is_meet_started", true);
        if (user == null) {
            addRoster(meet, new Store.Obj(store.newId("RO")).set("name", guest).set("email", req.str("my_roster_email"))
                    .set("guest", String.valueOf(session.handle)), true);
            return entered(meet);
        }
        Store.Obj owner = meet.items.get(meet.str("owner"));
        return enter(meet, user, owner != null && user.id.equals(owner.str("user_id")));
    }

    private static void leaveSession(Store.Obj meet, Store.Obj roster) throws Fail {
        if (roster == null) {
            throw new Fail(404, "not in the meet");
        }
        meet.remove("rosters", roster.id);
        StubServer.changed(meet, "rosters", roster.id, "DELETE");
        joinStatus(meet, "rosters", json("id", roster.id, "operation", "DELETE"));
    }

    private static Object end(Session session, Req req) throws Fail {
        Store.Obj meet = binder(req);
        Store.Obj mine = roster(meet, signedIn(session).id);
        if (mine == null || !Boolean.TRUE.equals(mine.props.get("is_host"))) {
            throw new Fail(403, "only the host can end the meet");
        }
        for (Store.Obj roster : meet.items("rosters")) {
            leaveSession(meet, roster);
        }
        meet.set("is_meet_started", false).set("is_meet_ended", true).set("meet_end_time", System.currentTimeMillis());
        joinStatus(meet, "event", json("name", "MEET_ENDED"));
        updated(meet);
        return null;
    }

    private static Object schedule(Session session, Req req) throws Fail {
        Store.Obj user = signedIn(session);
        set(null, req.data);
        Store.Obj meet = store.create("B");
        meet.set("board_id", meet.id).set("is_meet", true).set("meet_session_key", String.valueOf(store.next()));
        set(meet, req.data);
        join(meet, user, true);
        return json("id", userBoard(user, meet.id).id);
    }

    private static Object load(Session session, Req req) throws Fail {
        Store.Obj user = signedIn(session);
        long from = req.data.optLong("from_timestamp");
        long to = req.data.optLong("to_timestamp", Long.MAX_VALUE);
        JSONArray meets = new JSONArray();
        for (Store.Obj ub : user.items("meets")) {
            Object start = store.get(ub.str("board_id")).props.get("scheduled_start_time");
            long at = start instanceof Number ? ((Number) start).longValue() : 0;
            if (at >= from && at <= to) {
                meets.put(listed(ub));
            }
        }
        return json("meets", meets);
    }

    private static Store.Obj ownMeet(Session session, Req req) throws Fail {
        Store.Obj meet = binder(req);
        Store.Obj owner = meet.items.get(meet.str("owner"));
        if (owner == null || !signedIn(session).id.equals(owner.str("user_id"))) {
            throw new Fail(403, "only the meet's host can change it");
        }
        return meet;
    }

    private static Object update(Session session, Req req) throws Fail {
        Store.Obj meet = ownMeet(session, req);
        set(meet, req.data);
        updated(meet);
        return null;
    }

    /** Invited into a running meet, a user has a roster there that is not online until the user joins. */
    private static Object invite(Session session, Req req, boolean inMeet) throws Fail {
        Store.Obj meet = binder(req);
        Binders.myMember(session, meet);
        Binders.inviteAddresses(req.data);
        java.util.List<Store.Obj> invitees = Binders.invitees(req.data);
        for (Store.Obj user : invitees) {
            if (Binders.member(meet, user.id) == null) {
                join(meet, user, false);
            }
            if (inMeet && roster(meet, user.id) == null) {
                addRoster(meet, new Store.Obj(store.newId("RO")).set("user_id", user.id), false);
            }
        }
        updated(meet);
        return null;
    }

    private static Object accept(Session session, Req req) throws Fail {
        Store.Obj user = signedIn(session);
        Store.Obj ub = userBoard(user, binder(req).id);
        if (ub == null) {
            throw new Fail(404, "not invited");
        }
        ub.set("is_accepted", true);
        accepted(binder(req), user);
        StubServer.changed(user, "boards", ub.id, "UPDATE");
        StubServer.changed(user, "meets", ub.id, "UPDATE");
        return null;
    }

    /** Takes the user out of the binder and the binder out of the user's lists. */
    static Object leave(Store.Obj binder, Store.Obj user) throws Fail {
        Store.Obj member = Binders.member(binder, user.id);
        Store.Obj ub = userBoard(user, binder.id);
        if (member == null || ub == null) {
            throw new Fail(404, "not a member");
        }
        binder.remove("users", member.id);
        Binders.counted(binder);
        StubServer.changed(binder, "users", member.id, "DELETE");
        for (String list : new String[]{"meets", "boards"}) {
            if (user.list(list).contains(ub.id)) {
                user.list(list).remove(ub.id);
                StubServer.changed(user, list, ub.id, "DELETE");
            }
        }
        user.items.remove(ub.id);
        return null;
    }

    private static Object delete(Session session, Req req) throws Fail {
        Store.Obj meet = ownMeet(session, req);
        for (Store.Obj member : meet.items("users")) {
            leave(meet, store.get(member.str("user_id")));
        }
        meet.set("is_deleted", true);
        StubServer.event(meet.id, "SUBSCRIBE_BOARD", json("name", "BOARD_DELETED"));
        return null;
    }
}
