/*
 * Adapts PermissionHelper to an MXActivity. Requests go through ActivityCompat, and the rationale
 * is an AlertDialogFragment with Settings and Dismiss buttons, displayed through the activity's
 * showDialog under DIALOG_TAG.
 */
package com.belrazo.binder.ui.util.permission;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.common.framework.R;

class MXActivityPermissionHelper extends PermissionHelper<MXActivity> {
    MXActivityPermissionHelper(@NonNull MXActivity activity) {
        super(activity);
    }

    @Override
    void requestSystemPermissions(int requestCode, @NonNull String[] permissions) {
        ActivityCompat.requestPermissions(getTarget(), permissions, requestCode);
    }

    @Override
    void showRationaleDialog(@NonNull String rationaleMsg) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getTarget());
        // The activity itself is passed as the positive-button receiver, so the Settings click is
        // handled by the activity.
        builder.setMessage(rationaleMsg)
                .setPositiveButton(R.string.Settings, (Activity) getTarget())
                .setNegativeButton(R.string.Dismiss);
        // DIALOG_TAG is the same tag the MX fragment helpers use for their rationale dialog.
        getTarget().showDialog(builder.create(), DIALOG_TAG);
    }

    @Override
    boolean shouldShowRationale(@NonNull String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getTarget(), perm);
    }

    @Override
    FragmentActivity getHostActivity() {
        return getTarget();
    }
}
