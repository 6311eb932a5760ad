/*
 * Holds the id and title as given, fixed once built; nothing here tells an id from a URL.
 */
package com.belrazo.sdk.chat.model;

/**
 * What the user asked to share: an id or URL with its title.
 */
public class ShareData {
    private final String id;
    private final String title;

    public ShareData(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
