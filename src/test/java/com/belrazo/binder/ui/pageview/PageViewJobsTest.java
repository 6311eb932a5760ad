package com.belrazo.binder.ui.pageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.FileImportInteractor;
import com.belrazo.binder.model.interactor.FileImportInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.page.image.ImagePageContainer;
import com.belrazo.common.framework.R;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.sdk.common.ApiCallback;
import com.minetec.enlighten.EnlightenApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The page viewer against the stand-in server, opened the way a chat opens a page it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class PageViewJobsTest {

    /**
     * Starts the app as a new process would and signs alice in through it, so the core managers
     * that the viewer asks are set up.
     */
    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ApplicationDelegate.getInstance().cleanup(true);
        RuntimeEnvironment.getApplication().onCreate();
        idle();
        unlink();
        final String[] error = {null};
        MEPClient.linkWithEmail("alice@example.com", "alice-pass-1", null, new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void result) {
            }

            @Override
            public void onError(int errorCode, String message) {
                error[0] = errorCode + " " + message;
            }
        });
        idle();
        assertNull(error[0]);
    }

    @After
    public void tearDown() {
        unlink();
    }

    @Test
    public void opensThePageOfAChatInThePageViewer() throws Exception {
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Plans", created);
        idle();
        assertNull(created.error, created.error);
        BinderObject binder = new BinderObject();
        binder.setObjectId(created.value.getBinderId());
        BinderFile file = addImage(binder, "floor.png");
        BinderPage page = file.getFirstPage();

        Application app = RuntimeEnvironment.getApplication();
        Navigator.navigateToPageView(app, binder, page);
        Intent started = shadowOf(app).getNextStartedActivity();
        MXStackActivity activity = Robolectric.buildActivity(MXStackActivity.class, started).setup().get();
        idle();

        PagerFragmentImpl viewer = (PagerFragmentImpl) activity.getTopFragment();
        assertEquals(page, viewer.getCurrentPage());
        assertTrue(viewer.getPrimaryFragment().getPageContainer() instanceof ImagePageContainer);
        assertEquals("floor.png", ((TextView) viewer.getView().findViewById(R.id.panel_title)).getText().toString());
    }

    private static BinderFile addImage(BinderObject binder, String name) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileImportInteractor files = new FileImportInteractorImpl();
        files.init(binder);
        Result<BinderFile> added = new Result<>();
        files.createImageFile(null, name, null, image.length(), System.currentTimeMillis(), image.getPath(), null, false, null, added);
        idle();
        assertNull(added.error, added.error);
        assertNotNull(added.value.getFirstPage());
        return added.value;
    }

    private static void unlink() {
        MEPClient.unlink(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void result) {
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class Result<T> implements Interactor.Callback<T> {
        T value;
        String error;

        @Override
        public void onCompleted(T result) {
            value = result;
        }

        @Override
        public void onError(int errorCode, String message) {
            error = "error " + errorCode + ": " + message;
        }
    }
}
