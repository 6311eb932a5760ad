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
import com.belrazo.mepsdk.chooser.SelectContactsFragment;
import com.belrazo.mepsdk.conversation.CreateProjectFragment;
import com.belrazo.mepsdk.conversation.GroupConversationFragment;
import com.belrazo.mepsdk.domain.OpenChat;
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
@Config(application = EnlightenApplication.class)
public class CreateChatActivityTest {
    private CreateChatActivity activity;

    @Before
    public void setUp() {
        SignIn.link("dave@example.com", "dave-pass-1");
        activity = Robolectric.buildActivity(CreateChatActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void aPickedContactStartsAConversationOfTheTwo() {
        contactRow(contacts(activity.getSupportFragmentManager().getFragments().get(0)), "Bob Baker").performClick();
        idle();

        UserBinder chat = openedChat();
        assertEquals(2, chat.getMemberCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGroupStepsStartANamedConversationOfThePickedContacts() {
        activity.findViewById(R.id.tv_create_project).performClick();
        idle();
        Fragment group = activity.getSupportFragmentManager().findFragmentByTag(GroupConversationFragment.TAG);
        contactRow(contacts(group), "Erin Eads").performClick();
        contactRow(contacts(group), "Grace Green").performClick();
        idle();
        menuAction(R.id.menu_item_next).performClick();
        idle();
        Fragment name = activity.getSupportFragmentManager().findFragmentByTag(CreateProjectFragment.TAG);
        ((EditText) name.getView().findViewById(R.id.et_topic)).setText("Plant visit");
        menuAction(R.id.menu_item_start).performClick();
        idle();

        UserBinder chat = openedChat();
        assertEquals("Plant visit", chat.getName());
        assertEquals(3, chat.getMemberCount());
    }

    /** A user outside the org picks her relations, one of them outside the org too. */
    @Test
    public void aUserOutsideTheOrgStartsAGroupConversationOfHerRelations() {
        SignIn.link("alice@example.com", "alice-pass-1");
        activity = Robolectric.buildActivity(CreateChatActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.tv_create_project).performClick();
        idle();
        Fragment group = activity.getSupportFragmentManager().findFragmentByTag(GroupConversationFragment.TAG);
        contactRow(contacts(group), "Dave Dunn").performClick();
        contactRow(contacts(group), "Bob Baker").performClick();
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

    /** An address typed into the search is invited with +INVITE: a conversation with it opens. */
    @Test
    public void anAddressTypedIntoTheSearchStartsAConversationWithIt() {
        MenuItem searchItem = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_search);
        searchItem.expandActionView();
        SearchView search = (SearchView) searchItem.getActionView();
        View invite = contacts(activity.getSupportFragmentManager().getFragments().get(0)).getRootView().findViewById(R.id.invite_text);
        // A wrong address is refused.
        search.setQuery("fern@example", false);
        idleFor(1000);
        invite.performClick();
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        search.setQuery("fern@example.com", false);
        idleFor(1000);
        assertTrue(invite.isShown());
        invite.performClick();
        idle();

        UserBinder chat = openedChat();
        assertEquals("fern@example.com", BinderUtil.getDisplayTitle(chat));
        assertEquals(2, chat.getMemberCount());
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private RecyclerView contacts(Fragment host) {
        for (Fragment child : host.getChildFragmentManager().getFragments()) {
            if (child instanceof SelectContactsFragment) {
                RecyclerView list = child.getView().findViewById(R.id.contact_recycleview);
                // Tall enough for every row.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1 << 20, View.MeasureSpec.AT_MOST));
                list.layout(0, 0, 480, list.getMeasuredHeight());
                return list;
            }
        }
        throw new AssertionError("no contact list");
    }

    private static View contactRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i).findViewById(R.id.rootview);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private View menuAction(int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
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
        UserBinderVO binder = Parcels.unwrap(fragment.getArguments().getParcelable("UserBinderVO"));
        return binder.toUserBinder();
    }
}
