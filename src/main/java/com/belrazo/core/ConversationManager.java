/*
 * A thin read layer over the shared TimelineBinderSource. Subscriptions pass straight through to
 * the source. The queries walk its current binders on each call rather than caching anything.
 */
package com.belrazo.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.UserBindersInteractor.OnUserBinderCallback;

import org.apache.commons.lang3.StringUtils;

/**
 * The current user's conversations, read from the shared timeline binder source.
 */
public final class ConversationManager {
    private final TimelineBinderSource binderSource;
    private final Context context;

    ConversationManager(@NonNull TimelineBinderSource binderSource, Context context) {
        this.binderSource = binderSource;
        this.context = context;
    }

    public void subscribeConversations(@NonNull OnUserBinderCallback callback) {
        binderSource.addCallback(callback);
    }

    public void unsubscribeConversations(@NonNull OnUserBinderCallback callback) {
        binderSource.removeCallback(callback);
    }

    /**
     * The active 1:1 conversation, not a relation one, between the current user and userId; null
     * when there is none.
     */
    @Nullable
    public UserBinder findPrivateConversation(String userId) {
        // The first match in the source's order wins.
        for (UserBinder binder : binderSource.fetchBinders()) {
            // Group chats, relation chats and deactivated ones are skipped before any member is
            // checked.
            if (!binder.isDirectChat() || binder.isRelation() || binder.isInactivated()) {
                continue;
            }
            for (BinderMember member : binder.getInnerBinder().getMembers()) {
                // The current user's own member entry is never matched. StringUtils.equals
                // compares null-safely, so a null userId matches only a member whose id is null.
                if (!member.isMyself() && StringUtils.equals(member.getUserId(), userId)) {
                    return binder;
                }
            }
        }
        return null;
    }

    /**
     * Sum of the unread feeds of the conversations; muted ones count only when includeMuted.
     */
    public int getUnreadCount(boolean includeMuted) {
        int count = 0;
        for (UserBinder binder : binderSource.fetchBinders()) {
            // Example: binders with 3 unread (muted) and 2 unread give 5 with includeMuted and 2
            // without.
            if (includeMuted || !binder.isNotificationOff()) {
                count += binder.getUnreadFeedCount();
            }
        }
        return count;
    }

    /**
     * Holds nothing to release, so subscribers must remove their own callbacks through
     * unsubscribeConversations.
     */
    void cleanup() {
    }
}
