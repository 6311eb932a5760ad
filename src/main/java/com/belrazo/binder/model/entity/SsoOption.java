/*
 * Plain holder with public mutable fields; the no-argument constructor leaves all four null, and
 * the other sets them in one call, pairing each identity provider's name with its id.
 */
package com.belrazo.binder.model.entity;

/**
 * The identity providers offered for single sign-on: the org's own (internal) and the client's.
 * Empty when the server offers none.
 */
public class SsoOption {
    public String internalIdpName;
    public String internalIdpId;
    public String clientIdpName;
    public String clientIdpId;

    public SsoOption() {
    }

    public SsoOption(String internalIdpName, String internalIdpId, String clientIdpName, String clientIdpId) {
        this.internalIdpName = internalIdpName;
        this.internalIdpId = internalIdpId;
        this.clientIdpName = clientIdpName;
        this.clientIdpId = clientIdpId;
    }
}
