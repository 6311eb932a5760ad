package com.belrazo.mepsdk.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.widget.BadgeView;
import com.belrazo.mepsdk.internal.landing.MainActivity;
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
@Config(application = EnlightenApplication.class)
public class ContactsJobsTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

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
        tabs.getTabAt(1).select();
        idle();
        ContactsFragment contacts = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContactsFragment) {
                contacts = (ContactsFragment) fragment;
            }
        }
        List<String> emails = listed(contacts);
        assertTrue(emails.toString(), emails.contains("erin@example.com"));
        assertTrue(emails.toString(), emails.contains("alice@example.com"));
        assertTrue(emails.toString(), emails.contains("bob@example.com"));
        BadgeView pending = tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_badge);
        assertEquals(1, pending.getBadgeCount());

        // The pending invitations, each with its Send button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MXStackActivity.class)
                .putExtra(MXStackActivity.EXTRA_FRAGMENT_CLAZZ, PopupInvitationsFragment.class.getName());
        FragmentActivity popup = Robolectric.buildActivity(MXStackActivity.class, intent).setup().get();
        idle();
        RecyclerView list = popup.findViewById(R.id.popup_invitation_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1 << 20, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.btn_send).performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SendInvitationActivity.class.getName(), send.getComponent().getClassName());

        SendInvitationActivity invite = Robolectric.buildActivity(SendInvitationActivity.class, send).setup().get();
        idle();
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
        for (UserRelation relation : MEPCoreManager.getInstance().getMEPContactManager().retrieveRelations()) {
            if ("alice@example.com".equals(relation.getEmail())) {
                alice = relation;
            }
        }
        EmailVerifiedActivity.actionStart(main, alice);
        FragmentActivity screen = Robolectric.buildActivity(EmailVerifiedActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_email_verified_send).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_email_verified_hint3).getVisibility());

        EmailVerifiedActivity.actionStart(main, MyProfileInteractorImpl.getInstance().getCurrentUser());
        screen = Robolectric.buildActivity(EmailVerifiedActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.btn_email_verified_send).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_email_verified_hint3).getVisibility());
    }
}
