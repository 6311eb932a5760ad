/*
 * Stand-in for the maker's server (part of stubs.server, see StubServer): groups (teams) of
 * users, listed in each member's "groups".
 */
package stubs.server;

import static stubs.server.Binders.item;
import static stubs.server.Requests.json;
import static stubs.server.Requests.signedIn;

import org.json.JSONArray;

import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Session;

/**
 * Registers the handlers for orgs and teams. A team is a store object whose team_id is its own id.
 * Its add and remove keep the group's "group_users", its members_count and each user's "groups"
 * entry in step, and report both sides through StubServer.changed; updated() posts GROUP_UPDATED
 * to SUBSCRIBE_GROUP subscribers and marks each member's entry updated. Every team change except
 * CREATE_TEAM and LEAVE_TEAM goes through ownGroup, so only the owner can make it. An org is an
 * object whose org_id is its own id. register first turns each org's board_names into binders
 * owned by the user of its first member, then adds the org handlers: member and unit search,
 * lookup by email or phone, org binder subscription, and the invitation handlers.
 * INVITE_INTERNAL_USER adds a member, sets is_org_invited and puts a message in the "outbox"
 * object. GROUP_ACCEPT clears that flag, while GROUP_DECLINE also removes the membership and moves
 * the user back to their personal group.
 */
final class Groups {
    static final Store store = StubServer.store;

    private static void registerTeams() {
        StubServer.register("CREATE_TEAM", Groups::create);
        StubServer.local("SUBSCRIBE_GROUP", (s, r) -> {
            // The user's org (or personal group) is subscribed like a team.
            Store.Obj org = store.get(r.objectId);
            if (org == null || !org.id.equals(org.str("org_id"))) {
                group(r.objectId);
            }
            return json("event", new JSONArray().put(json("name", "GROUP_SUBSCRIBED")));
        });
        StubServer.register("GROUP_ADD_MEMBER", (s, r) -> {
            Store.Obj group = ownGroup(s, r.objectId);
            for (Store.Obj user : Binders.invitees(r.data)) {
                if (member(group, user.id) == null) {
                    add(group, user, false);
                }
            }
            updated(group);
            return null;
        });
        StubServer.register("GROUP_REMOVE_MEMBER", (s, r) -> {
            Store.Obj group = ownGroup(s, r.objectId);
            remove(group, item(group, r.itemId != null ? r.itemId : r.str("member_id")));
            return null;
        });
        StubServer.register("LEAVE_TEAM", (s, r) -> {
            Store.Obj group = group(r.str("object_id"));
            Store.Obj mine = member(group, signedIn(s).id);
            if (mine == null) {
                throw new Fail(404, "not a member of the group");
            }
            remove(group, mine);
            return null;
        });
        StubServer.register("UPDATE_TEAM", (s, r) -> {
            Store.Obj group = ownGroup(s, r.objectId);
            group.set("name", r.str("name"));
            updated(group);
            return null;
        });
        StubServer.register("GROUP_ASSIGN_OWNER", (s, r) -> {
            Store.Obj group = ownGroup(s, r.objectId);
            Store.Obj member = item(group, r.itemId);
            for (Store.Obj m : group.items("group_users")) {
                m.set("is_owner", m == member);
            }
            group.set("owner", member.str("user_id"));
            updated(group);
            return null;
        });
        StubServer.register("DELETE_TEAM", (s, r) -> {
            Store.Obj group = ownGroup(s, r.str("object_id"));
            for (Store.Obj member : group.items("group_users")) {
                remove(group, member);
            }
            group.set("is_deleted", true);
            return null;
        });
    }

    /** The org's binders named in users.json, owned by its first member. */
    private static void orgBinders() {
        for (Store.Obj org : new java.util.ArrayList<>(store.objects.values())) {
            Object names = org.props.remove("board_names");
            for (Object name : names == null ? java.util.Collections.emptyList() : (java.util.List<?>) names) {
                Store.Obj owner = store.get(org.items("members").get(0).str("user_id"));
                Store.Obj binder = Binders.createBinder(owner, (String) name, java.util.Collections.emptyList(), null);
                org.add("group_boards", new Store.Obj(store.newId("GB")).set("board_id", binder.id)
                        .set("group_board_sequence", store.next()));
            }
        }
    }

    static Store.Obj org(Req req) throws Fail {
        Store.Obj org = store.get(req.objectId);
        if (org == null || !org.id.equals(org.str("org_id"))) {
            throw new Fail(404, "org not found");
        }
        return org;
    }

