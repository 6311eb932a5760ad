/*
 * Three strings (title, subtitle and assignee) are set one at a time, with no getters or checks. A
 * field never set stays null, and null or empty values are stored as given.
 */
package com.belrazo.binder.ui.activitylog;

/**
 * A transaction button clicked, posted to the activity log as JSON.
 */
public class TransactionButtonClickActivity {
    private String title;
    private String subtitle;
    private String assignee;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }
}
