/*
 * Presenter behind the binder chooser. It fetches the user's binders through a
 * UserBindersInteractor and hands them to the caller as a new list. It then posts the chosen
 * binder on the event bus as an ActionEvent that carries the caller's "action_id" and arguments.
 * initialize creates the interactor and cleanup releases it, so retrieveBinders works only between
 * those two calls. The view is held from onViewCreate until onViewDestroy.
 */
package com.belrazo.binder.ui.chooser.binder;

import android.os.Bundle;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.util.BinderUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SelectBinderPresenterImpl implements SelectBinderPresenter {
    private UserBindersInteractor interactor;
    private SelectBinderFragment view;

    public static boolean canWrite(UserBinder binder) {
        return BinderUtil.canWrite(binder);
    }

    /**
     * Removes in place, through the iterator, every binder that canWrite rejects, and does nothing
     * for a null list. For example, [writable, read-only, writable] becomes [writable, writable].
     * The list must support removal.
     */
    public static void removeReadOnlyBinders(List<UserBinder> binders) {
        if (binders == null) {
            return;
        }
        for (Iterator<UserBinder> it = binders.iterator(); it.hasNext(); ) {
            if (!canWrite(it.next())) {
                it.remove();
            }
        }
    }

    @Override
    public void initialize(Bundle args) {
        interactor = new UserBindersInteractorImpl();
    }

    @Override
    public void onViewCreate(SelectBinderFragment view) {
        this.view = view;
    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    @Override
    public void cleanup() {
        if (interactor != null) {
            interactor.cleanup();
            interactor = null;
        }
    }

    @Override
    public void retrieveBinders(final Interactor.Callback<List<UserBinder>> callback) {
        interactor.retrieveBinders(false, new Interactor.Callback<Collection<UserBinder>>() {
            @Override
            public void onCompleted(Collection<UserBinder> binders) {
                // The result is copied into a new ArrayList, so the callback gets a mutable list
                // of its own that removeReadOnlyBinders can filter. A null result becomes an empty
                // list.
                callback.onCompleted(binders == null ? new ArrayList<>() : new ArrayList<>(binders));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void onBoardSelected(UserBinder binder, Bundle args) {
        // args must not be null. If "action_id" is missing, Bundle.getInt gives 0. The same Bundle
        // is set as both the event's arguments and its tag.
        ActionEvent event = new ActionEvent(binder, args.getInt("action_id"));
        event.setArguments(args);
        event.setTag(args);
        BusProvider.getInstance().post(event);
    }
}
