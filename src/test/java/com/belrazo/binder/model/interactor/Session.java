package com.belrazo.binder.model.interactor;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.isdk.BinderSdkConfig;
import com.belrazo.isdk.MxBinderSdk;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts SdkFactory's SDK against the stand-in server and signs a user in, as the app does.
 */
final class Session {

    static MxBinderSdk start() {
        MxBinderSdk sdk = SdkFactory.getBinderSdk();
        BinderSdkConfig config = new BinderSdkConfig();
        config.cachePath = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        sdk.init(RuntimeEnvironment.getApplication(), config);
        idle();
        return sdk;
    }

    static void signIn(String email, String password) {
        Result<Void> result = new Result<>();
        new LoginInteractorImpl().loginWithEmail(email, password, result);
        idle();
        assertNull(result.error, result.error);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records what a callback got. */
    static class Result<T> implements Interactor.Callback<T> {
        boolean completed;
        T value;
        String error;
        int errorCode;

        @Override
        public void onCompleted(T result) {
            completed = true;
            value = result;
        }

        @Override
        public void onError(int errorCode, String message) {
            this.errorCode = errorCode;
            error = "error " + errorCode + ": " + message;
        }
    }
}
