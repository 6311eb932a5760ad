/*
 * Static helpers that test an element type against a fixed set of values, make a file name
 * upload-ready, and pick the name of a signature feed's file.
 */
package com.belrazo.binder.ui.page.sign;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.SignatureFile;

/**
 * Helpers of the e-sign flow: sign field types and the names of signature files and images.
 */
public class SignUtils {

    /** Sign field types: 60 signature, 70 initials, 80 date, 90 text, 100 checkbox. */
    public static boolean isSignElement(int elementType) {
        return elementType == 60 || elementType == 70 || elementType == 80 || elementType == 90
                || elementType == 100;
    }

    /** The resource name a local signature or initials image is uploaded under. */
    public static String getNameForServer(String fileName) {
        if (fileName == null) {
            return null;
        }
        // Each character outside letters, digits, dot, underscore and hyphen becomes an
        // underscore, so "my sig(1).png" becomes "my_sig_1_.png".
        return fileName.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** The name of the file that a sign feed is about. */
    public static String getSignatureFileName(BinderFeed feed) {
        SignatureFile file = feed.getSignatureFile();
        // A feed without a signature file falls back to its own file name.
        return file != null ? file.getName() : feed.getFileName();
    }
}
