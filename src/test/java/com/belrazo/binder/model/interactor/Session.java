/*
 * Boots the binder SDK for Robolectric tests and makes the app's asynchronous interactors act
 * synchronously by draining the main looper after each call. start must run before signIn, because
 * signIn goes through LoginInteractorImpl on the SDK that start set up, and the tests pair start
 * with sdk.cleanup in their teardown. Result serves as both callback kinds, so one recorder works
 * for interactor calls and API calls alike. The helpers assert on Result.error, so any failure
 * text becomes the assertion message.
 */
package com.belrazo.binder.model.interactor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.isdk.BinderSdkConfig;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.sdk.common.ApiCallback;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts SdkFactory's SDK against the stand-in server and signs a user in, as the app does;
 * holds the small helpers the tests share.
 */
public final class Session {
    /**
     * Holds only static helpers, so the private constructor keeps it from being instantiated.
     */
    private Session() {
    }

    public static MxBinderSdk start() {
        MxBinderSdk sdk = SdkFactory.getBinderSdk();
        BinderSdkConfig config = new BinderSdkConfig();
        // Puts the SDK cache in the same app cache folder that image writes into.
        config.cachePath = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        sdk.init(RuntimeEnvironment.getApplication(), config);
        // Lets the work that init posted to the main looper finish before the SDK is handed back.
        idle();
        return sdk;
    }

    public static void signIn(String email, String password) {
        Result<Void> result = new Result<>();
        // The callback fires only when the looper runs, so result stays empty until idle returns.
        new LoginInteractorImpl().loginWithEmail(email, password, result);
        idle();
        // On failure the assertion message is the recorded text, for example "error 401: ...".
        assertNull(result.error, result.error);
    }

    public static void idle() {
        // Runs the tasks due on the main looper at the current clock time; delayed tasks scheduled
        // for later stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a PNG of the given size to the cache folder. */
    public static File image(String name, int width, int height) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank ARGB bitmap of width by height; PNG is lossless, so the quality of 100 has
            // no effect.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    /** Adds a PNG of the given size to the binder as an image file. */
    public static BinderFile addImage(BinderObject binder, String name, int width, int height) throws Exception {
        File image = image(name, width, height);
        FileImportInteractor files = new FileImportInteractorImpl();
        files.init(binder);
        Result<BinderFile> added = new Result<>();
        // image.length() is read after the try block has closed the stream, so it is the full size
        // of the PNG written.
        files.createImageFile(null, name, null, image.length(), System.currentTimeMillis(), image.getPath(), null, false, null, added);
        idle();
        assertNull(added.error, added.error);
        return added.value;
    }

    /** Records what a callback got. */
    public static class Result<T> implements Interactor.Callback<T>, ApiCallback<T> {
        /**
         * completed is set only on success, while done is set on either outcome; errorCode stays
         * null unless onError runs.
         */
        public boolean completed;
        public boolean done;
        public T value;
        public String error;
        public Integer errorCode;

        @Override
        public void onCompleted(T result) {
            completed = true;
            done = true;
            value = result;
        }

        @Override
        public void onError(int errorCode, String message) {
            this.errorCode = errorCode;
            // For example, code 404 with message "x" gives "error 404: x".
            error = "error " + errorCode + ": " + message;
            done = true;
        }

        /** Lets the main looper run until the call answered, for work that waits on a background thread. */
        public void await() {
            // At most 100 rounds of a 50 ms sleep followed by an idle, about 5 seconds in all, and
            // it stops as soon as either callback sets done.
            for (int i = 0; i < 100 && !done; i++) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt becomes a test failure instead of being swallowed.
                    throw new AssertionError(e);
                }
                idle();
            }
            assertTrue("no answer", done);
        }
    }
}
