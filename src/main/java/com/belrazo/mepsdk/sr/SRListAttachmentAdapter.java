/*
 * Backs a RecyclerView list of service request attachments, one row per file showing a type icon,
 * the name and a modified time. The list is changed by appending, removing or replacing, and each
 * change is followed by a full notifyDataSetChanged. onBindViewHolder reads each row's file by
 * position from that same list. Tapping a row builds a BinderObject that carries only the file's
 * binder id and navigates to the file's page view.
 */
package com.belrazo.mepsdk.sr;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.util.CoreFileUtil;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Service Request Attachments Adapter
 */
public class SRListAttachmentAdapter extends RecyclerView.Adapter<SRListAttachmentAdapter.AttachmentViewHolder> {
    /**
     * Context used only to start navigation when a row is tapped.
     */
    private Context context;
    private List<BinderFile> binderFiles = new ArrayList<>();

    public SRListAttachmentAdapter(Context context) {
        this.context = context;
    }

    public void addBinderFiles(List<BinderFile> binderFiles) {
        this.binderFiles.addAll(binderFiles);
        notifyDataSetChanged();
    }

    public void deleteBinderFiles(List<BinderFile> binderFiles) {
        this.binderFiles.removeAll(binderFiles);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return binderFiles.size();
    }

    public void setBinderFiles(List<BinderFile> binderFiles) {
        // Keeps the caller's list itself rather than a copy, so later addBinderFiles or
        // deleteBinderFiles calls change that list too. The caller must not change it without the
        // adapter being notified.
        this.binderFiles = binderFiles;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentViewHolder holder, int position) {
        final BinderFile file = binderFiles.get(position);
        holder.thumbnailView.setImageResource(CoreFileUtil.getFileTypeIcon(file, false));
        // Empty text is set explicitly because holders are recycled: without it a row for an
        // unnamed file would keep the previous row's name.
        if (!TextUtils.isEmpty(file.getName())) {
            holder.infoView.setText(file.getName());
        } else {
            holder.infoView.setText("");
        }
        long time = file.getUpdatedTime();
        // A time of zero or below means no usable timestamp, so the date line is cleared, again so
        // that a recycled row's value is not shown.
        if (time > 0) {
            StringBuffer sb = new StringBuffer();
            // The formatted time fills the single argument of the Modified string resource.
            sb.append(ApplicationDelegate.getString(R.string.Modified,
                    DateFormatUtil.formatTime(time)));
            holder.dateTimeView.setText(sb.toString());
        } else {
            holder.dateTimeView.setText("");
        }
        // The listener is replaced on every bind so that it captures this position's file rather
        // than the file the recycled holder showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the object id is set; the page view is opened from that id together with
                // the file itself.
                BinderObject binderObject = new BinderObject();
                binderObject.setObjectId(file.getBinderId());
                Navigator.navigateToPageView(context, binderObject, file);
            }
        });
    }

    @NonNull
    @Override
    public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.belrazo.mepsdk.R.layout.mx_item_sr_attachments, parent, false);
        return new AttachmentViewHolder(view);
    }

    class AttachmentViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private TextView infoView;
        private TextView dateTimeView;

        public AttachmentViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(com.belrazo.mepsdk.R.id.iv_thumbnail);
            infoView = itemView.findViewById(com.belrazo.mepsdk.R.id.tv_info);
            dateTimeView = itemView.findViewById(com.belrazo.mepsdk.R.id.tv_date_time);
        }
    }
}
