/*
 * Checks that a binder created through UserBindersInteractorImpl shows up, by name, in the list
 * the same interactor retrieves for the signed-in user. setUp gives each test a started SDK and a
 * session, and tearDown calls cleanup on that SDK.
 */
package com.belrazo.binder.model.interactor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserBindersInteractorImplTest {
    private MxBinderSdk sdk;

    @Before
    public void setUp() {
        sdk = Session.start();
        Session.signIn("alice@example.com", "alice-pass-1");
    }

    @After
    public void tearDown() {
        // Pairs with Session.start in setUp.
        sdk.cleanup();
    }

    @Test
    public void listsTheSignedInUsersBinders() {
        UserBindersInteractor interactor = new UserBindersInteractorImpl();
        Session.Result<UserBinder> created = new Session.Result<>();
        interactor.createBinder("Quarterly plan", created);
        Session.idle();
        assertNull(created.error, created.error);
        assertNotNull(created.value);

        Session.Result<Collection<UserBinder>> listed = new Session.Result<>();
        // The list is requested only after the create callback has run, so the new binder must
        // already be among the user's binders.
        interactor.retrieveBinders(false, listed);
        Session.idle();

        assertNull(listed.error, listed.error);
        List<String> names = new ArrayList<>();
        for (UserBinder binder : listed.value) {
            names.add(binder.getName());
        }
        // The collected names serve as the message, so a failure shows which binders did come
        // back.
        assertTrue(names.toString(), names.contains("Quarterly plan"));
    }
}
