/*
 * Shows a location page as a full-size ImageView that gets the page's background image, decoded
 * from its file path, each time a page is shown.
 */
package com.belrazo.binder.ui.location.google.map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.page.location.AbsLocationPageContainer;

/**
 * Shows a location page. The map service can't be had here, so the page's own picture of the
 * place (its background image) stands in for the live map.
 */
public class MapPageContainer extends AbsLocationPageContainer {
    private final ImageView mapView;

    public MapPageContainer(Context context) {
        super(context);
        mapView = new ImageView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void showPage(EntityBase page) {
        // The page must be a BinderPage; any other EntityBase fails on this cast.
        String path = ((BinderPage) page).getBackgroundPath();
        // A null path clears the image, and so does a file that BitmapFactory can't decode,
        // because decodeFile then returns null.
        mapView.setImageBitmap(path != null ? BitmapFactory.decodeFile(path) : null);
    }
}
