/*
 * ViewModel factory that returns the one ChatClientPendingViewModel it was given for any requested
 * class, so callers share that instance; when given null it falls back to NewInstanceFactory
 * creating a new instance.
 */
package com.belrazo.binder.ui.chat;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SingletonNameViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private ChatClientPendingViewModel viewModel;


    public SingletonNameViewModelFactory(ChatClientPendingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    @NonNull
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (viewModel != null) {
            return (T) viewModel;
        }
        return super.create(modelClass);
    }
}
