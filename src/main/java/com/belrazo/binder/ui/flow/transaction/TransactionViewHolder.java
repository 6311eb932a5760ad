/*
 * Binds one transaction object into a detail row: creator and time, attachment count, expiry date,
 * title, subtitle, card or rich-text body, status badge, a progress ring, the list of steps and up
 * to two action buttons. onBindViewHolder runs the update methods in order and ends with
 * reloadSteps, which hands off to setTransactionStepsForVersion1Data when the object has no card
 * string. Both step paths share one rule: buttons appear only when the current user's first
 * assigned step is in the active order group and the transaction status is 10. A button tap sets
 * the shared isButtonClicked flag, plays playProcessingAnimation and then passes the step action
 * to TransactionProcessor. For V2 transactions the tap also passes the listener given to
 * setIProcessListener, or null if none was set.
 */
package com.belrazo.binder.ui.flow.transaction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.util.CollectionUtil;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.bbcode.Attachment;
import com.belrazo.binder.ui.bbcode.FlexibleRichTextView;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.widget.TransactionButton;
import com.belrazo.binder.ui.flow.BaseFlowDetailsViewHolder;
import com.belrazo.binder.ui.flow.transaction.detail.TransactionProcessor;
import com.belrazo.binder.ui.util.BinderFlowUtil;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.binder.ui.util.PostActivityUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.widget.ProcessingView;
import com.belrazo.binder.ui.widget.TransactionProgressView;
import com.belrazo.binder.ui.widget.TransactionStatusView2;
import com.belrazo.cards.CardsFactory;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.chat.model.TransactionData;
import com.belrazo.sdk.common.impl.ActionListenerManager;

import java.util.List;

public class TransactionViewHolder extends BaseFlowDetailsViewHolder<BinderTransaction> {

    private final FlexibleRichTextView contentView;
    /**
     * Shared by both button listeners, so only the first tap on either button gets through. It
     * stays true until a rebind puts a step back in status 0 and resets it.
     */
    public boolean isButtonClicked = false;
    private LinearLayout cardLayout;
    protected ViewGroup mTransactionAttachmentLayout;
    protected TextView mTransactionAttachmentCountTv;
    protected LinearLayout mStepsLayout;
    protected TextView mTitleTv;
    protected TextView mSubtitleTv;
    protected TextView mExpiryDateTv;
    protected TransactionStatusView2 mStatusView2;
    protected TextView mProgressCountTv;

    protected TransactionProgressView mTransactionProgressView;

    protected LinearLayout mButtonsLayout;
    protected TransactionButton mTransactionButton1;
    protected TransactionButton mTransactionButton2;
    protected ChatControllerImpl mChatController;
    protected ProcessingView mProcessingView;
    /**
     * Passed to processV2 on V2 button taps; it stays null until setIProcessListener is called.
     */
    private TransactionProcessor.IProcessListener processListener;

