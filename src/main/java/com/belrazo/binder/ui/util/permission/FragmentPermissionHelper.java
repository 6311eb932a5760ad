/*
 * Adapts PermissionHelper to a plain Fragment. Requests and rationale checks go through the
 * fragment, so the system result arrives at the fragment, and the rationale dialog is a
 * RetionalDialogFragment on its child fragment manager.
 */
package com.belrazo.binder.ui.util.permission;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

class FragmentPermissionHelper extends PermissionHelper<Fragment> {

    public FragmentPermissionHelper(@NonNull Fragment fragment) {
        super(fragment);
    }

    public FragmentManager getFragmentManager() {
        // The child manager keeps the dialog scoped to this fragment rather than to its activity.
        return getTarget().getChildFragmentManager();
    }

    @Override
    void requestSystemPermissions(int requestCode, @NonNull String[] permissions) {
        getTarget().requestPermissions(permissions, requestCode);
    }

    @Override
    void showRationaleDialog(@NonNull String rationaleMsg) {
        RetionalDialogFragment dialog = RetionalDialogFragment.newInstance(rationaleMsg);
        dialog.show(getFragmentManager(), "RetionalDialogFragment");
    }

    @Override
    boolean shouldShowRationale(@NonNull String perm) {
        return getTarget().shouldShowRequestPermissionRationale(perm);
    }

    @Override
    FragmentActivity getHostActivity() {
        return getTarget().getActivity();
    }
}
