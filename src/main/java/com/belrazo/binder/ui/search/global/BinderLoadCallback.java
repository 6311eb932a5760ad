/*
 * Listens to one binder's load through BinderInteractor. Once the load succeeds, it starts a
 * keyword search inside that binder using the presenter's search interactor and current keyword.
 * Every other binder event is ignored. Results travel through a SearchResultCallback, which reads
 * this object's presenter and binder fields to reach the view.
 */
package com.belrazo.binder.ui.search.global;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;

import java.util.List;

class BinderLoadCallback implements BinderInteractor.OnBinderCallback {

    /**
     * The binder being loaded; it is passed to the in-binder search and handed back to the view
     * with its results.
     */
    final UserBinder binder;
    final BindersResultPresenterImpl presenter;

    BinderLoadCallback(BindersResultPresenterImpl presenter,
                       UserBinder binder) {
        this.presenter = presenter;
        this.binder = binder;
    }

    @Override
    public void onBinderUpToDate() {
    }

    @Override
    public void onBinderUpToDateFailed(int errCode, String errMsg) {
    }

    @Override
    public void onBinderMembersCreated(List<BinderMember> binderMemberList) {
    }

    @Override
    public void onBinderMembersDeleted(List<BinderMember> binderMemberList) {
    }

    @Override
    public void onBinderMemberTyping(BinderMember binderMember,
                                     long time) {
    }

    @Override
    public void onBinderMembersUpdated(List<BinderMember> binderMemberList) {
    }

    @Override
    public void onBinderDeleted() {
    }

    @Override
    public void onBinderUpdated() {
    }

    @Override
    public void onUserEnterBinder(BinderInteractor.ReadStatus readStatus) {
    }

    @Override
    public void onBinderThumbnailUpdated() {
    }

    @Override
    public void onBinderRoutingStatusUpdated() {
    }

    @Override
    public void onBinderLoadError(int errCode, String errMsg) {
    }

    @Override
    public void onBinderLoadSuccess(boolean fromCache) {
        // Reads presenter.keyword at load time, so a search started after searchInBinder was
        // called uses the newer keyword; this runs whether or not the binder came from cache.
        presenter.binderSearchInteractor.search(presenter.keyword, binder, new SearchResultCallback(this));
    }

    @Override
    public void onBinderLoadFailed(int errCode, String errMsg) {
    }
}
