package com.belrazo.binder.model.util;

import com.belrazo.binder.model.entity.AbsTodo;
import com.belrazo.binder.model.entity.BinderTodo;

public class TodoFactory {
    /** The todo entity for a "todo_type" value; every type is a BinderTodo. */
    public static AbsTodo newTodo(String todoType) {
        return new BinderTodo();
    }
}
