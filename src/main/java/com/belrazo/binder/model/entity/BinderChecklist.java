/*
 * A binder checklist whose name is read from the core on each call.
 */
package com.belrazo.binder.model.entity;

public class BinderChecklist extends EntityBase {
    public String getName() {
        return super.getProperty("name");
    }
}
