/*
 * A static slot for one PageContainerFactory. It is null until setPageContainerFactory runs, and
 * each later call replaces the factory.
 */
package com.belrazo.binder.ui.page;

/**
 * Holds the page container factory the SDK sets at initialization.
 */
public class PageContainerProvider {
    private static PageContainerFactory pageContainerFactory;

    public static void setPageContainerFactory(PageContainerFactory factory) {
        pageContainerFactory = factory;
    }

    public static PageContainerFactory getPageContainerFactory() {
        return pageContainerFactory;
    }
}
