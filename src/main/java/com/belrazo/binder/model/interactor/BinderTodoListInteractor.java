package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.AbsTodo;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.UserBinder;

import java.util.List;

/**
 * The todos of one binder: lists, creation, moves, and a subscription whose changes go to the
 * OnBinderTodoCallback given to init.
 */
public interface BinderTodoListInteractor extends Interactor {

    void cleanup();

    void createTodo(String name, String note, List<String> attendees, Callback<BinderTodo> callback);

    void init(BinderObject binderObject, OnBinderTodoCallback todoCallback);

    void moveTodo(AbsTodo todo, AbsTodo beforeTodo, Callback<Void> callback);

    void moveTodo(BinderTodo binderTodo, UserBinder destBinderObject, Callback<Void> callback);

    void retrieveAllTodoList(Callback<List<AbsTodo>> callback);

    void retrieveCompletedTodoList(Callback<List<AbsTodo>> callback);

    void retrieveOpenedTodoList(Callback<List<AbsTodo>> callback);

    void subscribe(Callback<List<AbsTodo>> callback);

    interface OnBinderTodoCallback {
        void onTodoListCreated(List<AbsTodo> todos);

        void onTodoListUpdated(List<AbsTodo> todos);

        void onTodoListDeleted(List<AbsTodo> todos);
    }
}
