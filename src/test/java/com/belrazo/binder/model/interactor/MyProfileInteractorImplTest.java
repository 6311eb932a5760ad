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
public class MyProfileInteractorImplTest {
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
    public void readsAndUpdatesTheUsersName() {
        MyProfileInteractor profile = MyProfileInteractorImpl.getInstance();
        assertEquals("Bob Baker", profile.getCurrentUser().getName());

        Session.Result<Void> updated = new Session.Result<>();
        profile.updateUserInfo("Robert", "Baker", null, updated);
        Session.idle();

        assertNull(updated.error, updated.error);
        assertEquals("Robert", profile.getCurrentUser().getFirstName());
        assertEquals("Robert Baker", profile.getCurrentUser().getName());
    }
}
