/*
 * Builds a six-column GridView from CODE_POINTS, each cell showing its emoji string. On a tap it
 * looks up the nearest listener through EmojiconsFragment.findListener and passes it the Emojicon
 * at the tapped position. When no listener is found, the tap does nothing.
 */
package com.belrazo.binder.ui.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

/**
 * A grid of emoji; a tap goes to the first parent fragment (or the activity) that listens.
 */
public class EmojiconGridFragment extends Fragment {
    static final int[] CODE_POINTS = {0x1F600, 0x1F602, 0x1F60A, 0x1F60D, 0x1F622, 0x1F620, 0x1F44D, 0x1F44E,
            0x1F44F, 0x1F64F, 0x2764, 0x1F389};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both arrays share their indexes with CODE_POINTS, so the grid position picks the
        // matching Emojicon.
        final Emojicon[] emojicons = new Emojicon[CODE_POINTS.length];
        String[] labels = new String[CODE_POINTS.length];
        for (int i = 0; i < CODE_POINTS.length; i++) {
            emojicons[i] = new Emojicon(CODE_POINTS[i]);
            labels[i] = emojicons[i].getEmoji();
        }
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(6);
        grid.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, labels));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // The listener is looked up on every tap rather than cached, so it follows the current
            // parent chain.
            OnEmojiconClickedListener listener = EmojiconsFragment.findListener(this, OnEmojiconClickedListener.class);
            if (listener != null) {
                listener.onEmojiconClicked(emojicons[position]);
            }
        });
        return grid;
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
