package com.belrazo.binder.ui.search.global;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * Presenter for the binder search screen. It reports results through the BindersResultView
 * callbacks.
 */
public interface BindersResultPresenter extends MvpPresenter<BindersResultView, Void> {
    void search(String keyword);

    void startConversation(String email, String userId);

    /**
     * Search in results in a board that wasn't loaded
     *
     * @param binder {@link UserBinder}
     */
    void searchInBinder(UserBinder binder);

    /**
     * Load more search results
     */
    void searchMore();
}
