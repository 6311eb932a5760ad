/*
 * Builds a meet row's values once, from a UserBinder, when the item is constructed. It records
 * whether the meet has started, its start, creation and scheduled times, whether it can be
 * accepted or joined, and the owner's first name. TimelineAdapter picks the row type by checking
 * isJoinable first and isMeetAcceptable second, so a meet that passes both tests shows as a
 * joinable meet. Because isMeet returns true, the adapter may cast the item to this class.
 */
package com.belrazo.mepsdk.timeline;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UserNameUtil;

/**
 *  Wrapper class of UserBinder for Meet items
 */
class MeetItem extends TimelineItem {

    private final boolean joinable;
    private final boolean meetAcceptable;
    private final boolean meetStarted;
    private final long meetStartTime;
    private final long createdTime;
    private final String ownerFirstName;
    private final long scheduledStartTime;

    MeetItem(@NonNull UserBinder binder) {
        super(binder);
        meetStarted =  binder.isMeetStarted();
        meetStartTime = binder.getMeetStartTime();
        createdTime = binder.getCreatedTime();
        meetAcceptable = BinderUtil.canAcceptMeet(binder);
        BinderUtil.canStartMeet(binder);
        joinable = BinderUtil.canJoinMeet(binder, false);
        {
            // A binder with no owner gets an empty first name, so the adapter's Hosted_by text is
            // still formatted with a non-null argument.
            final BinderMember owner = binder.getInnerBinder().getOwner();
            ownerFirstName = (owner != null) ? UserNameUtil.getActorFirstName(owner) : "";
        }
        // The invitation row shows this value; a value of 0 turns into the epoch instant when
        // formatted.
        scheduledStartTime = binder.getScheduledStartTime();
    }

    final boolean isMeetAcceptable() {
        return meetAcceptable;
    }

    boolean isJoinable() {
        return joinable;
    }

    long getCreatedTime() {
        return createdTime;
    }

    String getOwnerFirstName() {
        return ownerFirstName;
    }

    final long getScheduledStartTime() {
        return scheduledStartTime;
    }

    @Override
    public String toString() {
        return "MeetWrapper[id=" + binder.getBinderId() + ", name=" + getDisplayTitle() + "]";
    }

    boolean isMeetStarted() {
        return meetStarted;
    }

    long getMeetStartTime() {
        return meetStartTime;
    }

    @Override
    boolean isMeet() {
        return true;
    }
}
