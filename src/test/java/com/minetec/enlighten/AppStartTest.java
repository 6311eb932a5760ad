/*
 * Runs the whole app under Robolectric with its real Application. Each test starts signed out
 * through SignIn.startSignedOut, and the After hook signs out and marks the org account paid
 * again, because the SDK and the server's paid flag are static and outlive each test. Robolectric
 * only records the activities the app starts, so the tests read each recorded Intent with
 * nextStarted and build that activity themselves, then drive it with clicks, touches and idle()
 * calls. Together the tests cover sign-in errors, the main window's unread badges, the billing
 * dialog, the public client API, voice-meet permissions and the dashboard start.
 */
package com.minetec.enlighten;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.widget.BadgeView;
import com.belrazo.log.LogLevel;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.internal.dashboard.DashboardActivity;
import com.belrazo.mepsdk.internal.landing.BillingExpiredDialog;
import com.belrazo.mepsdk.internal.landing.MainActivity;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.util.Log;

import com.google.android.material.widget.HorizontalTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

/**
 * Starts the app as Android does (the Application, then the launcher) against the stand-in server
 * and walks the sign-in, the main window and the sign-out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class AppStartTest {

    /**
     * Returns and removes the next Intent that the app asked to start, or null when none is left.
     * Each call therefore consumes one start.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The launcher's error line. The tests only check whether it is empty.
     */
    private static String errorText(Activity launcher) {
        return ((TextView) launcher.findViewById(R.id.tv_error)).getText().toString();
    }

    /**
     * The SDK outlives each test's Application, and tests before this one may have cleaned it up
     * behind the app's back: release it and start the app again, as a new process would. The
     * sign-in ends on a background task (the terms download): it runs at once here.
     */
    @Before
    public void startAsANewProcess() {
        SignIn.startSignedOut();
    }

    /** The SDK outlives each test's Application: sign out so the next test starts signed out. */
    @After
    public void unlink() {
        SignIn.signOut();
        // Two tests mark the account unpaid. The flag is static, so without this reset the
        // following test would see the billing dialog too.
        StubServer.setAccountPaid(true);
    }

    @Test
    public void signInShowsConversationsAndUnlinkBringsTheLauncherBack() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EnlightenApplication);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.et_email).getVisibility());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.et_password).getVisibility());

        // An empty email must show an error, keep the launcher open and start nothing.
        SignIn.onLauncher(launcher, "", "alice-pass-1");
        assertFalse(errorText(launcher).isEmpty());
        assertFalse(launcher.isFinishing());
        assertNull(nextStarted());

        SignIn.onLauncher(launcher, "alice@example.com", "wrong");
        assertFalse(errorText(launcher).isEmpty());
        assertFalse(launcher.isFinishing());
        assertNull(nextStarted());

        // The correct password links the SDK, finishes the launcher and asks for the main window.
        SignIn.onLauncher(launcher, "alice@example.com", "alice-pass-1");
        assertTrue(MEPClient.isLinked());
        assertTrue(launcher.isFinishing());
        Intent window = nextStarted();
        assertNotNull(window);
        assertEquals(MainActivity.class.getName(), window.getComponent().getClassName());

        // setup() runs create, start and resume. The following idle() lets the chat list and the
        // billing check load.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, window).setup();
        idle();
        // The org's account is paid for (SignIn): no billing dialog.
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag(BillingExpiredDialog.TAG));
        RecyclerView list = main.get().findViewById(R.id.timeline_binder_list);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // Tall enough for every row, however many chats the tests before this one made.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1 << 20, View.MeasureSpec.AT_MOST));
        // The RecyclerView only makes child views for rows that are laid out. Without this layout,
        // getChildCount is 0 and the sum below stays 0.
        list.layout(0, 0, 480, list.getMeasuredHeight());
        int shownUnread = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView badge = list.getChildAt(i).findViewById(R.id.tv_timeline_chat_unread_badge);
            // Rows with no badge or a hidden badge add nothing. A visible badge must hold a plain
            // integer, or parseInt throws.
            if (badge != null && badge.getVisibility() == View.VISIBLE) {
                shownUnread += Integer.parseInt(badge.getText().toString());
            }
        }
        assertTrue(shownUnread > 0);
        // The rows' badges, the SDK's unread total and the chats tab badge must all agree: for
        // example, rows showing 2 and 3 require 5 from both of the other two.
        assertEquals(shownUnread, MEPClient.getUnreadMessageCount());
        HorizontalTabLayout tabs = main.get().findViewById(R.id.bottom_tabs);
        BadgeView chatBadge = tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_badge);
        assertEquals(shownUnread, chatBadge.getBadgeCount());

        // A linked user goes straight to the main window.
        Activity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A one-element array, because the anonymous callback can only change a final variable's
        // contents.
        final boolean[] unlinked = new boolean[1];
        MEPClient.unlink(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void result) {
                unlinked[0] = true;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        idle();
        assertTrue(unlinked[0]);
        assertFalse(MEPClient.isLinked());
        // The unlink itself finishes the main window and asks for the launcher again.
        assertTrue(main.get().isFinishing());
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anExpiredOrgAccountKeepsTheBillingDialogUpUntilLogOut() {
        StubServer.setAccountPaid(false);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        SignIn.onLauncher(launcher, "alice@example.com", "alice-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(BillingExpiredDialog.TAG);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Your company's account has expired",
                ((TextView) dialog.requireView().findViewById(R.id.tv_billing_expired_title)).getText().toString());

        // The dialog's own Log Out button must sign out and bring the launcher back, as the
        // assertions after idle() check.
        dialog.requireView().findViewById(R.id.button_billing_expired_logout).performClick();
        idle();
        assertFalse(MEPClient.isLinked());
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The README's start shows the dialog over the main window and taps its Log Out, not the row beneath. */
    @Test
    public void theStartShowsAndTapsTheExpiredAccountDialog() throws Exception {
        StubServer.setAccountPaid(false);
        // A new temporary folder holds the steps file and the text screens that StartApp is
        // expected to write there.
        File screens = Files.createTempDirectory("screens").toFile();
        File steps = new File(screens, "steps.txt");
        Files.write(steps.toPath(), Arrays.asList("type et_email alice@example.com", "type et_password alice-pass-1",
                "click btn_sign_in", "wait 500", "shot signed-in", "click Log Out", "wait 500", "shot logged-out"));
        // StartApp gets both paths through system properties. They are cleared in finally, even
        // when the start fails, so no later test sees them.
        System.setProperty("steps", steps.getPath());
        System.setProperty("screens", screens.getPath());
        try {
            new StartApp().start();
        } finally {
            System.clearProperty("steps");
            System.clearProperty("screens");
        }
        // After sign-in, the screen text must show the dialog's title. After the Log Out click,
        // the screen must begin with the launcher's class name in brackets.
        assertTrue(new String(Files.readAllBytes(new File(screens, "signed-in.txt").toPath()), StandardCharsets.UTF_8)
                .contains("Your company's account has expired"));
        assertTrue(new String(Files.readAllBytes(new File(screens, "logged-out.txt").toPath()), StandardCharsets.UTF_8)
                .startsWith("[" + LauncherActivity.class.getName() + "]"));
    }

    @Test
    public void clientApiWorksForALinkedUser() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        SignIn.onLauncher(launcher, "alice@example.com", "alice-pass-1");
        Activity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        idle();

        assertEquals("6.12.2", MEPClient.getVersion());
        // At WARN, INFO messages are not loggable but WARN messages are. Passing null makes
        // VERBOSE loggable again.
        MEPClient.setLogLevel(LogLevel.WARN);
        assertFalse(Log.isLoggable(Log.INFO));
        assertTrue(Log.isLoggable(Log.WARN));
        MEPClient.setLogLevel(null);
        assertTrue(Log.isLoggable(Log.VERBOSE));
        MEPClient.changeLanguage("en");
        assertTrue(MEPClient.getUnreadMessageCount() > 0);
        // A tap on an SDK screen is the user's last activity.
        tap(main);
        long before = MEPClient.getLastActiveTimestamp();
        // Moves the main looper's clock on by one second, so the second tap's time is strictly
        // later than the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(main);
        assertTrue(MEPClient.getLastActiveTimestamp() > before);
        assertNotNull(MEPClient.createDashboardFragment());
        assertNotNull(MEPClient.createTimelineFragment(true));
    }

    /** A real touch on the activity's window, as the screen delivers it. */
    private static void tap(Activity activity) {
        // A down and an up at the same point, 50 ms apart, dispatched to the decor view. The
        // idle() then runs whatever the touch posted.
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    /** The list that a popup window shows. */
    private static ListView list(View view) {
        // Depth-first: it returns the first ListView found, or null when the tree has none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aVoiceMeetStartsOnceThePermissionsItAsksForAreAllowed() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        SignIn.onLauncher(launcher, "alice@example.com", "alice-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        idle();
        ((HorizontalTabLayout) main.findViewById(R.id.bottom_tabs)).getTabAt(2).select();
        idle();
        shadowOf(main).clickMenuItem(R.id.menu_calendar_plus);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The popup is taken as the newest window view. The loop clicks every row whose title
        // equals the Voice Meet string.
        ListView choices = list(windows.get(windows.size() - 1));
        for (int i = 0; i < choices.getCount(); i++) {
            if (main.getString(R.string.Voice_Meet).contentEquals(((MenuItem) choices.getItemAtPosition(i)).getTitle())) {
                choices.performItemClick(null, i, i);
            }
        }

        // The user allows what the call asks for; Android grants only what the app declares.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Each requested permission is granted only if the manifest declares it: asked [A, B] with
        // only A declared gives [GRANTED, DENIED].
        List<String> declared = Arrays.asList(main.getPackageManager()
                .getPackageInfo(main.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = declared.contains(asked.requestedPermissions[i]) ? PackageManager.PERMISSION_GRANTED
                    : PackageManager.PERMISSION_DENIED;
        }
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        idle();
        // The meet must be running once the permission result is delivered. It is then left, so no
        // meet stays in progress for later tests.
        assertTrue(LiveMeetManager.isMeetInProgress());
        LiveMeetManager.getInst().leaveOrEndMeet(null);
        idle();
    }

    @Test
    public void settingsAskingForTheDashboardOpenIt() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // A user whose settings ask for the dashboard, so the started window is DashboardActivity
        // instead of the main one.
        SignIn.onLauncher(launcher, "carol@example.com", "carol-pass-1");
        Intent window = nextStarted();
        assertEquals(DashboardActivity.class.getName(), window.getComponent().getClassName());
        Robolectric.buildActivity(DashboardActivity.class, window).setup();
        idle();
    }
}
