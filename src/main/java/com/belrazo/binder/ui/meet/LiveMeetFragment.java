/*
 * Creates a LiveMeetPresenterImpl in onCreate and initializes it with the fragment arguments
 * before any view exists. Once the view is built, call mode gets its call views first, then the
 * presenter attaches and pushes the meet's state. When the meet is quit, the screen finishes at
 * once.
 */
package com.belrazo.binder.ui.meet;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.belrazo.binder.ui.meet.common.AbsMeetFragment;

/**
 * The live meet screen, with LiveMeetPresenterImpl behind it. A call shows the call screen; a
 * meet shows its participants.
 */
public class LiveMeetFragment extends AbsMeetFragment {
    public static final String TAG = LiveMeetFragment.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every onCreate makes and initializes a new presenter, and each one registers itself on
        // the meet bus.
        mPresenter = new LiveMeetPresenterImpl();
        mPresenter.initialize(getArguments());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (LiveMeetManager.getInst().isInCall()) {
            onCallViewCreated();
        }
        // Runs after onCallViewCreated, so in a call the call views are set up before the
        // presenter's first updates.
        mPresenter.onViewCreate(this);
    }

    @Override
    protected void onPostQuitMeet() {
        finishAtOnce();
    }
}
