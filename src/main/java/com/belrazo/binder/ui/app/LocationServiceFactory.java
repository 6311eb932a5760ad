package com.belrazo.binder.ui.app;

/**
 * The host's location services; set on ApplicationDelegate by the host.
 */
public interface LocationServiceFactory {
}
