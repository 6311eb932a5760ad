/*
 * Checks that a page of a newly created binder opens in the page viewer, showing that page, and
 * that a position comment typed into the viewer is stored with its text. setUp runs AsyncTask work
 * synchronously and re-creates the application. It then unlinks any earlier account and links the
 * test account, draining pending work with Session.idle after each asynchronous step. Each test
 * creates a binder, adds an image file, calls Navigator.navigateToPageView and builds
 * MXStackActivity from the intent Robolectric recorded. tearDown unlinks, so the next test starts
 * signed out.
 */
package com.belrazo.binder.ui.pageview;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.model.interactor.Session;
import com.belrazo.binder.model.interactor.Session.Result;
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

import java.util.List;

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
        // Runs AsyncTask bodies on the calling thread, so idle() sees their results without
        // waiting on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Tears down the delegate's state, then reruns onCreate so the application initialises as
        // it would in a new process.
        ApplicationDelegate.getInstance().cleanup(true);
        RuntimeEnvironment.getApplication().onCreate();
        idle();
        // Unlinks first so that linking does not meet an account left signed in; the helper
        // ignores unlink errors.
        unlink();
        // A one-element array lets the anonymous callback record an error, because the local it
        // captures must be effectively final; null means no error was reported.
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
        // The callback only runs once idle drains pending work, so the assertion must follow it;
        // on failure, the message carries the error code and text.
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
        // Passing the error as the message puts its text into the failure report.
        assertNull(created.error, created.error);
        // The viewer is handed a BinderObject that holds only the new binder's id.
        BinderObject binder = new BinderObject();
        binder.setObjectId(created.value.getBinderId());
        BinderFile file = addImage(binder, "floor.png");
        BinderPage page = file.getFirstPage();

        Application app = RuntimeEnvironment.getApplication();
        Navigator.navigateToPageView(app, binder, page);
        // Under Robolectric, navigateToPageView only records the start intent;
        // getNextStartedActivity pops it so the activity can be built from it, and setup() drives
        // it to resumed.
        Intent started = shadowOf(app).getNextStartedActivity();
        MXStackActivity activity = Robolectric.buildActivity(MXStackActivity.class, started).setup().get();
        // Lets the viewer finish loading the page before its top fragment is inspected.
        idle();

        PagerFragmentImpl viewer = (PagerFragmentImpl) activity.getTopFragment();
        assertEquals(page, viewer.getCurrentPage());
        // An image file is shown through ImagePageContainer.
        assertTrue(viewer.getPrimaryFragment().getPageContainer() instanceof ImagePageContainer);
        // The panel title shows the file's name, not the binder's name.
        assertEquals("floor.png", ((TextView) viewer.getView().findViewById(R.id.panel_title)).getText().toString());
    }

    @Test
    public void aCommentPlacedOnThePageKeepsItsText() throws Exception {
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Notes", created);
        idle();
        BinderObject binder = new BinderObject();
        binder.setObjectId(created.value.getBinderId());
        BinderPage page = addImage(binder, "wall.png").getFirstPage();
        Application app = RuntimeEnvironment.getApplication();
        Navigator.navigateToPageView(app, binder, page);
        MXStackActivity activity = Robolectric.buildActivity(MXStackActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idle();

        EditText input = activity.getTopFragment().getView().findViewById(R.id.et_input_position);
        // The Bundle with x and y, set as the input's tag, gives the position the comment is
        // placed at; IME_ACTION_SEND then submits the text as the keyboard's send key would.
        Bundle at = new Bundle();
        at.putFloat("x", 12f);
        at.putFloat("y", 34f);
        input.setTag(at);
        input.setText("paint this");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();

        // Reads comments back through a separate interactor bound to the same page, so the check
        // sees what was stored rather than what the viewer shows; cleanup ends the subscription.
        PageProfileInteractorImpl profile = new PageProfileInteractorImpl();
        profile.init(page, null);
        Result<List<BinderPositionComment>> placed = new Result<>();
        profile.subscribePositionComments(placed);
        idle();
        assertEquals(1, placed.value.size());
        assertEquals("paint this", placed.value.get(0).getText());
        profile.cleanup();
    }

    private static BinderFile addImage(BinderObject binder, String name) throws Exception {
        // Fails early if the added file has no first page, since both tests open that page.
        BinderFile added = Session.addImage(binder, name, 40, 60);
        assertNotNull(added.getFirstPage());
        return added;
    }

    private static void unlink() {
        // Both outcomes are ignored, so unlinking when nobody is linked does not fail the test;
        // idle lets the call finish.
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
}
