// Stand-in for the maker's app-link library (link.handler.base), which no registry serves: tells
// which links belong to the server the app is set up for, and whether this app can open a link.
package link.handler.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belrazo.binder.ui.app.ApplicationDelegate;

public class LinkUtils {

    /**
     * An http(s) link to the host of the server domain the app is set up for.
     */
    public static boolean isAcceptedLink(Uri uri) {
        String domainUrl = ApplicationDelegate.getInstance().getDomainUrl();
        if (uri == null || domainUrl == null) {
            return false;
        }
        String scheme = uri.getScheme();
        String host = Uri.parse(domainUrl).getHost();
        return ("https".equals(scheme) || "http".equals(scheme)) && host != null && host.equalsIgnoreCase(uri.getHost());
    }

    /**
     * Whether the app serves any org's links; set by the meta-data "universal_app" of the
     * application.
     */
    public static boolean isUniversalApp(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("universal_app", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether an activity of this app opens the link.
     */
    public static boolean canHandleLink(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
