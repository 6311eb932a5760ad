/*
 * Shared test helpers that restart the app in place of a new process and sign users in or out.
 * startAgain marks the device online and the account paid, makes AsyncTasks run inline, clears the
 * SDK and the local broadcast singleton, then runs the Application's onCreate again. link and
 * startSignedOut build on startAgain. The remaining helpers type into, find and tap views the way
 * a user would, always idling the main looper afterwards.
 */
package com.minetec.enlighten;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.mepsdk.MEPClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.server.StubServer;

/**
 * Signs a user in through MEPClient in the app as it starts, for the tests that need one.
 */
public final class SignIn {
    private SignIn() {
    }

    /**
     * Starts the app again as Android would (an earlier test class may have cleaned up the SDK),
     * signs out whoever an earlier test left signed in, and signs the user in.
     */
    public static void link(String email, String password) {
        startAgain();
        if (MEPClient.isLinked()) {
            unlink();
        }
        Result<Void> linked = new Result<>();
        // Signs in with the given email and password, and does not wait on the main looper.
        MEPClient.linkWithEmail(email, password, null, linked);
        // After a sign-out the core may first wait for its connection on a background thread.
        linked.await();
        // The error itself is the failure message, so a failed sign-in shows the reason.
        assertNull(linked.error, linked.error);
    }

    /** The device has internet, as a phone with a network has. */
    static void online() {
        // Gives the active network the internet capability, so the app sees a connected device.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    private static void startAgain() {
        // Runs first, so the restarted Application already finds a network.
        online();
        // The stand-in's org account is expired until a test says it is paid for.
        StubServer.setAccountPaid(true);
        // AsyncTasks then run on the calling thread as soon as they are executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ApplicationDelegate.getInstance().cleanup(true);
        // A new process has a new local broadcast manager: the one kept would deliver to an
        // earlier test's Application.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        RuntimeEnvironment.getApplication().onCreate();
        idle();
    }

    public static void unlink() {
        // Drops the session on the device only, without asking the server, unlike signOut.
        MEPClient.localUnlink(new Result<Void>());
        idle();
    }

    /**
     * Starts the app as a new process would, signed out (the SDK outlives each test, and tests before
     * may have cleaned it up behind the app's back). The sign-in ends on a background task (the terms
     * download): it runs at once here.
     */
    public static void startSignedOut() {
        startAgain();
        // A test before this one may have left its user signed in; what its sign-out starts is
        // not this test's.
        signOut();
        // Drains the activity starts left by the sign-out (for example the launcher), idling after
        // each one. A test's first nextStarted then sees only what the test itself caused.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle();
        }
    }

    /** Signs out through the server, whatever it answers. */
    public static void signOut() {
        MEPClient.unlink(new Result<Void>());
        idle();
    }

    /** Signs in on the launcher screen as a user would: types the email and password and taps Sign in. */
    public static void onLauncher(Activity launcher, String email, String password) {
        ((EditText) launcher.findViewById(R.id.et_email)).setText(email);
        ((EditText) launcher.findViewById(R.id.et_password)).setText(password);
        launcher.findViewById(R.id.btn_sign_in).performClick();
        idle();
    }

    /**
     * Taps what shows the text on the activity's screen as a user would: the nearest clickable
     * view around the text, which must be within the window with some size.
     */
    public static void tap(Activity activity, String text) {
        View view = onScreen(activity, text);
        assertNotNull(text + " is not on the screen", view);
        // Climbs to the nearest clickable ancestor. If none is clickable, the loop stops at the
        // root view and clicks that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The view that shows the text within the activity's window as it is laid out, or null. */
    public static View onScreen(Activity activity, String text) {
        // The window lays out and draws its frames a while, as a screen would (pages scroll in).
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the laid-out window. A window with zero width or height makes
        // createBitmap throw.
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Ten frames 50 ms apart, so the looper's clock moves on 500 ms in all while the views are
        // drawn.
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(screen);
        }
        return shown(root, text);
    }

    private static View shown(View view, String text) {
        // Prunes hidden subtrees and views whose global visible rectangle is empty, such as views
        // clipped outside the window.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        // Compares only the characters, so styled text still matches. The search is depth-first,
        // and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
