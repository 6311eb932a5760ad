package com.belrazo.binder.ui.page;

/**
 * Makes the containers that show a page.
 */
public interface PageContainerFactory {
}
