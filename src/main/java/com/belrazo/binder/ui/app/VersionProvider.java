/*
 * The two values a host reports about its own build.
 */
package com.belrazo.binder.ui.app;

/**
 * The host app's version.
 */
public interface VersionProvider {
    String getVersionName();

    int getVersionCode();
}
