/*
 * Base for the VO classes: it holds an entity's object id and item id in package-visible fields
 * that Parceler reads and writes. copyFrom takes the ids from an entity, and each subclass's to
 * method hands a fresh entity to fill, which receives only these two ids.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.EntityBase;

import org.parceler.Parcel;

/**
 * The ids of a model entity (object id and item id), in a form that can be put in a Bundle with
 * Parcels.wrap and turned back into the entity on the other side.
 */
@Parcel
public class EntityVO {
    String objectId;
    String itemId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void copyFrom(EntityBase entity) {
        objectId = entity.getObjectId();
        itemId = entity.getId();
    }

    /**
     * Gives the entity these ids.
     */
    <T extends EntityBase> T fill(T entity) {
        entity.setObjectId(objectId);
        entity.setId(itemId);
        return entity;
    }
}
