/*
 * Signs a user in, opens the main window and selects its last bottom tab to reach the Account
 * tab's profile fragment. From there it follows the profile, name editing, password, invitation
 * message and quick-connect screens. Each next screen is built by Robolectric from the intent the
 * previous one started, read with nextStarted or from an activity's started-for-result request.
 * setUp drains leftover intents so the first read in a test is the test's own. The password tests
 * sign in as another user and set the password back before they end.
 */
package com.belrazo.mepsdk.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.internal.dashboard.DashboardActivity;
import com.belrazo.mepsdk.internal.landing.MainActivity;
import com.belrazo.mepsdk.profile.password.ChangePasswordActivity;
import com.belrazo.mepsdk.profile.password.ForgotPassFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The Account tab of the main window and the screens it leads to, after signing in from the
 * app's start: the profile, editing the name, changing the password and the quick-connect link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class, qualifiers = "w480dp-h800dp")
public class ProfileJobsTest {
    /**
     * The Account tab's profile fragment, found in setUp. Tests read its view and use its activity
     * to start other screens.
     */
    private MyProfileFragment account;

    private static void idle() {
        // idleFor advances the paused main looper's clock by 200 ms and runs every task due by
        // then, including ones posted with a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static Intent nextStarted() {
        // Each call removes one intent from the application's queue of started activities and
        // returns it, or returns null when the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Before
    public void openTheAccountTab() {
        SignIn.link("hugo@example.com", "hugo-pass-1");
        // getStartIntent gives the intent the main window is started with.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        idle();
        HorizontalTabLayout tabs = main.findViewById(R.id.bottom_tabs);
        // The Account tab is taken to be the last one, so its index is the tab count minus one.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        idle();
        // Every MyProfileFragment in the manager is checked and the last one found is kept;
        // account stays null if none is attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyProfileFragment) {
                account = (MyProfileFragment) fragment;
            }
        }
        // Drains the intents the main window started while opening, so later nextStarted calls
        // return only what the test's own taps start.
        while (nextStarted() != null) {
            idle();
        }
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void theProfileShowsTheUserAndAnEditedNameIsSaved() {
        // The label shows the first and last name joined. Only the first name is edited below, so
        // the expected name keeps the same last name.
        assertEquals("Hugo Hart", ((TextView) account.getView().findViewById(R.id.profile_name)).getText().toString());
        account.getView().findViewById(R.id.profile_abstract_group).performClick();
        Intent intent = nextStarted();
        // Asserting the component first gives a clear failure if the tap started a different
        // screen, before that screen is built.
        assertEquals(ProfileDetailsActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity details = Robolectric.buildActivity(ProfileDetailsActivity.class, intent).setup().get();
        idle();
        assertEquals("Hugo Hart", text(details, R.id.profile_detail_name));

        details.findViewById(R.id.profile_detail_edit).performClick();
        idle();
        type(details, R.id.edit_profile_first_name, "Hugh");
        // The custom right-hand toolbar button saves the edit.
        details.findViewById(R.id.btn_right_custom).performClick();
        idle();
        // Checks both the current user held by the interactor and the Account tab's label. That
        // tab belongs to the main window built in setUp, so it must pick up the change without
        // being reopened.
        assertEquals("Hugh Hart", MyProfileInteractorImpl.getInstance().getCurrentUser().getName());
        assertEquals("Hugh Hart", ((TextView) account.getView().findViewById(R.id.profile_name)).getText().toString());
    }

    /** ken, a client, changes his password from his profile on the dashboard. */
    @Test
    public void aWrongPasswordIsRefusedTheRightOneIsChangedAndForgotPasswordOpens() {
        Activity profile = kensProfileFromHisDashboard();
        SignIn.tap(profile, "Change Password");
        // Change Password starts its screen for a result. The request is read from the profile
        // activity, and its intent builds the screen.
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        idle();

        type(change, R.id.verifyPasswordEditText, "wrong-pass-1");
        SignIn.tap(change, "Continue");
        // A non-null error on the layout around the field is how the wrong password is refused.
        CharSequence error = ((com.google.android.material.textfield.TextInputLayout) change.findViewById(R.id.verifyPasswordTextLayout)).getError();
        assertNotNull(error);

        SignIn.tap(change, "Forgot Password");
        Intent forgot = nextStarted();
        // Forgot Password opens an MXStackActivity that hosts the fragment named by class in an
        // extra. Building it checks that the screen sets up.
        assertEquals(ForgotPassFragment.class.getName(), forgot.getStringExtra(MXStackActivity.EXTRA_FRAGMENT_CLAZZ));
        Robolectric.buildActivity(MXStackActivity.class, forgot).setup();
        idle();

        type(change, R.id.verifyPasswordEditText, "ken-pass-1");
        SignIn.tap(change, "Continue");
        // This prompt shows that the right current password reached the new-password step.
        assertNotNull(SignIn.onScreen(change, "Choose a new password for signing into Example Org."));
        ((EditText) change.findViewById(R.id.password_view).findViewById(R.id.et_password)).setText("ken-pass-2");
        SignIn.tap(change, "Change");
        // On success the screen finishes with RESULT_OK for the profile that asked for it.
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        SignIn.unlink();
        Result<Void> old = new Result<>();
        // Signing in again with the old password must return an error code; await blocks until the
        // result arrives.
        MEPClient.linkWithEmail("ken@example.com", "ken-pass-1", null, old);
        old.await();
        assertNotNull(old.errorCode);
        // Signing in with the new password proves it works and leaves this user signed in for the
        // reset below.
        SignIn.link("ken@example.com", "ken-pass-2");
        // Back to the password the other tests sign in with.
        MyProfileInteractorImpl.getInstance().changePassword("ken-pass-2", "ken-pass-1", null);
        idle();
    }

    /** ken turns his phone on the new-password step, and the recreated step still changes it. */
    @Test
    public void theNewPasswordStepStillWorksAfterTheScreenIsRecreated() {
        Activity profile = kensProfileFromHisDashboard();
        SignIn.tap(profile, "Change Password");
        // The controller is kept so the activity can be recreated below.
        ActivityController<ChangePasswordActivity> controller = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup();
        idle();
        type(controller.get(), R.id.verifyPasswordEditText, "ken-pass-1");
        SignIn.tap(controller.get(), "Continue");

        // recreate destroys the activity and builds a new instance from its saved state. From here
        // on the test works only on the new instance, which must still be on the new-password
        // step.
        ChangePasswordActivity change = controller.recreate().get();
        idle();
        ((EditText) change.findViewById(R.id.password_view).findViewById(R.id.et_password)).setText("ken-pass-2");
        SignIn.tap(change, "Change");
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // Back to the password the other tests sign in with.
        MyProfileInteractorImpl.getInstance().changePassword("ken-pass-2", "ken-pass-1", null);
        idle();
    }

    /** hugo opens the invitation message that his new clients get from the Account tab. */
    @Test
    public void theInvitationMessageRowOpensItsEditor() {
        SignIn.tap(account.getActivity(), "Invitation Message");
        // The row's tap starts an MXStackActivity, read from the application's queue.
        FragmentActivity editor = Robolectric.buildActivity(MXStackActivity.class, nextStarted()).setup().get();
        idle();
        assertNotNull(SignIn.onScreen(editor, "This message is automatically sent to new clients when you invite them"));
        // The cast reaches the support action bar, whose title names the screen.
        assertEquals("Invitation Message", ((AppCompatActivity) editor).getSupportActionBar().getTitle().toString());
    }

    /** On the default screen, a member's and a client's own profile scroll to their whole Edit button. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theOwnProfileScrollsToItsWholeEditButton() {
        // Switches to a member and builds the profile straight from the current user rather than
        // through a tap.
        SignIn.link("dave@example.com", "dave-pass-1");
        Activity member = Robolectric.buildActivity(ProfileDetailsActivity.class, ProfileDetailsActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), MyProfileInteractorImpl.getInstance().getCurrentUser())).setup().get();
        idle();
        assertWholeOnceScrolledTo(member.findViewById(R.id.profile_detail_edit));

        // This helper signs the client in, replacing the member.
        Activity client = kensProfileFromHisDashboard();
        assertWholeOnceScrolledTo(client.findViewById(R.id.ext_profile_edit));
    }

    /** ken, a client, signs in and opens his profile from his dashboard. */
    private static Activity kensProfileFromHisDashboard() {
        // Linking over the current user switches users. The dashboard is built from its own start
        // intent, and its profile button starts the screen read with nextStarted.
        SignIn.link("ken@example.com", "ken-pass-1");
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                DashboardActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        idle();
        dashboard.findViewById(R.id.btn_profile).performClick();
        Activity profile = Robolectric.buildActivity(ProfileDetailsActivity.class, nextStarted()).setup().get();
        idle();
        return profile;
    }

    private static void assertWholeOnceScrolledTo(View button) {
        // Asks the scrolling parents to bring the button's whole bounds on screen. With immediate
        // set to true, no scroll animation is left pending.
        button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible; otherwise it
        // fills shown with the visible part.
        assertTrue(button.getGlobalVisibleRect(shown));
        // The visible height must equal the normal FAB size, taken as the button's full height. If
        // 10 pixels stayed past the screen edge, shown would be 10 short and the test would fail.
        assertEquals(button.getResources().getDimensionPixelSize(R.dimen.design_fab_size_normal), shown.height());
    }

    @Test
    public void theQuickConnectScreenShowsTheUsersQrCode() {
        // navigateToStack starts an MXStackActivity hosting the quick-connect fragment, read below
        // with nextStarted.
        Navigator.navigateToStack(account.getActivity(), QuickConnectFragment.class, null);
        FragmentActivity screen = Robolectric.buildActivity(MXStackActivity.class, nextStarted()).setup().get();
        idle();
        // A drawable on the image shows that the code was made and set.
        assertNotNull(((ImageView) screen.findViewById(R.id.quick_connect_qr_code_image)).getDrawable());
    }
}
