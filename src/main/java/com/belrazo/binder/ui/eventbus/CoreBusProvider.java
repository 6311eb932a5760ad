/*
 * A second process-wide Otto bus, distinct from BusProvider's; events posted on one never reach
 * subscribers of the other.
 */
package com.belrazo.binder.ui.eventbus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class CoreBusProvider {
    private static final Bus bus = new Bus(ThreadEnforcer.ANY);

    private CoreBusProvider() {
    }

    public static Bus getInstance() {
        return bus;
    }
}
