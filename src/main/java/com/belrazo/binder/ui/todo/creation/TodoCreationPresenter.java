package com.belrazo.binder.ui.todo.creation;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * Contract between TodoCreationFragment and its presenter.
 */
public interface TodoCreationPresenter extends MvpPresenter<TodoCreationView, UserBinder> {
    boolean canWrite();
}
