/*
 * Shows the conversation's posting email address as one line of selectable text, read from the
 * fragment's arguments.
 */
package com.belrazo.binder.ui.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Shows the email address that posts into the conversation (argument "binder_email").
 */
public class BinderEmailFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        // Selectable so the user can copy the address.
        view.setTextIsSelectable(true);
        view.setText(requireArguments().getString("binder_email"));
        return view;
    }
}
