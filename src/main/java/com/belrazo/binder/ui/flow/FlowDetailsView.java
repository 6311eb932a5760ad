/*
 * What a flow details screen must show once the flow, its activities or the binder's deletion is
 * known.
 */
package com.belrazo.binder.ui.flow;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

/**
 * View of a flow details screen: the header of the flow's base object and the flow's activities.
 */
public interface FlowDetailsView extends MvpView {
    /** The binder of the flow has loaded; flow is null when the screen shows no flow. */
    void onFlowDataReady(BinderFlow flow);

    /** The flow's comments and other activities, oldest first. */
    void setActivities(List<BinderFeed> activities);

    void showBinderDeletedAlert();
}
