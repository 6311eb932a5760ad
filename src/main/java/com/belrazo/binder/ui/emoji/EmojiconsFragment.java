/*
 * Builds the emoji panel as a vertical LinearLayout holding a backspace button, then adds an
 * EmojiconGridFragment into it as a child fragment. Taps from both reach a listener found by
 * findListener, which walks the parent fragments and then tries the activity. The static input and
 * backspace helpers let that listener apply a chosen emoji or a deletion to an EditText.
 */
package com.belrazo.binder.ui.emoji;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belrazo.common.framework.R;

/**
 * The emoji panel: the emoji grid and a backspace key.
 */
public class EmojiconsFragment extends Fragment {
    public static EmojiconsFragment newInstance() {
        return new EmojiconsFragment();
    }

    /** Deletes the character before the cursor, as the keyboard's delete key does. */
    public static void backspace(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /** Puts the emoji in place of the selection. */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        // A selection index of -1 (no cursor) is treated as 0. Start and end are then ordered, so
        // a backwards selection from 5 to 2 replaces the range 2..5.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    static <T> T findListener(Fragment fragment, Class<T> type) {
        // The nearest parent of the requested type wins. The activity is tried only when no parent
        // matches, and null comes back when neither does.
        for (Fragment f = fragment.getParentFragment(); f != null; f = f.getParentFragment()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return type.isInstance(fragment.getActivity()) ? type.cast(fragment.getActivity()) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // This id is the container that onViewCreated adds the child grid fragment to.
        layout.setId(R.id.layout_emoji_grid);
        Button backspace = new Button(inflater.getContext());
        backspace.setText(R.string.emoji_backspace);
        backspace.setOnClickListener(v -> {
            OnEmojiconBackspaceClickedListener listener = findListener(this, OnEmojiconBackspaceClickedListener.class);
            if (listener != null) {
                listener.onEmojiconBackspaceClicked(v);
            }
        });
        layout.addView(backspace);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // On a restore the child fragment manager recreates the grid itself, and adding it again
        // would give two grids.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.layout_emoji_grid, new EmojiconGridFragment()).commit();
        }
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }
}
