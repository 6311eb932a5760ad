/*
 * Shows binder feeds in a RecyclerView, one row per feed with avatar, name and time, and then
 * either a clickable attachment name or a comment. Callers replace or edit the list through
 * setBinderFeeds, notifyFeedsAdd and notifyFeedsDelete, and onBindViewHolder reads it by position;
 * these methods only change the list and raise no RecyclerView change notification themselves. A
 * click on an attachment is reported through OnAttachmentClickListener with that row's feed.
 */
package com.belrazo.mepsdk.sr;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.ui.bbcode.FlexibleRichTextView;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.util.BinderCommentUtil;
import com.belrazo.binder.ui.util.BinderFeedUtil;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.widget.MXAvatarImageView;
import com.belrazo.binder.ui.widget.NameAndTimeTextView;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.List;

public class SRFeedAdapter extends RecyclerView.Adapter<SRFeedAdapter.FeedViewHolder> {
    /**
     * Starts empty so getItemCount works before any feeds arrive; setBinderFeeds swaps in the
     * caller's own list object rather than copying it.
     */
    private List<BinderFeed> feeds = new ArrayList<>();
    private OnAttachmentClickListener clickListener;

    interface OnAttachmentClickListener {
        void onAttachmentClick(BinderFeed feed);
    }

    @NonNull
    @Override
    public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.belrazo.mepsdk.R.layout.sr_feed_item_layout, parent, false);
        return new FeedViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    public void notifyFeedsAdd(List<BinderFeed> feeds) {
        this.feeds.addAll(feeds);
    }

    public void notifyFeedsDelete(List<BinderFeed> deletedFeeds) {
        // Matches by BinderFeed equality and removes every equal entry.
        this.feeds.removeAll(deletedFeeds);
    }

    public void setBinderFeeds(List<BinderFeed> feeds) {
        this.feeds = feeds;
    }

    public void setClickListener(OnAttachmentClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onBindViewHolder(@NonNull FeedViewHolder holder, int position) {
        // Only types 200 (file) and 102 (comment) set the body views; any other type binds just
        // the avatar, name and time.
        BinderFeed feed = feeds.get(position);

        // name & avatar
        BinderMember actor = feed.getActor();
        if (actor != null) {
            String picPath = UserAvatarUtil.getCachedAvatar(actor);
            holder.avatarView.setAvatarPicture(picPath, UserNameUtil.getInitials(actor));
            if (TextUtils.isEmpty(picPath)) {
                // Tag the avatar view with the feed and the actor's picture sequence.
                String tag = String.format("%s/%s/%s", feed.getObjectId(), feed.getId(), actor.getPictureSequence());
                holder.avatarView.setTag(R.id.glide_image_view_tag, tag);
            }
        } else {
            // Without an actor the row shows an empty picture and the initials computed for a null
            // user.
            holder.avatarView.setAvatarPicture("", UserNameUtil.getInitials((com.belrazo.binder.model.entity.UserObject) null));
        }

        holder.nameTimeView.setValues(BinderFeedUtil.getActorFullName(feed),
                DateFormatUtil.formatTime(feed.getTimestamp()));


        if (feed.getType() == 200) {
            holder.commentView.setVisibility(View.GONE);
            holder.attachmentView.setVisibility(View.VISIBLE);

            holder.attachmentView.setTextColor(OrgBranding.getInstance().getBrandingColor());
            BinderPage binderPage = feed.getFirstPage();

            final BinderResource resource = feed.getResource();
            // Text order: the resource name, else the first page's file name, else the page's own
            // name.
            String linkText = resource != null ? resource.getName() : null;

            if (null != holder.attachmentView) {
                if (!TextUtils.isEmpty(linkText)) {
                    holder.attachmentView.setText(linkText);
                } else if (binderPage != null) {
                    BinderFile binderFile = binderPage.getFile();
                    if (binderFile != null) {
                        holder.attachmentView.setText(binderFile.getName());
                    } else {
                        holder.attachmentView.setText(binderPage.getName());
                    }
                }
            }

            // The listener field is read at click time, so a listener set after binding still
            // receives clicks; each bind captures its own feed.
            holder.attachmentView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onAttachmentClick(feed);
                            }
                        }
                    });
        } else if (feed.getType() == 102) {
            holder.attachmentView.setVisibility(View.GONE);
            holder.commentView.setVisibility(View.VISIBLE);
            String commentContent = BinderCommentUtil.getComment(feed.getBinderComment());
            holder.commentView.setText(commentContent);
        }
    }

    class FeedViewHolder extends RecyclerView.ViewHolder {
        private MXAvatarImageView avatarView;
        private NameAndTimeTextView nameTimeView;
        private FlexibleRichTextView commentView;
        private TextView attachmentView;

        /**
         * Looks up the four row views once per holder so every later bind reuses them.
         */
        public FeedViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(com.belrazo.mepsdk.R.id.iv_avatar);
            nameTimeView = itemView.findViewById(com.belrazo.mepsdk.R.id.tv_name_and_time);
            commentView = itemView.findViewById(com.belrazo.mepsdk.R.id.tv_comment);
            attachmentView = itemView.findViewById(com.belrazo.mepsdk.R.id.tv_attachment);
        }
    }
}
