/*
 * Stand-in for the maker's server (part of stubs.server, see StubServer): the pages of a binder's
 * files: their annotations (elements drawn on them), their comments (general or at a position),
 * their name and rotation, and who edits them.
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

/**
 * Handles the page requests of a binder's files: each handler finds the binder named by the
 * request, requires the caller to be one of its members, and looks the page up among the binder's
 * items, failing with "no such page". A page holds an editor lock: a member other than the holder
 * gets 409, and only the holder can release it. Elements and comments are stored as binder items,
 * and their ids are listed on the page. A comment with index_x goes in page_position_comments,
 * otherwise in page_comments, and counted recomputes both counts after every change. List changes
 * are announced through StubServer.changed, while name, rotation, vector and lock changes stamp
 * updated_time and send PAGE_UPDATED to the page's subscribers.
 */
final class Pages {
    static final Store store = StubServer.store;

    static void register() {
        StubServer.local("SUBSCRIBE_BOARD_PAGE", (s, r) -> {
            myMember(s, binder(r));
            page(binder(r), r.itemId);
            return null;
        });
        StubServer.register("UPDATE_PAGE", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            Store.Obj page = page(binder, r.itemId);
            if (r.data.has("new_name")) {
                page.set("name", r.str("new_name"));
            }
            if (r.data.has("rotate")) {
                page.set("rotate", r.data.optLong("rotate"));
            }
            return updated(binder, page);
        });
        // A web note's HTML, saved by its editor as a new file.
        StubServer.register("UPDATE_PAGE_VECTOR", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            return updated(binder, page(binder, r.itemId).set("vector_path", r.str("file_path")));
        });
        // One member at a time edits a page.
        StubServer.register("REQUEST_PAGE_EDITOR_LOCK", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj me = myMember(s, binder);
            Store.Obj page = page(binder, r.itemId);
            if (page.str("editor") != null && !me.id.equals(page.str("editor"))) {
                throw new Fail(409, "someone else is editing the page");
            }
            page.set("editor", me.id);
            return updated(binder, page);
        });
        StubServer.register("REMOVE_PAGE_EDITOR_LOCK", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj me = myMember(s, binder);
            Store.Obj page = page(binder, r.itemId);
            if (!me.id.equals(page.str("editor"))) {
                throw new Fail(409, "the user is not editing the page");
            }
            page.set("editor", null);
            return updated(binder, page);
        });
        StubServer.register("CREATE_PAGE_ELEMENT", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj actor = myMember(s, binder);
            Store.Obj page = page(binder, r.itemId);
            Store.Obj element = new Store.Obj(store.newId("EL")).set("svg_tag", r.str("svg_tag"))
                    .set("type", r.data.optLong("type")).set("page", page.id).set("creator", actor.id)
                    .set("created_time", System.currentTimeMillis());
            binder.items.put(element.id, element);
            page.list("elements").add(element.id);
            page.set("elements_count", (long) page.list("elements").size());
            StubServer.changed(binder, page, "elements", element.id, "ADD");
            return json("element_id", element.id);
        });
        StubServer.register("UPDATE_PAGE_ELEMENT", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            Store.Obj element = item(binder, r.itemId);
            Store.Obj page = page(binder, element.str("page"));
            element.set("svg_tag", r.str("svg_tag")).set("updated_time", System.currentTimeMillis());
            StubServer.changed(binder, page, "elements", element.id, "UPDATE");
            return null;
        });
        StubServer.register("DELETE_PAGE_ELEMENT", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            Store.Obj page = page(binder, r.itemId);
            JSONArray ids = r.data.optJSONArray("elements");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (!page.list("elements").remove(ids.optString(i))) {
                    throw new Fail(404, "no such element on the page");
                }
                StubServer.changed(binder, page, "elements", ids.optString(i), "DELETE");
            }
            page.set("elements_count", (long) page.list("elements").size());
            return null;
        });
        StubServer.register("CREATE_PAGE_COMMENT", Pages::createComment);
        StubServer.register("UPDATE_PAGE_COMMENT", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj comment = item(binder, r.itemId);
            if (!myMember(s, binder).id.equals(comment.str("actor"))) {
                throw new Fail(403, "only its author can edit a comment");
            }
            if (r.data.has("text")) {
                comment.set("text", r.str("text")).set("is_modified", r.data.optBoolean("is_modified"));
            }
            if (r.data.has("index_x")) {
                comment.set("index_x", r.data.optLong("index_x")).set("index_y", r.data.optLong("index_y"));
            }
            comment.set("updated_time", System.currentTimeMillis());
            Store.Obj page = page(binder, comment.str("page"));
            StubServer.changed(binder, page, listOf(comment), comment.id, "UPDATE");
            return null;
        });
        StubServer.register("DELETE_PAGE_COMMENT", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj actor = myMember(s, binder);
            Store.Obj page = page(binder, r.itemId);
            Store.Obj comment = item(binder, r.str("comment_id"));
            if (!actor.id.equals(comment.str("actor"))) {
                throw new Fail(403, "only its author can delete a comment");
            }
            if (!page.list(listOf(comment)).remove(comment.id)) {
                throw new Fail(404, "no such comment on the page");
            }
            comment.set("is_deleted", true);
            counted(page);
            StubServer.changed(binder, page, listOf(comment), comment.id, "DELETE");
            return null;
        });
    }

    private static Store.Obj page(Store.Obj binder, String pageId) throws Fail {
        return item(binder, pageId, "file", "no such page");
    }

    private static Object updated(Store.Obj binder, Store.Obj page) {
        page.set("updated_time", System.currentTimeMillis());
        StubServer.event(binder.id, page.id, "SUBSCRIBE_BOARD_PAGE", json("name", "PAGE_UPDATED"));
        return null;
    }

    private static String listOf(Store.Obj comment) {
        return comment.props.containsKey("index_x") ? "page_position_comments" : "page_comments";
    }

    private static void counted(Store.Obj page) {
        page.set("comments_count", (long) page.list("page_comments").size())
                .set("position_comments_count", (long) page.list("page_position_comments").size());
    }

    /** A comment on the page, or at a position of it when index_x and index_y are given. */
    private static Object createComment(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        Store.Obj actor = myMember(session, binder);
        Store.Obj page = page(binder, req.itemId);
        long now = System.currentTimeMillis();
        Store.Obj comment = new Store.Obj(store.newId("C")).set("text", req.str("text")).set("actor", actor.id)
                .set("binder_id", binder.id).set("page", page.id).set("created_time", now).set("updated_time", now)
                .set("is_server_comment", true);
        if (req.str("path") != null) {
            comment.set("has_media", true).set("media_path", req.str("path")).set("media_duration", req.data.optLong("duration"));
        }
        if (req.data.has("index_x")) {
            comment.set("index_x", req.data.optLong("index_x")).set("index_y", req.data.optLong("index_y"));
        }
        binder.items.put(comment.id, comment);
        page.list(listOf(comment)).add(comment.id);
        counted(page);
        StubServer.changed(binder, page, listOf(comment), comment.id, "ADD");
        return json("item_id", comment.id, "comment_id", comment.id);
    }
}
