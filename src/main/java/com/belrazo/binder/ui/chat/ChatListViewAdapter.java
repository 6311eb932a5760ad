/*
 * Adapter for the chat rows. Callers fill mOriginalValues, and filter or updateShowingObject then
 * rebuild mObjects from it. bindView fills each recycled row from its feed and reports taps
 * through the single registered ChatListViewAdapterNotification. Read receipts come in through
 * onUserEnterBinder. contactLoadTasks holds background contact-card loads, whose results return
 * through bindContactCard, and cleanup cancels them.
 */
package com.belrazo.binder.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.common.EnhancedArrayAdapter;
import com.belrazo.binder.ui.flow.VoiceFeedHolder;
import com.belrazo.binder.ui.task.ContactFileLoadTask;
import com.belrazo.binder.ui.util.BinderFeedUtil;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.common.impl.ActionListenerManager;

import ezvcard.VCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat list rows. mOriginalValues holds every feed the adapter was given; the rows shown
 * (mObjects) are those that pass the current filter, rebuilt by updateShowingObject.
 */
public class ChatListViewAdapter extends EnhancedArrayAdapter<DecoratedFeed> {
    /** Comment feed type: the only feeds kept by FilterType.CHAT. */
    private static final int FEED_TYPE_COMMENT = 102;

    /**
     * Can be null. Every use in bindView checks for it, but showReadReceipts does not.
     */
    protected final BinderChatProvider mDataProvider;
    protected ChatControllerImpl mChatController;
    /**
     * Keyed by string and package-visible, so load tasks started elsewhere can be registered here
     * and cancelled by cleanup.
     */
    final Map<String, ContactFileLoadTask> contactLoadTasks = new HashMap<>();
    /**
     * Member id to that member's last read time. A later report for the same member replaces the
     * earlier one.
     */
    private final Map<String, Long> readTimes = new HashMap<>();
    private ChatListViewAdapterNotification mNotification;
    private FilterType mFilterType = FilterType.NONE;

    public ChatListViewAdapter(Context context, BinderChatProvider dataProvider) {
        super(context);
        mDataProvider = dataProvider;
        mOriginalValues = new ArrayList<>();
        if (dataProvider != null && dataProvider.getBinderId() != null) {
            // Looked up by binder id under the key "ChatController". It stays null when there is
            // no provider or no binder id.
            mChatController = (ChatControllerImpl) ActionListenerManager.getInstance().getObject(dataProvider.getBinderId(), "ChatController");
        }
    }

    public void registerNotification(ChatListViewAdapterNotification notification) {
        mNotification = notification;
    }

    public void unregisterNotification() {
        mNotification = null;
    }

    public void cleanup() {
        for (ContactFileLoadTask task : contactLoadTasks.values()) {
            // Cancels with interruption. The map is cleared afterwards, so a second cleanup does
            // nothing.
            task.cancel(true);
        }
        contactLoadTasks.clear();
    }

    public void filter(FilterType type) {
        mFilterType = type;
        // Only rebuilds mObjects. Redrawing the list is left to the caller.
        updateShowingObject();
    }

    /** Rebuilds the shown rows from all feeds by the current filter. */
    protected void updateShowingObject() {
        // For example, feeds of types 102, 5 and 102 give three rows under NONE and two under
        // CHAT. A feed with no original feed is kept under NONE but dropped under CHAT.
        List<DecoratedFeed> shown = new ArrayList<>();
        for (DecoratedFeed feed : mOriginalValues) {
            BinderFeed f = feed.getOriginalFeed();
            if (mFilterType == FilterType.NONE || (f != null && f.getType() == FEED_TYPE_COMMENT)) {
                shown.add(feed);
            }
        }
        // A new list replaces mObjects, so mOriginalValues is never changed by filtering.
        mObjects = shown;
    }

    /** Brings the shown rows up to date after a change of the feeds. */
    protected void updateTimeStamp() {
        // Times are read from each feed when its row is bound, so re-filtering is all that is
        // needed here.
        updateShowingObject();
    }

