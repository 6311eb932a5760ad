/*
 * Writes the given files into one zip archive, each as a top-level entry named by the file's own
 * name and copied through a 5 KB buffer. A null or empty array creates nothing, and null elements
 * are skipped. Failures are printed rather than thrown, and the archive stream is closed in the
 * finally block.
 */
package com.belrazo.binder.ui.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.compress.archivers.zip.Zip64Mode;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class ZipFileUtil {

    private ZipFileUtil() {
    }

    /**
     * Compress File to Zip format
     *
     * @param srcFiles Source files
     * @param zipFile  target Zip file
     */
    public static void compressFiles(File[] srcFiles, File zipFile) {
        if (srcFiles != null && srcFiles.length > 0) {
            ZipArchiveOutputStream zipArchiveOutputStream = null;
            BufferedInputStream bufferedInputStream = null;
            try {
                // compress one by one
                zipArchiveOutputStream = new ZipArchiveOutputStream(zipFile);
                // Zip64 records are written only when sizes or entry counts exceed the classic zip
                // limits.
                zipArchiveOutputStream.setUseZip64(Zip64Mode.AsNeeded);
                ZipArchiveEntry zipArchiveEntry;

                // 5 KB copy buffer
                byte[] buffer = new byte[5 * 1024];

                for (File file : srcFiles) {
                    // add entry
                    if (file != null) {
                        // Only the simple name is stored, so directory paths are not kept.
                        zipArchiveEntry = new ZipArchiveEntry(file, file.getName());
                        zipArchiveOutputStream.putArchiveEntry(zipArchiveEntry);
                    } else {
                        continue;
                    }

                    // compress
                    try {
                        bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                        int len;
                        while ((len = bufferedInputStream.read(buffer)) != -1) {
                            zipArchiveOutputStream.write(buffer, 0, len);
                        }
                        zipArchiveOutputStream.closeArchiveEntry();
                    } catch (Exception e) {
                        // A read failure is wrapped and caught by the outer catch, which prints
                        // it; the remaining files are then skipped.
                        throw new RuntimeException(e);
                    } finally {
                        if (bufferedInputStream != null) {
                            // One stream variable is reused for every file, so each input is
                            // closed before the next entry starts.
                            bufferedInputStream.close();
                        }
                    }

                }
                // finish() writes the archive's central directory after the last entry.
                zipArchiveOutputStream.finish();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (zipArchiveOutputStream != null) {
                        zipArchiveOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
