/*
 * One-method factory through which the SDK reaches the host's VersionProvider.
 */
package com.belrazo.binder.ui.app;

/**
 * Gives the VersionProvider; set on ApplicationDelegate by the host.
 */
public interface AppVersionFactory {
    VersionProvider getVersionProvider();
}
