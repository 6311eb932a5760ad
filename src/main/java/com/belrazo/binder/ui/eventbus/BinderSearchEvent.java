/*
 * Immutable holder: the keyword is set once in the constructor and returned unchanged by
 * getKeyword.
 */
package com.belrazo.binder.ui.eventbus;

/**
 * Posted when a search inside a binder starts, with the typed keyword.
 */
public class BinderSearchEvent {
    private final String keyword;

    public BinderSearchEvent(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
