/*
 * Shows one transaction's details and tracks the step whose action button was just pressed until
 * the server answers. onAction records that step and passes its data to the presenter. A timer
 * started through startTimer shows a "working on it" text halfway through the step timeout, then
 * clears the step at the full timeout if its status is still 0. The success, failure and
 * network-error callbacks post message 3, which resets the pending step, cancels both timers and
 * redraws the header. Attachment downloads check permissions first, then ask the presenter for a
 * URL, and onRequestDownloadUrlSuccess starts the download.
 */
package com.belrazo.binder.ui.flow.transaction;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.binder.ui.flow.AbsFlowDetailsFragment;
import com.belrazo.binder.ui.util.DownloadUtils;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.BinderTransactionVO;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.model.TransactionData;
import com.belrazo.util.Log;

import java.util.List;

import org.parceler.Parcels;

public class TransactionDetailsFragment extends AbsFlowDetailsFragment<TransactionContract.PresenterImpl, BinderTransaction, TransactionViewHolder> implements TransactionContract.View, TransactionViewHolder.TransactionButtonActions {
    public static final String TAG;
    static {
        TAG = "TransactionDetailsFragment";
    }
    /**
     * The step waiting for a server answer; message 2 reads it to decide whether to reset, and
     * success, failure, timeout and onDestroy all clear it.
     */
    private BinderTransaction.Step pendingStep = null;
    /**
     * Set in createHeaderViewHolder and null before that, which is why most uses check it first.
     */
    public TransactionViewHolder mViewHolder;

    // Messages: 1 = processing started, 2 = step update timed out, 3 = stop processing
    private Handler stepHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    if (mViewHolder != null) {
                        mViewHolder.mProcessingView.setText(getString(R.string.Please_wait_we_re_working_on_it));
                    }

                    // Wait the second half of the step timeout before resetting the pending step
                    stepHandler.sendEmptyMessageDelayed(
                            2, mBaseObject.getStepTimeout() / 2);
                    Log.i(TAG, "UPDATE_TRANSACTION_STEP_TIMEOUT_1");
                    break;

                case 2:

                    // Resets only if the step still reports status 0; a step whose status has
                    // changed is left for the step notifications to redraw.
                    if(pendingStep != null && pendingStep.getStatus() == 0) {
                        mViewHolder.isButtonClicked = false;
                        pendingStep = null;
                        if (mViewHolder != null) {
                            // The transaction status is redrawn before the step list, so both
                            // reflect the cleared pending step.
                            notifyTransactionUpdated();
                            mViewHolder.reloadSteps();
                        }
                    }

                    Log.i(TAG, "UPDATE_TRANSACTION_STEP_TIMEOUT_2");

                    break;

                case 3:
                    // Unlike message 2, this resets the pending step whatever its status is.
                    mViewHolder.isButtonClicked = false;
                    pendingStep = null;
                    if (mViewHolder != null) {
                        notifyTransactionUpdated();
                        mViewHolder.reloadSteps();
                    }

                    // Dropping queued messages 1 and 2 stops an earlier timer from showing the
                    // processing text or resetting a later pending step.
                    if(stepHandler != null) {
                        pendingStep = null;
                        stepHandler.removeMessages(1);
                        stepHandler.removeMessages(2);
                    }

