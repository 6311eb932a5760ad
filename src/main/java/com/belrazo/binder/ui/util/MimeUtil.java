/*
 * Classifies files by extension against two fixed sets, one of images and one of documents that
 * become pages. Both sets hold lower-case entries, so every lookup lower-cases its input first.
 */
package com.belrazo.binder.ui.util;

import org.apache.commons.io.FilenameUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File kinds by extension.
 */
public class MimeUtil {
    private static final Set<String> IMAGE_EXTS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "tif", "tiff"));
    /**
     * Documents the server turns into pages.
     */
    private static final Set<String> PAGE_EXTS = new HashSet<>(Arrays.asList(
            "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "rtf", "txt", "odt", "ods", "odp", "csv"));

    /**
     * The extension without the dot ("pdf" for "a.b.pdf"), "" when there is none.
     */
    public static String getExtension(String fileName) {
        String ext = FilenameUtils.getExtension(fileName);
        // FilenameUtils returns null only for a null name; returning the empty string spares
        // callers a null check.
        return ext == null ? "" : ext;
    }

    /**
     * Takes an extension, not a file name: "JPG" is true and "photo.jpg" is false. Locale.US keeps
     * lower-casing stable in locales such as Turkish, where "TIF" would not become "tif".
     */
    public static boolean isImageFile(String ext) {
        return ext != null && IMAGE_EXTS.contains(ext.toLowerCase(Locale.US));
    }

    public static boolean isVCFFile(String ext) {
        return "vcf".equalsIgnoreCase(ext);
    }

    /**
     * Whether a file of this name becomes viewable pages (images and office or pdf documents).
     */
    public static boolean isSupportFiletypeInBelrazoPageResource(String fileName) {
        String ext = getExtension(fileName).toLowerCase(Locale.US);
        return IMAGE_EXTS.contains(ext) || PAGE_EXTS.contains(ext);
    }
}
