/*
 * Gives an MXListFragment the same adaptation as the MX fragment helper. Requests and rationale
 * checks go through the fragment, and the rationale appears as an AlertDialogFragment with
 * Settings and Dismiss buttons, shown through the fragment's showDialog under DIALOG_TAG.
 */
package com.belrazo.binder.ui.util.permission;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.ui.base.MXListFragment;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.common.framework.R;

class MXListFragmentPermissionHelper extends PermissionHelper<MXListFragment> {
    MXListFragmentPermissionHelper(@NonNull MXListFragment fragment) {
        super(fragment);
    }

    @Override
    void requestSystemPermissions(int requestCode, @NonNull String[] permissions) {
        getTarget().requestPermissions(permissions, requestCode);
    }

    @Override
    void showRationaleDialog(@NonNull String rationaleMsg) {
        FragmentActivity activity = getTarget().getActivity();
        // Without an attached activity there is nothing to build the dialog on, so the rationale
        // is silently dropped.
        if (activity == null) {
            return;
        }

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
        // The positive button is wired to the list fragment itself.
        builder.setMessage(rationaleMsg)
                .setPositiveButton(R.string.Settings, (Fragment) getTarget())
                .setNegativeButton(R.string.Dismiss);
        getTarget().showDialog(builder.create(), DIALOG_TAG);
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
