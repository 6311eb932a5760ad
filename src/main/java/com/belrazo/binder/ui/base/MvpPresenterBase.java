/*
 * Holds the view and sends progress and errors to it. showProgress and hideProgress reach the view
 * only when it implements MvpView, and showError only when it is an MXFragment. All three do
 * nothing while mView is null. getCallbackWithHideProgressOnly builds an Interactor.Callback that
 * ends the progress on success and on error, and ignores the result.
 */
package com.belrazo.binder.ui.base;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.util.Log;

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
        // Here cleanup only drops the view, just as onViewDestroy does.
        mView = null;
    }

    protected void showProgress() {
        if (mView instanceof MvpView) {
            ((MvpView) mView).showProgress();
        }
    }

    protected void hideProgress() {
        if (mView instanceof MvpView) {
            ((MvpView) mView).hideProgress();
        }
    }

    protected void showError(String message) {
        // Unlike the progress methods, this needs an MXFragment view; for any other view the
        // message is dropped.
        if (mView instanceof MXFragment) {
            ((MXFragment) mView).showError(message);
        }
    }

    protected <R> Interactor.Callback<R> getCallbackWithHideProgressOnly(Class<R> type, String tag) {
        // By default, errors are also shown to the user.
        return getCallbackWithHideProgressOnly(type, tag, true);
    }

    /**
     * A callback that hides the progress when the request ends; on an error it shows the message
     * too when showError is set and the view is an MXFragment.
     */
    protected <R> Interactor.Callback<R> getCallbackWithHideProgressOnly(Class<R> type, final String tag,
            final boolean showError) {
        // type only fixes R for the caller and is not used at run time. The callback reads mView
        // when it fires, so a view detached by then gets no progress or error calls.
        return new Interactor.Callback<R>() {
            @Override
            public void onCompleted(R result) {
                hideProgress();
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.w(tag, "onError: errorCode={}, message={}", errorCode, message);
                hideProgress();
                // With showError false, an error still hides the progress but shows nothing.
                if (showError) {
                    showError(message);
                }
            }
        };
    }
}
