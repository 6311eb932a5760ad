/*
 * Small file helpers: copying a file into a directory, reading a binder file's extension, and
 * picking a type icon from that extension, which is checked for PDF first and then looked up in
 * the Android MIME type map.
 */
package com.belrazo.binder.model.util;

import android.webkit.MimeTypeMap;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.common.framework.R;
import com.belrazo.binder.model.entity.SignatureFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.IOException;

public class CoreFileUtil {
    /**
     * Copies the file at path into dir (keeping its name) and returns the copy; the original file
     * when the copy fails.
     */
    public static File copyFileToDirectory(String path, String dir) {
        File src = new File(path);
        try {
            FileUtils.copyFileToDirectory(src, new File(dir));
            // The copy keeps the source name, so the result is dir plus that name; for example,
            // path "/a/b.txt" and dir "/c" give "/c/b.txt".
            return new File(dir, src.getName());
        } catch (IOException e) {
            return src;
        }
    }

    public static String getFileExtension(BinderFile file) {
        // A null file gives an empty extension instead of failing.
        return file == null ? "" : file.getExtension();
    }

    /** A signature file is signed as a PDF. */
    public static String getSignFileExtension(SignatureFile file) {
        return "pdf";
    }

    public static String getFileNameNoExtend(String fileName) {
        return FilenameUtils.removeExtension(fileName);
    }

    /**
     * The icon of the file's type (PDF, image, video, audio, else a plain file). One icon serves
     * both sizes.
     */
    public static int getFileTypeIcon(BinderFile file, boolean large) {
        String ext = getFileExtension(file);
        // PDF is matched by extension before the MIME lookup and ignores case, so "PDF" and "pdf"
        // both get the PDF icon.
        if ("pdf".equalsIgnoreCase(ext)) {
            return R.drawable.file_type_pdf;
        }
        // The map is queried in lower case, so "JPG" is looked up as "jpg"; when no MIME type is
        // found, or the type is not image, video or audio, the method falls through to the
        // unknown-file icon.
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        if (mime != null) {
            if (mime.startsWith("image/")) {
                return R.drawable.file_type_image;
            } else if (mime.startsWith("video/")) {
                return R.drawable.file_type_video;
            } else if (mime.startsWith("audio/")) {
                return R.drawable.file_type_audio;
            }
        }
        return R.drawable.file_unknownfile;
    }
}
