/*
 * Copies text through the shared clipboard wrapper, reads it back, and checks that clearing leaves
 * nothing to read.
 */
package com.belrazo.mepsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MXClipboardManagerTest {

    @Test
    public void copiedTextIsReadBackUntilCleared() {
        MXClipboardManager clipboard = MXClipboardManager.getInstance(RuntimeEnvironment.getApplication());
        clipboard.copyToClipboard("hello");
        assertEquals("hello", clipboard.getClipText());
        clipboard.clearClipboard();
        // After clearing, the read gives null, not an empty string.
        assertNull(clipboard.getClipText());
    }
}
