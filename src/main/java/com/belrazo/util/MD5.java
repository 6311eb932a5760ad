/*
 * Computes a file's MD5 as 32 lowercase hex characters and compares it with an expected digest.
 */
package com.belrazo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of files, as lowercase hex.
 */
public class MD5 {

    /**
     * Returns null when the file can't be read.
     */
    public static String calculateMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // Reads 8 KB at a time so large files are never held whole in memory; the loop ends
            // when read returns -1 at end of stream.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x gives two digits per byte, including bytes below 16 and negative bytes.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static boolean checkMD5(String md5, File file) {
        String calculated = calculateMD5(file);
        // Compared case-insensitively; false when the expected digest is null or the file could
        // not be read.
        return md5 != null && md5.equalsIgnoreCase(calculated);
    }
}
