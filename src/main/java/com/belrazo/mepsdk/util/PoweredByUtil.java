/*
 * Shows the white powered-by logo in an ImageView, downloading it first when branding has no
 * cached copy, and opens a branding link in the device browser. showPoweredLogo finds the image
 * source and hands it to loadLogo, which displays it with Glide. openUrlByBrowser gets its target
 * from getPoweredByLogoUrl.
 */
package com.belrazo.mepsdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.isdk.util.TextUtils;
import com.belrazo.mepsdk.R;
import com.belrazo.util.Log;

public class PoweredByUtil {
    public static final String TAG = PoweredByUtil.class.getSimpleName();

    /**
     * A null or empty logo from branding starts a download. Loading then happens asynchronously in
     * the listener, so the view is untouched until one of its callbacks fires.
     */
    public static void showPoweredLogo(final ImageView view, final Context context) {
        String logo = Branding.getInstance().getWhitePowerByLogo();
        if (android.text.TextUtils.isEmpty(logo)) {
            // download the logo first
            Branding.getInstance().downloadWhitePowerByLogo(new EntityBase.OnDownloadListener() {
                @Override public void onProgressUpdate(String requestId, long bytes, long total) {

                }

                @Override public void onComplete(String requestId, String path) {
                    // The downloaded path becomes the Glide load source. requestId is ignored.
                    loadLogo(view, context, path);
                }

                @Override public void onError(String requestId, int code, String description) {
                    // An empty source leaves the view to the grey drawables set in loadLogo
                    // instead of a downloaded image.
                    loadLogo(view, context, "");
                }
            });
        } else {
            loadLogo(view, context, logo);
        }
    }

    private static void loadLogo(final ImageView view, Context context, String logo) {
        // Glide is tied to the given context's lifecycle. The same grey drawable is the
        // placeholder while loading and the error image when the source fails.
        Glide.with(context).load(logo).apply(
                RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.powered_by_belrazo_grey)
                    .error(R.drawable.powered_by_belrazo_grey)).into(view);
    }

    /**
     * get the LOGO URL, if user belongs to a custom branded group, will get that
     * group's LOGO URL, otherwise get the default LOGO URL.
     */
    private static String getPoweredByLogoUrl(Context context,boolean useGroupLogo) {
        String logoUrl = "";
        // The group's URL is used only when useGroupLogo is true. An empty result falls back to
        // the belrazo_logo_url string resource.
        if (useGroupLogo) {
            logoUrl = MEPCoreManager.getInstance().getGroupManager().getGroupObject().getBelrazoLogoUrl();
        }
        if (TextUtils.isEmpty(logoUrl)) {
            return ApplicationDelegate.getString(R.string.belrazo_logo_url);
        }
        return logoUrl;
    }

    /**
     * Does nothing when the resolved URL is empty. Any exception, such as no activity able to
     * handle the VIEW intent or a bad URI, is caught and only logged.
     */
    public static void openUrlByBrowser(Context context, boolean useGroupLogo) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String url = getPoweredByLogoUrl(context, useGroupLogo);
            if (!com.belrazo.isdk.util.TextUtils.isEmpty(url)) {
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "browser not found or url error");
        }
    }
}
