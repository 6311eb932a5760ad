/*
 * Stand-in for the maker's server (part of stubs.server, see StubServer): groups (teams) of
 * users, listed in each member's "groups".
 */
package stubs.server;

import static stubs.server.Binders.item;
import static stubs.server.Requests.json;
import static stubs.server.Requests.signedIn;

import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Session;

final class Groups {
    static final Store store = StubServer.store;

    static void register() {
        StubServer.register("CREATE_TEAM", Groups::create);
        StubServer.local("SUBSCRIBE_GROUP", (s, r) -> {
            group(r.objectId);
            return json("event", new org.json.JSONArray().put(json("name", "GROUP_SUBSCRIBED")));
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
