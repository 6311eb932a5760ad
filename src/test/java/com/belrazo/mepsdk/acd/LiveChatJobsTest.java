package com.belrazo.mepsdk.acd;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.minetec.enlighten.EnlightenApplication;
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
 * Live chat (MEPClient.openLiveChat) after signing in from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class LiveChatJobsTest {
    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void aClientOpensAConversationWithTheAgentsOfTheChannel() {
        SignIn.link("ken@example.com", "ken-pass-1");
        UserBinder chat = openLiveChat();
        assertTrue(chat.isACD());
        List<String> members = new ArrayList<>();
        for (BinderMember member : chat.getInnerBinder().getMembers()) {
            members.add(member.getEmail());
        }
        assertTrue("" + members, members.contains("grace@example.com"));

        // Opening it again resumes the same conversation.
        assertEquals(chat.getBinderId(), openLiveChat().getBinderId());
    }

    @Test
    public void anInternalUserCannotStartALiveChat() {
        SignIn.link("grace@example.com", "grace-pass-1");
        Result<Void> opened = new Result<>();
        MEPClient.openLiveChat(opened);
        idle();
        assertTrue(opened.error != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens live chat, which lists the channels, and picks the "Live support" one. */
    private static UserBinder openLiveChat() {
        Result<Void> opened = new Result<>();
        MEPClient.openLiveChat(opened);
        idle();
        assertNull(opened.error, opened.error);
        MXStackActivity list = Robolectric.buildActivity(MXStackActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(list.getTopFragment() instanceof ACDChannelListFragment);
        RecyclerView channels = list.getTopFragment().getView().findViewById(R.id.recyclerView);
        channels.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        channels.layout(0, 0, 480, 4000);
        assertEquals(2, channels.getAdapter().getItemCount());
        for (int i = 0; i < channels.getChildCount(); i++) {
            if ("Live support".equals(((TextView) channels.getChildAt(i)).getText().toString())) {
                channels.getChildAt(i).performClick();
            }
        }
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenChat.ChatActivity.class.getName(), started.getComponent().getClassName());
        return ((UserBinderVO) Parcels.unwrap(started.getParcelableExtra("UserBinderVO"))).toUserBinder();
    }
}
