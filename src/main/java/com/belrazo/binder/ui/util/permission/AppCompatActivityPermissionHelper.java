/*
 * Adapts the shared permission flow in PermissionHelper to an AppCompatActivity. System requests
 * and rationale checks go through ActivityCompat with the activity, and the rationale dialog is a
 * RetionalDialogFragment shown on the activity's support fragment manager.
 */
package com.belrazo.binder.ui.util.permission;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

class AppCompatActivityPermissionHelper extends PermissionHelper<AppCompatActivity> {

    public AppCompatActivityPermissionHelper(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * showRationaleDialog uses this, so the dialog is attached to the activity's own fragment
     * manager.
     */
    public FragmentManager getFragmentManager() {
        return getTarget().getSupportFragmentManager();
    }

    @Override
    public void requestSystemPermissions(int requestCode, @NonNull String... perms) {
        ActivityCompat.requestPermissions(getTarget(), perms, requestCode);
    }

    @Override
    void showRationaleDialog(@NonNull String rationaleMsg) {
        RetionalDialogFragment dialog = RetionalDialogFragment.newInstance(rationaleMsg);
        dialog.show(getFragmentManager(), "RetionalDialogFragment");
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getTarget(), perm);
    }

    @Override
    FragmentActivity getHostActivity() {
        return getTarget();
    }
}
