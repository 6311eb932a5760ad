/*
 * Pairs the presenter that creates an SR binder from a title, description and tags with the view
 * that receives the created binder and shows upload error, size and content-type alerts.
 */
package com.belrazo.mepsdk.sr;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

public interface SRCreateContract {
    interface SRCreatePresenter extends MvpPresenter<View, Void> {
        void createSRBinder(String title, String desc, List<String> tags);
    }

    interface View extends MvpView {
        void setSRBinder(UserBinder srBinder);

        void showUploadFileErrorDialog(int ret, String msg);

        void showLargerFileUploadAlert();

        void dismissLargerFileAlertDialog();

        void showContentSizeNotAllowed();

        void showContentTypeNotAllowed();
    }
}
