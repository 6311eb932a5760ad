/*
 * Covers the service request flow under Robolectric. Before each test, the setup signs a seeded
 * user in, drains the intents left over from startup, opens the dashboard, and goes from there to
 * the request list and then to a new request. It keeps the list fragment, the create screen and
 * its fragment in fields. Every screen after the dashboard is an MXStackActivity built from the
 * next intent the app started, so the helpers must be called in the order the app starts screens.
 * submitAndOpen carries a filled form through submission and the list to the detail fragment that
 * both flow tests check.
 */
package com.belrazo.mepsdk.sr;

import static com.belrazo.binder.model.interactor.Session.idle;
import static com.belrazo.binder.model.interactor.Session.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.ui.common.MXStackActivity;
import com.google.android.material.tabs.TabLayout;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.internal.dashboard.DashboardActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A service request opened from the dashboard of a user whose org takes them: created with a
 * subject, a description and an attachment, listed, opened and replied to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class ServiceRequestJobsTest {
    /**
     * The list fragment stays alive under the later screens, so tests read its rows again after a
     * request is submitted or closed.
     */
    private SRListFragment list;
    private FragmentActivity createScreen;
    private SRCreateFragment create;

    /**
     * Consumes the next started intent, hosts it in an MXStackActivity whatever component the
     * intent names, and lets pending session work finish before returning.
     */
    private static FragmentActivity openNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity activity = Robolectric.buildActivity(MXStackActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the first fragment of the given type in the activity's fragment manager. fail
     * throws, so the null return is never reached.
     */
    private static <F extends Fragment> F shown(FragmentActivity activity, Class<F> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        fail(type.getSimpleName() + " is not shown");
        return null;
    }

    private static List<View> rows(RecyclerView recyclerView) {
        // A measure spec of 0 is UNSPECIFIED in both directions, so the list takes whatever size
        // it asks for. The 1000 by 4000 box then makes it bind the rows that fit.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1000, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            rows.add(recyclerView.getChildAt(i));
        }
        return rows;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if the view is absent.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @After
    public void signOut() {
        SignIn.unlink();
    }

    /** Signs Grace in, opens her service requests from the dashboard and there a new one. */
    @Before
    public void openANewRequestAsGrace() {
        // Startup may start activities of its own, such as pending invitations. Draining them
        // first leaves the dashboard intent from showMEPWindow as the next one in the queue.
        SignIn.link("grace@example.com", "grace-pass-1");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle();
        }
        MEPClient.showMEPWindow(RuntimeEnvironment.getApplication());
        Intent window = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, window).setup().get();
        idle();
        // The dashboard's request entry starts the list screen, and the create menu item on that
        // list starts the create screen. Each is built with openNext in that order.
        dashboard.findViewById(R.id.sr_layout).performClick();
        FragmentActivity listScreen = openNext();
        list = shown(listScreen, SRListFragment.class);

        shadowOf(listScreen).clickMenuItem(R.id.menu_item_create_sr);
        createScreen = openNext();
        create = shown(createScreen, SRCreateFragment.class);
    }

    @Test
    public void submittingWaitsForASubjectAndADescription() {
        EditText subject = create.getView().findViewById(R.id.et_sr_title);
        EditText description = create.getView().findViewById(R.id.et_sr_desc);
        assertEquals("New Request", ((AppCompatActivity) createScreen).getSupportActionBar().getTitle().toString());
        // The submit item stays disabled until both fields hold text, and it is disabled again as
        // soon as either one is emptied.
        assertFalse(create.submitMenuItem.isEnabled());
        subject.setText("Printer jam");
        assertFalse(create.submitMenuItem.isEnabled());
        description.setText("It jams");
        assertTrue(create.submitMenuItem.isEnabled());
        subject.setText("");
        assertFalse(create.submitMenuItem.isEnabled());
    }

    /** Submits the new request and opens it from the list. */
    private SRDetailFragment submitAndOpen(String subject, String description) {
        ((EditText) create.getView().findViewById(R.id.et_sr_title)).setText(subject);
        ((EditText) create.getView().findViewById(R.id.et_sr_desc)).setText(description);
        // Submitting finishes the create screen and returns to the list, where the new request is
        // looked up by its title.
        shadowOf(createScreen).clickMenuItem(R.id.menu_item_sr_submit);
        idle();
        assertTrue(createScreen.isFinishing());
        View row = null;
        for (View r : rows(list.getView().findViewById(R.id.sr_recyclerview))) {
            // Keeps the last row with a matching title; row stays null if the request was not
            // listed.
            row = subject.equals(text(r, R.id.sr_title)) ? r : row;
        }
        assertNotNull("the request is not listed", row);
        row.findViewById(R.id.item_layout).performClick();
        return shown(openNext(), SRDetailFragment.class);
    }

    @Test
    public void aRequestIsCreatedListedOpenedAndRepliedTo() throws Exception {
        // The image is 40 by 30 and named jam.png; the name is checked against the feed at the
        // end.
        File photo = image("jam.png", 40, 30);
        // Add File, and the file picker hands back the photo.
        create.getView().findViewById(R.id.sr_add_attachment_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Choosing the first dialog entry starts the picker for a result. Handing the file URI
        // back through receiveResult stands in for the user picking it.
        Intent picker = shadowOf(createScreen).getNextStartedActivityForResult().intent;
        shadowOf(createScreen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        SRDetailFragment detail = submitAndOpen("Printer jam", "The printer on floor 3 jams");
        View view = detail.getView();
        assertEquals("Printer jam", text(view, R.id.tv_sr_title));
        assertEquals("The printer on floor 3 jams", text(view, R.id.tv_sr_desc));
        // One attachment was added before submitting, so the detail shows a count of 1.
        assertEquals("1", text(view, R.id.tv_sr_attachment_count));

        ((EditText) view.findViewById(R.id.et_input)).setText("Still jammed after a restart");
        idle();
        int[] input = new int[2];
        view.findViewById(R.id.et_input).getLocationInWindow(input);
        // The left edge of the reply box, in window coordinates, must be at or past the right edge
        // of the Add File button.
        assertTrue("the reply covers Add File", input[0] >= view.findViewById(R.id.iv_addbutton).getRight());
        view.findViewById(R.id.btn_send).performClick();
        idle();
        // In the feed, the attachment is the first row and the sent reply is the last. The reply
        // text is the first child of the comment group.
        List<View> feeds = rows(view.findViewById(R.id.sr_feed_recyclerview));
        View last = feeds.get(feeds.size() - 1);
        ViewGroup comment = last.findViewById(R.id.tv_comment);
        assertEquals("Still jammed after a restart", ((TextView) comment.getChildAt(0)).getText().toString());
        assertEquals("jam.png", text(feeds.get(0), R.id.tv_attachment));
    }

    @Test
    public void aCompletedRequestMovesToTheClosedOnesAndTakesNoReplies() {
        SRDetailFragment detail = submitAndOpen("Broken chair", "A leg came off");
        // On the detail screen the same submit menu id asks to complete the request. The
        // confirmation dialog's positive button carries that out.
        shadowOf(detail.requireActivity()).clickMenuItem(R.id.menu_item_sr_submit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A completed request hides its reply input and shows the finalized notice in its place.
        assertEquals(View.GONE, detail.getView().findViewById(R.id.input_layout).getVisibility());
        assertEquals(detail.getString(R.string.This_request_is_finalized_and_cant_be_reopened),
                text(detail.getView(), R.id.agent_close));

        ((TabLayout) list.getView().findViewById(R.id.sr_filter_tabs)).getTabAt(1).select();
        List<String> closed = new ArrayList<>();
        for (View row : rows(list.getView().findViewById(R.id.sr_recyclerview))) {
            closed.add(text(row, R.id.sr_title));
        }
        assertTrue(closed.contains("Broken chair"));
    }
}
