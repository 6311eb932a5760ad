/*
 * Feeds the transaction pager with the transactions that share a state group with the one it was
 * opened on, and closes the page when the shown transaction is deleted. initialize must run first:
 * it fixes the group from the starting transaction and subscribes to the transaction manager.
 * onViewCreate attaches the view, and without it results are dropped. retrieveAllTransactionList
 * splits the manager's list into open, performed and closed groups and hands one group to the
 * view. Deletion events either close the page or reload the list, create and update events are
 * ignored, and cleanup unsubscribes.
 */
package com.belrazo.mepsdk.transaction.page;

import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.MXObjectsListener;
import com.belrazo.core.TransactionManager;
import com.belrazo.mepsdk.util.MepTransactionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class TransactionPagePresenter implements TransactionPageContract.Presenter, MXObjectsListener<UserBinderTransaction> {
    private TransactionPageContract.View view;
    private BinderTransaction binderTransaction;
    private TransactionManager transactionManager;
    /**
     * Set by the view on each page change; onDeleted compares it with the deleted item.
     */
    private UserBinderTransaction selectedTransaction;
    // 1: open, 2: performed, 3: closed
    private int status = 1;

    @Override
    public void cleanup() {
        if (transactionManager != null) {
            transactionManager.unsubscribe(this);
        }
    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    @Override
    public void initialize(BinderTransaction binderTransaction) {
        this.binderTransaction = binderTransaction;
        updateStatus();

        transactionManager = MEPCoreManager.getInstance().getTransactionManager();
        transactionManager.subscribe(this);
    }

    @Override
    public void onViewCreate(TransactionPageContract.View view) {
        this.view = view;
    }

    @Override
    public void retrieveAllTransactionList() {
        if (view != null) {
            view.showProgress();
        }
        if (transactionManager == null) {
            return;
        }
        // The three groups are new lists, and the view's adapter sorts whichever one it receives
        // in place.
        List<UserBinderTransaction> transactions = transactionManager.retrieve();
        if (transactions != null) {
            List<UserBinderTransaction> userBinderTransactions = new ArrayList<>();
            userBinderTransactions.addAll(transactions);
            List<UserBinderTransaction> openTransactions = new ArrayList<>();
            List<UserBinderTransaction> performedTransactions = new ArrayList<>();
            List<UserBinderTransaction> closeTransactions = new ArrayList<>();
            MepTransactionUtil.categoryTransactions(userBinderTransactions, openTransactions, performedTransactions, closeTransactions);
            // If the view has detached, the grouped lists are discarded.
            if (view != null) {
                switch (status) {
                    case 1:
                        view.setAllTransactionData(openTransactions);
                        break;
                    case 2:
                        view.setAllTransactionData(performedTransactions);
                        break;
                    case 3:
                        view.setAllTransactionData(closeTransactions);
                        break;
                    default:
                        break;
                }
                view.hideProgress();
            }
        }


    }

    @Override
    public void setCurrentTransAction(UserBinderTransaction userBinderTransaction) {
        selectedTransaction = userBinderTransaction;
    }

    /**
     * A closed transaction gives 3. Otherwise the result is 1 only if it is assigned to me and its
     * status is 10, and 2 in every other case. For example, an unclosed transaction assigned to me
     * with status 20 lands in the performed group. With no transaction, status stays 1.
     */
    private void updateStatus() {
        if (binderTransaction != null) {
            if (binderTransaction.isClosed()) {
                status = 3;
            } else {
                if (binderTransaction.isAssignedToMe() && binderTransaction.getStatus() == 10) {
                    status = 1;
                } else {
                    status = 2;
                }
            }
        }
    }

    @Override
    public void onCreated(Collection<UserBinderTransaction> collection) {

    }

    @Override
    public void onUpdated(Collection<UserBinderTransaction> collection) {

    }

    @Override
    public void onDeleted(Collection<UserBinderTransaction> collection) {
        // Only the first deleted item is compared with the selected transaction. A match closes
        // the page; otherwise the list is reloaded so the pager drops the deleted pages.
        if (collection != null) {
            Iterator<UserBinderTransaction> iterator = collection.iterator();
            if (iterator.hasNext()) {
                UserBinderTransaction userBinderTransaction = iterator.next();
                if (selectedTransaction != null && selectedTransaction.equals(userBinderTransaction) && view != null) {
                    view.closePage();
                    return;
                }
            }
        }
        retrieveAllTransactionList();
    }
}
