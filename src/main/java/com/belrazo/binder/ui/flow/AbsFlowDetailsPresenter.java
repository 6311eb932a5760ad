/*
 * Loads the binder that holds a flow once a view attaches, then subscribes to the flow's activity
 * feed and mirrors it into a local list whose copies go to the view on every change. initialize
 * takes the binder id and base object from the flow, or the setters supply them, and onViewCreate
 * then starts loadBinder. When loadBinder completes, it stores the binder, calls onFlowDataReady
 * and starts subscribeActivities. Comments, uploads and to-do edits go through interactors created
 * only once, and cleanup releases all three and nulls them so a later onViewCreate can create them
 * again.
 */
package com.belrazo.binder.ui.flow;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.interactor.BinderFlowInteractor;
import com.belrazo.binder.model.interactor.BinderFlowInteractorImpl;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.TodoProfileInteractor;
import com.belrazo.binder.model.interactor.TodoProfileInteractorImpl;
import com.belrazo.binder.ui.base.MvpPresenterBase;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a flow details screen. Once the view is attached it loads the flow's binder
 * (mBinderInteractor, mBinderObject) and tells the view through onFlowDataReady; when a flow is
 * shown, it also keeps the view's list of the flow's activities and sends its comments.
 */
public abstract class AbsFlowDetailsPresenter<V extends FlowDetailsView, T extends EntityBase>
        extends MvpPresenterBase<V, BinderFlow> implements BinderFlowInteractor.OnFlowActivityCallback {
    private static final String TAG = "AbsFlowDetailsPresenter";

    protected BinderFlow mFlow;
    protected T mBaseObject;
    protected BinderObject mBinderObject;
    protected BinderInteractor mBinderInteractor;
    private BinderFlowInteractor mFlowInteractor;
    private TodoProfileInteractor mTodoInteractor;
    /**
     * The binder to load; loadBinder does nothing while this is null or empty.
     */
    private String mBinderId;
    /**
     * The current activities in arrival order, with no duplicates as judged by BinderFeed.equals;
     * only copies of it are handed to the view.
     */
    private final List<BinderFeed> mActivities = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    public void initialize(BinderFlow flow) {
        // The cast to T is unchecked, so nothing is checked here; a base object of another type
        // fails later, where it is used as the subclass's concrete type.
        mFlow = flow;
        // A null flow leaves the binder id and base object as they were, so setBinderId and
        // setBaseObject can supply them instead.
        if (flow != null) {
            mBinderId = flow.getBinderId();
            mBaseObject = (T) flow.getBaseObject();
        }
    }

    public void setBinderId(String binderId) {
        mBinderId = binderId;
    }

    public void setBaseObject(T baseObject) {
        mBaseObject = baseObject;
    }

    @Override
    public void onViewCreate(V view) {
        super.onViewCreate(view);
        loadBinder();
    }

    public boolean canWrite() {
        return mBinderObject != null && BinderUtil.canWrite(mBinderObject);
    }

    private void loadBinder() {
        // A non-null mBinderInteractor means a load has already started, so repeated onViewCreate
        // calls load only once; after cleanup nulls it, the next attach loads again.
        if (TextUtils.isEmpty(mBinderId) || mBinderInteractor != null) {
            return;
        }
        mBinderInteractor = new BinderInteractorImpl();
        // Of the binder events, only deletion reaches the view, as showBinderDeletedAlert.
        mBinderInteractor.init(new BinderInteractor.OnBinderCallback() {
            @Override
            public void onBinderLoadSuccess(boolean isUpToDate) {
            }

            @Override
            public void onBinderLoadFailed(int errorCode, String errorMessage) {
            }

            @Override
            public void onBinderUpToDate() {
            }

            @Override
            public void onBinderUpToDateFailed(int errorCode, String errorMessage) {
            }

            @Override
            public void onBinderLoadError(int code, String msg) {
            }

            @Override
            public void onBinderUpdated() {
            }

            @Override
            public void onBinderDeleted() {
                if (mView != null) {
                    mView.showBinderDeletedAlert();
                }
            }

            @Override
            public void onBinderThumbnailUpdated() {
            }

            @Override
            public void onBinderMembersCreated(List<BinderMember> members) {
            }

            @Override
            public void onBinderMembersDeleted(List<BinderMember> members) {
            }

            @Override
            public void onBinderMembersUpdated(List<BinderMember> members) {
            }

            @Override
            public void onBinderMemberTyping(BinderMember member, long timeOut) {
            }

            @Override
            public void onUserEnterBinder(BinderInteractor.ReadStatus status) {
            }

            @Override
            public void onBinderRoutingStatusUpdated() {
            }
        });
        mBinderInteractor.load(mBinderId, new Interactor.Callback<com.belrazo.binder.model.Constants.BinderState>() {
            @Override
            public void onCompleted(com.belrazo.binder.model.Constants.BinderState state) {
                // mBinderInteractor is read again because cleanup may have nulled it before the
                // load completed; mBinderObject then stays null, and canWrite and isOwner return
                // false.
                mBinderObject = mBinderInteractor != null ? mBinderInteractor.getBinder() : null;
                if (mView != null) {
                    mView.onFlowDataReady(mFlow);
                }
                // Activities are subscribed only after the binder loads, so after a load error the
                // flow has no activities, and sendComment and uploadFiles do nothing.
                subscribeActivities();
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.w(TAG, "load binder: errorCode={}, message={}", errorCode, message);
            }
        });
    }

    private void subscribeActivities() {
        // Stops when only a binder id was given without a flow, and stops a second subscription.
        if (mFlow == null || mFlowInteractor != null) {
            return;
        }
        mFlowInteractor = new BinderFlowInteractorImpl();
        // This presenter is passed as the activity callback, so later creates, updates and deletes
        // arrive at the onActivities methods below.
        mFlowInteractor.init(mFlow, null, this, null, null);
        mFlowInteractor.subscribeActivities(new Interactor.Callback<List<BinderFeed>>() {
            @Override
            public void onCompleted(List<BinderFeed> feeds) {
                // The first result replaces whatever the list held, then goes through the same
                // merge as live events.
                mActivities.clear();
                onActivitiesCreated(feeds);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.w(TAG, "subscribeActivities: errorCode={}, message={}", errorCode, message);
            }
        });
    }

    /** Sends a comment to the flow; the new activity comes back through onActivitiesCreated. */
    public void sendComment(String text, List<String> mentionedUserIds) {
        // Does nothing until the activity subscription exists, or when the text is only
        // whitespace; the text itself is sent untrimmed.
        if (mFlowInteractor == null || TextUtils.isEmpty(text.trim())) {
            return;
        }
        mFlowInteractor.sendTextMessage(text, null, mentionedUserIds, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
            }

            @Override
            public void onError(int errorCode, String message) {
                showError(message);
            }
        });
    }

    /** Attaches the device files to the flow. */
    public void uploadFiles(List<String> filePaths) {
        if (mFlowInteractor == null || filePaths == null) {
            return;
        }
        // Each path is a separate upload, named by its last part, so "/sdcard/a/report.pdf" is
        // sent as "report.pdf"; one failure does not stop the others, and each failure shows its
        // own error.
        for (String path : filePaths) {
            mFlowInteractor.uploadResourceFile(null, path, new File(path).getName(), new Interactor.Callback<BinderReference>() {
                @Override
                public void onCompleted(BinderReference result) {
                }

                @Override
                public void onError(int errorCode, String message) {
                    showError(message);
                }
            });
        }
    }

    /** Renames the to-do that the flow is about. */
    public void updateTodoName(String name, List<String> mentionedUserIds) {
        TodoProfileInteractor todoInteractor = getTodoInteractor();
        if (todoInteractor != null) {
            // The name is sent as given, and the callback only hides the progress indicator.
            todoInteractor.updateName(name, getCallbackWithHideProgressOnly(Void.class, TAG));
        }
    }

    public void completeTodo(boolean completed) {
        TodoProfileInteractor todoInteractor = getTodoInteractor();
        if (todoInteractor != null) {
            todoInteractor.markCompleted(completed, getCallbackWithHideProgressOnly(Void.class, TAG));
        }
    }

    private TodoProfileInteractor getTodoInteractor() {
        // Created on first use, and only when the base object is a BinderTodo; for any other base
        // object this returns null and the to-do actions do nothing.
        if (mTodoInteractor == null && mBaseObject instanceof BinderTodo) {
            mTodoInteractor = new TodoProfileInteractorImpl();
            mTodoInteractor.init((BinderTodo) mBaseObject, null);
        }
        return mTodoInteractor;
    }

    public boolean isOwner() {
        // False until the binder has loaded, and also when the binder has no user binder entry.
        return mBinderObject != null && mBinderObject.getUserBinder() != null && mBinderObject.getUserBinder().isOwner();
    }

    @Override
    public void onActivitiesCreated(List<BinderFeed> newFeeds) {
        if (newFeeds != null) {
            // Removing before adding makes a feed that is already listed move to the end instead
            // of appearing twice: [a, b] with new [b, c] becomes [a] and then [a, b, c].
            mActivities.removeAll(newFeeds);
            mActivities.addAll(newFeeds);
        }
        notifyActivities();
    }

    @Override
    public void onActivitiesUpdated(List<BinderFeed> updatedFeeds) {
        // The list is left as it is, and the view just receives a new copy of it.
        notifyActivities();
    }

    @Override
    public void onActivitiesDeleted(List<BinderFeed> deletedFeeds) {
        if (deletedFeeds != null) {
            mActivities.removeAll(deletedFeeds);
        }
        notifyActivities();
    }

    private void notifyActivities() {
        if (mView != null) {
            // A copy, so later changes to mActivities do not alter the list the view holds.
            mView.setActivities(new ArrayList<>(mActivities));
        }
    }

    @Override
    public void cleanup() {
        // Nulling each interactor also resets the run-once guards in loadBinder,
        // subscribeActivities and getTodoInteractor.
        super.cleanup();
        if (mTodoInteractor != null) {
            mTodoInteractor.cleanup();
            mTodoInteractor = null;
        }
        if (mFlowInteractor != null) {
            mFlowInteractor.cleanup();
            mFlowInteractor = null;
        }
        if (mBinderInteractor != null) {
            mBinderInteractor.cleanup();
            mBinderInteractor = null;
        }
    }
}
