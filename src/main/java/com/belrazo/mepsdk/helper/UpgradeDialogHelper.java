/*
 * Shows a forced-upgrade prompt through one lazily created instance. A local broadcast receiver
 * for the check-update action, or a direct checkShowUpgrade call, triggers the prompt only while
 * the application reports a forced upgrade. If the client delegate has an upgrade request
 * listener, the prompt goes to it; otherwise a dialog is shown that opens the branding download
 * link. The dialog field keeps a second dialog from stacking while one is showing.
 */
package com.belrazo.mepsdk.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.BrandingAlertDialog;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.MEPClientDelegateImpl;
import com.belrazo.mepsdk.R;
import com.belrazo.util.Log;

public class UpgradeDialogHelper {
    private static UpgradeDialogHelper instance;
    private UpgradeBroadcastReceiver receiver;
    private AlertDialog dialog;

    /**
     * Does nothing if a dialog is already showing or the branding has no download link. On Wi-Fi
     * it shows a non-cancelable dialog with a single Update button; off Wi-Fi it shows a
     * dismissable dialog with Dismiss and Update buttons.
     */
    private void showUpdateDialog(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (TextUtils.isEmpty(Branding.getInstance().getDownloadLink())) {
            return;
        }
        BrandingAlertDialog.Builder builder = new BrandingAlertDialog.Builder(activity);
        if (AndroidUtils.isWifiConnected()) {
            builder.setTitle(ApplicationDelegate.getString(R.string.An_update_is_required))
                    .setMessage(ApplicationDelegate.getString(R.string.Youll_need_to_update_this_application_before_continuing))
                    .setNegativeButton(ApplicationDelegate.getString(R.string.update_app), null)
                    .setCancelable(false);
            dialog = builder.show();

            // Setting the button's own click listener after show() replaces AlertDialog's default
            // handler. As a result, tapping Update opens the link without dismissing the dialog.
            Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (buttonNegative != null) {
                buttonNegative.setText(ApplicationDelegate.getString(R.string.update_app));
                buttonNegative.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        openDownloadLink(Branding.getInstance().getDownloadLink(), "");
                    }
                });
            }
        } else {
            builder.setTitle(ApplicationDelegate.getString(R.string.Required_update_available))
                    .setMessage(ApplicationDelegate.getString(R.string.An_update_is_available_for_this_application_You_ll_need_to_update_once_you_are_connected_to_Wifi))
                    .setNegativeButton(ApplicationDelegate.getString(R.string.Dismiss), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(ApplicationDelegate.getString(R.string.update_app), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openDownloadLink(Branding.getInstance().getDownloadLink(), "");
                }
            });
            dialog = builder.show();
        }

    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static UpgradeDialogHelper getInstance() {
        if (instance == null) {
            synchronized (UpgradeDialogHelper.class) {
                if (instance == null) {
                    instance = new UpgradeDialogHelper();
                }
            }
        }
        return instance;
    }

    public void checkShowUpgrade(Activity activity) {
        if (ApplicationDelegate.getInstance().isForceUpgrading()) {
            showUpgradePrompt(activity);
        }
    }

    /**
     * The receiver is kept in a field so unregisterUpgradeBroadcast can remove it.
     * LocalBroadcastManager delivers only broadcasts sent inside this process.
     */
    public void registerUpgradeBroadcast() {
        receiver = new UpgradeBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.belrazo.action.ACTION_CHECK_UPDATE");
        LocalBroadcastManager.getInstance(ApplicationDelegate.getContext()).registerReceiver(receiver, filter);
    }

    /**
     * Does nothing if registerUpgradeBroadcast was never called.
     */
    public void unregisterUpgradeBroadcast() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(ApplicationDelegate.getContext()).unregisterReceiver(receiver);
        }
    }

    /**
     * An empty link falls back to a market URI for this app's package. A non-empty packageHint
     * restricts which app may handle the intent. NEW_TASK is required because the activity is
     * started from the application context. Any exception, such as no app able to handle the URI,
     * is printed and otherwise ignored.
     */
    private void openDownloadLink(String link, String packageHint) {
        try {
            String downloadLink = TextUtils.isEmpty(link) ?
                    "market://details?id=" + ApplicationDelegate.getContext().getPackageName() : link;
            Uri uri = Uri.parse(downloadLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(packageHint)) {
                intent.setPackage(packageHint);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationDelegate.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A host-supplied upgrade listener takes precedence, and in that case no dialog is shown.
     */
    private void showUpgradePrompt(Activity activity) {
        MEPClientDelegateImpl clientDelegate = (MEPClientDelegateImpl) MEPClient.getClientDelegate();
        if (clientDelegate.getUpgradeRequestListener() != null) {
            // deal with upgrade by third party
            Log.i("UpgradeDialogHelper", "third part handle upgrade");
            clientDelegate.getUpgradeRequestListener().onUpgradeRequested();
            return;
        }
        showUpdateDialog(activity);
    }


    class UpgradeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.belrazo.action.ACTION_CHECK_UPDATE")) {
                if (ApplicationDelegate.getInstance().isForceUpgrading()) {
                    // The receiver has no activity of its own, so the current top activity hosts
                    // the dialog.
                    showUpgradePrompt(ApplicationDelegate.getTopActivity());
                }
            }
        }
    }
}
