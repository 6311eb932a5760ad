/*
 * Turns a transaction's raw steps into one row per order number and renders those rows into a
 * container. refactoringTransactionSteps buckets steps by order number, keeping first-seen order,
 * and attaches the matching StepGroup to each bucket. getTransStepViewType sorts the resulting
 * list into one of the TYPE_STEP_VIEW constants. addTransStepViewV3 inflates a single row from one
 * entry, taking that type as viewType. Each row's layout, status label, colours, progress bar and
 * click action come from the step's own state, the transaction status and which order number is
 * current.
 */
package com.belrazo.binder.ui.flow.transaction.detail;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.widget.MXGroupStepsProgressView;
import com.belrazo.common.framework.R;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.widget.MXCoverView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MepTransactionUtil {
    /**
     * Layout modes for addTransStepViewV3. getTransStepViewType returns one of these, or 0 for a
     * null or empty list, which matches none of them.
     */
    public static final int TYPE_STEP_VIEW_ONLY_ONE_ORDER_NUM = 1;
    public static final int TYPE_STEP_VIEW_ALL_GROUP_STEPS    = 2;
    public static final int TYPE_STEP_VIEW_ALL_SINGLE_STEPS   = 3;
    public static final int TYPE_STEP_VIEW_MIXED_STEPS        = 4;

    /**
     * Shows the label in colorInt over a faint wash of the same colour. The background must be a
     * GradientDrawable or the cast fails. Alpha 25 out of 255 is about 10% opacity.
     */
    private static void showTintedLabel(TextView label, String text, @ColorInt int colorInt) {
        if (label == null) {
            return;
        }
        label.setVisibility(View.VISIBLE);
        label.setText(text);
        label.setTextColor(colorInt);
        GradientDrawable gradientDrawable = (GradientDrawable) label.getBackground();
        gradientDrawable.setColorFilter(colorInt, PorterDuff.Mode.MULTIPLY);
        gradientDrawable.setAlpha(25); // 10%
    }

    /**
     * Unlike showTintedLabel, this fills the label's GradientDrawable background with a solid
     * bgColorInt instead of tinting it.
     */
    private static void showLabelWithBackground(
            TextView label, String text, @ColorInt int colorInt, @ColorInt int bgColorInt) {
        if (label == null) {
            return;
        }
        label.setVisibility(View.VISIBLE);
        label.setText(text);
        label.setTextColor(colorInt);
        GradientDrawable bg = (GradientDrawable) label.getBackground();
        bg.setColor(bgColorInt);
    }

    /**
     * Inflates one row for decoratedStep and appends it to container. currentOrderNum is the order
     * number treated as running. displayNum is the number printed on the row. viewTypeNum is not
     * read here.
     */
    public static void addTransStepViewV3(final Context context, ViewGroup container,
            final BinderTransaction trans, final DecoratedTransactionStep decoratedStep,
            final int currentOrderNum, int displayNum, int viewTypeNum, int viewType) {
        if (container == null) {
            return;
        }
        View itemView;
        if (viewType == MepTransactionUtil.TYPE_STEP_VIEW_ONLY_ONE_ORDER_NUM) {
            // 只有一个顺序号时会显示两种样式（进行中+转圈：进行，图标 + 完成状态：完成)
            if (decoratedStep.getStatus() < 20) {
                itemView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_transaction_step_item_in_progress_v3, null, false);
                itemView.findViewById(R.id.layout_index).setVisibility(View.GONE);
            } else {
                itemView = LayoutInflater.from(context).inflate(R.layout.layout_transaction_step_item_v3, null, false);
                itemView.findViewById(R.id.tv_order_num).setVisibility(View.GONE);
            }
        } else {
            // 其他步骤如果是在进行中则显示转圈动画，其余则显示顺序号
            if (currentOrderNum == decoratedStep.getOrderNumber() && trans.getStatus() < 30) {
                itemView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_transaction_step_item_in_progress_v3, null, false);
            } else {
                itemView = LayoutInflater.from(context).inflate(R.layout.layout_transaction_step_item_v3, null, false);
            }
        }

        // The two layouts may not contain every one of these ids. This is why several of the views
        // are null-checked before use.
        TextView orderNumTv = itemView.findViewById(R.id.tv_order_num);
        MXCoverView coverView = itemView.findViewById(R.id.iv_avatar);
        TextView nameTv = itemView.findViewById(R.id.tv_assign_name);
        TextView statusTv = itemView.findViewById(R.id.trans_step_label);
        ImageView rightRowImg = itemView.findViewById(R.id.iv_right);
        TextView youTv = itemView.findViewById(R.id.tv_you);
        MXGroupStepsProgressView progress = itemView.findViewById(R.id.trans_group_step_progress);

        String statusStr = "";
        int statusTxtColor = 0;
        // A statusBgColor of 0 means "no solid background", which selects showTintedLabel later.
        // Because of this, a fully transparent background colour cannot be requested.
        int statusBgColor = 0;

        // 显示流程概览UI
        if (viewType == MepTransactionUtil.TYPE_STEP_VIEW_ONLY_ONE_ORDER_NUM) {
            nameTv.setText(UserNameUtil.getMemberFullName(decoratedStep.getAssignee()));
            coverView.setVisibility(View.VISIBLE);
            MXCoverViewHelper.loadAvatar(coverView, decoratedStep.getAssignee(), false);

            // The step's own completed or canceled state takes priority. The transaction-wide
            // status (30, 50, 40, per the inline notes) only decides the label when the step is in
            // neither state.
            if (decoratedStep.getStatus() == DecoratedTransactionStep.DecoratedTransactionStepStatus.STEP_STATUS_COMPLETED) {
                statusStr = ApplicationDelegate.getString(R.string.Completed);
                showTintedLabel(statusTv, statusStr, ApplicationDelegate.getColor(R.color.mxGreen));
            } else if (decoratedStep.getStatus() == DecoratedTransactionStep.DecoratedTransactionStepStatus.STEP_STATUS_CANCELED) {
                statusStr = ApplicationDelegate.getString(R.string.CANCELED);
                showLabelWithBackground(statusTv,
                        statusStr,
                        ApplicationDelegate.getColor(R.color.mxGrey40),
                        ApplicationDelegate.getColor(R.color.mxGrey08));
            } else {
                if (trans.getStatus() == 30) { // 流程已完成
                    statusStr = ApplicationDelegate.getString(R.string.Completed);
                    showTintedLabel(statusTv, statusStr, ApplicationDelegate.getColor(R.color.mxGreen));
                } else if (trans.getStatus() == 50) { // 已过期
                    statusStr = ApplicationDelegate.getString(R.string.Expired);
                    showLabelWithBackground(statusTv,
                            statusStr,
                            ApplicationDelegate.getColor(R.color.mxGrey40),
                            ApplicationDelegate.getColor(R.color.mxGrey08));
                } else if (trans.getStatus() == 40) { // 已取消
                    statusStr = ApplicationDelegate.getString(R.string.CANCELED);
                    showLabelWithBackground(statusTv,
                            statusStr,
                            ApplicationDelegate.getColor(R.color.mxGrey40),
                            ApplicationDelegate.getColor(R.color.mxGrey08));
                } else {
                    statusStr = ApplicationDelegate.getString(R.string.In_Progress);
                    showTintedLabel(statusTv, statusStr, ApplicationDelegate.getColor(R.color.mxBlue));
                }
            }
            if (rightRowImg != null) {
                rightRowImg.setVisibility(View.GONE);
            }
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
        } else {
            // Avatars are hidden only when every row is a group. In the mixed and all-single modes
            // they stay visible, so the rows line up.
            if (viewType == MepTransactionUtil.TYPE_STEP_VIEW_ALL_GROUP_STEPS) {
                // 全是并行步骤的时候，这里将头像隐藏
                if (coverView != null) {
                    coverView.setVisibility(View.GONE);
                }
            } else {
                if (coverView != null) {
                    coverView.setVisibility(View.VISIBLE);
                }
            }
            orderNumTv.setText(String.valueOf(displayNum)); // 流程顺序号

            if (decoratedStep.isStepGroup()) { // 若是并行步骤
                MXCoverViewHelper.loadCover(coverView, decoratedStep.getAssignees());
                nameTv.setText(decoratedStep.getGroupName());
                rightRowImg.setVisibility(View.VISIBLE);

                // These counts feed progress.setProgress. For example, a group with 1 of 3 done
                // shows 1/3, but a transaction at status 30 forces currentValue to 3, so the bar
                // reads full.
                int currentValue = decoratedStep.getCompletedCount();
                int maxValue = decoratedStep.getRequiredCount();
                // A completed group leaves statusStr empty, so the progress bar is shown instead
                // of a text label. Declined, Expired and Canceled set text, and the label replaces
                // the bar.
                if (decoratedStep.isCompleted()) {// 并行订单已经完成
                    statusTxtColor = context.getResources().getColor(R.color.mxGreen);
                    if (progress != null) {
                        progress.setState(100);
                    }
                } else if (decoratedStep.isCanceled()) {
                    statusStr = context.getString(R.string.Declined);
                    statusTxtColor = context.getResources().getColor(R.color.mxRed);
                } else {
                    if (trans.getStatus() == 30) { // 流程已完成当成已完成
                        currentValue = maxValue;
                        statusTxtColor = context.getResources().getColor(R.color.mxGreen);
                        if (progress != null) {
                            progress.setState(100);
                        }
                    } else if (trans.getStatus() == 50) { // 已过期
                        statusStr = context.getString(R.string.Expired);
                        statusTxtColor = context.getResources().getColor(R.color.color_transaction_disable);
                        statusBgColor = context.getResources().getColor(R.color.mxGrey08);
                    } else if (trans.getStatus() == 40) { // 已取消
                        statusStr = context.getString(R.string.Canceled);
                        statusTxtColor = context.getResources().getColor(R.color.color_transaction_disable);
                        statusBgColor = context.getResources().getColor(R.color.mxGrey08);
                    } else {
                        // For a group that is not current, statusStr stays empty, so the grey
                        // colours chosen here are never drawn and the progress bar shows instead.
                        if (currentOrderNum != decoratedStep.getOrderNumber()) { // 并行订单未到或者已过
                            statusTxtColor = context.getResources().getColor(R.color.mxGrey40);
                            statusBgColor = context.getResources().getColor(R.color.mxGrey08);
                        } else { // 正在进行状态
                            if (progress != null) { // 显示progress
                                // State 200 is what the "You" badge check below reads. The running
                                // group therefore does not get the badge.
                                progress.setState(200);
                            }
                        }
                    }
                }

                // Text and progress bar are exclusive. A non-empty status shows the label, and an
                // empty one shows the counter bar.
                if (!TextUtils.isEmpty(statusStr)) {
                    if (statusTv != null) {
                        statusTv.setVisibility(View.VISIBLE);
                        statusTv.setText(statusStr);
                        if (statusBgColor == 0) {
                            showTintedLabel(statusTv, statusStr, statusTxtColor);
                        } else {
                            showLabelWithBackground(statusTv, statusStr, statusTxtColor, statusBgColor);
                        }
                    }
                } else {
                    if (progress != null) {
                        progress.setVisibility(View.VISIBLE);
                        progress.setProgress(currentValue, maxValue);
                    }
                }

                //群步骤中含有当前用户
                if (decoratedStep.isMyself() && progress.getState() != 200) {
                    if (youTv != null) {
                        youTv.setVisibility(View.VISIBLE);
                        int bgColor = context.getResources().getColor(R.color.mxDarkYellow);
                        Drawable shape = youTv.getBackground();
                        shape.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
                        shape.setAlpha(26);
                    }
                }

                // Tapping a group row opens GroupStepsDetailFragment for this transaction. It
                // passes both the group's order number and currentOrderNum, so the detail screen
                // can tell whether this group is the one running.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIDevice.showAdaptiveUI(context,
                                Navigator.getActivity(8),
                                GroupStepsDetailFragment.class.getName(),
                                GroupStepsDetailFragment.from(trans, decoratedStep.getOrderNumber(), currentOrderNum),
                                GroupStepsDetailFragment.class.getSimpleName());
                    }
                });
            } else {
                // Single-step rows always get a text label and never use the progress bar. Both
                // status text and colour are set in every branch below.
                MXCoverViewHelper.loadAvatar(coverView, decoratedStep.getAssignee(), false);
                nameTv.setText(UserNameUtil.getMemberFullName(decoratedStep.getAssignee()));
                if (decoratedStep.isCompleted()) { // 流程步骤已完成
                    statusStr = context.getString(R.string.Completed);
                    statusTxtColor = context.getResources().getColor(R.color.mxGreen);
                } else if (decoratedStep.isCanceled()) {
                    statusStr = context.getString(R.string.Declined);
                    statusTxtColor = context.getResources().getColor(R.color.mxRed);
                } else {
                    if (trans.getStatus() == 30) { // 流程已完成当成已完成
                        statusStr = context.getString(R.string.Completed);
                        statusTxtColor = context.getResources().getColor(R.color.mxGreen);
                    } else if (trans.getStatus() == 50) { // 已过期
                        statusStr = context.getString(R.string.Expired);
                        statusTxtColor = context.getResources().getColor(R.color.color_transaction_disable);
                        statusBgColor = context.getResources().getColor(R.color.mxGrey08);
                    } else if (trans.getStatus() == 40) { // 已取消
                        statusStr = context.getString(R.string.Canceled);
                        statusTxtColor = context.getResources().getColor(R.color.color_transaction_disable);
                        statusBgColor = context.getResources().getColor(R.color.mxGrey08);
                    } else {
                        // The current order number reads In Progress and darkens the assignee
                        // name. Any earlier or later one reads Waiting on a grey background.
                        if (currentOrderNum == decoratedStep.getOrderNumber()) { // 正在进行状态
                            statusStr = context.getString(R.string.In_Progress);
                            statusTxtColor = ApplicationDelegate.getColor(R.color.mxBlue);
                            nameTv.setTextColor(context.getResources().getColor(R.color.mxGrey90));
                        } else { // 等待中
                            statusStr = context.getString(R.string.Waiting);
                            statusTxtColor = context.getResources().getColor(R.color.mxGrey40);
                            statusBgColor = context.getResources().getColor(R.color.mxGrey08);
                        }
                    }
                }

                // When statusTv is null this falls into the else branch. showLabelWithBackground
                // then returns at its null check, so no label is drawn.
                if (statusTv != null && statusBgColor == 0) {
                    showTintedLabel(statusTv, statusStr, statusTxtColor);
                } else {
                    showLabelWithBackground(statusTv, statusStr, statusTxtColor, statusBgColor);
                }
                // Single-step rows never show the arrow, because only group rows open a detail
                // screen.
                rightRowImg.setVisibility(View.GONE);
            }
        }
        // Rows are appended in call order, so the order of the caller's list is the on-screen
        // order.
        container.addView(itemView);
    }

    // 获取显示流程步骤的类型（四种）
    public static int getTransStepViewType(List<DecoratedTransactionStep> list) {
        // Returns 0 for no steps. No TYPE_STEP_VIEW constant has that value, so no mode matches
        // it.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        // A single entry always uses the one-order-number mode, even if that entry is a group.
        if (list.size() == 1) {
            // 只显示转圈/完成图标+状态信息
            return TYPE_STEP_VIEW_ONLY_ONE_ORDER_NUM;
        }
        int singleStep = 0;
        int groupSteps = 0;
        for (DecoratedTransactionStep step : list) {
            // An entry counts as single only when its step list has exactly one step. Any other
            // size is counted as a group.
            if (step.getStepList().size() == 1) {
                singleStep++;
            } else {
                groupSteps++;
            }
        }
        // Example: entries with 1, 2 and 1 steps give singleStep 2 and groupSteps 1. Neither
        // equals 3, so the result is TYPE_STEP_VIEW_MIXED_STEPS.
        if (singleStep == list.size()) {
            // 全是单步骤
            return TYPE_STEP_VIEW_ALL_SINGLE_STEPS;
        } else if (groupSteps == list.size()) {
            // 全是并行步骤
            return TYPE_STEP_VIEW_ALL_GROUP_STEPS;
        } else {
            // 都有
            return TYPE_STEP_VIEW_MIXED_STEPS;
        }
    }

    // 重构一下list数据结构，移除orderNumber相同的Step（并行步骤），放到一个新的对象中
    public static List<DecoratedTransactionStep> refactoringTransactionSteps(
            List<BinderTransaction.StepGroup> groupList, List<BinderTransaction.Step> stepList) {
        // Steps that share an order number run in parallel and are merged into one
        // DecoratedTransactionStep. For example, order numbers 1, 2, 2, 3 produce three entries,
        // and entry 2 holds two steps.
        List<DecoratedTransactionStep> list = new ArrayList<>();
        ArrayList<String> orderNumList = new ArrayList<>();
        // The map is keyed by the order number as a string. Because HashMap has no iteration
        // order, orderNumList records each key on first sight, and the output follows the input
        // order.
        HashMap<String, List<BinderTransaction.Step>> stepsByOrderNum = new HashMap<>();
        for (BinderTransaction.Step item : stepList) {
            int oldOrderNum = item.getOrderNumber();
            // A repeated order number appends to the existing bucket. A new one starts a bucket
            // and is recorded once in orderNumList, so no order number produces two entries.
            if (stepsByOrderNum.containsKey(String.valueOf(oldOrderNum))) {
                stepsByOrderNum.get(String.valueOf(oldOrderNum)).add(item);
            } else {
                ArrayList<BinderTransaction.Step> orderSteps = new ArrayList<>();
                orderSteps.add(item);
                stepsByOrderNum.put(String.valueOf(oldOrderNum), orderSteps);
                orderNumList.add(String.valueOf(oldOrderNum));
            }
        }

        Iterator<String> it = orderNumList.iterator();

        while (it.hasNext()) {
            final String num = it.next();
            // Stays null when groupList is null or holds no group with this order number. The
            // entry is then built without group data.
            BinderTransaction.StepGroup tempGroupData = null;
            if (groupList != null) {
                // Linear search that stops at the first group with a matching order number. If
                // several groups share a number, the later ones are ignored.
                for (BinderTransaction.StepGroup item : groupList) {
                    if (TextUtils.equals(String.valueOf(item.getOrderNumber()), num)) {
                        tempGroupData = item;
                        break;
                    }
                }
            }
            // The key is parsed back to an int. This cannot fail, because every key was produced
            // by String.valueOf on an int.
            list.add(new DecoratedTransactionStep(Integer.parseInt(num), tempGroupData, stepsByOrderNum.get(num)));
        }
        return list;
    }
}
