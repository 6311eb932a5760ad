/*
 * Wraps a channel entity whose name, description, order, binder ID and sequence values are read by
 * key from the EntityBase property store. It also holds a UserBinder reference that callers set
 * through setUserBinder.
 */
package com.belrazo.binder.model.entity;

public class ACDChannel extends EntityBase {

    private UserBinder userBinder;

    public ACDChannel() {
    }

    /**
     * Returns the same userBinder field as getUserBinder, so it stays null until setUserBinder is
     * called.
     */
    public UserBinder getACDBinder() {
        return userBinder;
    }

    public String getBinderId() {
        return super.getProperty("binder");
    }

    public String getDescription() {
        return super.getProperty("description");
    }

    public String getName() {
        return super.getProperty("name");
    }

    public String getOrderNum() {
        return super.getProperty("order_num");
    }

    public long getPictureSequence() {
        return super.getPropertyLongValue("picture_sequence");
    }

    public long getSequence() {
        return super.getPropertyLongValue("sequence");
    }

    public UserBinder getUserBinder() {
        return userBinder;
    }

    public void setUserBinder(UserBinder userBinder) {
        this.userBinder = userBinder;
    }
}
