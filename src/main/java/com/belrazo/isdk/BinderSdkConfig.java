/*
 * Public fields that callers fill before starting the SDK, with the certificate and proxy options
 * nested as their own objects. No field is checked or defaulted here, so unset strings stay null
 * and unset flags stay false.
 */
package com.belrazo.isdk;

/**
 * Settings handed to the core when the SDK is initialized.
 */
public class BinderSdkConfig {
    public String appName;
    public String cachePath;
    public String domainUrl;
    public String domainWss;
    public boolean isCrossDCEnable;
    public String domainResourceURL_CN;
    public String domainResourceURL_US;
    public String domainEmail;
    public boolean isLongConnectionPushNotificationOff;
    public String nativeLibraryDir;
    public BinderSdkCertConfig certConfig;
    public String language;
    public boolean hasProxy;
    public BinderSdkProxyConfig proxyConfig;

    /**
     * Prints only the app name, cache path, main domains, language and proxy flag; the nested
     * certificate and proxy objects are left out.
     */
    @Override
    public String toString() {
        return "BinderSdkConfig{appName=" + appName + ", cachePath=" + cachePath + ", domainUrl=" + domainUrl
                + ", domainWss=" + domainWss + ", language=" + language + ", hasProxy=" + hasProxy + "}";
    }
}
