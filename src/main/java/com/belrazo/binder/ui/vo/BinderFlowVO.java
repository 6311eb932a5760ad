/*
 * Carries a flow's ids through a Bundle; toBinderFlow makes a new BinderFlow holding only those
 * ids.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.BinderFlow;

import org.parceler.Parcel;

/**
 * The ids of a BinderFlow, to pass in a Bundle (see EntityVO).
 */
@Parcel
public class BinderFlowVO extends EntityVO {
    public BinderFlow toBinderFlow() {
        return fill(new BinderFlow());
    }
}
