/*
 * Base fragment that gives its subclasses dialog, progress, error and permission handling. Dialogs
 * go through the child fragment manager under a tag. Permission results and the positive click of
 * the permission dialog both go to the one PermissionHelper created with the fragment, so the
 * helper sees the system's answer and the user's tap on its dialog.
 */
package com.belrazo.binder.ui.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.MXProgressHUD;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.permission.PermissionHelper;

/**
 * Base fragment of the SDK screens: keeps the root view, shows dialog fragments by tag, asks
 * runtime permissions through mPermissionHelper and takes the clicks of the AlertDialogFragments
 * it targets.
 */
public class MXFragment extends Fragment implements AlertDialogFragment.OnClickListener, AlertDialogFragment.ViewDelegate {
    protected View mRootView;
    /**
     * Built with the fragment itself at construction, so it exists before any lifecycle callback
     * and is the single instance that both permission callbacks below reach.
     */
    protected PermissionHelper<MXFragment> mPermissionHelper = PermissionHelper.newInstance(this);

    /**
     * Shows the dialog under the tag, replacing a dialog already shown under it.
     */
    public void showDialog(DialogFragment dialog, String tag) {
        // Committing a dialog after state is saved throws, so the call is dropped silently
        // instead. It is also dropped while the fragment is not attached, so callers get no signal
        // that nothing was shown.
        if (!isAdded() || getChildFragmentManager().isStateSaved()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        // An earlier dialog under the same tag is dismissed first, allowing state loss, so two
        // dialogs shown this way under one tag do not stack.
        Fragment old = fm.findFragmentByTag(tag);
        if (old instanceof DialogFragment) {
            ((DialogFragment) old).dismissAllowingStateLoss();
        }
        dialog.show(fm, tag);
    }

    /**
     * Returns the same child manager that showDialog uses.
     */
    public FragmentManager getRetainedChildFragmentManager() {
        return getChildFragmentManager();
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
        // The framework's handling runs first, then every result, whatever its request code, is
        // passed on to the helper.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClickPositive(AlertDialogFragment dialog) {
        // Only the dialog carrying the helper's tag is routed. A subclass that overrides this
        // loses that routing unless it calls super.
        if (PermissionHelper.DIALOG_TAG.equals(dialog.getTag())) {
            mPermissionHelper.onPositiveButtonClicked();
        }
    }

    /**
     * Negative clicks, including the permission dialog's, do nothing here.
     */
    @Override
    public void onClickNegative(AlertDialogFragment dialog) {
    }

    /**
     * Gives no view for any dialog.
     */
    @Override
    public View getView(AlertDialogFragment dialog) {
        return null;
    }
}
