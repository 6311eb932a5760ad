package com.belrazo.binder.model.interactor;

/**
 * The todos assigned to the signed-in user across binders.
 */
public interface MyTodoListInteractor extends Interactor {
}
