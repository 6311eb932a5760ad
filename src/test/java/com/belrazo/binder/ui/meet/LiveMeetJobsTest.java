/*
 * Signs in through the launcher screen before each test and out after. The tests start, schedule
 * and join meets through MEPClient, then check LiveMeetManager's state and the names in the meet
 * screen's participant grid. signIn and signOut are public static and reused by other tests, which
 * rely on them leaving no linked session or running meet behind. Results arrive in Result objects
 * once idle() drains queued work; the anonymous join instead blocks on its Result.
 */
package com.belrazo.binder.ui.meet;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.meet.participant.ParticipantGridFragment;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.meetsdk.Participant;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.data.MEPScheduleMeetOptions;
import com.belrazo.mepsdk.data.MEPStartMeetOptions;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.LauncherActivity;
import com.minetec.enlighten.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Meets started from the app after signing in, against the stand-in core and meeting engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class LiveMeetJobsTest {

    public static void signIn(String email, String password) {
        // The SDK stays linked from an earlier test of the same run: start from the sign-in screen.
        if (MEPClient.isLinked()) {
            MEPClient.localUnlink(new Result<Void>());
            idle();
        } else if (ApplicationDelegate.getInstance().isISDKInitialized()
                && SdkFactory.getBinderSdk().getConnectionState() != MxBinderSdk.ConnectionState.CONNECTED) {
            // A test before this one ended before its core heard of its connection: release that
            // core, so that signing in sets it up again as at the app's start.
            ApplicationDelegate.getInstance().cleanup(true);
        }
        // Sign-in runs through the launcher's real fields and button, so the app's whole sign-in
        // path is exercised.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ((EditText) launcher.findViewById(R.id.et_email)).setText(email);
        ((EditText) launcher.findViewById(R.id.et_password)).setText(password);
        launcher.findViewById(R.id.btn_sign_in).performClick();
        idle();
        // On failure the message is the launcher's error text, showing why linking did not happen.
        assertTrue(String.valueOf(((TextView) launcher.findViewById(R.id.tv_error)).getText()), MEPClient.isLinked());
    }

    private static Intent nextStarted() {
        // Each call removes one intent from Robolectric's record of started activities, so callers
        // can skip past intents they do not want.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // The meet screen that the app opened, with the names its participant grid shows.
    private static String participantsOnMeetScreen() {
        Intent opened = nextStarted();
        // Other screens may have started first; they are discarded until LiveMeetActivity's
        // intent, and null means the record ran out.
        while (opened != null && !LiveMeetActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = nextStarted();
        }
        assertNotNull("the meet screen did not open", opened);
        LiveMeetActivity activity = Robolectric.buildActivity(LiveMeetActivity.class, opened).setup().get();
        idle();
        LiveMeetFragment meet = (LiveMeetFragment) activity.getSupportFragmentManager().findFragmentByTag(LiveMeetFragment.TAG);
        // The grid lives in the meet fragment's retained child fragment manager under
        // meet_control_container.
        ParticipantGridFragment grid = (ParticipantGridFragment) meet.getRetainedChildFragmentManager().findFragmentById(R.id.meet_control_container);
        GridView view = (GridView) grid.getView();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Each adapter item's toString goes on its own line; callers check the text for a
            // name.
            names.append(view.getAdapter().getItem(i)).append('\n');
        }
        return names.toString();
    }

    @Before
    public void setUp() {
        signIn("alice@example.com", "alice-pass-1");
    }

    /** Signs out again, so that the next test starts from the sign-in screen as the app does. */
    public static void signOut() {
        // Ends any running meet before unlinking, so the next test does not inherit it and hit the
        // one-meet-at-a-time refusal.
        if (LiveMeetManager.isMeetInProgress()) {
            LiveMeetManager.getInst().leaveOrEndMeet(null);
            idle();
        }
        MEPClient.localUnlink(new Result<Void>());
        idle();
    }

    @After
    public void tearDown() {
        signOut();
    }

    @Test
    public void startMeetOpensTheMeetScreenWithItsParticipants() {
        MEPStartMeetOptions options = new MEPStartMeetOptions();
        options.setTopic("Weekly sync");
        Result<String> started = new Result<>();
        MEPClient.startMeet(options, started);
        idle();
        assertNull(started.errorCode);
        assertNotNull(started.value);
        assertTrue(LiveMeetManager.isMeetInProgress());
        // The id startMeet returned is the one LiveMeetManager tracks.
        assertEquals(started.value, LiveMeetManager.getInst().getMeetId());
        assertTrue(participantsOnMeetScreen().contains("Alice"));

        // One meet at a time: an anonymous join while this one runs fails with 258.
        final int[] failure = {0};
        // Only the failure callback records anything. The assertion follows with no idle(), so the
        // failure must be reported during this call.
        LiveMeetManager.getInst().joinSessionAsAnonymousForApp(started.value, "Dave", null, null, new LiveMeetManager.OnMeetJoinCallback() {
            public void onMeetJoined(String meetId) {
            }

            public void onMeetJoinFailed(int errorCode, String message) {
                failure[0] = errorCode;
            }

            public void onPersonalRoomJoined(LiveMeetManager.RoomStatus status) {
            }
        });
        assertEquals(258, failure[0]);

        LiveMeetManager.getInst().leaveOrEndMeet(null);
        idle();
        // After leaving, the manager no longer reports a meet.
        assertFalse(LiveMeetManager.isMeetInProgress());
    }

    @Test
    public void joiningAScheduledMeetByItsKeyOpensTheMeetScreen() {
        MEPScheduleMeetOptions options = new MEPScheduleMeetOptions();
        options.setTopic("Planning");
        // Starts one hour (3,600,000 ms) ahead and ends two hours ahead, so the join below happens
        // before the start time.
        options.setStartTime(System.currentTimeMillis() + 60 * 60 * 1000);
        options.setEndTime(System.currentTimeMillis() + 2 * 60 * 60 * 1000);
        Result<String> scheduled = new Result<>();
        MEPClient.scheduleMeet(options, scheduled);
        idle();
        assertNotNull(scheduled.value);

        Result<Void> joined = new Result<>();
        // Joins by the key scheduleMeet returned.
        MEPClient.joinMeet(scheduled.value, joined);
        idle();
        assertNull(joined.errorCode);
        assertEquals(scheduled.value, LiveMeetManager.getInst().getMeetId());
        assertTrue(participantsOnMeetScreen().contains("Alice"));
        LiveMeetManager.getInst().leaveOrEndMeet(null);
        idle();
    }

    @Test
    public void joiningAnonymouslyWithANameJoinsTheMeet() throws InterruptedException {
        MEPScheduleMeetOptions options = new MEPScheduleMeetOptions();
        options.setTopic("Open house");
        options.setStartTime(System.currentTimeMillis() + 60 * 60 * 1000);
        options.setEndTime(System.currentTimeMillis() + 2 * 60 * 60 * 1000);
        Result<String> scheduled = new Result<>();
        MEPClient.scheduleMeet(options, scheduled);
        idle();
        // Unlinks after scheduling, so the join below runs with no signed-in account.
        MEPClient.localUnlink(new Result<Void>());
        idle();
        assertFalse(MEPClient.isLinked());
        // Signing out releases the core; the app sets it up again as at its start.
        MEPClient.setupDomain(RuntimeEnvironment.getApplication().getString(R.string.server_domain), null);

        Result<Void> joined = new Result<>();
        MEPClient.joinMeetAnonymously(scheduled.value, "Dave Guest", null, null, joined);
        // It joins once the connection is seen from a background task.
        joined.await();
        assertNull(joined.errorCode);
        assertEquals(scheduled.value, LiveMeetManager.getInst().getMeetId());
        // The meet's roster shows the guest by the name given.
        idle();
        StringBuilder names = new StringBuilder();
        for (Participant participant : LiveMeetManager.getInst().getAllParticipants()) {
            // Participants are cast to SessionRoster to read their display names.
            names.append(((SessionRoster) participant).getName()).append('\n');
        }
        assertTrue(names.toString(), names.toString().contains("Dave Guest"));
    }
}
