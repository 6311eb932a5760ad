/*
 * Loads a page into a full-size WebView: the page's URL when it has one, else its local vector
 * file as a file URI.
 */
package com.belrazo.binder.ui.page.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.page.PageContainer;

import java.io.File;

/**
 * Shows a web page (a URL page) or a web note (its HTML file) in a web view.
 */
public class WebPageContainer extends PageContainer {
    private final WebView webView;

    public WebPageContainer(Context context) {
        super(context);
        webView = new WebView(context);
        // A plain WebViewClient keeps followed links inside this view.
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void showPage(EntityBase entity) {
        // Only a BinderPage is expected; any other entity fails this cast.
        BinderPage page = (BinderPage) entity;
        String url = page.getUrl();
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(page.getVectorPath())) {
            url = Uri.fromFile(new File(page.getVectorPath())).toString();
        }
        // With neither a URL nor a vector path, nothing is loaded and the view keeps its last
        // content.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public Bitmap saveAsBitMap() {
        return drawToBitmap();
    }
}
