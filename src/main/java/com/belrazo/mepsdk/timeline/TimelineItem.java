/*
 * Wraps one UserBinder so the timeline can handle chats and meets alike. The final accessors read
 * straight from the binder; subclasses only decide whether the item is a meet.
 */
package com.belrazo.mepsdk.timeline;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.util.BinderUtil;

/**
 *  Base wrapper class of UserBinder for timeline items
 */
abstract class TimelineItem {

    final UserBinder binder;

    TimelineItem(@NonNull UserBinder binder) {
        this.binder = binder;
    }

    final UserBinder getBinder() {
        return binder;
    }

    final String getDisplayTitle() {
        return BinderUtil.getDisplayTitle(binder);
    }

    final boolean isExternal() {
        return binder.isExternal();
    }

    abstract boolean isMeet();
}
