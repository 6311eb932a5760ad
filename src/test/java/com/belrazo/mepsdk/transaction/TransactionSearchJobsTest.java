/*
 * Searches the transaction list and follows a found transaction into its details and attachments.
 * Before each test, the list is opened through TransactionListJobsTest.openFromTheDashboard, and
 * the test signs out afterward. search() swaps the search fragment into the list activity's
 * container, sends the keyboard's search action and returns the laid-out result rows. Details and
 * the file viewer are started as intents and taken from the application's queue in the order the
 * app starts them.
 */
package com.belrazo.mepsdk.transaction;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.flow.transaction.TransactionAttachmentsFragment;
import com.belrazo.binder.ui.pageview.PagerFragmentImpl;
import com.belrazo.binder.ui.vo.BinderTransactionVO;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.transaction.search.TransactionSearchFragment;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Searching the transaction list by name, and a found transaction's details and attachments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class TransactionSearchJobsTest {
    private TransactionListActivity list;

    /**
     * The UNSPECIFIED measure and the 1000 by 2000 layout make the list bind the rows that fit,
     * which are then collected in adapter order.
     */
    private static List<View> rows(RecyclerView recyclerView) {
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1000, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            rows.add(recyclerView.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Before
    public void openTheListFromTheDashboard() {
        list = TransactionListJobsTest.openFromTheDashboard();
    }

    @After
    public void signOut() {
        SignIn.unlink();
    }

    /** Searches all tabs for the query and answers the result rows. */
    private List<View> search(String query) {
        list.findViewById(R.id.tv_search).performClick();
        idle();
        Fragment search = list.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
        assertTrue(search instanceof TransactionSearchFragment);
        EditText box = search.getView().findViewById(R.id.search_query);
        box.setText(query);
        // onEditorAction with IME_ACTION_SEARCH runs the search just as the keyboard's search key
        // would; typing alone is not relied on.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        return rows(search.getView().findViewById(R.id.recyclerView));
    }

    @Test
    public void aTransactionIsFoundByPartOfItsName() {
        // The upper-case query still finds the mixed-case title, so the match ignores case.
        List<View> found = search("LAPTOP");
        // The search covers the list with a background of its own, under its tabs.
        assertNotNull(((View) list.findViewById(R.id.tab_layout).getParent()).getBackground());
        // The search shows its This List scope on screen.
        assertNotNull(SignIn.onScreen(list, "This List"));
        assertEquals(1, found.size());
        assertEquals("Field laptop", text(found.get(0), R.id.tv_title));
    }

    @Test
    public void aFoundTransactionOpensWithItsAttachments() {
        search("laptop").get(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity details = Robolectric.buildActivity(MXStackActivity.class, opened).setup().get();
        idle();
        // The pager may hold more transactions of the same state: take the page of this one.
        View page = null;
        // The first fragment of the details activity is the pager. Each page's transaction is
        // unwrapped from its arguments, and the last page with the title is kept.
        Fragment pager = details.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            BinderTransactionVO vo = Parcels.unwrap(f.getArguments().getParcelable("BinderTransactionVO"));
            page = "Field laptop".equals(vo.toBinderTransaction().getTitle()) ? f.getView() : page;
        }
        View attachments = page.findViewById(R.id.layout_transaction_attachment);
        assertEquals(View.VISIBLE, attachments.getVisibility());
        assertEquals("1", text(page, R.id.tv_transaction_attachment_count));

        attachments.performClick();
        idle();
        // The attachments screen is found by its tag, not by its container.
        Fragment top = details.getSupportFragmentManager().findFragmentByTag(TransactionAttachmentsFragment.TAG);
        List<View> files = rows(top.getView().findViewById(R.id.recyclerView));
        assertEquals(1, files.size());
        assertEquals("Laptop quote.pdf", text(files.get(0), R.id.tv_info));
        files.get(0).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping a file starts an MXStackActivity and names the pager fragment in the fragment
        // class extra.
        assertEquals(PagerFragmentImpl.class.getName(), viewer.getStringExtra(MXStackActivity.EXTRA_FRAGMENT_CLAZZ));
    }
}
