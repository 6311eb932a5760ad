/*
 * Implemented by screens so that MvpPresenterBase can start and stop their progress display.
 */
package com.belrazo.binder.ui.base;

/**
 * The view side of a presenter/view pair; it can show that work is in progress.
 */
public interface MvpView {
    void showProgress();

    void hideProgress();

    void showError(String message);
}
