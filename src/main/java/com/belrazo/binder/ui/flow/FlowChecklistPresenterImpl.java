/*
 * Keeps a flow's checklist screen in step with the server. reload subscribes to the flow's
 * checklists, keeps the first one in the checklist field, then subscribes to that checklist's
 * tasks and hands both to FlowChecklistView. Requests from the view (create, edit, complete,
 * delete) become BinderFlowInteractor calls. The interactor's change events come back through the
 * on...Created/Updated/Deleted callbacks, which use the checklist field to decide what the view
 * must hear. initialize has to run before onViewCreate, because reload needs the interactor it
 * builds, and cleanup releases both the interactor and the bus registration.
 */
package com.belrazo.binder.ui.flow;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderChecklist;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.ChecklistTask;
import com.belrazo.binder.model.entity.ChecklistTemplate;
import com.belrazo.binder.model.interactor.BinderFlowInteractor;
import com.belrazo.binder.model.interactor.BinderFlowInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.base.MvpPresenterBase;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.vo.DecorateChecklistTask;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * The checklist of a flow (its first one) through BinderFlowInteractor. A template picked on
 * ExistChecklistFragment arrives as ACTION_CHECKLIST_TEMPLATE_SELECT on the bus.
 */
public class FlowChecklistPresenterImpl extends MvpPresenterBase<FlowChecklistView, BinderFlow>
        implements FlowChecklistPresenter, BinderFlowInteractor.OnFlowChecklistCallback, BinderFlowInteractor.OnChecklistTaskCallback {

    /**
     * Built in initialize and set to null in cleanup; only cleanup checks it for null, so the
     * other methods must not run outside that window.
     */
    private BinderFlowInteractor flowInteractor;
    /**
     * The checklist shown, as of the last checklist delivery; it is null while the flow has none,
     * which is what makes onChecklistsCreated reload.
     */
    private BinderChecklist checklist;

    @Override
    public void initialize(BinderFlow flow) {
        flowInteractor = new BinderFlowInteractorImpl();
        // This presenter is passed as both trailing callback arguments, since it implements
        // OnFlowChecklistCallback and OnChecklistTaskCallback; that is how the change events below
        // reach it.
        flowInteractor.init(flow, null, null, this, this);
        // Registration lets onSubscribeEvent hear template picks; cleanup unregisters.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onViewCreate(FlowChecklistView view) {
        super.onViewCreate(view);
        reload();
    }

    @Override
    public void reload() {
        // Loading is nested: the task subscription starts only after a checklist list arrives, and
        // errors from either step go to showError.
        flowInteractor.subscribeChecklists(new Interactor.Callback<List<BinderChecklist>>() {
            @Override
            public void onCompleted(List<BinderChecklist> checklists) {
                // With no checklist, the field is cleared first so later change events are not
                // matched against a stale one, and the view gets (null, null).
                if (checklists == null || checklists.isEmpty()) {
                    checklist = null;
                    if (mView != null) {
                        mView.setChecklistAndTasks(null, null);
                    }
                    return;
                }
                // Only the first checklist is used; if three are delivered, the tasks of the one
                // at index 0 are subscribed and the other two are ignored.
                checklist = checklists.get(0);
                flowInteractor.subscribeChecklistTasks(checklist, new Interactor.Callback<List<ChecklistTask>>() {
                    @Override
                    public void onCompleted(List<ChecklistTask> tasks) {
                        if (mView != null) {
                            mView.setChecklistAndTasks(checklist, tasks);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        showError(message);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                showError(message);
            }
        });
    }

    @Subscribe
    public void onSubscribeEvent(ActionEvent event) {
        // Other bus events are ignored; the cast expects the event source to be a
        // ChecklistTemplate.
        if (event.getId() == ActionEvent.ACTION_CHECKLIST_TEMPLATE_SELECT && mView != null) {
            mView.setTemplateData((ChecklistTemplate) event.getSource());
        }
    }

    @Override
    public void createCheckList(@NonNull String name, List<String> mentionedUserIds, final List<DecorateChecklistTask> subTasks) {
        flowInteractor.createCheckList(name, mentionedUserIds, new Interactor.Callback<BinderChecklist>() {
            @Override
            public void onCompleted(BinderChecklist created) {
                // Sub-tasks need the created checklist, so they are created only once it exists.
                // Each createSubTask is fired without waiting, and reload runs right after they
                // are issued, not after they finish.
                if (created != null && subTasks != null) {
                    for (DecorateChecklistTask task : subTasks) {
                        createSubTask(created, task.getTaskName(), task.getMentionedUserIds());
                    }
                }
                reload();
            }

            @Override
            public void onError(int errorCode, String message) {
                showError(message);
            }
        });
    }

    @Override
    public void createSubTask(@NonNull BinderChecklist checklist, @NonNull String taskName, List<String> mentionedUserIds) {
        flowInteractor.createChecklistTask(checklist, taskName, mentionedUserIds, errorCallback());
    }

    @Override
    public void completedChecklistTask(DecorateChecklistTask task, boolean completed) {
        // Rows with no backing task are skipped. Name and mentions are passed as null here, and
        // completed carries the new state.
        if (task.getTask() != null) {
            flowInteractor.updateChecklistTask(task.getTask(), null, null, completed, errorCallback());
        }
    }

    @Override
    public void deleteChecklist(@NonNull BinderChecklist checklist) {
        flowInteractor.deleteChecklist(checklist, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                if (mView != null) {
                    mView.onDeleteSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                showError(message);
            }
        });
    }

    @Override
    public void deleteChecklistTask(BinderChecklist checklist, DecorateChecklistTask deletedTask) {
        // Both a checklist and a backing task are required; a row without a task is skipped
        // silently.
        if (checklist != null && deletedTask.getTask() != null) {
            flowInteractor.deleteChecklistTask(checklist, deletedTask.getTask(), errorCallback());
        }
    }

    @Override
    public void updateChecklistTask(DecorateChecklistTask item) {
        if (item.getTask() != null) {
            // The task's current completed flag is passed back unchanged, so editing the name or
            // mentions does not tick or untick it.
            flowInteractor.updateChecklistTask(item.getTask(), item.getTaskName(), item.getMentionedUserIds(),
                    item.getTask().isCompleted(), errorCallback());
        }
    }

    @Override
    public void updateCheckListAndSubTask(@NonNull BinderChecklist checklist, @NonNull String name, List<String> mentionedUserIds,
                                          List<DecorateChecklistTask> inserted, List<DecorateChecklistTask> updated,
                                          List<DecorateChecklistTask> deleted) {
        // One callback serves every call of the batch, so the view can hear onEditSuccess or
        // onEditFailed once per call: a name edit with two inserts and one delete gives up to four
        // reports.
        Interactor.Callback<Void> editCallback = new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                if (mView != null) {
                    mView.onEditSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (mView != null) {
                    mView.onEditFailed();
                }
            }
        };
        // All calls are issued at once without waiting for each other, so the order in which they
        // complete is not fixed.
        flowInteractor.updateChecklist(checklist, name, mentionedUserIds, editCallback);
        if (inserted != null) {
            for (DecorateChecklistTask task : inserted) {
                flowInteractor.createChecklistTask(checklist, task.getTaskName(), task.getMentionedUserIds(), editCallback);
            }
        }
        if (updated != null) {
            for (DecorateChecklistTask task : updated) {
                // Items in updated must carry a task, because getTask() is used here without the
                // null check that the deleted loop makes.
                flowInteractor.updateChecklistTask(task.getTask(), task.getTaskName(), task.getMentionedUserIds(),
                        task.getTask().isCompleted(), editCallback);
            }
        }
        if (deleted != null) {
            for (DecorateChecklistTask task : deleted) {
                if (task.getTask() != null) {
                    flowInteractor.deleteChecklistTask(checklist, task.getTask(), editCallback);
                }
            }
        }
    }

    /**
     * A fresh callback for fire-and-forget calls: success does nothing and failures go to
     * showError.
     */
    private Interactor.Callback<Void> errorCallback() {
        return new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
            }

            @Override
            public void onError(int errorCode, String message) {
                showError(message);
            }
        };
    }

    @Override
    public void onChecklistsCreated(List<BinderChecklist> newChecklists) {
        // A new checklist matters only while none is shown; once one is shown, it stays the shown
        // checklist even if another is created.
        if (checklist == null) {
            reload();
        }
    }

    @Override
    public void onChecklistsUpdated(List<BinderChecklist> updatedChecklists) {
        // contains uses BinderChecklist.equals to find the shown checklist among the changed ones.
        if (mView != null && checklist != null && updatedChecklists.contains(checklist)) {
            mView.notifyChecklistUpdated();
        }
    }

    @Override
    public void onChecklistsDeleted(List<BinderChecklist> deletedChecklists) {
        if (mView != null && checklist != null && deletedChecklists.contains(checklist)) {
            mView.notifyChecklistDeleted();
        }
    }

    @Override
    public void onChecklistTasksCreated(List<ChecklistTask> newTasks) {
        // Task events are passed on as they come, without checking which checklist they belong to.
        if (mView != null) {
            mView.notifyChecklistTaskAdded(newTasks);
        }
    }

    @Override
    public void onChecklistTasksUpdated(List<ChecklistTask> updatedTasks) {
        if (mView != null) {
            mView.notifyChecklistTaskUpdated(updatedTasks);
        }
    }

    @Override
    public void onChecklistTasksDeleted(List<ChecklistTask> deletedTasks) {
        if (mView != null) {
            mView.notifyChecklistTaskDeleted(deletedTasks);
        }
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // The fragment and MvpFragment both clean up; the second call finds nothing to release.
        if (flowInteractor != null) {
            // Otto throws when unregistering an object that is not registered, so unregistering
            // inside this check keeps a second cleanup harmless.
            BusProvider.getInstance().unregister(this);
            flowInteractor.cleanup();
            flowInteractor = null;
        }
    }
}
