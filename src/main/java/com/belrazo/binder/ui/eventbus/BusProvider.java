/*
 * Hands out one process-wide Otto bus that accepts register, unregister and post calls from any
 * thread.
 */
package com.belrazo.binder.ui.eventbus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class BusProvider {
    private static final Bus bus = new Bus(ThreadEnforcer.ANY);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return bus;
    }
}
