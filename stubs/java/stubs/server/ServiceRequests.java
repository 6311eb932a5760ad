/*
 * Stand-in for the maker's server (part of stubs.server, see StubServer): service requests. The
 * org of users.json gets its caps (enable_service_request turns them on) and the channels its
 * requests are routed to (sr_channels); a request that a user opens (ACD_SR_CREATE_REQUEST, in
 * Binders) is listed in that user's "sr_boards", which tells its changes (ACD_SR_UPDATE_REQUEST).
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class ServiceRequests {
    static final Store store = StubServer.store;

    static void register() {
        JSONObject json = store.settings.optJSONObject("org");
        store.org.set("group_caps", String.valueOf(json.optJSONObject("caps")));
        JSONArray channels = json.optJSONArray("sr_channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            store.org.add("sr_channels", new Store.Obj(store.newId("SC")).set("name", channels.optString(i))
                    .set("sequence", store.next()));
        }
    }

    /** Lists a new request in its creator's "sr_boards" and tells the creator's subscribers. */
    static void opened(Store.Obj user, Store.Obj userBoard) {
        user.list("sr_boards").add(userBoard.id);
        StubServer.changed(user, "sr_boards", userBoard.id, "ADD");
    }

    /** Tells the users who list the request that it changed (its status). */
    static void updated(Store.Obj binder) {
        for (Store.Obj member : binder.items("users")) {
            Store.Obj user = store.get(member.str("user_id"));
            Store.Obj userBoard = Binders.userBoard(user, binder.id);
            if (userBoard != null && user.list("sr_boards").contains(userBoard.id)) {
                StubServer.changed(user, "sr_boards", userBoard.id, "UPDATE");
            }
        }
    }
}
