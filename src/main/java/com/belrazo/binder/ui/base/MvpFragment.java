/*
 * Ties the presenter to the fragment lifecycle. The view is detached before super.onDestroyView
 * and the presenter is cleaned up before super.onDestroy; both steps are skipped while mPresenter
 * is null.
 */
package com.belrazo.binder.ui.base;

/**
 * MXFragment with a presenter. The subclass creates and initializes mPresenter; the view is
 * detached from it when the view goes and the presenter is cleaned up with the fragment.
 */
public class MvpFragment<P extends MvpPresenter> extends MXFragment {
    protected P mPresenter;

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.onViewDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.cleanup();
        }
        super.onDestroy();
    }
}
