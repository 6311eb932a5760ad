/*
 * Builds the rows of a transaction's step list and shows the expired-transaction alert.
 * addTransStepView inflates one row per call and appends it to the container, so the caller adds
 * steps in display order and passes the same current order number or group position for every
 * step. The row's layout, its "you" marker and its state label all rest on one inProgress flag,
 * which is worked out from the transaction's and the step's statuses.
 */
package com.belrazo.binder.ui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.common.framework.R;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.widget.MXCoverView;

/**
 * Helpers of flows (transactions).
 */
public class BinderFlowUtil {

    /**
     * Shows an alert with an OK button and passes no click handler.
     */
    public static void showExpiredDialog(Context context) {
        MXAlertDialog.showAlert(context, context.getString(R.string.This_transaction_has_expired), R.string.OK, null);
    }

    /**
     * Adds the row of one step: its group number, assignee and state. The step is in progress
     * while the transaction is open (status below 30) and the step is in the current group: by
     * group number (displayNum against currentGroupPosition), or for version 1 data, which has no
     * groups, by order number.
     */
    public static void addTransStepView(Context context, ViewGroup container, BinderTransaction trans,
                                         BinderTransaction.Step step, int currentOrderNumber, int displayNum,
                                         int currentGroupPosition, boolean version1Data) {
        if (container == null) {
            return;
        }
        // Example: displayNum 2 with currentGroupPosition 2 makes the step current. For version 1
        // data only the order numbers are compared, and displayNum is used just for the label.
        boolean current = version1Data ? step.getOrderNumber() == currentOrderNumber
                : displayNum == currentGroupPosition;
        // A step status below 20 is neither completed (20) nor canceled (30), so a completed step
        // in the current group is not in progress and still gets the Completed label.
        boolean inProgress = current && trans.getStatus() < 30 && step.getStatus() < 20;
        // The row is inflated with attachToRoot false so the container's layout params apply, and
        // it is added to the container only at the end, after it has been filled in.
        View itemView = LayoutInflater.from(context).inflate(inProgress
                ? R.layout.layout_transaction_step_item_in_progress_v3 : R.layout.layout_transaction_step_item_v3,
                container, false);
        TextView orderNumTv = itemView.findViewById(R.id.tv_order_num);
        if (orderNumTv != null) {
            orderNumTv.setText(String.valueOf(displayNum));
        }
        BinderMember assignee = step.getAssignee();
        if (assignee != null) {
            ((TextView) itemView.findViewById(R.id.tv_assign_name)).setText(UserNameUtil.getMemberFullName(assignee));
            MXCoverViewHelper.loadAvatar((MXCoverView) itemView.findViewById(R.id.iv_avatar), assignee, false);
            // The "you" marker appears only on an in-progress step assigned to the current user.
            // Rows without an assignee keep the layout's defaults for name, avatar and marker.
            itemView.findViewById(R.id.tv_you).setVisibility(assignee.isMyself() && inProgress ? View.VISIBLE : View.GONE);
        }
        TextView statusTv = itemView.findViewById(R.id.trans_step_label);
        if (statusTv != null) {
            // Example: status 20 gives Completed and 30 gives Canceled, even on the current step.
            // Status 10 on the current step of an open transaction gives In Progress, and any
            // other case gives Waiting.
            int status = step.getStatus() == 20 ? R.string.Completed : step.getStatus() == 30 ? R.string.CANCELED
                    : inProgress ? R.string.In_Progress : R.string.Waiting;
            statusTv.setText(status);
            statusTv.setVisibility(View.VISIBLE);
        }
        container.addView(itemView);
    }
}
