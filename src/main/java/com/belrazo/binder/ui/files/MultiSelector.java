/*
 * Keeps a map from adapter position to a selected flag, plus a list of weakly held view holders.
 * Every change to the map goes through setSelected or clearSelections, which then repaint each
 * tracked holder's activated state from the map. Holders join the list when a SwappingHolder is
 * built or when tapSelection sees them. Taps change nothing until setSelectable(true) has been
 * called.
 */
package com.belrazo.binder.ui.files;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Which rows of a list are selected, by adapter position. The rows it has seen show their
 * selection as their activated state.
 */
public class MultiSelector {
    private final SparseBooleanArray selections = new SparseBooleanArray();
    /**
     * Weak references let discarded holders be collected; refreshHolders drops the cleared ones.
     */
    private final List<WeakReference<RecyclerView.ViewHolder>> holders = new ArrayList<>();
    private boolean selectable;
    private boolean singleSelection;

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** With single selection, selecting a row clears the others. */
    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    public boolean isSelected(int position, long id) {
        return selections.get(position);
    }

    public void setSelected(int position, long id, boolean selected) {
        // Clearing happens before the write, so selecting 3 after 1 leaves only 3. Deselecting
        // never clears the other rows.
        if (singleSelection && selected) {
            selections.clear();
        }
        selections.put(position, selected);
        refreshHolders();
    }

    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>();
        // Positions set to false stay in the map, so only the true entries are reported.
        for (int i = 0; i < selections.size(); i++) {
            if (selections.valueAt(i)) {
                positions.add(selections.keyAt(i));
            }
        }
        return positions;
    }

    public void clearSelections() {
        selections.clear();
        refreshHolders();
    }

    /**
     * Toggles the selection of the holder's row when the list is selectable; returns whether it
     * did.
     */
    public boolean tapSelection(RecyclerView.ViewHolder holder) {
        if (!selectable) {
            return false;
        }
        track(holder);
        int position = holder.getAdapterPosition();
        // A toggle: a selected row becomes unselected and the reverse, after which every tracked
        // holder is repainted.
        setSelected(position, holder.getItemId(), !isSelected(position, holder.getItemId()));
        return true;
    }

    void track(RecyclerView.ViewHolder holder) {
        for (WeakReference<RecyclerView.ViewHolder> ref : holders) {
            // Holders are compared by identity, so the same holder is never tracked twice.
            if (ref.get() == holder) {
                return;
            }
        }
        holders.add(new WeakReference<>(holder));
    }

    private void refreshHolders() {
        for (Iterator<WeakReference<RecyclerView.ViewHolder>> it = holders.iterator(); it.hasNext(); ) {
            RecyclerView.ViewHolder holder = it.next().get();
            if (holder == null) {
                it.remove();
                continue;
            }
            // State is read by the holder's current adapter position. A holder with no position
            // (-1) reads false and shows as not activated.
            boolean selected = selections.get(holder.getAdapterPosition());
            if (holder instanceof SwappingHolder) {
                ((SwappingHolder) holder).setActivated(selected);
            } else {
                holder.itemView.setActivated(selected);
            }
        }
    }
}
