/*
 * Each method receives the model entity itself rather than ids, so the implementation can read
 * whatever it needs from it to choose the screen.
 */
package com.belrazo.binder.ui.conversation;

import com.belrazo.binder.model.entity.AbsTodo;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.InnerBinder;
import com.belrazo.binder.model.entity.UserBinder;

/**
 * What a chat screen hands to its host: navigation it cannot do itself.
 */
public interface ConversationModelDelegate {
    void addTeamMembers(InnerBinder binder);

    void openTargetBinderAfterCopied(UserBinder binder);

    void openTodo(AbsTodo todo, boolean showKeyboard);

    void openTodoActivities(BinderTodo todo);
}
