/*
 * Ties a page list screen to a presenter that saves a rearranged page list as a new file.
 * initialize builds a folder interactor on a BinderObject carrying the file's object id.
 * onViewCreate hands the view a copy of the file's pages. The view then reorders or drops rows and
 * calls checkFileExists and createNewFile, and cleanup releases the interactor.
 */
package com.belrazo.binder.ui.rearrange;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.ui.base.MvpPresenterBase;
import com.belrazo.binder.ui.common.AlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Rearranging a file's pages: the view lists the pages; the presenter saves the new order (and
 * deletions) as a new file beside the original.
 */
public interface RearrangeFileContract {

    interface View extends AlertDialogFragment.ViewDelegate {
        void setListItems(List<BinderPage> list);

        /** The new file is being made from the pages. */
        void showProcessingTip();
    }

    class PresenterImpl extends MvpPresenterBase<View, BinderFile> {
        /**
         * Null until initialize runs; checkFileExists and createNewFile read its parent folder.
         */
        private BinderFile mFile;
        /**
         * Null when initialize got no file, or after cleanup; the two file methods call it without
         * a check, so they need a non-null file and must run before cleanup.
         */
        private BinderFileFolderInteractor mInteractor;

        @Override
        public void initialize(BinderFile file) {
            mFile = file;
            if (file != null) {
                // The interactor is bound through a fresh BinderObject that only carries the
                // file's object id.
                BinderObject binder = new BinderObject();
                binder.setObjectId(file.getObjectId());
                mInteractor = new BinderFileFolderInteractorImpl();
                mInteractor.init(binder, null, null);
            }
        }

        @Override
        public void onViewCreate(View view) {
            super.onViewCreate(view);
            if (mFile != null) {
                // A copy, so changes the view makes to this list do not reach the file's own page
                // list.
                view.setListItems(new ArrayList<>(mFile.getPages()));
            }
        }

        @Override
        public void cleanup() {
            // Released before the base cleanup, and nulled so a second cleanup skips it.
            if (mInteractor != null) {
                mInteractor.cleanup();
                mInteractor = null;
            }
            super.cleanup();
        }

        /** Whether a file of this name is already in the original file's folder. */
        public void checkFileExists(String fileName, Interactor.Callback<Boolean> callback) {
            mInteractor.checkFileExists(fileName, mFile.getParent(), callback);
        }

        /** Makes a new file of these pages, in this order, beside the original. */
        public void createNewFile(List<BinderPage> pages, String fileName) {
            mInteractor.createFile(pages, fileName, mFile.getParent(), new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    // The view may be gone by the time the file has been made.
                    if (mView != null) {
                        mView.showProcessingTip();
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    // Only the message goes to the base presenter's showError; the error code is
                    // not used.
                    showError(message);
                }
            });
        }
    }
}
