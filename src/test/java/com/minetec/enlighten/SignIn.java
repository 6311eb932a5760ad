package com.minetec.enlighten;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.sdk.common.ApiCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ApplicationDelegate.getInstance().cleanup(true);
        RuntimeEnvironment.getApplication().onCreate();
        idle();
        if (MEPClient.isLinked()) {
            unlink();
        }
        Callback linked = new Callback();
        MEPClient.linkWithEmail(email, password, null, linked);
        // After a sign-out the core may first wait for its connection on a background thread.
        for (int i = 0; i < 100 && !linked.done; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue("not signed in", linked.done);
        assertNull(linked.error, linked.error);
    }

    public static void unlink() {
        MEPClient.localUnlink(new Callback());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class Callback implements ApiCallback<Void> {
        boolean done;
        String error;

        @Override
        public void onCompleted(Void result) {
            done = true;
        }

        @Override
        public void onError(int errorCode, String message) {
            done = true;
            error = errorCode + " " + message;
        }
    }
}
