/*
 * Maps a flat RecyclerView position to a group and a slot in it by walking the groups in order and
 * taking away each group's size. Subclasses describe each group through the count and has-header
 * or has-footer methods. getItemViewType and onBindViewHolder both find the position this way and
 * then send it to the header, child or footer case. A layout resource id serves as the view type,
 * so onCreateViewHolder inflates straight from it.
 */
package com.belrazo.binder.ui.meet.participant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list made of groups, each an optional header, its children and an optional footer. Subclasses
 * give the groups, the layouts and the binding.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    protected final Context mContext;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int groupPosition);

    public abstract int getFooterLayout(int groupPosition);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public int getChildViewType(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Subclasses call this after they replace their groups. Every row is rebound, because a change
     * in one group's size moves the positions of all later rows.
     */
    public void changeDataSet() {
        notifyDataSetChanged();
    }

    /**
     * A group takes its children plus one row for a header and one for a footer. A group with no
     * children, no header and no footer takes no rows.
     */
    private int groupSize(int group) {
        return getChildrenCount(group) + (hasHeader(group) ? 1 : 0) + (hasFooter(group) ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Group sizes are added up again on every call. For groups of sizes 3, 0 and 2 the count
        // is 5.
        for (int group = 0; group < getGroupCount(); group++) {
            count += groupSize(group);
        }
        return count;
    }

    // {group, index in the group (header first)} of a list position.
    private int[] locate(int position) {
        // For groups of sizes 3 and 4, position 5 is not below 3, so it becomes 2, which is below
        // 4. The result is {1, 2}.
        for (int group = 0; group < getGroupCount(); group++) {
            int size = groupSize(group);
            if (position < size) {
                return new int[]{group, position};
            }
            position -= size;
        }
        // Only a position at or past getItemCount reaches this line.
        throw new IndexOutOfBoundsException();
    }

    /**
     * The view type of a row is the layout it is inflated from.
     */
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        // Moving past the header makes index count children. A value of -1 is the header, 0 to
        // childCount-1 is a child, and childCount or more is the footer.
        int index = at[1] - (hasHeader(at[0]) ? 1 : 0);
        if (index < 0) {
            return getHeaderLayout(at[0]);
        }
        if (index >= getChildrenCount(at[0])) {
            return getFooterLayout(at[0]);
        }
        return getChildLayout(getChildViewType(at[0], index));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id here, because getItemViewType returns layout ids. An
        // override of getItemViewType that returns other numbers would make this inflate fail.
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int[] at = locate(position);
        int index = at[1] - (hasHeader(at[0]) ? 1 : 0);
        if (index < 0) {
            onBindHeaderViewHolder(holder, at[0]);
        } else if (index >= getChildrenCount(at[0])) {
            onBindFooterViewHolder(holder, at[0]);
        } else {
            onBindChildViewHolder(holder, at[0], index);
        }
    }
}
