/*
 * Keeps the to-do the controller was made for and adds no behavior beyond holding it.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.sdk.chat.controller.TodoController;
import com.belrazo.sdk.chat.model.Todo;

public class TodoControllerImpl implements TodoController {
    private final Todo todo;

    public TodoControllerImpl(Todo todo) {
        this.todo = todo;
    }
}
