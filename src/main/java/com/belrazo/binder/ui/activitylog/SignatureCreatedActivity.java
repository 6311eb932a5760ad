/*
 * Holds the board id, document name, signature sequence and assignees of a new signature request,
 * with the values set one by one.
 */
package com.belrazo.binder.ui.activitylog;

/**
 * A signature request created, posted to the activity log as JSON.
 */
public class SignatureCreatedActivity {
    private String boardId;
    private String documentName;
    private long signatureSequence;
    /**
     * A single String rather than a list, so several assignees arrive already combined.
     */
    private String assignees;

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public void setSignatureSequence(long signatureSequence) {
        this.signatureSequence = signatureSequence;
    }

    public void setAssignees(String assignees) {
        this.assignees = assignees;
    }
}
