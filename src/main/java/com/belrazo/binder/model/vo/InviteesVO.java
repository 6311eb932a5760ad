/*
 * Holds invitee lists by kind in plain mutable fields; each list is stored as passed, and unset
 * ones stay null.
 */
package com.belrazo.binder.model.vo;

import java.util.List;
import java.util.Map;

/**
 * Who to invite into a binder or meet: users by id, email, unique id or phone number, teams, and
 * users of other orgs (unique ids by org id).
 */
public class InviteesVO {
    private List<String> userIds;
    private List<String> emails;
    private List<String> uniqueIds;
    private List<String> teamIds;
    private List<String> phoneNumbers;
    private Map<String, List<String>> orgIds;

    /**
     * The getters hand out the stored list itself, so changes made by the caller show up in this
     * object.
     */
    public List<String> getUserIds() {
        return userIds;
    }

    /**
     * The setters keep the caller's list without copying it, so later edits to that list also
     * change the invitees.
     */
    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public List<String> getUniqueIds() {
        return uniqueIds;
    }

    public void setUniqueIds(List<String> uniqueIds) {
        this.uniqueIds = uniqueIds;
    }

    public List<String> getTeamIds() {
        return teamIds;
    }

    public void setTeamIds(List<String> teamIds) {
        this.teamIds = teamIds;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public Map<String, List<String>> getOrgIds() {
        return orgIds;
    }
}
