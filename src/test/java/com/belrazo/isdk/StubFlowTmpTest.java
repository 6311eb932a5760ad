package com.belrazo.isdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StubFlowTmpTest {
    MxBinderSdk sdk;

    JsonResponse send(JsonRequest r) {
        r.setRequestId(UUID.randomUUID().toString());
        final JsonResponse[] res = new JsonResponse[1];
        sdk.sendRequest(r, (response, id) -> res[0] = response);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(r + " -> " + res[0]);
        return res[0];
    }

    @Test
    public void flow() {
        sdk = SdkFactory.getBinderSdk();
        BinderSdkConfig config = new BinderSdkConfig();
        config.cachePath = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        sdk.init(RuntimeEnvironment.getApplication(), config);
        shadowOf(Looper.getMainLooper()).idle();
        JsonRequest req = new JsonRequest("LOGIN");
        req.addDataItem("type", "local_user");
        req.addDataItem("email", "alice@example.com");
        req.addDataItem("password", "alice-pass-1");
        assertTrue(send(req).isRequestSuccess());
        String me = sdk.getUserId();

        final List<String> pushes = new ArrayList<>();
        String subId = UUID.randomUUID().toString();
        sdk.registerSubscribeListener(subId, new MxBinderSdk.OnSubscribeListener() {
            public void onExecute(JsonResponse r, String id) { pushes.add("exec " + r); }
            public void onResponse(JsonResponse r, String id) { pushes.add("push " + r); }
        });
        req = new JsonRequest("RETRIEVE_TIMELINE_V1");
        req.setRequestId(subId);
        req.setObjectId(me);
        req.setSubscribe(true);
        sdk.sendLongRequest(req);

        req = new JsonRequest("CREATE_BOARD");
        req.addDataItem("name", "Project X");
        JsonResponse r = send(req);
        String ub = r.getDatas().stringValueWithKey("id");
        System.out.println(pushes);
        String binder = sdk.getPropertyStringValue(me, ub, "board_id");
        assertEquals("Project X", sdk.getPropertyStringValue(me, ub, "name"));
        assertTrue(sdk.getPropertyBoolValue(me, ub, "is_owner"));

        req = new JsonRequest("BOARD_INVITE");
        req.setObjectId(binder);
        req.addDataItem("emails", Arrays.asList("bob@example.com"));
        assertTrue(send(req).isRequestSuccess());
        req = new JsonRequest("RETRIEVE_LIST");
        req.setObjectId(binder);
        req.addDataItem("property", "users");
        r = send(req);
        assertEquals(2, r.getDatas().datasWithKey("users").size());
        String bobMember = r.getDatas().datasWithKey("users").get(1).stringValueWithKey("id");
        assertEquals("Bob Baker", sdk.getPropertyStringValue(binder, bobMember, "name"));

        req = new JsonRequest("CREATE_COMMENT");
        req.setObjectId(binder);
        req.addDataItem("text", "hello");
        r = send(req);
        req = new JsonRequest("RETRIEVE_BOARD_FEEDS_V1");
        req.setObjectId(binder);
        r = send(req);
        String feed = r.stringArrayValueWithKey("data")[0];
        assertEquals(102, sdk.getPropertyIntValue(binder, feed, "type"));
        String comment = sdk.getPropertyStringValue(binder, feed, "board_comment");
        assertEquals("hello", sdk.getPropertyStringValue(binder, comment, "text"));
        String actor = sdk.getPropertyStringValue(binder, comment, "actor");
        assertEquals("Alice Archer", sdk.getPropertyStringValue(binder, actor, "name"));

        req = new JsonRequest("CREATE_TODO");
        req.setObjectId(binder);
        req.addDataItem("name", "do it");
        req.setRequestId(UUID.randomUUID().toString());
        JsonResponse pending = sdk.sendRequest(req, null);
        assertTrue(pending.isRequestPending());
        String todo = pending.getDatas().stringValueWithKey("todo_id");
        shadowOf(Looper.getMainLooper()).idle();
        req = new JsonRequest("UPDATE_TODO");
        req.setObjectId(binder);
        req.setItemId(todo);
        req.addDataItem("is_complete", true);
        send(req);
        req = new JsonRequest("RETRIEVE_LIST");
        req.setObjectId(binder);
        req.addDataItem("property", "todos");
        req.addFilter("is_complete");
        assertEquals(1, send(req).stringArrayValueWithKey("data").length);
        req = new JsonRequest("UNKNOWN_THING");
        assertEquals(JsonResponse.ResponseCodeType.ERROR, send(req).getCodeType());
        System.out.println(pushes);
        req = new JsonRequest("SCHEDULE_MEET");
        req.setObjectId(me);
        req.addDataItem("topic", "Standup");
        req.addDataItem("scheduled_start_time", 5000L);
        req.addDataItem("scheduled_end_time", 6000L);
        String meetUb = send(req).getDatas().stringValueWithKey("id");
        assertEquals("Standup", sdk.getPropertyStringValue(me, meetUb, "meet_topic"));
        assertTrue(sdk.getPropertyBoolValue(me, meetUb, "is_meet"));
        req = new JsonRequest("USER_LOAD_DURATION_MEETINGS");
        req.setObjectId(me);
        req.addDataItem("from_timestamp", 0L);
        req.addDataItem("to_timestamp", 10000L);
        assertEquals(1, send(req).getDatas().datasWithKey("meets").size());
        req = new JsonRequest("RETRIEVE_TIMELINE_V1");
        req.setObjectId(me);
        req.addFilter("except_meet");
        assertEquals(1, send(req).getDatas().datasWithKey("boards").size());
        req = new JsonRequest("DELETE_MEET");
        req.setObjectId(sdk.getPropertyStringValue(me, meetUb, "board_id"));
        assertTrue(send(req).isRequestSuccess());
        req = new JsonRequest("START_MEET");
        req.setObjectId(me);
        req.addDataItem("topic", "Now");
        JsonResponse started = send(req);
        String meetBinder = started.getDatas().stringValueWithKey("board_id");
        final List<String> rosters = new ArrayList<>();
        String msub = UUID.randomUUID().toString();
        sdk.registerSubscribeListener(msub, new MxBinderSdk.OnSubscribeListener() {
            public void onExecute(JsonResponse r, String id) { rosters.add("exec " + r); }
            public void onResponse(JsonResponse r, String id) { rosters.add("push " + r); }
        });
        req = new JsonRequest("SUBSCRIBE_MEET");
        req.setRequestId(msub);
        req.setObjectId(meetBinder);
        req.setSubscribe(true);
        sdk.sendLongRequest(req);
        req = new JsonRequest("END_MEET");
        req.setObjectId(meetBinder);
        assertTrue(send(req).isRequestSuccess());
        System.out.println(rosters);
        req = new JsonRequest("CREATE_TEAM");
        req.addDataItem("name", "Team A");
        String team = send(req).getDatas().stringValueWithKey("team_id");
        assertEquals("Team A", sdk.getPropertyStringValue(me, team, "name"));
        assertEquals(team, sdk.getPropertyStringValue(me, team, "id"));
        req = new JsonRequest("GROUP_ADD_MEMBER");
        req.setObjectId(team);
        req.addDataItem("emails", Arrays.asList("carol@example.com"));
        assertTrue(send(req).isRequestSuccess());
        assertEquals(2, sdk.getPropertyLongValue(me, team, "members_count"));
        sdk.cleanup();
    }
}
