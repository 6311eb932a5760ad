/*
 * Stand-in for the maker's server (part of stubs.server, see StubServer): scheduled meets. A meet
 * is a binder marked as a meet, listed in each invited user's "meets" and "boards".
 */
package stubs.server;

import static stubs.server.Binders.binder;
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
        StubServer.local("USER_LOAD_DURATION_MEETINGS", Meets::load);
        StubServer.register("UPDATE_MEET", Meets::update);
        StubServer.register("MEET_INVITE", Meets::invite);
        StubServer.register("ACCEPT_BOARD", Meets::accept);
        StubServer.register("DECLINE_BOARD", (s, r) -> leave(binder(r), signedIn(s)));
        StubServer.register("DELETE_MEET", Meets::delete);
    }

    private static void set(Store.Obj meet, JSONObject data) {
        for (String[] field : FIELDS) {
            if (data.has(field[0])) {
                meet.set(field[1], data.opt(field[0]));
            }
        }
        meet.set("is_recurring_meet", meet.str("rrule") != null && !meet.str("rrule").isEmpty());
    }

    private static void join(Store.Obj meet, Store.Obj user, boolean owner) {
        Binders.addMember(meet, user, owner);
        Store.Obj ub = userBoard(user, meet.id);
        ub.set("is_accepted", owner);
        user.list("meets").add(ub.id);
        StubServer.changed(user, "meets", ub.id, "ADD");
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

    private static Object schedule(Session session, Req req) throws Fail {
        Store.Obj user = signedIn(session);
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

    private static Object invite(Session session, Req req) throws Fail {
        Store.Obj meet = binder(req);
        Binders.myMember(session, meet);
        JSONArray emails = req.data.optJSONArray("emails");
        JSONArray userIds = req.data.optJSONArray("user_ids");
        java.util.List<Store.Obj> invitees = new java.util.ArrayList<>();
        for (int i = 0; emails != null && i < emails.length(); i++) {
            invitees.add(store.userByEmail(emails.optString(i)));
        }
        for (int i = 0; userIds != null && i < userIds.length(); i++) {
            invitees.add(store.get(userIds.optString(i)));
        }
        for (Store.Obj user : invitees) {
            if (user == null || !user.id.equals(user.str("user_id"))) {
                throw new Fail(404, "no such user");
            }
        }
        for (Store.Obj user : invitees) {
            if (Binders.member(meet, user.id) == null) {
                join(meet, user, false);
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
        binder.set("members_count", (long) binder.list("users").size());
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
