/*
 * Holds one time zone entry as plain fields plus a lazily created TimeZone, and everything but
 * that zone is serialized. getTimeZone builds the zone from the name on first use and caches it,
 * and getDisplay_DST relies on that cache.
 */
package com.belrazo.mepsdk.calendar;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * One entry of the time zone list: the zone id (name) and its display name come from
 * time_zone_data.json; TimeZoneUtil fills in the zone, the English display and the GMT offset.
 */
public class TimeZoneData implements Serializable {
    private String name;
    private String displayName;
    private String display;
    private String offset;
    // Not read from the list (Gson skips it) nor serialized: made again from the name when needed.
    private transient TimeZone timeZone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The display name from the list, or the English display of the zone when the list has none.
     */
    public String getDisplayName() {
        // Falls back to display only when displayName is null, so an empty displayName is still
        // returned as it is.
        return displayName != null ? displayName : display;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    /**
     * The long daylight-saving name of the zone, when it has daylight saving time.
     */
    public String getDisplay_DST() {
        // getTimeZone() runs first so the cached timeZone field is filled before it is read; with
        // a null name the result is null.
        return getTimeZone() != null && timeZone.useDaylightTime() ? timeZone.getDisplayName(true, TimeZone.LONG, java.util.Locale.ENGLISH) : null;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public TimeZone getTimeZone() {
        // A zone given through setTimeZone wins over the name, and a later setName does not
        // rebuild a zone that is already cached.
        if (timeZone == null && name != null) {
            timeZone = TimeZone.getTimeZone(name);
        }
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }
}
