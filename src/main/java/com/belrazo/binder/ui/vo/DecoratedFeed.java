/*
 * Wraps a BinderFeed as one chat row and decides which row type the adapter shows it as. The type
 * is fixed when the row is wrapped with one; otherwise setFeedType derives it from the feed's type
 * code and its comment or to-do, and it can be run again after the feed changes. A voice message
 * also keeps its playback state in a VoiceComment that is created lazily. The remaining methods
 * read the wrapped feed directly on each call.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderResource;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed as a row of the chat: the feed, the row type it is shown as, and the playback state of a
 * voice message. The row type is the one given to wrap, else worked out from the feed.
 */
public class DecoratedFeed {
    private final BinderFeed originalFeed;
    /**
     * -1, used by the one-argument wrap, means no type was given and setFeedType works it out; any
     * value of 0 or more is used as is.
     */
    private final int givenType;
    private int feedType;
    private VoiceComment voiceComment;
    private boolean vCardHasParse;

    /**
     * The playback state of a voice message.
     */
    public static class VoiceComment {
        private AudioFeedState audioState = AudioFeedState.NORMAL;

        public AudioFeedState getAudioState() {
            return audioState;
        }

        public void setAudioState(AudioFeedState audioState) {
            this.audioState = audioState;
        }
    }

    private DecoratedFeed(BinderFeed feed, int givenType) {
        this.originalFeed = feed;
        this.givenType = givenType;
        // Runs after givenType is assigned, so feedType is already set before any getter is
        // called.
        setFeedType();
    }

    public static DecoratedFeed wrap(BinderFeed feed) {
        return new DecoratedFeed(feed, -1);
    }

    public static DecoratedFeed wrap(BinderFeed feed, int feedType) {
        return new DecoratedFeed(feed, feedType);
    }

    /**
     * A null list gives an empty list, not null.
     */
    public static List<DecoratedFeed> wrap(List<BinderFeed> feeds) {
        List<DecoratedFeed> list = new ArrayList<>();
        if (feeds != null) {
            for (BinderFeed feed : feeds) {
                list.add(wrap(feed));
            }
        }
        return list;
    }

    /**
     * A meet that ended without being joined (type 803 with no start time).
     */
    public static boolean isMissedCallFeed(BinderFeed feed) {
        // The check `<= 0` treats both an unset time of 0 and a negative time as never started.
        return feed != null && feed.getType() == 803 && feed.getMeetStartedTime() <= 0;
    }

    public BinderFeed getOriginalFeed() {
        return originalFeed;
    }

    public int getFeedType() {
        return feedType;
    }

    /**
     * Works the row type out again from the feed (after the feed was edited): a message is row
     * type 1, or 0 when it is a voice message, and a created to-do is 11; other feeds keep their
     * own type.
     */
    public void setFeedType() {
        // For example, a 102 feed whose comment has media becomes row type 0, a 601 feed with a
        // to-do becomes 11, and a 102 feed with no comment keeps 102.
        int type = originalFeed.getType();
        // A given type takes priority over everything else, so a feed wrapped with a type keeps
        // that type on every later call.
        if (givenType >= 0) {
            feedType = givenType;
        } else if (type == 102 && originalFeed.getBinderComment() != null) {
            feedType = originalFeed.getBinderComment().hasMedia() ? 0 : 1;
        } else if ((type == 600 || type == 601) && originalFeed.getTodo() != null) {
            feedType = 11;
        } else {
            feedType = type;
        }
    }

    /**
     * The voice message of a comment that carries audio, else null.
     */
    public VoiceComment getVoiceComment() {
        BinderComment comment = originalFeed.getBinderComment();
        if (comment == null || !comment.hasMedia()) {
            return null;
        }
        // Made once and kept, so the playback state set on it survives repeated calls while the
        // comment still has media.
        if (voiceComment == null) {
            voiceComment = new VoiceComment();
        }
        return voiceComment;
    }

    /**
     * Whether the uploaded file is still being turned into pages (resource status 20 or 30).
     */
    public boolean isResourceConverting() {
        BinderResource resource = originalFeed.getResource();
        return resource != null && (resource.getStatus() == 20 || resource.getStatus() == 30);
    }

    public int getOriginalFeedType() {
        return originalFeed.getType();
    }

    /**
     * Whether what the feed is about (its comment, to-do, file or page) has been deleted.
     */
    public boolean isDeleted() {
        // Checks the comment, then the to-do, then the file, then the first page; the first one
        // present decides, so a feed with both a comment and a file answers for the comment only.
        if (originalFeed.getBinderComment() != null) {
            return originalFeed.getBinderComment().isDeleted();
        } else if (originalFeed.getTodo() != null) {
            return originalFeed.getTodo().isDeleted();
        } else if (originalFeed.getFile() != null) {
            return originalFeed.getFile().isDeleted();
        }
        // A feed with none of these subjects counts as not deleted.
        return originalFeed.getFirstPage() != null && originalFeed.getFirstPage().isDeleted();
    }

    /**
     * An uploaded file (type 200).
     */
    public boolean isFileFeed() {
        return originalFeed.getType() == 200;
    }

    public boolean isMyself() {
        return originalFeed.isSentFromMyself();
    }

    /**
     * Marks the contact card (vCard) of the feed as read.
     */
    public void setVCardHasParse(boolean vCardHasParse) {
        this.vCardHasParse = vCardHasParse;
    }
}
