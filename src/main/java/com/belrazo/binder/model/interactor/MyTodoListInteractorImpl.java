package com.belrazo.binder.model.interactor;

/**
 * Made by InteractorFactory; nothing calls a member of it yet.
 */
public class MyTodoListInteractorImpl implements MyTodoListInteractor {
}
