/*
 * Starts MXSignActivity showing SelectSignersFragment for a binder the signed-in test account
 * creates. It types an email into the signer input, clicks the first candidate the filter offers,
 * and checks that the signer list gains it and that Continue becomes enabled. setUp starts the SDK
 * through Session.start and signs in; tearDown cleans up that same instance.
 */
package com.belrazo.binder.ui.pageview.sign;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Session;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.common.framework.R;
import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Picking the signers of a chat's file: a signer found by typing joins the signer list and
 * allows Continue.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectSignersFragmentTest {
    /**
     * Kept so tearDown can clean up the instance setUp started.
     */
    private MxBinderSdk sdk;

    @Before
    public void setUp() {
        sdk = Session.start();
        Session.signIn("alice@example.com", "alice-pass-1");
    }

    @After
    public void tearDown() {
        sdk.cleanup();
    }

    @Test
    public void aTypedSignerJoinsTheSignerList() throws Exception {
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Lease", created);
        idle();
        Bundle args = new Bundle();
        // The binder_id argument names the binder whose signers are picked.
        args.putString("binder_id", created.value.getBinderId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MXSignActivity.class)
                .putExtra(MXStackActivity.EXTRA_FRAGMENT_CLAZZ, SelectSignersFragment.class.getName())
                .putExtra(MXStackActivity.EXTRA_FRAGMENT_ARGS, args);
        MXSignActivity activity = Robolectric.buildActivity(MXSignActivity.class, intent).setup().get();
        idle();
        SelectSignersFragment fragment = (SelectSignersFragment) activity.getTopFragment();
        RecyclerView signers = fragment.getView().findViewById(R.id.select_signers);
        // Continue starts disabled while the signer list is empty.
        assertFalse(fragment.getView().findViewById(R.id.select_signer_continue).isEnabled());

        ((EditText) fragment.getView().findViewById(R.id.select_signer_input)).setText("bob@example.com");
        RecyclerView filter = fragment.getView().findViewById(R.id.filter_recyclerview);
        // Polls up to 200 times at 10 ms until the filter shows a row, idling so the filter
        // results are posted.
        for (int i = 0; i < 200 && filter.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        SelectSignerFilterAdapter candidates = (SelectSignerFilterAdapter) filter.getAdapter();
        // Builds and binds the first candidate row directly, then clicks it as a user would.
        SelectSignerFilterAdapter.SignerViewHolder row = candidates.onCreateViewHolder(new FrameLayout(activity), 0);
        candidates.onBindViewHolder(row, 0);
        row.itemView.performClick();

        // The clicked candidate becomes the only signer, which is what enables Continue.
        assertEquals(1, signers.getAdapter().getItemCount());
        assertTrue(fragment.getView().findViewById(R.id.select_signer_continue).isEnabled());
    }
}