    public void onUserEnterBinder(BinderInteractor.ReadStatus status) {
        if (status == null || status.member == null) {
            return;
        }
        // Stores the member's read time and redraws, so every row's "read by" count is worked out
        // again in bindView.
        readTimes.put(status.member.getId(), status.timestamp);
        notifyDataSetChanged();
    }

    /** The row after the given one, or null at the end. */
    public DecoratedFeed getNextFeed(DecoratedFeed feed) {
        // For example, with three rows, the feed at index 2 gives null, and a feed not shown gives
        // -1 and also null.
        int index = mObjects.indexOf(feed);
        return index < 0 || index + 1 >= mObjects.size() ? null : mObjects.get(index + 1);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent, int resource) {
        // Always inflates row_chat_feed, whatever resource is passed.
        View view = mInflater.inflate(R.layout.row_chat_feed, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.ivAvatar = view.findViewById(R.id.iv_avatar);
        holder.tvName = view.findViewById(R.id.tv_name);
        holder.tvText = view.findViewById(R.id.tv_text);
        holder.tvTime = view.findViewById(R.id.tv_time);
        holder.tvRead = view.findViewById(R.id.tv_read);
        holder.ivFavorite = view.findViewById(R.id.iv_favorite);
        holder.pic = view.findViewById(R.id.iv_pic);
        holder.pbUploading = view.findViewById(R.id.pb_uploading);
        holder.voiceCommentHolder = new VoiceFeedHolder();
        // The voice holder's play button is the same view as the picture, so both voice and file
        // rows use one image.
        holder.voiceCommentHolder.ivPlay = holder.pic;
        view.setTag(holder);
        // bindView reads the holder back from this key.
        view.setTag(R.id.tag_key_2, holder);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, int position) {
        final ViewHolder holder = (ViewHolder) view.getTag(R.id.tag_key_2);
        final DecoratedFeed item = getItem(position);
        BinderFeed feed = item.getOriginalFeed();
        // Compared by identity with the shared marker feed, not by contents.
        boolean divider = feed == ChatAdapter.mockUnreadMessageFeed;
        // The list recycles rows, so each child is set both ways. Otherwise a divider row reused
        // for a feed would keep hidden views.
        for (View child : new View[]{holder.ivAvatar, holder.tvName, holder.tvTime, holder.ivFavorite, holder.pic, holder.pbUploading, holder.tvRead}) {
            child.setVisibility(divider ? View.GONE : View.VISIBLE);
        }
        if (divider) {
            // The unread-messages line, put in by ChatAdapter.
            holder.tvText.setText(R.string.Unread);
            return;
        }
        BinderMember actor = feed.getActor();
        holder.tvName.setText(actor != null ? actor.getName() : "");
        String text;
        BinderComment comment = feed.getType() == FEED_TYPE_COMMENT ? feed.getBinderComment() : null;
        if (comment != null) {
            // Plain text is preferred, and rich text is used only when the plain text is empty.
            text = TextUtils.isEmpty(comment.getText()) ? comment.getRichText() : comment.getText();
        } else if (feed.getTodo() != null) {
            // A to-do's feed: who added it, and the to-do's title.
            text = BinderFeedUtil.getFullFeedContent(feed) + "\n" + feed.getTodo().getName();
        } else if (feed.getTransaction() != null) {
            // A transaction's feed: the text of its feed type, and the transaction it is about.
            text = BinderFeedUtil.getFullFeedContent(feed) + "\n" + feed.getTransaction().getTitle();
        } else if (feed.getFile() != null) {
            // A file's feed shows the file's name by its picture.
            text = BinderFeedUtil.getFileName(feed);
        } else if (feed.getSignatureFile() != null) {
            // An e-sign feed: the text of its signing step, as the conversation list has it.
            text = BinderFeedUtil.getFullFeedContent(feed);
        } else {
            // With no provider the text is null, so the row shows no text.
            text = mDataProvider != null ? mDataProvider.getFeedContentText(feed) : null;
        }
        holder.tvText.setText(text);
        // A timestamp of zero or less leaves the time blank.
        holder.tvTime.setText(feed.getTimestamp() > 0 ? DateUtils.formatDateTime(context, feed.getTimestamp(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE) : "");
        holder.ivFavorite.setVisibility(feed.isFavorite() ? View.VISIBLE : View.GONE);
        int readers = 0;
        // Only my own messages count readers. For example, read times {a: 1000, b: 500} and a feed
        // at 800 give 1 reader, since a read at or after the send time counts.
        if (feed.isSentFromMyself()) {
            for (Long t : readTimes.values()) {
                if (t >= feed.getTimestamp()) {
                    readers++;
                }
            }
        }
        holder.tvRead.setVisibility(feed.isSentFromMyself() ? View.VISIBLE : View.GONE);
        holder.tvRead.setText(context.getString(R.string.read_by_x, readers));
        // The rows are made from the application's context; the list has the screen's.
        holder.tvRead.setOnClickListener(v -> showReadReceipts(((View) view.getParent()).getContext(), feed));
        // Progress is a percentage. The bar shows only strictly between 0 and 100, and it is
        // truncated for display, so 42.7 shows as 42.
        float progress = feed.getTotalProgress();
        // The row's item is kept on the bar so that bindContactCard can tell whether the row still
        // shows that feed.
        holder.pbUploading.setTag(item);
        holder.pbUploading.setVisibility(progress > 0 && progress < 100 ? View.VISIBLE : View.GONE);
        holder.pbUploading.setProgress((int) progress);
        // A comment with media is a voice message. A tap on the picture then reports AUDIO, and
        // for other rows it reports PAGE.
        final boolean voice = comment != null && comment.hasMedia();
        holder.pic.setVisibility(voice || feed.getFile() != null ? View.VISIBLE : View.GONE);
        holder.pic.setTag(item);
        // Cleared because a recycled row may still be selected from its earlier feed.
        holder.pic.setSelected(false);
        holder.pic.setOnClickListener(v -> notify(voice ? ChatListViewAdapterNotificationType.AUDIO
                : ChatListViewAdapterNotificationType.PAGE, item, v, null));
        // The listener is told only while an upload is visibly in progress, always with published
        // set to false.
        if (mNotification != null && holder.pbUploading.getVisibility() == View.VISIBLE) {
            mNotification.onProgressbarUpdate(holder.pbUploading, holder.tvTime, false);
        }
        holder.ivAvatar.setOnClickListener(v -> notify(ChatListViewAdapterNotificationType.AVATAR, item, v, null));
        holder.ivAvatar.setOnLongClickListener(v -> {
            notify(ChatListViewAdapterNotificationType.AVATAR_LONG, item, v, null);
            return true;
        });
        view.setOnLongClickListener(v -> {
            notify(ChatListViewAdapterNotificationType.CONTAINER_LONG, item, v, null);
            return true;
        });
        // A created to-do opens on a tap; a row about what was done to one opens its activities.
        final BinderTodo todo = feed.getTodo() != null ? feed.getTodo() : feed.getActivityTodo();
        final ChatListViewAdapterNotificationType todoType = feed.getTodo() != null
                ? ChatListViewAdapterNotificationType.TODO : ChatListViewAdapterNotificationType.TODO_ACTIVITIES;
        // The listener is cleared and the row made unclickable when there is no to-do, so a
        // recycled row does not keep an earlier feed's handler.
        view.setOnClickListener(todo == null ? null : v -> notify(todoType, item, v, todo));
        view.setClickable(todo != null);
    }

    /** Lists who has read the message and who has not, as the server reports it. */
    private void showReadReceipts(final Context context, BinderFeed feed) {
        // A new interactor is made for each tap. It is initialized, loaded with this conversation,
        // and cleaned up in both callbacks once the status arrives.
        final BinderInteractor interactor = new BinderInteractorImpl();
        interactor.init(null);
        interactor.load(mDataProvider.getBinderId(), null);
        interactor.fetchFeedStatus(feed, new Interactor.Callback<List<BinderInteractor.ReadStatus>>() {
            @Override
            public void onCompleted(List<BinderInteractor.ReadStatus> statuses) {
                interactor.cleanup();
                ReadReciptsAdapter adapter = new ReadReciptsAdapter(context);
                adapter.setReadStatuses(statuses);
                RecyclerView list = new RecyclerView(context);
                list.setLayoutManager(new LinearLayoutManager(context));
                list.setAdapter(adapter);
                // Built with the context passed in, taken from the list's parent, because a dialog
                // needs a screen's context.
                new AlertDialog.Builder(context).setView(list).setPositiveButton(R.string.OK, null).show();
            }

            @Override
            public void onError(int errorCode, String message) {
                // On error nothing is shown to the user; the interactor is only released.
                interactor.cleanup();
            }
        });
    }

    /**
     * Events are dropped when no listener is registered.
     */
    private void notify(ChatListViewAdapterNotificationType type, DecoratedFeed feed, View v, Object attachment) {
        if (mNotification != null) {
            mNotification.onItemClick(type, feed, v, attachment);
        }
    }

    /** Shows a parsed contact card in its row; the card rides on the text view for SAVE_CONTACT. */
    static void bindContactCard(ChatListViewAdapter adapter, ViewHolder holder, DecoratedFeed feed, VCard vcard) {
        // The bar's tag is the item bound last. For example, if the row was recycled to another
        // feed while the card loaded, the tags differ and the card is ignored.
        if (holder == null || vcard == null || holder.pbUploading.getTag() != feed) {
            return;
        }
        String name = vcard.getFormattedName() != null ? vcard.getFormattedName().getValue() : null;
        // Without a formatted name the row keeps the text bindView gave it.
        if (!TextUtils.isEmpty(name)) {
            holder.tvText.setText(name);
        }
        holder.tvText.setTag(R.id.tag_key_2, vcard);
        holder.tvText.setOnClickListener(v -> adapter.notify(ChatListViewAdapterNotificationType.SAVE_CONTACT, feed, v, null));
    }

    /**
     * NONE shows every feed, and CHAT keeps only comment feeds.
     */
    public enum FilterType {
        NONE, CHAT
    }

    public enum ChatListViewAdapterNotificationType {
        AUDIO, VIDEO, BEGINNING_EMAIL_TO_BINDER, BEGINNING_ADD_MEMBERS, BEGINNING_ADD_SERVICE, BEGINNING_EDIT,
        AVATAR, AVATAR_LONG, TODO, TODO_ACTIVITIES, ALL_PINNED_ITEMS, PAGE, EDIT_PAGE, EMAIL_RESOURCE,
        EMAIL_RESOURCE_SHARE, NOTE, CONTAINER_LONG, PLAY_MEET_RECORDING, JOIN_MEET, FLOW, FLOW_SHOW_KEYBOARD,
        FLOW_ATTACHMENT, TODO_ATTACHMENT, FLOW_BASE_OBJECT_PAGE, SIGN, SHOW_CONTACT_DETAILS, SAVE_CONTACT,
        CANCEL_UPLOADING, MXBUTTON, INITIATE_AUDIO_CALL
    }

    public interface ChatListViewAdapterNotification {
        void onItemClick(ChatListViewAdapterNotificationType type, DecoratedFeed feed, View v, Object attachment);

        /** Lets the listener style an upload progress row while the file is being sent. */
        void onProgressbarUpdate(ProgressBar progressBar, TextView progressTextView, boolean published);
    }

    /**
     * Filled once in newView and read back in bindView and bindContactCard.
     */
    public static class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvText;
        TextView tvTime;
        TextView tvRead;
        ImageView ivFavorite;
        ImageView pic;
        ProgressBar pbUploading;
        VoiceFeedHolder voiceCommentHolder;
    }
}
