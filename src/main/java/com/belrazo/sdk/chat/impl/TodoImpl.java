package com.belrazo.sdk.chat.impl;

import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.sdk.chat.model.Todo;

public class TodoImpl implements Todo {
    private final BinderTodo binderTodo;

    public TodoImpl(BinderTodo binderTodo) {
        this.binderTodo = binderTodo;
    }
}
