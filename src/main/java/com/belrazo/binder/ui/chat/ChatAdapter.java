package com.belrazo.binder.ui.chat;

import android.content.Context;
import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.sdk.MXUICustomizer;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * originalFeeds holds the full source list, including hidden feeds and the unread divider. The
 * adapter items are only the visible, wrapped subset, so indexes in the two lists differ.
 */
public class ChatAdapter extends ChatListViewAdapter {
    private static final String CHAT_ADAPTER_TAG = ChatAdapter.class.getSimpleName();
    /**
     * A shared sentinel that marks the unread divider. It is matched by identity and is static, so
     * every adapter uses the same instance.
     */
    public static final BinderFeed mockUnreadMessageFeed = new BinderFeed();
    private List<BinderFeed> originalFeeds;
    private boolean unreadAtEnd = false;
    private boolean unreadLineInserted = false;
    private long historyTimestamp = 0;
    private boolean initialLoadDone = false;
    private boolean historyLimitNotified = false;

    public ChatAdapter(Context context, BinderChatProvider dataProvider) {
        super(context, dataProvider);
        this.originalFeeds = new ArrayList<>();
    }

    /**
     * Null feeds are always hidden; the divider is never hidden.
     */
    private boolean shouldHide(BinderFeed feed) {
        if (feed == null) {
            return true;
        }
        if (feed == mockUnreadMessageFeed) {
            return false;
        }
        int feedType = feed.getType();
        if (mDataProvider.isPublicConversation()) {
            // Feed types that are never shown in public conversations
            if (feedType == 1100
                || feedType == 1110
                || (feedType >= 500 && feedType <= 506)) {
                return true;
            }
        }

        // Only types 100 and 800–806 depend on config and flags. A missing controller or config
        // counts as chat creation feeds enabled.
        if (feedType == 804
            || feedType == 100 || (feedType >= 800 && feedType <= 806)) {

            ChatConfig chatConfig;
            boolean chatCreationFeedEnabled = mChatController == null || (chatConfig = mChatController.getChatConfig()) == null || chatConfig.isChatCreationFeedEnabled();
            if (!chatCreationFeedEnabled && feedType == 100) {
                return true;
            }

            if (!Flaggr.getInstance().isEnabled(R.bool.enable_meet_recording_feed) && feedType == 804) {
                return true;
            }

            // Other meet feeds are hidden when the flag is off, but missed call feeds stay
            // visible.
            return !Flaggr.getInstance().isEnabled(R.bool.enable_other_meet_feeds) && feedType >= 800 && feedType <= 806 && !DecoratedFeed.isMissedCallFeed(feed);

        } else {
            return false;
        }
    }

    private DecoratedFeed wrapFeed(BinderFeed feed) {
        if (feed == mockUnreadMessageFeed) {
            // The unread-messages divider uses its own display type
            return DecoratedFeed.wrap(mockUnreadMessageFeed, 16);
        }
        return DecoratedFeed.wrap(feed);
    }

    /**
     * Rebuilds the visible list from originalFeeds. Feeds beyond the history limit are dropped.
     * Listeners are told at most once per adapter, because historyLimitNotified is never reset.
     */
    private void rebuildFeeds() {

        super.clear();
        super.updateTimeStamp();

        long maxHistory = UserCapUtil.getBoardHistoryMax();
        for (BinderFeed feed : originalFeeds) {
            if (shouldHide(feed)) {
                continue;
            }
            if (isBeyondHistoryLimit(feed, maxHistory)) {
                long limit = UserCapUtil.getOriginalBoardHistoryMaxValue();
                if (!historyLimitNotified) {
                    if (mChatController != null && mChatController.getOnMessageHistoryBeyondPermissionEventListener() != null) {
                        // Integer division by 86400, e.g. 2592000 gives 30.
                        mChatController.getOnMessageHistoryBeyondPermissionEventListener().onEvent(limit / 86400);
                    }
                    if (MXUICustomizer.getUserActionExceededCallback() != null) {
                        MXUICustomizer.getUserActionExceededCallback().onChatHistoryExceeded(limit);
                    }
                    historyLimitNotified = true;
                }
            } else {
                feed.getType();
                super.add(wrapFeed(feed));
            }
        }
        super.updateTimeStamp();
    }

    /**
     * Skips hidden feeds and feeds already in originalFeeds, matched by equals. add() also appends
     * to originalFeeds.
     */
    public void addAll(List<BinderFeed> feeds) {
        Log.i(CHAT_ADAPTER_TAG, "addAll BinderFeed : {}", feeds);
        if (feeds == null) {
            return;
        }
        for (BinderFeed feed : feeds) {
            if (shouldHide(feed)) {
                continue;
            }
            if (exist(feed)) {
                continue;
            } else {
                add(wrapFeed(feed));
            }
        }
    }

