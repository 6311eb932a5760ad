package com.belrazo.binder.ui.base;

/**
 * Keeps the attached view in mView; it is null before onViewCreate and after onViewDestroy or
 * cleanup, so callbacks check it before use.
 */
public abstract class MvpPresenterBase<V, T> implements MvpPresenter<V, T> {
    protected V mView;

    @Override
    public void onViewCreate(V view) {
        mView = view;
    }

    @Override
    public void onViewDestroy() {
        mView = null;
    }

    @Override
    public void cleanup() {
        mView = null;
    }
}
