/*
 * Holds three certificate settings, each read and written through its own getter and setter. Until
 * they are set, both strings are null and ignoreBadCert is false. The setters store whatever they
 * are given, with no checks.
 */
package com.belrazo.sdk;

/**
 * Optional certificate settings for a link, e.g. for a server with a self-signed certificate.
 */
public class LinkConfig {
    private String certPublicKey;
    private String certOrganization;
    /**
     * Starts false; only setIgnoreBadCert changes it.
     */
    private boolean ignoreBadCert;

    public String getCertPublicKey() {
        return certPublicKey;
    }

    public void setCertPublicKey(String certPublicKey) {
        this.certPublicKey = certPublicKey;
    }

    public String getCertOrganization() {
        return certOrganization;
    }

    public void setCertOrganization(String certOrganization) {
        this.certOrganization = certOrganization;
    }

    public boolean isIgnoreBadCert() {
        return ignoreBadCert;
    }

    public void setIgnoreBadCert(boolean ignoreBadCert) {
        this.ignoreBadCert = ignoreBadCert;
    }
}
