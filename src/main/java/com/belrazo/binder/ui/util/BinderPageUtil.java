/*
 * Works out a binder page's display name and which menu actions it allows. The name falls back
 * from the page's name to its original document's name and then to a default chosen by page type,
 * and the sort key reuses that default when the document has no extension. The capability checks
 * share isDocument, which excludes playable, whiteboard, note, link and screen-share pages, and
 * every check returns false for a null page.
 */
package com.belrazo.binder.ui.util;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.common.framework.R;

/**
 * Names of binder pages and what can be done with each kind. Page types: 0 whiteboard, 20 note,
 * 30, 40 and 70 media (playable), 60 web link, 80 screen share; the others are documents and images.
 */
public class BinderPageUtil {

    /**
     * The page's name, else the name of the document it came from, else its default name. For a
     * file, the file's name.
     */
    public static String getPageName(EntityBase entity) {
        // Files are checked before pages and are named by BinderFileUtil. Any other entity, and
        // null (instanceof is false for null), gives "".
        if (entity instanceof BinderFile) {
            return BinderFileUtil.getFileName(entity);
        }
        if (!(entity instanceof BinderPage)) {
            return "";
        }
        BinderPage page = (BinderPage) entity;
        String name = page.getName();
        if (TextUtils.isEmpty(name)) {
            name = page.getOriginalDocumentName();
        }
        // Example: a page with an empty name and original document "a.pdf" is named "a.pdf". A
        // whiteboard with both names empty gets the Whiteboard string, while other types with no
        // default get "".
        return TextUtils.isEmpty(name) ? getDefaultFileName(page) : name;
    }

    /**
     * The name a page without one goes by: "Whiteboard", "Note", or a link page's address.
     */
    public static String getDefaultFileName(BinderPage page) {
        if (page == null) {
            return "";
        }
        switch (page.getType()) {
            case 0:
                return ApplicationDelegate.getString(R.string.Whiteboard);
            case 20:
                return ApplicationDelegate.getString(R.string.Note);
            case 60:
                return page.getUrl();
            default:
                return "";
        }
    }

    /**
     * The kind a page sorts under: its document's extension, else its default name.
     */
    public static String getSortFileType(BinderPage page) {
        if (page == null) {
            return "";
        }
        String ext = MimeUtil.getExtension(page.getOriginalDocumentName());
        // Example: original document "Report.PDF" sorts as "pdf", so extensions differing only in
        // case sort together. A note with no document sorts under the Note string, which is not
        // lowercased.
        return TextUtils.isEmpty(ext) ? getDefaultFileName(page) : ext.toLowerCase();
    }

    /**
     * Callers must check for null first, because page is dereferenced here without a check.
     */
    private static boolean isDocument(BinderPage page) {
        int type = page.getType();
        return !page.isPlayable() && type != 0 && type != 20 && type != 60 && type != 80;
    }

    public static boolean canCopyAddress(BinderPage page) {
        return page != null && page.getType() == 60 && !TextUtils.isEmpty(page.getUrl());
    }

    /**
     * Copies a web page's address and tells the user.
     */
    public static void onCopyAddress(BinderPage page) {
        // The copy and the toast happen only when canCopyAddress holds, so a non-link page, or a
        // link page with an empty address, does nothing.
        if (canCopyAddress(page)) {
            ClipboardUtil.copyToClipboard(ApplicationDelegate.getContext(), page.getUrl());
            UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.Copied_Successfully);
        }
    }

    public static boolean canRotate(BinderPage page) {
        return page != null && isDocument(page);
    }

    public static boolean canRearrange(BinderPage page) {
        // Only pages backed by a file can be rearranged, whatever their type.
        return page != null && page.getFile() != null;
    }

    public static boolean canSaveToAlbum(BinderPage page) {
        return page != null && isDocument(page);
    }

    public static boolean canSign(BinderPage page) {
        // Signature pages are excluded so a page cannot be signed again.
        return page != null && isDocument(page) && !page.isSignature();
    }

    public static boolean canViewOriginalImage(BinderPage page) {
        return page != null && page.hasOriginalImage();
    }

    public static boolean isAnnotationAvailable(BinderPage page) {
        // Unlike rotate and sign, annotation is allowed on whiteboards and notes.
        return page != null && !page.isPlayable() && page.getType() != 60 && page.getType() != 80;
    }

    public static boolean isLaserAvailable(BinderPage page) {
        // The laser is allowed on link and screen-share pages too; only playable pages are
        // excluded.
        return page != null && !page.isPlayable();
    }

    public static boolean isCropAvailable(BinderPage page) {
        return page != null && page.hasOriginalImage();
    }
}
