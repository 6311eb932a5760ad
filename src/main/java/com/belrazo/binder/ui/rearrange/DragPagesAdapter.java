/*
 * Adapts a list of BinderPage items to a grid of page cells that can be dragged and
 * multi-selected. One MultiSelector is shared by the adapter and every PageViewHolder it creates,
 * so a selection made by tapping a cell is read back here for counting, clearing and deleting.
 * setSelectable and deleteSelectedPages end with notifyDataSetChanged, which lets registered
 * observers refresh.
 */
package com.belrazo.binder.ui.rearrange;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.ui.files.MultiSelector;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.common.framework.R;
import com.wonshinhyo.dragrecyclerview.a_2;

import java.util.ArrayList;
import java.util.List;

class DragPagesAdapter extends a_2<BinderPage> {

    /**
     * Receives page clicks and selection changes; handed to each holder.
     */
    private final OnItemClickListener itemClickListener;
    /**
     * Single selection state for all cells; holders get this same instance in onCreateViewHolder.
     */
    private MultiSelector selector = new MultiSelector();

    /**
     * 监听器
     */
    public interface OnItemClickListener {
        void onPageClick(View view, int position, long itemId);

        void onPageSelected(View view, int position, long itemId, boolean selected);
    }

    public DragPagesAdapter(Context context, OnItemClickListener itemClickListener, List<BinderPage> dataSet) {
        super(context, dataSet);
        this.itemClickListener = itemClickListener;
    }

    private void setItemLayoutParams(Context context, View itemView) {
        // Cell height is a factor scaled by density: on a phone with density 2.0 a cell is 200 ×
        // 2.0 = 400 px tall, on a tablet 240 × 2.0 = 480 px, and the width fills the grid column.
        float factor = 200;
        if (AndroidUtils.isTablet(context)) {
            factor = 240;
        }
        GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (UIDevice.getDensity(context) * factor));
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * Clears each selected position but does not notify, so callers redraw the cells themselves,
     * as the drag callback in RearrangeFileFragment does.
     */
    public void deselectAll() {
        if (selector != null) {
            List<Integer> selectedPositions = selector.getSelectedPositions();
            if (selectedPositions != null) {
                for (Integer pos : selectedPositions) {
                    selector.setSelected(pos, getItemId(pos), false);
                }
            }
        }
    }

    /**
     * Returns 0 when there is no selector or no selected list.
     */
    public int getSelectedCount() {
        int selectedCount = 0;
        if (selector != null) {
            List<Integer> selectedPositions = selector.getSelectedPositions();
            if (selectedPositions != null) {
                selectedCount = selectedPositions.size();
            }
        }
        return selectedCount;
    }

    /**
     * Does nothing when the state is unchanged; turning selection off first drops every current
     * selection, and a real change redraws all cells so their borders match.
     */
    public void setSelectable(boolean selectable) {
        if (selector != null && selector.isSelectable() != selectable) {
            if (!selectable) {
                selector.clearSelections();
            }
            selector.setSelectable(selectable);
            super.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Base binding runs first, then the holder gets the page at this position.
        super.onBindViewHolder(holder, position);
        PageViewHolder viewHolder = (PageViewHolder) holder;
        if (d != null) {
            BinderPage page = d.get(position);
            viewHolder.bind(page, position);
        }
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mx_item_rearrange_pages, parent, false);
        setItemLayoutParams(parent.getContext(), itemView);
        // Every holder shares selector, so a tap in one cell is reflected by getSelectedCount
        // here.
        return new PageViewHolder(itemView, selector, this.itemClickListener, null);
    }

    /**
     * 删除选中的page
     */
    public void deleteSelectedPages() {
        // Selected pages are gathered first and removed afterwards, since removing inside the loop
        // would shift later positions. removeAll drops every element equal to a selected page. The
        // notification happens even when nothing was selected.
        if (selector != null && d != null) {
            List<Integer> selectedPositions = selector.getSelectedPositions();
            if (selectedPositions != null) {
                List<BinderPage> selectedPages = new ArrayList<>();
                for (Integer pos : selectedPositions) {
                    selector.setSelected(pos, getItemId(pos), false);
                    selectedPages.add(d.get(pos));
                }
                d.removeAll(selectedPages);
            }
        }
        super.notifyDataSetChanged();
    }
}
