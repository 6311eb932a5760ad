package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.binder.model.entity.UserTeam;

import java.util.List;

/**
 * Keyword search over binders, contacts, teams and business contacts. All results arrive through
 * callbacks.
 */
public interface GlobalSearchInteractor extends Interactor {

    /**
     * search the binders that match the keyword.
     *
     * @param keyword The keyword to search
     * @param fromIndex The start index
     * @param size The size to search
     * @param oldBoards The search board type
     * @param callback The result callback
     */
    void searchBinders(String keyword, int fromIndex, int size, boolean oldBoards,
                       Interactor.Callback<List<UserBinder>> callback);


    /**
     * search the binders with the keyword among the max 100 boards
     *
     * @param keyword The keyword to search
     * @param oldBoards The search board type
     * @param callback The result callback
     */
    void searchBinders(String keyword, boolean oldBoards,
                       Interactor.Callback<List<UserBinder>> callback);

    /**
     * Cleanup this interactor.
     */
    void cleanup();

    void searchContacts(String keyword, Interactor.Callback<List<UserContact>> callback);

    /**
     * Team results are delivered as a list through the callback.
     */
    void searchTeams(String keyword, Interactor.Callback<List<UserTeam>> callback);

    void searchBusinessContacts(String keyword, Callback<List<BizGroupMember>> callback);
}
