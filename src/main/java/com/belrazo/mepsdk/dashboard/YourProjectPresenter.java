/*
 * Keeps the user's project binders in sync for a YourProjectContract.View. initialize creates the
 * interactor and registers this presenter for its created, deleted and updated callbacks.
 * onViewCreate stores the view and subscribes; the first full result is filtered into
 * projectBinders and sent through setData. Later callbacks adjust projectBinders and forward the
 * change to the view's notify methods. After onViewDestroy the view is null, so callbacks only
 * update the list.
 */
package com.belrazo.mepsdk.dashboard;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class YourProjectPresenter implements YourProjectContract.Presenter, UserBindersInteractor.OnUserBinderCallback {

    private YourProjectContract.View view;

    private UserBindersInteractor interactor;

    /**
     * Holds only binders whose isProjectBinder is true, and this same list object is passed to
     * view.setData.
     */
    private List<UserBinder> projectBinders = new ArrayList<>();

    @Override
    public void initialize(Void initData) {
        interactor = new UserBindersInteractorImpl();
        interactor.setOnUserBinderCallback(this);
    }

    @Override
    public void cleanup() {
        // After cleanup the interactor is null, so initialize must run again before onViewCreate.
        if (interactor != null) {
            interactor.cleanup();
            interactor = null;
        }
    }

    @Override
    public void onUserBindersCreated(List<UserBinder> list) {
        List<UserBinder> addList = new ArrayList<>();

        // Only project binders are tracked and forwarded as added.
        for (UserBinder userBinder : list) {
            if (userBinder.isProjectBinder()) {
                addList.add(userBinder);
                projectBinders.add(userBinder);
            }
        }
        if (view != null) {
            view.notifyItemAdded(addList);
        }
    }

    @Override
    public void onUserBindersDeleted(List<UserBinder> list) {
        // Only project binders are removed here, but the unfiltered list is forwarded to the view.
        for (UserBinder userBinder : list) {
            if (userBinder.isProjectBinder()) {
                projectBinders.remove(userBinder);
            }
        }
        if (view != null) {
            view.notifyItemDeleted(list);
        }
    }

    @Override
    public void onUserBindersUpdated(List<UserBinder> list) {
        List<UserBinder> addList = new ArrayList<>();
        for (UserBinder userBinder : list) {
            if (userBinder.isProjectBinder()) {
                // contains relies on UserBinder equality to decide whether the binder is already
                // tracked.
                if (!projectBinders.contains(userBinder)) {
                    // Project binders not tracked yet are treated as added
                    projectBinders.add(userBinder);
                    addList.add(userBinder);
                }
            }
        }
        if (view != null) {
            // If any untracked project binder turned up, only the added ones are sent; the view
            // sorts on add, so the updated ones are reordered too. Example: an update of [A
            // tracked, B new] sends notifyItemAdded([B]) and no notifyItemUpdated.
            if (!addList.isEmpty()) {
                view.notifyItemAdded(addList);
            } else {
                view.notifyItemUpdated(list);
            }
        }
    }

    @Override
    public void onViewCreate(YourProjectContract.View view) {
        this.view = view;
        // Errors from the subscription are ignored, so the view then receives no initial data.
        interactor.subscribe(true, new Interactor.Callback<Collection<UserBinder>>() {
            @Override
            public void onCompleted(Collection<UserBinder> result) {
                List<UserBinder> list = new ArrayList<>(result);
                loadProjectBinders(list);
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        });
    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    private void loadProjectBinders(List<UserBinder> list) {
        // An empty first result returns early, leaving projectBinders and the view as they were.
        if (list == null || list.isEmpty()) {
            return;
        }
        projectBinders.clear();
        for (UserBinder userBinder : list) {
            if (userBinder.isProjectBinder()) {
                projectBinders.add(userBinder);
            }
        }
        if (view != null) {
            view.setData(projectBinders);
        }
    }

}
