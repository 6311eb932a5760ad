/*
 * Immutable pair of url and name, stored as given with no checks, so either may be null.
 */
package com.belrazo.binder.ui.bbcode;

/**
 * A file attached in rich text ("[attachment=url]name[/attachment]").
 */
public class Attachment {
    private final String url;
    private final String name;

    public Attachment(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
