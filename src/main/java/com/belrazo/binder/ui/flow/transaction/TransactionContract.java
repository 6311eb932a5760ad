/*
 * Declares the view callbacks for a transaction flow screen and a presenter that connects the
 * transaction, binder and file interactors to that view. initialize creates the step interactor,
 * which subscribeStepList and submitStep then use, and cleanup releases and nulls it together with
 * the lazily made file interactor. Interactor callbacks and the Otto event handler pass their
 * results to the view through inherited mView, which may be null, so each view call is guarded.
 * Both download-URL requests build their link from the domain URL, the inherited binder object's
 * id, a caller-given path and the "&t=" tail of the returned download URL.
 */
package com.belrazo.binder.ui.flow.transaction;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderTransactionInteractor;
import com.belrazo.binder.model.interactor.BinderTransactionInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.OnRequestPublicViewUrlCallback;
import com.belrazo.binder.model.interactor.PageProfileInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.binder.ui.flow.AbsFlowDetailsPresenter;
import com.belrazo.binder.ui.flow.FlowDetailsView;
import com.belrazo.binder.ui.notification.MEPNotificationHelper;
import com.belrazo.sdk.chat.model.TransactionData;
import com.belrazo.util.Log;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public interface TransactionContract {
    interface View extends FlowDetailsView {
        void startTimer();
        void notifyTransactionUpdated();
        void notifyStepsCreated(List<BinderTransaction.Step> steps);
        void notifyStepsUpdated(List<BinderTransaction.Step> steps);
        void notifyStepsDeleted(List<BinderTransaction.Step> steps);

        void onTransactionCallbackSuccess();

        void onTransactionCallbackFailed(String message);

        void onNetWorkError();

        void onRequestDownloadUrlSuccess(String url, String fileName);

        void onRequestDownloadUrlFailed(int errorCode, String errorMessage);

        void preDownloadAttachment(EntityBase entity);
    }

    /**
     * Acts as the view's presenter, the binder's transaction listener, the step listener and a
     * page-element source. It relies on inherited state: mView, mBaseObject (the transaction
     * shown), mBinderObject and mBinderInteractor.
     */
    class PresenterImpl extends AbsFlowDetailsPresenter<TransactionContract.View, BinderTransaction>
            implements
            BinderTransactionInteractor.OnBinderTransactionCallback, BinderInteractor.OnTransactionCallback, PageElementsDataProvider {

        private static final String logTag = PresenterImpl.class.getSimpleName();
        private BinderTransactionInteractor transactionInteractor;

        /**
         * One holder shared by every getPageElements call, so a call can return a list set by an
         * earlier call for another page.
         */
        private AtomicReference<List<BinderPageElement>> pageElements = new AtomicReference<>();
        protected BinderFileFolderInteractor mFileInteractor;

        @Override
        public void cleanup() {
            super.cleanup();
            if (transactionInteractor != null) {
                transactionInteractor.cleanup();
                transactionInteractor = null;
            }
            if (mFileInteractor != null) {
                mFileInteractor.cleanup();
                mFileInteractor = null;
            }
        }

        @Override
        public List<BinderPageElement> getPageElements(BinderPage binderPage) {
            PageProfileInteractor pageProfileInteractor = new PageProfileInteractorImpl();
            pageProfileInteractor.init(binderPage, null);

            pageProfileInteractor.subscribeElements(new Interactor.Callback<List<BinderPageElement>>() {
                @Override
                public void onCompleted(List<BinderPageElement> binderPageElements) {
                    pageElements.set(binderPageElements);
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(logTag, "subscribeElements(), errorCode={}, message={}", errorCode, message);
                }
            });
            pageProfileInteractor.cleanup();
            return pageElements.get();
        }

        /**
         * Marks the whole user binder as read, then cancels the notification keyed by the binder
         * object's id; it does nothing before a binder object is set.
         */
        public void markTransactionAsRead() {
            if (mBinderObject != null) {
                mBinderObject.getUserBinder().markAsRead(null);
                MEPNotificationHelper.getInstance().cancel(mBinderObject.getObjectId());
            }
        }

        @Override
        public void onBinderTransactionsCreated(List<BinderTransaction> trans) {

        }

        @Override
        public void onBinderTransactionsUpdated(List<BinderTransaction> trans) {
            // Each entry equal to the shown transaction triggers a separate
            // notifyTransactionUpdated, so a list holding it twice notifies twice. An empty or
            // null list notifies nothing.
            if (trans != null) {
                for (BinderTransaction transaction : trans) {
                    if (mBaseObject != null && mBaseObject.equals(transaction)) {
                        if (mView != null) {
                            mView.notifyTransactionUpdated();
                        }
                    }
                }
            }
        }

        @Override
        public void onBinderTransactionsDeleted(List<BinderTransaction> trans) {

        }

        @Override
        public void onAttachmentsCreated(List<BinderReference> createdFolders) {

        }

        @Override
        public void onAttachmentsDeleted(List<BinderReference> deletedPages) {

        }

        @Override
        public void onAttachmentsUpdated(List<BinderReference> updatedPages) {

        }

        /**
         * Otto delivers bus events here. Only id 203 is handled, and its source must be an
         * EntityBase or the cast throws.
         */
        @Subscribe
        public void onSubscribeEvent(ActionEvent event) {
            switch (event.getId()) {
                case 203:
                    requestPreDownload((EntityBase) event.getSource());
                    break;
            }
        }


        @Override
        public void onTransStepsCreated(List<BinderTransaction.Step> steps) {
            if (mView != null) {
                mView.notifyStepsCreated(steps);
            }

        }

        @Override
        public void onTransStepsDeleted(List<BinderTransaction.Step> steps) {
            if (mView != null) {
                mView.notifyStepsDeleted(steps);
            }
        }

        @Override
        public void onTransStepsUpdated(List<BinderTransaction.Step> steps) {
            if (mView != null) {
                mView.notifyStepsUpdated(steps);
            }
        }

        /**
         * startTimer is called right after the step submission is requested, without waiting for
         * its result, because submitStep only logs its outcome.
         */
        public void onTransactionsButtonsCallback(TransactionData data) {
            submitStep(data.getStepId(), data.getButtonId());
            if (mView != null) mView.startTimer();
        }

        /**
         * Does nothing for a null resource or before a binder interactor exists; otherwise it
         * shows progress, and each callback below hides it again.
         */
        public void requestDownloadUrl(final String fixedPath, BinderResource resource) {
            if (resource == null) return;

            final String fileName = resource.getNameWithExt();

            if (mBinderInteractor != null) {
                if (mView != null)
                    mView.showProgress();
                mBinderInteractor.fetchPublicViewUrl(resource, new OnRequestPublicViewUrlCallback() {
                    @Override
                    public void onRequestPublicViewUrlSuccess(String viewUrl, String thumbnailUrl, String downloadUrl) {
                        Log.d(logTag, "fetchPublicViewUrlForShare viewUrl {} pictureUrl {} downloadUrl {}", viewUrl, thumbnailUrl, downloadUrl);

                        // With object id B1 and fixedPath "/p", this gives domain + "/board/B1/p".
                        String fixedUrl = (ApplicationDelegate.getInstance().getDomainUrl()) +
                                "/board/" + mBinderObject.getObjectId() + fixedPath;

                        // Keeps the download URL from its last "&t=" to the end, so a URL ending
                        // "?a=1&t=abc" adds "&t=abc". The URL must contain "&t=", since
                        // lastIndexOf returns -1 otherwise and substring throws.
                        String downloadStr = downloadUrl.substring(downloadUrl.lastIndexOf("&t="), downloadUrl.length());
                        String dlAbsoluteUrl = fixedUrl + downloadStr;

                        if (mView != null) {
                            mView.onRequestDownloadUrlSuccess(dlAbsoluteUrl, fileName);
                            mView.hideProgress();
                        }
                    }

                    @Override
                    public void onRequestPublicViewUrlFailed(int errorCode, String message) {
                        Log.e(logTag, "fetchPublicViewUrlForShare errorCode = {}, message = {}", errorCode, message);
                        if (mView != null) {
                            mView.onRequestDownloadUrlFailed(errorCode, message);
                            mView.hideProgress();
                        }
                    }
                });
            }
        }

        /**
         * Silently skips the request when the presenter was never initialized or has been cleaned
         * up.
         */
        public void submitStep(String stepId, String buttonId) {
            if (transactionInteractor != null) {
                transactionInteractor.submitStep(stepId, buttonId, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void result) {
                        Log.i(logTag, "submitStep onCompleted");
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.i(logTag, "submitStep onError message = " + message);
                    }
                });
            }
        }

        /**
         * Must run after initialize and before cleanup, because transactionInteractor is used here
         * without a null check. Step changes then arrive in the onTransSteps methods.
         */
        public void subscribeStepList() {
            transactionInteractor.init(mBaseObject, this);
            transactionInteractor.subscribeSteps();
        }


        /**
         * Registers this presenter for transaction changes, which arrive in
         * onBinderTransactionsUpdated and its siblings.
         */
        public void subscribeTransList() {
            if (mBinderInteractor != null) {
                mBinderInteractor.setOnTransactionCallback(this);
                mBinderInteractor.subscribeTransactions(null);
            }
        }

        private void requestPreDownload(EntityBase resource) {
            if (mView != null) {
                mView.preDownloadAttachment(resource);
            }
        }

        @Override
        public void initialize(BinderFlow binderFlow) {
            super.initialize(binderFlow);
            // A fresh step interactor for each initialize; subscribeStepList binds it to the shown
            // transaction.
            transactionInteractor = new BinderTransactionInteractorImpl();
        }

        /**
         * Only the first page sets the file name, but all pages are sent in the URL request. The
         * name falls back to the page sequence when the file or its name is missing or empty.
         */
        public void requestDownloadUrl(final String fixedPath, List<BinderPage> pages, boolean isResource) {
            if (pages == null || pages.isEmpty()) return;

            BinderPage binderPage = pages.get(0);
            BinderFile file = binderPage.getFile();
            String fileName = file != null ? file.getName() : null;
            if (TextUtils.isEmpty(fileName)) {
                fileName = String.valueOf(binderPage.getSequence());
            }

            // Pages of type 70 get ".mp4" added before any PDF renaming below.
            if (binderPage.getType() == 70) {
                fileName = fileName + ".mp4";
            }

            String finalFileName;
            if (!isResource) {
                // Cuts at the first dot, so "report.v2.docx" becomes "report.pdf", and a type-70
                // page with sequence 7 becomes "7.pdf".
                if (fileName.contains(".")) {
                    fileName = fileName.substring(0, fileName.indexOf("."));
                }
                finalFileName = fileName + ".pdf";
            } else {
                finalFileName = fileName;
            }

            if (mView != null) {
                mView.showProgress();
            }
            // Created once and reused until cleanup nulls it, and it is bound to the binder object
            // current at creation.
            if (mFileInteractor == null) {
                mFileInteractor = new BinderFileFolderInteractorImpl();
                mFileInteractor.init(mBinderObject, null, null);
            }

            mFileInteractor.requestPublicViewUrl(null, pages, new OnRequestPublicViewUrlCallback() {

                @Override
                public void onRequestPublicViewUrlSuccess(String viewUrl, String thumbnailUrl, String downloadUrl) {
                    Log.d(logTag, "requestPublicViewUrl viewUrl {} pictureUrl {} downloadUrl {}", viewUrl, thumbnailUrl, downloadUrl);

                    // Builds the same URL form as the single-resource request, including its need
                    // for "&t=" in downloadUrl.
                    String fixedUrl = (ApplicationDelegate.getInstance().getDomainUrl()) +
                            "/board/" + mBinderObject.getObjectId() + fixedPath;

                    String downloadStr = downloadUrl.substring(downloadUrl.lastIndexOf("&t="), downloadUrl.length());
                    String dlAbsoluteUrl = fixedUrl + downloadStr;

                    // Here progress is hidden before the success callback, the reverse of the
                    // single-resource request.
                    if (mView != null) {
                        mView.hideProgress();
                        mView.onRequestDownloadUrlSuccess(dlAbsoluteUrl, finalFileName);
                    }
                }

                @Override
                public void onRequestPublicViewUrlFailed(int errorCode, String errorMsg) {
                    Log.e(logTag, "requestPublicViewUrl(), code={}, message={}", errorCode, errorMsg);
                    if (mView != null) {
                        mView.hideProgress();
                        mView.onRequestDownloadUrlFailed(errorCode, errorMsg);
                    }
                }
            });
        }




    }
}
