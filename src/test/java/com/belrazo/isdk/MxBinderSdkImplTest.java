/*
 * Exercises the binder SDK directly, below the interactors, using raw JSON requests. setUp takes
 * the SDK from SdkFactory, points its cache at the app's cache directory, initializes it and runs
 * the main looper so its startup work completes. The login helper sends a LOGIN request and idles
 * the looper so the callback runs before the response is returned. The tests check the user state
 * and user id that a successful or refused login leaves behind.
 */
package com.belrazo.isdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MxBinderSdkImplTest {
    private MxBinderSdk sdk;

    @Before
    public void setUp() {
        // The SDK is initialized with a cache path before any request is sent, and idling the main
        // looper lets its startup finish so the connection state can be read.
        sdk = SdkFactory.getBinderSdk();
        BinderSdkConfig config = new BinderSdkConfig();
        config.cachePath = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        sdk.init(RuntimeEnvironment.getApplication(), config);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Released after each test, so each test logs in on a freshly initialized SDK.
        sdk.cleanup();
    }

    private JsonResponse login(String email, String password) {
        JsonRequest request = new JsonRequest("LOGIN");
        // A random request id makes each request distinct; the callback also receives this id.
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("type", "local_user");
        request.addDataItem("email", email);
        request.addDataItem("password", password);
        // A one-slot array lets the callback lambda store the response, since a lambda cannot
        // assign a local variable.
        final JsonResponse[] result = new JsonResponse[1];
        sdk.sendRequest(request, (response, requestId) -> result[0] = response);
        // The response arrives on the main looper, so idling it runs the callback before the
        // result is returned; if no response arrives, the helper returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void loginWithKnownPasswordSignsInAndReadsTheUsersName() {
        // The SDK must already report CONNECTED after init alone, before any login.
        assertEquals(MxBinderSdk.ConnectionState.CONNECTED, sdk.getConnectionState());

        JsonResponse response = login("alice@example.com", "alice-pass-1");

        assertEquals(JsonResponse.ResponseCodeType.SUCCESS, response.getCodeType());
        assertEquals(MxBinderSdk.UserState.ONLINE, sdk.getUserState());
        UserObject user = new UserObject();
        // A UserObject given only the signed-in user's id reads that user's name and email.
        user.setObjectId(sdk.getUserId());
        assertEquals("Alice Archer", user.getName());
        assertEquals("alice@example.com", user.getEmail());
    }

    @Test
    public void loginWithWrongPasswordFailsWithTheServersError() {
        JsonResponse response = login("alice@example.com", "wrong");

        assertEquals(JsonResponse.ResponseCodeType.ERROR, response.getCodeType());
        // A refused login carries the server's code 401 and a description, and leaves no user id
        // and a user state of NONE.
        assertEquals(401, response.getErrorCode());
        assertNotNull(response.getErrorDescription());
        assertNull(sdk.getUserId());
        assertEquals(MxBinderSdk.UserState.NONE, sdk.getUserState());
    }
}
