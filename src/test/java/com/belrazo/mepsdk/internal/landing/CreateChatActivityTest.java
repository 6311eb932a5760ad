/*
 * Signs a user in and builds the new-conversation activity before every test, then picks contacts
 * by their displayed names and follows the conversation each path starts. openedChat takes the
 * next intent the app started, builds the chat screen from it and reads back the conversation
 * handed to its chat fragment. The assertions therefore check what the chat screen receives.
 * Started intents are consumed one at a time in order, so a test must take the chat's intent
 * before reading any later one.
 */
package com.belrazo.mepsdk.internal.landing;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.chat.ChatFragment;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.conversation.CreateProjectFragment;
import com.belrazo.mepsdk.domain.OpenChat;
import com.belrazo.mepsdk.domain.OpenChatSetting;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The new-conversation screen of the main window: a contact picked there starts a conversation of
 * the two, and the group steps start a named conversation of the contacts picked; each opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class, qualifiers = "w480dp-h800dp")
public class CreateChatActivityTest {
    private CreateChatActivity activity;

    @Before
    public void setUp() {
        SignIn.link("dave@example.com", "dave-pass-1");
        // Built here at the class-wide 480 by 800 dp size. Tests that need another user or a fresh
        // screen build a new activity and replace this field.
        activity = Robolectric.buildActivity(CreateChatActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void aPickedContactStartsAConversationOfTheTwo() {
        SignIn.tap(activity, "Bob Baker");
        idle();

        UserBinder chat = openedChat();
        // Two members: the signed-in user and the single picked contact.
        assertEquals(2, chat.getMemberCount());
        // Starting the conversation also finishes the picking screen.
        assertTrue(activity.isFinishing());
    }

    /** On the default screen, a pending client's banner reads as words and leaves the conversation shown below it. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aConversationWithAPendingClientShowsItsBannerAndItsMessages() {
        pickKenOnTheDefaultScreen();
        // The contact's tap started the chat screen, so building it from the next started intent
        // gives the conversation just made.
        OpenChat.ChatActivity chat = Robolectric.buildActivity(OpenChat.ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        ((EditText) chat.findViewById(R.id.et_input)).setText("Ken, your spares ship on Monday");
        chat.findViewById(R.id.btn_send).performClick();
        idle();

        // A line count of one means the banner text fits its width at this screen size instead of
        // wrapping.
        TextView status = (TextView) SignIn.onScreen(chat, "Waiting for Client to Join");
        assertEquals(1, status.getLineCount());
        assertNotNull(SignIn.onScreen(chat, "Ken, your spares ship on Monday"));
    }

    /** On the default screen, the settings of a conversation with a pending client read its banner as words. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theSettingsOfAConversationWithAPendingClientShowItsBanner() {
        pickKenOnTheDefaultScreen();
        // openedChat must run first: it consumes the chat intent the tap started. That leaves the
        // settings intent started by execute as the next one read below.
        new OpenChatSetting(activity, null).execute(openedChat());
        OpenChatSetting.ChatSettingActivity settings = Robolectric.buildActivity(OpenChatSetting.ChatSettingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();

        assertEquals(1, ((TextView) SignIn.onScreen(settings, "Waiting for Client to Join")).getLineCount());
    }

    @Test
    public void theGroupStepsStartANamedConversationOfThePickedContacts() {
        // The create-project entry switches the screen to picking several contacts. The next and
        // start actions then name the group and create it.
        activity.findViewById(R.id.tv_create_project).performClick();
        idle();
        SignIn.tap(activity, "Erin Eads");
        SignIn.tap(activity, "Grace Green");
        idle();
        // The next and start items are shown as action views, so the test clicks those views
        // rather than dispatching a menu selection.
        menuAction(R.id.menu_item_next).performClick();
        idle();
        // The naming step is a fragment found by its tag, and its topic field becomes the
        // conversation's name.
        Fragment name = activity.getSupportFragmentManager().findFragmentByTag(CreateProjectFragment.TAG);
        ((EditText) name.getView().findViewById(R.id.et_topic)).setText("Plant visit");
        menuAction(R.id.menu_item_start).performClick();
        idle();

        UserBinder chat = openedChat();
        assertEquals("Plant visit", chat.getName());
        // Three members: the signed-in user and the two picks.
        assertEquals(3, chat.getMemberCount());
    }

    /** A user outside the org picks her relations, one of them outside the org too. */
    @Test
    public void aUserOutsideTheOrgStartsAGroupConversationOfHerRelations() {
        // Linking again switches the signed-in user without an unlink in between. The activity is
        // rebuilt because the one from setUp was built while the first user was signed in.
        SignIn.link("alice@example.com", "alice-pass-1");
        activity = Robolectric.buildActivity(CreateChatActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.tv_create_project).performClick();
        idle();
        SignIn.tap(activity, "Dave Dunn");
        SignIn.tap(activity, "Bob Baker");
        idle();
        menuAction(R.id.menu_item_next).performClick();
        idle();
        Fragment name = activity.getSupportFragmentManager().findFragmentByTag(CreateProjectFragment.TAG);
        ((EditText) name.getView().findViewById(R.id.et_topic)).setText("Site visit");
        menuAction(R.id.menu_item_start).performClick();
        idle();

        UserBinder chat = openedChat();
        assertEquals("Site visit", chat.getName());
        assertEquals(3, chat.getMemberCount());
    }

    /** On the default screen, scrolls the contacts down to Ken Kirby, the pending client, and picks him. */
    private void pickKenOnTheDefaultScreen() {
        // A fresh activity replaces the one from setUp, and idle lets its contacts load before the
        // list is scrolled.
        activity = Robolectric.buildActivity(CreateChatActivity.class).setup().get();
        idle();
        ((RecyclerView) activity.findViewById(R.id.contact_recycleview)).scrollBy(0, 1000);
        // The list was first scrolled 1000 pixels down, because a RecyclerView holds views only
        // for rows in or near its visible area.
        SignIn.tap(activity, "Ken Kirby");
    }

    private View menuAction(int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Returns the item's action view; the item is expected to have one.
        return toolbar.getMenu().findItem(itemId).getActionView();
    }

    /** The chat that the screen opened, as the chat screen gets it. */
    private static UserBinder openedChat() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no chat opened", next);
        OpenChat.ChatActivity chat = Robolectric.buildActivity(OpenChat.ChatActivity.class, next).setup().get();
        idle();
        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG);
        assertNotNull(fragment);
        // The fragment receives the conversation as a Parceler-wrapped UserBinderVO in its
        // arguments under the key UserBinderVO. Unwrapping and converting it gives the UserBinder
        // the tests assert on.
        UserBinderVO binder = Parcels.unwrap(fragment.getArguments().getParcelable("UserBinderVO"));
        return binder.toUserBinder();
    }
}
