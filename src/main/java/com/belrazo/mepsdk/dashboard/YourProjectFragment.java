/*
 * Shows the user's project binders in a vertical list under a toolbar with up navigation, driven
 * by YourProjectPresenter. onCreate creates and initializes the presenter and the adapter.
 * onViewCreated attaches the adapter and hands the view to the presenter, which subscribes and
 * calls back through setData and the notifyItem methods. Every incremental change re-sorts the
 * adapter and redraws all rows.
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

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.mepsdk.R;

import java.util.List;

public class YourProjectFragment extends MvpFragment<YourProjectContract.Presenter> implements YourProjectContract.View {

    public static final String TAG = YourProjectFragment.class.getSimpleName();

    private RecyclerView recyclerView;

    private DashboardProjectsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_your_project, container, false);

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

                setHasOptionsMenu(true);
            }
        }

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // mPresenter is assigned in onCreate, which runs before onViewCreated, so this normally
        // passes.
        if (mPresenter != null) {
            mPresenter.onViewCreate(this);
        }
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

        // initialize must run before onViewCreate, which uses the interactor that initialize
        // creates.
        mPresenter = new YourProjectPresenter();
        mPresenter.initialize(null);

        adapter = new DashboardProjectsAdapter(getActivity());
        adapter.setLargerMargin(true);
    }

    @Override
    public void setData(List<UserBinder> list) {
        // A null or empty list hides the list and keeps the old adapter data. It is shown again
        // when data arrives.
        if (list == null || list.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        adapter.setData(list);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyItemAdded(List<UserBinder> list) {
        if (adapter != null) {
            adapter.addAll(list);
            adapter.sort();
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyItemDeleted(List<UserBinder> list) {
        if (adapter != null) {
            adapter.removeAll(list);
            adapter.sort();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyItemUpdated(List<UserBinder> list) {
        if (adapter != null) {
            adapter.sort();
            adapter.notifyDataSetChanged();
        }
    }
}
