/*
 * Each level holds the matching integer constant from the shared Log class, and getLevel returns
 * it unchanged.
 */
package com.belrazo.log;

import com.belrazo.util.Log;

/**
 * Levels the host app can set for the SDK log.
 */
public enum LogLevel {
    VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

    private final int level;

    LogLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
