/*
 * Keeps the page last passed to setPage and asks the subclass to render it, so each subclass
 * decides how its kind of page is drawn.
 */
package com.belrazo.binder.ui.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.belrazo.binder.model.entity.EntityBase;

/**
 * The view that shows the content of one page inside a PageFragment.
 */
public abstract class PageContainer extends FrameLayout {
    protected EntityBase mPage;

    public PageContainer(Context context) {
        super(context);
    }

    public void setPage(EntityBase page) {
        mPage = page;
        showPage(page);
    }

    protected abstract void showPage(EntityBase page);

    /**
     * What the container shows now, drawn into a bitmap of its size.
     */
    protected Bitmap drawToBitmap() {
        // Each side is at least 1 pixel, because createBitmap rejects a size of zero, as a
        // container that is not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
