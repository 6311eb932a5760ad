package com.belrazo.binder.ui.todo.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of a todo in its detail list. A click on a row opens the attached file or page.
 */
public class TodoAttachmentAdapter extends BaseAdapter {

    /**
     * Implemented by the host; the adapter itself calls only the two onItemClicked overloads.
     */
    public interface OnActionsListener {
        boolean isCompleted();

        void onAddFileClick(View v);

        void onItemClicked(BinderPage page);

        void onItemClicked(BinderFile file);
    }

    /**
     * Cached child views of a row, stored as its tag so a recycled row skips findViewById.
     */
    public static class FileViewHolder {
        public ImageView fileThumbImageView;
        TextView fileNameTextView;
    }

    private final OnActionsListener mListener;
    /**
     * Rows in display order; addAll is the only writer and never keeps a deleted reference.
     */
    private final List<BinderReference> mReferences = new ArrayList<>();
    private boolean mReadOnly;

    public TodoAttachmentAdapter(OnActionsListener listener) {
        mListener = listener;
    }

    /** Replaces the rows with the given references. */
    public void addAll(List<BinderReference> references) {
        mReferences.clear();
        if (references != null) {
            for (BinderReference ref : references) {
                // Deleted references are filtered out here, so positions count only visible rows.
                if (!ref.isDeleted()) {
                    mReferences.add(ref);
                }
            }
        }
        // Tells the ListView to redraw even when the new list is empty or unchanged.
        notifyDataSetChanged();
    }

    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
    }

    @Override
    public int getCount() {
        return mReferences.size();
    }

    @Override
    public Object getItem(int position) {
        return mReferences.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a reference across addAll calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_todo_attachment, parent, false);
            holder = new FileViewHolder();
            holder.fileThumbImageView = (ImageView) convertView.findViewById(R.id.iv_file_thumb);
            holder.fileNameTextView = (TextView) convertView.findViewById(R.id.tv_file_name);
            convertView.setTag(holder);
        } else {
            // Recycled rows were inflated by the branch above, so their tag is a FileViewHolder.
            holder = (FileViewHolder) convertView.getTag();
        }
        List<EntityBase> files = mReferences.get(position).getFiles();
        // Only the first file of a reference is shown. A reference with no files, or a first entry
        // that is neither a file nor a page, gives a null name and a row whose click does nothing.
        final EntityBase file = files.isEmpty() ? null : files.get(0);
        String name = null;
        if (file instanceof BinderFile) {
            name = ((BinderFile) file).getName();
        } else if (file instanceof BinderPage) {
            name = ((BinderPage) file).getName();
        }
        holder.fileNameTextView.setText(name);
        // The listener is set again on every bind, so a recycled row opens its current file, not
        // the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file instanceof BinderFile) {
                    mListener.onItemClicked((BinderFile) file);
                } else if (file instanceof BinderPage) {
                    mListener.onItemClicked((BinderPage) file);
                }
            }
        });
        return convertView;
    }
}
