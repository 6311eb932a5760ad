/*
 * Receives one binder search result, or its failure, for a result tab.
 */
package com.belrazo.binder.ui.search.binder;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

/**
 * View of one result tab of the binder search.
 */
public interface ResultView extends MvpView {
    /**
     * Success carries the feed, page, file and to-do results together with the searched binder and
     * keyword, and hasNext tells whether more results follow.
     */
    void onBinderSearchRequestSuccess(List<BinderFeed> feeds, List<BinderPage> pages, List<BinderFile> files,
                                      List<BinderTodo> todos, BinderObject binderObject, String keyword, boolean hasNext);

    void onBinderSearchRequestFailed(int code, String reason, BinderObject binderObject, String keyword);
}
