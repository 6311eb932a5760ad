/*
 * onCreateView returns an empty FrameLayout and builds the content at once only when the fragment
 * is already visible. Otherwise setUserVisibleHint builds it on the first true hint and calls
 * onResumeLazy itself, because onResume has already passed. The created flag makes
 * onCreateViewLazy run once per view. onDestroyView resets it together with the container, so a
 * recreated view is built again.
 */
package com.belrazo.binder.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment whose content is built the first time it is visible to the user (a pager page that is
 * selected), in onCreateViewLazy through setContentView; onResumeLazy runs on each resume after
 * that.
 */
public class LazyFragment extends MXFragment {
    private FrameLayout container;
    private Bundle savedState;
    private boolean created;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        mRootView = container;
        // Kept so a build delayed until the fragment becomes visible still receives the state
        // given to onCreateView.
        savedState = savedInstanceState;
        created = false;
        if (getUserVisibleHint()) {
            createLazy();
        }
        return container;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A non-null container means the view exists. A hint that arrives before onCreateView does
        // nothing here, and onCreateView checks the hint itself.
        if (isVisibleToUser && container != null && !created) {
            createLazy();
            onResumeLazy();
        }
    }

    private void createLazy() {
        created = true;
        onCreateViewLazy(savedState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (created) {
            onResumeLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        container = null;
        created = false;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    /**
     * Whether the subclass reacts to the soft keyboard; false unless a subclass says so.
     */
    protected boolean isNeedToRegisterKeyboardListener() {
        return false;
    }

    /**
     * Uses the container without a null check, so call it only while the view exists, normally
     * from onCreateViewLazy; it replaces any earlier content.
     */
    protected void setContentView(int layoutResId) {
        container.removeAllViews();
        LayoutInflater.from(container.getContext()).inflate(layoutResId, container, true);
    }

    protected View findViewById(int id) {
        // Returns null before the view is created and after it is destroyed.
        return container == null ? null : container.findViewById(id);
    }
}
