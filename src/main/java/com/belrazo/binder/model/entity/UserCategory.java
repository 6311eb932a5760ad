/*
 * Reads a category's name, sequence, id and kind from the inherited property store. The binder
 * count is local state that the caller sets; it is not read from properties.
 */
package com.belrazo.binder.model.entity;

public class UserCategory extends EntityBase {
    private int binderCount;

    public String getName() {
        return super.getProperty("name");
    }

    public long getSequence() {
        return super.getPropertyLongValue("sequence");
    }

    public String getTeamId() {
        return super.getProperty("id");
    }

    public boolean isDefault() {
        // The kind comes from "category_type": 0 is default, 20 team, 30 org; any other value
        // makes all three checks false.
        return super.getPropertyIntValue("category_type") == 0;
    }

    public boolean isTeam() {
        return super.getPropertyIntValue("category_type") == 20;
    }

    public boolean isOrg() {
        return super.getPropertyIntValue("category_type") == 30;
    }

    public boolean isOrgInvited() {
        return super.getPropertyBoolValue("is_org_invited");
    }

    public void setBinderCount(int binderCount) {
        this.binderCount = binderCount;
    }

    public int getBinderCount() {
        return binderCount;
    }
}
