/*
 * Schedules a meet as a signed-in user and then drives the screens the way a person would. The
 * calendar must list the meet, and tapping its row starts the details screen. The participants
 * item there opens a fragment whose text must name both invitees. open builds any screen in an
 * MXStackActivity, lets its queued work run and lays it out at a fixed size; meetRow and texts
 * then walk the resulting view tree depth-first. Every test must sign in for itself, because
 * tearDown undoes the sign-in.
 */
package com.belrazo.mepsdk.flow.meet;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.calendar.CalendarFragment;
import com.belrazo.mepsdk.data.MEPScheduleMeetOptions;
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

import java.util.Arrays;

/**
 * A meet tapped in the calendar shows its details, and from there its participants.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class MeetParticipantsJobsTest {

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the next test never inherits this test's
        // signed-in user.
        SignIn.unlink();
    }

    private static FragmentActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, and idle lets the screen's
        // queued loading finish before layout.
        FragmentActivity activity = Robolectric.buildActivity(MXStackActivity.class, intent).setup().get();
        idle();
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the whole window at exactly 1080 by 1920 pixels. This gives a
        // RecyclerView inside a size, so it binds the rows that meetRow searches; rows that do not
        // fit are not children and cannot be found.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return activity;
    }

    /** The first view under root whose tag is the meet named by the topic. */
    private static View meetRow(View root, String topic) {
        // The view itself is checked before its children, so the search is pre-order and the
        // outermost matching view wins. A null tag, or a tag of any other type, never matches.
        if (root.getTag() instanceof UserBinder && topic.equals(((UserBinder) root.getTag()).getName())) {
            return root;
        }
        // The instanceof test in the loop condition ends the loop at once for plain views, which
        // makes them leaves. null comes back only after every subtree has been searched.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = meetRow(((ViewGroup) root).getChildAt(i), topic);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String texts(View root) {
        // Each TextView, including subclasses such as buttons and edit fields, adds its text and a
        // newline, with no visibility check. Other views start from an empty string, and their
        // children's texts follow in tree order.
        StringBuilder all = new StringBuilder(root instanceof TextView ? ((TextView) root).getText() + "\n" : "");
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void aMeetsParticipantsShowFromItsDetails() {
        SignIn.link("alice@example.com", "alice-pass-1");
        MEPScheduleMeetOptions options = new MEPScheduleMeetOptions();
        options.setTopic("Team sync");
        // 60 * 60 * 1000 is one hour in milliseconds, so the meet runs from one to two hours after
        // the current clock.
        options.setStartTime(System.currentTimeMillis() + 60 * 60 * 1000);
        options.setEndTime(System.currentTimeMillis() + 2 * 60 * 60 * 1000);
        options.setUniqueIDs(Arrays.asList("EMP-1004", "EMP-1005"));
        // The result is not awaited; the idle below runs the queued work so the meet exists before
        // the calendar loads.
        MEPClient.scheduleMeet(options, new Result<String>());
        idle();

        FragmentActivity calendar = open(new Intent(RuntimeEnvironment.getApplication(), MXStackActivity.class)
                .putExtra(MXStackActivity.EXTRA_FRAGMENT_CLAZZ, CalendarFragment.class.getName()));
        RecyclerView list = calendar.findViewById(R.id.meet_list);
        View row = meetRow(list, "Team sync");
        assertNotNull("the meet is not listed", row);
        row.performClick();
        // The row's click starts the details screen for a result. getNextStartedActivityForResult
        // takes that request from the calendar, and open builds the screen it names.
        FragmentActivity details = open(shadowOf(calendar).getNextStartedActivityForResult().intent);

        details.findViewById(R.id.layout_item_flow_participants).performClick();
        idle();
        MeetParticipantsFragment participants = (MeetParticipantsFragment) details.getSupportFragmentManager()
                .findFragmentByTag(MeetParticipantsFragment.TAG);
        assertNotNull("the participants did not open", participants);
        String shown = texts(participants.getView());
        // The assertion's message is the whole collected text, so a failure shows what the
        // fragment displayed instead.
        assertTrue(shown, shown.contains("Dave Dunn") && shown.contains("Erin Eads"));
    }
}
