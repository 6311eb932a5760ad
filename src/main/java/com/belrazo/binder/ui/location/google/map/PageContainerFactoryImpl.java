/*
 * Every location page container it hands out is a new MapPageContainer, one per call, built with
 * the caller's context.
 */
package com.belrazo.binder.ui.location.google.map;

import android.content.Context;

import com.belrazo.binder.ui.page.PageContainerFactory;
import com.belrazo.binder.ui.page.location.AbsLocationPageContainer;

/**
 * The page container factory the SDK sets on PageContainerProvider.
 */
public class PageContainerFactoryImpl implements PageContainerFactory {
    @Override
    public AbsLocationPageContainer createLocationPageContainer(Context context) {
        return new MapPageContainer(context);
    }
}
