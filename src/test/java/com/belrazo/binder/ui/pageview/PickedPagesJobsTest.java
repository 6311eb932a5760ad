/*
 * Exercises the page viewer after SignIn.link. Picking an image through the viewer's image tool
 * adds a second file to the binder, and a file built from two existing pages pages forward with
 * the next button. setUp creates the binder each test works in. open navigates to a page and
 * builds the viewer's activity from the recorded intent. files lists the binder's files through a
 * fresh interactor, and the tests index that list in the order the files were added.
 */
package com.belrazo.binder.ui.pageview;

import static com.belrazo.binder.model.interactor.Session.addImage;
import static com.belrazo.binder.model.interactor.Session.idle;
import static com.belrazo.binder.model.interactor.Session.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.common.framework.R;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Pages of a chat in the page viewer, in the app as it starts: an image picked in the viewer is
 * added to the chat as a file, and a file of two pages is paged through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class PickedPagesJobsTest {
    /**
     * Holds only the id of the binder created in setUp; open and files both use it.
     */
    private BinderObject binder;

    @Before
    public void setUp() {
        SignIn.link("alice@example.com", "alice-pass-1");
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Photos", created);
        idle();
        binder = new BinderObject();
        binder.setObjectId(created.value.getBinderId());
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void aPickedImageReachesTheChatAsAFile() throws Exception {
        BinderFile first = addImage(binder, "first.png", 40, 60);
        PagerFragmentImpl viewer = open(first.getFirstPage());

        // On a phone-sized screen the annotation tools read as words.
        SignIn.tap(viewer.getActivity(), "Annotate");
        assertEquals(1, ((TextView) SignIn.onScreen(viewer.getActivity(), "Laser Pointer")).getLineCount());
        viewer.getView().findViewById(R.id.panel_tool_image).performClick();
        // The image tool starts a picker for result; Robolectric records it instead of launching
        // it, so it is popped here and checked to be a GET_CONTENT request.
        ShadowActivity.IntentForResult picker = shadowOf(viewer.getActivity()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Session.image supplies a file named second.png, and the result intent points at it as
        // the picked content.
        Intent picked = new Intent().setData(Uri.fromFile(image("second.png", 40, 60)));
        // Delivers RESULT_OK with that data to the viewer as if the picker had returned; idle then
        // lets the upload finish.
        shadowOf(viewer.getActivity()).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        idle();

        List<BinderFile> files = files();
        // Two files: the one added in the test plus the picked image, which comes last.
        assertEquals(2, files.size());
        assertEquals("second.png", files.get(1).getName());
    }

    @Test
    public void aFileOfTwoPagesIsPagedThrough() throws Exception {
        BinderPage first = addImage(binder, "first.png", 40, 60).getFirstPage();
        BinderPage second = addImage(binder, "second.png", 40, 60).getFirstPage();
        Result<Void> made = new Result<>();
        BinderFileFolderInteractor folders = new BinderFileFolderInteractorImpl();
        folders.init(binder, null, null);
        // Makes a new file named Both from the two pages already in the binder, with no folder
        // given.
        folders.createFile(Arrays.asList(first, second), "Both", null, made);
        idle();
        assertNull(made.error, made.error);
        // Index 2 because the two image files were added first.
        BinderFile both = files().get(2);
        assertEquals(2, both.getPageCount());

        PagerFragmentImpl viewer = open(both.getFirstPage());
        // The pager has one entry per page of the opened file.
        assertEquals(2, viewer.mPagerAdapter.getCount());
        viewer.getView().findViewById(R.id.panel_btn_next).performClick();
        // Lets the page change land before the current page is read.
        idle();
        assertEquals(both.getPages().get(1), viewer.getCurrentPage());
    }

    private PagerFragmentImpl open(BinderPage page) {
        Navigator.navigateToPageView(RuntimeEnvironment.getApplication(), binder, page);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MXStackActivity activity = Robolectric.buildActivity(MXStackActivity.class, started).setup().get();
        idle();
        return (PagerFragmentImpl) activity.getTopFragment();
    }

    private List<BinderFile> files() {
        // Subscribes, idles so the list arrives, then ends the subscription; it returns whatever
        // list the callback delivered.
        BinderFileFolderInteractor folders = new BinderFileFolderInteractorImpl();
        folders.init(binder, null, null);
        Result<List<BinderFile>> listed = new Result<>();
        folders.subscribeSubFiles(null, listed);
        idle();
        folders.cleanup();
        return listed.value;
    }
}