    /**
     * Looks up every child view once and wires the click and long-click handlers. The
     * buttonActions argument is not stored.
     */
    public TransactionViewHolder(Context ctx, final View view,
            BaseFlowDetailsViewHolder.OnItemClickListener listener, TransactionButtonActions buttonActions) {
        super(ctx, view, listener);
        mTransactionAttachmentLayout = (ViewGroup) view.findViewById(R.id.layout_transaction_attachment);
        mTransactionAttachmentLayout.setOnClickListener(this);
        mTransactionAttachmentCountTv = (TextView) view.findViewById(R.id.tv_transaction_attachment_count);
        mExpiryDateTv = (TextView) view.findViewById(R.id.tv_expiry_date);
        contentView = (FlexibleRichTextView) view.findViewById(R.id.tv_transaction_content);
        contentView.setImgClickable(true);
        contentView.setTextColor(ApplicationDelegate.getColor(R.color.flow_text_color_1));
        contentView.setButtonStyle(201);
        // The rich text is laid out to the screen width minus 32 dp, converted to pixels.
        contentView.setContentWidth(
                (int) UIDevice.getScreenSize(mContext).width - UIDevice.dip2px(ctx, 32));
        // Only the root long-click does anything: it is forwarded to the row view so the row's own
        // long-click handling runs. The other callbacks leave image, attachment and button taps
        // inside the rich text unhandled.
        contentView.setOnViewClickListener(new FlexibleRichTextView.OnViewClickListener() {
            @Override
            public void onRootViewClick(View rootView) {

            }

            @Override
            public boolean onRootViewLongClick(View rootView) {
                if (view != null) {
                    view.performLongClick();
                }
                // Returning true consumes the event, so the rich text view does not also act on
                // the long press.
                return true;
            }

            @Override
            public void onImgClick(ImageView imgView) {


            }

            @Override
            public void onAttClick(Attachment att) {

            }

            @Override
            public void onMxButtonClick(View btnView) {
            }

            @Override
            public void onQuoteButtonClick(View button, boolean isRobot) {

            }
        });

        // Long presses on the text view itself are forwarded to the row the same way as root
        // long-clicks.
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (view != null) {
                    view.performLongClick();
                }
                return true;
            }
        });

        mStepsLayout = (LinearLayout) view.findViewById(R.id.step_container);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mSubtitleTv = (TextView) view.findViewById(R.id.tv_subtitle);
        mStatusView2 = (TransactionStatusView2) view.findViewById(R.id.tran_status);
        mProgressCountTv = (TextView) view.findViewById(R.id.progress_count);
        mTransactionProgressView = (TransactionProgressView) view.findViewById(R.id.transaction_progress);
        mButtonsLayout = (LinearLayout) view.findViewById(R.id.layout_buttons);
        mTransactionButton1 = (TransactionButton) view.findViewById(R.id.btn_action_1);
        mTransactionButton2 = (TransactionButton) view.findViewById(R.id.btn_action_2);
        cardLayout = (LinearLayout) view.findViewById(R.id.layout_card);
        mProcessingView = (ProcessingView) view.findViewById(R.id.processingView);
        // The row stays hidden until a bind finds a non-null object; a bind with null leaves its
        // visibility unchanged.
        view.setVisibility(View.GONE);
    }

    /**
     * The ChatController is fetched from ActionListenerManager under the object's id each time the
     * row is bound. reloadSteps runs last because it decides button and processing-view visibility
     * from the step data.
     */
    @Override
    public void onBindViewHolder(int position) {
        super.onBindViewHolder(position);
        if (mBaseObject != null) {
            mChatController = (ChatControllerImpl) ActionListenerManager.getInstance()
                    .getObject(mBaseObject.getObjectId(), "ChatController");
            itemView.setVisibility(View.VISIBLE);
            updateCreatorAndTime();
            updateAttachmentCount();
            setExpiryDate();
            updateTitle();
            updateSubtitle();
            updateContent();
            updateStatus();

            reloadSteps();
        }
    }


    /**
     * Taps on the attachment strip go to the action listener's attachment callback; all other taps
     * go to the base class.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_transaction_attachment) {
            if (mActionListener != null) {
                mActionListener.onAttachmentItemClick();
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Uses step status codes. A step in status 0 or 10 counts as active and any other status
     * counts as completed. The transaction's own status picks the ring state.
     */
    public void reloadSteps() {
        if (TextUtils.isEmpty(mBaseObject.getCard())) {
            setTransactionStepsForVersion1Data();
            return;
        }
        int lastOrderNumber = Integer.MIN_VALUE;
        int myLastOrderNumber = Integer.MIN_VALUE;
        int myLastPosition = 0;
        // Order number of the first active step, or MIN_VALUE when no step is active.
        int currentOrderNumber = Integer.MIN_VALUE;
        int position = 0;
        int groupPosition = 0;
        // Previous step's order number, used to count groups of consecutive steps that share an
        // order number.
        int lastPosition = Integer.MIN_VALUE;
        int currentgroupPosition = 0;

        boolean isClosed = false;
        List<BinderTransaction.Step> steps = mBaseObject.getSteps();
        for (BinderTransaction.Step step : steps) {
            ++position;
            switch (step.getStatus()) {
                case 0:
                case 10:
                    //keep the order number of the first active step
                    if (currentOrderNumber != Integer.MIN_VALUE && currentOrderNumber != step.getOrderNumber()) {
                        break;
                    }
                    currentOrderNumber = step.getOrderNumber();
                    break;
                case 30:
                    isClosed = true;
                    break;
            }

            //check if the assignee contains myself
            BinderMember assignee = step.getAssignee();
            // Records the first step assigned to the current user, even though the name says
            // "last". myLastPosition is 1-based.
            if (assignee != null
                    && assignee.isMyself()
                    && myLastOrderNumber == Integer.MIN_VALUE) {
                myLastOrderNumber = step.getOrderNumber();
                myLastPosition = position;
            }
            // groupPosition is the 1-based index of the current run of equal order numbers.
            // Example: orders [1,1,2,3] give groups 1,1,2,3.
            if (step.getOrderNumber() != lastPosition) {
                ++groupPosition;
                lastPosition = step.getOrderNumber();
            }
            // Example: orders [1,1,2,3] with statuses [20,20,0,0] give currentOrderNumber 2 and
            // currentgroupPosition 2.
            if (step.getOrderNumber() == currentOrderNumber)
                currentgroupPosition = groupPosition;

        }
        //find how many step has been processed already
        int completedSteps = 0;
        // Counts every step whose status is not 0 or 10, whoever it is assigned to; statuses
        // [20,20,0,0] give 2.
        for (BinderTransaction.Step step : steps) {
            switch (step.getStatus()) {
                case 0:
                case 10:
                    if (myLastOrderNumber != Integer.MIN_VALUE && myLastOrderNumber <= step.getOrderNumber()) {
                        ;
                    }
                    break;
                default:
                    completedSteps++;
                    break;
            }

        }
        TransactionProgressView.Status pStatus;
        int transStatus = mBaseObject.getStatus();

        // Status 50 and 40 both show as canceled, 30 shows as done, and every other value shows as
        // in progress.
        if (transStatus == 50) {
            pStatus = TransactionProgressView.Status.CANCEL;
            mProgressCountTv.setTextColor(mContext.getResources().getColor(R.color.transaction_rejected_border));
        } else if (transStatus == 40) {
            pStatus = TransactionProgressView.Status.CANCEL;
            mProgressCountTv.setTextColor(mContext.getResources().getColor(R.color.transaction_rejected_border));
        } else if (transStatus == 30) {
            pStatus = TransactionProgressView.Status.DONE;
            mProgressCountTv.setTextColor(mContext.getResources().getColor(R.color.transaction_approved_border));
        } else {
            pStatus = TransactionProgressView.Status.PROGRESS;
            mProgressCountTv.setTextColor(mContext.getResources().getColor(R.color.transaction_expired_border));
        }

        // The ring's maximum is the step count and its fill is the completed count, e.g. 2 of 4.
        mTransactionProgressView.setMaxNum(steps.size());
        mTransactionProgressView.setProgressNum(completedSteps);
        mTransactionProgressView.setStartAngle(-90);
        mTransactionProgressView.setStatus(pStatus);

        if (pStatus == TransactionProgressView.Status.CANCEL) {
            mProgressCountTv.setText(mContext.getString(R.string.Canceled));
        } else if (pStatus == TransactionProgressView.Status.DONE) {
            mProgressCountTv.setText(mContext.getString(R.string.Completed));
        } else {
            // When no step is active, the text shows total out of total (e.g. 4 of 4) instead of
            // the completed count.
            mProgressCountTv.setText(mContext.getString(R.string.out_of, currentOrderNumber == Integer.MIN_VALUE ? steps.size() : completedSteps, steps.size()));
        }

        // Buttons are hidden by default and shown only on the branch below, so a rebound row never
        // keeps buttons from its earlier data.
        mButtonsLayout.setVisibility(View.GONE);
        // transStatus 10 already maps to PROGRESS above. The extra check still requires the user
        // to have an assigned step.
        if (myLastOrderNumber != Integer.MIN_VALUE
                && (pStatus == TransactionProgressView.Status.PROGRESS)
                && transStatus == 10 ) {
            if (currentOrderNumber == myLastOrderNumber) {
                // myLastPosition is 1-based, so subtracting 1 gives the list index of the user's
                // step.
                int stepStatus = steps.get(myLastPosition - 1).getStatus();
                // Status 0 means the user can still act: the spinner is hidden, the click guard is
                // reset and both buttons are made visible before updateActionButtons hides any
                // without an action.
                if (stepStatus == 0) {
                    mButtonsLayout.setVisibility(View.VISIBLE);
                    mProcessingView.setVisibility(View.GONE);
                    isButtonClicked = false;
                    mTransactionButton1.setVisibility(View.VISIBLE);
                    mTransactionButton2.setVisibility(View.VISIBLE);
                    updateActionButtons(mBaseObject, steps.get(myLastPosition - 1), transStatus == 10);
                } else if (stepStatus == 10) {
                    mButtonsLayout.setVisibility(View.VISIBLE);
                    mProcessingView.setVisibility(View.VISIBLE);
                    mProcessingView.startAnimator();
                    isButtonClicked = true;
                    mTransactionButton1.setVisibility(View.GONE);
                    mTransactionButton2.setVisibility(View.GONE);
                } else {
                    mButtonsLayout.setVisibility(View.GONE);
                }
            } else {
                mButtonsLayout.setVisibility(View.GONE);
            }
        } else {
            mButtonsLayout.setVisibility(View.GONE);
        }

        // Step views are rebuilt on every bind. id is the same 1-based group index as
        // groupPosition, so steps sharing an order number get the same id.
        if (mStepsLayout != null) {

            mStepsLayout.removeAllViews();

            int id = 0;

            if (steps != null) {
                for (BinderTransaction.Step step : steps) {

                    if (step.getOrderNumber() != lastOrderNumber) {
                        ++id;
                        lastOrderNumber = step.getOrderNumber();
                    }

                    BinderFlowUtil.addTransStepView(mContext, mStepsLayout, mBaseObject, step, currentOrderNumber, id, currentgroupPosition, false);
                }
            }
        }
    }

    /**
     * A positive expiry time shows the formatted date; 0 or a negative value hides the view.
     */
    protected void setExpiryDate() {
        long expiryDate = this.mBaseObject.getExpiryDate();

        if (mExpiryDateTv != null) {
            mExpiryDateTv.setVisibility(expiryDate > 0 ? View.VISIBLE : View.GONE);
        }

        if (expiryDate > 0) {
            if (mExpiryDateTv != null) {
                mExpiryDateTv.setText(
                        ApplicationDelegate.getString(
                                R.string.Expiry_Date_,
                                DateFormatUtil.formatDateTime(expiryDate, false)));
            }
        }
    }

    public void setIProcessListener(TransactionProcessor.IProcessListener processListener) {
        this.processListener = processListener;
    }

    //****************** layout for version 1 transaction data ***********************
    public void setTransactionStepsForVersion1Data() {
        int completedSteps = 0;

        int lastOrderNumber = Integer.MIN_VALUE;
        int id = 0;

        int currentOrderNumber = Integer.MIN_VALUE;
        int position = 0;

        int myLastOrderNumber = Integer.MIN_VALUE;
        int myLastPosition = 0;
        int lastPosition = Integer.MIN_VALUE;
        int groupPosition = 0;
        int currentgroupPosition = 0;
        List<BinderTransaction.Step> steps = mBaseObject.getSteps();
        for (BinderTransaction.Step step : steps) {
            ++position;

            List<BinderTransaction.ActionLog> actionLogs = step.getActionLogs();
            BinderTransaction.ActionLog actionLog = null;
            if (!CollectionUtil.isEmpty(actionLogs)) {
                // Only whether a log exists matters; the fetched entry is not read further.
                actionLog = actionLogs.get(actionLogs.size() - 1);
            }
            if (actionLog != null) {
                ++completedSteps;
            } else {
                if (currentOrderNumber == Integer.MIN_VALUE) {
                    currentOrderNumber = step.getOrderNumber();
                    // In the same iteration, the group check below overwrites this value with the
                    // group index, because this step's order number now equals currentOrderNumber.
                    currentgroupPosition = position;
                }
            }

            //check if the assignee contains myself
            BinderMember assignee = step.getAssignee();
            if (assignee != null
                    && assignee.isMyself()
                    && myLastOrderNumber == Integer.MIN_VALUE) {
                myLastOrderNumber = step.getOrderNumber();
                myLastPosition = position;
            }

            if (step.getOrderNumber() != lastPosition) {
                ++groupPosition;
                lastPosition = step.getOrderNumber();
            }
            if (step.getOrderNumber() == currentOrderNumber)
                currentgroupPosition = groupPosition;
        }
        //set ring progress
        mTransactionProgressView.setMaxNum(steps.size());
        mTransactionProgressView.setProgressNum(completedSteps);
        mTransactionProgressView.setStartAngle(-90);

        if (this.mBaseObject.getStatus() == 50) {
            mTransactionProgressView.setStatus(TransactionProgressView.Status.CANCEL);
            mProgressCountTv.setText(mContext.getString(R.string.Canceled));
            mProgressCountTv.setTextColor(mContext.getResources().getColor(R.color.transaction_rejected_border));
        } else {
            // With zero steps, 0 equals 0, so the ring shows DONE.
            if (completedSteps == steps.size())
                mTransactionProgressView.setStatus(TransactionProgressView.Status.DONE);
            else {
                mTransactionProgressView.setStatus(TransactionProgressView.Status.PROGRESS);
            }
            mProgressCountTv.setText(mContext.getString(R.string.out_of, completedSteps, steps.size()));
            mProgressCountTv.setTextColor(mContext.getResources().getColor(R.color.transaction_expired_border));
        }

        //set action buttons
        boolean needShowActionButton = (currentOrderNumber != Integer.MIN_VALUE && (currentOrderNumber == myLastOrderNumber));

        if (needShowActionButton && (mBaseObject.getStatus() == 10)) {
            mButtonsLayout.setVisibility(View.VISIBLE);
            mProcessingView.setVisibility(View.GONE);
            isButtonClicked = false;
            // In this branch the status is 10, so the enable flag is always true.
            // updateActionButtons decides which buttons are visible.
            updateActionButtons(mBaseObject, steps.get(myLastPosition - 1),
                    (mBaseObject.getStatus() == 10) ? true : false);
        } else {
            mButtonsLayout.setVisibility(View.GONE);
        }

        if (mStepsLayout != null) {

            mStepsLayout.removeAllViews();

            if (steps != null) {
                for (BinderTransaction.Step step : steps) {
                    if (step.getOrderNumber() != lastOrderNumber) {
                        ++id;
                        lastOrderNumber = step.getOrderNumber();
                    }

                    BinderFlowUtil.addTransStepView(mContext, mStepsLayout, mBaseObject, step, currentOrderNumber, id, currentgroupPosition, true);
                }
            }
        }
    }

    /**
     * Button 1 takes the first action and button 2 the second, and each is hidden when its action
     * is missing. The action is also stored as the button's tag. Listeners are replaced on every
     * call, so they always capture the latest transaction and step.
     */
    public void updateActionButtons(final BinderTransaction transaction, final BinderTransaction.Step step, boolean isEnable) {
        List<BinderTransaction.StepAction> actions = step.getActions();
        if (mTransactionButton1 != null) {
            if (CollectionUtil.isEmpty(actions)) {
                mTransactionButton1.setVisibility(View.GONE);
            } else {
                mTransactionButton1.setVisibility(View.VISIBLE);
                final BinderTransaction.StepAction action = actions.get(0);
                mTransactionButton1.setUIStyle(action.mStyle);
                mTransactionButton1.setText(action.mText);
                mTransactionButton1.setTag(action);
                mTransactionButton1.setEnabled(isEnable);

                mTransactionButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The guard is checked before anything else, so a second tap on either
                        // button does nothing until a rebind resets it.
                        if (isButtonClicked) {
                            return;
                        }
                        isButtonClicked = true;
                        // For status 50 the expired dialog is shown instead of processing. The
                        // guard stays set, so later taps are ignored until the next bind.
                        if (transaction.getStatus() == 50) {
                            BinderFlowUtil.showExpiredDialog(TransactionViewHolder.this.mContext);
                            return;
                        }

                        // The animation starts before the action is dispatched, so the spinner
                        // appears whether processing finishes quickly or slowly.
                        playProcessingAnimation(mTransactionButton1);

                        // V2 transactions go through processV2 with the stored listener; all
                        // others go through process with the currently bound object.
                        if (transaction.getVersion() == BinderTransaction.V2) {
                            TransactionProcessor.getInstance().processV2(transaction, step, action, processListener);
                        } else {
                            TransactionProcessor.getInstance().process(mBaseObject, step, action);
                        }
                        PostActivityUtil.postTransactionButtonClickActivityLog(transaction);
                    }
                });
            }
        }
        if (mTransactionButton2 != null) {

            // Needs at least two actions; a null list or a single action hides this button.
            if (actions == null || actions.size() < 2) {
                mTransactionButton2.setVisibility(View.GONE);
            } else {
                mTransactionButton2.setVisibility(View.VISIBLE);
                final BinderTransaction.StepAction action = actions.get(1);
                mTransactionButton2.setUIStyle(action.mStyle);
                mTransactionButton2.setText(action.mText);
                mTransactionButton2.setTag(action);
                mTransactionButton2.setEnabled(isEnable);
                mTransactionButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isButtonClicked) {
                            return;
                        }
                        isButtonClicked = true;
                        if (transaction.getStatus() == 50) {
                            BinderFlowUtil.showExpiredDialog(TransactionViewHolder.this.mContext);
                            return;
                        }

                        playProcessingAnimation(mTransactionButton2);

                        if (transaction.getVersion() == BinderTransaction.V2) {
                            TransactionProcessor.getInstance().processV2(transaction, step, action, processListener);
                        } else {
                            TransactionProcessor.getInstance().process(mBaseObject, step, action);
                        }
                        PostActivityUtil.postTransactionButtonClickActivityLog(transaction);
                    }
                });
            }
        }
    }

    /**
     * Status 50 always shows the expired style and skips the display status. Otherwise the badge
     * shows only when a display status with non-empty text exists.
     */
    protected void updateStatus() {
        if (mBaseObject != null) {
            if (mBaseObject.getStatus() == 50) {
                mStatusView2.setVisibility(View.VISIBLE);
                mStatusView2.setExpiredStyle();
                return;
            }
            BinderTransaction.DisplayStatus status = mBaseObject.getDisplayStatus();
            if (status != null) {
                if(TextUtils.isEmpty(status.mText)){
                    mStatusView2.setVisibility(View.GONE);
                }else {
                    mStatusView2.setVisibility(View.VISIBLE);
                    mStatusView2.setStatus(status);
                }

            } else {
                mStatusView2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Displays the amount of attached files
     */
    private void updateAttachmentCount() {
        List<BinderReference> refs = mBaseObject.getReferences();
        if (refs.size() > 0) {
            mTransactionAttachmentLayout.setVisibility(View.VISIBLE);
            mTransactionAttachmentCountTv.setText(String.valueOf(refs.size()));
        } else {
            mTransactionAttachmentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the card view if there is one, otherwise the content as rich text
     */
    private void updateContent() {
        // The branding color is set on the factory before the card view is created. The third
        // argument is true only when the status is 10. The card container is cleared first so a
        // rebind holds one card view.
        String card = mBaseObject.getCard();
        if (!TextUtils.isEmpty(card)) {
            contentView.setVisibility(View.GONE);
            CardsFactory.setBrandingColor(OrgBranding.getInstance().getBrandingColor());
            View cardView = CardsFactory.createDetailView(mContext, card, mBaseObject.getStatus() == 10, null);
            cardLayout.removeAllViews();
            cardLayout.addView(cardView);
            cardLayout.setVisibility(View.VISIBLE);
        } else {
            if(contentView!=null) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(mBaseObject.getContent());
            }
            cardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Displays subtitle
     */
    private void updateSubtitle() {
        if (!TextUtils.isEmpty(mBaseObject.getSubtitle())) {
            if(mSubtitleTv!=null){
                mSubtitleTv.setText(mBaseObject.getSubtitle());
                mSubtitleTv.setVisibility(View.VISIBLE);
            }
        }else {
            if(mSubtitleTv!=null){
                mSubtitleTv.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Displays title
     */
    private void updateTitle() {
        if (mTitleTv != null) {
            mTitleTv.setText(mBaseObject.getTitle());
        }

    }

    /**
     * Displays creator name and created time
     */
    private void updateCreatorAndTime() {
        if (mNameAndTimeTextView != null) {
            mNameAndTimeTextView.setNameTextBold(true);
        }
        this.setCreatorAndTime(mBaseObject.getCreator(), mBaseObject.getCreatedTime());
    }

    /**
     * Callback type that receives the pressed button, its step and the transaction data.
     */
    public interface TransactionButtonActions {
        void onAction(View button, BinderTransaction.Step step, TransactionData data);
    }

    /**
     * The tapped button widens to cover both button slots while the other one slides out of the
     * way, both over 500 ms, and then the spinner replaces the buttons. Both buttons are given
     * fixed margins of 8 dp on each side.
     */
    private void playProcessingAnimation(final View movedButton) {
        int left = UIDevice.dip2px(ApplicationDelegate.getContext(), 8);
        int top = 0;
        int right = UIDevice.dip2px(ApplicationDelegate.getContext(), 8);
        int bottom = 0;
        // Weight-1, zero-width params for the button that slides away; at the end both buttons get
        // this same instance.
        final LinearLayout.LayoutParams hideLayoutParams =
                new LinearLayout.LayoutParams(
                        0,
                        UIDevice.dip2px(ApplicationDelegate.getContext(), 40),
                        1f);
        hideLayoutParams.setMargins(left, top, right, bottom);

        // The tapped button gets a fixed pixel width so the width animator can change it frame by
        // frame.
        final LinearLayout.LayoutParams displayLayoutParams =
                new LinearLayout.LayoutParams(
                        movedButton.getWidth(),
                        UIDevice.dip2px(ApplicationDelegate.getContext(), 40));
        displayLayoutParams.setMargins(left, top, right, bottom);

        // One button width plus the 8 dp gap. Example: a 300 px button with a 24 px gap gives 324,
        // so the tapped button grows from 300 to 648 and the other moves 324 px.
        final int translation = movedButton.getWidth() +
                UIDevice.dip2px(ApplicationDelegate.getContext(), 8);

        final View button;
        final int xPosition;
        // Tapping button 1 pushes button 2 right; tapping button 2 pushes button 1 left by the
        // same distance.
        if (movedButton.getId() == R.id.btn_action_1) {
            mTransactionButton2.setLayoutParams(hideLayoutParams);
            mTransactionButton1.setLayoutParams(displayLayoutParams);
            button = mTransactionButton2;
            xPosition = translation;
        } else {
            mTransactionButton1.setLayoutParams(hideLayoutParams);
            mTransactionButton2.setLayoutParams(displayLayoutParams);
            button = mTransactionButton1;
            xPosition = -translation;
        }


        ValueAnimator increaseWidth =
                ValueAnimator.ofInt(movedButton.getWidth(), translation * 2);
        increaseWidth.setDuration(500);
        increaseWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                // These are the display params set above, so only the tapped button's width
                // changes.
                ViewGroup.LayoutParams layoutParams = movedButton.getLayoutParams();
                layoutParams.width = val;
                movedButton.requestLayout();
            }
        });

        ObjectAnimator moveButton =
                ObjectAnimator.ofFloat(
                        button,
                        "translationX",
                        0,
                        xPosition
                ).setDuration(500);

        moveButton.start();
        increaseWidth.start();

        // The listener is added right after start, but the end callback still arrives because a
        // 500 ms animation ends in a later frame.
        increaseWidth.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // getX includes the translation, so subtracting xPosition brings translationX back
                // to 0 for the next bind.
                button.setX(button.getX() - xPosition); //restore the shifted button's position
                mTransactionButton2.setVisibility(View.GONE);
                mTransactionButton1.setVisibility(View.GONE);
                // Both buttons get the weight-1 params back, so they share the row evenly when a
                // rebind shows them again.
                mTransactionButton1.setLayoutParams(hideLayoutParams);
                mTransactionButton2.setLayoutParams(hideLayoutParams);
                mProcessingView.setVisibility(View.VISIBLE);
                mProcessingView.startAnimator();
            }

            @Override
            public void onAnimationPause(Animator animator) {
                super.onAnimationPause(animator);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                super.onAnimationRepeat(animator);
            }

            @Override
            public void onAnimationResume(Animator animator) {
                super.onAnimationResume(animator);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
            }
        });

    }
}
