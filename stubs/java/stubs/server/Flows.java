/*
 * Stand-in for the maker's server (part of stubs.server, see StubServer): flows, the threads
 * about one object of a binder (a comment, page, todo or file), made when first asked for; their
 * details, comments (kept as activities), attachments and checklists with tasks.
 */
package stubs.server;

import static stubs.server.Binders.binder;
import static stubs.server.Binders.item;
import static stubs.server.Binders.myMember;
import static stubs.server.Requests.json;

import org.json.JSONArray;

import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Session;

final class Flows {
    static final Store store = StubServer.store;

    static void register() {
        // The core answers it at once from its copy of the binder: callers use the flow right after asking.
        StubServer.local("GET_FLOW_FROM_ITEMOBJECT", Flows::flowOf);
        StubServer.local("SUBSCRIBE_BOARD_FLOW", (s, r) -> {
            flow(s, r);
            return null;
        });
        StubServer.register("FLOW_BOOKMARK", (s, r) -> set(s, r, "is_bookmarked", r.data.optBoolean("is_bookmarked")));
        StubServer.register("FLOW_REQUEST_SET_COMPLETE", (s, r) -> set(s, r, "is_completed", r.data.optBoolean("is_completed")));
        StubServer.register("FLOW_SET_DUE_DATE", (s, r) -> set(s, r, "due_date", r.data.optLong("due_time")));
        StubServer.register("FLOW_REQUEST_SET_REMINDER", (s, r) -> set(s, r, signedInId(s) + "/my_reminder_time",
                r.data.optLong("reminder_time")));
        StubServer.register("BASIC_FLOW_REQUEST_SET_TODO", (s, r) -> {
            if (r.data.has("name")) {
                flow(s, r).set("name", r.str("name"));
            }
            return set(s, r, "flow_is_todo", r.data.optBoolean("is_todo"));
        });
        StubServer.register("FLOW_REQUEST_UPDATE_FLOW_INFO", (s, r) -> {
            Store.Obj flow = flow(s, r);
            for (String key : new String[]{"name", "note"}) {
                if (r.data.has(key)) {
                    flow.set(key, r.str(key));
                }
            }
            if (r.data.has("is_marked")) {
                flow.set("is_marked", r.data.optBoolean("is_marked"));
            }
            return updated(binder(r), flow);
        });
        StubServer.register("BOARD_REQUEST_ASSIGN_FLOW", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj flow = flow(s, r);
            String assignee = r.str("assignee_id");
            if (assignee != null && !binder.list("users").contains(assignee)) {
                throw new Fail(404, "the assignee is not a member of the binder");
            }
            flow.set("assignee", assignee).set("assignee_team_id", r.str("assignee_team_id"));
            return updated(binder, flow);
        });
        StubServer.register("CREATE_FLOW_COMMENT", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj flow = flow(s, r);
            long now = System.currentTimeMillis();
            Store.Obj comment = new Store.Obj(store.newId("C")).set("text", r.str("text")).set("rich_text", r.str("rich_text"))
                    .set("has_rich_text", r.str("rich_text") != null).set("actor", myMember(s, binder).id)
                    .set("binder_id", binder.id).set("created_time", now).set("updated_time", now);
            Store.Obj activity = new Store.Obj(store.newId("F")).set("type", 102L).set("actor", comment.str("actor"))
                    .set("board_id", binder.id).set("board_comment", comment.id).set("flow", flow.id)
                    .set("is_flow_reply", true).set("created_time", now).set("timestamp", now).set("feed_sequence", store.next());
            binder.items.put(comment.id, comment);
            binder.items.put(activity.id, activity);
            flow.list("activities").add(activity.id);
            flow.set("total_comments", Requests.number(flow, "total_comments") + 1);
            StubServer.changed(binder, flow, "activities", activity.id, "ADD");
            return updated(binder, flow);
        });
        StubServer.register("UPDATE_FLOW_COMMENT", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj comment = item(binder, r.itemId);
            if (!myMember(s, binder).id.equals(comment.str("actor"))) {
                throw new Fail(403, "only its author can edit a comment");
            }
            comment.set("text", r.str("text")).set("rich_text", r.str("rich_text")).set("is_modified", true)
                    .set("updated_time", System.currentTimeMillis());
            return null;
        });
        StubServer.register("DELETE_FLOW_COMMENT", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj flow = flow(s, r);
            Store.Obj comment = item(binder, r.str("comment_id"));
            if (!myMember(s, binder).id.equals(comment.str("actor"))) {
                throw new Fail(403, "only its author can delete a comment");
            }
            comment.set("is_deleted", true);
            flow.set("total_comments", Math.max(0, Requests.number(flow, "total_comments") - 1));
            return updated(binder, flow);
        });
        StubServer.register("FLOW_CREATE_REFERENCE", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj flow = flow(s, r);
            Store.Obj reference = Binders.reference(binder, r, "FR");
            flow.list("references").add(reference.id);
            StubServer.changed(binder, flow, "references", reference.id, "ADD");
            return updated(binder, flow);
        });
        StubServer.register("FLOW_DELETE_REFERENCE", (s, r) -> {
            Store.Obj flow = flow(s, r);
            JSONArray ids = r.data.optJSONArray("references");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (!flow.list("references").remove(ids.optString(i))) {
                    throw new Fail(404, "no such reference");
                }
                StubServer.changed(binder(r), flow, "references", ids.optString(i), "DELETE");
            }
            return updated(binder(r), flow);
        });
        StubServer.register("CREATE_FLOW_CHECKLIST", (s, r) -> {
            Store.Obj flow = flow(s, r);
            return json("item_id", add(binder(r), flow, "checklists", new Store.Obj(store.newId("CK"))
                    .set("name", r.str("name")).set("flow", flow.id)).id);
        });
        StubServer.register("UPDATE_FLOW_CHECKLIST", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj checklist = part(s, r, "flow");
            checklist.set("name", r.str("name"));
            StubServer.changed(binder, binder.items.get(checklist.str("flow")), "checklists", checklist.id, "UPDATE");
            return null;
        });
        StubServer.register("DELETE_FLOW_CHECKLIST", (s, r) -> remove(binder(r), flow(s, r), "checklists", r.str("checklist_id")));
        StubServer.register("CREATE_FLOW_CHECKLIST_TASK", (s, r) -> {
            Store.Obj checklist = part(s, r, "flow");
            return json("item_id", add(binder(r), checklist, "checklist_tasks", new Store.Obj(store.newId("CT"))
                    .set("name", r.str("name")).set("checklist", checklist.id).set("is_completed", false)).id);
        });
        StubServer.register("UPDATE_FLOW_CHECKLIST_TASK", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj task = part(s, r, "checklist");
            if (r.data.has("name")) {
                task.set("name", r.str("name"));
            }
            task.set("is_completed", r.data.optBoolean("is_completed")).set("updated_time", System.currentTimeMillis());
            StubServer.changed(binder, binder.items.get(task.str("checklist")), "checklist_tasks", task.id, "UPDATE");
            return null;
        });
        StubServer.register("DELETE_FLOW_CHECKLIST_TASK", (s, r) -> remove(binder(r), part(s, r, "flow"),
                "checklist_tasks", r.str("task_id")));
    }

    private static String signedInId(Session session) throws Fail {
        return Requests.signedIn(session).id;
    }

    /** The flow of the request's object, made if it has none yet. */
    private static Object flowOf(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        Store.Obj actor = myMember(session, binder);
        Store.Obj base = item(binder, req.str("item_id"));
        for (Store.Obj flow : binder.items("flows")) {
            if (base.id.equals(flow.str("base_object"))) {
                return json("flow_id", flow.id);
            }
        }
        long type = binder.list("todos").contains(base.id) ? 40 : binder.list("comments").contains(base.id) ? 10
                : base.str("file") != null ? 20 : !base.list("pages").isEmpty() ? 70 : 0;
        if (type == 0) {
            throw new Fail(400, "no flow for that kind of object");
        }
        long now = System.currentTimeMillis();
        Store.Obj flow = binder.add("flows", new Store.Obj(store.newId("FL")).set("base_object", base.id)
                .set("base_object_type", type).set("name", base.props.get("name")).set("board_id", binder.id)
                .set("flow_is_todo", type == 40).set("creator", actor.id).set("created_time", now)
                .set("updated_time", now).set("sequence", store.next()));
        flow.set("references", flow.list("references"));
        return json("flow_id", flow.id);
    }

    private static Store.Obj flow(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        myMember(session, binder);
        if (req.itemId == null || !binder.list("flows").contains(req.itemId)) {
            throw new Fail(404, "no such flow");
        }
        return binder.items.get(req.itemId);
    }

    /** The request's checklist or task, which hangs on a flow or a checklist (the owner key). */
    private static Store.Obj part(Session session, Req req, String owner) throws Fail {
        Store.Obj binder = binder(req);
        myMember(session, binder);
        return item(binder, req.itemId, owner, "no such checklist or task");
    }

    private static Object set(Session session, Req req, String key, Object value) throws Fail {
        return updated(binder(req), flow(session, req).set(key, value));
    }

    private static Object updated(Store.Obj binder, Store.Obj flow) {
        flow.set("updated_time", System.currentTimeMillis());
        StubServer.event(binder.id, flow.id, "SUBSCRIBE_BOARD_FLOW", json("name", "FLOW_UPDATED"));
        return null;
    }

    private static Store.Obj add(Store.Obj binder, Store.Obj owner, String list, Store.Obj part) {
        binder.items.put(part.id, part.set("created_time", System.currentTimeMillis()).set("sequence", store.next()));
        owner.list(list).add(part.id);
        StubServer.changed(binder, owner, list, part.id, "ADD");
        return part;
    }

    private static Object remove(Store.Obj binder, Store.Obj owner, String list, String id) throws Fail {
        if (id == null || !owner.list(list).remove(id)) {
            throw new Fail(404, "no such checklist or task");
        }
        StubServer.changed(binder, owner, list, id, "DELETE");
        return null;
    }
}
