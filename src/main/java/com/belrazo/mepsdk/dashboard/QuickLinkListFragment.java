/*
 * Shows the subscription-feed quick links in a vertical list under a toolbar whose up button
 * finishes the host activity. The adapter is built in onCreate, so it already exists when
 * onViewCreated attaches it, and it outlives any recreated view. onViewCreated then starts the
 * fetch, whose result goes through setData. A tapped link is forwarded to the QuickLinkListener
 * registered with MEPClientInternal, if there is one.
 */
package com.belrazo.mepsdk.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.mepsdk.MEPClientInternal;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.util.QuickLinksUtil;
import com.belrazo.util.Log;

import java.util.List;

public class QuickLinkListFragment extends MXFragment implements DashboardQuickLinksAdapter.OnActionClickListener {

    public static final String TAG = QuickLinkListFragment.class.getSimpleName();

    private DashboardQuickLinksAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * On failure the error is only logged; the list keeps whatever it showed before, which is
     * nothing on first load.
     */
    private void loadSubscriptionFeeds() {
        QuickLinksUtil.fetchSubscriptionFeeds(new Interactor.Callback<List<QuickLinkData>>() {
            @Override
            public void onCompleted(List<QuickLinkData> result) {
                setData(result);
            }

            @Override
            public void onError(int errorCode, String msg) {
                Log.e(TAG, "onError: errorCode={}, message={}", errorCode, msg);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_quick_link_list, container, false);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar mToolBar = (Toolbar) view.findViewById(R.id.toolbar);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar(mToolBar);

            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);

                // The options menu is enabled only when an action bar exists, so the home handling
                // in onOptionsItemSelected runs only in that case.
                setHasOptionsMenu(true);
            }
        }

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadSubscriptionFeeds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up closes the whole host activity; the call then still falls through to the
            // superclass result.
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built per fragment instance rather than per view, so the same adapter is reattached if
        // the view is recreated.
        adapter = new DashboardQuickLinksAdapter(getActivity(), 0, this);
        adapter.setLargerMargin(true);
    }

    /**
     * Needs the view, since recyclerView is assigned in onViewCreated. An empty or null result
     * hides the list; a later non-empty result fills the adapter without changing visibility here.
     */
    public void setData(List<QuickLinkData> list) {
        if (list == null || list.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        adapter.setData(list);
    }

    @Override
    public void onItemClick(QuickLinkData data) {
        MEPClientInternal.QuickLinkListener listener =  MEPClientInternal.getQuickLinkListener();
        if (listener != null) {
            // Only the link data is passed; the other three arguments are null.
            listener.onQuickLinkClick(null, null, data, null);
        }
    }
}
