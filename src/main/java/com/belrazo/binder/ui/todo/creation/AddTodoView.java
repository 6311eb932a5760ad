package com.belrazo.binder.ui.todo.creation;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.Bot;

import java.util.List;

/**
 * View side of AddTodoPresenter.
 */
public interface AddTodoView extends TodoCreationView {
    void onClose();

    void reloadBinderMembers(List<BinderMember> binderMembers);

    void reloadBots(List<Bot> bots);
}
