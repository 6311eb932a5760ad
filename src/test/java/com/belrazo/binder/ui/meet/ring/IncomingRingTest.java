/*
 * Feeds FCM pushes for meets and calls straight into FCMService and checks the ring screen they
 * open. Each test signs in as one account to schedule a meet or start a call that invites a second
 * account. It then signs in as that invitee before the push arrives. The ring screen is found
 * among started intents and built by hand, because Robolectric launches nothing itself.
 * LiveMeetJobsTest.signOut ends any meet and unlinks after every test.
 */
package com.belrazo.binder.ui.meet.ring;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.interactor.LiveSessionInteractorImpl;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.ui.meet.LiveMeetJobsTest;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.meetsdk.internal.MxSessionProvider;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * A meet or call that the user is invited to rings when its push comes in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class IncomingRingTest {

    @After
    public void tearDown() {
        LiveMeetJobsTest.signOut();
    }

    /** The ring screen that the push for the meet opens, as Android hands the push to the app. */
    private static ActivityController<MeetRingActivity> ringScreenFor(String meetKey) {
        // The push carries the meet key under session_key; calling onMessageReceived on a created
        // service runs the app's push handler without real delivery.
        Bundle push = new Bundle();
        push.putString("belrazo", "1");
        push.putString("action_loc_key", "MIA");
        push.putString("session_key", meetKey);
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(new RemoteMessage(push));
        idle();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other screens may have started first; they are skipped until MeetRingActivity's intent,
        // and null means none opened.
        while (opened != null && !MeetRingActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the ring screen did not open", opened);
        // setup runs create, start and resume, so the screen's checks on the meet run before it is
        // returned.
        return Robolectric.buildActivity(MeetRingActivity.class, opened).setup();
    }

    @Test
    public void aPushForAMeetTheUserIsInvitedToShowsTheRingScreen() {
        SignIn.link("bob@example.com", "bob-pass-1");
        MEPScheduleMeetOptions options = new MEPScheduleMeetOptions();
        options.setTopic("Catch-up");
        options.setStartTime(System.currentTimeMillis() + 60 * 60 * 1000);
        options.setEndTime(System.currentTimeMillis() + 2 * 60 * 60 * 1000);
        // The invitation names the second account by unique ID, not email.
        options.setUniqueIDs(Collections.singletonList("EMP-1001"));
        Result<String> scheduled = new Result<>();
        MEPClient.scheduleMeet(options, scheduled);
        idle();

        SignIn.link("alice@example.com", "alice-pass-1");
        ActivityController<MeetRingActivity> ringScreen = ringScreenFor(scheduled.value);
        assertEquals(View.VISIBLE, ringScreen.get().findViewById(R.id.btn_accept).getVisibility());
        // The controller is destroyed here, since tearDown only signs out.
        ringScreen.pause().stop().destroy();
    }

    /** Alice calls Dave from her own phone: a call's meet that Dave is invited into. */
    private static LiveSessionInteractorImpl aliceCallsDave(Result<String> call) {
        SignIn.link("alice@example.com", "alice-pass-1");
        MxSessionProvider.MxSessionConfig config = new MxSessionProvider.MxSessionConfig();
        // isUCCall is what makes this a call rather than a plain meet like the first test's.
        config.isUCCall = true;
        LiveSessionInteractorImpl alicesPhone = new LiveSessionInteractorImpl();
        alicesPhone.init(SdkFactory.getBinderSdk(), null, null);
        alicesPhone.startMeet(config, call);
        idle();
        // Invites by email only; every other invite argument is null.
        alicesPhone.inviteToMeet(null, Collections.singletonList("dave@example.com"), null, null, null, null, null, null);
        idle();
        return alicesPhone;
    }

    @Test
    public void aPushForACallRingsWithTheCallersNameAndAcceptJoinsTheCall() {
        Result<String> call = new Result<>();
        aliceCallsDave(call);

        SignIn.link("dave@example.com", "dave-pass-1");
        Activity ringScreen = ringScreenFor(call.value).get();
        assertEquals("Alice Archer", ((TextView) ringScreen.findViewById(R.id.tv_caller_name)).getText().toString());
        // Granted before the tap, so the accept path finds the microphone permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ringScreen.findViewById(R.id.btn_accept).performClick();
        idle();
        assertTrue(LiveMeetManager.isMeetInProgress());
        assertEquals(call.value, LiveMeetManager.getInst().getMeetId());
    }

    @Test
    public void aPushForACallThatHasEndedClosesTheRingScreen() {
        Result<String> call = new Result<>();
        // The call is ended from the caller's interactor before the invitee signs in and gets the
        // push.
        aliceCallsDave(call).endMeet(new Result<Boolean>());
        idle();

        SignIn.link("dave@example.com", "dave-pass-1");
        ActivityController<MeetRingActivity> ringScreen = ringScreenFor(call.value);
        idle();
        // The ring screen closes by itself: the call has ended.
        boolean closed = ringScreen.get().isFinishing();
        ringScreen.pause().stop().destroy();
        assertTrue(closed);
    }
}
