/*
 * Lists a transaction's attachments in a RecyclerView, one row per reference. Each row shows the
 * first file or page inside its reference: a file-type icon, a name (or a default name built from
 * the page) and the size of the original resource. The download icon passes the row's bound
 * attachment to OnActionListener. Clicking a row opens the attachment in the attachments page
 * view, under a BinderObject that carries the transaction's object id. setData replaces the whole
 * list at once.
 */
package com.belrazo.binder.ui.flow.transaction;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.util.CoreFileUtil;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.util.BinderPageUtil;
import com.belrazo.binder.ui.widget.BaseViewHolder;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TransactionAttachmentsAdapter extends RecyclerView.Adapter<TransactionAttachmentsAdapter.AttachmentViewHolder> {
    private static final String TAG = TransactionAttachmentsAdapter.class.getSimpleName();

    /**
     * Never null. setData copies into this list rather than replacing it, so getData returns the
     * same instance the adapter reads from.
     */
    private List<EntityBase> items = new ArrayList<>();
    public OnActionListener mOnActionListener;
    private final BinderTransaction transaction;

    public interface OnActionListener {
        void onDownloadAction(EntityBase file);
    }

    public TransactionAttachmentsAdapter(BinderTransaction transaction, OnActionListener onActionListener) {
        super();
        super.setHasStableIds(false);
        this.transaction = transaction;
        mOnActionListener = onActionListener;
    }

    public List<EntityBase> getData() {
        return items;
    }

    protected int getDataCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Positions out of range return null instead of throwing, and the holder's instanceof check
     * then skips drawing.
     */
    public EntityBase getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    public void setData(List<EntityBase> data) {
        Log.i(TAG, "setData: data={}", data);
        // A null list is ignored and the current rows stay; an empty list clears them.
        if (data != null) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final AttachmentViewHolder holder, int position) {
        holder.onBindViewHolder(position);
    }

    @NonNull
    @Override
    public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mx_item_todo_attachments, parent, false);
        return new AttachmentViewHolder(view);
    }

    private void openAttachment(Context context, BinderObject binderObject, EntityBase entityBase) {
        // Navigation needs both the BinderObject and the transaction, so it stops if either is
        // missing.
        if (binderObject == null || transaction == null) {
            return;
        }

        // Only files and pages can be opened; any other entity type is ignored.
        if (entityBase instanceof BinderPage
                || entityBase instanceof BinderFile) {
            Navigator.navigateToAttachmentsPageView(context, binderObject, transaction, entityBase);
        }
    }

    /**
     * attachment holds the file or page from the last bind and is what both the download tap and
     * the row click act on.
     */
    class AttachmentViewHolder extends BaseViewHolder {
        private final ImageView thumbnailView;
        private final TextView infoView;
        private final TextView dateView;
        private final ImageView downloadView;
        private EntityBase attachment;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.iv_thumbnail);
            infoView = itemView.findViewById(R.id.tv_info);
            dateView = itemView.findViewById(R.id.tv_date_time);
            downloadView = itemView.findViewById(R.id.iv_download);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Only BinderReference items are drawn; a null from getItem fails the instanceof test.
            EntityBase item = getItem(position);
            if (item instanceof BinderReference) {
                bindReferenceFile((BinderReference) item);
            }
            // The download icon is shown on every row and reads attachment at tap time, so it
            // reports whatever the row was last bound to.
            if (downloadView != null) {
                downloadView.setVisibility(View.VISIBLE);
                downloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnActionListener != null) {
                            mOnActionListener.onDownloadAction(attachment);
                        }
                    }
                });
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            Log.i(TAG, "onItemClick: mFileOrPage={}, mBaseObject={}", attachment, transaction);
            if (attachment == null || transaction == null) {
                return;
            }
            // A new BinderObject carrying only the transaction's object id is enough to identify
            // the target for navigation.
            BinderObject binderObject = new BinderObject();
            binderObject.setObjectId(transaction.getObjectId());
            openAttachment(ApplicationDelegate.getContext(), binderObject, attachment);
        }

        private void bindReferenceFile(BinderReference reference) {
            if (reference != null) {
                List<EntityBase> files = reference.getFiles();
                if (files != null && !files.isEmpty()) {
                    // Only the first entry of the reference's files is shown; a null or empty list
                    // leaves the row as it was.
                    EntityBase fileOrPage = files.get(0);
                    bindAttachment(fileOrPage);
                }
            }
        }

        private void bindAttachment(EntityBase fileOrPage) {
            // Stored before any checks, so a null entry clears the attachment that was bound
            // before.
            attachment = fileOrPage;
            String fileName = null;
            long updateTime = 0L;
            BinderPage page = null;
            BinderFile file = null;
            if (fileOrPage != null) {
                if (fileOrPage instanceof BinderFile) {
                    file = (BinderFile) fileOrPage;
                    // For a file, its first page is kept so a default name can be built if the
                    // file has no name.
                    page = file.getFirstPage();
                    fileName = file.getName();
                    updateTime = file.getUpdatedTime();
                } else if (fileOrPage instanceof BinderPage) {
                    page = (BinderPage) fileOrPage;
                    updateTime = page.getUpdatedTime();
                    fileName = page.getName();
                }

                // A file gets its own type icon; a page gets its parent file's icon, or the
                // unknown-file icon when it has no file. In both paths file ends up set whenever
                // one exists, which the size step below relies on.
                if (file != null) {
                    thumbnailView.setImageResource(CoreFileUtil.getFileTypeIcon(file, false));
                } else if (page != null) {
                    file = page.getFile();
                    if (file != null) {
                        thumbnailView.setImageResource(CoreFileUtil.getFileTypeIcon(file, false));
                    } else {
                        thumbnailView.setImageResource(R.drawable.file_unknownfile);
                    }
                }
                // A missing or empty name falls back to a default built from the page found above.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = BinderPageUtil.getDefaultFileName(page);
                }
            } else {
                thumbnailView.setImageResource(R.drawable.file_unknownfile);
            }
            // The name view is always set, even to empty text, so a recycled row does not show the
            // previous row's name.
            if (!TextUtils.isEmpty(fileName)) {
                infoView.setText(fileName);
            } else {
                infoView.setText("");
            }
            // The size needs both a file and its original resource; the byte count is formatted
            // into a readable size such as megabytes by the platform Formatter.
            if (file != null) {
                BinderResource resource = file.getOriginalResource();
                if (resource != null) {
                    dateView.setText(Formatter.formatFileSize(ApplicationDelegate.getContext(), resource.getContentLength()));
                }
            }
        }
    }
}
