package com.belrazo.binder.ui.todo.detail.assignee;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.TodoProfileInteractor;
import com.belrazo.binder.model.interactor.TodoProfileInteractorImpl;
import com.belrazo.binder.ui.util.UIDevice;

/**
 * Picks the assignee of an existing todo (arguments "todo_id", "todo_object_id", "binder_id") and
 * assigns it right away.
 */
public class TodoAssigneeListFragment extends SelectAssigneeFragment {

    @Override
    protected void onMemberSelected(BinderMember member) {
        BinderTodo todo = new BinderTodo();
        todo.setId(getArguments().getString("todo_id"));
        todo.setObjectId(getArguments().getString("todo_object_id"));
        final TodoProfileInteractor interactor = new TodoProfileInteractorImpl();
        interactor.init(todo, null);
        showProgress();
        interactor.assignTo(member, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                hideProgress();
                interactor.cleanup();
                UIDevice.destroyAdaptiveUI(getActivity());
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                interactor.cleanup();
            }
        });
    }
}
