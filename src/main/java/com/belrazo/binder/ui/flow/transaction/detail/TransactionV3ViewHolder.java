/*
 * Fills the transaction detail header for non-V1 transactions: each reloadSteps call rebuilds the
 * step rows, the circular progress and its label, and the action buttons from the transaction.
 * MepTransactionUtil first turns the steps into decorated entries. Its view type then picks
 * between giving each step of the first entry its own row and giving one row per entry, counted
 * group by group. V1 transactions go through setTransactionStepsForVersion1Data instead.
 */
package com.belrazo.binder.ui.flow.transaction.detail;

import android.content.Context;
import android.view.View;

import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.ui.flow.BaseFlowDetailsViewHolder;
import com.belrazo.binder.ui.flow.transaction.TransactionViewHolder;
import com.belrazo.binder.ui.widget.TransactionProgressView;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Header view holder for transaction details.
 */

public class TransactionV3ViewHolder extends TransactionViewHolder {


    public TransactionV3ViewHolder(Context mContext,
                                   View headerView,
                                   BaseFlowDetailsViewHolder.OnItemClickListener listener,
                                   TransactionViewHolder.TransactionButtonActions buttonActions) {
        super(mContext, headerView, listener, buttonActions);
    }

    @Override
    public void onClick(View v) {
        v.getId();
        super.onClick(v);
    }

