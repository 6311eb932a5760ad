/*
 * Every write goes to the info level, tagged either with the name given at creation or with the
 * caller's tag.
 */
package com.belrazo.log;

import com.belrazo.util.Log;

/**
 * Writes lines to the SDK log under its class's name, or under a given tag.
 */
public class Logger {
    private final String name;

    Logger(String name) {
        this.name = name;
    }

    public void write(String msg) {
        Log.i(name, msg);
    }

    public void write(String tag, String msg) {
        Log.i(tag, msg);
    }
}
