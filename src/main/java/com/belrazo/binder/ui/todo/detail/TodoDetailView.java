package com.belrazo.binder.ui.todo.detail;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

/**
 * View side of TodoDetailPresenter.
 */
public interface TodoDetailView extends MvpView {
    void showTodoDetails(BinderTodo todo);

    void hideTodoDetails();

    void showReferences(List<BinderReference> refList);

    void showActivities(BinderFeed feed, int activityNumbers);

    void showBinderSelectView();

    void showCopySuccessMessage();

    void showMoveSuccessMessage();

    void showDeleteConfirmDialog();

    void onViewClosed();
}
