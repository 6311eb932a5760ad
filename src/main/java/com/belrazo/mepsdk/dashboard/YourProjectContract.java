package com.belrazo.mepsdk.dashboard;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

public interface YourProjectContract {
    interface View extends MvpView {

        void setData(List<UserBinder> list);

        void notifyItemAdded(List<UserBinder> list);

        void notifyItemDeleted(List<UserBinder> list);

        void notifyItemUpdated(List<UserBinder> list);
    }

    interface Presenter extends MvpPresenter<View, Void> {
    }
}
