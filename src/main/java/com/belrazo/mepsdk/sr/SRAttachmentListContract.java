/*
 * Contract pairing a presenter initialized with a UserBinder and a view that receives the full
 * attachment list plus separate lists of added, deleted and updated files.
 */
package com.belrazo.mepsdk.sr;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

/**
 * Contract between the list of a service request's attachments and its presenter.
 */
public interface SRAttachmentListContract {
    interface SRAttachmentPresenter extends MvpPresenter<View, UserBinder> {
    }

    interface View extends MvpView {
        /**
         * Replaces the whole list, unlike the three incremental callbacks below.
         */
        void setAttachments(List<BinderFile> binderFiles);

        void onAttachmentAdded(List<BinderFile> binderFiles);

        void onAttachmentDelete(List<BinderFile> binderFiles);

        void onAttachmentUpdate(List<BinderFile> binderFiles);
    }
}
