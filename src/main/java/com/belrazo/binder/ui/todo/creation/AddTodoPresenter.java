/*
 * Contract between the form and its logic: `addTodo` takes the collected form values, with 0 for
 * any unset date, and `canWrite` decides whether Add is enabled.
 */
package com.belrazo.binder.ui.todo.creation;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.base.MvpPresenter;

import java.util.List;

public interface AddTodoPresenter extends MvpPresenter<AddTodoView, UserBinder> {
    void addTodo(String todoName, String des, boolean priority, long dueDate, UserObject assignee,
            long remindDate, List<String> mentionedFriendIDs);

    boolean canWrite();
}
