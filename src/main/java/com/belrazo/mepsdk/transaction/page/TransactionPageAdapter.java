/*
 * Supplies a ViewPager with one transaction details page per transaction, ordered by most recently
 * updated first. setUserBinderTransactions stores the caller's list and sorts it in place. The
 * caller then calls notifyDataSetChanged, and because getItemPosition reports POSITION_NONE, every
 * page is rebuilt from the new list. getSelectedTransaction maps a page index back to its
 * transaction and returns null outside the list's range.
 */
package com.belrazo.mepsdk.transaction.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.ui.flow.transaction.detail.TransactionV3DetailsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TransactionPageAdapter extends FragmentStatePagerAdapter {
    private List<UserBinderTransaction> transactions;

    /**
     * Orders by updated time, descending: for times 500 and 300 it returns -1, so the 500 entry
     * comes first. Equal times give 0 and keep their relative order under Collections.sort.
     * Comparing the longs directly means no subtraction can overflow.
     */
    private final Comparator<UserBinderTransaction> updatedTimeComparator = new Comparator<UserBinderTransaction>() {
        @Override
        public int compare(UserBinderTransaction o1, UserBinderTransaction o2) {
            long t1 = o1.getUpdatedTime();
            long t2 = o2.getUpdatedTime();
            if (t1 > t2) {
                return -1;
            } else if (t1 == t2) {
                return 0;
            }

            return 1;
        }
    };

    public TransactionPageAdapter(FragmentManager fm) {
        super(fm);
        // Starts empty, so getCount returns 0 until data arrives.
        transactions = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Fragment getItem(int position) {
        UserBinderTransaction userBinderTransaction = transactions.get(position);
        return TransactionV3DetailsFragment.newInstance(userBinderTransaction);
    }

    /**
     * A reload replaces and re-sorts the list, so no page keeps its position: each is rebuilt from
     * the new list after notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Nullable
    public UserBinderTransaction getSelectedTransaction(int pos) {
        // Any index outside the current list, such as -1 or size(), yields null instead of an
        // exception.
        if (pos < 0 || pos >= transactions.size()) {
            return null;
        }
        return transactions.get(pos);
    }

    public void setUserBinderTransactions(List<UserBinderTransaction> transactions) {
        // The caller's own list is kept and sorted in place, not copied. TransactionPageFragment
        // relies on this when it scans that same list for the index to select.
        this.transactions = transactions;
        Collections.sort(transactions, updatedTimeComparator);
    }
}
