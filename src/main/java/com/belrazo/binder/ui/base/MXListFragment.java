/*
 * The ListFragment counterpart of MXFragment, with the same dialog, progress, error and permission
 * routing. It takes only the click callbacks, not the dialog view delegate, and has no
 * getRetainedChildFragmentManager.
 */
package com.belrazo.binder.ui.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.common.MXProgressHUD;
import com.belrazo.binder.ui.util.permission.PermissionHelper;

/**
 * The ListFragment form of MXFragment.
 */
public class MXListFragment extends ListFragment implements AlertDialogFragment.OnClickListener {
    protected View mRootView;
    /**
     * Created with the fragment at construction and reached by both permission callbacks.
     */
    protected PermissionHelper<MXListFragment> mPermissionHelper = PermissionHelper.newInstance(this);

    public void showDialog(DialogFragment dialog, String tag) {
        // Committing after state is saved throws, so the dialog is silently not shown then, nor
        // while the fragment is detached.
        if (!isAdded() || getChildFragmentManager().isStateSaved()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        Fragment old = fm.findFragmentByTag(tag);
        // An earlier dialog under the same tag is dismissed first, so they do not stack.
        if (old instanceof DialogFragment) {
            ((DialogFragment) old).dismissAllowingStateLoss();
        }
        dialog.show(fm, tag);
    }

    public void showProgress() {
        MXProgressHUD.show(getActivity());
    }

    public void hideProgress() {
        MXProgressHUD.dismiss();
    }

    public void showError(String message) {
        MXAlertDialog.showAlert(getActivity(), message, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is forwarded after the framework's handling, whatever its request code.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClickPositive(AlertDialogFragment dialog) {
        // Only the helper's tagged dialog is routed; overriding without super drops it.
        if (PermissionHelper.DIALOG_TAG.equals(dialog.getTag())) {
            mPermissionHelper.onPositiveButtonClicked();
        }
    }

    @Override
    public void onClickNegative(AlertDialogFragment dialog) {
    }
}
