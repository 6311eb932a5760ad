package com.belrazo.binder.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belrazo.binder.ui.base.MXListFragment;
import com.belrazo.common.framework.R;

/**
 * The base fragment for search results.
 * <p>
 * The layout is defined in
 * {@value com.belrazo.common.framework.R.layout#fragment_searchresult_list}.
 *
 */
public abstract class AbsSearchResultsFragment extends MXListFragment {

    protected ProgressBar mPbLoading;

    public AbsSearchResultsFragment() {
    }

    /**
     * Checks whether one string contains another, ignoring case.
     *
     * @param name The string to be searched in
     * @param s    The string to look for
     * @return Return true if both are non-empty and name contains s.
     */
    protected boolean isMatched(String name, String s) {
        // An empty name or query never matches.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(s)) {
            return false;
        }
        // Case-insensitive substring test, so isMatched("Project Plan", "plan") is true and
        // isMatched("Plan", "plans") is false.
        int index = name.toLowerCase().indexOf(s.toLowerCase());
        if (index == -1) {
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_searchresult_list, container, false);
        // mPbLoading stays null until onCreateView has run.
        mPbLoading = (ProgressBar) mRootView.findViewById(R.id.pb_loading);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

}
