/*
 * Detail screen for a transaction whose header is a TransactionV3ViewHolder. newInstance packs a
 * copy of the transaction and its binder id into the arguments. onCreate rebuilds the transaction
 * from them, wires sharing, the chat controller and the presenter for that binder, and registers
 * with TransactionProcessor until onDestroy. Processing results reload the header's steps on the
 * main thread, and a deleted V3 transaction gets its own alert.
 */
package com.belrazo.binder.ui.flow.transaction.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.ui.common.Foreground;
import com.belrazo.binder.ui.flow.FlowShareFileHelper;
import com.belrazo.binder.ui.flow.transaction.TransactionDetailsFragment;
import com.belrazo.binder.ui.notification.MEPNotificationHelper;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.vo.BinderTransactionVO;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.common.impl.ActionListenerManager;

import org.parceler.Parcels;

public class TransactionV3DetailsFragment extends TransactionDetailsFragment implements TransactionProcessor.IProcessListener {
    public final static String TAG = TransactionV3DetailsFragment.class.getSimpleName();


    public static TransactionV3DetailsFragment newInstance(UserBinderTransaction transaction) {
        Bundle args = new Bundle();
        BinderTransactionVO transactionVO = new BinderTransactionVO();
        transactionVO.copyFrom(transaction);
        // The transaction travels as a Parceler-wrapped value object, and the binder id travels
        // separately so onCreate can set up the helpers tied to that binder.
        args.putParcelable("BinderTransactionVO", Parcels.wrap(transactionVO));
        args.putString("binderId", transaction.getBinderId());

        TransactionV3DetailsFragment fragment = new TransactionV3DetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String binderId = null;
        // getArguments() is used without a null check, which holds when the fragment is built
        // through newInstance.
        if (getArguments().containsKey("BinderTransactionVO")) {
            BinderTransactionVO mVO = Parcels.unwrap(getArguments().getParcelable("BinderTransactionVO"));
            mBaseObject = mVO.toBinderTransaction();
        }
        if (getArguments().containsKey("binderId")) {
            binderId = getArguments().getString("binderId");
        }
        if (binderId != null) {
            mShareHelper = new FlowShareFileHelper(this, mPermissionHelper, this, this);
            mShareHelper.setBinderId(binderId);
            // The controller is fetched from the ActionListenerManager singleton by binder id and
            // the key ChatController. When it is absent, mChatConfig is left unset.
            ChatControllerImpl chatController = (ChatControllerImpl) ActionListenerManager.getInstance().getObject(binderId, "ChatController");
            mChatController = chatController;
            if (chatController != null) {
                mChatConfig = chatController.getChatConfig();
            }
            mPresenter.setBinderId(binderId);
        }
        //transaction processor
        TransactionProcessor.getInstance().registerProcessListener(this);
        mPresenter.setBaseObject(mBaseObject);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MEPNotificationHelper.getInstance().setOpenedBinderId(null);
        TransactionProcessor.getInstance().unregisterProcessListener(this);
    }

    @Override
    public void onFlowDataReady(final BinderFlow flow) {
        if (flow != null) {
            // The flow's base object replaces the copy built in onCreate. The notification helper
            // records this binder as open before the base class handles the flow, and onDestroy
            // clears it again.
            mBaseObject = (BinderTransaction) flow.getBaseObject();
            MEPNotificationHelper.getInstance().setOpenedBinderId(mBaseObject.getBinderId());
        }
        super.onFlowDataReady(flow);
        if (mPresenter != null) {
            mPresenter.markTransactionAsRead();
        }
    }

    @Override
    public void onProcessResult(int type, int result, int errorCode) {
        // The header is a view, so the reload is posted to the main looper whatever thread reports
        // the result. mViewHolder is checked when the task runs, since the header may not exist at
        // that point.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mViewHolder != null) {
                    mViewHolder.reloadSteps();
                }
            }
        });
    }

    @Override
    public void showBinderDeletedAlert() {
        // Nothing is shown while the app is in the background. V3 transactions get the
        // transaction-specific alert, and other versions get the base class alert.
        if (!Foreground.get().isForeground()) {
            return;
        }
        int version = mBaseObject.getVersion();
        if (version == BinderTransaction.V3) {
            showTransactionDeletedAlert();
        } else {
            super.showBinderDeletedAlert();
        }
    }

    public void showTransactionDeletedAlert() {
        // Skipped once the fragment is detached. Cancelling the alert closes the screen through
        // onClose.
        if (getActivity() == null)
            return;

        MXAlertDialog.showAlert(getContext(), getString(R.string.This_transaction_has_been_deleted), R.string.Dismiss, new MXAlertDialog.OnAlertDialogListener() {
            @Override
            public void onCancelled() {
                onClose();
            }
        });
    }

    @Override
    protected TransactionV3ViewHolder createHeaderViewHolder() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_transaction_details_v3, null, false);
        // Kept in mViewHolder so onProcessResult can reload its steps. The fragment acts as click
        // listener and button handler, and it also receives the holder's processing events.
        mViewHolder = new TransactionV3ViewHolder(getContext(), view, this, this);
        ((TransactionV3ViewHolder) mViewHolder).setIProcessListener(TransactionV3DetailsFragment.this);
        return (TransactionV3ViewHolder) mViewHolder;
    }

}
