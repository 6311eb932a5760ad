/*
 * Builds the server provider the app layer asks for, deriving its https, wss and mail-domain
 * values from one of two setups: a single domain, or explicit https and wss URLs. The inner
 * provider reads the outer final fields, and when the domain is non-empty it wins over the URLs.
 * The provider is created on the first getProvider call and reused after that.
 */
package com.belrazo.sdk.common;

import android.net.Uri;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.app.BizServerFactory;
import com.belrazo.binder.ui.app.BizServerProvider;
import com.belrazo.isdk.util.TextUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * The factory to create the biz server provider.
 */
public class SDKBizServerFactory implements BizServerFactory {
    /**
     * Each constructor sets either the domain or the url/wssUrl pair and leaves the rest null.
     */
    private final String domain;
    private final String url;
    private final String wssUrl;
    private BizServerProviderImpl provider;

    /**
     * Constructor.
     *
     * @param domain the https domain
     */
    public SDKBizServerFactory(String domain) {
        this.domain = domain;
        this.url = null;
        this.wssUrl = null;
    }

    @Override
    public BizServerProvider getProvider() {
        // Checks again inside the lock, so two threads racing on the first call still end up with
        // one provider.
        if (provider == null) {
            synchronized (BizServerProviderImpl.class) {
                if (provider == null) {
                    provider = new BizServerProviderImpl();
                }
            }
        }
        return provider;
    }

    public SDKBizServerFactory(String url, String wssUrl) {
        this.domain = null;
        this.url = url;
        this.wssUrl = wssUrl;
    }

    private class BizServerProviderImpl implements BizServerProvider {

        @Override
        public boolean isCrossDCEnabled() {
            return false;
        }

        @Override
        public String getDomainUrl() {
            if (!StringUtils.isEmpty(domain)) {
                return domain.startsWith("https://") ? domain : "https://" + domain;
            }
            return url;
        }

        @Override
        public String getDomainEmail() {
            if (!StringUtils.isEmpty(domain)) {
                return domain;
            } else if (!StringUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (!StringUtils.isEmpty(uri.getHost())) {
                    return uri.getHost();
                }
            }
            return "sdkmail.example";
        }

        @Override
        public String getWssUrl() {
            if (!StringUtils.isEmpty(domain)) {
                return domain.startsWith("https://") ? domain.replaceFirst("https://", "wss://") :
                        "wss://" + domain;
            }
            return wssUrl;
        }

        @Override
        public String getUserAgent() {
            String ua = ApplicationDelegate.getInstance().getUserAgentName();
            return TextUtils.isEmpty(ua) ? "Chat SDK" : ua;
        }

        @Override
        public int getVersionCode() {
            return 200626;
        }

        @Override
        public String getResourceServerCN() {
            // Because && binds tighter than ||, this reads as "the domain ends with the regional
            // suffix, or the url does", and either one selects the regional resource host.
            if (!StringUtils.isEmpty(domain) && domain.endsWith("regionhost.example") ||
                    !StringUtils.isEmpty(url) && url.endsWith("regionhost.example")) {
                return "https://rscn.regionhost.example";
            } else {
                return "https://rscn.vendorhost.example";
            }
        }

        @Override
        public String getResourceServerUS() {
            if (!StringUtils.isEmpty(domain) && domain.endsWith("regionhost.example") ||
                    !StringUtils.isEmpty(url) && url.endsWith("regionhost.example")) {
                return "https://rsc.regionhost.example";
            } else {
                return "https://rsc.vendorhost.example";
            }
        }
    }
}
