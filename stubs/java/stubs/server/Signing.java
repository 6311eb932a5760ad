/*
 * Stand-in for the maker's server (part of stubs.server, see StubServer): e-signing. A signature
 * file is a copy of a binder file, listed in the binder's "signatures"; it has signees (members,
 * or people known only by email) in signing order, and signature elements on its pages, each for
 * one signee. Started, it goes from signee to signee (sign_status 20) until all have signed (30)
 * or one declines (40).
 */
package stubs.server;

import static stubs.server.Binders.binder;
import static stubs.server.Binders.item;
import static stubs.server.Binders.member;
import static stubs.server.Binders.myMember;
import static stubs.server.Requests.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Session;

final class Signing {
    static final Store store = StubServer.store;

    private static final long PREPARING = 10, SIGNING = 20, COMPLETED = 30, DECLINED = 40;

    static void register() {
        StubServer.register("CREATE_BOARD_SIGNATURE", Signing::create);
        StubServer.register("UPDATE_BOARD_SIGNATURE", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj file = draft(s, binder, r.itemId);
            if (r.data.has("name")) {
                file.set("name", r.str("name"));
            }
            if (r.data.has("order_number")) {
                file.set("order_number", r.data.optLong("order_number"));
            }
            file.set("sign_by_order", r.data.optBoolean("sign_by_order"));
            return changed(binder, file);
        });
        StubServer.register("DELETE_BOARD_SIGNATURE", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj file = signature(binder, r.str("signature_id"));
            if (!myMember(s, binder).id.equals(file.str("creator"))) {
                throw new Fail(403, "only its creator can delete a signature file");
            }
            binder.list("signatures").remove(file.id);
            file.set("is_deleted", true);
            StubServer.changed(binder, "signatures", file.id, "DELETE");
            return null;
        });
        StubServer.register("CREATE_SIGNATURE_SIGNEE", (s, r) -> json("signee_id", addSignee(s, r, r.data).id));
        StubServer.register("CREATE_SIGNATURE_SIGNEES", (s, r) -> {
            JSONArray signees = r.data.optJSONArray("signees");
            for (int i = 0; signees != null && i < signees.length(); i++) {
                addSignee(s, r, signees.optJSONObject(i));
            }
            return null;
        });
        StubServer.local("GET_SIGNEE", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj signee = signeeOf(binder, signature(binder, r.itemId), r.data);
            if (signee == null) {
                throw new Fail(404, "not a signee of the file");
            }
            return json("signee_id", signee.id);
        });
        StubServer.register("REORDER_SIGNATURE_SIGNEE", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj file = draft(s, binder, r.itemId);
            JSONArray ids = r.data.optJSONArray("signees");
            List<String> order = new java.util.ArrayList<>();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                order.add(ids.optString(i));
            }
            if (!new java.util.HashSet<>(order).equals(new java.util.HashSet<>(file.list("signees")))) {
                throw new Fail(400, "the order must name each signee once");
            }
            file.list("signees").clear();
            file.list("signees").addAll(order);
            return changed(binder, file);
        });
        StubServer.register("CREATE_PAGE_SIGNATURE_ELEMENT", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj page = item(binder, r.itemId);
            draft(s, binder, page.str("file"));
            Store.Obj element = new Store.Obj(store.newId("EL")).set("svg_tag", r.str("svg_tag"))
                    .set("type", r.data.optLong("type")).set("page", page.id).set("created_time", System.currentTimeMillis());
            binder.items.put(element.id, element);
            page.list("elements").add(element.id);
            page.set("elements_count", (long) page.list("elements").size());
            StubServer.changed(binder, page, "elements", element.id, "ADD");
            return json("element_id", element.id);
        });
        StubServer.register("DELETE_PAGE_SIGNATURE_ELEMENT", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj page = item(binder, r.itemId);
            draft(s, binder, page.str("file"));
            JSONArray ids = r.data.optJSONArray("elements");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                Store.Obj element = element(binder, ids.optString(i));
                assign(binder, element, null);
                page.list("elements").remove(element.id);
                StubServer.changed(binder, page, "elements", element.id, "DELETE");
            }
            page.set("elements_count", (long) page.list("elements").size());
            return null;
        });
        StubServer.register("ASSIGN_PAGE_SIGNATURE_ELEMENT", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj element = element(binder, r.itemId);
            Store.Obj file = draft(s, binder, item(binder, element.str("page")).str("file"));
            if (!file.list("signees").contains(r.str("signee_id"))) {
                throw new Fail(404, "not a signee of the file");
            }
            return assign(binder, element, r.str("signee_id"));
        });
        StubServer.register("UNASSIGN_PAGE_SIGNATURE_ELEMENT", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj element = element(binder, r.itemId);
            draft(s, binder, item(binder, element.str("page")).str("file"));
            return assign(binder, element, null);
        });
        // The preparer edits an element; the signee whose turn it is fills in their own: first in
        // the core's copy (LOCAL_: signed there once it has a signature), then on the server.
        StubServer.register("UPDATE_PAGE_SIGNATURE_ELEMENT", (s, r) -> fill(s, r, "is_signed", r.data.optBoolean("is_signed")));
        StubServer.local("LOCAL_UPDATE_SIGNATURE_ELEMENT", (s, r) -> fill(s, r, "is_local_signed", r.str("svg_tag") != null));
        StubServer.register("START_SIGNATURE", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj file = draft(s, binder, r.itemId);
            if (file.list("signees").isEmpty()) {
                throw new Fail(400, "the file has no signees");
            }
            file.set("sign_status", SIGNING).set("current_signee", file.list("signees").get(0));
            signed(binder, file, myMember(s, binder), null);
            return null;
        });
        StubServer.register("SUBMIT_SIGNED_SIGNATURE_ELEMENTS", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj file = signature(binder, r.itemId);
            Store.Obj signee = myTurn(s, binder, file);
            for (Store.Obj element : elementsOf(binder, file, signee.id)) {
                if (!Boolean.TRUE.equals(element.props.get("is_signed"))) {
                    throw new Fail(400, "not every element is signed");
                }
            }
            signee.set("is_submitted", true).set("is_completed", true).set("status", COMPLETED)
                    .set("updated_time", System.currentTimeMillis());
            List<String> signees = file.list("signees");
            int next = signees.indexOf(signee.id) + 1;
            if (next < signees.size()) {
                file.set("current_signee", signees.get(next));
            } else {
                file.set("sign_status", COMPLETED).set("current_signee", null);
            }
            signed(binder, file, myMember(s, binder), signee);
            return null;
        });
        StubServer.register("DECLINE_SIGNATURE_ELEMENTS", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj file = signature(binder, r.itemId);
            Store.Obj signee = myTurn(s, binder, file);
            signee.set("status", DECLINED).set("decline_message", r.str("message"));
            file.set("sign_status", DECLINED).set("current_signee", null);
            signed(binder, file, myMember(s, binder), signee);
            return null;
        });
        // A signee's own initials and signature, kept on the signee.
        StubServer.register("BOARD_REQUEST_SIGNEE_UPDATE", (s, r) -> {
            Store.Obj signee = ownSignee(s, r).set("initials_text", r.str("initials_text"));
            if (r.data.optBoolean("is_clear_signature")) {
                signee.set("signature", null);
            }
            return null;
        });
        StubServer.register("BOARD_REQUEST_UPLOAD_SIGNEE_SIGNATURE", (s, r) -> {
            ownSignee(s, r).set("signature", r.str("resource_path"));
            return null;
        });
        StubServer.register("SUBMIT_SIGNEE_VIEW_TIME", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            item(binder, r.itemId).set("view_time", System.currentTimeMillis());
            return null;
        });
    }

    private static Object fill(Session s, Req r, String flag, boolean signed) throws Fail {
        Store.Obj binder = binder(r);
        Store.Obj element = element(binder, r.itemId);
        Store.Obj page = item(binder, element.str("page"));
        Store.Obj file = signature(binder, page.str("file"));
        if (Requests.number(file, "sign_status") == SIGNING) {
            if (!java.util.Objects.equals(element.str("signee"), file.str("current_signee"))
                    || !myMember(s, binder).id.equals(binder.items.get(file.str("current_signee")).str("actor"))) {
                throw new Fail(403, "the element is not the user's to sign");
            }
            element.set(flag, signed);
        } else {
            draft(s, binder, file.id);
        }
        if (r.str("svg_tag") != null) {
            element.set("svg_tag", r.str("svg_tag"));
        }
        element.set("updated_time", System.currentTimeMillis());
        StubServer.changed(binder, page, "elements", element.id, "UPDATE");
        return null;
    }

    static Store.Obj signature(Store.Obj binder, String id) throws Fail {
        if (id == null || !binder.list("signatures").contains(id)) {
            throw new Fail(404, "no such signature file");
        }
        return binder.items.get(id);
    }

    /** A signature file still being prepared, and the user its creator. */
    private static Store.Obj draft(Session session, Store.Obj binder, String id) throws Fail {
        Store.Obj file = signature(binder, id);
        if (!myMember(session, binder).id.equals(file.str("creator"))) {
            throw new Fail(403, "only its creator prepares a signature file");
        }
        if (Requests.number(file, "sign_status") != PREPARING) {
            throw new Fail(409, "the signing has started");
        }
        return file;
    }

    private static Store.Obj element(Store.Obj binder, String id) throws Fail {
        return item(binder, id, "page", "no such element");
    }

    private static List<Store.Obj> elementsOf(Store.Obj binder, Store.Obj file, String signeeId) {
        List<Store.Obj> elements = new java.util.ArrayList<>();
        for (String pageId : file.list("pages")) {
            for (String elementId : binder.items.get(pageId).list("elements")) {
                Store.Obj element = binder.items.get(elementId);
                if (signeeId.equals(element.str("signee"))) {
                    elements.add(element);
                }
            }
        }
        return elements;
    }

    private static Store.Obj ownSignee(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        Store.Obj signee = binder.items.get(String.valueOf(req.itemId));
        if (signee == null || !myMember(session, binder).id.equals(signee.str("actor"))) {
            throw new Fail(403, "not a signee of the user");
        }
        return signee;
    }

    /** The signee of the user, whose turn it is. */
    private static Store.Obj myTurn(Session session, Store.Obj binder, Store.Obj file) throws Fail {
        Store.Obj me = myMember(session, binder);
        Store.Obj signee = binder.items.get(String.valueOf(file.str("current_signee")));
        if (Requests.number(file, "sign_status") != SIGNING || signee == null || !me.id.equals(signee.str("actor"))) {
            throw new Fail(403, "it is not the user's turn to sign");
        }
        return signee;
    }

    private static Object assign(Store.Obj binder, Store.Obj element, String signeeId) {
        Store.Obj old = binder.items.get(String.valueOf(element.str("signee")));
        element.set("signee", signeeId);
        for (Store.Obj signee : new Store.Obj[]{old, signeeId == null ? null : binder.items.get(signeeId)}) {
            if (signee != null) {
                signee.set("element_count", Requests.number(signee, "element_count") + (signee == old ? -1 : 1));
            }
        }
        StubServer.changed(binder, binder.items.get(element.str("page")), "elements", element.id, "UPDATE");
        return null;
    }

    /** The signee a request names by user_id or email: a member, or someone known by email only. */
    private static Store.Obj signeeOf(Store.Obj binder, Store.Obj file, JSONObject who) {
        Store.Obj user = who.optString("user_id", "").isEmpty() ? store.userByEmail(who.optString("email", null))
                : store.get(who.optString("user_id"));
        Store.Obj member = user == null ? null : member(binder, user.id);
        for (String id : file.list("signees")) {
            Store.Obj signee = binder.items.get(id);
            if ((member != null && member.id.equals(signee.str("actor")))
                    || (member == null && who.optString("email").equalsIgnoreCase(String.valueOf(signee.str("email"))))) {
                return signee;
            }
        }
        return null;
    }

    private static Store.Obj addSignee(Session session, Req req, JSONObject who) throws Fail {
        Store.Obj binder = binder(req);
        Store.Obj file = draft(session, binder, req.itemId);
        if (who == null || (who.optString("user_id", "").isEmpty() && who.optString("email", "").isEmpty())) {
            throw new Fail(400, "a signee is a user id or an email");
        }
        Store.Obj existing = signeeOf(binder, file, who);
        if (existing != null) {
            return existing;
        }
        Store.Obj user = who.optString("user_id", "").isEmpty() ? store.userByEmail(who.optString("email"))
                : store.get(who.optString("user_id"));
        if (!who.optString("user_id", "").isEmpty() && user == null) {
            throw new Fail(404, "no such user");
        }
        Store.Obj signee = new Store.Obj(store.newId("SE")).set("status", 0L).set("is_completed", false)
                .set("is_submitted", false).set("element_count", 0L).set("created_time", System.currentTimeMillis());
        if (user != null) {
            Store.Obj member = member(binder, user.id);
            signee.set("actor", (member != null ? member : Binders.addMember(binder, user, false)).id);
        } else {
            signee.set("is_anonymous", true).set("email", who.optString("email"));
        }
        binder.items.put(signee.id, signee);
        file.list("signees").add(signee.id);
        changed(binder, file);
        return signee;
    }

    private static Object changed(Store.Obj binder, Store.Obj file) {
        file.set("updated_time", System.currentTimeMillis());
        StubServer.changed(binder, "signatures", file.id, "UPDATE");
        return null;
    }

    /** Tells the binder of a step of the signing: started, signed by a signee, or declined. */
    private static void signed(Store.Obj binder, Store.Obj file, Store.Obj actor, Store.Obj signee) {
        Binders.addFeed(binder, actor, 1200).set("feed_signature_file", file.id)
                .set("feed_signature_signee", signee == null ? null : signee.id);
        changed(binder, file);
    }

    /** A signature file made from a binder file: a copy of its pages, being prepared. */
    private static Object create(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        Store.Obj actor = myMember(session, binder);
        Store.Obj original = item(binder, req.str("original_file"));
        Store.Obj file = new Store.Obj(store.newId("SG"));
        file.props.putAll(original.props);
        long now = System.currentTimeMillis();
        file.set("name", req.str("new_file_name") != null ? req.str("new_file_name") : original.str("name"))
                .set("creator", actor.id).set("sign_status", PREPARING).set("order_number", 0L)
                .set("created_time", now).set("updated_time", now).set("sequence", store.next()).set("parent", null);
        file.set("signees", file.list("signees"));
        for (String pageId : original.list("pages")) {
            Store.Obj page = new Store.Obj(store.newId("P"));
            page.props.putAll(binder.items.get(pageId).props);
            binder.items.put(page.id, page.set("file", file.id).set("is_signature", true).set("sequence", store.next()));
            file.list("pages").add(page.id);
        }
        file.set("first_page", file.list("pages").isEmpty() ? null : file.list("pages").get(0));
        binder.add("signatures", file);
        StubServer.changed(binder, "signatures", file.id, "ADD");
        return json("signature_id", file.id);
    }
}
