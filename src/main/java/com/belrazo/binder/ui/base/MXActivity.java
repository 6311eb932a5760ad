/*
 * Wires shared behaviour into the activity lifecycle. onResume registers this activity as the top
 * one, and onDestroy clears that only if it still points here. Back goes first to visible
 * fragments that implement IBackPressedListener. Permission results, and positive clicks on the
 * dialog tagged PermissionHelper.DIALOG_TAG, are forwarded to mPermissionHelper.
 */
package com.belrazo.binder.ui.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.app.SdkIntent;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.common.MXProgressHUD;
import com.belrazo.binder.ui.util.permission.PermissionHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base activity of the SDK screens: applies the default font, is the top activity while resumed
 * (ApplicationDelegate.getTopActivity), reports each user interaction as the last active time,
 * shows dialog fragments by tag and asks runtime permissions through mPermissionHelper.
 */
public class MXActivity extends AppCompatActivity implements AlertDialogFragment.OnClickListener {
    protected PermissionHelper<MXActivity> mPermissionHelper = PermissionHelper.newInstance(this);
    protected View mRootView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // All inflation in this activity goes through the wrapped context, so the font handling
        // covers every layout it shows.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * A fragment that handles Back itself; onBack returns true when it did.
     */
    public interface IBackPressedListener {
        boolean onBack();
    }

    @Override
    public void onBackPressed() {
        // Fragments are asked in the manager's order, and the first visible one that returns true
        // stops the loop. Only this manager's fragments are asked, not their child fragments.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IBackPressedListener && fragment.isVisible()
                    && ((IBackPressedListener) fragment).onBack()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Fires for every touch, key or trackball event, not only on screen changes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(SdkIntent.ACTION_UPDATE_LAST_ACTIVE_TIME));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationDelegate.setTopActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Compared by identity, so if another activity has become the top one since, it is left in
        // place.
        if (ApplicationDelegate.getTopActivity() == this) {
            ApplicationDelegate.setTopActivity(null);
        }
        super.onDestroy();
    }

    public void showDialog(DialogFragment dialog, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        // Showing a dialog after state is saved would throw, so the dialog is silently not shown
        // instead.
        if (fm.isStateSaved()) {
            return;
        }
        Fragment old = fm.findFragmentByTag(tag);
        // A dialog already shown under this tag is dismissed first, so repeated calls leave one
        // dialog per tag.
        if (old instanceof DialogFragment) {
            ((DialogFragment) old).dismissAllowingStateLoss();
        }
        dialog.show(fm, tag);
    }

    public void showProgress() {
        MXProgressHUD.show(this);
    }

    public void hideProgress() {
        MXProgressHUD.dismiss();
    }

    public void showError(String message) {
        MXAlertDialog.showAlert(this, message, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first so fragments also receive the result, then the helper gets every
        // result.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClickPositive(AlertDialogFragment dialog) {
        // Only the permission helper's dialog is handled; positive clicks on other
        // AlertDialogFragments reach nothing unless a subclass overrides this.
        if (PermissionHelper.DIALOG_TAG.equals(dialog.getTag())) {
            mPermissionHelper.onPositiveButtonClicked();
        }
    }

    @Override
    public void onClickNegative(AlertDialogFragment dialog) {
    }
}
