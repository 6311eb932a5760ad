/*
 * Tests the transaction list and details screens against accounts whose transactions already exist
 * on the backend. openFromTheDashboard signs in on the launcher, builds the dashboard from its
 * recorded intent, taps its action items and builds TransactionListActivity; top returns whatever
 * fragment currently fills layout_fragment, so the list test can follow navigation between
 * fragments. The detail tests open MXStackActivity through MepTransactionUtil and inspect either
 * its ViewPager pages or the listeners held by the TransactionProcessor singleton, which are read
 * through reflection. The callback test runs a local JDK HttpServer and checks the JSON body that
 * TransactionCallbackTask posts to it. Sign-out after each test happens only when a link exists.
 */
package com.belrazo.mepsdk.transaction;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.flow.transaction.TransactionCallbackTask;
import com.belrazo.binder.ui.flow.transaction.detail.TransactionProcessor;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.internal.dashboard.DashboardActivity;
import com.belrazo.mepsdk.transaction.filter.TransactionFilterData;
import com.belrazo.mepsdk.transaction.filter.TransactionFilterFragment;
import com.belrazo.mepsdk.transaction.history.TransactionClosedListFragment;
import com.belrazo.mepsdk.transaction.page.TransactionPageAdapter;
import com.belrazo.mepsdk.transaction.page.TransactionPageFragment;
import com.belrazo.mepsdk.util.MepTransactionUtil;
import com.belrazo.sdk.chat.model.TransactionData;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.LauncherActivity;
import com.minetec.enlighten.SignIn;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The transaction list as a user opens it from the dashboard: the open list, its filter screen,
 * the closed list and back out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class TransactionListJobsTest {

    @After
    public void unlinkWhenLinked() {
        // The callback test never signs in, so sign-out is attempted only when a link exists.
        if (MEPClient.isLinked()) {
            SignIn.signOut();
        }
    }

    private static Fragment top(TransactionListActivity activity) {
        // Returns whichever fragment is currently shown in the list activity's single container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
    }

    /** Carol signs in on the launcher and opens the transaction list from her dashboard's action items. */
    static TransactionListActivity openFromTheDashboard() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        SignIn.onLauncher(launcher, "carol@example.com", "carol-pass-1");
        assertTrue(MEPClient.isLinked());
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        View actionItems = dashboard.findViewById(R.id.layout_action_items);
        // isShown also requires every ancestor to be visible, so a hidden parent fails the test
        // here.
        assertTrue("no action items on the dashboard", actionItems.isShown());
        // The text must be found on the dashboard before its action items are tapped.
        assertNotNull(SignIn.onScreen(dashboard, "awaiting you"));
        actionItems.performClick();
        // The tap only records an intent, so the list activity is built from it by hand.
        TransactionListActivity activity = Robolectric.buildActivity(TransactionListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    @Test
    public void carolApprovesHerStepFromTheList() {
        TransactionListActivity activity = openFromTheDashboard();
        RecyclerView rows = top(activity).getView().findViewById(R.id.recyclerView);
        // Measures with unspecified specs and lays out at 1000 by 2000 px so that the RecyclerView
        // binds the rows that fit before they are searched.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        View row = null;
        // When several rows match, the last one is kept.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tv_title);
            if ("Field laptop".equals(title.getText().toString())) {
                row = rows.getChildAt(i);
            }
        }
        assertNotNull("the seeded transaction is not listed", row);
        row.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(MXStackActivity.class, opened).setup().get();
        idle();

        UserBinderTransaction transaction = null;
        for (UserBinderTransaction t : MEPCoreManager.getInstance().getTransactionManager().retrieve()) {
            // Looks the same transaction up in the core manager so its step can be checked before
            // and after the tap; with no match it stays null.
            transaction = "Field laptop".equals(t.getTitle()) ? t : transaction;
        }
        BinderTransaction.Step step = transaction.getSteps().get(0);
        // Status 0 is the step's state before the approve tap.
        assertEquals(0, step.getStatus());
        View approve = details.findViewById(R.id.btn_action_1);
        assertEquals(View.VISIBLE, approve.getVisibility());
        approve.performClick();
        idle();
        assertTrue(step.isFinished());
        // The tap both finishes the step and logs "approve" as the first action's button id.
        assertEquals("approve", step.getActionLogs().get(0).getClickBtnId());
    }

    /**
     * Alice's page shows her two transactions; a reload (as on resume) brings a list without the
     * first one, say closed meanwhile: the first page then shows the one that is left.
     */
    @Test
    public void aPageReloadedWithAnotherListShowsEachTransactionInItsNewPlace() {
        SignIn.link("alice@example.com", "alice-pass-1");
        List<UserBinderTransaction> both = MEPCoreManager.getInstance().getTransactionManager().retrieve();
        // The account must hold exactly two transactions, so that removing one leaves a single
        // page.
        assertEquals(2, both.size());
        MXStackActivity details = openDetails(both.get(0)).get();
        TransactionPageFragment page = (TransactionPageFragment) details.getTopFragment();
        ViewPager pager = details.findViewById(R.id.transaction_view_pager);
        // The pager is first filled with both transactions, as a load does.
        page.setAllTransactionData(new ArrayList<>(both));
        idle();
        assertEquals(2, pager.getAdapter().getCount());

        List<UserBinderTransaction> rest = new ArrayList<>(both);
        // Removes whichever transaction the adapter shows at position 0, so the check does not
        // depend on list order.
        rest.remove(((TransactionPageAdapter) pager.getAdapter()).getSelectedTransaction(0));
        page.setAllTransactionData(rest);
        idle();
        assertEquals(1, pager.getAdapter().getCount());
        // Page 0 must now show the remaining transaction and not keep the removed one's content.
        assertEquals(rest.get(0).getSubtitle(), subtitleOfPage(pager, 0));
    }

    /** The transaction processor outlives the details screen: closing the screen lets go of its pages. */
    @Test
    public void closedDetailsNoLongerListenToTheTransactionProcessor() {
        SignIn.link("alice@example.com", "alice-pass-1");
        ActivityController<MXStackActivity> details =
                openDetails(MEPCoreManager.getInstance().getTransactionManager().retrieve().get(0));
        List<Object> pages = new ArrayList<>();
        // Collects the listeners that are fragments of this details activity, which are its pages.
        for (Object listener : processListeners()) {
            if (listener instanceof Fragment && ((Fragment) listener).getActivity() == details.get()) {
                pages.add(listener);
            }
        }
        assertFalse(pages.isEmpty());

        // Destroying the activity must remove each of its pages from the processor's listeners.
        details.pause().stop().destroy();
        idle();
        for (Object page : pages) {
            assertFalse(processListeners().contains(page));
        }
    }

    /** A step callback posts which transaction, step and button it is for, and the button's payload. */
    @Test
    public void aStepCallbackPostsItsTransactionStepButtonAndPayload() throws Exception {
        // Holds one body; the handler adds it only after the response has been written.
        BlockingQueue<String> posted = new ArrayBlockingQueue<>(1);
        // Port 0 asks for a free ephemeral port and backlog 0 for the system default.
        HttpServer integration = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        integration.createContext("/approvals", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // Replies 200 with a fixed success body and its exact length.
            byte[] answer = "{\"code\":\"RESPONSE_SUCCESS\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
            posted.add(body.toString("UTF-8"));
        });
        integration.start();
        try {
            String url = "http://127.0.0.1:" + integration.getAddress().getPort() + "/approvals";
            // Constructing the task is enough to send the post; the test does nothing else with
            // it.
            new TransactionCallbackTask(new TransactionData("TX1", 7L, "ST2", "approve", "{\"amount\":420}", url, 30), null);
            // poll waits up to ten seconds for the handler to hand over the body.
            JSONObject body = new JSONObject(posted.poll(10, TimeUnit.SECONDS));
            assertEquals("TX1", body.getString("transaction_id"));
            assertEquals("ST2", body.getString("step_id"));
            assertEquals("approve", body.getString("button_id"));
            // The payload arrives as a JSON string field, not as a nested object.
            assertEquals("{\"amount\":420}", body.getString("payload"));
        } finally {
            // Stops the server in finally so that its port is released even when an assertion
            // fails.
            integration.stop(0);
        }
    }

    /** Opens the transaction's details screen, as a tap on its row does. */
    private static ActivityController<MXStackActivity> openDetails(UserBinderTransaction transaction) {
        // The navigation records an intent; the controller is returned so callers can drive the
        // lifecycle.
        MepTransactionUtil.navigateToTransactionV3Detail(RuntimeEnvironment.getApplication(), transaction);
        ActivityController<MXStackActivity> details = Robolectric.buildActivity(MXStackActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        idle();
        return details;
    }

    private static Collection<?> processListeners() {
        // processListeners is read by name through reflection and holds whatever listeners the
        // processor keeps.
        return ReflectionHelpers.getField(TransactionProcessor.getInstance(), "processListeners");
    }

    private static String subtitleOfPage(ViewPager pager, int position) {
        // instantiateItem returns the fragment for that position, and its view must already exist
        // for the subtitle to be read.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return ((TextView) page.getView().findViewById(R.id.tv_subtitle)).getText().toString();
    }

    @Test
    public void listFilterClosedListAndBack() {
        TransactionListActivity activity = openFromTheDashboard();
        assertTrue(top(activity) instanceof TransactionListFragment);
        View list = top(activity).getView();

        list.findViewById(R.id.tv_filter).performClick();
        idle();
        assertTrue(top(activity) instanceof TransactionFilterFragment);
        ((EditText) top(activity).getView().findViewById(R.id.et_min_amount)).setText("100");
        top(activity).getView().findViewById(R.id.btn_show_results).performClick();
        idle();
        assertTrue(top(activity) instanceof TransactionListFragment);
        FilterConditionAdapter conditions = (FilterConditionAdapter) ((RecyclerView)
                list.findViewById(R.id.rv_conditions)).getAdapter();
        // The applied filter appears as an amount condition at the head of the list's condition
        // row.
        assertEquals(TransactionFilterData.TYPE_AMOUNT, conditions.getData().get(0).getFilterType());
        // The list's empty view is visible under this filter.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());

        list.findViewById(R.id.tv_closed).performClick();
        idle();
        assertTrue(top(activity) instanceof TransactionClosedListFragment);
        // Back from the closed list returns to the open list; back again finishes the activity.
        activity.onBackPressed();
        idle();
        assertTrue(top(activity) instanceof TransactionListFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
