/*
 * Keeps a user's or binder's bookmarked feeds list in step with its view. initialize must run
 * before onViewCreate, which shows progress and subscribes for the first list. New bookmarks that
 * arrive through onFavoriteFeedsCreated reach the same view. mView is the only shared state, and
 * every callback checks it because results can arrive after onViewDestroy.
 */
package com.belrazo.binder.ui.search;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.interactor.FavoritesInteractor;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserFavoritesInteractorImpl;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;

import java.util.List;

/**
 * Loads the bookmarked feeds of the given user or binder, adds new ones as they come, and opens a
 * feed in its chat (ActionEvent 128, as the search results do).
 */
public class FavoritesPresenterImpl implements FavoritesPresenter, PinFavoriteAdapter.OnPinFavoriteProvider,
        FavoritesInteractor.OnFavoriteFeedCallback {
    private FavoritesView mView;
    private FavoritesInteractor mInteractor;

    @Override
    public void initialize(EntityBase entity) {
        mInteractor = new UserFavoritesInteractorImpl();
        mInteractor.init(entity, this);
    }

    @Override
    public void onViewCreate(FavoritesView view) {
        mView = view;
        // Without initialize there is nothing to load, and the view gets neither progress nor
        // items.
        if (mInteractor == null) {
            return;
        }
        mView.showProgress();
        mInteractor.subscribe(new Interactor.Callback<List<BinderFeed>>() {
            @Override
            public void onCompleted(List<BinderFeed> feeds) {
                // Results may land after onViewDestroy has cleared mView.
                if (mView != null) {
                    mView.hideProgress();
                    mView.setListItems(feeds);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // A failed load only hides the progress; the list stays as it was.
                if (mView != null) {
                    mView.hideProgress();
                }
            }
        });
    }

    @Override
    public void onViewDestroy() {
        // The interactor is kept, so a new view can be attached; only cleanup releases it.
        mView = null;
    }

    @Override
    public void cleanup() {
        if (mInteractor != null) {
            mInteractor.cleanup();
            mInteractor = null;
        }
    }

    @Override
    public void unfavoriteFeed(BinderFeed feed) {
        if (mInteractor != null) {
            // No callback is passed, so the result of removing the bookmark is not reported here.
            mInteractor.unfavoriteFeed(feed, null);
        }
    }

    @Override
    public void jumpToFeed(BinderFeed feed) {
        if (mView != null) {
            // The view is closed before the event is posted, and the event goes out even when no
            // view is attached.
            mView.close();
        }
        BusProvider.getInstance().post(new ActionEvent(feed, 128));
    }

    @Override
    public void onFavoriteFeedsCreated(List<BinderFeed> feeds) {
        if (mView != null) {
            mView.setListItems(feeds);
        }
    }

    @Override
    public void onFavoriteFeedsUpdated(List<BinderFeed> feeds) {
    }

    @Override
    public void onFavoriteFeedsDeleted(List<BinderFeed> feeds) {
    }
}
