/*
 * Shows one image for an entity, fitted into an ImageView, or a file's name in a centred text view
 * when the file has no page. showPage takes the first of three page paths that names a file on
 * disk. With none, it asks the page to download its background; as the download listener, it then
 * shows the result from onComplete on the UI thread. setPositionCommentEnabled shows or hides the
 * top layer.
 */
package com.belrazo.binder.ui.page.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.annotation.pageview.layer.PositionCommentLayer;
import com.belrazo.binder.ui.page.PageContainer;
import com.belrazo.binder.ui.util.ImageResizer;

import java.io.File;

/**
 * Shows a page as its image: the page's background, else its original image, else its
 * thumbnail, whichever is on disk first; with none, the background is downloaded. A file shown
 * whole shows its first page, or its name when it has none. While position comments are on, a
 * PositionCommentLayer over the image takes the taps that place a new position comment.
 */
public class ImagePageContainer extends PageContainer implements EntityBase.OnDownloadListener {
    private final ImageView imageView;
    private final TextView nameView;
    private final PositionCommentLayer positionCommentLayer;

    public ImagePageContainer(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Children draw in the order they are added: the image at the bottom, the name text over
        // it, and the position comment layer on top, where it gets touches first.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        positionCommentLayer = new PositionCommentLayer(context);
        positionCommentLayer.setVisibility(GONE);
        addView(positionCommentLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void showPage(EntityBase entity) {
        // A BinderFile is swapped for its first page; a file without one leaves page null and is
        // shown by name instead.
        BinderPage page = entity instanceof BinderFile ? ((BinderFile) entity).getFirstPage() : (BinderPage) entity;
        if (page == null) {
            imageView.setImageBitmap(null);
            nameView.setText(((BinderFile) entity).getName());
            return;
        }
        // Clears a name left by an earlier file, as the text view covers the whole container.
        nameView.setText(null);
        String path = firstLocalFile(page.getBackgroundPath(), page.getOriginalImage(), page.getThumbnailPath());
        if (path != null) {
            showImage(path);
        } else {
            // The result arrives in onComplete; until then the image view keeps whatever it showed
            // before.
            page.downloadBackgroundPath(this);
        }
    }

    public void showImage(String path) {
        // Before layout the size is 0, so the bound becomes 1024 by 1024; a 1440 by 900 view asks
        // for 1440 by 1024.
        Bitmap bitmap = ImageResizer.decodeFile(path, Math.max(getWidth(), 1024), Math.max(getHeight(), 1024));
        imageView.setImageBitmap(bitmap);
    }

    public void setPositionCommentEnabled(boolean enabled) {
        positionCommentLayer.setVisibility(enabled ? VISIBLE : GONE);
        if (!enabled) {
            // Each child is set to GONE, so turning the layer back on shows none of them until
            // something makes them visible again.
            hiddenNewPositionCommets();
        }
    }

    /**
     * Takes away the marker of the position comment being placed.
     */
    public void hiddenNewPositionCommets() {
        for (int i = 0; i < positionCommentLayer.getChildCount(); i++) {
            positionCommentLayer.getChildAt(i).setVisibility(GONE);
        }
    }

    public void setPositionCommentDragListener(PositionCommentLayer.PositionCommentDragListener listener) {
        positionCommentLayer.setPositionCommentDragListener(listener);
    }

    private static String firstLocalFile(String... paths) {
        for (String path : paths) {
            // Null or empty entries, missing paths and directories are skipped; the first regular
            // file wins, and null means none qualified.
            if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                return path;
            }
        }
        return null;
    }

    @Override
    public void onProgressUpdate(String requestId, long bytes, long total) {
    }

    @Override
    public void onComplete(String requestId, final String path) {
        // post moves the check and the decode onto the UI thread, where views may be changed.
        post(new Runnable() {
            @Override
            public void run() {
                if (firstLocalFile(path) != null) {
                    showImage(path);
                }
            }
        });
    }

    @Override
    public void onError(String requestId, int code, String description) {
    }
}
