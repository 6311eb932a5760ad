package com.belrazo.binder.ui.page;

import android.content.Context;

import com.belrazo.binder.ui.page.location.AbsLocationPageContainer;

/**
 * Makes the containers that show a page.
 */
public interface PageContainerFactory {
    /** The container of a location page (page type 90), which shows the place on a map. */
    AbsLocationPageContainer createLocationPageContainer(Context context);
}
