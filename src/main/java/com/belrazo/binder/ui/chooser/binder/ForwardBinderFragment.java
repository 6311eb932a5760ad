/*
 * Binder picker used for forwarding. A binder the user cannot write to is logged and ignored.
 * Otherwise the adaptive UI is torn down and the binder and the fragment's arguments go to the
 * presenter. Rows never show the accessory.
 */
package com.belrazo.binder.ui.chooser.binder;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.util.Log;

public class ForwardBinderFragment extends SelectBinderFragment {
    public final static String TAG = "forward_binder_fragment";

    @Override
    protected void onBoardSelected(UserBinder binder) {
        if (!SelectBinderPresenterImpl.canWrite(binder)) {
            Log.w(TAG, "onBoardSelected(), you're viewer!");
            return;
        }

        UIDevice.destroyAdaptiveUI(getActivity());
        if (mPresenter != null) {
            mPresenter.onBoardSelected(binder, getArguments());
        }
    }

    @Override
    protected boolean isCellAccessoryVisible(UserBinder binder) {
        return false;
    }

}
