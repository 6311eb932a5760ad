/*
 * Stand-in for the maker's server (part of stubs.server, see StubServer): the objects it keeps,
 * in memory. Each object (a user, a binder, a group...) has typed properties and named lists of
 * items (members, feeds, comments, pages, todos...); an item has properties of its own.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {

    /** An object or one of its items. */
    static class Obj {
        final String id;
        final Map<String, Object> props = new HashMap<>();
        /** Items of every list, by item id. */
        final Map<String, Obj> items = new HashMap<>();
        /** Item ids of each list, in order. */
        final Map<String, List<String>> lists = new HashMap<>();

        Obj(String id) {
            this.id = id;
        }

        Obj set(String key, Object value) {
            props.put(key, value);
            return this;
        }

        String str(String key) {
            Object value = props.get(key);
            return value == null ? null : String.valueOf(value);
        }

        List<String> list(String name) {
            List<String> ids = lists.get(name);
            if (ids == null) {
                ids = new ArrayList<>();
                lists.put(name, ids);
            }
            return ids;
        }

        List<Obj> items(String name) {
            List<Obj> result = new ArrayList<>();
            for (String itemId : list(name)) {
                result.add(items.get(itemId));
            }
            return result;
        }

        Obj add(String name, Obj item) {
            items.put(item.id, item);
            list(name).add(item.id);
            return item;
        }

        /** Removes the item, and its id from every list of the object that holds it. */
        Obj remove(String name, String itemId) {
            for (List<String> ids : lists.values()) {
                ids.remove(itemId);
            }
            return items.remove(itemId);
        }
    }

    final Map<String, Obj> objects = new LinkedHashMap<>();
    /** The org of users.json. */
    Obj org;
    final Map<String, String> passwords = new HashMap<>();
    /** Each user's role in the organization (template, privileges), as GET_USER_ROLE answers it. */
    final Map<String, JSONObject> roles = new HashMap<>();
    /** QR tokens the users made, each naming its user. */
    final Map<String, String> qrTokens = new HashMap<>();
    /** The access tokens issued to the host's back end, each naming its user. */
    final Map<String, String> accessTokens = new HashMap<>();
    /** The server's settings: what the users' plan allows (user_cap), the password rule, the web apps. */
    JSONObject settings;
    private long sequence = 1000;

    synchronized long next() {
        return ++sequence;
    }

    String newId(String prefix) {
        return prefix + next();
    }

    Obj get(String id) {
        return id == null ? null : objects.get(id);
    }

    Obj create(String prefix) {
        Obj obj = new Obj(newId(prefix));
        obj.set("sequence", sequence).set("created_time", System.currentTimeMillis());
        objects.put(obj.id, obj);
        return obj;
    }

    Obj userByEmail(String email) {
        for (Obj obj : objects.values()) {
            if (email != null && obj.id.equals(obj.str("user_id")) && email.equalsIgnoreCase(obj.str("email"))) {
                return obj;
            }
        }
        return null;
    }

    Obj addUser(String email, String password, String firstName, String lastName) {
        Obj user = create("U");
        user.set("user_id", user.id).set("email", email).set("first_name", firstName)
                .set("last_name", lastName)
                .set("is_belrazo_user", true).set("is_email_verified", true);
        named(user);
        // Every user is in a group: one outside the org is in a personal group of their own.
        Obj group = create("O").set("name", user.str("name"));
        group.set("org_id", group.id).add("members", new Obj(newId("GM")).set("user_id", user.id).set("sequence", next()));
        user.set("org_id", group.id).set("group_id", group.id).set("personal_group", group.id);
        // The org's tags (the features its settings show) hold on the server's personal groups too.
        group.set("group_tags", String.valueOf(settings.optJSONObject("org").optJSONObject("tags")));
        if (password != null) {
            passwords.put(user.id, password);
        }
        return user;
    }

    /** Sets a user's name from the first and last names. */
    static void named(Obj user) {
        String first = user.str("first_name");
        String last = user.str("last_name");
        user.set("name", ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim());
    }

    /** The org of users.json: its members, its units (each with members) and its binders. */
    private void loadOrg(JSONObject json) throws org.json.JSONException {
        org = create("O");
        org.set("org_id", org.id).set("name", json.getString("name")).set("alias", json.optString("alias", null));
        List<String> boards = new ArrayList<>();
        for (int i = 0; i < json.getJSONArray("boards").length(); i++) {
            boards.add(json.getJSONArray("boards").getString(i));
        }
        org.set("board_names", boards);
        org.set("group_tags", String.valueOf(json.optJSONObject("tags")));
        JSONArray units = json.getJSONArray("units");
        for (int i = 0; i < units.length(); i++) {
            JSONObject u = units.getJSONObject(i);
            Obj unit = org.add("group_units", new Obj(newId("GN")).set("name", u.getString("name")));
            JSONArray emails = u.getJSONArray("members");
            for (int j = 0; j < emails.length(); j++) {
                Obj user = userByEmail(emails.getString(j));
                user.set("org_id", org.id).set("group_id", org.id);
                // Member type 3: a member of the org (a client is none).
                user.set("member_type", 3L);
                Obj member = org.add("members", new Obj(newId("GM")).set("user_id", user.id).set("unit", unit.id)
                        .set("sequence", next()));
                unit.list("members").add(member.id);
            }
        }
        // The org's admins: the server reports each as is_org_admin.
        JSONArray admins = json.optJSONArray("admins");
        for (int i = 0; admins != null && i < admins.length(); i++) {
            userByEmail(admins.getString(i)).set("is_org_admin", true);
        }
    }

    /** Loads the users that can sign in from users.json on the class path. */
    static Store load() {
        Store store = new Store();
        try (InputStream in = Store.class.getResourceAsStream("users.json")) {
            if (in == null) {
                throw new IllegalStateException("stubs/server/users.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            store.settings = json;
            store.objects.put("outbox", new Obj("outbox"));
            JSONArray users = json.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                Obj user = store.addUser(u.getString("email"), u.getString("password"), u.optString("first_name"),
                        u.optString("last_name")).set("phone_number", u.optString("phone_number", null))
                        .set("unique_id", u.optString("unique_id", null));
                if (u.has("access_token")) {
                    store.accessTokens.put(u.getString("access_token"), user.id);
                }
                if (u.has("role")) {
                    store.roles.put(user.id, u.getJSONObject("role"));
                }
            }
            // A user's relations: a user each, pending (status 0) until the invitation goes out.
            for (int i = 0; i < users.length(); i++) {
                JSONArray relations = users.getJSONObject(i).optJSONArray("relations");
                for (int j = 0; relations != null && j < relations.length(); j++) {
                    JSONObject r = relations.getJSONObject(j);
                    store.userByEmail(users.getJSONObject(i).getString("email")).add("relations", new Obj(store.newId("R"))
                            .set("user_id", store.userByEmail(r.getString("email")).id)
                            .set("relation_status", r.optInt("status")).set("created_time", System.currentTimeMillis()));
                }
            }
            store.loadOrg(json.getJSONObject("org"));
        } catch (IOException | org.json.JSONException e) {
            throw new IllegalStateException("cannot read users.json", e);
        }
        return store;
    }
}
