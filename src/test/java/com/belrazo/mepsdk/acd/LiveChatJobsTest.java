/*
 * Covers starting a live chat. A client signs in from the launcher, and the test builds the
 * dashboard from its recorded intent and taps the live chat entry. The helper then builds the
 * channel list screen, lays out its RecyclerView and taps the "Live support" channel. It returns
 * the conversation carried by the chat activity's intent. The first test checks that this
 * conversation includes the channel's agent and that opening it again gives the same binder; the
 * second checks that an internal user is refused and no screen starts.
 */
package com.belrazo.mepsdk.acd;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.dashboard.ACDChannelListFragment;
import com.belrazo.mepsdk.domain.OpenChat;
import com.belrazo.mepsdk.internal.dashboard.DashboardActivity;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.LauncherActivity;
import com.minetec.enlighten.R;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Live chat from the dashboard's entry (MEPClient.openLiveChat), after signing in from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class LiveChatJobsTest {
    @After
    public void tearDown() {
        // Unlinks after each test so the next one does not start signed in.
        SignIn.unlink();
    }

    @Test
    public void aClientOpensAConversationWithTheAgentsOfTheChannelFromTheDashboard() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Signs in through the launcher screen; the dashboard's intent is the next one recorded
        // afterwards.
        SignIn.onLauncher(launcher, "ken@example.com", "ken-pass-1");
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        UserBinder chat = openLiveChat(dashboard);
        // The returned conversation must be a live chat one (isACD).
        assertTrue(chat.isACD());
        List<String> members = new ArrayList<>();
        // Collects the members' emails; the list is printed as the assertion message if the agent
        // is missing.
        for (BinderMember member : chat.getInnerBinder().getMembers()) {
            members.add(member.getEmail());
        }
        assertTrue("" + members, members.contains("grace@example.com"));

        // Opening it again resumes the same conversation.
        assertEquals(chat.getBinderId(), openLiveChat(dashboard).getBinderId());
    }

    @Test
    public void anInternalUserCannotStartALiveChat() {
        // This account is linked as an internal user, which openLiveChat must refuse.
        SignIn.link("grace@example.com", "grace-pass-1");
        Result<Void> opened = new Result<>();
        MEPClient.openLiveChat(opened);
        idle();
        assertTrue(opened.error != null);
        // No activity may have been started, so nothing opens on a refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Taps the dashboard's live chat entry, which lists the channels, and picks the "Live support" one. */
    private static UserBinder openLiveChat(Activity dashboard) {
        // The entry must be visible before it is clicked, otherwise the click would not show what
        // a user could do.
        View entry = dashboard.findViewById(R.id.acd_layout);
        assertTrue("no live chat entry", entry.isShown());
        entry.performClick();
        idle();
        // The channel list screen is built from the intent the entry's click recorded.
        MXStackActivity list = Robolectric.buildActivity(MXStackActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(list.getTopFragment() instanceof ACDChannelListFragment);
        RecyclerView channels = list.getTopFragment().getView().findViewById(R.id.recyclerView);
        // RecyclerView creates its child rows only when it is measured and laid out: 480 wide
        // exactly, and up to 4000 high, so both channels get a row to click.
        channels.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        channels.layout(0, 0, 480, 4000);
        // Exactly two channels are offered.
        assertEquals(2, channels.getAdapter().getItemCount());
        for (int i = 0; i < channels.getChildCount(); i++) {
            // Each row is a TextView, and the one reading "Live support" is clicked.
            if ("Live support".equals(((TextView) channels.getChildAt(i)).getText().toString())) {
                channels.getChildAt(i).performClick();
            }
        }
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenChat.ChatActivity.class.getName(), started.getComponent().getClassName());
        // The chat activity's intent carries the conversation as a Parceler-wrapped UserBinderVO
        // under the "UserBinderVO" key, which is unwrapped and converted back to a UserBinder.
        return ((UserBinderVO) Parcels.unwrap(started.getParcelableExtra("UserBinderVO"))).toUserBinder();
    }
}
