/*
 * Covers the calls a host app makes on MEPClient: linking with an access token, and opening a
 * user's relation conversation with a client by email. Tests either start signed out or link with
 * a password through SignIn, and every test unlinks afterwards. Opening a conversation only
 * records the chat activity's intent, so the tests build that screen from the intent and inspect
 * its text. The last two tests also check that the callback answers exactly once, and what the
 * client side of the same conversation shows.
 */
package com.belrazo.mepsdk;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.common.framework.R;
import com.belrazo.mepsdk.domain.OpenChat;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * What a host app calls on MEPClient: signing in with the access token its back end got for a
 * user, and opening that user's conversation with a client of theirs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class MEPClientTest {

    @After
    public void tearDown() {
        // Unlinks after every test so the next test starts without a linked account.
        SignIn.unlink();
    }

    @Test
    public void theUsersAccessTokenSignsThemInAndAWrongOneIsRefused() {
        // Starting signed out makes the refusal of an unknown token observable as "not linked",
        // rather than as a leftover link from earlier.
        SignIn.startSignedOut();
        Result<Void> wrong = new Result<>();
        MEPClient.linkWithAccessToken("at-unknown", wrong);
        // await waits for this Result's answer instead of idling the looper.
        wrong.await();
        // An unknown token must set an error code and leave the client unlinked.
        assertNotNull(wrong.errorCode);
        assertFalse(MEPClient.isLinked());

        Result<Void> linked = new Result<>();
        MEPClient.linkWithAccessToken("at-hugo-7f3c9a1e", linked);
        linked.await();
        assertNull(linked.error, linked.error);
        // A known token links the account whose email the profile now reports.
        assertEquals("hugo@example.com", MyProfileInteractorImpl.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void anInternalUserOpensTheConversationWithTheirClient() {
        SignIn.link("hugo@example.com", "hugo-pass-1");
        Result<Void> opened = new Result<>();
        // The conversation is looked up by the client's email; idle() lets the lookup and the
        // activity start finish.
        MEPClient.openRelationChatWithEmail("ken@example.com", opened);
        idle();
        // Passing the error as the message shows why the opening failed.
        assertTrue(opened.error, opened.completed);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenChat.ChatActivity.class.getName(), chat.getComponent().getClassName());
        ActivityController<OpenChat.ChatActivity> screen = Robolectric.buildActivity(OpenChat.ChatActivity.class, chat).setup();
        idle();
        // The expected banner is the Last_invitation_sent string filled with today's date as
        // DateFormatUtil formats it with both flags false.
        String sent = screen.get().getString(R.string.Last_invitation_sent, DateFormatUtil.formatDate(System.currentTimeMillis(), false, false));
        assertNotNull(sent + " is not shown", SignIn.onScreen(screen.get(), sent));
        // Takes the screen through the rest of its lifecycle so it releases what it registered.
        screen.pause().stop().destroy();
    }

    /** The host hears once whether the conversation opened. */
    @Test
    public void openingTheConversationWithTheirClientAnswersOnce() {
        SignIn.link("hugo@example.com", "hugo-pass-1");
        // Counts every answer, whether success or error; each override calls super so completed
        // and error are still set.
        final int[] answers = new int[1];
        Result<Void> opened = new Result<Void>() {
            @Override
            public void onCompleted(Void result) {
                answers[0]++;
                super.onCompleted(result);
            }

            @Override
            public void onError(int errorCode, String message) {
                answers[0]++;
                super.onError(errorCode, message);
            }
        };
        MEPClient.openRelationChatWithEmail("ken@example.com", opened);
        idle();
        assertTrue(opened.error, opened.completed);
        // Exactly one answer: success must not also be followed by an error, or be delivered
        // twice.
        assertEquals(1, answers[0]);
    }

    /** The client opens the same conversation: the banner that waits for him to join is his inviter's, not his. */
    @Test
    public void theClientOpensTheConversationWithoutTheBannerThatWaitsForHim() {
        SignIn.link("ken@example.com", "ken-pass-1");
        // The Result is not checked here; the test only needs the activity this call starts.
        MEPClient.openRelationChatWithEmail("hugo@example.com", new Result<Void>());
        idle();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<OpenChat.ChatActivity> screen = Robolectric.buildActivity(OpenChat.ChatActivity.class, chat).setup();
        idle();
        // The client sees the conversation's message, but not the banner that waits for the client
        // to join.
        assertNotNull(SignIn.onScreen(screen.get(), "Hello Hugo, is my order on its way?"));
        assertNull(SignIn.onScreen(screen.get(), screen.get().getString(R.string.Waiting_for_Client_to_Join)));
        screen.pause().stop().destroy();
    }
}
