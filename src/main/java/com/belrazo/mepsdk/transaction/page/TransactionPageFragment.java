/*
 * Shows a swipeable pager of transaction details that opens on one chosen transaction and keeps
 * the action bar title in step with the visible page. onCreate builds the presenter and passes it
 * the starting transaction from the "BinderTransactionVO" argument. onViewCreated builds the pager
 * and adapter, and onResume attaches this view to the presenter and requests the list, which comes
 * back through setAllTransactionData. Page changes push the selected transaction to the presenter
 * and to the title. A local broadcast about voice recording turns pager scrolling off and on.
 */
package com.belrazo.mepsdk.transaction.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.ui.app.SdkIntent;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.vo.BinderTransactionVO;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.widget.NoScrollViewPager;
import com.belrazo.util.Log;

import java.util.List;

import org.parceler.Parcels;

public class TransactionPageFragment extends MvpFragment<TransactionPageContract.Presenter> implements
        TransactionPageContract.View, SimpleBarConfigurationFactory, ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final String TAG = "TransactionPageFragment";
    private NoScrollViewPager pager;
    private BinderTransaction binderTransaction;
    private ActionBarView actionBarView;
    /**
     * The transaction on the visible page; setCurrentTransaction mirrors it into the presenter,
     * which compares it with deleted items.
     */
    private UserBinderTransaction selectedTransaction;
    private TransactionPageAdapter adapter;
    private VoiceRecordReceiver voiceRecordReceiver;

    /**
     * Updates both copies together so the presenter's deletion check always sees the page the user
     * is on.
     */
    private void setCurrentTransaction(UserBinderTransaction userBinderTransaction) {
        this.selectedTransaction = userBinderTransaction;
        if (mPresenter != null) {
            mPresenter.setCurrentTransAction(userBinderTransaction);
        }
    }

    @Override
    public void closePage() {
        getActivity().finish();
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean subFragment) {
        // Stores the bar so later updateTitle calls can reach it; the title is set here only if a
        // transaction is already selected.
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBarView) {
                TransactionPageFragment.this.actionBarView = actionBarView;
                updateBackButton();
                if (selectedTransaction != null) {
                    updateTitle(selectedTransaction);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_text) {
            getActivity().finish();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new TransactionPagePresenter();
        // Without this argument binderTransaction stays null and the presenter is never
        // initialized, so it has no transaction manager and the pager stays empty.
        if (getArguments() != null && getArguments().containsKey("BinderTransactionVO")) {
            BinderTransactionVO binderTransactionVO = Parcels.unwrap(getArguments().getParcelable("BinderTransactionVO"));
            binderTransaction = binderTransactionVO.toBinderTransaction();
            mPresenter.initialize(binderTransaction);
        }

        voiceRecordReceiver = new VoiceRecordReceiver();
        IntentFilter intentFilter = new IntentFilter(SdkIntent.ACTION_VOICE_MESSAGE_RECORD_START_END);
        // Registered for the fragment's whole life rather than its view's, and removed in
        // onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(voiceRecordReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_page, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field ensures the receiver is unregistered only once.
        if (voiceRecordReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(voiceRecordReceiver);
            voiceRecordReceiver = null;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The adapter is null before onViewCreated. A position with no transaction gives null,
        // which updateTitle only logs.
        if (adapter != null) {
            UserBinderTransaction userBinderTransaction = adapter.getSelectedTransaction(position);
            setCurrentTransaction(userBinderTransaction);
            updateTitle(selectedTransaction);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            // Reattaches the view and reloads on every resume, so the pager reflects changes made
            // while paused; the presenter drops results while no view is set.
            mPresenter.onViewCreate(this);
            mPresenter.retrieveAllTransactionList();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (NoScrollViewPager) view.findViewById(R.id.transaction_view_pager);
        adapter = new TransactionPageAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Keeps three pages on each side of the visible one alive instead of recreating them while
        // swiping.
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void setAllTransactionData(List<UserBinderTransaction> transactions) {
        // Calls before onViewCreated, or with a null list, are ignored.
        if (adapter == null || transactions == null) {
            return;
        }

        // Sorts the list in place, then forces every page to be rebuilt.
        adapter.setUserBinderTransactions(transactions);
        adapter.notifyDataSetChanged();
        // Looks through the now-sorted list for the transaction the page was opened with, matching
        // both object id and id. If it sorted to index 2, the pager moves to page 2. If there is
        // no match, the selection and title are left as they were.
        for (int i = 0; i < transactions.size(); i++) {
            UserBinderTransaction userBinderTransaction = transactions.get(i);
            if (binderTransaction != null && binderTransaction.getObjectId().equals(userBinderTransaction.getObjectId())
                    && binderTransaction.getId().equals(userBinderTransaction.getId())) {
                setCurrentTransaction(userBinderTransaction);
                updateTitle(userBinderTransaction);
                pager.setCurrentItem(i);
                break;
            }
        }
    }

    public void setNoScroll(boolean noScroll) {
        if (pager != null) {
            pager.setNoScroll(noScroll);
        }
    }

    protected void updateBackButton() {
        // The back button shows by default; only an explicit false for "key_show_back" hides it.
        // actionBarView must already be set, which holds when this is called from configure.
        if (getArguments() != null && !getArguments().getBoolean("key_show_back", true)) {
            actionBarView.hideLeftButton();
        } else {
            actionBarView.showDefaultBackButton(0);
        }
    }

    protected void updateTitle(UserBinderTransaction userBinderTransaction) {
        if (userBinderTransaction == null) {
            Log.w(TAG, "updateTitle: userBinderTransaction not initialized!");
            return;
        }
        // A null bar or empty title leaves the current title unchanged.
        if (actionBarView != null && !TextUtils.isEmpty(userBinderTransaction.getTitle())) {
            actionBarView.setTitle(userBinderTransaction.getTitle());
        }
    }

    class VoiceRecordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "key_voice_message_record" flag goes straight to setNoScroll; a missing extra
            // counts as false.
            if (intent.getAction().equals(SdkIntent.ACTION_VOICE_MESSAGE_RECORD_START_END)) {
                setNoScroll(intent.getBooleanExtra("key_voice_message_record", false));
            }
        }
    }
}
