/*
 * Stores the domains as plain strings, all null until set. The base domain and the https/wss pair
 * are set independently, and nothing checks their format.
 */
package com.belrazo.sdk.common.impl;

import com.belrazo.sdk.notification.NotificationManager;

/**
 * Keeps the server domains that notifications are handled for: a base domain, or an https/wss
 * pair.
 */
public class NotificationManagerImpl implements NotificationManager {
    private String baseDomain;
    private String httpsDomain;
    private String wssDomain;

    public String getBaseDomain() {
        return baseDomain;
    }

    public void setBaseDomain(String baseDomain) {
        this.baseDomain = baseDomain;
    }

    public String getHttpsDomain() {
        return httpsDomain;
    }

    public String getWssDomain() {
        return wssDomain;
    }

    /**
     * Sets both together, so the pair always comes from the same call.
     */
    public void setDomain(String httpsDomain, String wssDomain) {
        this.httpsDomain = httpsDomain;
        this.wssDomain = wssDomain;
    }
}
