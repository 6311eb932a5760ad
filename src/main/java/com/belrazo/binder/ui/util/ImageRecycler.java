/*
 * Frees bitmap memory for image views and for the row views adapters create. Rows are registered
 * per adapter in a shared weak-keyed map; recycleAdapterView removes an adapter's entry and
 * unbinds the drawables of all its views. Entries for adapters that are no longer referenced
 * elsewhere may be dropped by the map.
 */
package com.belrazo.binder.ui.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Frees the bitmaps of images that are no longer shown.
 */
public class ImageRecycler {
    /**
     * Weak keys: an adapter that is no longer referenced elsewhere may lose its entry.
     */
    private static final WeakHashMap<Object, List<View>> adapterViews = new WeakHashMap<>();

    public static void recycle(Bitmap bitmap) {
        // A bitmap already recycled is skipped, so calling twice is harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Detaches the image view's bitmap and frees it.
     */
    public static void recycle(ImageView view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getDrawable();
        // The view lets go of the drawable before its bitmap is freed, so it does not draw a
        // recycled bitmap.
        view.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            recycle(((BitmapDrawable) drawable).getBitmap());
        }
    }

    /**
     * Remembers a row view an adapter made, so its images are freed with the adapter.
     */
    public static void addAdapterView(Object adapter, View view) {
        List<View> views = adapterViews.get(adapter);
        if (views == null) {
            views = new ArrayList<>();
            adapterViews.put(adapter, views);
        }
        // Nothing prevents duplicates; a view added twice is unbound twice.
        views.add(view);
    }

    /**
     * Drops the images of all row views remembered for the adapter.
     */
    public static void recycleAdapterView(Object adapter) {
        // The entry is removed first, so a second call for the same adapter does nothing.
        List<View> views = adapterViews.remove(adapter);
        if (views != null) {
            for (View view : views) {
                AndroidUtils.unbindDrawables(view);
            }
        }
    }
}
