package com.belrazo.binder.ui.search.global;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

/**
 * View for binder search results, showing both the binder list and matches inside a single binder.
 */
public interface BindersResultView extends MvpView {

    /**
     * Callback for search request is success
     *
     * @param userBinders the result of the search binder
     * @param keyword   the search keyword
     * @param hasServer boolean value for has server result
     */
    void onSearchRequestSuccess(List<UserBinder> userBinders, String keyword, boolean hasServer);

    /**
     * Callback for search request is failed
     *
     * @param errCode error code
     * @param errMsg  error message
     */
    void onSearchRequestFailed(int errCode, String errMsg, String keyword);

    /**
     * Matches found inside one binder. The binder tells the view which entry they belong to.
     */
    void onBinderSearchRequestSuccess(List<BinderFeed> feeds,
                                      List<BinderPage> pages,
                                      List<BinderFile> files,
                                      List<BinderTodo> todos,
                                      UserBinder binder,
                                      String keyword);

    void onBinderSearchRequestFailed(int errCode,String errMsg,UserBinder binder,String keyword);

    /**
     * Shown while more server pages may remain, including right after the switch from recent to
     * old data.
     */
    void showSearchMore();

    /**
     * Hidden only after old data returns a short page.
     */
    void hideSearchMore();

    void startConversation(String uniqueID, String conversationName);
}
