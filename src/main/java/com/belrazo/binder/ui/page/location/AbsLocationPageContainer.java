/*
 * Abstract PageContainer for map pages whose only own behaviour is capturing the container's
 * current drawing as a bitmap, through drawToBitmap, for callers that save the map.
 */
package com.belrazo.binder.ui.page.location;

import android.content.Context;
import android.graphics.Bitmap;

import com.belrazo.binder.ui.page.PageContainer;

/**
 * Base of the containers that show a location page on a map (made by the PageContainerFactory
 * that the SDK sets).
 */
public abstract class AbsLocationPageContainer extends PageContainer {
    public AbsLocationPageContainer(Context context) {
        super(context);
    }

    /**
     * The map as it is shown now.
     */
    public Bitmap saveMapAsBitmap() {
        return drawToBitmap();
    }
}
