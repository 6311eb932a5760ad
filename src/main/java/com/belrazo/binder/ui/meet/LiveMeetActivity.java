/*
 * Puts a LiveMeetFragment into the activity's content area and gives it the launch intent's extras
 * as arguments.
 */
package com.belrazo.binder.ui.meet;

import android.os.Bundle;

import com.belrazo.binder.ui.base.MXActivity;

/**
 * Hosts the live meet screen. It is opened again (single top) while the meet runs.
 */
public class LiveMeetActivity extends MXActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After re-creation, the fragment manager has already restored the tagged fragment, so a
        // second one is not added.
        if (getSupportFragmentManager().findFragmentByTag(LiveMeetFragment.TAG) == null) {
            LiveMeetFragment fragment = new LiveMeetFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, LiveMeetFragment.TAG).commit();
        }
    }
}
