/*
 * The contract behind SelectBinderFragment. It is initialized with the fragment's arguments,
 * attached through onViewCreate, and then asked for binders. Removing read-only binders is left to
 * the fragment's callback.
 */
package com.belrazo.binder.ui.chooser.binder;

import android.os.Bundle;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.base.MvpPresenter;

import java.util.List;

/**
 * Lists the binders a user may pick and hands the pick to the screen that asked for it.
 */
public interface SelectBinderPresenter extends MvpPresenter<SelectBinderFragment, Bundle> {
    void retrieveBinders(Interactor.Callback<List<UserBinder>> callback);

    /** Posts the pick as an ActionEvent with the chooser's "action_id"; its arguments go along. */
    void onBoardSelected(UserBinder binder, Bundle args);
}
