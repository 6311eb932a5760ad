/*
 * A lazily built singleton that wraps a Handler on the main looper.
 */
package com.belrazo.binder.model;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class HandlerOnUIThread {
    private static HandlerOnUIThread instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized HandlerOnUIThread getInstance() {
        if (instance == null) {
            instance = new HandlerOnUIThread();
        }
        return instance;
    }

    /** Runs at once on the main thread, else ahead of everything queued there. */
    public void postImmediately(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // From other threads, the runnable jumps the main queue, so it may run before work
            // that was posted earlier.
            handler.postAtFrontOfQueue(runnable);
        }
    }
}
