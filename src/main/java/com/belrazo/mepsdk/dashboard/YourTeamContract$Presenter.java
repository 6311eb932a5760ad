package com.belrazo.mepsdk.dashboard;

import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * Presenter for the team screen; it takes no init data.
 */
public interface YourTeamContract$Presenter extends MvpPresenter<YourTeamContract$View, Void> {
}
