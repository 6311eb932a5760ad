/*
 * Wraps Glide requests that put local image files into ImageViews. Every path follows the same
 * rule: a null or empty path becomes a null model, which Glide treats as a failed load, and any
 * other path becomes a File. The general load can turn caching off, the sized load always bypasses
 * the caches, and the thumbnail loaders take their path from a BinderPage through thumbnailFile.
 */
package com.belrazo.binder.ui.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.belrazo.binder.model.entity.BinderPage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * Loads images from files into image views (through Glide).
 */
public class MXImageLoader {

    /**
     * Loads the file at path, showing placeholder meanwhile and error when it cannot be read;
     * without cache the image is read again each time.
     */
    public static void load(String path, Drawable placeholder, Drawable error, ImageView view, boolean cache,
                            Transformation<Bitmap> transformation, ImageView.ScaleType scaleType) {
        // The scale type is set before the request because, when no transformation is given,
        // Glide's into(ImageView) picks its default crop from the view's scale type.
        view.setScaleType(scaleType);
        RequestBuilder<Drawable> request = Glide.with(view).load(TextUtils.isEmpty(path) ? null : new File(path))
                .placeholder(placeholder).error(error).skipMemoryCache(!cache);
        // Skipping both the memory cache and the disk cache means a file rewritten under the same
        // path shows its new content.
        if (!cache) {
            request = request.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (transformation != null) {
            request = request.transform(transformation);
        }
        request.into(view);
    }

    /**
     * Loads the file at path sized to width x height (x and y are its offset in the view, unused
     * here), read again each time.
     */
    public static void load(String path, int x, int y, int width, int height, ImageView view) {
        RequestBuilder<Drawable> request = Glide.with(view).load(TextUtils.isEmpty(path) ? null : new File(path))
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        // The size is overridden only when both values are positive; otherwise Glide sizes the
        // image to the view.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(view);
    }

    public static void loadPageThumbnail(BinderPage page, ImageView view) {
        Glide.with(view).load(thumbnailFile(page)).into(view);
    }

    /**
     * The page's thumbnail as a small icon, or the icon defaultResId when it has none.
     */
    public static void loadPageThumbnailForSmallIcon(BinderPage page, ImageView view, int defaultResId) {
        File thumbnail = thumbnailFile(page);
        // With no thumbnail, the default icon is set directly, without a Glide request. The error
        // drawable covers a thumbnail path whose file cannot be decoded.
        if (thumbnail == null) {
            view.setImageResource(defaultResId);
        } else {
            Glide.with(view).load(thumbnail).error(defaultResId).centerCrop().into(view);
        }
    }

    private static File thumbnailFile(BinderPage page) {
        String path = page == null ? null : page.getThumbnailPath();
        return TextUtils.isEmpty(path) ? null : new File(path);
    }
}
