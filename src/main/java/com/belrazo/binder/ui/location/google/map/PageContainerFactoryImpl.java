package com.belrazo.binder.ui.location.google.map;

import com.belrazo.binder.ui.page.PageContainerFactory;

/**
 * The page container factory the SDK sets on PageContainerProvider.
 */
public class PageContainerFactoryImpl implements PageContainerFactory {
}
