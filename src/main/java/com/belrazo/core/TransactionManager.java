/*
 * Caches the current user's transactions, read from the boards listed under the user's
 * transaction_boards property, and answers searches and filter-value lookups from that cache. Each
 * board id in a retrieve or push response becomes a UserBinder whose transactions are read. Closed
 * transactions last updated before a cutoff fixed at construction are left out. Pushes cache new
 * transactions, report known ones as updated, and drop every cached transaction of a deleted
 * board; queries take a status that is null for all, true for closed only, or false for open only.
 */
package com.belrazo.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TransactionManager extends BaseObjectCache<UserBinderTransaction> {
    // log tag
    private static final String TAG = "TransactionManager";

    /**
     * Sorts by count, highest first. Collections.sort is stable, so equal counts keep the order in
     * which values were first seen.
     */
    private final Comparator<FilterCount> countComparator = new Comparator<FilterCount>() {
        @Override
        public int compare(FilterCount first, FilterCount second) {
            return Integer.compare(second.count, first.count);
        }
    };

    /**
     * Used when status is true.
     */
    private final TransactionFilter closedFilter = new TransactionFilter() {
        @Override
        public boolean test(UserBinderTransaction transaction) {
            return transaction.isClosed();
        }
    };

    /**
     * Used when status is false.
     */
    private final TransactionFilter openFilter = new TransactionFilter() {
        @Override
        public boolean test(UserBinderTransaction transaction) {
            return !transaction.isClosed();
        }
    };

    /**
     * Fixed at construction. Thirty days is 2,592,000,000 ms, so the cutoff does not move while
     * this instance lives.
     */
    private final long expiryCutoff = System.currentTimeMillis() - (30L * 24L * 3600L * 1000L);
    private final ArraySet<IAssistant> assistants = new ArraySet<>();

    TransactionManager(@NonNull MxBinderSdk sdk) {
        super(sdk, sdk.getUserId(), "transaction_boards");
    }

    /**
     * Open transactions never expire. A closed one expires when its getUpdatedTime() is below the
     * cutoff.
     */
    private boolean isExpired(@NonNull UserBinderTransaction transaction) {
        return transaction.isClosed() && expiryCutoff > transaction.getUpdatedTime();
    }

    /**
     * Transactions with an empty card list view never match. A transaction matches when any
     * metadata entry contains query, ignoring case, and the break adds it only once; an empty
     * query matches every transaction with a non-null entry.
     */
    private List<UserBinderTransaction> findMatching(TransactionFilter filter, @NonNull String query) {
        List<UserBinderTransaction> matched = new ArrayList<>(mObjects.size());
        for (UserBinderTransaction transaction : mObjects) {
            if (filter != null && !filter.test(transaction)) {
                continue;
            }
            if (TextUtils.isEmpty(transaction.getCardListView())) {
                continue;
            }
            String[] metadata = transaction.getSearchMetadata();
            for (String entry : metadata) {
                if (StringUtils.containsIgnoreCase(entry, query)) {
                    matched.add(transaction);
                    break;
                }
            }
        }
        return matched;
    }

    @Override
    protected void cleanup() {
        // Each assistant gets its cleanup() call before the set is emptied.
        for (IAssistant assistant : assistants) {
            assistant.cleanup();
        }
        assistants.clear();
    }

    @Override
    protected Collection<UserBinderTransaction> parseRetrieveResponse(@NonNull Collection<JsonResponseData> responses) {
        Collection<UserBinderTransaction> retrieved = new ArrayList<>();
        for (JsonResponseData response : responses) {
            String binderId = response.stringValueWithKey("id");
            UserBinder board = new UserBinder(mObjectId, binderId);
            Collection<UserBinderTransaction> instances = board.retrieveTransactions();
            if (instances.isEmpty() || instances.size() > 1) {
                Log.w(TAG, "Unexpected transaction count={}", instances.size());
            }
            for (UserBinderTransaction instance : instances) {
                if (!isExpired(instance)) {
                    retrieved.add(instance);
                }
            }
        }
        return retrieved;
    }

    @Override
    protected void parseSubscribeResponse(@NonNull Collection<JsonResponseData> responses,
                                          @NonNull Collection<UserBinderTransaction> created,
                                          @NonNull Collection<UserBinderTransaction> updated,
                                          @NonNull Collection<UserBinderTransaction> deleted) {
        // Edits mObjects directly, since the base push handler leaves the cache alone.
        for (JsonResponseData response : responses) {
            String binderId = response.stringValueWithKey("id");
            UserBinder board = new UserBinder(mObjectId, binderId);
            String type = response.stringValueWithKey("operation");
            if ("ADD".equals(type) || "UPDATE".equals(type)) {
                Collection<UserBinderTransaction> instances = board.retrieveTransactions();
                for (UserBinderTransaction instance : instances) {
                    // A transaction already in the cache (compared with equals) is reported as
                    // updated whatever its age. A new one is cached and reported only if it has
                    // not expired.
                    if (mObjects.contains(instance)) {
                        updated.add(instance);
                    } else if (!isExpired(instance)) {
                        mObjects.add(instance);
                        created.add(instance);
                    }
                }
            } else if ("DELETE".equals(type)) {
                // Removes every cached transaction of the board, not only the first. Operation
                // values other than ADD, UPDATE and DELETE are ignored.
                Iterator<UserBinderTransaction> i = mObjects.iterator();
                while (i.hasNext()) {
                    UserBinderTransaction instance = i.next();
                    if (board.equals(instance.getUserBinder())) {
                        i.remove();
                        deleted.add(instance);
                    }
                }
            }
        }
    }

    /**
     * The ArraySet keeps one entry per assistant.
     */
    public void registerAssistant(IAssistant assistant) {
        assistants.add(assistant);
    }

    /**
     * Returns the distinct filter values for key, most frequent first, among the transactions that
     * match the status.
     */
    public List<String> retrieveFilters(Boolean status, @NonNull String key) {
        if (status == null) {
            return collectFilterValues(null, key);
        }
        return collectFilterValues(status ? closedFilter : openFilter, key);
    }

    public List<UserBinderTransaction> search(Boolean status, @NonNull String query) {
        if (status == null) {
            return findMatching(null, query);
        }
        return findMatching(status ? closedFilter : openFilter, query);
    }

    public void unregisterAssistant(IAssistant assistant) {
        assistants.remove(assistant);
    }

    private List<String> collectFilterValues(TransactionFilter filter, @NonNull String key) {
        // Counts each distinct value with a linear scan over the entries so far, skipping
        // transactions without a filter map or without key. Example: values b, a, b give counts
        // b=2 and a=1, and the result [b, a].
        List<FilterCount> values = new ArrayList<>(mObjects.size());
        for (UserBinderTransaction transaction : mObjects) {
            if (filter != null && !filter.test(transaction)) {
                continue;
            }
            Map<String, String> transactionFilter = transaction.getFilter();
            if (transactionFilter == null || !transactionFilter.containsKey(key)) {
                continue;
            }
            String value = transactionFilter.get(key);
            FilterCount count = null;
            for (FilterCount instance : values) {
                if (((String) instance.value).equals(value)) {
                    count = instance;
                    break;
                }
            }
            if (count == null) {
                values.add(new FilterCount(value));
            } else {
                count.increment();
            }
        }
        Collections.sort(values, countComparator);
        List<String> filtered = new ArrayList<>(values.size());
        for (FilterCount entry : values) {
            filtered.add((String) entry.value);
        }
        return filtered;
    }

    /**
     * The count starts at 1 because the constructor records the first occurrence.
     */
    private static class FilterCount<T> {
        int count = 0;
        T value;

        FilterCount(T v) {
            value = v;
            this.increment();
        }

        void increment() {
            count += 1;
        }
    }

    private interface TransactionFilter {
        boolean test(UserBinderTransaction transaction);
    }

    /**
     * Helpers whose cleanup() runs when this manager's cleanup() runs.
     */
    public interface IAssistant {
        void cleanup();
    }
}
