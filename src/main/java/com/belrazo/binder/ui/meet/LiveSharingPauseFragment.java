/*
 * Shows a plain text view, built in code with no layout file, saying that screen sharing is
 * paused.
 */
package com.belrazo.binder.ui.meet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.mepsdk.R;

/**
 * Covers the shared screen while its sharing is paused.
 */
public class LiveSharingPauseFragment extends MXFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view is built on every onCreateView with no styling, so its look comes from the
        // TextView defaults.
        TextView view = new TextView(inflater.getContext());
        view.setText(R.string.Screen_sharing_paused);
        return view;
    }
}
