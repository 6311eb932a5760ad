/*
 * One-method factory through which the SDK reaches the host's BizServerProvider.
 */
package com.belrazo.binder.ui.app;

/**
 * Gives the BizServerProvider; set on ApplicationDelegate by the host.
 */
public interface BizServerFactory {
    BizServerProvider getProvider();
}
