/*
 * Reads the relation's status, order number and update time from its properties as raw numbers; no
 * mapping of the status values happens here, so callers compare the int directly.
 */
package com.belrazo.binder.model.entity;

/**
 * A contact of the signed-in user (a relation); the object id is the user.
 */
public class UserRelation extends UserObject {
    public UserRelation() {
    }

    public UserRelation(String objectId, String id) {
        super(objectId, id);
    }

    public int getStatus() {
        return super.getPropertyIntValue("relation_status");
    }

    public int getOrderNumber() {
        return super.getPropertyIntValue("order_number");
    }

    public long getUpdatedTime() {
        return super.getPropertyLongValue("updated_time");
    }
}
