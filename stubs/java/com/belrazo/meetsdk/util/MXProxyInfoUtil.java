// Stand-in for the meeting engine's (com.belrazo.meetsdk) proxy settings: reads the system's HTTP
// proxy and keeps the proxy credentials in memory.
package com.belrazo.meetsdk.util;

import com.belrazo.mxtp.NetworkProxy;

public class MXProxyInfoUtil {
    private static final MXProxyInfoUtil INSTANCE = new MXProxyInfoUtil();
    private NetworkProxy proxy;
    private String targetUrl;
    private String user;
    private String pass;

    public static MXProxyInfoUtil getInstance() {
        return INSTANCE;
    }

    public void initWithTargetUrl(String url, String encoder) {
        targetUrl = url;
    }

    public NetworkProxy getProxy() {
        return proxy;
    }

    public void resetProxyInfo() {
        String host = System.getProperty(targetUrl != null && targetUrl.startsWith("https") ? "https.proxyHost" : "http.proxyHost");
        if (host == null || host.isEmpty()) {
            proxy = null;
            return;
        }
        NetworkProxy p = new NetworkProxy();
        p.proxy = host;
        p.port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        p.name = user;
        p.pass = pass;
        p.authorization = user != null;
        proxy = p;
    }

    public void setUserNamePass(String user, String pass) {
        this.user = user;
        this.pass = pass;
        if (proxy != null) {
            proxy.name = user;
            proxy.pass = pass;
            proxy.authorization = user != null;
        }
    }

    public void clearPreference() {
        setUserNamePass(null, null);
    }
}
