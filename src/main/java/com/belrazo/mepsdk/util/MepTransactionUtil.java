package com.belrazo.mepsdk.util;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderTransactionVO;
import com.belrazo.mepsdk.dashboard.ActionItemsData;
import com.belrazo.mepsdk.transaction.filter.TransactionFilterData;
import com.belrazo.mepsdk.transaction.filter.TransactionFilterWrapper;
import com.belrazo.mepsdk.transaction.page.TransactionPageFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.parceler.Parcels;

/**
 * Helpers to sort, filter and open binder transactions. The string constants are field key names.
 */
public class MepTransactionUtil {

    public static final String CURRENCY = "currency";
    public static final String AMOUNT = "amount";
    public static final String BENEFICIARY = "beneficiary";
    public static final String TRANSACTION_TYPE = "sub_category";
    public static final String DUE_DATE = "due_date";

    /**
     * Categorize transactions by them status. The invokers may pass in empty Collection objects to this method
     * and it will fill in these collections.
     *
     * @param transactions A non-null transaction collection
     * @param actionList An empty collection
     * @param pendingList An empty collection
     * @param closedList An empty collection
     */
    public static void categoryTransactions(@NonNull Collection<UserBinderTransaction> transactions,
            @NonNull Collection<UserBinderTransaction> actionList,
            @NonNull Collection<UserBinderTransaction> pendingList,
            @NonNull Collection<UserBinderTransaction> closedList) {
        // Each transaction goes into exactly one list, and the closed check comes first. Action
        // means open, assigned to me and status 10. Every other open transaction is pending. The
        // lists are appended to, never cleared.
        for (UserBinderTransaction transaction : transactions) {
            if (transaction.isClosed()) {
                closedList.add(transaction);
            } else if (transaction.isAssignedToMe() && transaction.getStatus() == 10) {
                actionList.add(transaction);
            } else {
                pendingList.add(transaction);
            }
        }
    }

    /**
     * Filter transactions
     * @param transactions transactions collection which need be filter
     * @param filterDataList  empty representation we not filter
     */
    public static void filterTransactions(@NonNull Collection<UserBinderTransaction> transactions,
                                          List<TransactionFilterData> filterDataList){

        // A null or empty filter list leaves the collection untouched. Otherwise entries that
        // don't match are removed in place through Iterator.remove, so an unmodifiable collection
        // throws UnsupportedOperationException.
        if (filterDataList != null && filterDataList.size() > 0) {
            TransactionFilterWrapper filterFramework = new TransactionFilterWrapper(filterDataList);
            Iterator<UserBinderTransaction> transactionIterator = transactions.iterator();
            while (transactionIterator.hasNext()) {
                UserBinderTransaction transaction = transactionIterator.next();
                if (!filterFramework.isMatched(transaction)) {
                    transactionIterator.remove();
                }
            }
        }
    }

    /** get my current action step by order number */
    public static final BinderTransaction.Step getMyCurrentActionStep(UserBinderTransaction transaction) {
        // if transaction is not active status, return;
        if (transaction.getStatus() != 10) {
            return null;
        }

        // Only the first group of unfinished steps, the ones sharing the first order number seen,
        // is searched. The first unfinished step with a higher number ends the search with null.
        // The result therefore depends on the order of getSteps(). Example: orders 1(finished),
        // 2(other user), 2(me), 3(me) return the second order-2 step. If no order-2 step were
        // mine, reaching order 3 would return null.
        Integer minOrderNumber = null;
        for (BinderTransaction.Step step : transaction.getSteps()) {
            // for version 100 transactions, skip steps which already have action logs
            if (100 == transaction.getVersion() && step.hasActionLogs()) {
                continue;
            }
            // skip finished steps
            if (step.isFinished()) {
                continue;
            }
            int orderNumber = step.getOrderNumber();
            if (null == minOrderNumber) {
                minOrderNumber = orderNumber;
            } else {
                // when we get a bigger order number, we will return null.
                if (orderNumber > minOrderNumber) {
                    return null;
                }
            }
            UserObject assignee = step.getAssignee();
            if (assignee != null && assignee.isMyself()) {
                return step;
            }
        }

        return null;
    }

    /** navigate to Transaction details page */
    public static void navigateToTransactionV3Detail(Context context, BinderTransaction binderTransaction) {
        BinderTransactionVO transactionVO = new BinderTransactionVO();
        // The entity is copied into a VO so Parcels can wrap it for the Bundle under the key
        // "BinderTransactionVO".
        transactionVO.copyFrom(binderTransaction);

        Bundle args = new Bundle();
        args.putParcelable("BinderTransactionVO", Parcels.wrap(transactionVO));
        UIDevice.showAdaptiveUI(context, Navigator.getActivity(8),
                TransactionPageFragment.class.getName(), args, TransactionPageFragment.TAG);
    }

    /**
     * Categorize transactions by them status into a new action items data model, counting new and unread
     * transactions and collecting the new ones into the unread list.
     *
     * @param transactions A non-null transaction collection.
     */
    public static ActionItemsData categoryTransactions(@NonNull Collection<UserBinderTransaction> transactions) {
        // Uses the same partition as the four-argument categoryTransactions. New and unread counts
        // cover only action and pending items, so closed ones add to neither. unreadList holds
        // open transactions flagged isNew, whatever their getUnreadCount. Example: two new pending
        // items with unread counts 3 and 0 give pendingNewCount 2, pendingUnreadCount 3 and an
        // unreadList of size 2.
        ActionItemsData data = new ActionItemsData();
        List<UserBinderTransaction> actionList = new ArrayList<>();
        List<UserBinderTransaction> pendingList = new ArrayList<>();
        List<UserBinderTransaction> closedList = new ArrayList<>();
        List<UserBinderTransaction> unreadList = new ArrayList<>();

        for (UserBinderTransaction transaction : transactions) {
            if (transaction.isClosed()) {
                closedList.add(transaction);
            } else if (transaction.isAssignedToMe() && transaction.getStatus() == 10) {
                actionList.add(transaction);
                if (transaction.isNew() && !transaction.isClosed()) {
                    data.actionNewCount++;
                }
                data.actionUnreadCount += transaction.getUnreadCount();
            }
            else {
                pendingList.add(transaction);
                if (transaction.isNew() && !transaction.isClosed()) {
                    data.pendingNewCount++;
                }
                data.pendingUnreadCount += transaction.getUnreadCount();
            }

            if (transaction.isNew() && !transaction.isClosed()) {
                unreadList.add(transaction);
            }
        }
        // A separate list in the input's iteration order, so later changes to the input collection
        // don't reach it.
        data.allTransaction = new ArrayList<>(transactions);
        data.actionList = actionList;
        data.pendingList = pendingList;
        data.closedList = closedList;
        data.unreadList = unreadList;
        return data;
    }
}
