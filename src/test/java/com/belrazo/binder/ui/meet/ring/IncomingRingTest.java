package com.belrazo.binder.ui.meet.ring;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.data.MEPScheduleMeetOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.R;
import com.minetec.enlighten.SignIn;
import com.minetec.enlighten.firebase.FCMService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * A meet that the user is invited to rings when its push comes in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class IncomingRingTest {

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void aPushForAMeetTheUserIsInvitedToShowsTheRingScreen() {
        SignIn.link("bob@example.com", "bob-pass-1");
        MEPScheduleMeetOptions options = new MEPScheduleMeetOptions();
        options.setTopic("Catch-up");
        options.setStartTime(System.currentTimeMillis() + 60 * 60 * 1000);
        options.setEndTime(System.currentTimeMillis() + 2 * 60 * 60 * 1000);
        options.setUniqueIDs(Collections.singletonList("EMP-1001"));
        Result<String> scheduled = new Result<>();
        MEPClient.scheduleMeet(options, scheduled);
        idle();

        SignIn.link("alice@example.com", "alice-pass-1");
        Bundle push = new Bundle();
        push.putString("belrazo", "1");
        push.putString("action_loc_key", "MIA");
        push.putString("session_key", scheduled.value);
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(new RemoteMessage(push));
        idle();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (opened != null && !MeetRingActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the ring screen did not open", opened);
        Activity ringScreen = Robolectric.buildActivity(MeetRingActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, ringScreen.findViewById(R.id.btn_accept).getVisibility());
        ringScreen.finish();
    }
}
