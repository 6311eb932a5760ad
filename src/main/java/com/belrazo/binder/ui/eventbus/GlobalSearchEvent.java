/*
 * Carries one keyword, fixed at construction and returned as is; nothing trims or checks it.
 */
package com.belrazo.binder.ui.eventbus;

/**
 * Posted when a global search starts, with the typed keyword.
 */
public class GlobalSearchEvent {
    private final String keyword;

    public GlobalSearchEvent(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
