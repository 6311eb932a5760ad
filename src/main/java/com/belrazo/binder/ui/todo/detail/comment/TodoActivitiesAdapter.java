package com.belrazo.binder.ui.todo.detail.comment;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.widget.MXAvatarImageView;
import com.belrazo.binder.ui.widget.emoji.EmojiconTextView;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TodoActivitiesAdapter extends BaseAdapter {
    /**
     * These values are returned by getItemViewType and must stay within 0 to getViewTypeCount() -
     * 1, which is what BaseAdapter requires for recycling.
     */
    public final static int VIEW_TYPE_ACTIVITY = 0;
    public final static int VIEW_TYPE_COMMENT = 1;
    private final Context context;
    /**
     * The adapter keeps its own list: the constructor and resetWith copy entries into it, so a
     * caller's list can change without affecting the rows until resetWith is called.
     */
    private List<BinderFeed> feeds = new ArrayList<>();
    /**
     * Each adapter keeps its own listener, and hands it to a holder before binding it.
     */
    private final View.OnLongClickListener longClickListener;
    /**
     * One holder class serves both row layouts, so any view may be absent and most fields are
     * null-checked before use.
     */
    public static class CommentViewHolder {
        public MXAvatarImageView ivAvatar;
        public EmojiconTextView  tvMessage;
        public TextView          tvTime;
        public View              commentContainer;
        private final ImageView  indicator;
        /**
         * bindHolder assigns this before every bind, because bindComment attaches it to the
         * comment container.
         */
        private View.OnLongClickListener longClickListener;
        public CommentViewHolder(View view) {
            indicator = (ImageView)view.findViewById(R.id.iv_indicator);
            ivAvatar = (MXAvatarImageView) view.findViewById(R.id.iv_sender_avatar);
            tvTime = (TextView) view.findViewById(R.id.tv_create_date);
            tvMessage = (EmojiconTextView) view.findViewById(R.id.tv_comment_content);
            commentContainer = view.findViewById(R.id.last_comment_container);
        }

        /**
         * The actor name is HTML-escaped and bolded, but the description is inserted as is, so it
         * can carry its own markup. For example, actor "A & B" becomes "<b>A &amp; B</b> "
         * followed by the description.
         */
        void bindActivity(BinderFeed feed) {
            if (feed == null) return;
            String actor = UserNameUtil.getActorFullNameFromFeed(feed);
            String description = BinderUtil.getTodoActivityDescription(feed);
            if (tvMessage != null) {
                tvMessage.setText(Html.fromHtml(String.format("<b>%s</b> %s", TextUtils.htmlEncode(actor), description)));
            }

            if (tvTime != null) {
                tvTime.setText(AndroidUtils.formatRelativeTimeStampString(ApplicationDelegate.getContext(), feed.getTimestamp()));
            }

            int res = getFeedIcon(feed);
            if (indicator != null)
                indicator.setImageResource(res);
        }

        /**
         * The avatar comes from the commenter's cached picture, and the initials come from the
         * feed's actor. When the comment is null, the row is left as it was.
         */
        void bindComment(BinderFeed feed ) {
            if (feed ==null) return;
            final BinderComment comment = feed.getTodoComment();
            if (comment != null) {
                BinderMember commenter = comment.getCommenter();
                String avatar = null;
                if (commenter != null) {
                    avatar = UserAvatarUtil.getCachedAvatar(commenter);
                }

                if (ivAvatar != null)
                    ivAvatar.setAvatarPicture(avatar, ContactInfo.getInitials(feed.getActor()));

                String commentText = comment.getText();
                String userName = UserNameUtil.getActorFullNameFromFeed(feed);
                // Both the comment text and the name are escaped before being wrapped in HTML. If
                // either is empty, the message view keeps its previous text.
                if (tvMessage != null && !TextUtils.isEmpty(commentText) && !TextUtils.isEmpty(userName)) {
                    tvMessage.setText(Html.fromHtml(String.format("<b>%s</b> %s", TextUtils.htmlEncode(userName), TextUtils.htmlEncode(commentText))));

                }

                // The displayed time is the comment's updated time, while the edit window below is
                // measured from its created time.
                if (tvTime != null)
                    tvTime.setText(AndroidUtils.formatRelativeTimeStampString(ApplicationDelegate.getContext(), comment.getUpdatedTime()));

                // 30 * 60 * 1000 = 1,800,000 ms. A comment created at 12:00 and bound at 12:29
                // becomes long-clickable, and it stays that way until the row is bound again. For
                // that reason, the fragment re-checks the window when the long press happens.
                if (System.currentTimeMillis() - comment.getCreatedTime() <= 30 * 60 * 1000) {
                    // The comment travels on the view's tag, so the long-click listener can read
                    // it back from the pressed view.
                    commentContainer.setTag(comment);
                    commentContainer.setLongClickable(true);
                    commentContainer.setOnLongClickListener(longClickListener);
                } else {
                    // A recycled row may have been long-clickable for an earlier comment, so the
                    // flag is reset explicitly.
                    commentContainer.setLongClickable(false);
                }

            }
        }
    }

    /**
     * The data is copied into the internal list, so it must be non-null; addAll throws on null.
     */
    public TodoActivitiesAdapter(List<BinderFeed> data, Context context, View.OnLongClickListener longClickListener) {
        this.context = context;
        this.feeds.addAll(data);
        this.longClickListener = longClickListener;

    }

    @Override
    public int getCount() {
        return feeds == null ? 0 : feeds.size();
    }

    @Override
    public int getViewTypeCount() {
        // This matches the two view-type constants, so ListView keeps separate recycle pools and a
        // reused row always has the layout for its type.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        if (feeds == null ) {
            return null;
        }

        // A position past the end yields null, and getItemViewType then falls back to
        // VIEW_TYPE_COMMENT.
        if (position < feeds.size()) {
            return feeds.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        if (obj instanceof BinderFeed) {
            // bindHolder uses the same 605 test, so the inflated layout and the bind method always
            // agree.
            if (((BinderFeed) obj).getType() == 605) {
                return VIEW_TYPE_COMMENT;
            }
            return VIEW_TYPE_ACTIVITY;
        }
        return VIEW_TYPE_COMMENT;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        CommentViewHolder holder;
        // The tag check keeps a foreign or untagged convertView from being cast.
        if (rowView != null && rowView.getTag() instanceof CommentViewHolder) {
            holder = (CommentViewHolder)rowView.getTag();
        }
        else {
            LayoutInflater inflater = LayoutInflater.from(context);
            int type = getItemViewType(position);
            if(type == VIEW_TYPE_ACTIVITY) {
                rowView = inflater.inflate(R.layout.row_todo_activity, null);
            } else {
                rowView = inflater.inflate(R.layout.row_todo_comment, null);
            }

            holder = new CommentViewHolder(rowView);
            rowView.setTag(holder);
        }
        bindHolder(holder, position);
        return rowView;
    }

    /**
     * Each feed has caching turned on only while the sort runs and turned off afterwards. The
     * loops walk the argument list, which holds the same objects as the internal list.
     */
    public void resetWith(List<BinderFeed> feeds ) {
        this.feeds.clear();
        this.feeds.addAll(feeds);
        for (BinderFeed feed : feeds) {
            feed.setCacheEnabled(true);
        }
        Collections.sort(this.feeds, feedComparator);
        for (BinderFeed feed : feeds) {
            feed.setCacheEnabled(false);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Sorts oldest first. For example, created times 300, 100, 200 become 100, 200, 300. Equal
     * times compare as 0, and any null operand returns 1.
     */
    private Comparator<BinderFeed> feedComparator = new Comparator<BinderFeed>() {
        @Override
        public int compare(BinderFeed first, BinderFeed second) {
            if(null != first && null != second) {
                long firstTime = first.getCreatedTime();
                long secondTime = second.getCreatedTime();
                return firstTime == secondTime?0:(firstTime < secondTime?-1:1);
            } else {
                return 1;
            }
        }
    };

    /**
     * Maps a feed type code to an activity icon, with three codes sharing the create icon. Any
     * code not listed, including 605, yields 0.
     */
    static int getFeedIcon(BinderFeed feed) {
        int res = 0;
        switch(feed.getType()) {
            case 600:
            case 601:
            case 609:
                res = R.drawable.todo_activity_create;
                break;
            case 602:
                res = R.drawable.todo_activity_annotation;
                break;
            case 604:
                res = R.drawable.todo_activity_assign;
                break;
            case 606:
                res = R.drawable.todo_activity_attachment;
                break;
            case 607:
                res = R.drawable.todo_activity_due;
                break;
            case 608:
                res = R.drawable.todo_activity_completed;
                break;
        }
        return res;
    }

    /**
     * The listener is handed over before binding because bindComment reads it. A null entry leaves
     * the row's views unchanged.
     */
    private void bindHolder(CommentViewHolder holder, int position) {
        BinderFeed feed = feeds.get(position);
        holder.longClickListener = longClickListener;
        if (feed != null) {
            if (feed.getType() == 605) {
                holder.bindComment(feed);
            } else {
                holder.bindActivity(feed);
            }
        }
    }

}
