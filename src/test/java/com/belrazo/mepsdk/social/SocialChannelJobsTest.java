/*
 * Drives the app end to end under Robolectric, starting from a signed-in account. The main window
 * opens, the inbox opens, a new client's row is picked, a channel is chosen and sent, and the test
 * inspects the chat intent that results. Each activity is started by the app and only recorded as
 * an intent, so the test takes those intents in order with next() and builds each screen from one
 * of them. Lists are measured and laid out by hand so their rows exist before the test reads or
 * clicks them.
 */
package com.belrazo.mepsdk.social;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.mepsdk.domain.OpenChat;
import com.belrazo.mepsdk.internal.landing.MainActivity;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.R;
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

import java.util.ArrayList;
import java.util.List;

/**
 * A social channel (a chat with a client over email) started from the inbox's new clients, after
 * signing in from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class SocialChannelJobsTest {
    /**
     * Every test starts linked to the same seeded account, and tearDown unlinks it so later test
     * classes start signed out.
     */
    @Before
    public void setUp() {
        SignIn.link("dave@example.com", "dave-pass-1");
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void anEmailChannelStartedFromTheInboxOpensAChatWithTheClient() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // What the main window opens on its own (the pending invitations) is not this test's.
        while (next() != null) {
            idle();
        }
        // Once the startup intents have been drained, the inbox intent is the only one left in the
        // queue, so the next() on the following line returns it.
        main.findViewById(R.id.btn_entry_inbox).performClick();
        MXStackActivity inbox = Robolectric.buildActivity(MXStackActivity.class, next()).setup().get();
        idle();
        RecyclerView clients = inbox.findViewById(R.id.new_clients_recyclerView);
        // On the default screen a client's line reads as words, not a letter a line.
        assertTrue(((TextView) clients.getChildAt(0).findViewById(R.id.new_client_title)).getLineCount() <= 2);
        // The first row existed before this call, but laying out the list at full height binds
        // every row that fits, so the loop below can see the whole client list.
        layOut(clients);
        for (int i = 0; i < clients.getChildCount(); i++) {
            // Every row whose title starts with the client's name gets its button clicked; the
            // channel screen below is then built from the first intent those clicks started.
            if (((TextView) clients.getChildAt(i).findViewById(R.id.new_client_title)).getText().toString().startsWith("Bob Baker")) {
                clients.getChildAt(i).findViewById(R.id.new_client_button).performClick();
            }
        }
        CreateSocialChannelActivity screen = Robolectric.buildActivity(CreateSocialChannelActivity.class, next()).setup().get();
        idle();
        RecyclerView channels = screen.findViewById(R.id.rv_social_channels);
        layOut(channels);
        // Three channel choices are expected; the second one is selected before send is pressed.
        assertEquals(3, channels.getAdapter().getItemCount());
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.btn_social_channel_send).performClick();
        idle();

        // Send starts the chat activity and finishes the channel screen; the chat's data is passed
        // in the intent as a parcel and is unwrapped back into a binder.
        Intent opened = next();
        assertEquals(OpenChat.ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        UserBinder chat = ((UserBinderVO) Parcels.unwrap(opened.getParcelableExtra("UserBinderVO"))).toUserBinder();
        assertEquals(10, chat.getSocialType());
        List<String> members = new ArrayList<>();
        for (BinderMember member : chat.getInnerBinder().getMembers()) {
            members.add(member.getEmail());
        }
        // The message prefix prints the collected member emails if the client is missing.
        assertTrue("" + members, members.contains("bob@example.com"));
    }

    /**
     * Takes the oldest started-activity intent that has not been taken yet, or null when none is
     * left. Each call consumes one, so calls must follow the order in which the app starts
     * activities.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Without a window a RecyclerView has no size. This gives it an exact width of 480 and a
     * height of at most 4000, then places it in that box so its adapter binds rows.
     */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
    }
}
