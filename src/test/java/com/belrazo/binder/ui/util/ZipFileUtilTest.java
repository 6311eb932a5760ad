/*
 * Checks that ZipFileUtil.compressFiles puts a single file into an archive under the file's own
 * base name with its bytes unchanged, by reading the archive back with ZipInputStream.
 */
package com.belrazo.binder.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFileUtilTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so the log and archive
     * never outlive the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void crashLogIsZippedUnderItsOwnName() throws Exception {
        File log = folder.newFile("crash.log");
        // The text contains a CRLF line break, parentheses and a slash, so any change to line
        // endings or characters shows up in the comparison.
        FileUtils.write(log, "native crash\r\n(Device: 14/Pixel)", StandardCharsets.UTF_8);
        File zip = new File(folder.getRoot(), "report.zip");

        ZipFileUtil.compressFiles(new File[]{log}, zip);

        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            // The entry name is the bare file name with no folder path in front of it.
            assertEquals("crash.log", entry.getName());
            assertEquals("native crash\r\n(Device: 14/Pixel)", IOUtils.toString(in, StandardCharsets.UTF_8));
            // A second getNextEntry returning null proves the archive holds exactly one entry.
            assertNull(in.getNextEntry());
        }
    }
}
