/*
 * Immutable value set once through the constructor; of its four fields, only the universal flag
 * has a getter, isUniversal.
 */
package com.belrazo.binder.model.entity;

public class WebAppConfig {
    private final String clientId;
    private final String webAppId;
    private final String name;
    private final boolean universal;

    public WebAppConfig(String clientId, String webAppId, String name, boolean universal) {
        this.clientId = clientId;
        this.webAppId = webAppId;
        this.name = name;
        this.universal = universal;
    }

    public boolean isUniversal() {
        return universal;
    }
}
