/*
 * Signs in through LoginInteractorImpl against a fresh SDK session; setUp deliberately does not
 * sign in. The tests check what the SDK reports after a correct and after a wrong password.
 */
package com.belrazo.binder.model.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginInteractorImplTest {
    private MxBinderSdk sdk;

    @Before
    public void setUp() {
        sdk = Session.start();
    }

    @After
    public void tearDown() {
        sdk.cleanup();
    }

    @Test
    public void signsInWithEmailAndPassword() {
        Session.Result<Void> result = new Session.Result<>();
        new LoginInteractorImpl().loginWithEmail("alice@example.com", "alice-pass-1", result);
        Session.idle();

        assertTrue(result.completed);
        assertNotNull(sdk.getUserId());
        // A good sign-in leaves the SDK with a user id and the ONLINE state.
        assertEquals(MxBinderSdk.UserState.ONLINE, sdk.getUserState());
    }

    @Test
    public void wrongPasswordGivesTheServersError() {
        Session.Result<Void> result = new Session.Result<>();
        new LoginInteractorImpl().loginWithEmail("alice@example.com", "wrong", result);
        Session.idle();

        assertFalse(result.completed);
        // A wrong password must yield code 401 with a message, no completion and no user id on the
        // SDK.
        assertEquals(Integer.valueOf(401), result.errorCode);
        assertNotNull(result.error);
        assertNull(sdk.getUserId());
    }
}