    @Override
    public void reloadSteps() {
        if (mBaseObject.getVersion() == BinderTransaction.V1) {
            setTransactionStepsForVersion1Data();
            return;
        }

        List<BinderTransaction.Step> steps = mBaseObject.getSteps();
        List<DecoratedTransactionStep> finalSteps =
                MepTransactionUtil.refactoringTransactionSteps(mBaseObject.getStepGroups(), steps);
        int type = MepTransactionUtil.getTransStepViewType(finalSteps);

        // The chosen status drives both the ring style and the label below it. Statuses 40 and 50
        // both read as canceled, 30 as completed, and all others as a progress count.
        TransactionProgressView.Status mStatus = TransactionProgressView.Status.PROGRESS;
        int status = mBaseObject.getStatus();
        if (status == 50) {
            mStatus = TransactionProgressView.Status.CANCEL;
        } else if (status == 40) {
            mStatus = TransactionProgressView.Status.CANCEL;
        } else if (status == 30) {
            mStatus = TransactionProgressView.Status.DONE;
        } else {
            mStatus = TransactionProgressView.Status.PROGRESS;
        }

        // Old rows are removed first, because every step row is added again below.
        if (mStepsLayout != null) {
            mStepsLayout.removeAllViews();
        }
        int max = 0;
        int progress = 0;
        BinderTransaction.Step myStep = null;
        if ((finalSteps != null) && (!finalSteps.isEmpty())) {
            // Type 1 splits the first entry's step list into one single-step entry per step, so
            // each assignee gets a row and counts once. Entries with status 20 or more count as
            // progress, so three entries with statuses 20, 30 and 0 give 2 of 3.
            if (type == 1) {
                List<DecoratedTransactionStep> deReplicateFinalSteps = new ArrayList<>();

                DecoratedTransactionStep decoratedStep = finalSteps.get(0);
                for (BinderTransaction.Step step : decoratedStep.getStepList()) {
                    deReplicateFinalSteps.add(new DecoratedTransactionStep(decoratedStep.getOrderNumber(), null, Arrays.asList(step)));
                }
                for (DecoratedTransactionStep step : deReplicateFinalSteps) {
                    MepTransactionUtil.addTransStepViewV3(mContext, mStepsLayout, mBaseObject,
                            step, decoratedStep.getOrderNumber(), 0, 0, type);
                    if (step.getStatus() >= 20) {
                        progress++;
                    }
                    if (step.isMyself()) {
                        // When several entries report isMyself, the last one's step is kept.
                        myStep = step.getMyStep();
                    }
                }
                max = deReplicateFinalSteps.size();
                mTransactionProgressView.setMaxNum(max);
                mTransactionProgressView.setProgressNum(progress);

            } else {
                max = 0;
                progress = 0;
                int groupCount = 0;
                int lastOrderNum = Integer.MIN_VALUE;
                int currentStepGroupNo = 0;
                int currentGroupOrderNum = Integer.MIN_VALUE;
                // One pass finds the current group, which is the first order number with an entry
                // below status 20. It also finds that group's 1-based index among distinct order
                // numbers, counted at each change of order number. The user's step prefers one
                // still below 20: a found step is replaced only while its status is 20 or more.
                for (DecoratedTransactionStep step : finalSteps) {
                    if (step.getStatus() < 20) {
                        if (currentGroupOrderNum == Integer.MIN_VALUE || currentGroupOrderNum == step.getOrderNumber()) {
                            currentGroupOrderNum = step.getOrderNumber();
                        }
                    }
                    if (step.getOrderNumber() != lastOrderNum) {
                        groupCount++;
                        lastOrderNum = step.getOrderNumber();
                    }
                    if (step.getOrderNumber() == currentGroupOrderNum) {
                        currentStepGroupNo = groupCount;
                    }
                    if (step.isMyself()) {
                        if (myStep == null || myStep.getStatus() >= 20) {
                            myStep = step.getMyStep();
                        }
                    }
                }

                // With no entry below 20, every entry counts as finished; otherwise the groups
                // before the current one do, and a DONE transaction fills the ring. Example:
                // entries with order numbers 1, 2, 3 and statuses 20, 10, 0 make group 2 current,
                // giving progress 1 of 3.
                int finishedGroups = currentStepGroupNo == 0 ? finalSteps.size() : currentStepGroupNo - 1;
                progress = mStatus == TransactionProgressView.Status.DONE ? finalSteps.size() : finishedGroups;

                int index = Integer.MIN_VALUE;
                int groupNo = 0;
                if (finalSteps != null) {
                    // groupNo advances the same way as groupCount above, so each row is passed
                    // group indices on the same scale as the current group's index.
                    for (DecoratedTransactionStep step : finalSteps) {
                        if (step.getOrderNumber() != index) {
                            groupNo++;
                            index = step.getOrderNumber();
                        }
                        MepTransactionUtil.addTransStepViewV3(mContext, mStepsLayout, mBaseObject,
                                step, currentGroupOrderNum, groupNo, currentStepGroupNo, type);
                    }
                }
                max = finalSteps.size();
                mTransactionProgressView.setMaxNum(max);
                mTransactionProgressView.setProgressNum(progress);
            }

            if (mStatus == TransactionProgressView.Status.CANCEL) {
                mProgressCountTv.setText(mContext.getString(R.string.Canceled));
                mProgressCountTv.setTextColor(mContext.getResources().getColor(R.color.transaction_rejected_border));
            } else if (mStatus == TransactionProgressView.Status.DONE) {
                mProgressCountTv.setText(mContext.getString(R.string.Completed));
                mProgressCountTv.setTextColor(mContext.getResources().getColor(R.color.transaction_approved_border));
            } else {
                mProgressCountTv.setTextColor(mContext.getResources().getColor(R.color.mxGrey40));
                mProgressCountTv.setText(mContext.getString(R.string.out_of, progress, max));
            }
            mTransactionProgressView.setMaxNum(max);
            mTransactionProgressView.setProgressNum(progress);
            mTransactionProgressView.setStartAngle(-90);
            mTransactionProgressView.setStatus(mStatus);
            // Buttons start hidden and only reappear for a transaction assigned to the user that
            // has a step of their own.
            mButtonsLayout.setVisibility(View.GONE);

            if (mBaseObject.isAssignedToMe() && myStep != null) {
                // Step status 10, or a request still pending in TransactionProcessor, shows the
                // spinning processing view instead of the buttons and marks them as clicked. Step
                // status 0 shows both buttons and lets updateActionButtons fill them, passing
                // whether the transaction status is 10. Any other step status keeps the buttons
                // hidden.
                if (myStep.getStatus() == 10
                        || TransactionProcessor.getInstance().
                        isProcessing(mBaseObject, myStep)) {
                    mButtonsLayout.setVisibility(View.VISIBLE);
                    mProcessingView.setVisibility(View.VISIBLE);
                    mProcessingView.startAnimator();
                    isButtonClicked = true;
                    mTransactionButton1.setVisibility(View.GONE);
                    mTransactionButton2.setVisibility(View.GONE);
                } else if (myStep.getStatus() == 0) {
                    mButtonsLayout.setVisibility(View.VISIBLE);
                    mProcessingView.setVisibility(View.GONE);
                    isButtonClicked = false;
                    mTransactionButton1.setVisibility(View.VISIBLE);
                    mTransactionButton2.setVisibility(View.VISIBLE);
                    updateActionButtons(mBaseObject, myStep, status == 10);
                } else {
                    mButtonsLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
