/*
 * Stand-in for the maker's server (part of stubs.server, see StubServer): transactions of a
 * binder (approvals and the like that an integration starts), their cards and attached files,
 * their steps, each for one member with its buttons, and what the members click.
 */
package stubs.server;

import static stubs.server.Binders.binder;
import static stubs.server.Binders.item;
import static stubs.server.Binders.member;
import static stubs.server.Binders.myMember;
import static stubs.server.Requests.number;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Session;

final class Transactions {
    static final Store store = StubServer.store;

    /** A transaction is open at 10 and closed from 30; a step is done from 20. */
    private static final long OPEN = 10, CLOSED = 30, STEP_DONE = 20;

    static void register() {
        seed();
        StubServer.register("SUBMIT_TRANSCATION_STEP", Transactions::submitStep);
    }

    /** The transactions of users.json, each in a binder of its own with its members. */
    private static void seed() {
        JSONArray transactions = store.settings.optJSONArray("transactions");
        for (int i = 0; transactions != null && i < transactions.length(); i++) {
            JSONObject t = transactions.optJSONObject(i);
            java.util.List<Store.Obj> users = new java.util.ArrayList<>();
            for (int j = 0; j < t.optJSONArray("members").length(); j++) {
                users.add(store.userByEmail(t.optJSONArray("members").optString(j)));
            }
            Store.Obj binder = Binders.createBinder(users.get(0), t.optString("board"), users.subList(1, users.size()), null);
            Store.Obj creator = member(binder, users.get(0).id);
            long now = System.currentTimeMillis();
            Store.Obj transaction = binder.add("transactions", new Store.Obj(store.newId("TX"))
                    .set("title", t.optString("title")).set("sub_title", t.optString("sub_title"))
                    .set("callback_url", t.optString("callback_url", null))
                    .set("creator", creator.id).set("status", OPEN).set("created_time", now).set("updated_time", now)
                    .set("sequence", store.next()).set("custom_data", Requests.json("listview", t.optJSONArray("listview")).toString()));
            transaction.set("transaction_references", transaction.list("transaction_references"));
            JSONArray steps = t.optJSONArray("steps");
            for (int j = 0; j < steps.length(); j++) {
                JSONObject s = steps.optJSONObject(j);
                Store.Obj step = new Store.Obj(store.newId("ST")).set("sequence", store.next())
                        .set("order_number", String.valueOf(j + 1))
                        .set("assignee", member(binder, store.userByEmail(s.optString("assignee")).id).id)
                        .set("actions", s.optJSONArray("actions").toString()).set("status", 0L);
                binder.items.put(step.id, step);
                transaction.list("steps").add(step.id);
            }
            JSONArray attachments = t.optJSONArray("attachments");
            for (int j = 0; attachments != null && j < attachments.length(); j++) {
                Store.Obj file = binder.add("files", new Store.Obj(store.newId("FI")).set("name", attachments.optString(j))
                        .set("binder_id", binder.id).set("creator", creator.id).set("created_time", now));
                Store.Obj page = new Store.Obj(store.newId("P")).set("file", file.id).set("page_number", "1")
                        .set("binder_id", binder.id).set("creator", creator.id).set("created_time", now);
                binder.items.put(page.id, page);
                file.list("pages").add(page.id);
                file.set("first_page", page.id).set("page_count", 1L);
                Store.Obj reference = new Store.Obj(store.newId("TR")).set("created_time", now)
                        .set("files", new java.util.ArrayList<>(Collections.singletonList(file.id)));
                binder.items.put(reference.id, reference);
                transaction.list("transaction_references").add(reference.id);
            }
            Binders.addFeed(binder, creator, 1220).set("transaction", transaction.id);
            listBoards(binder);
        }
    }

    /**
     * Lists the binder in the "transaction_boards" of each member who created one of its
     * transactions or is assigned a step of one, and tells their subscribers.
     */
    private static void listBoards(Store.Obj binder) {
        for (Store.Obj member : binder.items("users")) {
            boolean involved = false;
            for (Store.Obj transaction : binder.items("transactions")) {
                involved |= member.id.equals(transaction.str("creator"));
                for (String id : transaction.list("steps")) {
                    involved |= member.id.equals(binder.items.get(id).str("assignee"));
                }
            }
            Store.Obj user = store.get(member.str("user_id"));
            Store.Obj ub = Binders.userBoard(user, binder.id);
            if (involved && ub != null) {
                boolean listed = user.list("transaction_boards").contains(ub.id);
                if (!listed) {
                    user.list("transaction_boards").add(ub.id);
                }
                StubServer.changed(user, "transaction_boards", ub.id, listed ? "UPDATE" : "ADD");
            }
        }
    }

    /** The member assigned to a step of the current turn clicks one of its buttons. */
    private static Object submitStep(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        Store.Obj me = myMember(session, binder);
        Store.Obj transaction = item(binder, req.itemId);
        if (number(transaction, "status") != OPEN) {
            throw new Fail(400, "the transaction is not open");
        }
        if (!transaction.list("steps").contains(req.str("step_id"))) {
            throw new Fail(404, "no such step");
        }
        Store.Obj step = item(binder, req.str("step_id"));
        if (number(step, "status") >= STEP_DONE || !me.id.equals(step.str("assignee"))) {
            throw new Fail(403, "the step is not the user's to take");
        }
        for (String id : transaction.list("steps")) {
            Store.Obj other = binder.items.get(id);
            if (number(other, "status") < STEP_DONE
                    && Integer.parseInt(other.str("order_number")) < Integer.parseInt(step.str("order_number"))) {
                throw new Fail(409, "an earlier step is not done yet");
            }
        }
        boolean known = false;
        JSONArray actions;
        try {
            actions = new JSONArray(step.str("actions"));
        } catch (org.json.JSONException e) {
            throw new Fail(500, "malformed step");
        }
        for (int i = 0; i < actions.length(); i++) {
            known |= actions.optJSONObject(i).optString("id").equals(req.str("btn_id"));
        }
        if (!known) {
            throw new Fail(400, "no such button");
        }
        long now = System.currentTimeMillis();
        Store.Obj log = new Store.Obj(store.newId("AL")).set("click_btn_id", req.str("btn_id"))
                .set("click_btn_timestamp", now).set("creator", me.id).set("created_time", now);
        binder.items.put(log.id, log);
        step.list("action_logs").add(log.id);
        step.set("action_logs", step.list("action_logs")).set("status", STEP_DONE).set("updated_time", now);
        boolean allDone = true;
        for (String id : transaction.list("steps")) {
            allDone &= number(binder.items.get(id), "status") >= STEP_DONE;
        }
        transaction.set("status", allDone ? CLOSED : OPEN).set("updated_time", now);
        Binders.addFeed(binder, me, 1222).set("transaction", transaction.id)
                .set("transaction_status", transaction.props.get("status"))
                .set("transaction_steps", new java.util.ArrayList<>(Collections.singletonList(step.id)));
        StubServer.changed(binder, transaction, "steps", step.id, "UPDATE");
        StubServer.changed(binder, "transactions", transaction.id, "UPDATE");
        listBoards(binder);
        return null;
    }
}
