/*
 * Stand-in for the maker's server (part of stubs.server, see StubServer): live chat (ACD) channels,
 * social channels and push tokens. The org of users.json gets its live chat channels (acd_channels,
 * each with the agents that answer it) as its "routing_channels", and its clients (external users,
 * user_type 120); a local board (a live chat of a channel, or a 1:1 chat) is made on the server at
 * once; a social connection is a chat with a client over email (10) or text message (30); the
 * device token that the app registers is kept on the user.
 */
package stubs.server;

import static stubs.server.Requests.json;
import static stubs.server.Requests.signedIn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Session;

final class Channels {
    static final Store store = StubServer.store;

    static void register() {
        JSONObject json = store.settings.optJSONObject("org");
        Store.Obj org = store.org;
        JSONArray channels = json.optJSONArray("acd_channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            Store.Obj channel = org.add("routing_channels", new Store.Obj(store.newId("RC"))
                    .set("name", channels.optJSONObject(i).optString("name")).set("sequence", store.next()));
            JSONArray agents = channels.optJSONObject(i).optJSONArray("agents");
            for (int j = 0; agents != null && j < agents.length(); j++) {
                channel.list("agents").add(store.userByEmail(agents.optString(j)).id);
            }
        }
        JSONArray clients = json.optJSONArray("clients");
        for (int i = 0; clients != null && i < clients.length(); i++) {
            store.userByEmail(clients.optString(i)).set("org_id", org.id).set("group_id", org.id).set("user_type", 120L);
        }
        // The org's social connectors (whatsapp, wechat, line) that its social channels go through.
        JSONArray connectors = json.optJSONArray("social_connectors");
        for (int i = 0; connectors != null && i < connectors.length(); i++) {
            org.set("has_" + connectors.optString(i) + "_integration", true);
        }
        StubServer.register("CREATE_LOCAL_BOARD", Channels::createLocalBoard);
        StubServer.register("SYNC_LOCAL_BOARD", (s, r) -> json("board_id", Binders.binder(r).id));
        StubServer.register("CREATE_SOCIAL_CONNECTION", Channels::createSocialConnection);
        StubServer.register("UPDATE_DEVICE_TOKEN", (s, r) -> {
            signedIn(s).set("device_token", r.str("device_token")).set("device_app_id", r.str("app_id"));
            return null;
        });
    }

    /**
     * A live chat with the agents of the channel of the given sequence (the user's open one if there
     * is one), or a 1:1 chat with the peer user.
     */
    private static Object createLocalBoard(Session session, Req req) throws Fail {
        Store.Obj me = signedIn(session);
        if (!req.data.optBoolean("is_acd")) {
            Store.Obj peer = store.get(req.str("peer_user_id"));
            if (peer == null) {
                throw new Fail(404, "no such user");
            }
            return json("board_id", Binders.createBinder(me, null, Collections.singletonList(peer), "isconversation").id);
        }
        long sequence = req.data.optLong("routing_channel");
        Store.Obj org = store.get(me.str("org_id"));
        for (Store.Obj channel : org == null ? Collections.<Store.Obj>emptyList() : org.items("routing_channels")) {
            if (Requests.number(channel, "sequence") != sequence) {
                continue;
            }
            for (Store.Obj ub : me.items("boards")) {
                Store.Obj binder = store.get(ub.str("board_id"));
                if (Boolean.TRUE.equals(binder.props.get("is_acd")) && Requests.number(binder, "routing_channel") == sequence) {
                    return json("board_id", binder.id);
                }
            }
            List<Store.Obj> agents = new ArrayList<>();
            for (String agent : channel.list("agents")) {
                agents.add(store.get(agent));
            }
            Store.Obj binder = Binders.createBinder(me, req.str("name"), agents, "is_acd");
            return json("board_id", binder.set("routing_channel", sequence).id);
        }
        throw new Fail(404, "no such channel");
    }

    /** A chat with the client named by user id or email (a new external user if none), of the social type. */
    private static Object createSocialConnection(Session session, Req req) throws Fail {
        Store.Obj me = signedIn(session);
        Store.Obj client = req.str("user_id") != null ? store.get(req.str("user_id")) : store.userByEmail(req.str("email"));
        if (client == null) {
            client = store.addUser(req.str("email"), null, req.str("first_name"), req.str("last_name"))
                    .set("phone_number", req.str("phone_num")).set("user_type", 120L);
        }
        Store.Obj binder = Binders.createBinder(me, null, Collections.singletonList(client), "isconversation");
        return json("board_id", binder.set("social_type", (long) req.data.optInt("type")).id);
    }
}
