/*
 * What the one-binder search screen shows: counts for messages, pages, to-dos and mentions, and
 * whether the to-do tab appears.
 */
package com.belrazo.binder.ui.search.binder;

import com.belrazo.binder.ui.base.MvpView;

/**
 * View of the search screen of one binder: the tab counts, the mention count and the To-Do tab.
 */
public interface BinderSearchView extends MvpView {
    void showMentionsCount(int count);

    void showMessagesResultCount(int count);

    void showPagesResultCount(int count);

    void showTodoResultCount(int count);

    void showTodoTab(boolean show);
}
