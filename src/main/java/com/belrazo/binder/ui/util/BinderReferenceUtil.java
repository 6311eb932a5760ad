/*
 * Answers name and action questions about a feed's reference to files, always going by its first
 * referenced entity. A null or deleted reference allows nothing.
 */
package com.belrazo.binder.ui.util;

import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.EntityBase;

import java.util.List;

/**
 * The files a feed refers to (a to-do's attachment, for example).
 */
public class BinderReferenceUtil {

    /**
     * The name of the first referenced file or page, "" when there is none.
     */
    public static String getFileName(BinderReference reference) {
        if (reference == null) {
            return "";
        }
        List<EntityBase> files = reference.getFiles();
        // Only the first entry names the reference, and an empty list gives "".
        return files.isEmpty() ? "" : BinderFileUtil.getFileName(files.get(0));
    }

    public static boolean canDelete(BinderReference reference) {
        return reference != null && !reference.isDeleted();
    }

    /**
     * Whether the referenced file is an image that still exists.
     */
    public static boolean canSaveToAlbum(BinderReference reference) {
        if (reference == null || reference.isDeleted() || reference.isOriginalFileDeleted()) {
            return false;
        }
        // The image test goes only by the extension of that name, so a reference with no files
        // yields "" and the result depends on what MimeUtil returns for it.
        return MimeUtil.isImageFile(MimeUtil.getExtension(getFileName(reference)));
    }
}
