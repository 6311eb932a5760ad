/*
 * Connects the initials view to the profile and page interactors and carries out the save chain.
 * initialize captures the signature file, its creator's display name, the current signee and the
 * shared profile interactor. setsSignatureFileCallback subscribes to signature-file changes, so
 * that a deletion of this file shows an alert. createInitials updates the profile initials
 * (skipped when anonymous), then the signee's initials, then records the initials in
 * AnnotationDataMgr, then updates the signee's signature and calls gotoSign. A failure in any step
 * hides the progress and shows the generic error. Every view call is null-checked because
 * interactor callbacks can arrive after onViewDestroy.
 */
package com.belrazo.binder.ui.pageview.sign;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.PageProfileInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.base.MvpPresenterBase;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.util.Log;

import java.util.List;

public class SignatureInitialsPresentImpl extends MvpPresenterBase<SignatureInitialsView, SignatureFile>
        implements SignatureInitialsPresenter, BinderFileFolderInteractor.OnSignatureFileCallback {

    public static final String TAG = "SignatureInitialsPresentImpl";
    private BinderFileFolderInteractorImpl folderInteractor;
    private BinderSignee signee;
    private String creatorName;
    private SignatureFile signatureFile;
    /**
     * This package-private field is filled by createProfileInteractor during initialize, and every
     * profile call goes through it.
     */
    MyProfileInteractor profileInteractor;


    @Override
    public void initialize(SignatureFile signatureFile) {
        this.signatureFile = signatureFile;
        // The creator's name is resolved once here and reused by the deletion alert.
        this.creatorName = UserNameUtil.getDisplayName(signatureFile.getCreator());
        signee = signatureFile.getCurrentSignee();
        profileInteractor = createProfileInteractor();
    }

    @Override
    public void onViewCreate(SignatureInitialsView view) {
        this.mView = view;
    }

    @Override
    public void cleanup() {
        if (folderInteractor != null) {
            folderInteractor.cleanup();
            folderInteractor = null;
        }
    }

    @Override
    public void setsSignatureFileCallback(BinderObject binderObject) {
        folderInteractor = new BinderFileFolderInteractorImpl();
        // This presenter is registered as the signature-file callback, so the deleted, created and
        // updated events arrive below.
        folderInteractor.init(binderObject, null, this);
        folderInteractor.subscribeSignatureFiles(null);

    }

    @Override
    public void clearSignature() {
        if (mView != null) {
            mView.showProgress();
        }
        profileInteractor.clearUserSignature(new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void coid) {
                if (mView != null) {
                    mView.hideProgress();
                    // The shared path is cleared before the view is told, so the button
                    // re-evaluation there sees no signature. Both steps are skipped when no view
                    // is attached.
                    AnnotationDataMgr.getInstance().setMySignaturePath(null);
                    mView.clearSignatureResult(true);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.clearSignatureResult(false);
                }
            }
        });
    }

    @Override
    public void createInitials(final String initials, final boolean anonymous) {
        if (mView != null) {
            mView.showProgress();
        }
        // An anonymous signer has no profile, so the save goes straight to the signee.
        if (anonymous) {
            saveInitialsToSignee(initials, anonymous);
        } else {
            profileInteractor.updateUserInitials(initials, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void data) {
                    saveInitialsToSignee(initials, anonymous);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (mView != null) {
                        mView.hideProgress();
                        mView.showSomeError();
                    }
                }
            });
        }
    }

    @Override
    public void createSignature(String signature) {

        // A successful profile update triggers a fresh download of the signature. A failed update
        // is ignored here.
        profileInteractor.updateUserSignature(signature, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void data) {
                downloadMySignature();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });

    }

    public void downloadMySignature() {
        // This calls the singleton directly rather than the profileInteractor field. The outcome
        // is only logged and is not shown in the view.
        MyProfileInteractorImpl.getInstance().downloadUserSignature(new EntityBase.OnDownloadListener() {
            @Override
            public void onComplete(String reqId, String response) {
                Log.i(TAG, "onComplete() called with: requestId = {}, result = {}", reqId, response);
            }

            @Override
            public void onError(String reqId, int errCode, String errMsg) {
                Log.e(TAG, "onError() called with: requestId = {}, errorCode = {}, errorMessage = {}", reqId, errCode, errMsg);
            }

            @Override
            public void onProgressUpdate(String reqId, long downloaded, long total) {

            }
        });
    }

    @Override
    public String getInitials() {
        return profileInteractor.getInitialsText();
    }

    @Override
    public void getSignaturePath() {
        // A locally known path is shown at once. Otherwise the signature is downloaded, and the
        // view gets the downloaded path. A failed download shows nothing, so the button keeps its
        // current state.
        final String signatureFilePath = profileInteractor.getSignature();
        if (!StringUtils.isEmpty(signatureFilePath)) {
            if (mView != null) {
                mView.showSignature(signatureFilePath);
            }
        } else {
            profileInteractor.downloadUserSignature(new EntityBase.OnDownloadListener() {
                @Override
                public void onComplete(String requestId, String downloaded) {
                    if (mView != null) {
                        mView.showSignature(downloaded);
                    }
                }

                @Override
                public void onError(String requestId, int errorCode, String errorMsg) {

                }

                @Override
                public void onProgressUpdate(String requestId, long downloaded, long total) {

                }
            });
        }
    }

    @Override
    public void onViewDestroy() {
        // With the view cleared, later callbacks still run but skip all view updates.
        this.mView = null;
    }

    @Override
    public void onSignatureFilesCreated(List<SignatureFile> list) {

    }

    @Override
    public void onSignatureFilesUpdated(List<SignatureFile> list) {

    }

    @Override
    public void onSignatureFilesDeleted(List<SignatureFile> list) {
        if (list != null) {
            for (SignatureFile sigFile : list) {
                // Each deleted entry equal to this file triggers one alert.
                if (signatureFile.equals(sigFile)) {
                    if (mView != null) {
                        mView.showFileWasDeletedError(creatorName);
                    }
                }
            }
        }
    }

    /**
     * The interactor comes from this package-private method rather than being created inline, so a
     * subclass can supply a different one.
     */
    MyProfileInteractor createProfileInteractor() {
        return MyProfileInteractorImpl.getInstance();
    }

    @Override
    public void updateSigneeSignature(final String mySignature) {
        PageProfileInteractor pageProfileInteractor = new PageProfileInteractorImpl();
        pageProfileInteractor.init(signatureFile.getFirstPage(), null);
        // The same path is passed for both signature arguments. Success is the end of the chain
        // and leads to gotoSign.
        pageProfileInteractor.updateSigneeSignature(signee, mySignature, mySignature, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void params) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.gotoSign();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showSomeError();
                }
            }
        });
    }

    private void saveInitialsToSignee(final String initials, final boolean anonymous) {
        PageProfileInteractor pageProfileInteractor = new PageProfileInteractorImpl();
        pageProfileInteractor.init(signatureFile.getFirstPage(), null);
        pageProfileInteractor.updateSigneeInitials(signee, initials, false, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void params) {

                // The initials are recorded in the shared manager even when no view is attached.
                AnnotationDataMgr.getInstance().setInitialsText(initials);
                // An anonymous signer's signature is the drawing held in the shared manager.
                // Otherwise the profile's stored signature is used.
                updateSigneeSignature(anonymous ? AnnotationDataMgr.getInstance().getMySignaturePath() : profileInteractor.getSignature());

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showSomeError();
                }
            }
        });

    }

}
