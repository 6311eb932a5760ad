/*
 * Presenter for the to-do creation bar. It keeps a binder, loads it through a binder interactor,
 * and tells the view to refresh whenever write permission may have changed. initialize stores the
 * binder and creates both interactors, onViewCreate registers the load callback and starts the
 * load, and cleanup releases both interactors. initialize must be called before onViewCreate,
 * which uses the binder interactor it creates.
 */
package com.belrazo.binder.ui.todo.creation;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderTodoListInteractor;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.ui.base.MvpPresenterBase;
import com.belrazo.binder.ui.util.BinderUtil;

import java.util.List;

public class TodoCreationPresenterImpl extends MvpPresenterBase<TodoCreationView, UserBinder> implements TodoCreationPresenter {
    private UserBinder binder;
    private BinderTodoListInteractor todoListInteractor;
    private BinderInteractor binderInteractor;

    @Override
    public boolean canWrite() {
        // The answer depends on the binder stored by initialize.
        return BinderUtil.canWrite(binder);
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // Each interactor is released and set to null, so a second cleanup call skips it.
        if (todoListInteractor != null) {
            todoListInteractor.cleanup();
            todoListInteractor = null;
        }
        if (binderInteractor != null) {
            binderInteractor.cleanup();
            binderInteractor = null;
        }
    }

    BinderTodoListInteractor createTodoListInteractor() {
        return new BinderTodoListInteractorImpl();
    }

    BinderInteractor createBinderInteractor() {
        return new BinderInteractorImpl();
    }

    @Override
    public void initialize(UserBinder data) {
        binder = data;
        todoListInteractor = createTodoListInteractor();
        BinderObject mBinderObj = new BinderObject();
        // The to-do list interactor is given a bare object that carries only the binder id.
        mBinderObj.setObjectId(this.binder.getBinderId());
        todoListInteractor.init(mBinderObj, null);
        binderInteractor = createBinderInteractor();
    }

    @Override
    public void onViewCreate(TodoCreationView view) {
        super.onViewCreate(view);
        // The callback is registered before load is called, so load results reach it.
        binderInteractor.init(new BinderInteractor.OnBinderCallback() {
            @Override
            public void onBinderUpToDate() {
            }

            @Override
            public void onBinderUpToDateFailed(int errorCode, String message) {
            }

            @Override
            public void onBinderLoadSuccess(boolean isUpToDate) {
                // The view refreshes once the binder has loaded, whether or not it is up to date.
                if (mView != null)
                    mView.updateViews();
            }

            @Override
            public void onBinderMembersUpdated(List<BinderMember> binderMembers) {
                if (mView != null) {
                    mView.updateViewsAfterRoleChange();
                }
            }

            @Override
            public void onBinderLoadFailed(int errorCode, String message) {
            }

            @Override
            public void onBinderLoadError(int errorCode, String errorMsg) {
            }

            @Override
            public void onBinderThumbnailUpdated() {

            }

            @Override
            public void onUserEnterBinder(BinderInteractor.ReadStatus readStatus) {
            }

            @Override
            public void onBinderDeleted() {
            }

            // A binder update is handled like a change of members, because either one can change
            // write permission.
            @Override
            public void onBinderUpdated() {
                if (mView != null) {
                    mView.updateViewsAfterRoleChange();
                }
            }

            @Override
            public void onBinderMemberTyping(BinderMember user, long timestamp) {
            }

            @Override
            public void onBinderMembersCreated(List<BinderMember> members) {

            }

            @Override
            public void onBinderMembersDeleted(List<BinderMember> members) {
                
            }

            @Override
            public void onBinderRoutingStatusUpdated() {
            }
        });
        // Loads the binder stored by initialize.
        this.binderInteractor.load(binder, null);
    }
}
