/*
 * Shows the user's team as a vertical list of relations and chats under a toolbar with up
 * navigation. onCreate builds YourTeamPresenter and a DashboardRelationsAdapter whose listener
 * starts a chat screen for a relation that has no binder. onViewCreated attaches the adapter and
 * hands this view to the presenter. The presenter then drives the list through setRelationData,
 * updateRelationData and openBinder.
 */
package com.belrazo.mepsdk.dashboard;

import android.content.Intent;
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

import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.isdk.util.TextUtils;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.domain.OpenChat;

import java.util.List;

public class YourTeamFragment extends MvpFragment<YourTeamContract.Presenter> implements YourTeamContract.View {

    public static final String TAG = YourTeamFragment.class.getSimpleName();

    private RecyclerView recyclerView;

    private DashboardRelationsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_your_team, container, false);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {

            Toolbar mToolBar = (Toolbar) view.findViewById(R.id.toolbar);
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

        if (mPresenter != null) {
            // mPresenter is assigned in onCreate, which runs before onViewCreated, so this
            // normally passes.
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
        mPresenter = new YourTeamPresenter();

        // Must run before onViewCreate hands this view to the presenter.
        mPresenter.initialize(null);

        adapter = new DashboardRelationsAdapter(new DashboardRelationsAdapter.OnItemClickListener() {
            @Override
            public void openStartConversationCard(UserRelation relation) {
                // Reached only for rows without a binder; it starts the chat activity for that
                // relation.
                Intent intent = OpenChat.ChatActivity.getStartIntent(getActivity(), relation);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setRelationData(List<YourTeamData> list) {
        // Needs the view, since recyclerView is assigned in onViewCreated. An empty or null list
        // hides the list and keeps the adapter's old entries; nothing here shows the list again.
        if (list == null || list.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        adapter.setData(list);
    }

    @Override
    public void updateRelationData() {
        // Passes no new data: rebinds every row from the entries the adapter already holds.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openBinder(String binderId) {
        // A null or empty id is ignored.
        if (!TextUtils.isEmpty(binderId)) {
            MEPClient.openChat(binderId, 0l, null);
        }
    }
}
