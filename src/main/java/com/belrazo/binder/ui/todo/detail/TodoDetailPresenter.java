package com.belrazo.binder.ui.todo.detail;

import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * Contract between TodoDetailFragment and its presenter.
 */
public interface TodoDetailPresenter extends MvpPresenter<TodoDetailView, BinderTodo> {
    void flagTodo(boolean isFlag);

    void completeTodo(boolean isCompleted);

    void setDueDate(long dueDate);

    void setRemindMe(long reminderTime);

    void deleteAttachment(BinderReference reference);

    void deleteTodo();

    void updateName(String newName);

    void onCopyOrMove(boolean move);

    void onDeleteClick();

    void setStartFromTag(int tag);
}
