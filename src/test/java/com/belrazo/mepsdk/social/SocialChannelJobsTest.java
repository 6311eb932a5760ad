package com.belrazo.mepsdk.social;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.mepsdk.domain.OpenChat;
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
 * A social channel (a chat with a client over email) started from its screen, after signing in
 * from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class SocialChannelJobsTest {
    @Before
    public void setUp() {
        SignIn.link("grace@example.com", "grace-pass-1");
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void anEmailChannelOpensAChatWithTheClient() {
        Intent intent = CreateSocialChannelActivity.getStartIntent(RuntimeEnvironment.getApplication(), "Hank", "Hill",
                "hank@example.com", null, null, false);
        CreateSocialChannelActivity screen = Robolectric.buildActivity(CreateSocialChannelActivity.class, intent).setup().get();
        idle();
        RecyclerView channels = screen.findViewById(R.id.rv_social_channels);
        channels.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        channels.layout(0, 0, 480, 4000);
        assertEquals(3, channels.getAdapter().getItemCount());
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.btn_social_channel_send).performClick();
        idle();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(OpenChat.ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        UserBinder chat = ((UserBinderVO) Parcels.unwrap(opened.getParcelableExtra("UserBinderVO"))).toUserBinder();
        assertEquals(10, chat.getSocialType());
        List<String> members = new ArrayList<>();
        for (BinderMember member : chat.getInnerBinder().getMembers()) {
            members.add(member.getEmail());
        }
        assertTrue("" + members, members.contains("hank@example.com"));
    }
}
