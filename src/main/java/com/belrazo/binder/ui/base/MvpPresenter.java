/*
 * In the fragments shown, onViewDestroy comes with each view teardown, and cleanup comes once in
 * onDestroy.
 */
package com.belrazo.binder.ui.base;

/**
 * Presenter of a view V that works on data T. initialize comes first, then onViewCreate when the
 * view is ready; onViewDestroy when it goes and cleanup when the presenter is no longer used.
 */
public interface MvpPresenter<V, T> {
    void initialize(T data);

    void onViewCreate(V view);

    void onViewDestroy();

    void cleanup();
}
