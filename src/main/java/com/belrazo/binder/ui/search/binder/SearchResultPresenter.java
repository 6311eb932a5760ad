package com.belrazo.binder.ui.search.binder;

import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * Presenter of one result tab of the binder search.
 */
public interface SearchResultPresenter extends MvpPresenter<ResultView, Void> {
}
