/* Stand-in for the maker's network transport library (com.belrazo.mxtp): a proxy setting. */
package com.belrazo.mxtp;

public class NetworkProxy {
    public String proxy;
    public int port;
    public String name;
    public String pass;
    public boolean httpEnabled;
    public boolean httpsEnabled;
    public boolean socket5Enabled;
    public boolean authorization;
}
