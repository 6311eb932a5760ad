/*
 * Checks how the main window's conversation list is split across its filter tabs. Each test signs
 * the same seeded member in, builds MainActivity, switches tabs by clicking the tab views, and
 * waits for session work to finish. titles() lays out the list and reads the title of each
 * conversation row, so each assertion sees the rows the selected tab shows. tearDown unlinks so
 * that later classes start signed out.
 */
package com.belrazo.mepsdk.timeline;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.contact.PopupInvitationsFragment;
import com.belrazo.mepsdk.internal.landing.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The conversations of the main window, split by the All, Internal and Clients tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class TimelineFragmentTest {
    @After
    public void tearDown() {
        SignIn.unlink();
    }

    /** An org member's conversation with a client (ken) is listed under Clients, not under Internal. */
    @Test
    public void aConversationWithAClientIsListedUnderClients() {
        SignIn.link("dave@example.com", "dave-pass-1");
        InviteesVO ken = new InviteesVO();
        // The invitee list holds the signed-in member as well as the client. The result is
        // reported through the Result holder once the session goes idle.
        ken.setEmails(new ArrayList<>(Arrays.asList("ken@example.com", "dave@example.com")));
        Result<UserBinder> started = new Result<>();
        new UserBindersInteractorImpl().startConversation(ken, false, started);
        idle();
        // The error itself serves as the failure message, so a rejected start shows why.
        assertNull(started.error, started.error);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        TabLayout tabs = main.findViewById(R.id.timeline_filter_tabs);
        // The tabs follow the order All, Internal, Clients, so index 2 is Clients and index 1 is
        // Internal.
        tabs.getTabAt(2).view.performClick();
        idle();
        assertTrue(titles(main).contains("Ken Kirby"));
        tabs.getTabAt(1).view.performClick();
        idle();
        assertFalse(titles(main).contains("Ken Kirby"));
    }

    /** dave has a pending invitation: the All tab shows its banner, and the banner opens the invitations. */
    @Test
    public void theAllTabShowsTheBannerOfPendingInvitations() {
        SignIn.link("dave@example.com", "dave-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        TabLayout tabs = main.findViewById(R.id.timeline_filter_tabs);
        // Selecting Internal and then All makes the All tab go through selection again before the
        // banner is checked.
        tabs.getTabAt(1).view.performClick();
        tabs.getTabAt(0).view.performClick();
        idle();
        View banner = main.findViewById(R.id.timeline_invitation_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's subtitle counts the pending invitations; the seeded data has one.
        assertEquals("1 User Waiting", ((TextView) main.findViewById(R.id.timeline_invitation_subtitle)).getText().toString());
        banner.performClick();
        // The banner starts an MXStackActivity and names the invitations fragment in the fragment
        // class extra.
        assertEquals(PopupInvitationsFragment.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getStringExtra(MXStackActivity.EXTRA_FRAGMENT_CLAZZ));
    }

    private static List<String> titles(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.timeline_binder_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1 << 20, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_timeline_chat_title);
            // Rows without a chat title, such as a banner row, are skipped.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
