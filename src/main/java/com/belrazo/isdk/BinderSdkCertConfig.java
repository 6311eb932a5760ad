/*
 * Public fields for the connection's certificate: a PEM string, an organization name and a flag.
 */
package com.belrazo.isdk;

/**
 * Certificate options of the server connection.
 */
public class BinderSdkCertConfig {
    public String sslPemstring;
    public String certOrgnization;
    public boolean ignorBadCert;
}
