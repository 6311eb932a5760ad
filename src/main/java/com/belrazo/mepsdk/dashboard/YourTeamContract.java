package com.belrazo.mepsdk.dashboard;

import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

public interface YourTeamContract {
    interface View extends MvpView {

        /**
         * Replaces the team entries the view shows.
         */
        void setRelationData(List<YourTeamData> list);

        // Update relations data
        void updateRelationData();

        // Open the conversation of the given binder id
        void openBinder(String binderId);

    }

    /**
     * Presenter for the team screen; it takes no init data.
     */
    interface Presenter extends MvpPresenter<View, Void> {
    }
}
