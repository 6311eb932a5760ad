/*
 * Declares the two ways a web clip is saved into the binder the presenter was initialized with:
 * the page's link as a URL file, or an image as an image file, each placed into a given folder.
 */
package com.belrazo.binder.ui.webclip;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * Saves a web clip into the binder it is initialized with: the page's link as a URL file, or an
 * image of the page as an image file.
 */
public interface WebClipPresenter extends MvpPresenter<WebClipView, UserBinder> {
    void createUrlFile(String url, BinderFolder folder, String desc);

    /**
     * pathname is marked non-null; the other string arguments carry no such mark.
     */
    void createImageFile(BinderFolder folder, @NonNull String pathname, String filename, long width, long height,
                         String fileType, String description);
}
