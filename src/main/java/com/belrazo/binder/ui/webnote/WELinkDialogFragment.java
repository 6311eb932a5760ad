/*
 * Dialog that collects a URL and an optional title and inserts them as a link into a
 * WEditorFragment. The editor comes from newInstance or, when that field is null, from the parent
 * fragment. The insert button stays disabled until the URL field holds non-blank text. Both
 * buttons route to onClick, which dismisses the dialog in every case.
 */
package com.belrazo.binder.ui.webnote;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belrazo.common.framework.R;

public class WELinkDialogFragment extends DialogFragment implements View.OnClickListener {
    private EditText urlEditText;
    private EditText titleEditText;
    /**
     * A plain field set by newInstance; it is not saved in the arguments, so after the dialog is
     * recreated it is null and onClick falls back to the parent fragment.
     */
    private WEditorFragment editorFragment;

    public static WELinkDialogFragment newInstance(WEditorFragment editorFragment) {
        WELinkDialogFragment fragment = new WELinkDialogFragment();
        fragment.editorFragment = editorFragment;
        return fragment;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        String url = urlEditText.getText().toString();
        // encode html and add http
        if (!url.trim().toLowerCase().startsWith("http")) {
            url = "http://" + url.trim();
        }

        // The parent lookup happens on each click until an editor is found and kept.
        if (editorFragment == null && getParentFragment() instanceof WEditorFragment) {
            editorFragment = (WEditorFragment) getParentFragment();
        }
        // Cancel also reaches here but never inserts; only the title is HTML-encoded, and the URL
        // goes in as built above.
        if (id == R.id.cw_btn_insert && editorFragment != null) {
            String title = titleEditText.getText().toString();
            editorFragment.insertLink(url, TextUtils.htmlEncode(title));
        }
        // Reached for both buttons and even when no editor was found, so the dialog always closes.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.insert_link));
        View view = inflater.inflate(R.layout.fragment_we_link_dialog, container);
        urlEditText = view.findViewById(R.id.cw_et_link_url);
        urlEditText.setHint(getString(R.string.URL) + "(" + getString(R.string.Required) + ")");
        titleEditText = view.findViewById(R.id.cw_et_link_title);
        Button btnCancel = view.findViewById(R.id.cw_btn_cancel);
        Button btnInsert = view.findViewById(R.id.cw_btn_insert);
        // Starts disabled because the URL field begins empty; the watcher below enables it.
        btnInsert.setEnabled(false);
        btnCancel.setOnClickListener(this);
        btnInsert.setOnClickListener(this);
        urlEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input such as "   " counts as empty and keeps insert disabled.
                if (TextUtils.isEmpty(s) || s.toString().trim().length() <= 0) {
                    btnInsert.setEnabled(false);
                } else {
                    btnInsert.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        return view;
    }
}
