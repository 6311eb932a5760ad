/*
 * Loads the file list of one binder and pushes it to an SRAttachmentListContract.View. initialize
 * builds a BinderObject from the binder's id and prepares the binder and file interactors.
 * onViewCreate then registers this as the binder callback and starts the binder load. When the
 * load succeeds, onBinderLoadSuccess subscribes to the files and passes them to the view, sending
 * null on error. cleanup drops the view and releases both interactors.
 */
package com.belrazo.mepsdk.sr;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;

import java.util.List;

public class SRAttachmentPresenterImpl implements SRAttachmentListContract.SRAttachmentPresenter, BinderInteractor.OnBinderCallback {


    private UserBinder binder;
    private BinderObject binderObject;
    private BinderInteractor binderInteractor;
    private BinderFileFolderInteractor fileInteractor;
    private SRAttachmentListContract.View view;

    /**
     * Once cleanup has released the file interactor, this sends null to the view instead of
     * subscribing.
     */
    private void loadAttachments() {
        if (fileInteractor == null) {
            if (view != null) {
                view.setAttachments(null);
            }
            return;
        }
        // Both callbacks check view because they can fire after cleanup has cleared it.
        fileInteractor.subscribeSubFiles(null, new Interactor.Callback<List<BinderFile>>() {
            @Override
            public void onCompleted(List<BinderFile> binderFiles) {
                if (view != null) view.setAttachments(binderFiles);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (view != null) view.setAttachments(null);
            }
        });
    }



    @Override
    public void initialize(UserBinder binder) {

        // A null binder throws at getBinderId, so callers must pass a real one.
        this.binder = binder;
        binderObject = new BinderObject();
        binderObject.setObjectId(this.binder.getBinderId());

        binderInteractor = new BinderInteractorImpl();
        fileInteractor = new BinderFileFolderInteractorImpl();
        fileInteractor.init(binderObject, null , null);
    }

    @Override
    public void cleanup() {
        view = null;
        if (binderInteractor != null) {
            binderInteractor.cleanup();
            binderInteractor = null;
        }
        if (fileInteractor != null) {
            fileInteractor.cleanup();
            fileInteractor = null;
        }
    }

    @Override
    public void onBinderLoadSuccess(boolean fullLoaded) {
        loadAttachments();
    }

    @Override
    public void onBinderLoadError(int errCode, String errMessage) {

    }

    @Override
    public void onBinderUpToDate() {

    }

    @Override
    public void onBinderUpToDateFailed(int errCode, String errMessage) {

    }

    @Override
    public void onUserEnterBinder(BinderInteractor.ReadStatus readStatus) {

    }

    @Override
    public void onBinderUpdated() {

    }

    @Override
    public void onBinderThumbnailUpdated() {

    }

    @Override
    public void onBinderRoutingStatusUpdated() {

    }

    @Override
    public void onBinderLoadFailed(int errCode, String errMessage) {

    }

    @Override
    public void onBinderDeleted() {

    }

    @Override
    public void onBinderMembersCreated(List<BinderMember> members) {

    }

    @Override
    public void onBinderMembersUpdated(List<BinderMember> members) {

    }

    @Override
    public void onBinderMembersDeleted(List<BinderMember> members) {

    }

    @Override
    public void onBinderMemberTyping(BinderMember member, long timestamp) {

    }


    @Override
    public void onViewCreate(SRAttachmentListContract.View view) {

        this.view = view;
        // This must follow initialize, which creates binderInteractor; after cleanup, this line
        // throws because the interactor is null.
        binderInteractor.init(this);


        // The file list is requested only when this load reports success in onBinderLoadSuccess.
        binderInteractor.load(binder, null);
    }

    @Override
    public void onViewDestroy() {

    }
}
