/*
 * Wraps one UserCategory as a Category. ChatImpl.moveToCategory casts back to this class to reach
 * the wrapped object, so other Category types cannot be moved to.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.binder.model.entity.UserCategory;
import com.belrazo.sdk.chat.model.Category;

public class CategoryImpl implements Category {
    private final UserCategory userCategory;

    public CategoryImpl(UserCategory userCategory) {
        this.userCategory = userCategory;
    }

    public UserCategory getUserCategory() {
        return userCategory;
    }
}
