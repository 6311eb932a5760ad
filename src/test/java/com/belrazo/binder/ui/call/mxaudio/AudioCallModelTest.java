/*
 * Drives the full app UI under Robolectric. It places an audio call from a contact's profile, uses
 * the call's More menu and reads the participants screen, and it also starts and hangs up a call
 * directly through LiveMeetManager. Each test signs in through SignIn.link and signs out in
 * tearDown. The tests follow screens by draining the app's started-activity intents with opened
 * and building the matching activity, and they read what a screen shows as text with texts.
 * Assertions match substrings of those newline-separated dumps, so they depend on the order in
 * which text views appear in the tree.
 */
package com.belrazo.binder.ui.call.mxaudio;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.ui.call.CallModel;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.meet.LiveMeetActivity;
import com.belrazo.binder.ui.meet.LiveMeetJobsTest;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.mepsdk.internal.landing.MainActivity;
import com.belrazo.mepsdk.invitation.InviteActivity;
import com.belrazo.mepsdk.profile.ProfileDetailsActivity;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.sdk2.meet.model.CallState;
import com.google.android.material.widget.HorizontalTabLayout;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.R;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * An audio call, held as a meet: placed from a contact's profile it invites the contact (and those
 * picked on its invite screen), and it keeps a call log whose status follows the call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class AudioCallModelTest {

    @Before
    public void setUp() {
        SignIn.link("alice@example.com", "alice-pass-1");
    }

    @After
    public void tearDown() {
        LiveMeetJobsTest.signOut();
    }

    /** The next screen the app opened of that class, set up as Android would. */
    private static <T extends Activity> T opened(Class<T> type) {
        Intent intent;
        // getNextStartedActivity consumes each intent, so intents for other classes are dropped
        // from the queue and a later call never sees them.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        // setup drives the activity through create, start and resume before the looper is drained.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The texts a screen shows, laid out as on a phone. */
    private static String texts(View view) {
        // Only parentless roots and RecyclerViews get a forced 480 by 800 measure and layout. A
        // RecyclerView creates its rows only when it is laid out, so this makes the rows exist
        // before they are read.
        if (view.getParent() == null || view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 800);
        }
        StringBuilder all = new StringBuilder();
        // Text views that are not shown are skipped, so the dump leaves out hidden text.
        if (view.isShown() && view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        // Recursion is depth-first in child order, so the texts come out top to bottom in tree
        // order, one line each.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Calls Dave Dunn from his profile in the Contacts tab: the call screen that opens. */
    private static LiveMeetActivity callDave(HorizontalTabLayout tabs) {
        tabs.getTabAt(1).select();
        idle();
        RecyclerView contacts = ((Activity) tabs.getContext()).findViewById(R.id.contact_recycleview);
        // Called only to lay the list out so its rows exist; the returned text is not used.
        texts(contacts);
        for (int i = 0; i < contacts.getChildCount(); i++) {
            // Only the rows that were laid out within the 800 px height are searched, so the
            // contact must be among them.
            if (texts(contacts.getChildAt(i)).contains("Dave Dunn")) {
                contacts.getChildAt(i).findViewById(R.id.rootview).performClick();
            }
        }
        Activity profile = opened(ProfileDetailsActivity.class);
        // The call button is tapped with the audio permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        profile.findViewById(R.id.profile_detail_misc_call).performClick();
        idle();
        return opened(LiveMeetActivity.class);
    }

    /** Taps More on the call screen, then the option of that text. */
    private static void more(LiveMeetActivity call, String option) {
        call.findViewById(R.id.btn_more).performClick();
        // The More menu is read from the latest dialog, and its items are matched against the
        // option string with equals.
        ListView options = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getCount(); i++) {
            if (option.equals(options.getItemAtPosition(i))) {
                options.performItemClick(null, i, options.getItemIdAtPosition(i));
            }
        }
        idle();
    }

    @Test
    public void aCallFromAContactsProfileInvitesThemAndHangingUpEndsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        idle();
        HorizontalTabLayout tabs = main.findViewById(R.id.bottom_tabs);
        // Meets that the tests before this one left running offer to join too.
        tabs.getTabAt(2).select();
        idle();
        // With a limit of -1, split keeps trailing empty pieces, so the count is the number of
        // "Join" matches plus one; for example "Join\nJoin\n" gives 3. The same count is taken
        // again after hanging up.
        int joinable = texts(main.findViewById(R.id.meet_list)).split("Join", -1).length;
        LiveMeetActivity call = callDave(tabs);

        // The call screen names the user called; Participants lists him as invited.
        assertEquals("Dave Dunn", ((TextView) call.findViewById(R.id.tv_callee_name)).getText().toString());
        more(call, "Participants");
        // The participants screen opens as an MXStackActivity, and its decor view covers the whole
        // window.
        String participants = texts(opened(MXStackActivity.class).getWindow().getDecorView());
        // Expects the invited header line to be followed directly by the callee's name.
        assertTrue(participants, participants.contains("Invited\nDave Dunn"));

        // The host hangs up: the call's meet ends, and the Meetings tab no longer offers to join it.
        call.findViewById(R.id.btn_end_meet).performClick();
        idle();
        // Ending from the call screen leaves no meet in progress.
        assertFalse(LiveMeetManager.isMeetInProgress());
        tabs.getTabAt(2).select();
        idle();
        String meetings = texts(main.findViewById(R.id.meet_list));
        assertTrue(meetings, meetings.contains("Hosted by Alice Archer"));
        // An unchanged count means the ended call left no extra join offer compared with before
        // the call.
        assertEquals(meetings, joinable, meetings.split("Join", -1).length);
    }

    @Test
    public void aContactSearchedAndPickedOnTheCallsInviteScreenIsInvited() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        idle();
        LiveMeetActivity call = callDave(main.findViewById(R.id.bottom_tabs));
        more(call, "Invite");
        InviteActivity invite = opened(InviteActivity.class);
        invite.findViewById(R.id.menu_item_search).performClick();
        ((TextView) invite.findViewById(androidx.appcompat.R.id.search_src_text)).setText("Bob");
        // Advances the clock by one second, so search work posted with a delay of up to a second
        // also runs, which a plain idle would not do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SignIn.tap(invite, "Bob Baker");
        invite.findViewById(R.id.action_view_add).performClick();
        idle();

        more(call, "Participants");
        String participants = texts(opened(MXStackActivity.class).getWindow().getDecorView());
        // Both invitees must follow the header, with the callee first and the contact picked in
        // the search after.
        assertTrue(participants, participants.contains("Invited\nDave Dunn\nBob Baker"));
    }

    @Test
    public void hangingUpAnAudioCallEndsItsMeetAndLog() {
        Result<CallSession> call = new Result<>();
        // Result serves as the callback for the new CallSession.
        LiveMeetManager.getInst().startAudioCall("Call Bob", null, new CallModel.CallConfig(), call);
        idle();
        // Checks errorCode, which stays null unless onError ran.
        assertNull(call.errorCode);
        assertTrue(call.value.isInCall());

        Result<Void> hungUp = new Result<>();
        call.value.hangup(hungUp);
        idle();
        // done confirms that a callback arrived at all; the next check rules out the error path.
        assertTrue(hungUp.done);
        assertNull(hungUp.errorCode);
        assertEquals(CallState.ENDED, call.value.getCallState());
        assertFalse(LiveMeetManager.isMeetInProgress());
    }
}