    private static boolean matches(Store.Obj obj, String keyword) {
        for (String key : new String[]{"name", "email", "first_name", "last_name"}) {
            Object value = StubServer.value(0, obj.id, null, key);
            if (keyword == null || (value != null && value.toString().toLowerCase().contains(keyword.toLowerCase()))) {
                return true;
            }
        }
        return false;
    }

    /** The org's members (of one unit when unit_id is given) whose name or email holds the keyword. */
    private static Object searchMembers(Session session, Req req) throws Fail {
        Store.Obj org = org(req);
        java.util.List<String> ids = req.str("unit_id") == null ? org.list("members")
                : item(org, req.str("unit_id")).list("members");
        JSONArray found = new JSONArray();
        int start = req.data.optInt("start"), limit = req.data.optInt("limit", Integer.MAX_VALUE);
        ids = new java.util.ArrayList<>(ids);
        // The user's relations come along when asked for, read through the org like its members.
        if (req.data.optBoolean("include_relation_user")) {
            for (Store.Obj relation : signedIn(session).items("relations")) {
                org.items.put(relation.id, relation);
                ids.add(relation.id);
            }
        }
        JSONArray userIds = req.data.optJSONArray("user_ids");
        java.util.List<String> wanted = new java.util.ArrayList<>();
        for (int i = 0; userIds != null && i < userIds.length(); i++) {
            wanted.add(userIds.optString(i));
        }
        for (String id : ids) {
            Store.Obj user = store.get(org.items.get(id).str("user_id"));
            if (userIds != null && !wanted.contains(user.id)) {
                continue;
            }
            if (matches(user, req.str("keyword")) && start-- <= 0 && found.length() < limit) {
                found.put(json("id", id));
            }
        }
        return json("members", found, "group_users", found);
    }

    static void register() {
        orgBinders();
        StubServer.local("SEARCH_ORG_MEMBER", Groups::searchMembers);
        StubServer.local("SEARCH_ORG_UNIT", (s, r) -> {
            JSONArray found = new JSONArray();
            Store.Obj org = org(r);
            for (Store.Obj unit : org.items("group_units")) {
                if (java.util.Objects.equals(unit.str("parent"), r.str("unit_id"))
                        && unit.str("name").toLowerCase().contains(r.str("keyword").toLowerCase())) {
                    found.put(json("id", unit.id));
                }
            }
            return json("group_units", found);
        });
        // An account of the email or phone number, as its membership of the org (none: not found).
        StubServer.local("LOOKUP_EMAIL", (s, r) -> {
            Store.Obj org = org(r);
            for (Store.Obj member : org.items("members")) {
                Store.Obj user = store.get(member.str("user_id"));
                if ((r.str("email") != null && r.str("email").equalsIgnoreCase(user.str("email")))
                        || (r.str("phone_number") != null && r.str("phone_number").equals(user.str("phone_number")))) {
                    return json("group_id", org.id, "group_user_id", member.id);
                }
            }
            throw new Fail(404, "no member of that email or phone number");
        });
        // An org member invites someone into the org by email or phone: an account is made for
        // one not known yet, and the invitation goes out.
        StubServer.register("INVITE_INTERNAL_USER", (s, r) -> {
            Store.Obj org = org(r);
            if (!org.id.equals(signedIn(s).str("org_id"))) {
                throw new Fail(403, "not a member of the org");
            }
            Store.Obj user = r.str("email") != null ? store.userByEmail(r.str("email")) : null;
            for (Store.Obj other : store.objects.values()) {
                if (user == null && r.str("phone_number") != null && other.id.equals(other.str("user_id"))
                        && r.str("phone_number").equals(other.str("phone_number"))) {
                    user = other;
                }
            }
            if (user != null && org.id.equals(user.str("org_id"))) {
                throw new Fail(409, "already a member of the org");
            }
            if (user == null) {
                user = store.addUser(r.str("email"), null, r.str("first_name"), r.str("last_name"))
                        .set("phone_number", r.str("phone_number"));
            }
            user.set("org_id", org.id).set("group_id", org.id).set("is_org_invited", true);
            Store.Obj member = org.add("members", new Store.Obj(store.newId("GM")).set("user_id", user.id)
                    .set("sequence", store.next()));
            StubServer.changed(org, "members", member.id, "ADD");
            store.get("outbox").add("messages", new Store.Obj(store.newId("M")).set("to", user.id)
                    .set("text", "invitation to " + org.str("name")));
            return null;
        });
        // The invited user takes up the invitation, or turns it down and leaves the org.
        StubServer.register("GROUP_ACCEPT", (s, r) -> {
            invited(s, r).set("is_org_invited", false);
            return null;
        });
        StubServer.register("GROUP_DECLINE", (s, r) -> {
            Store.Obj user = invited(s, r);
            Store.Obj org = store.get(user.str("org_id"));
            for (Store.Obj member : org.items("members")) {
                if (user.id.equals(member.str("user_id"))) {
                    org.remove("members", member.id);
                    StubServer.changed(org, "members", member.id, "DELETE");
                }
            }
            user.set("is_org_invited", false).set("org_id", user.str("personal_group")).set("group_id", user.str("personal_group"));
            return null;
        });
        // Subscribing to an org binder makes the user its member; unsubscribing takes them out.
        StubServer.register("add_integration", (s, r) -> integration(s, r, true));
        StubServer.register("remove_integration", (s, r) -> integration(s, r, false));
        registerTeams();
    }

