/*
 * A display-only contract: the presenter hands over a transaction's attachments as EntityBase
 * items, and the view lists them.
 */
package com.belrazo.binder.ui.flow.transaction;

import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

/**
 * The view of a transaction's attachment list.
 */
public interface TransactionAttachmentsView extends MvpView {
    void showAttachmentList(List<EntityBase> attachmentList);
}
