/*
 * Pairs a presenter whose initialize takes no argument (Void) with a view for one step group of a
 * transaction. The view shows the group's index, name and two counts, one canceled, declined or
 * progress state, the group's steps, and can close itself.
 */
package com.belrazo.binder.ui.flow.transaction.detail;

import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.ui.base.MvpPresenter;

import java.util.Collection;

/**
 * Contract between the detail screen of one step group of a transaction and its presenter.
 */
interface GroupStepsDetailContract {
    interface Presenter extends MvpPresenter<View, Void> {
    }

    interface View {
        void close();

        void showIndexAndName(int number, String name, int required, int all);

        void showCanceledLabel(boolean yourStep);

        void showDeclinedLabel(boolean yourStep);

        void showFinishedProgress(int progress, boolean yourStep);

        void showNotStartedProgress(int total, boolean yourStep);

        void showStartedProgress(int completed, int all);

        void showSteps(Collection<BinderTransaction.Step> list);
    }
}
