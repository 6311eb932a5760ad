/*
 * Presenter for searching within one binder, set up with that BinderObject; search runs a query.
 */
package com.belrazo.binder.ui.search.binder;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * Presenter of the search screen of one binder.
 */
public interface BinderSearchPresenter extends MvpPresenter<BinderSearchView, BinderObject> {
    void search(String query);
}
