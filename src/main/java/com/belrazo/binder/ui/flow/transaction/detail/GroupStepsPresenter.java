/*
 * Backs the detail screen of one approval group within a transaction. On onViewCreate it picks the
 * group's steps out of the transaction and sends the group's position, name and counts to the
 * view. It then decides which progress state to show and hands the steps over. It also listens to
 * the transaction manager for deletions and closes the view when a deleted transaction has this
 * transaction's binder id. cleanup and onViewDestroy unsubscribe and drop the view, so later
 * callbacks return early.
 */
package com.belrazo.binder.ui.flow.transaction.detail;

import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.common.framework.R;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.MXObjectsListener;
import com.belrazo.core.TransactionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class GroupStepsPresenter implements GroupStepsDetailContract.Presenter {

    private final BinderTransaction transaction;
    private final int groupOrderNumber;
    private final int currentOrderNumber;
    private final TransactionManager transactionManager;

    private GroupStepsDetailContract.View view;
    private BinderTransaction.StepGroup stepGroup;
    private List<BinderTransaction.Step> steps;
    /**
     * Approvals the group needs. loadSteps sets it to a value from 1 to the step count, or to 0
     * when the group has no steps.
     */
    private int requiredCount;

    private final MXObjectsListener<UserBinderTransaction> transactionListener = new MXObjectsListener<UserBinderTransaction>() {
        @Override
        public void onCreated(Collection<UserBinderTransaction> entities) {
        }

        @Override
        public void onUpdated(Collection<UserBinderTransaction> entities) {
        }

        @Override
        public void onDeleted(Collection<UserBinderTransaction> entities) {
            if (view == null) {
                return;
            }

            for (UserBinderTransaction entity : entities) {
                if (transaction.getBinderId().equals(entity.getBinderId())) {
                    view.close();
                }
            }
        }
    };

    GroupStepsPresenter(BinderTransaction transaction, int groupOrderNumber, int currentOrderNumber) {
        this.transaction = transaction;
        this.groupOrderNumber = groupOrderNumber;
        this.currentOrderNumber = currentOrderNumber;

        transactionManager = MEPCoreManager.getInstance().getTransactionManager();
    }

    @Override
    public void cleanup() {
        transactionManager.unsubscribe(transactionListener);
        view = null;
    }

    @Override
    public void onViewDestroy() {
        transactionManager.unsubscribe(transactionListener);
        view = null;
    }

    @Override
    public void initialize(Void arg) {

    }

    /**
     * Statuses 20, 30 and 40 feed the approved, declined and canceled counts, and every other
     * status counts as pending. Example with 3 steps needing 2: statuses 20, 30, 30 leave 0
     * pending and only 1 approved, so the declined label shows. Statuses 20, 20, 30 show finished
     * progress. While any step is pending, the transaction status, its closed flag and the group
     * order decide.
     */
    private void updateProgress() {
        int approved = 0;
        int declined = 0;
        int canceled = 0;
        boolean myself = false;

        for (BinderTransaction.Step step : steps) {
            switch (step.getStatus()) {
                case 20:
                    approved++;
                    break;
                case 30:
                    declined++;
                    break;
                case 40:
                    canceled++;
                    break;
            }

            if (!myself && step.getAssignee().isMyself()) {
                myself = true;
            }
        }

        if (view == null) {
            return;
        }
        int pending = steps.size() - approved - declined - canceled;

        if (approved + pending < requiredCount && pending == 0) {
            view.showDeclinedLabel(myself);
        } else if (approved >= requiredCount && pending == 0) {
            // Current group already finished
            view.showFinishedProgress(requiredCount, myself);
        } else {
            if (transaction.getStatus() == 30) {
                // Whole transaction already completed
                view.showFinishedProgress(requiredCount, myself);
            } else if (transaction.isClosed()) {
                view.showCanceledLabel(myself);
            } else {
                if (groupOrderNumber > currentOrderNumber) {
                    view.showNotStartedProgress(requiredCount, myself);
                } else {
                    view.showStartedProgress(approved, requiredCount);
                }
            }
        }
        view.showSteps(steps);
    }

    @Override
    public void onViewCreate(GroupStepsDetailContract.View view) {
        this.view = view;

        // loadSteps must run first because it fills steps and requiredCount, which updateProgress
        // reads. Subscribing afterwards means deletions are watched only once the first render is
        // done.
        loadSteps();
        updateProgress();

        transactionManager.subscribe(transactionListener);
    }

    /**
     * Relies on the transaction's steps being in ascending order number: earlier steps only raise
     * orderLevel, and the first step past the group ends the loop. orderLevel becomes 1 plus the
     * number of distinct earlier order numbers. For example, orders 1, 1, 2, 3, 3 with group 3
     * give orderLevel 3 and keep the two order-3 steps.
     */
    private void loadSteps() {
        for (BinderTransaction.StepGroup each : transaction.getStepGroups()) {
            if (each.getOrderNumber() == groupOrderNumber) {
                stepGroup = each;
                break;
            }
        }

        int orderLevel = 1;
        int order = 0;
        List<BinderTransaction.Step> steps = transaction.getSteps();
        this.steps = new ArrayList<>(steps.size());
        for (BinderTransaction.Step each : steps) {
            if (each.getOrderNumber() < groupOrderNumber) {
                if (orderLevel != 1 && each.getOrderNumber() == order) {
                    continue;
                }
                orderLevel++;
                order = each.getOrderNumber();
                continue;
            }

            if (each.getOrderNumber() > groupOrderNumber) {
                break;
            }

            this.steps.add(each);
        }

        if (view == null) {
            return;
        }

        final String groupName;
        final int toalCount = this.steps.size();
        // Without a matching step group, the name is a plural string built from the step count and
        // every step is required. Otherwise the group's required count is kept only if it lies
        // from 1 to the count, so a group requiring 5 with 3 steps requires 3.
        if (stepGroup == null) {
            groupName = ApplicationDelegate.getQuantityString(R.plurals.x_Approvers,
                    toalCount, toalCount);
            requiredCount = toalCount;
        } else {
            groupName = stepGroup.getName();
            requiredCount = stepGroup.getRequiredAssigneeCount();
            if (requiredCount <= 0 || requiredCount > toalCount) {
                requiredCount = toalCount;
            }
        }
        view.showIndexAndName(orderLevel, groupName, requiredCount, this.steps.size());
    }
}