    private static Object integration(Session session, Req req, boolean add) throws Fail {
        Store.Obj org = org(req);
        Store.Obj user = signedIn(session);
        for (Store.Obj groupBoard : org.items("group_boards")) {
            if (groupBoard.str("board_id").equals(req.str("board_id"))) {
                Store.Obj binder = store.get(groupBoard.str("board_id"));
                if (add && Binders.member(binder, user.id) == null) {
                    Binders.addMember(binder, user, false);
                } else if (!add) {
                    Meets.leave(binder, user);
                }
                StubServer.changed(org, "group_boards", groupBoard.id, "UPDATE");
                return null;
            }
        }
        throw new Fail(404, "not a binder of the org");
    }

    /** The signed-in user, invited into the org the request names. */
    private static Store.Obj invited(Session session, Req req) throws Fail {
        Store.Obj user = signedIn(session);
        if (!Boolean.TRUE.equals(user.props.get("is_org_invited")) || !String.valueOf(req.str("id")).equals(user.str("org_id"))) {
            throw new Fail(404, "no invitation into that org");
        }
        return user;
    }

    static Store.Obj group(String id) throws Fail {
        Store.Obj group = store.get(id);
        if (group == null || !group.id.equals(group.str("team_id"))) {
            throw new Fail(404, "group not found");
        }
        return group;
    }

    static Store.Obj ownGroup(Session session, String id) throws Fail {
        Store.Obj group = group(id);
        if (!signedIn(session).id.equals(group.str("owner"))) {
            throw new Fail(403, "only the group's owner can change it");
        }
        return group;
    }

    static Store.Obj member(Store.Obj group, String userId) {
        for (Store.Obj member : group.items("group_users")) {
            if (userId.equals(member.str("user_id"))) {
                return member;
            }
        }
        return null;
    }

    private static void add(Store.Obj group, Store.Obj user, boolean owner) {
        Store.Obj member = group.add("group_users", new Store.Obj(store.newId("GU")).set("user_id", user.id)
                .set("is_owner", owner).set("created_time", System.currentTimeMillis()));
        group.set("members_count", (long) group.list("group_users").size());
        user.add("groups", new Store.Obj(group.id).set("id", group.id).set("team_id", group.id));
        StubServer.changed(group, "group_users", member.id, "ADD");
        StubServer.changed(user, "groups", group.id, "ADD");
    }

    private static void remove(Store.Obj group, Store.Obj member) {
        Store.Obj user = store.get(member.str("user_id"));
        group.remove("group_users", member.id);
        group.set("members_count", (long) group.list("group_users").size());
        user.remove("groups", group.id);
        StubServer.changed(group, "group_users", member.id, "DELETE");
        StubServer.changed(user, "groups", group.id, "DELETE");
        updated(group);
    }

    private static void updated(Store.Obj group) {
        StubServer.event(group.id, "SUBSCRIBE_GROUP", json("name", "GROUP_UPDATED"));
        for (Store.Obj member : group.items("group_users")) {
            StubServer.changed(store.get(member.str("user_id")), "groups", group.id, "UPDATE");
        }
    }

    private static Object create(Session session, Req req) throws Fail {
        Store.Obj user = signedIn(session);
        Store.Obj group = store.create("G");
        group.set("team_id", group.id).set("name", req.str("name")).set("owner", user.id);
        add(group, user, true);
        return json("team_id", group.id);
    }
}
