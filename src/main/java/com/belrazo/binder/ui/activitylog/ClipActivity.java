/*
 * Plain holder with setters only; each setter stores its value as given.
 */
package com.belrazo.binder.ui.activitylog;

/**
 * A clip recorded into a conversation, posted to the activity log as JSON.
 */
public class ClipActivity {
    /**
     * Unset strings stay null, and resourceSequence stays 0.
     */
    private String fileName;
    private String url;
    private String boardId;
    private long resourceSequence;
    private String type;
    private String conversationName;

    /**
     * Setting a value again replaces it; nothing is validated.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setResourceSequence(long resourceSequence) {
        this.resourceSequence = resourceSequence;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }
}
