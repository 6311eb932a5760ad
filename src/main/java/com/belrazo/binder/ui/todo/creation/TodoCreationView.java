/*
 * Both calls carry no data; they only signal the view to redraw after a binder or role change.
 */
package com.belrazo.binder.ui.todo.creation;

import com.belrazo.binder.ui.base.MvpView;

/**
 * View side of TodoCreationPresenter: it refreshes when the binder or the user's role changes.
 */
public interface TodoCreationView extends MvpView {
    void updateViews();

    void updateViewsAfterRoleChange();
}
