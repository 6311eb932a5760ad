/*
 * Tests the meet details and edit screens opened from the launcher. Each test begins signed out,
 * signs in on a LauncherActivity, and schedules a meet through scheduleBudgetReview, which waits
 * in idle() and returns the UserBinder that the callback delivered. The details test opens the
 * screen through MEPMeetUtil.showMeetDetail and skips recorded intents until one targets
 * MXStackActivity. openEditScreen copies the meet into a UserBinderVO, wraps it with Parcels and
 * opens MeetFlowEditFragment through UIDevice.showAdaptiveUI. The edit tests then call the
 * fragment directly, either to refresh it or to save a start time that comes after the end.
 */
package com.belrazo.mepsdk.flow.meet;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserMeetsInteractorImpl;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.util.MEPMeetUtil;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.LauncherActivity;
import com.minetec.enlighten.SignIn;
import com.minetec.enlighten.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.parceler.Parcels;

import java.util.Collection;
import java.util.Date;

/**
 * A scheduled meet opened from the app shows its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class MeetFlowDetailsFragmentTest {

    /** Starts the app as a new process would, signed out (the SDK outlives each test). */
    @Before
    public void startAsANewProcess() {
        SignIn.startSignedOut();
    }

    @After
    public void unlink() {
        // Signs out after each test, to match the signed-out start of the next one.
        SignIn.signOut();
    }

    @Test
    public void aScheduledMeetOpensItsDetailsWithTitleAndStartButton() {
        AppCompatActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        SignIn.onLauncher(launcher, "alice@example.com", "alice-pass-1");
        // Confirms the launcher sign-in linked the client before anything is scheduled for the
        // user.
        assertTrue(MEPClient.isLinked());

        // A null rule schedules a single meet with no repetition.
        UserBinder meet = scheduleBudgetReview(null);

        Fragment host = new Fragment();
        // commitNow attaches the empty host fragment synchronously, because showMeetDetail is
        // given both the activity and a fragment.
        launcher.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        MEPMeetUtil.showMeetDetail(launcher, host, meet);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Drains earlier recorded intents until one targets MXStackActivity; a null result means
        // the queue ran out first.
        while (opened != null && !MXStackActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the details screen did not open", opened);
        Activity details = Robolectric.buildActivity(MXStackActivity.class, opened).setup().get();
        idle();

        MeetFlowDetailsFragment fragment = (MeetFlowDetailsFragment) ((MXStackActivity) details)
                .getSupportFragmentManager().findFragmentByTag(MeetFlowDetailsFragment.TAG);
        assertNotNull(fragment);
        assertEquals("Budget review", ((TextView) details.findViewById(R.id.tv_meet_title)).getText().toString());
        // A meet the signed-in user scheduled an hour ahead shows the Start_Meet label on its
        // second action button.
        assertEquals(details.getString(R.string.Start_Meet),
                ((TextView) details.findViewById(R.id.btn_action_2)).getText().toString());
    }

    @Test
    public void aTitleTypedOnTheEditScreenSurvivesARefreshOfTheMeet() {
        AppCompatActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        SignIn.onLauncher(launcher, "alice@example.com", "alice-pass-1");
        UserBinder meet = scheduleBudgetReview(null);

        // The edit screen starts with the meet's stored title in its title field.
        Activity edit = openEditScreen(launcher, meet);
        MeetFlowEditFragment fragment = (MeetFlowEditFragment) ((MXStackActivity) edit)
                .getSupportFragmentManager().findFragmentByTag(MeetFlowEditFragment.TAG);
        TextView title = edit.findViewById(R.id.et_meet_title);
        assertEquals("Budget review", title.getText().toString());
        // Changes the field without saving, so the meet itself still holds the old title.
        title.setText("Budget review, moved");

        // The presenter refreshes the screen when the meet loads again.
        fragment.updateUI(meet, false);
        // The typed text must survive the refresh rather than be replaced by the meet's title.
        assertEquals("Budget review, moved", title.getText().toString());
    }

    @Test
    public void anOccurrenceMovedWhereNoNewSeriesCanBeScheduledLeavesItsSeriesWhole() {
        AppCompatActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        SignIn.onLauncher(launcher, "alice@example.com", "alice-pass-1");
        // Schedules a series that repeats daily.
        UserBinder meet = scheduleBudgetReview("FREQ=DAILY");

        Activity edit = openEditScreen(launcher, meet);
        MeetFlowEditFragment fragment = (MeetFlowEditFragment) ((MXStackActivity) edit)
                .getSupportFragmentManager().findFragmentByTag(MeetFlowEditFragment.TAG);
        // Moved to start after its end: the server refuses the new series.
        fragment.meetInfo.setStartDate(new Date(fragment.meetInfo.getEndDate().getTime() + 3_600_000L));
        // Saves the edit, then confirms through the positive button of the dialog that the save
        // opens.
        edit.findViewById(R.id.btn_right_text).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The rule on the meet the test holds is unchanged after the refused save.
        assertEquals("FREQ=DAILY", meet.getRRule());
    }

    /** Opens the edit screen of the meet from the launcher. */
    private static Activity openEditScreen(AppCompatActivity launcher, UserBinder meet) {
        Bundle args = new Bundle();
        UserBinderVO vo = new UserBinderVO();
        vo.copyFrom(meet);
        // The edit fragment reads the wrapped VO from its arguments under the "UserBinderVO" key.
        args.putParcelable("UserBinderVO", Parcels.wrap(vo));
        UIDevice.showAdaptiveUI(launcher, MXStackActivity.class, MeetFlowEditFragment.class.getName(), args, MeetFlowEditFragment.TAG);
        // showAdaptiveUI only records the intent, so it is built into an activity here and driven
        // to resumed.
        Activity edit = Robolectric.buildActivity(MXStackActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        return edit;
    }

    /** Schedules "Budget review" an hour from now for the signed-in user, repeating by the rule if any. */
    private static UserBinder scheduleBudgetReview(String rrule) {
        // Starts 3600000 ms, one hour, from now and ends one hour after that; the other literal
        // arguments are passed as they are.
        long start = System.currentTimeMillis() + 3_600_000L;
        // Single-element arrays let the anonymous callback hand back its result, which is read
        // only after idle().
        final UserBinder[] meet = new UserBinder[1];
        final String[] error = new String[1];
        new UserMeetsInteractorImpl().scheduleMeet("Budget review", start, start + 3_600_000L, "UTC", null,
                "Numbers", false, rrule, new Interactor.Callback<UserBinder>() {
                    @Override
                    public void onCompleted(UserBinder result) {
                        meet[0] = result;
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        error[0] = errorCode + " " + message;
                    }
                });
        idle();
        // The error text, built from the code and message, serves as the assertion message; if
        // neither callback ran, the method returns null.
        assertNull(error[0], error[0]);
        return meet[0];
    }
}
