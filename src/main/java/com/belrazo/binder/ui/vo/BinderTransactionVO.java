/*
 * Carries a transaction's ids through a Bundle.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.BinderTransaction;

import org.parceler.Parcel;

/**
 * The ids of a BinderTransaction, to pass in a Bundle (see EntityVO).
 */
@Parcel
public class BinderTransactionVO extends EntityVO {
    /**
     * Unlike the other VOs this does not use fill; BinderTransaction.fromBinder builds the
     * transaction from the two ids.
     */
    public BinderTransaction toBinderTransaction() {
        return BinderTransaction.fromBinder(objectId, itemId);
    }
}
