/*
 * Dialog that edits the description. newInstance puts the current text into the fragment's
 * arguments. The caller must set the presenter before the dialog is shown. Save then passes the
 * edited text to ChatPresenter.updateDescription, and Cancel just closes.
 */
package com.belrazo.binder.ui.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belrazo.common.framework.R;

/**
 * Dialog that edits the conversation description and hands the new text to the chat presenter.
 */
public class BinderDescriptionEditorFragment extends DialogFragment {
    private static final String ARG_DESCRIPTION = "description";
    private ChatPresenter chatPresenter;

    public static BinderDescriptionEditorFragment newInstance(String description) {
        // The text goes into the arguments rather than a field, so it is still there when the
        // system recreates the fragment.
        BinderDescriptionEditorFragment fragment = new BinderDescriptionEditorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DESCRIPTION, description);
        fragment.setArguments(args);
        return fragment;
    }

    public void setChatPresenter(ChatPresenter presenter) {
        // The presenter lives only in this field, so a recreated dialog has none until this is
        // called again. Without one, Save closes the dialog without sending anything.
        chatPresenter = presenter;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(requireContext());
        editText.setText(requireArguments().getString(ARG_DESCRIPTION));
        return new AlertDialog.Builder(requireContext())
                .setView(editText)
                .setPositiveButton(R.string.Save, (dialog, which) -> {
                    if (chatPresenter != null) {
                        // The whole field is sent as typed, including an empty string.
                        chatPresenter.updateDescription(editText.getText().toString());
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }
}