                    Log.i(TAG, "STOP_TRANSACTION_PROCESSING");
                    break;
            }
        }
    };

    @Override
    public void onAction(View v, BinderTransaction.Step step, TransactionData transactionData){

        // Stored before the presenter call, so a timer started in response can find it.
        pendingStep = step;

        if(mPresenter != null){
            mPresenter.onTransactionsButtonsCallback(transactionData);
        }
    }

    @Override
    public void onAttachmentItemClick(){
        // No target fragment: these details may sit in a pager's child fragment manager, which
        // the pushed screen is not in, and the attachments screen sends nothing back.
        Fragment transactionAttachmentsFragment = new TransactionAttachmentsFragment();
        Bundle args = new Bundle();
        BinderTransactionVO transactionVO = new BinderTransactionVO();
        // The entity is copied into a VO, and Parceler wraps that VO for the bundle.
        transactionVO.copyFrom(mBaseObject);
        args.putParcelable("arg_binder_transaction", Parcels.wrap(transactionVO));
        UIDevice.pushFragment(getActivity(), transactionAttachmentsFragment, args, R.anim.zoom_in_center, R.anim.zoom_out_center, TransactionAttachmentsFragment.TAG);
    }

    @Override
    protected void onCreateBaseObjectContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    protected void updateTitle(){
        // Guards calls made before the base object is loaded.
        if(mBaseObject == null){
            Log.w(TAG, "updateTitle: base object not initialized!");
            return;
        }
        // A null or empty title leaves the action bar's current title in place.
        if(mActionBarView != null && !TextUtils.isEmpty((mBaseObject.getTitle())))
            mActionBarView.setTitle(mBaseObject.getTitle());
    }

    @Override
    public void onFlowDataReady(BinderFlow binderFlow) {
        super.onFlowDataReady(binderFlow);
        if(mPresenter != null) {
            // The subscriptions start only once flow data is ready; their change callbacks below
            // redraw through mViewHolder.
            mPresenter.subscribeTransList();
            mPresenter.subscribeStepList();
        }
    }

    @Override
    public void notifyStepsCreated(List<BinderTransaction.Step> stepList){
        // All three step callbacks ignore the passed list and simply reload the view holder's
        // steps.
        if(mViewHolder != null) {
            mViewHolder.reloadSteps();
        }
    }

    @Override
    public void notifyStepsUpdated(List<BinderTransaction.Step> stepList){
        if(mViewHolder != null) {
            mViewHolder.reloadSteps();
        }
    }

    @Override
    public void notifyStepsDeleted(List<BinderTransaction.Step> stepList){
        if(mViewHolder != null) {
            mViewHolder.reloadSteps();
        }
    }

    @Override
    public void notifyTransactionUpdated(){
        // No redraw once the fragment is detached from its activity.
        if(getActivity() == null)
            return;
        if(mViewHolder != null) {
            mViewHolder.updateStatus();
        }
    }

    @Override
    protected TransactionViewHolder createHeaderViewHolder() {

        // Inflated without a parent and not attached; the returned holder carries the view.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_transaction_details_2, null, false);
        // Kept so the handler and the notify methods can reach the header.
        mViewHolder = new TransactionViewHolder(getContext(), rootView, this, this);
        return mViewHolder;
    }

    @Override
    public void onTransactionCallbackFailed(String errorMsg){
        showAlertDialog(errorMsg);
        // Message 3 runs after the dialog is shown, clearing the pending step and any queued
        // timers.
        stepHandler.sendEmptyMessage(3);
    }
    @Override
    public void onNetWorkError(){
        showAlertDialog(getString(R.string.We_were_unable_to_process_your_response_Please_try_again));
        stepHandler.sendEmptyMessage(3);
    }

    @Override
    public void onRequestDownloadUrlFailed(int code, String msg) {
    }

    @Override
    public void onRequestDownloadUrlSuccess(String downloadUrl, String filename) {
        // start downloading
        DownloadUtils.download(getActivity(), Uri.parse(downloadUrl), filename);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        if(stepHandler != null) {
            // Drops queued timers so no timeout message runs against a destroyed fragment.
            pendingStep = null;
            stepHandler.removeMessages(1);
            stepHandler.removeMessages(2);
        }
    }

    @Override
    protected TransactionContract.PresenterImpl getPresenter(){
        return new TransactionContract.PresenterImpl();
    }

    @Override
    public void preDownloadAttachment(final EntityBase entity){

        final FragmentActivity activity = getActivity();
        // Returns before any permission request when the fragment is detached.
        if (activity == null) {
            return;
        }
        // Files and pages take different download helpers; any other entity type does nothing. The
        // presenter must implement PageElementsDataProvider or the cast throws.
        if (entity instanceof BinderFile) {
            // Both branches use the same request code, and the download starts only when every
            // permission is granted.
            mPermissionHelper.checkAndRequestPermissions(activity, 20160, new PermissionHelper.ResultListener() {
                @Override
                public void onAllPermissionsGranted(int requestCode) {
                    DownloadUtils.downloadByFile(
                            getActivity(),
                            (PageElementsDataProvider) mPresenter,
                            (BinderFile) entity,
                            false,
                            new DownloadUtils.OnDownloadCallback() {
                                @Override
                                public void onDownloadPages(String targetChatId, List<BinderPage> pageList, boolean isos) {
                                    // The presenter is checked again because the grant can arrive
                                    // after teardown; the resulting URL comes back through
                                    // onRequestDownloadUrlSuccess.
                                    if (mPresenter != null) {
                                        mPresenter.requestDownloadUrl(targetChatId, pageList, isos);
                                    }
                                }

                                @Override
                                public void onDownloadResource(String targetChatId, BinderResource resource) {
                                    if (mPresenter != null) {
                                        mPresenter.requestDownloadUrl(targetChatId, resource);
                                    }
                                }
                            });
                }
            });
        } else if (entity instanceof BinderPage) {
            mPermissionHelper.checkAndRequestPermissions(activity, 20160, new PermissionHelper.ResultListener() {
                @Override
                public void onAllPermissionsGranted(int requestCode) {
                    // Pages pass true where files pass false for the same helper flag.
                    DownloadUtils.downloadByPage(
                            getActivity(),
                            (PageElementsDataProvider) mPresenter,
                            (BinderPage) entity,
                            true,
                            new DownloadUtils.OnDownloadCallback() {
                                @Override
                                public void onDownloadPages(String targetChatId, List<BinderPage> pageList, boolean isos) {
                                    if (mPresenter != null) {
                                        mPresenter.requestDownloadUrl(targetChatId, pageList, isos);
                                    }
                                }

                                @Override
                                public void onDownloadResource(String targetChatId, BinderResource resource) {
                                    if (mPresenter != null) {
                                        mPresenter.requestDownloadUrl(targetChatId, resource);
                                    }
                                }
                            });
                }
            });
        }
    }

    @Override
    public void startTimer(){
        Log.i(TAG, "startTimer");
        // Requires mBaseObject to be set; this schedules only the first half, and message 1
        // schedules the second.
        stepHandler.sendEmptyMessageDelayed(1, mBaseObject.getStepTimeout()/2);
    }

    @Override
    public void onTransactionCallbackSuccess() {
        Log.i(TAG, "onTransactionCallbackSuccess");
        if(stepHandler != null) {
            // The queued timers are removed first, then message 3 resets the pending step and
            // redraws the header.
            pendingStep = null;
            stepHandler.removeMessages(1);
            stepHandler.removeMessages(2);
            stepHandler.sendEmptyMessage(3);
        }
    }

    private void showAlertDialog(String msg) {
        // Uses the application context; both listener callbacks do nothing, so the dialog only
        // informs.
        MXAlertDialog.showAlert(ApplicationDelegate.getContext(), msg, R.string.OK, new MXAlertDialog.OnConfirmDialogListener() {
            @Override
            public void onConfirmed() {
            }

            @Override
            public void onCancelled() {
            }
        });
    }

}
