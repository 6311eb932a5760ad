/*
 * Receives the result of a search within one binder and passes it to the presenter's view along
 * with the binder. It reaches both through the BinderLoadCallback that started the search. Results
 * arriving while no view is attached are dropped.
 */
package com.belrazo.binder.ui.search.global;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.interactor.BinderSearchInteractor;

import java.util.List;

class SearchResultCallback implements BinderSearchInteractor.OnSearchCallback {

    BinderLoadCallback loadCallback;

    SearchResultCallback(BinderLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onSearchRequestFailed(int code, String keyword) {
        if (loadCallback.presenter.view != null) {
            // Failure adds the presenter's current keyword, while success passes the keyword the
            // search interactor reports.
            loadCallback.presenter.view.onBinderSearchRequestFailed(code, keyword, loadCallback.binder, loadCallback.presenter.keyword);
        }
    }

    @Override
    public void onSearchRequestSuccess(List<BinderFeed> feeds,
                                       List<BinderPage> pages,
                                       List<BinderFile> files,
                                       List<BinderTodo> todos,
                                       String keyword) {
        if (loadCallback.presenter.view != null) {
            loadCallback.presenter.view.onBinderSearchRequestSuccess(feeds, pages, files, todos, loadCallback.binder, keyword);
        }
    }
}
