/*
 * Lets the user search transactions by text within a tab scope, showing either results or past
 * queries. onCreate reads "arg_closed" and builds both adapters and the presenter. onViewCreated
 * wires the toolbar, query field, tabs and both lists, then attaches to the presenter. A search
 * runs on the keyboard search action, a tab change or a history tap, and results arrive in
 * setData, which shows the result list and hides history. Clearing the field swaps back to history
 * and asks the presenter to load it, delivered through setHistoryData.
 */
package com.belrazo.mepsdk.transaction.search;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.widget.EmptyRecyclerView;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.transaction.history.TransactionClosedListAdapter;

import java.util.List;

public class TransactionSearchFragment extends MvpFragment<TransactionSearchContract.Presenter> implements
        TransactionSearchContract.View, View.OnClickListener, TransactionSearchHistoryListAdapter.OnHistoryItemClickListener {
    public final static String TAG = "TransactionSearchFragment";
    private Toolbar toolbar;
    private EditText searchQuery;
    private EmptyRecyclerView recyclerView;
    private TabLayout tabLayout;
    /**
     * Recomputed before each search: true only when the first tab is selected.
     */
    private boolean searchAllTabs = true;
    private int tabPosition = 0;
    private TransactionClosedListAdapter closedListAdapter;
    private View listLayout;
    private RecyclerView historyRecyclerView;
    private TransactionSearchHistoryListAdapter historyAdapter;
    /**
     * Taken from "arg_closed", false by default, and sent with every search.
     */
    boolean closed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("arg_closed")) {
                closed = getArguments().getBoolean("arg_closed");
            }
        }
        // Adapters are created here rather than with the view, so they outlive the view being
        // recreated.
        closedListAdapter = new TransactionClosedListAdapter(getActivity(), true);
        historyAdapter = new TransactionSearchHistoryListAdapter(getActivity(), this);
        mPresenter = new TransactionSearchPresenter();
        // No starting transaction is needed for searching, so null is passed.
        mPresenter.initialize(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu before the default handling runs.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_transaction_search, container, false);
        return mRootView;
    }

    @Override
    public void onItemClick(String value) {
        // Hides history before searching; the result list appears when setData runs. The cursor
        // goes to the end of the text, so "abc" gives selection 3.
        historyRecyclerView.setVisibility(View.GONE);
        searchQuery.setText(value);
        searchQuery.requestFocus();
        searchQuery.setSelection(value.length());
        search(value);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity != null) {
            appCompatActivity.setSupportActionBar(toolbar);
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                setHasOptionsMenu(true);
            }
        }
        searchQuery = (EditText) view.findViewById(R.id.search_query);
        // Only the IME search action is consumed; returning false leaves other actions to their
        // default handling.
        searchQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String value = searchQuery.getText().toString();
                    search(value);
                    return true;
                }
                return false;
            }
        });
        searchQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only clearing the field reacts here; typing alone does not search but waits for
                // the search action.
                if (editable.length() <= 0) {
                    listLayout.setVisibility(View.GONE);

                    historyRecyclerView.setVisibility(View.VISIBLE);
                    if (mPresenter != null) {
                        mPresenter.loadSearchHistory();
                    }
                }

            }
        });
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // Selected tab text and the indicator use the branding color, and unselected text uses a
        // fixed color.
        int col = OrgBranding.getInstance().getBrandingColor();
        ColorStateList colorStateList = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, new int[]{
                col,
                0xFF666666,
        });
        tabLayout.setTabTextColors(colorStateList);
        tabLayout.setSelectedTabIndicatorColor(col);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reruns the current query in the new tab's scope; an empty query does nothing
                // because search ignores it.
                tabPosition = tab.getPosition();
                String value = searchQuery.getText().toString();
                search(value);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        listLayout = view.findViewById(R.id.layout_list);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both lists start hidden; later, results or history are shown, one at a time.
        recyclerView.setAdapter(closedListAdapter);
        View emptyView = view.findViewById(R.id.empty_view);
        recyclerView.setEmptyView(emptyView);
        listLayout.setVisibility(View.GONE);

        historyRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_history);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        historyRecyclerView.setVisibility(View.GONE);
        // Attached last so that presenter callbacks find every view already bound.
        if (mPresenter != null) {
            mPresenter.onViewCreate(this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void search(String query) {
        // An empty or null query is ignored. Tab 0 sets searchAllTabs to true and any other tab
        // sets it to false.
        if (!TextUtils.isEmpty(query)) {
            if (tabPosition == 0) {
                searchAllTabs = true;
            } else {
                searchAllTabs = false;
            }
            if (mPresenter != null) {
                mPresenter.search(query, searchAllTabs, closed);
            }
        }
    }

    @Override
    public void setData(List<UserBinderTransaction> data) {

        // New results replace the list, and the result list takes the place of history.
        closedListAdapter.setData(data);
        listLayout.setVisibility(View.VISIBLE);
        historyRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void setHistoryData(List<String> data) {
        if (historyAdapter != null) {
            if (historyRecyclerView != null) {
                // The history adapter is attached only when history data first arrives.
                historyRecyclerView.setAdapter(historyAdapter);
                historyRecyclerView.setVisibility(View.VISIBLE);
            }
            historyAdapter.setData(data);
        }
    }

}
