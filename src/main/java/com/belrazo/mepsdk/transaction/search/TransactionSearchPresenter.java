/*
 * Searches the user's transactions and keeps the recent queries in private SharedPreferences as
 * one newline-joined string. search first records the query and then hands the result straight to
 * the view. loadSearchHistory reads the same stored string back. The view reference is set by
 * onViewCreate and cleared on destroy or cleanup; both view-facing methods skip the view while it
 * is null.
 */
package com.belrazo.mepsdk.transaction.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.core.MEPCoreManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Searches the user's transactions through TransactionManager.search: searchAllTabs searches all of
 * them, otherwise only the closed ones (closed) or the open ones. Each query is kept, newest first,
 * as the search history.
 */
public class TransactionSearchPresenter implements TransactionSearchContract.Presenter {
    private static final String PREFS = "transaction_search";
    private static final String KEY_HISTORY = "history";
    /**
     * The oldest queries beyond ten are dropped.
     */
    private static final int MAX_HISTORY = 10;

    private TransactionSearchContract.View view;

    @Override
    public void initialize(Void data) {
    }

    @Override
    public void onViewCreate(TransactionSearchContract.View view) {
        this.view = view;
    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    @Override
    public void cleanup() {
        view = null;
    }

    @Override
    public void loadSearchHistory() {
        if (view != null) {
            view.setHistoryData(readHistory());
        }
    }

    @Override
    public void search(String query, boolean searchAllTabs, boolean closed) {
        // The query is recorded before searching, so it is kept even when nothing matches.
        saveQuery(query);
        // searchAllTabs covers every status; otherwise only the closed or only the open ones.
        List<UserBinderTransaction> result = MEPCoreManager.getInstance().getTransactionManager()
                .search(searchAllTabs ? null : closed, query);
        // The search runs on the calling thread and returns its result directly; the result is
        // dropped if the view is gone.
        if (view != null) {
            view.setData(result);
        }
    }

    private SharedPreferences prefs() {
        return ApplicationDelegate.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new, mutable list; when nothing has been stored yet, the list is empty.
     */
    private List<String> readHistory() {
        String stored = prefs().getString(KEY_HISTORY, "");
        List<String> history = new ArrayList<>();
        if (!stored.isEmpty()) {
            history.addAll(Arrays.asList(stored.split("\n")));
        }
        return history;
    }

    private void saveQuery(String query) {
        List<String> history = readHistory();
        // Removing an existing copy before inserting at the front moves a repeated query to the
        // top instead of storing it twice.
        history.remove(query);
        // A newline inside a query would split it into two entries on the next read, so it is
        // stored as a space.
        history.add(0, query.replace('\n', ' '));
        // With ten entries, a new query makes eleven and the last one, the oldest, is removed.
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        // apply writes in the background; a readHistory right after already sees the new value.
        prefs().edit().putString(KEY_HISTORY, android.text.TextUtils.join("\n", history)).apply();
    }
}
