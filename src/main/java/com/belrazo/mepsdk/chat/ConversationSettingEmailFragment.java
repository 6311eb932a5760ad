/*
 * Builds a single selectable TextView in code, with no layout resource, so the address can be
 * copied.
 */
package com.belrazo.mepsdk.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrazo.binder.ui.base.MXFragment;

/**
 * Shows the email address that posts into the conversation (argument "email").
 */
public class ConversationSettingEmailFragment extends MXFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setTextIsSelectable(true);
        // requireArguments throws if the fragment was created without arguments; a missing "email"
        // key leaves the text empty.
        view.setText(requireArguments().getString("email"));
        return view;
    }
}
