/*
 * Describes one shortcut tag on the search screen; its id and icon are fixed, and getTitle returns
 * null until setTitle is called.
 */
package com.belrazo.binder.ui.vo;

/**
 * A shortcut tag of the global search screen: its id, icon and title.
 */
public class SearchTag {
    private final int id;
    private final int iconResId;
    private String title;

    public SearchTag(int id, int iconResId) {
        this.id = id;
        this.iconResId = iconResId;
    }

    public int getId() {
        return id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
