/*
 * Covers a relation that has no conversation yet. Alice creates a relation to Erin through the
 * relation interactor, then opens the chat activity for that relation. Its start card is clicked,
 * which creates the conversation. The test then checks that a `ChatFragment` holding a two-member
 * relation binder replaced the card.
 */
package com.belrazo.mepsdk.domain;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserRelationInteractorImpl;
import com.belrazo.binder.ui.chat.ChatFragment;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;
import com.belrazo.mepsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A relation with no conversation yet, opened from the dashboard: its start card creates the
 * conversation and the chat takes the card's place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class StartConversationCardTest {
    @Before
    public void setUp() {
        // Links alice before each test, because relations are created for the signed-in user.
        SignIn.link("alice@example.com", "alice-pass-1");
    }

    @After
    public void tearDown() {
        // Unlinks after each test so alice's session does not carry over.
        SignIn.unlink();
    }

    @Test
    public void startsTheConversationAndOpensIt() {
        UserRelationInteractorImpl relations = new UserRelationInteractorImpl();
        // The interactor is given the binder SDK before use. The second argument is left null
        // here.
        relations.init(SdkFactory.getBinderSdk(), null);
        Result<UserRelation> relation = new Result<>();
        relations.createRelation("Erin", "Eads", "erin@example.com", null, null, relation);
        idle();
        // The error doubles as the failure message. A null error means `value` holds the new
        // relation.
        assertNull(relation.error, relation.error);

        OpenChat.ChatActivity activity = Robolectric.buildActivity(OpenChat.ChatActivity.class,
                OpenChat.ChatActivity.getStartIntent(RuntimeEnvironment.getApplication(), relation.value))
                .setup().get();
        idle();
        // The start button creates the conversation. Idling lets the result arrive and the chat
        // fragment be added.
        activity.findViewById(R.id.btn_start_conversation).performClick();
        idle();

        ChatFragment chat = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG);
        assertNotNull(chat);
        // The chat fragment's arguments carry the binder wrapped with Parceler under
        // "UserBinderVO". It is unwrapped here to inspect it.
        UserBinderVO binder = Parcels.unwrap(chat.getArguments().getParcelable("UserBinderVO"));
        assertTrue(binder.toUserBinder().isRelation());
        // Two members are alice and Erin, which shows the binder really is the relation's
        // one-to-one conversation.
        assertEquals(2, binder.toUserBinder().getMemberCount());
    }
}
