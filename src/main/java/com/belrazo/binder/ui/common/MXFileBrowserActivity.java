/*
 * Routes back presses: with more than one back-stack entry, a FileBrowserFragment that has a
 * parent level goes back within itself and any other top fragment is popped; otherwise the
 * activity finishes.
 */
package com.belrazo.binder.ui.common;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.ui.util.AndroidUtils;

public class MXFileBrowserActivity extends MXStackActivity {

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            Fragment fragment = getTopFragment();
            if (fragment instanceof FileBrowserFragment) {
                if (((FileBrowserFragment) fragment).isOnTop()) {
                    ((FileBrowserFragment) fragment).onBack();
                    return;
                }
            }
            pop();
        } else {
            finish();
            if (AndroidUtils.isTablet(this)) {
                // Zero animations suppress the exit transition on tablets.
                super.overridePendingTransition(0, 0);
            }
        }
    }
}
