/*
 * A binder folder whose parent is rebuilt on each call as a new handle in the same binder.
 */
package com.belrazo.binder.model.entity;

import android.text.TextUtils;

public class BinderFolder extends EntityBase {
    public String getName() {
        return super.getProperty("name");
    }

    /** The folder holding this one, or null at the top. */
    public BinderFolder getParent() {
        // An empty parent id counts as top level, the same as a missing one.
        String parentId = super.getProperty("parent");
        if (TextUtils.isEmpty(parentId)) {
            return null;
        }
        BinderFolder parent = new BinderFolder();
        parent.setId(parentId);
        parent.setObjectId(mObjectId);
        return parent;
    }
}
