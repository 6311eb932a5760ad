/*
 * A contact source inflates its entry view for a fragment, is handed the screen's presenter, and
 * is told when that view is created and destroyed.
 */
package com.belrazo.binder.ui.provider;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * A source of contacts shown as an entry of a contact list screen: it makes its entry view and
 * follows that view's life.
 */
public interface ContactServiceProvider {
    View onCreateView(Fragment fragment, LayoutInflater inflater);

    void initialize(MvpPresenter presenter);

    void onViewCreated();

    void onViewDestroyed();
}
