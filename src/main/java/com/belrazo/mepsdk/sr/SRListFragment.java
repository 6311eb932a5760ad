/*
 * Shows service requests on a screen with an open tab, a closed tab, a list and a create action in
 * the toolbar. The presenter is created and subscribed to changes in onCreate. It receives this
 * view only at the end of onViewCreated, after the tabs and adapter exist, because its first
 * action is to push data into setSRBinderData. Choosing a tab sends the tab's tag to the
 * presenter, which answers with the matching list and both counts; the fragment only renders what
 * it is given.
 */
package com.belrazo.mepsdk.sr;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.widget.FixedLinearLayoutManager;

import java.util.List;

/**
 * The Fragment to display Service Request list.
 */
public class SRListFragment extends MvpFragment<SRListContract.SRListPresenter> implements SRListContract.View {
    /**
     * Passed as the fragment tag whenever this screen is opened through showAdaptiveUI.
     */
    public static final String TAG = "SRListFragment";
    private TabLayout filterTabs;
    private RecyclerView recyclerView;
    private SRAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new SRListPresenterImpl();
        // The presenter's initialize takes a Void argument, hence null; this call sets up the
        // manager subscription before any view exists.
        mPresenter.initialize(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_create_sr, menu);
        MenuItem addItem = menu.findItem(R.id.menu_item_create_sr);
        // Multiplying by black zeroes every colour channel and the add colour then sets them, so
        // the icon is drawn in the color_black resource whatever its own colours; alpha is kept.
        addItem.getIcon().setColorFilter(
                new LightingColorFilter(Color.BLACK, ApplicationDelegate.getColor(R.color.color_black)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_sr_list, container, false);
        return mRootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // android.R.id.home is the id the toolbar's Up arrow reports, and the Up arrow is enabled
        // in onViewCreated with setDisplayHomeAsUpEnabled.
        if (itemId == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            getActivity().finish();
        } else if (itemId == R.id.menu_item_create_sr) {
            UIDevice.showAdaptiveUI(getContext(), Navigator.getActivity(8),
                    SRCreateFragment.class.getName(), null, SRCreateFragment.TAG);
        }
        // The superclass result is returned for every item, including the two handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar mToolbar = view.findViewById(R.id.toolbar);
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            // The toolbar from this fragment's layout becomes the activity's action bar, so the
            // menu and the Up button appear in it; the options menu is requested only when an
            // action bar is available.
            activity.setSupportActionBar(mToolbar);
            final ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                setHasOptionsMenu(true);
            }
        }
        // Tabs must be built before the presenter is attached below, because the first data push
        // reads tab 0 and tab 1 by index.
        setupFilterTabs();
        recyclerView = mRootView.findViewById(R.id.sr_recyclerview);
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        adapter = new SRAdapter();
        recyclerView.setAdapter(adapter);
        // Must stay last: it hands this view to the presenter, which loads binders and at once
        // calls setSRBinderData, and that call uses filterTabs and adapter.
        mPresenter.onViewCreate(this);
    }

    @Override
    public void setSRBinderData(List<UserBinder> binders, int open, int close) {
        // Index 0 is the open tab and 1 the closed tab, matching the order of the addTab calls in
        // setupFilterTabs; each label is its string resource formatted with the matching count.
        filterTabs.getTabAt(0).setText(String.format(ApplicationDelegate.getString(R.string.open_x), open));
        filterTabs.getTabAt(1).setText(String.format(ApplicationDelegate.getString(R.string.closed_x), close));
        // Rows get the alpha treatment only while the closed tab is selected.
        adapter.setAlpha((filterTabs.getSelectedTabPosition() == 1));
        adapter.setSRBinders(binders);
        adapter.notifyDataSetChanged();
    }

    private void setupFilterTabs() {
        filterTabs = mRootView.findViewById(R.id.sr_filter_tabs);
        // Each tab's tag is the presenter's constant object itself, because the presenter chooses
        // its list by reference comparison with SR_STATUS_OPEN_TAG.
        filterTabs.addTab(filterTabs.newTab().setTag(SRListPresenterImpl.SR_STATUS_OPEN_TAG));
        filterTabs.addTab(filterTabs.newTab().setTag(SRListPresenterImpl.SR_STATUS_CLOSE_TAG));
        int color = OrgBranding.getInstance().getBrandingColor();
        // A ColorStateList uses the first entry whose states match, so a selected tab takes the
        // branding colour and the empty state set gives every other tab black.
        filterTabs.setTabTextColors(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        color,
                        Color.BLACK
                }
        ));
        filterTabs.setSelectedTabIndicatorColor(color);
        filterTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Only selection reports to the presenter; reselecting the current tab does nothing.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mPresenter != null) {
                    mPresenter.setCurrentTag((String) tab.getTag());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
