/*
 * A WebView that handles its own navigations once init installs a default WebViewClient, and lets
 * the caller switch scripts and DOM storage on or off together.
 */
package com.belrazo.binder.ui.page.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view that keeps the pages it navigates to inside itself.
 */
public class EnhancedWebView extends WebView {

    public EnhancedWebView(Context context) {
        super(context);
    }

    public EnhancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads links inside this view; enableJavaScript turns scripts on for the pages.
     */
    public void init(boolean enableJavaScript) {
        getSettings().setJavaScriptEnabled(enableJavaScript);
        // DOM storage follows the JavaScript flag, so both are on or both are off.
        getSettings().setDomStorageEnabled(enableJavaScript);
        setWebViewClient(new WebViewClient());
    }
}
