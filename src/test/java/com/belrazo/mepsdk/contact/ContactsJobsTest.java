/*
 * Covers the main window's contacts tab and the screens reached from it. Each test links its own
 * user, starts `MainActivity` as the app would, and lets the main looper run. Screens started from
 * a tap are built by hand from the intent Robolectric recorded. The tests check the listed
 * contacts, the badge of pending invitations and sending one, who is offered the
 * email-verification request, opening a chat from a profile, and an admin's invite entry.
 */
package com.belrazo.mepsdk.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.widget.BadgeView;
import com.belrazo.mepsdk.domain.OpenChat;
import com.belrazo.mepsdk.internal.landing.MainActivity;
import com.belrazo.mepsdk.profile.ProfileDetailsActivity;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.provision.SendInvitationActivity;
import com.belrazo.mepsdk.verified.EmailVerifiedActivity;
import com.google.android.material.widget.HorizontalTabLayout;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.R;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The main window's contacts tab, after signing in from the app's start: dave's org colleague and
 * relations are listed, his pending invitation is counted, and sending it takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class, qualifiers = "w480dp-h800dp")
public class ContactsJobsTest {

    /**
     * A local idle that advances the main looper by 200 ms, so that delayed posts within that
     * window run as well as immediate ones.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @After
    public void tearDown() {
        // No `@Before` exists, because each test links a different user. Unlinking here resets the
        // session whichever user it was.
        SignIn.unlink();
    }

    /**
     * Reads the adapter's shown contacts directly. Entries without a user object are skipped, so
     * only real contacts' emails are compared.
     */
    private static List<String> listed(ContactsFragment contacts) {
        List<String> emails = new ArrayList<>();
        for (MepContact contact : contacts.mAdapter.getShowContacts()) {
            if (contact.getUserObject() != null) {
                emails.add(contact.getUserObject().getEmail());
            }
        }
        return emails;
    }

    @Test
    public void theContactsTabListsRelationsAndAPendingInvitationIsSent() {
        SignIn.link("dave@example.com", "dave-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        idle();
        HorizontalTabLayout tabs = main.findViewById(R.id.bottom_tabs);
        // The contacts tab sits at index 1 of the bottom tabs. Idling after selecting it lets its
        // fragment attach and load.
        tabs.getTabAt(1).select();
        idle();
        ContactsFragment contacts = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContactsFragment) {
                contacts = (ContactsFragment) fragment;
            }
        }
        List<String> emails = listed(contacts);
        // The list is passed as the message, so a missing address shows what was listed instead.
        assertTrue(emails.toString(), emails.contains("erin@example.com"));
        assertTrue(emails.toString(), emails.contains("alice@example.com"));
        assertTrue(emails.toString(), emails.contains("bob@example.com"));
        // The badge is read from the tab's custom view. The same reference is checked again after
        // sending, to see it update.
        BadgeView pending = tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_badge);
        // Dave has exactly one pending invitation at the start.
        assertEquals(1, pending.getBadgeCount());

        // The pending invitations, each with its Send button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MXStackActivity.class)
                .putExtra(MXStackActivity.EXTRA_FRAGMENT_CLAZZ, PopupInvitationsFragment.class.getName());
        FragmentActivity popup = Robolectric.buildActivity(MXStackActivity.class, intent).setup().get();
        idle();
        assertNotNull(SignIn.onScreen(popup, "Bob Baker"));
        SignIn.tap(popup, "Send Invitation");
        // The Send button starts its activity through the application, so the recorded intent is
        // read from the application shadow.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SendInvitationActivity.class.getName(), send.getComponent().getClassName());

        SendInvitationActivity invite = Robolectric.buildActivity(SendInvitationActivity.class, send).setup().get();
        idle();
        // The invite menu item sends the invitation. After that, the send screen and the popup
        // both finish, and the badge drops from 1 to 0.
        shadowOf(invite).clickMenuItem(R.id.menu_invite);
        idle();
        assertTrue(invite.isFinishing());
        assertEquals(0, pending.getBadgeCount());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void theEmailVerificationScreenOffersTheRequestOnlyToARelation() {
        SignIn.link("dave@example.com", "dave-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        idle();
        UserRelation alice = null;
        // Finds alice among dave's relations. If several relations share the address, the last one
        // wins.
        for (UserRelation relation : MEPCoreManager.getInstance().getMEPContactManager().retrieveRelations()) {
            if ("alice@example.com".equals(relation.getEmail())) {
                alice = relation;
            }
        }
        EmailVerifiedActivity.actionStart(main, alice);
        FragmentActivity screen = Robolectric.buildActivity(EmailVerifiedActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        // For a relation the send button shows and the third hint is hidden. For the signed-in
        // user below, the reverse holds.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_email_verified_send).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_email_verified_hint3).getVisibility());

        // The same screen is opened again for dave himself, from a fresh intent, to check the
        // opposite case.
        EmailVerifiedActivity.actionStart(main, MyProfileInteractorImpl.getInstance().getCurrentUser());
        screen = Robolectric.buildActivity(EmailVerifiedActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.btn_email_verified_send).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_email_verified_hint3).getVisibility());
    }

    /** alice taps Dave's row on the Contacts tab, and on his profile taps Chat. */
    @Test
    public void aContactsProfileStartsAChatWithThem() {
        SignIn.link("alice@example.com", "alice-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        idle();
        SignIn.tap(main, "Contacts");
        SignIn.tap(main, "Dave Dunn");
        // Tapping Dave's row starts his profile from `main`, and the profile is built from that
        // recorded intent.
        FragmentActivity profile = Robolectric.buildActivity(ProfileDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        SignIn.tap(profile, "Chat");
        // Chat is started through the application context, so the intent is taken from the
        // application shadow, not from the profile.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenChat.ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    /** erin, the org's admin, taps the Contacts tab's + and gets the invite screen for an internal user. */
    @Test
    public void anOrgAdminInvitesFromTheContactsTab() {
        SignIn.link("erin@example.com", "erin-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        idle();
        SignIn.tap(main, "Contacts");
        View plus = main.findViewById(R.id.menu_contacts_plus);
        // The plus item must exist and be visible for an org admin before it is clicked.
        assertTrue(plus != null && plus.isShown());
        plus.performClick();
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SendInvitationActivity.class.getName(), invite.getComponent().getClassName());
        FragmentActivity screen = Robolectric.buildActivity(SendInvitationActivity.class, invite).setup().get();
        assertNotNull(SignIn.onScreen(screen, "Invite Internal User"));
    }
}