    public void addAllWithInsertUnreadMessageLineFeed(List<BinderFeed> feeds) {

        if (feeds == null) {
            return;
        }

        // Clearing this makes insertUnreadLine take its initial-load branch.
        initialLoadDone = false;

        // The divider is inserted into the incoming list first, so addAll adds it along with the
        // feeds.
        if (historyTimestamp > 0) {
            insertUnreadLine(feeds);
        }

        addAll(feeds);
    }

    public boolean exist(BinderFeed feed) {
        if (originalFeeds != null) {
            return originalFeeds.contains(feed);
        }
        return false;
    }

    /**
     * Index among the visible items, or -1 when absent.
     */
    public int getDisplayPosition(String feedID) {
        for (int i = 0; i < getCount(); i++) {
            DecoratedFeed feed = getItem(i);
            BinderFeed originalFeed = feed.getOriginalFeed();
            if (originalFeed != null && TextUtils.equals(originalFeed.getId(), feedID)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns a copy without the divider.
     */
    public List<BinderFeed> getFeeds() {
        List<BinderFeed> feeds = new ArrayList<>();
        feeds.addAll(originalFeeds);
        if (feeds.contains(mockUnreadMessageFeed)) {
            feeds.remove(mockUnreadMessageFeed);
        }
        return feeds;
    }

    public int getNewMessagesDisplayPosition() {
        for (int i = 0; i < getCount(); i++) {
            BinderFeed feed = getItem(i).getOriginalFeed();
            if (feed == mockUnreadMessageFeed) {
                return i;
            }
        }

        return -1;
    }

    public int getOriginalIndex(DecoratedFeed item) {
        return originalFeeds.indexOf(item.getOriginalFeed());
    }

    /**
     * Counts from the end: the last feed gives 1 and the first of 10 gives 10. Returns -1 at the
     * first null entry.
     */
    public int getPosition(String feedId) {
        if (originalFeeds != null) {
            for (int i = 0; i < originalFeeds.size(); i++) {
                BinderFeed feed = originalFeeds.get(i);
                if (feed == null) {
                    return -1;
                }

                if (TextUtils.equals(feed.getId(), feedId)) {
                    return originalFeeds.size() - i;
                }
            }
            return -1;
        }

        return -1;
    }

    /**
     * Counts from the end: a divider in the last slot gives 0.
     */
    public int getUnreadFeedIndex() {
        int index = originalFeeds.indexOf(mockUnreadMessageFeed);
        if (index < 0) {
            return index;
        }
        return originalFeeds.size() - originalFeeds.indexOf(mockUnreadMessageFeed) - 1;
    }

    /**
     * The old list is cleared before the new one is adopted by reference, and the divider is
     * inserted into it before rebuilding.
     */
    public void initOriginalFeeds(List<BinderFeed> feeds, long timestamp) {
        if (feeds == null) {
            return;
        }

        removeAll();
        originalFeeds = feeds;
        historyTimestamp = timestamp;
        initialLoadDone = true;

        if (historyTimestamp > 0) {
            insertUnreadLine(feeds);
        }

        rebuildFeeds();
    }

    public void remove(BinderFeed feed) {
        if (feed == null) {
            return;
        }

        originalFeeds.remove(feed);
        for (int i = 0; i < getCount(); i++) {
            DecoratedFeed _feed = getItem(i);
            if (_feed != null && _feed.getOriginalFeed().equals(feed)) {
                super.remove(_feed);
                break;
            }
        }
        super.updateTimeStamp();
    }

    public void removeAll() {
        if (originalFeeds != null) {
            originalFeeds.clear();
        }
        super.clear();
        super.updateTimeStamp();
    }

    public void removeEditFeedFromUI(DecoratedFeed item) {
        remove(item);
        notifyDataSetChanged();
    }

    public void resetDecoratedFeedType(List<BinderFeed> mEditFeeds) {
        for (int i = 0; i < getCount(); i++) {
            DecoratedFeed decoratedFeed = getItem(i);
            if (decoratedFeed != null && mEditFeeds.contains(decoratedFeed.getOriginalFeed())) {
                Log.d(CHAT_ADAPTER_TAG, "resetDecoratedFeedType decoratedFeed.getOriginalFeed(): " + decoratedFeed.getOriginalFeed());
                decoratedFeed.setFeedType();
            }
        }
    }

    public void resumeEditFeedToUI(BinderFeed feed) {
        int orgPosition = originalFeeds.indexOf(feed);
        if (orgPosition < 0) {
            return;
        }
        // The +1 counts the feed being put back. Example: 10 original, 7 visible, orgPosition 5
        // gives 8, offset 2 and newPosition 3.
        int currentAdapterCount = getCount() + 1;
        int newPosition = orgPosition - (originalFeeds.size() - currentAdapterCount);

        insert(wrapFeed(feed), newPosition);
        super.updateTimeStamp();
    }

    /**
     * Older feeds go in at the front. position advances only for visible feeds, so they keep their
     * order in the adapter.
     */
    public void showMore(List<BinderFeed> oldFeeds) {
        long maxHistory = UserCapUtil.getBoardHistoryMax();
        initialLoadDone = true;

        if (historyTimestamp > 0) {
            insertUnreadLine(oldFeeds);
        }

        int position = 0;
        for (BinderFeed feed : oldFeeds) {
            originalFeeds.add(position, feed);
            if (shouldHide(feed)) {
                continue;
            }
            if (isBeyondHistoryLimit(feed, maxHistory)) {
                long limit = UserCapUtil.getOriginalBoardHistoryMaxValue();
                if (!historyLimitNotified) {
                    if (mChatController != null && mChatController.getOnMessageHistoryBeyondPermissionEventListener() != null) {
                        mChatController.getOnMessageHistoryBeyondPermissionEventListener().onEvent(limit / 86400);
                    }
                    if (MXUICustomizer.getUserActionExceededCallback() != null) {
                        MXUICustomizer.getUserActionExceededCallback().onChatHistoryExceeded(limit);
                    }
                    historyLimitNotified = true;
                }
            } else {
                feed.getType();
                super.insert(wrapFeed(feed), position++);
            }
        }
        super.updateTimeStamp();
    }

    public int size() {
        return originalFeeds.size();
    }

    private boolean isBeyondHistoryLimit(BinderFeed feed, long timeLimit) {
        return isOlderThanHistory(feed, timeLimit);
    }

    /**
     * Keeps originalFeeds in step with the adapter; a null object is not recorded there.
     */
    @Override
    public void add(DecoratedFeed object) {
        if (object != null) {
            originalFeeds.add(object.getOriginalFeed());
        }
        super.add(object);
        super.updateTimeStamp();
    }

    void removeHiddenFeeds() {
        mOriginalValues.removeIf(feed -> shouldHide(feed.getOriginalFeed()));

        updateShowingObject();
    }

    /**
     * Feeds with a timestamp of 0 or less are never treated as beyond the limit, and neither is
     * the divider.
     */
    private boolean isOlderThanHistory(BinderFeed feed, long timestamp) {
        return feed != null && feed != mockUnreadMessageFeed
            && feed.getTimestamp() > 0 && feed.getTimestamp() < timestamp;
    }

    /**
     * Inserts the divider at most once per adapter, because unreadLineInserted is never reset.
     */
    private void insertUnreadLine(List<BinderFeed> feeds) {

        if (unreadLineInserted) {
            return;
        }
        if (historyTimestamp == 0) {
            return;
        }

        long maxHistory = UserCapUtil.getBoardHistoryMax();

        // The boundary is the later of the history limit and the last-read timestamp.
        final long boundaryTime = maxHistory > historyTimestamp ? maxHistory : historyTimestamp;

        int lastUnreadPosition;
        // Scans from the newest (last) feed backwards. It stops at a null feed, a feed older than
        // the boundary, or the user's own feed. The divider goes right after that index, and -1
        // means every feed is unread.
        for (lastUnreadPosition = feeds.size() - 1; lastUnreadPosition >= 0; lastUnreadPosition--) {
            BinderFeed feed = feeds.get(lastUnreadPosition);
            if (feed == null || feed.getTimestamp() < boundaryTime || feed.getActor().isMyself()) {
                break;
            }
        }

        // After the initial load, a batch that is entirely unread only sets unreadAtEnd. A later
        // older batch whose last feed is read then gets the divider at its end.
        if (initialLoadDone) {
            if (lastUnreadPosition == -1) {
                unreadAtEnd = true;
            } else if (lastUnreadPosition == feeds.size() - 1 && unreadAtEnd) {
                if (!unreadLineInserted) {
                    feeds.add(lastUnreadPosition + 1, mockUnreadMessageFeed);
                    unreadAtEnd = false;
                    unreadLineInserted = true;
                }
            } else if (lastUnreadPosition >= 0 && lastUnreadPosition < feeds.size() - 1 && !unreadLineInserted) {
                feeds.add(lastUnreadPosition + 1, mockUnreadMessageFeed);
                unreadAtEnd = false;
                unreadLineInserted = true;
            }
        } else if (lastUnreadPosition >= -1 && lastUnreadPosition < feeds.size() - 1 && !unreadLineInserted) {
            feeds.add(lastUnreadPosition + 1, mockUnreadMessageFeed);
            unreadLineInserted = true;
        }

    }
}
