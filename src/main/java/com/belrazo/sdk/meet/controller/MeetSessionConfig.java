/*
 * Supplies the live meet screen's feature switches as overridable getters with fixed defaults.
 */
package com.belrazo.sdk.meet.controller;

/**
 * What a live meet screen offers. Chat, the floating view and the proximity sensor are on,
 * sharing the host's location is off; extend this class and override a getter to change one.
 */
public class MeetSessionConfig {

    /**
     * Off by default: the host's location is shared only if a subclass returns true.
     */
    public boolean isAutoShareHostLocation() {
        return false;
    }

    public boolean isChatEnabled() {
        return true;
    }

    public boolean isMinimizeViewEnabled() {
        return true;
    }

    public boolean isProximityMonitoringEnabled() {
        return true;
    }
}
