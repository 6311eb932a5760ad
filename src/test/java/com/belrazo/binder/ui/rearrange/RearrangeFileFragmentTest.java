/*
 * Exercises the page-rearranging screen from start to save under Robolectric. setUp starts a
 * session, signs in, creates a chat and binds a file interactor to that chat's id. Each test adds
 * two single-page images and joins their pages into one file. It opens the rearrange fragment on
 * that file inside a stack activity, changes the pages through the views, and saves under a new
 * name through the rename dialog. Saved files are found again by listing the chat's files and
 * matching on name, so each test saves under its own name.
 */
package com.belrazo.binder.ui.rearrange;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.Session;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.common.framework.R;
import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Rearranging a chat file's pages: a page is deleted, or pages are dragged to a new order, and the
 * result is saved as a new file.
 */
@RunWith(RobolectricTestRunner.class)
public class RearrangeFileFragmentTest {
    private MxBinderSdk sdk;
    private BinderObject binder;
    /**
     * Bound to the test chat in setUp; used both to build the input file and to read back the
     * saved ones.
     */
    private BinderFileFolderInteractor files;

    @Before
    public void setUp() {
        // The session is started and signed in before any interactor call, and the chat must exist
        // before init, which needs its id.
        sdk = Session.start();
        Session.signIn("alice@example.com", "alice-pass-1");
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Scans", created);
        // Runs pending work so the createBinder callback has filled created.value before the id is
        // read from it.
        idle();
        binder = new BinderObject();
        binder.setObjectId(created.value.getBinderId());
        files = new BinderFileFolderInteractorImpl();
        files.init(binder, null, null);
    }

    @After
    public void tearDown() {
        // Released in the reverse order of setUp: the interactor before the session it runs on.
        files.cleanup();
        sdk.cleanup();
    }

    @Test
    public void savesTheRemainingPagesAsANewFile() throws Exception {
        // Only each image's first page is used; together they become the two-page input file built
        // in rearrange.
        BinderPage first = addImage("first.png").getFirstPage();
        BinderPage second = addImage("second.png").getFirstPage();
        MXStackActivity activity = rearrange(first, second);
        RearrangeFileFragment fragment = (RearrangeFileFragment) activity.getTopFragment();
        RecyclerView list = fragment.getView().findViewById(R.id.rv_pages);

        // Clicking the first row and then delete must leave one of the two pages, which the
        // adapter count checks before saving.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        fragment.getView().findViewById(R.id.btn_file_delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        save(activity, "Second only");

        // A successful save finishes the activity, and the file saved under the new name holds
        // just the page that remained.
        assertTrue(activity.isFinishing());
        assertEquals(1, fileNamed("Second only").getPages().size());
    }

    @Test
    public void savesPagesInTheOrderTheyAreDraggedTo() throws Exception {
        BinderPage first = addImage("first.png").getFirstPage();
        BinderPage second = addImage("second.png").getFirstPage();
        MXStackActivity activity = rearrange(first, second);
        RecyclerView list = activity.getTopFragment().getView().findViewById(R.id.rv_pages);

        // The first page is held, then dragged onto the second.
        View from = list.findViewHolderForAdapterPosition(0).itemView;
        View to = list.findViewHolderForAdapterPosition(1).itemView;
        // Every event uses this vertical centre of the first row, so the drag runs sideways; a row
        // at top 0 and height 200 gives y = 100.
        float y = from.getTop() + from.getHeight() / 2f;
        // All events share this down time as the start of one gesture.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from.getLeft() + 10, y, 0));
        // Holding the press for a second of main-looper time lets a long press register, which is
        // what starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Steps 20 pixels at a time from 10 px inside the first row to the centre of the second;
        // with rows at left 0 and 500, each 500 wide, x runs 10, 30, … 750.
        for (int x = from.getLeft() + 10; x <= to.getLeft() + to.getWidth() / 2; x += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to.getLeft() + 10, y, 0));
        // Lets the drop and the reorder settle before saving.
        idle();
        save(activity, "Swapped");

        // Pages are compared by their original image, because the saved pages come from a new
        // listing of the chat rather than the objects added earlier.
        List<BinderPage> saved = fileNamed("Swapped").getPages();
        assertEquals(second.getOriginalImage(), saved.get(0).getOriginalImage());
        assertEquals(first.getOriginalImage(), saved.get(1).getOriginalImage());
    }

    /** Opens the rearrange screen on a new file of these pages. */
    private MXStackActivity rearrange(BinderPage... pages) {
        // Builds the file named Both from the given pages, checking that no error came back and
        // that every page made it in.
        Result<Void> made = new Result<>();
        files.createFile(Arrays.asList(pages), "Both", null, made);
        idle();
        assertNull(made.error, made.error);
        BinderFile both = fileNamed("Both");
        assertEquals(pages.length, both.getPages().size());

        // The fragment receives the file as a Parceler-wrapped value object under the key vo in
        // its arguments.
        BinderFileVO vo = new BinderFileVO();
        vo.copyFrom(both);
        Bundle args = new Bundle();
        args.putParcelable("vo", Parcels.wrap(vo));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MXStackActivity.class)
                .putExtra(MXStackActivity.EXTRA_FRAGMENT_CLAZZ, RearrangeFileFragment.class.getName())
                .putExtra(MXStackActivity.EXTRA_FRAGMENT_ARGS, args);
        // setup() drives the activity through create, start and resume; idle then lets the
        // fragment finish loading its pages.
        MXStackActivity activity = Robolectric.buildActivity(MXStackActivity.class, intent).setup().get();
        idle();
        RecyclerView list = activity.getTopFragment().getView().findViewById(R.id.rv_pages);
        // Giving the list a 1000 by 2000 size makes it lay out and bind rows, so holders exist at
        // positions 0 and 1 with real bounds for the clicks and touch events.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return activity;
    }

    /** Finish, then the new file is named. */
    private static void save(MXStackActivity activity, String name) {
        // Saving starts from the right action-bar button, which shows a dialog tagged rename_dlg
        // in the fragment's child manager.
        RearrangeFileFragment fragment = (RearrangeFileFragment) activity.getTopFragment();
        activity.getActionBarView().findViewById(R.id.btn_right_text).performClick();
        idle();
        AlertDialogFragment dialog = (AlertDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("rename_dlg");
        ((EditText) dialog.getDialog().findViewById(R.id.editText)).setText(name);
        // The positive callback is called directly with the dialog rather than through a dialog
        // button.
        fragment.onClickPositive(dialog);
        idle();
    }

    /**
     * Returns the first listed file whose name matches exactly; if none does it throws
     * AssertionError, so a save that never happened fails here.
     */
    private BinderFile fileNamed(String name) {
        Result<List<BinderFile>> listed = new Result<>();
        files.subscribeSubFiles(null, listed);
        idle();
        for (BinderFile file : listed.value) {
            if (name.equals(file.getName())) {
                return file;
            }
        }
        throw new AssertionError("no file " + name);
    }

    private BinderFile addImage(String name) throws Exception {
        // Adds a 40 by 60 image file to the chat; the callers need its first page, so it must have
        // one.
        BinderFile added = Session.addImage(binder, name, 40, 60);
        assertNotNull(added.getFirstPage());
        return added;
    }
}
