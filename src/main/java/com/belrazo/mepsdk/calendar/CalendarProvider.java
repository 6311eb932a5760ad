/*
 * Supplies the display name that the calendar rows show for a meet's user.
 */
package com.belrazo.mepsdk.calendar;

import com.belrazo.binder.model.entity.BinderObject;

/**
 * Gives the calendar rows the name to show for a meet's user.
 */
public interface CalendarProvider {
    String getUserName(BinderObject user);
}
