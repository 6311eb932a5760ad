package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;

import java.util.List;

/**
 * Searches the feeds, pages, files and todos of one binder.
 */
public interface BinderSearchInteractor extends Interactor {

    <T extends EntityBase> void search(String keyword, T object, OnSearchCallback cb);

    <T extends EntityBase> void search(String keyword, T object, int from_index, int count, OnSearchCallback cb);

    interface OnSearchCallback {
        /**
         * A success reports every kind of match in one call, as four separate lists, together with
         * a keyword string.
         */
        void onSearchRequestSuccess(List<BinderFeed> feeds, List<BinderPage> pages, List<BinderFile> files, List<BinderTodo> todos, String keyword);

        /**
         * A failure gives a numeric code and a text reason instead of results.
         */
        void onSearchRequestFailed(int code, String reason);
    }
}
