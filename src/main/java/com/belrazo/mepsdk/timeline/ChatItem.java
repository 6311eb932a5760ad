/*
 * Builds a chat row's values once, from a UserBinder, when the item is constructed. It reads the
 * unread count, resolves a last-update timestamp, takes a preview of the last feed and formats
 * that timestamp for display. TimelineAdapter reads these fields through the getters when it binds
 * a chat row. Because isMeet returns false, the adapter gives this item the chat view type and
 * casts it to this class.
 */
package com.belrazo.mepsdk.timeline;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.util.BinderFeedUtil;
import com.belrazo.binder.ui.util.DateFormatUtil;

/**
 *  Wrapper class of UserBinder for chat items
 */
class ChatItem extends TimelineItem {

    private final long timestamp;
    private final String lastFeedContent;
    private final String formattedDate;
    private final int unreadCount;

    ChatItem(@NonNull UserBinder binder) {
        super(binder);
        unreadCount = binder.getUnreadFeedCount();
        binder.isFavorite();
        binder.getSocialType();
        // get time of last update
        long time = binder.getLastFeedTimestamp();
        // The timestamp falls back in order: the last feed time if positive, then the inner
        // binder's updated time if positive, then the binder's own updated time, which is used
        // even if it is zero. For example, a last feed time of 0 and an inner updated time of 1700
        // give 1700.
        if (time > 0) {
            timestamp = time;
        } else {
            time = binder.getInnerBinder().getUpdatedTime();
            if (time > 0) {
                timestamp = time;
            } else {
                timestamp = binder.getUpdatedTime();
            }
        }
        binder.getStatus();
        lastFeedContent = BinderFeedUtil.getLastFeedContent(binder);
        // This is formatted once from the resolved timestamp, so the shown date stays fixed until
        // a new ChatItem is built.
        formattedDate = DateFormatUtil.formatDate(timestamp, true);
        binder.isConversation();
    }

    final long getTimestamp() {
        return timestamp;
    }

    final int getUnreadCount() {
        return unreadCount;
    }

    final String getLastFeedContent() {
        return lastFeedContent;
    }

    @Override
    public String toString() {
        // This reads the binder directly rather than the stored fields, so it shows the binder's
        // current state.
        return "ChatWrapper[id=" + binder.getBinderId() + ", name=" + getDisplayTitle() + ", isConversation=" + binder.isConversation() + "]";
    }

    @Override
    boolean isMeet() {
        return false;
    }

    final String getFormattedDate() {
        return formattedDate;
    }
}
