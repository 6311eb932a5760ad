/*
 * Group member with an in-memory checked flag, reading order number, sequence and status from its
 * properties; status 30 counts as pending.
 */
package com.belrazo.binder.model.entity;

public class BizGroupMember extends UserObject {
    private boolean checked;

    public BizGroupMember(String objectId, String itemId) {
        super(objectId, itemId);
    }

    /**
     * A member without order_number reports Float.MAX_VALUE, above any stored value.
     */
    public float getOrderNumber() {
        return super.getPropertyFloatValue("order_number", Float.MAX_VALUE);
    }

    @Override
    public long getSequence() {
        return super.getPropertyLongValue("sequence");
    }

    public int getStatus() {
        return getPropertyIntValue("status");
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isPending() {
        return super.getPropertyIntValue("status") == 30;
    }

    public void setChecked(boolean isChecked) {
        checked = isChecked;
    }

    @Deprecated
    public BizGroupMember() {
    }
}
