/*
 * Keeps service request binders split into an open list and a closed list by routing status, and
 * pushes the list for the selected tab plus both counts to the attached view. initialize creates
 * the manager and subscribes to its create, delete and update events; onViewCreate attaches the
 * view and rebuilds both lists from the manager's current binders. Events that arrive while no
 * view is attached still update the lists, and every change ends in the same setSRBinderData call.
 */
package com.belrazo.mepsdk.sr;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.core.MXObjectsListener;
import com.belrazo.core.SRManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Service Request list presenter.
 */
public class SRListPresenterImpl implements SRListContract.SRListPresenter,
        MXObjectsListener<UserBinder> {
    public static final String SR_STATUS_OPEN_TAG = "sr_status_open_tag";
    public static final String SR_STATUS_CLOSE_TAG = "sr_status_close_tag";
    /**
     * Starts on the open list, matching the tab the fragment adds first.
     */
    private String currentTag = SR_STATUS_OPEN_TAG;
    private SRListContract.View view;
    private SRManager srManager;
    /**
     * A binder whose status is not 10, 20, 30 or 40 is in neither list.
     */
    private List<UserBinder> openBinders = new ArrayList<>();
    private List<UserBinder> closedBinders = new ArrayList<>();

    @Override
    public void onCreated(Collection<UserBinder> userBinders) {
        for (UserBinder binder : userBinders) {
            classifyBinder(binder);
        }
        if (view != null) {
            // The ternary compares by reference, so any tag other than the SR_STATUS_OPEN_TAG
            // object itself, even an equal string from elsewhere, shows the closed list.
            view.setSRBinderData(currentTag == SR_STATUS_OPEN_TAG
                    ? openBinders : closedBinders, openBinders.size(), closedBinders.size());
        }
    }

    @Override
    public void onDeleted(Collection<UserBinder> userBinders) {
        for (UserBinder binder : userBinders) {
            // The open list is checked first, and a binder is removed from at most one list.
            if (openBinders.contains(binder)) {
                openBinders.remove(binder);
            } else if (closedBinders.contains(binder)) {
                closedBinders.remove(binder);
            }
        }
        if (view != null) {
            view.setSRBinderData(currentTag == SR_STATUS_OPEN_TAG
                    ? openBinders : closedBinders, openBinders.size(), closedBinders.size());
        }
    }

    @Override
    public void onUpdated(Collection<UserBinder> userBinders) {
        for (UserBinder binder : userBinders) {
            if (openBinders.contains(binder)) {
                // Removing before reclassifying moves a binder whose status changed: one going
                // from 20 to 30 leaves the open list and joins the closed one, and one changing to
                // any status other than 10, 20, 30 or 40 leaves both lists.
                openBinders.remove(binder);
            } else if (closedBinders.contains(binder)) {
                closedBinders.remove(binder);
            }
            classifyBinder(binder);
        }
        if (view != null) {
            view.setSRBinderData(currentTag == SR_STATUS_OPEN_TAG
                    ? openBinders : closedBinders, openBinders.size(), closedBinders.size());
        }
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void onViewDestroy() {
        // With the view gone, later events only update the lists until a new view is attached.
        view = null;
    }

    @Override
    public void setCurrentTag(String currentTag) {
        this.currentTag = currentTag;
        if (view != null) {
            view.setSRBinderData(currentTag == SR_STATUS_OPEN_TAG
                    ? openBinders : closedBinders, openBinders.size(), closedBinders.size());
        }
    }

    @Override
    public void initialize(Void contact) {
        srManager = new SRManager(SdkFactory.getBinderSdk());
        srManager.subscribe(this);
    }

    @Override
    public void onViewCreate(SRListContract.View view) {
        this.view = view;
        // Both lists are cleared and rebuilt, so binders collected from events before the view
        // existed are replaced by the manager's current set rather than added twice.
        loadBinders();
    }

    private void loadBinders() {
        if (srManager != null) {
            List<UserBinder> binders = srManager.retrieve();
            openBinders.clear();
            closedBinders.clear();
            // A null result from retrieve leaves both lists empty, and the view still receives
            // zero counts.
            if (binders != null) {
                for (UserBinder binder : binders) {
                    classifyBinder(binder);
                }
            }
            if (view != null) {
                view.setSRBinderData(currentTag == SR_STATUS_OPEN_TAG
                        ? openBinders : closedBinders, openBinders.size(), closedBinders.size());
            }
        }
    }

    // routing status 10/20 are open, 30/40 are closed; any other status is not listed
    private void classifyBinder(UserBinder binder) {
        // Appends without checking for an existing entry, so callers remove the binder first when
        // it may already be listed, as onUpdated does.
        if (binder.getRoutingStatus() == 10L
                || binder.getRoutingStatus() == 20L) {
            openBinders.add(binder);
        } else if (binder.getRoutingStatus() == 30L
                || binder.getRoutingStatus() == 40L) {
            closedBinders.add(binder);
        }
    }
}
