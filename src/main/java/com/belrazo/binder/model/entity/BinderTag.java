/*
 * A key and value pair, where getName returns the tag's key.
 */
package com.belrazo.binder.model.entity;

public class BinderTag extends EntityBase {
    public String getName() {
        return super.getProperty("key");
    }

    public String getValue() {
        return super.getProperty("value");
    }
}
