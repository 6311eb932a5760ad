package com.minetec.enlighten;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertNull;

import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.mepsdk.MEPClient;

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
        Result<Void> linked = new Result<>();
        MEPClient.linkWithEmail(email, password, null, linked);
        // After a sign-out the core may first wait for its connection on a background thread.
        linked.await();
        assertNull(linked.error, linked.error);
    }

    public static void unlink() {
        MEPClient.localUnlink(new Result<Void>());
        idle();
    }
}
