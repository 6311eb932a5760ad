/*
 * Wraps the steps that share one order number in a transaction, optionally with their step group,
 * and derives a single status for them. Whenever the list is set or grown, updateStatus counts
 * steps with raw status 20, 30 and 40, notes whether any step belongs to the current user, and
 * compares those counts with the required count. The getters expose the first assignee, all
 * assignees, the user's own step and a display name for the group.
 */
package com.belrazo.binder.ui.flow.transaction.detail;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.List;

public class DecoratedTransactionStep {
    /**
     * Starts as PROGRESS and changes only through updateStatus, and only when the list is
     * non-empty.
     */
    private int status = DecoratedTransactionStepStatus.STEP_STATUS_PROGRESS;
    /**
     * Only ever set to true, so once any step has belonged to the current user the flag stays set.
     */
    private boolean myself = false;
    private int orderNumber;
    private int completedCount = 0;
    private BinderTransaction.StepGroup stepGroup;
    private List<BinderTransaction.Step> stepList;

    DecoratedTransactionStep() {
    }

    public DecoratedTransactionStep(int orderNumber, BinderTransaction.StepGroup stepGroup, List<BinderTransaction.Step> stepList) {
        this.orderNumber = orderNumber;
        this.stepGroup = stepGroup;
        this.stepList = stepList;
        // Computed once here; later changes inside the steps are not seen until addStep
        // recomputes.
        updateStatus();
    }

    private void updateStatus() {
        // For an empty or null list, status, completedCount and myself keep their previous values.
        if (stepList == null || stepList.isEmpty()) {
            return;
        }
        completedCount = 0;
        int canceledCount = 0;
        int skippedCount = 0;
        for (BinderTransaction.Step s : stepList) {
            // Steps with any other status count toward nothing and so keep the group open.
            switch (s.getStatus()) {
                case 20:
                    completedCount++;
                    break;
                case 30:
                    canceledCount++;
                    break;
                case 40:
                    skippedCount++;
                    break;
            }
            // Assumes every step has an assignee.
            if (s.getAssignee().isMyself()) {
                myself = true;
            }
        }

        int requiredCount = getRequiredCount();

        // With 3 steps and 2 required, statuses 30,30,20 give 2+2+0 = 4 > 3 and 3 >= 3, so
        // CANCELED; statuses 20,20,30 give 3, not > 3, and 2 >= 2 with 3 >= 3, so COMPLETED;
        // statuses 20,20,0 stay PROGRESS.
        if (requiredCount + canceledCount + skippedCount > stepList.size() &&
                completedCount + canceledCount + skippedCount >= stepList.size()) {
            status = DecoratedTransactionStepStatus.STEP_STATUS_CANCELED;
        } else if (completedCount >= requiredCount &&
                completedCount + canceledCount + skippedCount >= stepList.size()) {
            status = DecoratedTransactionStepStatus.STEP_STATUS_COMPLETED;
        } else {
            status = DecoratedTransactionStepStatus.STEP_STATUS_PROGRESS;
        }
    }

    public void addStep(BinderTransaction.Step step) {
        if (stepList == null) {
            stepList = new ArrayList<>();
        }
        stepList.add(step);
        // Recounts the whole list, not just the added step.
        updateStatus();
    }

    public BinderMember getAssignee() {
        if (stepList == null || stepList.isEmpty()) {
            return null;
        } else {
            // The first step's assignee stands for the whole group.
            return stepList.get(0).getAssignee();
        }
    }

    public List<UserObject> getAssignees() {
        if (stepList == null || stepList.isEmpty()) {
            // Returns null rather than an empty list when there are no steps.
            return null;
        } else {
            List<UserObject> users = new ArrayList<>();
            for (BinderTransaction.Step s : stepList) {
                users.add(s.getAssignee());
            }
            return users;
        }
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public String getGroupName() {
        if (stepGroup != null) {
            return stepGroup.getName();
        }
        // Without a step group the list must be non-null; for 3 steps this picks the plural form
        // for 3 and formats it with 3.
        return ApplicationDelegate.getContext().getResources()
                .getQuantityString(R.plurals.x_Approvers, stepList.size(), stepList.size());
    }

    public BinderTransaction.Step getMyStep() {
        if (stepList == null || stepList.isEmpty()) {
            return null;
        }
        for (BinderTransaction.Step s : stepList) {
            if (s.getAssignee().isMyself()) {
                return s;
            }
        }
        return null;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public int getRequiredCount() {
        int requiredCount = stepGroup != null ? stepGroup.getRequiredAssigneeCount() : 0;
        // A group that requires 0, or no group at all, falls back to requiring every step; with no
        // group and no list this returns 0.
        if (requiredCount == 0 && stepList != null) {
            requiredCount = stepList.size();
        }
        return requiredCount;
    }

    public int getStatus() {
        return status;
    }

    public BinderTransaction.StepGroup getStepGroup() {
        return stepGroup;
    }

    public List<BinderTransaction.Step> getStepList() {
        return stepList;
    }

    public boolean isCanceled() {
        return status == DecoratedTransactionStepStatus.STEP_STATUS_CANCELED;
    }

    public boolean isCompleted() {
        return status == DecoratedTransactionStepStatus.STEP_STATUS_COMPLETED;
    }

    public boolean isMyself() {
        return myself;
    }

    public boolean isStepGroup() {
        // A single step is not treated as a group.
        return stepList != null && stepList.size() > 1;
    }

    public interface DecoratedTransactionStepStatus {
        /**
         * COMPLETED, CANCELED and SKIPPED equal the raw step codes counted above; updateStatus
         * never produces SKIPPED.
         */
        int STEP_STATUS_PROGRESS = 10;
        int STEP_STATUS_COMPLETED = 20;
        int STEP_STATUS_CANCELED = 30;
        int STEP_STATUS_SKIPPED = 40;
    }
}
