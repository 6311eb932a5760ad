/*
 * Implemented by the host; this interface gives no defaults, so the host supplies every value, the
 * user agent and version code included.
 */
package com.belrazo.binder.ui.app;

/**
 * The addresses and identity of the business server the SDK connects to.
 */
public interface BizServerProvider {
    boolean isCrossDCEnabled();

    String getDomainUrl();

    String getDomainEmail();

    String getWssUrl();

    String getUserAgent();

    int getVersionCode();

    String getResourceServerCN();

    String getResourceServerUS();
}
