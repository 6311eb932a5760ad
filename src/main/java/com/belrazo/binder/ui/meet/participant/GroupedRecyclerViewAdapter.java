package com.belrazo.binder.ui.meet.participant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over groups: each group shows an optional header, its children and an
 * optional footer, in that order. Subclasses describe the groups and bind the rows.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;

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

    /** Child view types must not be negative; the negative ones mark headers and footers. */
    public int getChildViewType(int groupPosition, int childPosition) {
        return 0;
    }

    /** Rebinds every row after the groups changed. */
    public void changeDataSet() {
        notifyDataSetChanged();
    }

    private int groupSize(int group) {
        return (hasHeader(group) ? 1 : 0) + getChildrenCount(group) + (hasFooter(group) ? 1 : 0);
    }

    /** {group, index in the group} of an adapter position. */
    private int[] locate(int position) {
        for (int group = 0; group < getGroupCount(); group++) {
            int size = groupSize(group);
            if (position < size) {
                return new int[]{group, position};
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += groupSize(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        int index = at[1];
        if (hasHeader(at[0])) {
            if (index == 0) {
                return TYPE_HEADER;
            }
            index--;
        }
        if (index >= getChildrenCount(at[0])) {
            return TYPE_FOOTER;
        }
        return getChildViewType(at[0], index);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and footer layouts are looked up through group 0; the groups here share them.
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(0)
                : viewType == TYPE_FOOTER ? getFooterLayout(0) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int[] at = locate(position);
        int index = at[1];
        if (hasHeader(at[0])) {
            if (index == 0) {
                onBindHeaderViewHolder(holder, at[0]);
                return;
            }
            index--;
        }
        if (index >= getChildrenCount(at[0])) {
            onBindFooterViewHolder(holder, at[0]);
        } else {
            onBindChildViewHolder(holder, at[0], index);
        }
    }
}
