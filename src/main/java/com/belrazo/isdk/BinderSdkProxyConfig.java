/*
 * Public fields for proxy host, port, credentials and enabled protocols, plus a success flag and a
 * try count.
 */
package com.belrazo.isdk;

/**
 * Proxy settings the core connects through.
 */
public class BinderSdkProxyConfig {
    public String proxy;
    public int port;
    public String name;
    public String pass;
    public boolean httpEnabled;
    public boolean httpsEnabled;
    public boolean socket5Enabled;
    public boolean authentication;
    public boolean isSuccessed;
    public int tryCounts;
}
