/*
 * Takes no initialization data (Void); search starts a keyword search.
 */
package com.belrazo.binder.ui.search.global;

import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * Presenter of the global search screen.
 */
public interface GlobalSearchPresenter extends MvpPresenter<GlobalSearchView, Void> {
    void search(String keyword);
}
