/*
 * Same presenter lifecycle as MvpFragment: onViewDestroy in onDestroyView and cleanup in
 * onDestroy, each before super and only when mPresenter is set.
 */
package com.belrazo.binder.ui.base;

/**
 * MXListFragment with a presenter, handled as in MvpFragment.
 */
public class MvpListFragment<P extends MvpPresenter> extends MXListFragment {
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
