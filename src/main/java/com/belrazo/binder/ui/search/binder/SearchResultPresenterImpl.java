/*
 * Connects bus search events to the binder search interactor and to the attached ResultView.
 * initialize must run first: it creates the interactor and registers on the bus, after which each
 * BinderSearchEvent runs search with its keyword. Each search first tells the view to reset with
 * hasNext false, then delivers results with hasNext true or reports a failure. Results that arrive
 * while no view is attached are dropped.
 */
package com.belrazo.binder.ui.search.binder;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.interactor.BinderSearchInteractor;
import com.belrazo.binder.model.interactor.BinderSearchInteractorImpl;
import com.belrazo.binder.ui.eventbus.BinderSearchEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.squareup.otto.Subscribe;

import java.util.List;

public class SearchResultPresenterImpl implements SearchResultPresenter {
    private BinderSearchInteractor interactor;
    private ResultView view;
    private final BinderObject binderObject;
    /**
     * Holds the last searched keyword so onViewCreate can rerun it; cleanup resets it to null.
     */
    private String keyword;

    public SearchResultPresenterImpl(BinderObject binderObject) {
        this.binderObject = binderObject;
    }

    private void search(final String keyword) {
        this.keyword = keyword;
        if (view != null) {
            // hasNext false marks the start of a search, so the view clears its rows before any
            // results arrive.
            view.onBinderSearchRequestSuccess(null,null,null,null, binderObject, keyword, false);
            view.showProgress();
        }
        interactor.search(keyword, binderObject, new BinderSearchInteractor.OnSearchCallback() {
            public void onSearchRequestSuccess(List<BinderFeed> feeds, List<BinderPage> pages, List<BinderFile> files,
                                               List<BinderTodo> todos, String keyword) {
                if (view != null) {
                    view.hideProgress();
                    view.onBinderSearchRequestSuccess(feeds, pages, files, todos, binderObject, keyword, true);
                }
            }

            public void onSearchRequestFailed(int code, String reason) {
                if (view != null) {
                    view.hideProgress();
                    view.onBinderSearchRequestFailed(code, reason, binderObject, keyword);
                }
            }
        });
    }

    public void cleanup() {
        keyword = null;
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onSubscribeEvent(BinderSearchEvent event) {
        search(event.getKeyword());
    }

    public void onViewDestroy() {
        // The callbacks check view for null, so results arriving after this are discarded rather
        // than delivered.
        this.view = null;
    }

    @Override
    public void initialize(Void arg) {
        interactor = new BinderSearchInteractorImpl();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onViewCreate(ResultView view) {
        this.view = view;
        if (keyword != null) {
            search(keyword);
        }
    }

}
