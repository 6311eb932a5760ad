/*
 * Builds a horizontal row of buttons in code, one for each entry in ENTRIES that the conversation
 * filter enables. The filter is built from the REQUEST_FROM argument. A tap reports the button's
 * entry id to a listener: either the one handed to newInstance or the setter, or else the host
 * activity if it implements OnFileImportEntryListener.
 */
package com.belrazo.binder.ui.importer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

/**
 * The add-file panel of a conversation: one button per way of adding a file; a tap goes to the
 * OnFileImportEntryListener with the entry id (AddFileManager.ENTRY_ID_*).
 */
public class FileImportFragment extends Fragment {
    /**
     * The buttons appear in this order; entries that the filter disables are skipped, and the rest
     * keep their relative order.
     */
    private static final int[] ENTRIES = {AddFileManager.ENTRY_ID_GALLERY, AddFileManager.ENTRY_ID_CAMERA,
            AddFileManager.ENTRY_ID_LOCAL_SD, AddFileManager.ENTRY_ID_NOTE, AddFileManager.ENTRY_ID_TODO};
    private OnFileImportEntryListener listener;
    private HorizontalScrollView scrollView;

    /**
     * The listener lives only in a field, not in the arguments, so a fragment re-created by the
     * system has none; clicks then fall back to the host activity.
     */
    public static FileImportFragment newInstance(OnFileImportEntryListener listener, String binderId, boolean isMeet) {
        FileImportFragment fragment = new FileImportFragment();
        Bundle args = new Bundle();
        args.putString("binderId", binderId);
        args.putBoolean("isMeet", isMeet);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    public void setOnFileImportEntryListener(OnFileImportEntryListener listener) {
        this.listener = listener;
    }

    /**
     * scrollView exists only after onCreateView, so before that the call does nothing.
     */
    public void scrollToFirstItem() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scrollView = new HorizontalScrollView(inflater.getContext());
        LinearLayout row = new LinearLayout(inflater.getContext());
        AddFileManager.ConversationEntryFilter filter = new AddFileManager.ConversationEntryFilter(
                getArguments() == null ? null : getArguments().getString("REQUEST_FROM"));
        for (final int entry : ENTRIES) {
            if (!filter.isEnabled(entry)) {
                continue;
            }
            Button button = new Button(inflater.getContext());
            button.setText(AddFileManager.UIConfig.getLabelResId(entry));
            // Each lambda captures its own entry id, so a button always reports the entry it was
            // made for.
            button.setOnClickListener(v -> {
                // Without a listener handed in, a host activity that listens takes the clicks.
                if (listener == null && getActivity() instanceof OnFileImportEntryListener) {
                    // Once found, the activity is kept in listener, so later clicks skip this
                    // lookup.
                    listener = (OnFileImportEntryListener) getActivity();
                }
                if (listener != null) {
                    listener.onFileImportEntryClicked(entry);
                }
            });
            row.addView(button);
        }
        scrollView.addView(row);
        return scrollView;
    }

    public interface OnFileImportEntryListener {
        void onFileImportEntryClicked(int entryId);
    }
}
