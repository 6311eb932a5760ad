/*
 * Process-wide singleton. Overrides live in a map keyed by the flag's resource id, and isEnabled
 * checks that map before reading the bool resource through the context stored by initialize.
 */
package com.belrazo.binder.ui.flaggr;

import android.content.Context;
import android.util.SparseBooleanArray;

/**
 * Feature flags. Each flag is a bool resource holding its default; enable and disable override
 * it for the running process.
 */
public class Flaggr {
    private static final Flaggr instance = new Flaggr();
    private final SparseBooleanArray overrides = new SparseBooleanArray();
    private Context context;

    public static Flaggr getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        // The application context is kept, so the singleton does not hold on to the component that
        // was passed in.
        this.context = context.getApplicationContext();
    }

    public void enable(int flagResId) {
        overrides.put(flagResId, true);
    }

    public void disable(int flagResId) {
        overrides.put(flagResId, false);
    }

    /**
     * The override if one was set, else the resource default; false before initialize.
     */
    public boolean isEnabled(int flagResId) {
        // indexOfKey tells an override to false apart from no override at all, which a plain get
        // cannot do.
        int index = overrides.indexOfKey(flagResId);
        if (index >= 0) {
            return overrides.valueAt(index);
        }
        return context != null && context.getResources().getBoolean(flagResId);
    }
}
