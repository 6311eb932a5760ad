package com.belrazo.mepsdk.transaction.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.util.MepTransactionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Searches the user's transactions: a transaction matches when one of its search metadata values
 * (the texts of its cards) contains the query, ignoring case. searchAllTabs searches all of them,
 * otherwise only the closed ones (closed) or the open ones. Each query is kept, newest first, as
 * the search history.
 */
public class TransactionSearchPresenter implements TransactionSearchContract.Presenter {
    private static final String PREFS = "transaction_search";
    private static final String KEY_HISTORY = "history";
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
        saveQuery(query);
        List<UserBinderTransaction> all = new ArrayList<>();
        List<UserBinderTransaction> found = MEPCoreManager.getInstance().getTransactionManager().retrieve();
        if (found != null) {
            all.addAll(found);
        }
        List<UserBinderTransaction> candidates = all;
        if (!searchAllTabs) {
            List<UserBinderTransaction> action = new ArrayList<>();
            List<UserBinderTransaction> pending = new ArrayList<>();
            List<UserBinderTransaction> closedList = new ArrayList<>();
            MepTransactionUtil.categoryTransactions(all, action, pending, closedList);
            if (closed) {
                candidates = closedList;
            } else {
                candidates = action;
                candidates.addAll(pending);
            }
        }
        String needle = query.toLowerCase(Locale.getDefault());
        List<UserBinderTransaction> result = new ArrayList<>();
        for (UserBinderTransaction transaction : candidates) {
            String[] metadata = transaction.getSearchMetadata();
            if (metadata == null) {
                continue;
            }
            for (String value : metadata) {
                if (value != null && value.toLowerCase(Locale.getDefault()).contains(needle)) {
                    result.add(transaction);
                    break;
                }
            }
        }
        if (view != null) {
            view.setData(result);
        }
    }

    private SharedPreferences prefs() {
        return ApplicationDelegate.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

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
        history.remove(query);
        history.add(0, query.replace('\n', ' '));
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        prefs().edit().putString(KEY_HISTORY, android.text.TextUtils.join("\n", history)).apply();
    }
}
