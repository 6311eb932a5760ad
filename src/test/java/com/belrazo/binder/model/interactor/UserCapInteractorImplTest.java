/*
 * Fetches the signed-in user's caps through the singleton UserCapInteractorImpl and reads one
 * limit back from that same instance.
 */
package com.belrazo.binder.model.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCapInteractorImplTest {
    private MxBinderSdk sdk;

    @Before
    public void setUp() {
        sdk = Session.start();
        Session.signIn("bob@example.com", "bob-pass-1");
    }

    @After
    public void tearDown() {
        sdk.cleanup();
    }

    @Test
    public void fetchesWhatThePlanAllows() {
        Session.Result<Void> fetched = new Session.Result<>();
        // Fetching and reading go through getInstance, so the value read below comes from the
        // state this call stored.
        UserCapInteractorImpl.getInstance().fetchUserCap(fetched);
        Session.idle();
        assertNull(fetched.error, fetched.error);
        // Expects 100, which differs from the 9999 passed in, so a result equal to that argument
        // fails the check.
        assertEquals(100L, UserCapInteractorImpl.getInstance().getValue(1, "session_users_max", 9999));
    }
}
