/*
 * Serves as the base for contact paging callbacks. It keeps the search keyword and contact type of
 * the request it answers as final fields that subclasses can read.
 */
package com.belrazo.mepsdk.contact;

import com.belrazo.core.MEPContactManager;

/**
 * A paging callback that remembers the keyword and contact type its request was made for.
 */
abstract class AbsPagingCallback implements MEPContactManager.PagingCallback {
    protected final String keyword;
    protected final IContactListController.ContactType type;

    AbsPagingCallback(String keyword, IContactListController.ContactType type) {
        this.keyword = keyword;
        this.type = type;
    }
}
