/*
 * Stand-in for the maker's server (part of stubs.server, see StubServer): binders (chats), their
 * members, feeds, comments and todos, each user's list of binders and relations, and the lists
 * the app reads and subscribes to.
 */
package stubs.server;

import static stubs.server.Requests.json;
import static stubs.server.Requests.signedIn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Session;

final class Binders {
    static final Store store = StubServer.store;

    /** Lists whose full answer is the bare array of item ids. */
    private static final List<String> ID_LISTS = java.util.Arrays.asList("todos", "files");
    /** A user's lists of feeds of the binders: each item is named by its feed and tells its binder. */
    private static final List<String> USER_LISTS = java.util.Arrays.asList("favorites", "mentionmes");

    static void register() {
        seedConversations();
        StubServer.local("RETRIEVE_LIST", Binders::retrieveList);
        StubServer.local("RETRIEVE_TIMELINE_V1", Binders::timeline);
        StubServer.local("GET_BOARD", Binders::getBoard);
        StubServer.local("RETRIEVE_BOARD_FEEDS_V1", (s, r) -> ids(binder(r).list("feeds")));
        StubServer.local("GET_FEEDS_BY_PAGINATION", Binders::feedsPage);
        StubServer.local("SUBSCRIBE_BOARD_TODO", (s, r) -> {
            item(binder(r), r.itemId);
            return null;
        });
        StubServer.local("SUBSCRIBE_BOARD", (s, r) -> {
            binder(r);
            return json("state", "BOARD_STATE_UPTODATE");
        });
        StubServer.register("CREATE_BOARD", Binders::createBoard);
        StubServer.register("UPDATE_BOARD", Binders::updateBoard);
        StubServer.register("DELETE_BOARD", Binders::deleteBoard);
        StubServer.register("BOARD_INVITE", Binders::invite);
        StubServer.register("CREATE_COMMENT", Binders::createComment);
        StubServer.register("CREATE_TODO", Binders::createTodo);
        StubServer.register("UPDATE_TODO", Binders::updateTodo);
        StubServer.register("DELETE_TODO", Binders::deleteTodo);
        StubServer.register("CREATE_RELATION", Binders::createRelation);
        StubServer.register("CREATE_RELATION_VIA_QR_TOKEN", Binders::relateByQrToken);
        StubServer.register("USER_CLEAR_USERBOARD_UNREAD_BADGE", Binders::clearUnread);
        StubServer.register("FEED_GET_READ_STATUS", Binders::readStatus);
        StubServer.register("SEARCH_BOARD_CONTENT", Binders::searchContent);
        StubServer.register("CREATE_TODO_COMMENT", Binders::createTodoComment);
        StubServer.register("CREATE_FILE", Binders::createFile);
        StubServer.register("UPDATE_FILE", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            Store.Obj file = item(binder, r.str("file_id"));
            if (r.data.has("name")) {
                file.set("name", r.str("name"));
            }
            if (r.data.has("rotate")) {
                for (String page : file.list("pages")) {
                    binder.items.get(page).set("rotate", r.data.optLong("rotate"));
                }
            }
            file.set("updated_time", System.currentTimeMillis());
            StubServer.changed(binder, "files", file.id, "UPDATE");
            return null;
        });
        StubServer.register("BOARD_UPDATE_PAGE", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            item(binder, r.str("page_id")).set("rotate", r.data.optLong("rotate"));
            return null;
        });
        StubServer.register("DELETE_FILE", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            JSONArray ids = r.data.optJSONArray("file_ids");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                removeFile(binder, item(binder, ids.optString(i)));
            }
            return null;
        });
        StubServer.local("IS_FILE_EXIST", (s, r) -> {
            boolean exist = false;
            for (Store.Obj file : binder(r).items("files")) {
                exist |= java.util.Objects.equals(file.str("name"), r.str("name"))
                        && java.util.Objects.equals(file.str("parent"), r.str("parent_folder_id"));
            }
            return json("is_exist", exist);
        });
        StubServer.local("GET_UPLOAD_FEED_ID", (s, r) -> {
            binder(r);
            return json("upload_feed_id", store.newId("F"), "upload_file_id", store.newId("FI"));
        });
        StubServer.register("ASSIGN_TODO", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            Store.Obj todo = item(binder, r.itemId);
            Store.Obj assignee = r.str("assignee_user_id") == null ? null : member(binder, r.str("assignee_user_id"));
            if (r.str("assignee_user_id") != null && assignee == null) {
                throw new Fail(404, "the assignee is not a member of the binder");
            }
            todo.set("assignee", assignee == null ? null : assignee.id);
            return todoChanged(binder, todo);
        });
        StubServer.register("UPDATE_TODO_COMMENT", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj comment = item(binder, r.itemId);
            if (!myMember(s, binder).id.equals(comment.str("actor"))) {
                throw new Fail(403, "only its author can edit a comment");
            }
            comment.set("text", r.str("text")).set("is_modified", true).set("updated_time", System.currentTimeMillis());
            for (Store.Obj todo : binder.items("todos")) {
                if (todo.list("todo_comments").contains(comment.id)) {
                    StubServer.changed(binder, todo, "todo_comments", comment.id, "UPDATE");
                    todoChanged(binder, todo);
                }
            }
            return null;
        });
        StubServer.register("DELETE_TODO_COMMENT", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            Store.Obj todo = item(binder, r.itemId);
            if (!todo.list("todo_comments").remove(r.str("comment_id"))) {
                throw new Fail(404, "no such comment");
            }
            todo.set("comment_count", (long) todo.list("todo_comments").size());
            StubServer.changed(binder, todo, "todo_comments", r.str("comment_id"), "DELETE");
            return todoChanged(binder, todo);
        });
        StubServer.register("TODO_SET_REMINDER", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj todo = item(binder, r.itemId);
            todo.set(myMember(s, binder).str("user_id") + "/my_reminder_time", r.data.optLong("reminder_time"));
            return todoChanged(binder, todo);
        });
        // A reference: files and pages of the binder attached to a todo.
        StubServer.register("TODO_CREATE_REFERENCE", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            Store.Obj todo = item(binder, r.itemId);
            Store.Obj reference = reference(binder, r, "TR");
            todo.list("todo_references").add(reference.id);
            todo.set("references", todo.list("todo_references"));
            StubServer.changed(binder, todo, "todo_references", reference.id, "ADD");
            return todoChanged(binder, todo);
        });
        StubServer.register("TODO_DELETE_REFERENCE", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            Store.Obj todo = item(binder, r.itemId);
            JSONArray ids = r.data.optJSONArray("todo_references");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (!todo.list("todo_references").remove(ids.optString(i))) {
                    throw new Fail(404, "no such reference");
                }
                StubServer.changed(binder, todo, "todo_references", ids.optString(i), "DELETE");
            }
            return todoChanged(binder, todo);
        });
        StubServer.register("BOARD_COPY_TODO", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            Store.Obj todo = item(binder, r.str("todo_id"));
            Store.Obj to = store.get(r.str("to_board_id"));
            if (to == null || member(to, signedIn(s).id) == null) {
                throw new Fail(403, "not a member of the destination binder");
            }
            Store.Obj copy = to.add("todos", new Store.Obj(store.newId("T")).set("name", todo.str("name"))
                    .set("note", todo.str("note")).set("due_date", todo.props.get("due_date"))
                    .set("creator", member(to, signedIn(s).id).id).set("binder_id", to.id).set("is_completed", false)
                    .set("created_time", System.currentTimeMillis()).set("sequence", store.next()));
            StubServer.changed(to, "todos", copy.id, "ADD");
            binderUpdated(to, "BOARD_UPDATED");
            return null;
        });
        // Moves src_todo to stand before before_todo, or last.
        StubServer.register("BOARD_REORDER_TODO", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            Store.Obj todo = item(binder, r.str("src_todo"));
            List<String> todos = binder.list("todos");
            todos.remove(todo.id);
            todos.add(r.str("before_todo") == null ? todos.size() : todos.indexOf(item(binder, r.str("before_todo")).id), todo.id);
            return todoChanged(binder, todo);
        });
        StubServer.register("FEED_SET_STATUS", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            item(binder, r.itemId).set("status", r.data.optLong("status"));
            StubServer.changed(binder, "feeds", r.itemId, "UPDATE");
            return null;
        });
        StubServer.register("USER_BATCH_CLEAR_USERBOARD_UNREAD_BADGE", (s, r) -> {
            JSONArray ids = r.data.optJSONArray("userboard_ids");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                Req one = new Req(json("type", r.type, "object_id", r.objectId, "data", json("userboard_id", ids.optString(i))));
                clearUnread(s, one);
            }
            return null;
        });
        // The owner hands the binder on, or sets what a member may do there.
        StubServer.register("BOARD_SET_OWNER", (s, r) -> {
            Store.Obj binder = binder(r);
            ownerOf(s, binder);
            Store.Obj member = item(binder, r.str("boarduser_id"));
            binder.set("owner", member.id);
            for (Store.Obj m : binder.items("users")) {
                Store.Obj ub = userBoard(store.get(m.str("user_id")), binder.id);
                if (ub != null) {
                    ub.set("is_owner", m == member);
                }
            }
            binderUpdated(binder, "BOARD_UPDATED");
            return null;
        });
        StubServer.register("BOARD_UPDATE_USER", (s, r) -> setMember(s, r, "access_type", r.data.optLong("access_type")));
        StubServer.register("DUPLICATE_BOARD", (s, r) -> {
            Store.Obj me = signedIn(s);
            Store.Obj ub = userBoard(me, String.valueOf(r.str("id")));
            if (ub == null) {
                throw new Fail(404, "binder not found");
            }
            Store.Obj from = store.get(ub.str("board_id"));
            Store.Obj copy = createBinder(me, r.str("name"), java.util.Collections.emptyList(), null);
            for (Store.Obj file : from.items("files")) {
                copyFile(from, file, copy, null);
            }
            return json("id", userBoard(me, copy.id).id);
        });
        // The user's categories, which sort their binders.
        StubServer.register("CREATE_CATEGORY", (s, r) -> {
            Store.Obj user = signedIn(s);
            Store.Obj category = user.add("categories", new Store.Obj(store.newId("CA")).set("name", r.str("category_name"))
                    .set("sequence", store.next()).set("boards_count", 0L));
            StubServer.changed(user, "categories", category.id, "ADD");
            return json("category_id", category.id);
        });
        StubServer.register("UPDATE_CATEGORY", (s, r) -> {
            Store.Obj user = signedIn(s);
            category(user, r.itemId).set("name", r.str("category_name"));
            StubServer.changed(user, "categories", r.itemId, "UPDATE");
            return null;
        });
        StubServer.register("DELETE_CATEGORY", (s, r) -> {
            Store.Obj user = signedIn(s);
            Store.Obj category = category(user, r.str("category_id"));
            for (Store.Obj ub : user.items("boards")) {
                if (category.id.equals(ub.str("category"))) {
                    ub.set("category", null);
                    StubServer.changed(user, "boards", ub.id, "UPDATE");
                }
            }
            user.remove("categories", category.id);
            StubServer.changed(user, "categories", category.id, "DELETE");
            return null;
        });
        StubServer.register("ASSIGN_BOARD_TO_CATEGORY", (s, r) -> {
            Store.Obj user = signedIn(s);
            Store.Obj ub = item(user, r.itemId);
            Store.Obj category = category(user, r.str("category_id"));
            ub.set("category", category.id);
            for (Store.Obj c : user.items("categories")) {
                long count = 0;
                for (Store.Obj b : user.items("boards")) {
                    count += c.id.equals(b.str("category")) ? 1 : 0;
                }
                c.set("boards_count", count);
                StubServer.changed(user, "categories", c.id, "UPDATE");
            }
            StubServer.changed(user, "boards", ub.id, "UPDATE");
            return null;
        });
        StubServer.register("USER_REORDER_CATEGORY", (s, r) -> {
            Store.Obj user = signedIn(s);
            Store.Obj category = category(user, r.str("src_category"));
            List<String> categories = user.list("categories");
            categories.remove(category.id);
            categories.add(r.str("before_category") == null ? categories.size()
                    : categories.indexOf(category(user, r.str("before_category")).id), category.id);
            StubServer.changed(user, "categories", category.id, "UPDATE");
            return null;
        });
        // The user's binders that the other user, or all the invitees, are members of too.
        StubServer.register("RETRIEVE_SHARED_BOARDS", (s, r) -> shared(signedIn(s),
                java.util.Collections.singletonList(store.get(r.str("user_id")))));
        StubServer.register("GET_SIMILAR_BOARD", (s, r) -> shared(signedIn(s), invitees(json("emails",
                r.data.optJSONArray("email"), "user_ids", r.data.optJSONArray("user_ids")))));
        // A voice or media message, and a message forwarded to another binder.
        StubServer.register("UPLOAD_COMMENT", (s, r) -> {
            Store.Obj binder = binder(r);
            String feedId = r.str("upload_id");
            if (feedId == null || binder.items.containsKey(feedId)) {
                throw new Fail(400, "a new upload id is needed");
            }
            Store.Obj feed = postComment(binder, myMember(s, binder), r.str("text"), null, feedId);
            binder.items.get(feed.str("board_comment")).set("has_media", true).set("media_path", r.str("path"))
                    .set("media_duration", r.data.optLong("duration"));
            return json("feed_id", feed.id);
        });
        StubServer.register("CREATE_INSTANT_COMMENT", (s, r) -> {
            Store.Obj to = store.get(r.str("to_board_id"));
            if (to == null || member(to, signedIn(s).id) == null) {
                throw new Fail(403, "not a member of the destination binder");
            }
            postComment(to, member(to, signedIn(s).id), r.str("text"), r.str("rich_text"));
            return null;
        });
        StubServer.register("UPLOAD_BOARD_COVER", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            binder.set("cover_path", r.str("cover_path")).set("cover_name", r.str("cover_name"));
            binderUpdated(binder, "BOARD_THUMBNAIL_UPDATED");
            return null;
        });
        // The feed, page, todo or flow of a binder that has the given sequence number.
        StubServer.register("QUERY_OBJECT_BY_SEQUENCE", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            String list = "feed".equals(r.str("type")) ? "feeds" : "todo".equals(r.str("type")) ? "todos"
                    : "flow".equals(r.str("type")) ? "flows" : null;
            long sequence = r.data.optLong("sequence");
            for (Store.Obj item : binder.items.values()) {
                boolean kind = list != null ? binder.list(list).contains(item.id)
                        : "page".equals(r.str("type")) && item.str("file") != null && item.props.containsKey("page_number");
                if (kind && (Requests.number(item, "sequence") == sequence || Requests.number(item, "feed_sequence") == sequence)) {
                    return json("item_id", item.id);
                }
            }
            throw new Fail(404, "nothing of that sequence");
        });
        // A service request: a binder of its own that the org's routing hands to an agent.
        StubServer.register("ACD_SR_CREATE_REQUEST", (s, r) -> {
            Store.Obj me = signedIn(s);
            Store.Obj binder = createBinder(me, r.str("name"), java.util.Collections.emptyList(), null);
            binder.set("description", r.str("description")).set("routing_channel", r.data.optLong("routing_channel"))
                    .set("is_acd", r.data.optBoolean("is_acd")).set("is_sr", r.data.optBoolean("is_sr"))
                    .set("acd_sr_status", 10L);
            if (r.data.optBoolean("is_sr")) {
                ServiceRequests.opened(me, userBoard(me, binder.id));
            }
            return json("id", userBoard(me, binder.id).id);
        });
        StubServer.register("ACD_SR_UPDATE_REQUEST", (s, r) -> {
            Store.Obj binder = store.get(r.str("board_id"));
            if (binder == null || member(binder, signedIn(s).id) == null) {
                throw new Fail(404, "binder not found");
            }
            for (String key : new String[]{"name", "description"}) {
                if (r.data.has(key)) {
                    binder.set(key, r.str(key));
                }
            }
            binder.set("acd_sr_status", r.data.optLong("status"));
            binderUpdated(binder, "BOARD_ROUTING_STATUS_UPDATED");
            ServiceRequests.updated(binder);
            return null;
        });
        StubServer.register("BOARD_SET_OWNER_DELEGATE",
                (s, r) -> setMember(s, r, "is_owner_delegate", r.data.optBoolean("is_owner_delegate")));
        StubServer.register("DELETE_CONTACT", (s, r) -> {
            Store.Obj me = signedIn(s);
            if (!me.list("relations").contains(r.str("contact_id"))) {
                throw new Fail(404, "no such contact");
            }
            me.remove("relations", r.str("contact_id"));
            StubServer.changed(me, "relations", r.str("contact_id"), "DELETE");
            return null;
        });
        // A binder's tags: a value under a key each; the second form keeps one tag a key.
        StubServer.register("BOARD_CREATE_TAG", (s, r) -> tags(s, r, false));
        StubServer.register("BOARD_CREATE_OR_UPDATE_TAG", (s, r) -> tags(s, r, true));
        StubServer.register("MUTE_BOARD", userBoardOf("is_mute", true));
        StubServer.register("UNMUTE_BOARD", userBoardOf("is_mute", false));
        StubServer.local("USER_QUERY_USERBOARD_BY_BOARD_ID", (s, r) -> {
            Store.Obj ub = userBoard(signedIn(s), String.valueOf(r.str("id")));
            if (ub == null) {
                throw new Fail(404, "binder not found");
            }
            return json("id", ub.id);
        });
        StubServer.local("SEARCH_BOARD", Binders::search);
        StubServer.register("FEED_SET_FAVORITE", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            return feedRef(signedIn(s), "favorites", binder, item(binder, r.itemId).id, true);
        });
        StubServer.register("FEED_REMOVE_FAVORITE", (s, r) -> feedRef(signedIn(s), "favorites", binder(r), r.itemId, false));
        StubServer.register("USER_REMOVE_MENTIONME", (s, r) -> {
            Store.Obj user = signedIn(s);
            for (Store.Obj mention : user.items("mentionmes")) {
                if (mention.id.equals(r.str("mention_board_id")) || mention.str("board_id").equals(r.str("mention_board_id"))) {
                    feedRef(user, "mentionmes", store.get(mention.str("board_id")), mention.id, false);
                }
            }
            return null;
        });
        StubServer.register("CREATE_FOLDER", Binders::createFolder);
        StubServer.register("UPDATE_FOLDER", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            Store.Obj folder = item(binder, r.str("folder_id")).set("name", r.str("name"));
            StubServer.changed(binder, folder(binder, folder.str("parent")), "folders", folder.id, "UPDATE");
            return null;
        });
        StubServer.register("DELETE_FOLDER", Binders::deleteFolder);
        StubServer.register("BOARD_COPY_FILE", (s, r) -> transfer(s, r, false));
        StubServer.register("BOARD_MOVE_FILE", (s, r) -> transfer(s, r, true));
        StubServer.register("BOARD_REORDER_FILE", (s, r) -> {
            Store.Obj binder = binder(r);
            myMember(s, binder);
            Store.Obj file = item(binder, r.str("file_id"));
            List<String> files = folder(binder, file.str("parent")).list("files");
            files.remove(file.id);
            files.add(r.str("before_file_id") == null ? 0 : files.indexOf(item(binder, r.str("before_file_id")).id) + 1, file.id);
            StubServer.changed(binder, folder(binder, file.str("parent")), "files", file.id, "UPDATE");
            return null;
        });
        StubServer.register("CANCEL_UPLOAD_FILE", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj file = item(binder, r.str("file_id"));
            if (!myMember(s, binder).id.equals(file.str("creator"))) {
                throw new Fail(403, "only its uploader can cancel an upload");
            }
            removeFile(binder, file);
            return null;
        });
        StubServer.register("BOARD_CREATE_FILE_WITH_PAGES", (s, r) -> {
            Store.Obj binder = binder(r);
            Store.Obj actor = myMember(s, binder);
            Store.Obj file = new Store.Obj(store.newId("FI")).set("name", r.str("dest_file_name"));
            JSONArray pages = r.data.optJSONArray("pages");
            for (int i = 0; pages != null && i < pages.length(); i++) {
                file.list("pages").add(item(binder, pages.optString(i)).id);
            }
            file.set("page_count", (long) file.list("pages").size()).set("creator", actor.id)
                    .set("updated_time", System.currentTimeMillis());
            return json("file_id", copyFile(binder, file, binder, r.str("dest_folder")).id);
        });
        StubServer.register("GET_PAGES_FILES_FOLDERS_PUBLIC_URL", (s, r) -> listed(share(s, r)));
        StubServer.register("EMAIL_PAGES_FILES_FOLDERS_PUBLIC_URL", (s, r) -> {
            Store.Obj share = share(s, r);
            share.set("emails", r.data.optJSONArray("emails").toString()).set("message", r.str("message"));
            return null;
        });
        StubServer.register("CREATE_CONVERSATION", Binders::createConversation);
        StubServer.local("GET_CONVERSATION", Binders::getConversation);
        StubServer.local("CONVERSATION_CHECK_USER_ISRESTRICT", (s, r) -> json("emails", new JSONArray(),
                "user_ids", new JSONArray(), "unique_ids", new JSONArray()));
        StubServer.register("CONFIRM_RELATION", Binders::confirmRelation);
        StubServer.register("BOARD_EXPEL_USER", Binders::expel);
        StubServer.register("UPDATE_COMMENT", (s, r) -> comment(s, r, false));
        StubServer.register("DELETE_COMMENT", (s, r) -> comment(s, r, true));
        StubServer.register("FAVORITE_BOARD", userBoardSetting("is_favorite", true));
        StubServer.register("UNFAVORITE_BOARD", userBoardSetting("is_favorite", false));
        StubServer.register("UPDATE_NOTIFICATION_LEVEL", userBoardSetting("push_notification_level", null));
        StubServer.register("BOARD_SEND_TYPING_INDICATION", (s, r) -> {
            StubServer.event(binder(r).id, "SUBSCRIBE_BOARD", json("name", "BOARD_USER_IS_TYPING",
                    "boarduser_id", myMember(s, binder(r)).id, "timestamp", System.currentTimeMillis()));
            return null;
        });
    }

    private static Object todoChanged(Store.Obj binder, Store.Obj todo) {
        todo.set("updated_time", System.currentTimeMillis());
        StubServer.changed(binder, "todos", todo.id, "UPDATE");
        StubServer.event(binder.id, todo.id, "SUBSCRIBE_BOARD_TODO", json("name", "TODO_UPDATED"));
        return null;
    }

    /** Sets a property of the user's own item of the request's binder. */
    private static StubServer.Action userBoardOf(String key, Object value) {
        return (s, r) -> {
            Store.Obj user = signedIn(s);
            Store.Obj ub = userBoard(user, binder(r).id);
            if (ub == null) {
                throw new Fail(404, "not a member of the binder");
            }
            ub.set(key, value);
            StubServer.changed(user, "boards", ub.id, "UPDATE");
            return null;
        };
    }

    /** The user's binders whose name, messages, files, pages or todos hold the keyword, size of them from from_index. */
    private static Object search(Session session, Req req) throws Fail {
        String keyword = String.valueOf(req.str("keyword")).toLowerCase();
        JSONArray found = new JSONArray();
        int skip = req.data.optInt("from_index"), size = req.data.optInt("size", Integer.MAX_VALUE);
        for (Store.Obj ub : signedIn(session).items("boards")) {
            Store.Obj binder = store.get(ub.str("board_id"));
            boolean match = String.valueOf(binder.str("name")).toLowerCase().contains(keyword) || !hits(binder, keyword).isEmpty();
            if (match && skip-- <= 0 && found.length() < size) {
                found.put(json("id", ub.id));
            }
        }
        return json("boards", found);
    }

    /**
     * The binder's messages, files, pages and todos whose text, name or note holds the keyword:
     * size of them from from_index, messages first.
     */
    private static Object searchContent(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        myMember(session, binder);
        String keyword = String.valueOf(req.str("keyword")).toLowerCase();
        int skip = req.data.optInt("from_index"), size = req.data.optInt("size", Integer.MAX_VALUE);
        JSONObject result = json("feeds", new JSONArray(), "files", new JSONArray(), "pages", new JSONArray(), "todos", new JSONArray());
        List<Object[]> found = hits(binder, keyword);
        for (Object[] hit : found.subList(Math.min(skip, found.size()), Math.min(found.size(), skip + Math.min(size, found.size())))) {
            result.optJSONArray((String) hit[0]).put(json("id", hit[1]));
        }
        return result;
    }

    /** The binder's messages, files, pages and todos that hold the (lower case) keyword, as {list, id}. */
    private static List<Object[]> hits(Store.Obj binder, String keyword) {
        List<Object[]> found = new java.util.ArrayList<>();
        for (Store.Obj feed : binder.items("feeds")) {
            Store.Obj comment = binder.items.get(feed.str("board_comment"));
            if (comment != null && !Boolean.TRUE.equals(comment.props.get("is_deleted"))
                    && String.valueOf(comment.str("text")).toLowerCase().contains(keyword)) {
                found.add(new Object[]{"feeds", feed.id});
            }
        }
        for (Store.Obj file : binder.items.values()) {
            if (file.id.startsWith("FI") && !Boolean.TRUE.equals(file.props.get("is_deleted"))
                    && String.valueOf(file.str("name")).toLowerCase().contains(keyword)) {
                found.add(new Object[]{"files", file.id});
            }
        }
        for (Store.Obj page : binder.items.values()) {
            if (page.id.startsWith("P") && page.str("file") != null && !Boolean.TRUE.equals(page.props.get("is_deleted"))
                    && String.valueOf(page.str("name")).toLowerCase().contains(keyword)) {
                found.add(new Object[]{"pages", page.id});
            }
        }
        for (Store.Obj todo : binder.items("todos")) {
            if ((String.valueOf(todo.str("name")) + " " + todo.str("note")).toLowerCase().contains(keyword)) {
                found.add(new Object[]{"todos", todo.id});
            }
        }
        return found;
    }

    /** Adds a binder's feed to, or takes it out of, one of the user's lists of feeds. */
    static Object feedRef(Store.Obj user, String list, Store.Obj binder, String feedId, boolean add) throws Fail {
        if (add != !user.list(list).contains(feedId)) {
            throw new Fail(add ? 409 : 404, add ? "already in the " + list : "not in the " + list);
        }
        if (add) {
            user.items.put(feedId, new Store.Obj(feedId).set("board_id", binder.id).set("created_time", System.currentTimeMillis()));
            user.list(list).add(feedId);
        } else {
            user.list(list).remove(feedId);
        }
        StubServer.changed(user, list, feedId, add ? "ADD" : "DELETE");
        StubServer.changedFor(user.id, binder, binder, list, feedId, add ? "ADD" : "DELETE");
        if ("favorites".equals(list)) {
            // Whether it is a favorite is the user's own property of the feed.
            StubServer.changedFor(user.id, binder, binder, "feeds", feedId, "UPDATE");
        }
        return null;
    }

    /** The folder that holds a binder's files and folders, or the binder itself at the top. */
    static Store.Obj folder(Store.Obj binder, String folderId) throws Fail {
        return folderId == null || folderId.isEmpty() ? binder : item(binder, folderId);
    }

    static Store.Obj addFile(Store.Obj binder, String folderId, Store.Obj file) throws Fail {
        Store.Obj folder = folder(binder, folderId);
        binder.items.put(file.id, file.set("parent", folder == binder ? null : folder.id));
        folder.list("files").add(file.id);
        return file;
    }

    static void removeFile(Store.Obj binder, Store.Obj file) throws Fail {
        Store.Obj folder = folder(binder, file.str("parent"));
        folder.list("files").remove(file.id);
        file.set("is_deleted", true);
        StubServer.changed(binder, folder, "files", file.id, "DELETE");
    }

    /** A copy of the file and its pages in the binder's folder. */
    static Store.Obj copyFile(Store.Obj from, Store.Obj file, Store.Obj to, String folderId) throws Fail {
        Store.Obj copy = new Store.Obj(store.newId("FI"));
        copy.props.putAll(file.props);
        copy.set("binder_id", to.id).set("sequence", store.next()).set("created_time", System.currentTimeMillis());
        addFile(to, folderId, copy);
        for (String pageId : file.list("pages")) {
            Store.Obj page = new Store.Obj(store.newId("P"));
            page.props.putAll(from.items.get(pageId).props);
            to.items.put(page.id, page.set("file", copy.id).set("binder_id", to.id).set("sequence", store.next()));
            copy.list("pages").add(page.id);
        }
        copy.set("first_page", copy.list("pages").isEmpty() ? null : copy.list("pages").get(0));
        StubServer.changed(to, folder(to, folderId), "files", copy.id, "ADD");
        return copy;
    }

    /** Copies (and with move, takes out) the request's files into to_board_id's folder to_folder_id. */
    private static Object transfer(Session session, Req req, boolean move) throws Fail {
        Store.Obj binder = binder(req);
        myMember(session, binder);
        Store.Obj to = store.get(req.str("to_board_id"));
        if (to == null || member(to, signedIn(session).id) == null) {
            throw new Fail(403, "not a member of the destination binder");
        }
        JSONArray ids = req.data.optJSONArray("file_ids");
        JSONArray copies = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            Store.Obj file = item(binder, ids.optString(i));
            if (move && to == binder) {
                removeFile(binder, file);
                addFile(binder, req.str("to_folder_id"), file.set("is_deleted", false));
                StubServer.changed(binder, folder(binder, req.str("to_folder_id")), "files", file.id, "ADD");
                copies.put(json("id", file.id));
                continue;
            }
            copies.put(json("id", copyFile(binder, file, to, req.str("to_folder_id")).id));
            if (move) {
                removeFile(binder, file);
            }
        }
        return json("files", copies);
    }

    private static Object createFolder(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        myMember(session, binder);
        Store.Obj parent = folder(binder, req.str("parent_folder_id"));
        for (String id : parent.list("folders")) {
            if (java.util.Objects.equals(binder.items.get(id).str("name"), req.str("name"))) {
                throw new Fail(409, "a folder of that name is there");
            }
        }
        Store.Obj folder = new Store.Obj(store.newId("FO")).set("name", req.str("name"))
                .set("parent", parent == binder ? null : parent.id).set("sequence", store.next())
                .set("created_time", System.currentTimeMillis());
        binder.items.put(folder.id, folder);
        parent.list("folders").add(folder.id);
        StubServer.changed(binder, parent, "folders", folder.id, "ADD");
        return json("folder_id", folder.id);
    }

    private static Object deleteFolder(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        myMember(session, binder);
        Store.Obj folder = item(binder, req.str("folder_id"));
        if (!req.data.optBoolean("recursively") && !(folder.list("files").isEmpty() && folder.list("folders").isEmpty())) {
            throw new Fail(400, "the folder is not empty");
        }
        Store.Obj parent = folder(binder, folder.str("parent"));
        parent.list("folders").remove(folder.id);
        folder.set("is_deleted", true);
        StubServer.changed(binder, parent, "folders", folder.id, "DELETE");
        return null;
    }

    /** A link that shows the folders, files and pages to anyone, kept as a share of the binder. */
    private static Store.Obj share(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        myMember(session, binder);
        Store.Obj share = binder.add("shares", new Store.Obj(store.newId("SH")));
        for (String key : new String[]{"folders", "files", "pages"}) {
            JSONArray ids = req.data.optJSONArray(key);
            for (int i = 0; ids != null && i < ids.length(); i++) {
                share.list(key).add(item(binder, ids.optString(i)).id);
            }
        }
        String url = session.domain + "/view/" + share.id;
        share.set("url", url).set("picture_url", url + "/picture").set("download_url", url + "/download");
        return share;
    }

    static Store.Obj binder(Req req) throws Fail {
        Store.Obj binder = store.get(req.objectId);
        if (binder == null || !binder.id.equals(binder.str("board_id"))) {
            throw new Fail(404, "binder not found");
        }
        return binder;
    }

    static Store.Obj item(Store.Obj owner, String itemId) throws Fail {
        Store.Obj item = itemId == null ? null : owner.items.get(itemId);
        if (item == null) {
            throw new Fail(404, "item not found");
        }
        return item;
    }

    /** The item, which must have the key (a page its file, an element its page); else the fault told. */
    static Store.Obj item(Store.Obj owner, String itemId, String key, String fault) throws Fail {
        Store.Obj item = item(owner, itemId);
        if (item.str(key) == null) {
            throw new Fail(404, fault);
        }
        return item;
    }

    static JSONArray ids(List<String> ids) {
        JSONArray array = new JSONArray();
        for (String id : ids) {
            array.put(id);
        }
        return array;
    }

    /** A list item as it is listed: its id and own properties. */
    static JSONObject listed(Store.Obj item) {
        JSONObject json = new JSONObject(item.props);
        Requests.put(json, "id", item.id);
        return json;
    }

    static Store.Obj member(Store.Obj binder, String userId) {
        for (Store.Obj member : binder.items("users")) {
            if (userId.equals(member.str("user_id"))) {
                return member;
            }
        }
        return null;
    }

    /** The user's binder item that stands for the binder. */
    static Store.Obj userBoard(Store.Obj user, String binderId) {
        for (Store.Obj ub : user.items("boards")) {
            if (binderId.equals(ub.str("board_id"))) {
                return ub;
            }
        }
        return null;
    }

    private static Object retrieveList(Session session, Req req) throws Fail {
        Store.Obj obj = store.get(req.objectId);
        if (obj == null) {
            throw new Fail(404, "object not found");
        }
        Store.Obj owner = req.itemId == null || req.itemId.isEmpty() ? obj : item(obj, req.itemId);
        String property = req.str("property");
        String board = null;
        if (USER_LISTS.contains(property) && obj.id.equals(obj.str("board_id"))) {
            // A binder's favorites and mentions are the user's own ones of that binder.
            board = obj.id;
            obj = owner = signedIn(session);
        }
        JSONArray items = new JSONArray();
        List<String> ids = new java.util.ArrayList<>();
        for (String id : owner.list(property)) {
            Store.Obj item = obj.items.get(id);
            boolean completed = Boolean.TRUE.equals(item.props.get("is_completed"));
            if ((req.hasFilter("is_complete") && !completed) || (req.hasFilter("is_open") && completed)
                    || (board != null && !board.equals(item.str("board_id")))) {
                continue;
            }
            ids.add(id);
            items.put(listed(item));
        }
        return ID_LISTS.contains(property) && !req.subscribe ? ids(ids) : json(property, items);
    }

    private static Object timeline(Session session, Req req) throws Fail {
        Store.Obj user = signedIn(session);
        JSONArray boards = new JSONArray();
        for (Store.Obj ub : user.items("boards")) {
            Store.Obj binder = store.get(ub.str("board_id"));
            boolean meet = Boolean.TRUE.equals(binder.props.get("is_meet"));
            if (!(meet && req.hasFilter("except_meet"))) {
                JSONObject json = listed(ub);
                Requests.put(json, "is_meet", meet);
                Requests.put(json, "last_feed_timestamp", binder.props.get("last_feed_timestamp"));
                boards.put(json);
            }
        }
        return json("boards", boards);
    }

    private static Object getBoard(Session session, Req req) throws Fail {
        Store.Obj ub = userBoard(signedIn(session), String.valueOf(req.str("id")));
        if (ub == null) {
            throw new Fail(404, "binder not found");
        }
        return json("boards", new JSONArray().put(listed(ub)));
    }

    /**
     * Feeds around the one of sequence start_feed, oldest first: prev_count before it and
     * next_count after it. Sequence 0 stands before the first feed for next_count and after the
     * last for prev_count.
     */
    private static Object feedsPage(Session session, Req req) throws Fail {
        List<Store.Obj> feeds = binder(req).items("feeds");
        long start = req.data.optLong("start_feed");
        List<Store.Obj> before = new java.util.ArrayList<>();
        List<Store.Obj> after = new java.util.ArrayList<>();
        for (Store.Obj feed : feeds) {
            long sequence = (Long) feed.props.get("feed_sequence");
            if (start == 0 || sequence < start) {
                before.add(feed);
            }
            if (start == 0 || sequence > start) {
                after.add(feed);
            }
        }
        List<Store.Obj> page = new java.util.ArrayList<>();
        if (req.data.has("prev_count")) {
            page.addAll(before.subList(Math.max(0, before.size() - req.data.optInt("prev_count")), before.size()));
        }
        if (req.data.has("next_count")) {
            for (Store.Obj feed : after.subList(0, Math.min(after.size(), req.data.optInt("next_count")))) {
                if (!page.contains(feed)) {
                    page.add(feed);
                }
            }
        }
        JSONArray result = new JSONArray();
        for (Store.Obj feed : page) {
            result.put(json("id", feed.id).toString());
        }
        return json("feeds", result);
    }

    /** Makes the user a member of the binder, and adds the binder to the user's list. */
    static Store.Obj addMember(Store.Obj binder, Store.Obj user, boolean owner) {
        Store.Obj member = binder.add("users", new Store.Obj(store.newId("BU")).set("user_id", user.id)
                .set("access_type", owner ? 300L : 200L).set("created_time", System.currentTimeMillis())
                .set("board_user_group_id", user.props.get("group_id")));
        if (owner) {
            binder.set("owner", member.id);
        }
        counted(binder);
        Store.Obj ub = user.add("boards", new Store.Obj(store.newId("UB")).set("board_id", binder.id)
                .set("real_board_id", binder.id).set("inner_board_id", binder.id).set("is_owner", owner)
                .set("access_type", member.props.get("access_type")).set("created_time", System.currentTimeMillis()));
        StubServer.changed(binder, "users", member.id, "ADD");
        StubServer.changed(user, "boards", ub.id, "ADD");
        return member;
    }

    /** Keeps the binder's member count under both names it is read by. */
    static void counted(Store.Obj binder) {
        long count = binder.list("users").size();
        binder.set("members_count", count).set("total_members", count);
    }

    /** Tells every member's list of binders that the binder changed. */
    static void binderUpdated(Store.Obj binder, String event) {
        binder.set("updated_time", System.currentTimeMillis());
        for (Store.Obj member : binder.items("users")) {
            Store.Obj user = store.get(member.str("user_id"));
            Store.Obj ub = userBoard(user, binder.id);
            if (ub != null) {
                StubServer.changed(user, "boards", ub.id, "UPDATE");
            }
        }
        StubServer.event(binder.id, "SUBSCRIBE_BOARD", json("name", event));
    }

    private static Object createBoard(Session session, Req req) throws Fail {
        Store.Obj user = signedIn(session);
        Store.Obj binder = createBinder(user, req.str("name"), java.util.Collections.emptyList(), null);
        binder.set("is_restricted", req.data.optBoolean("is_restricted"));
        return json("id", userBoard(user, binder.id).id);
    }

    private static Object updateBoard(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        Store.Obj actor = myMember(session, binder);
        if (req.data.has("description")) {
            binder.set("description", req.str("description"));
        }
        if (req.data.has("name")) {
            binder.set("name", req.str("name"));
            addFeed(binder, actor, 101).set("board_name", req.str("name"));
        }
        binderUpdated(binder, "BOARD_UPDATED");
        return null;
    }

    private static Object deleteBoard(Session session, Req req) throws Fail {
        Store.Obj user = signedIn(session);
        Store.Obj ub = userBoard(user, String.valueOf(req.str("object_id")));
        if (ub == null) {
            throw new Fail(404, "binder not found");
        }
        user.remove("boards", ub.id);
        StubServer.changed(user, "boards", ub.id, "DELETE");
        return null;
    }

    /** An address in "emails" that no one signed up with is invited: known by it until they sign up. */
    static void inviteAddresses(JSONObject data) {
        JSONArray emails = data.optJSONArray("emails");
        for (int i = 0; emails != null && i < emails.length(); i++) {
            if (store.userByEmail(emails.optString(i)) == null) {
                store.addUser(emails.optString(i), null, "", "");
            }
        }
    }

    /** The users a request names by "emails" and "user_ids". */
    static List<Store.Obj> invitees(JSONObject data) throws Fail {
        List<Store.Obj> users = new java.util.ArrayList<>();
        JSONArray emails = data.optJSONArray("emails");
        for (int i = 0; emails != null && i < emails.length(); i++) {
            Store.Obj user = store.userByEmail(emails.optString(i));
            if (user == null) {
                throw new Fail(404, "no user with email " + emails.optString(i));
            }
            users.add(user);
        }
        // A unique id is the one the user's organization gave the user (unique_id).
        JSONArray uniqueIds = data.optJSONArray("unique_ids");
        for (int i = 0; uniqueIds != null && i < uniqueIds.length(); i++) {
            int found = users.size();
            for (Store.Obj user : store.objects.values()) {
                if (user.id.equals(user.str("user_id")) && uniqueIds.optString(i).equals(user.str("unique_id"))) {
                    users.add(user);
                }
            }
            if (users.size() == found) {
                throw new Fail(404, "no user with unique id " + uniqueIds.optString(i));
            }
        }
        JSONArray userIds = data.optJSONArray("user_ids");
        for (int i = 0; userIds != null && i < userIds.length(); i++) {
            Store.Obj user = store.get(userIds.optString(i));
            if (user == null || !user.id.equals(user.str("user_id"))) {
                throw new Fail(404, "no user " + userIds.optString(i));
            }
            users.add(user);
        }
        return users;
    }

    private static Object invite(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        Store.Obj actor = myMember(session, binder);
        inviteAddresses(req.data);
        List<String> added = new java.util.ArrayList<>();
        for (Store.Obj user : invitees(req.data)) {
            if (member(binder, user.id) == null) {
                added.add(addMember(binder, user, false).id);
            }
        }
        if (!added.isEmpty()) {
            addFeed(binder, actor, 500).list("effected_users").addAll(added);
        }
        return null;
    }

    /** The user's conversation, or relation binder, whose members are exactly the given users. */
    static Store.Obj conversation(Store.Obj user, List<Store.Obj> users, String kind) {
        for (Store.Obj ub : user.items("boards")) {
            Store.Obj binder = store.get(ub.str("board_id"));
            if (Boolean.TRUE.equals(binder.props.get(kind)) && binder.list("users").size() == users.size()) {
                boolean all = true;
                for (Store.Obj other : users) {
                    all &= member(binder, other.id) != null;
                }
                if (all) {
                    return binder;
                }
            }
        }
        return null;
    }

    static Store.Obj createBinder(Store.Obj owner, String name, List<Store.Obj> others, String kind) {
        Store.Obj binder = store.create("B");
        binder.set("board_id", binder.id).set("name", name).set("last_feed_timestamp", binder.props.get("created_time"));
        if (kind != null) {
            binder.set(kind, true);
        }
        addFeed(binder, addMember(binder, owner, true), 100);
        for (Store.Obj user : others) {
            if (member(binder, user.id) == null) {
                // The owner invites the others as the binder is made (a relation's client reads it as the invitation's time).
                addMember(binder, user, false).set("invited_time", binder.props.get("created_time"));
            }
        }
        return binder;
    }

    private static Object createConversation(Session session, Req req) throws Fail {
        Store.Obj me = signedIn(session);
        inviteAddresses(req.data);
        Store.Obj binder = createBinder(me, null, invitees(req.data), "isconversation");
        return json("id", userBoard(me, binder.id).id);
    }

    private static Object getConversation(Session session, Req req) throws Fail {
        Store.Obj me = signedIn(session);
        List<Store.Obj> users = invitees(req.data);
        users.add(me);
        Store.Obj binder = conversation(me, users, "isconversation");
        JSONArray boards = new JSONArray();
        if (binder != null) {
            boards.put(listed(userBoard(me, binder.id)));
        }
        return json("boards", boards);
    }

    private static Object confirmRelation(Session session, Req req) throws Fail {
        Store.Obj me = signedIn(session);
        Store.Obj relation = item(me, req.str("relation_id"));
        Store.Obj other = store.get(relation.str("user_id"));
        // The invitation goes out: the relation is no longer pending.
        if (Requests.number(relation, "relation_status") == 0) {
            relation.set("relation_status", RELATION_CONFIRMED);
            StubServer.changed(me, "relations", relation.id, "UPDATE");
        }
        List<Store.Obj> users = new java.util.ArrayList<>(java.util.Arrays.asList(me, other));
        Store.Obj binder = conversation(me, users, "is_relation");
        if (binder == null) {
            binder = createBinder(me, null, java.util.Collections.singletonList(other), "is_relation");
        }
        return json("board_id", binder.id);
    }

    private static Object expel(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        myMember(session, binder);
        Store.Obj member = item(binder, req.str("user_id"));
        Meets.leave(binder, store.get(member.str("user_id")));
        binderUpdated(binder, "BOARD_UPDATED");
        return null;
    }

    private static Object comment(Session session, Req req, boolean delete) throws Fail {
        Store.Obj binder = binder(req);
        myMember(session, binder);
        Store.Obj comment = item(binder, req.str("comment_id"));
        if (delete) {
            comment.set("is_deleted", true);
        } else {
            comment.set("text", req.str("text")).set("rich_text", req.str("rich_text"))
                    .set("has_rich_text", req.str("rich_text") != null).set("is_modified", true);
        }
        comment.set("updated_time", System.currentTimeMillis());
        for (Store.Obj feed : binder.items("feeds")) {
            if (comment.id.equals(feed.str("board_comment"))) {
                StubServer.changed(binder, "feeds", feed.id, "UPDATE");
            }
        }
        return null;
    }

    /** Sets a property of the user's own binder item from the request. */
    private static StubServer.Action userBoardSetting(String key, Object fixed) {
        return (s, r) -> {
            Store.Obj user = signedIn(s);
            Store.Obj ub = item(user, r.itemId);
            ub.set(key, fixed != null ? fixed : r.data.opt(key));
            StubServer.changed(user, "boards", ub.id, "UPDATE");
            return null;
        };
    }

    /** Adds a feed to the binder and moves the binder up in its members' lists. */
    static Store.Obj addFeed(Store.Obj binder, Store.Obj actor, int type) {
        return addFeed(binder, actor, type, store.newId("F"));
    }

    /** The same, under the id the client got for it beforehand (GET_UPLOAD_FEED_ID). */
    static Store.Obj addFeed(Store.Obj binder, Store.Obj actor, int type, String feedId) {
        long now = System.currentTimeMillis();
        Store.Obj feed = binder.add("feeds", new Store.Obj(feedId).set("type", type)
                .set("actor", actor.id).set("board_id", binder.id).set("created_time", now)
                .set("timestamp", now).set("feed_sequence", store.next()));
        binder.set("last_feed", feed.id).set("last_feed_timestamp", now);
        for (Store.Obj member : binder.items("users")) {
            Store.Obj ub = userBoard(store.get(member.str("user_id")), binder.id);
            if (ub != null && member != actor) {
                Object unread = ub.props.get("feed_unread_count");
                ub.set("feed_unread_count", (unread == null ? 0L : (Long) unread) + 1);
            }
        }
        StubServer.changed(binder, "feeds", feed.id, "ADD");
        binderUpdated(binder, "BOARD_UPDATED");
        return feed;
    }

    private static Object tags(Session session, Req req, boolean unique) throws Fail {
        Store.Obj binder = binder(req);
        myMember(session, binder);
        JSONArray tags = req.data.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            JSONObject tag = tags.optJSONObject(i);
            if (tag == null) {
                throw new Fail(400, "a tag is a key and a value");
            }
            Store.Obj existing = null;
            for (Store.Obj t : binder.items("tags")) {
                existing = unique && tag.optString("key").equals(t.str("key")) ? t : existing;
            }
            if (existing != null) {
                existing.set("value", tag.optString("value"));
                StubServer.changed(binder, "tags", existing.id, "UPDATE");
            } else {
                Store.Obj added = binder.add("tags", new Store.Obj(store.newId("BT")).set("key", tag.optString("key"))
                        .set("value", tag.optString("value")).set("sequence", store.next()));
                StubServer.changed(binder, "tags", added.id, "ADD");
            }
        }
        return null;
    }

    private static Object shared(Store.Obj me, List<Store.Obj> others) throws Fail {
        JSONArray boards = new JSONArray();
        for (Store.Obj ub : me.items("boards")) {
            boolean all = true;
            for (Store.Obj other : others) {
                if (other == null) {
                    throw new Fail(404, "no such user");
                }
                all &= member(store.get(ub.str("board_id")), other.id) != null;
            }
            if (all) {
                boards.put(json("id", ub.id));
            }
        }
        return json("boards", boards);
    }

    private static Store.Obj ownerOf(Session session, Store.Obj binder) throws Fail {
        Store.Obj me = myMember(session, binder);
        if (!me.id.equals(binder.str("owner"))) {
            throw new Fail(403, "only the binder's owner can do that");
        }
        return me;
    }

    /** The binder's owner sets one property of a member (the request's item). */
    private static Object setMember(Session session, Req req, String key, Object value) throws Fail {
        Store.Obj binder = binder(req);
        ownerOf(session, binder);
        item(binder, req.itemId).set(key, value);
        StubServer.changed(binder, "users", req.itemId, "UPDATE");
        return null;
    }

    /** A reference to files and pages of the binder, as the request lists them (a todo's or flow's). */
    static Store.Obj reference(Store.Obj binder, Req req, String prefix) throws Fail {
        Store.Obj reference = new Store.Obj(store.newId(prefix)).set("created_time", System.currentTimeMillis());
        for (String key : new String[]{"files", "pages"}) {
            JSONArray ids = req.data.optJSONArray(key);
            for (int i = 0; ids != null && i < ids.length(); i++) {
                reference.list(key).add(item(binder, ids.optString(i)).id);
            }
            reference.set(key, reference.list(key));
        }
        binder.items.put(reference.id, reference);
        return reference;
    }

    private static Store.Obj category(Store.Obj user, String id) throws Fail {
        if (id == null || !user.list("categories").contains(id)) {
            throw new Fail(404, "no such category");
        }
        return user.items.get(id);
    }

    static Store.Obj myMember(Session session, Store.Obj binder) throws Fail {
        Store.Obj member = member(binder, signedIn(session).id);
        if (member == null) {
            throw new Fail(403, "not a member of the binder");
        }
        return member;
    }

    /** A message of the member in the binder, with the feed that tells of it. */
    static Store.Obj postComment(Store.Obj binder, Store.Obj actor, String text, String richText) {
        return postComment(binder, actor, text, richText, store.newId("F"));
    }

    static Store.Obj postComment(Store.Obj binder, Store.Obj actor, String text, String richText, String feedId) {
        long now = System.currentTimeMillis();
        Store.Obj comment = binder.add("comments", new Store.Obj(store.newId("C")).set("text", text)
                .set("rich_text", richText).set("has_rich_text", richText != null)
                .set("actor", actor.id).set("binder_id", binder.id).set("created_time", now).set("updated_time", now));
        return addFeed(binder, actor, 102, feedId).set("board_comment", comment.id);
    }

    /** The conversations of users.json (a relation's too), each with its messages, unread by the others. */
    private static void seedConversations() {
        JSONArray conversations = store.settings.optJSONArray("conversations");
        for (int i = 0; conversations != null && i < conversations.length(); i++) {
            JSONObject c = conversations.optJSONObject(i);
            List<Store.Obj> users = new java.util.ArrayList<>();
            for (int j = 0; j < c.optJSONArray("members").length(); j++) {
                users.add(store.userByEmail(c.optJSONArray("members").optString(j)));
            }
            // A relation's conversation is the one between an internal user and their client.
            Store.Obj binder = createBinder(users.get(0), null, users.subList(1, users.size()),
                    c.optBoolean("relation") ? "is_relation" : "isconversation");
            JSONArray messages = c.optJSONArray("messages");
            for (int j = 0; messages != null && j < messages.length(); j++) {
                JSONArray message = messages.optJSONArray(j);
                postComment(binder, member(binder, store.userByEmail(message.optString(0)).id), message.optString(1), null);
            }
        }
    }

    private static Object createComment(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        Store.Obj actor = myMember(session, binder);
        Store.Obj feed = postComment(binder, actor, req.str("text"), req.str("rich_text"));
        Store.Obj comment = binder.items.get(feed.str("board_comment"));
        JSONArray mentioned = req.data.optJSONArray("mentioned_user_ids");
        for (int i = 0; mentioned != null && i < mentioned.length(); i++) {
            Store.Obj user = store.get(mentioned.optString(i));
            if (user != null && member(binder, user.id) != null) {
                feedRef(user, "mentionmes", binder, feed.id, true);
            }
        }
        return json("comment_id", comment.id, "feed_id", feed.id);
    }

    private static Object createTodo(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        Store.Obj actor = myMember(session, binder);
        Store.Obj todo = binder.add("todos", new Store.Obj(store.newId("T")).set("name", req.str("name"))
                .set("note", req.str("note")).set("creator", actor.id).set("binder_id", binder.id)
                .set("is_completed", false).set("created_time", System.currentTimeMillis())
                .set("sequence", store.next()));
        StubServer.changed(binder, "todos", todo.id, "ADD");
        // The chat tells of the new todo.
        addFeed(binder, actor, 600).set("todo", todo.id);
        return json("todo_id", todo.id);
    }

    private static Object updateTodo(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        myMember(session, binder);
        Store.Obj todo = item(binder, req.itemId);
        if (req.data.has("name")) {
            todo.set("name", req.str("name"));
        }
        if (req.data.has("note")) {
            todo.set("note", req.str("note"));
        }
        if (req.data.has("is_complete")) {
            todo.set("is_completed", req.data.optBoolean("is_complete"));
        }
        if (req.data.has("due_time")) {
            todo.set("due_date", req.data.optLong("due_time"));
        }
        if (req.data.has("is_favorite")) {
            todo.set("is_marked", req.data.optBoolean("is_favorite"));
        }
        todo.set("updated_time", System.currentTimeMillis());
        StubServer.changed(binder, "todos", todo.id, "UPDATE");
        StubServer.event(binder.id, todo.id, "SUBSCRIBE_BOARD_TODO", json("name", "TODO_UPDATED"));
        return null;
    }

    /** A file with its pages (a PDF's each, else one), added to the binder with a feed that tells of it. */
    private static Object createFile(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        Store.Obj actor = myMember(session, binder);
        long now = System.currentTimeMillis();
        String content = req.str("path") != null ? req.str("path") : req.str("url");
        long pages = pdfPageCount(content);
        Store.Obj file = addFile(binder, req.str("parent_folder_id"), new Store.Obj(store.newId("FI")).set("name", req.str("name"))
                .set("type", req.str("type")).set("url", req.str("url")).set("thumbnail_path", req.str("thumbnail_path"))
                .set("has_thumbnail", req.str("thumbnail_path") != null).set("parent", req.str("parent_folder_id"))
                .set("description", req.str("description")).set("binder_id", binder.id).set("creator", actor.id)
                .set("created_time", now).set("updated_time", now).set("page_count", pages).set("total_page_count", pages)
                .set("sequence", store.next()));
        for (long n = 1; n <= pages; n++) {
            Store.Obj page = new Store.Obj(store.newId("P")).set("file", file.id).set("page_number", String.valueOf(n))
                    .set("binder_id", binder.id).set("creator", actor.id).set("original_image_path", content)
                    .set("has_original_image", content != null).set("created_time", now).set("sequence", store.next());
            binder.items.put(page.id, page);
            file.list("pages").add(page.id);
        }
        // The first page has the thumbnail and size the request gives.
        Store.Obj page = binder.items.get(file.list("pages").get(0)).set("thumbnail_path", req.str("thumbnail_path"))
                .set("has_thumbnail", req.str("thumbnail_path") != null).set("width", req.data.optLong("width"))
                .set("height", req.data.optLong("height"));
        page.set("page_type", pageType(req.str("type"), req.str("name")));
        if ("web".equals(req.str("type"))) {
            page.set("vector_path", content);
        }
        file.set("first_page", page.id);
        StubServer.changed(binder, folder(binder, file.str("parent")), "files", file.id, "ADD");
        Store.Obj feed = addFeed(binder, actor, 200);
        feed.set("file", file.id).set("file_name", file.str("name")).set("first_page", page.id)
                .set("files", new java.util.ArrayList<>(java.util.Collections.singletonList(file.id)))
                .set("files_count", 1L).set("pages_count", pages);
        feed.list("pages").addAll(file.list("pages"));
        return json("file_id", file.id, "feed_id", feed.id);
    }

    /**
     * The page type that the code reads of the kind the request names, else of the file's name: 10 a photo, 30 a
     * video, 40 an audio, 20 a note, 60 a link, 90 a location, 0 a whiteboard, 50 any other document's page.
     */
    private static long pageType(String type, String name) {
        String kind = type != null ? type : String.valueOf(java.net.URLConnection.guessContentTypeFromName(name)).replaceAll("/.*", "");
        switch (kind) {
            case "image": return 10;
            case "video": return 30;
            case "audio": return 40;
            case "web": return 20;
            case "url": return 60;
            case "geo_location": return 90;
            case "whiteboard": return 0;
            default: return 50;
        }
    }

    /** The pages of the PDF at path, counted by its "/Type /Page" objects; anything else is one page. */
    private static long pdfPageCount(String path) {
        try {
            String text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)),
                    java.nio.charset.StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF")) {
                return 1L;
            }
            return Math.max(text.split("/Type\\s*/Page(?![a-zA-Z])", -1).length - 1, 1L);
        } catch (Exception e) {
            return 1L;
        }
    }

    private static Object createTodoComment(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        Store.Obj actor = myMember(session, binder);
        Store.Obj todo = item(binder, req.itemId);
        long now = System.currentTimeMillis();
        Store.Obj comment = new Store.Obj(store.newId("C")).set("text", req.str("text")).set("actor", actor.id)
                .set("binder_id", binder.id).set("created_time", now).set("updated_time", now);
        binder.items.put(comment.id, comment);
        todo.list("todo_comments").add(comment.id);
        todo.set("comment_count", (long) todo.list("todo_comments").size());
        StubServer.changed(binder, todo, "todo_comments", comment.id, "ADD");
        // The to-do's activities tell of the comment.
        Store.Obj activity = new Store.Obj(store.newId("F")).set("type", 605).set("actor", actor.id).set("board_id", binder.id)
                .set("todo_comment", comment.id).set("activity_todo", todo.id).set("created_time", now).set("timestamp", now);
        binder.items.put(activity.id, activity);
        todo.list("todo_activities").add(activity.id);
        StubServer.changed(binder, todo, "todo_activities", activity.id, "ADD");
        StubServer.event(binder.id, todo.id, "SUBSCRIBE_BOARD_TODO", json("name", "TODO_UPDATED"));
        return json("item_id", comment.id);
    }

    private static Object deleteTodo(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        myMember(session, binder);
        Store.Obj todo = item(binder, req.str("todo_id"));
        binder.remove("todos", todo.id);
        StubServer.changed(binder, "todos", todo.id, "DELETE");
        StubServer.event(binder.id, todo.id, "SUBSCRIBE_BOARD_TODO", json("name", "TODO_DELETED"));
        return null;
    }

    private static Object clearUnread(Session session, Req req) throws Fail {
        Store.Obj user = signedIn(session);
        Store.Obj ub = item(user, req.str("userboard_id"));
        ub.set("feed_unread_count", 0L);
        StubServer.changed(user, "boards", ub.id, "UPDATE");
        // The user has read the binder up to now: its other members see it.
        Store.Obj binder = store.get(ub.str("board_id"));
        Store.Obj member = member(binder, user.id);
        long now = System.currentTimeMillis();
        member.set("read_time", now);
        StubServer.event(binder.id, "SUBSCRIBE_BOARD", json("name", "BOARD_USER_ENTER_BOARD",
                "boarduser_id", member.id, "timestamp", now));
        return null;
    }

    /** Each other member of the feed's binder, and when they read it (0: not yet). */
    private static Object readStatus(Session session, Req req) throws Fail {
        Store.Obj binder = binder(req);
        myMember(session, binder);
        Store.Obj feed = item(binder, req.itemId);
        JSONArray members = new JSONArray();
        for (Store.Obj member : binder.items("users")) {
            if (!member.id.equals(feed.str("actor"))) {
                long read = Requests.number(member, "read_time");
                members.put(json("boarduser_id", member.id, "is_exact_time", true,
                        "timestamp", String.valueOf(read >= Requests.number(feed, "created_time") ? read : 0)));
            }
        }
        return json("members", members);
    }

    private static Object createRelation(Session session, Req req) throws Fail {
        Store.Obj me = signedIn(session);
        Store.Obj other = store.userByEmail(req.str("email"));
        for (Store.Obj user : store.objects.values()) {
            if (other == null && req.str("phone_number") != null && user.id.equals(user.str("user_id"))
                    && req.str("phone_number").equals(user.str("phone_number"))) {
                other = user;
            }
        }
        if (other == null) {
            if (req.str("email") == null && req.str("phone_number") == null) {
                throw new Fail(400, "an email or a phone number is needed");
            }
            // Someone not signed up yet: known by the details given, until they sign up.
            other = store.addUser(req.str("email"), null, req.data.optString("first_name"),
                    req.data.optString("last_name")).set("phone_number", req.str("phone_number"));
        }
        return json("relation_id", relate(me, other).id);
    }

    /** A relation's status once its invitation went out (0: pending). */
    static final int RELATION_CONFIRMED = 100;

    /** The user's relation with the other user, made if there is none. */
    static Store.Obj relate(Store.Obj me, Store.Obj other) {
        for (Store.Obj relation : me.items("relations")) {
            if (other.id.equals(relation.str("user_id"))) {
                return relation;
            }
        }
        Store.Obj relation = me.add("relations", new Store.Obj(store.newId("R")).set("user_id", other.id)
                .set("created_time", System.currentTimeMillis()));
        StubServer.changed(me, "relations", relation.id, "ADD");
        return relation;
    }

    /** A relation with the user whose QR token was scanned, on both sides. */
    private static Object relateByQrToken(Session session, Req req) throws Fail {
        Store.Obj me = signedIn(session);
        Store.Obj other = store.get(store.qrTokens.get(String.valueOf(req.str("qr_token"))));
        if (other == null || other == me) {
            throw new Fail(404, "no such QR token");
        }
        relate(other, me);
        return json("relation_id", relate(me, other).id);
    }
}
