package com.belrazo.mepsdk.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.transaction.filter.TransactionFilterData;
import com.belrazo.mepsdk.transaction.filter.TransactionFilterFragment;
import com.belrazo.mepsdk.transaction.history.TransactionClosedListFragment;
import com.belrazo.sdk.common.ApiCallback;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The transaction list as the dashboard opens it for a signed-in user: the open list, its filter
 * screen, the closed list and back out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class TransactionListJobsTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void unlinkWhenLinked() {
        if (MEPClient.isLinked()) {
            MEPClient.unlink(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
            idle();
        }
    }

    private static Fragment top(TransactionListActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
    }

    @Test
    public void listFilterClosedListAndBack() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ((EditText) launcher.findViewById(R.id.et_email)).setText("alice@example.com");
        ((EditText) launcher.findViewById(R.id.et_password)).setText("alice-pass-1");
        launcher.findViewById(R.id.btn_sign_in).performClick();
        idle();
        assertTrue(MEPClient.isLinked());

        TransactionListActivity activity = Robolectric.buildActivity(TransactionListActivity.class,
                TransactionListActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        idle();
        assertTrue(top(activity) instanceof TransactionListFragment);
        View list = top(activity).getView();
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());

        list.findViewById(R.id.tv_filter).performClick();
        idle();
        assertTrue(top(activity) instanceof TransactionFilterFragment);
        ((EditText) top(activity).getView().findViewById(R.id.et_min_amount)).setText("100");
        top(activity).getView().findViewById(R.id.btn_show_results).performClick();
        idle();
        assertTrue(top(activity) instanceof TransactionListFragment);
        FilterConditionAdapter conditions = (FilterConditionAdapter) ((RecyclerView)
                list.findViewById(R.id.rv_conditions)).getAdapter();
        assertEquals(TransactionFilterData.TYPE_AMOUNT, conditions.getData().get(0).getFilterType());

        list.findViewById(R.id.tv_closed).performClick();
        idle();
        assertTrue(top(activity) instanceof TransactionClosedListFragment);
        activity.onBackPressed();
        idle();
        assertTrue(top(activity) instanceof TransactionListFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
