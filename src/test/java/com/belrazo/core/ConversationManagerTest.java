/*
 * Checks that the conversation manager finds the private conversation with a given user and never
 * returns a group conversation that also includes that user. setUp starts an SDK session, logs in
 * through the login interactor and only then initializes the MEPCoreManager singleton. tearDown
 * releases them in reverse order. The helper starts conversations through the user binders
 * interactor and waits for each one with idle().
 */
package com.belrazo.core;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.LoginInteractorImpl;
import com.belrazo.binder.model.interactor.Session;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConversationManagerTest {
    /**
     * Session handle from Session.start(), released last in tearDown.
     */
    private MxBinderSdk sdk;

    @Before
    public void setUp() {
        sdk = Session.start();
        Result<Void> login = new Result<>();
        // Logs in through the interactor rather than Session.signIn; idle() lets the answer arrive
        // before completed is checked.
        new LoginInteractorImpl().loginWithEmail("alice@example.com", "alice-pass-1", login);
        idle();
        assertTrue(login.completed);
        // The core manager is initialized only after login has completed, and idle() lets its
        // initialization finish before any test runs.
        MEPCoreManager.getInstance().init(RuntimeEnvironment.getApplication());
        idle();
    }

    @After
    public void tearDown() {
        // Manager cleanup runs before the SDK is released, the reverse of the order in setUp.
        MEPCoreManager.getInstance().cleanup();
        sdk.cleanup();
    }

    /**
     * Starts a conversation with the given invitees' emails and returns its binder; a non-null
     * errorCode fails the test at once.
     */
    private UserBinder startConversation(String... emails) {
        InviteesVO invitees = new InviteesVO();
        invitees.setEmails(Arrays.asList(emails));
        Result<UserBinder> started = new Result<>();
        new UserBindersInteractorImpl().startConversation(invitees, started);
        idle();
        assertNull(started.errorCode);
        return started.value;
    }

    @Test
    public void findsThePrivateConversationWithAUserButNotAGroupOne() {
        // The group conversation is started first, so it exists alongside the direct one when the
        // lookup runs.
        UserBinder group = startConversation("bob@example.com", "carol@example.com");
        UserBinder direct = startConversation("bob@example.com");
        // The other member's user id is found by scanning the direct conversation's members and
        // skipping the signed-in user; with two members exactly one remains.
        String bobId = null;
        BinderObject binder = new BinderObject();
        binder.setObjectId(direct.getBinderId());
        for (BinderMember member : binder.getMembers()) {
            if (!member.isMyself()) {
                bobId = member.getUserId();
            }
        }
        assertNotNull(bobId);

        // The lookup is by user id, not email, which is why the id is read from the direct
        // conversation first.
        UserBinder found = MEPCoreManager.getInstance().getConversationManager().findPrivateConversation(bobId);
        assertNotNull(found);
        // An earlier test may have started another conversation of the two: any private one will do.
        assertNotEquals(group.getBinderId(), found.getBinderId());
        BinderObject foundBinder = new BinderObject();
        foundBinder.setObjectId(found.getBinderId());
        // Exactly two members confirms the conversation found is a one-to-one one.
        assertEquals(2, foundBinder.getMembers().size());
    }
}
