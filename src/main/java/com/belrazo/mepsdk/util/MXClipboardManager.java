/*
 * Wraps the system ClipboardManager in a lazily created singleton that reads, writes and clears
 * plain-text clips. MEPSchemeHelper's clipboard check reads the first item's text through it and
 * clears the clipboard once a link is handled.
 */
package com.belrazo.mepsdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class MXClipboardManager {

    public final static String DEFAULT_LABEL = "belrazo";

    private static MXClipboardManager instance = null;

    private ClipboardManager clipboardManager;

    private MXClipboardManager(Context context) {
        // The context given on first use supplies the service; contexts passed to later
        // getInstance calls are ignored.
        this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static MXClipboardManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MXClipboardManager.class) {
                if (instance == null) {
                    instance = new MXClipboardManager(context);
                }
            }
        }
        return instance;
    }

    public void clearClipboard() {
        // clearPrimaryClip exists from API 28; older releases overwrite the clip with an empty
        // plain-text one instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.clipboardManager.clearPrimaryClip();
        } else {
            ClipData clip = ClipData.newPlainText(null, "");
            this.clipboardManager.setPrimaryClip(clip);
        }
    }

    public void copyToClipboard(String text) {
        copyToClipboard(DEFAULT_LABEL, text);
    }

    public void copyToClipboard(String label, String text) {
        ClipData clip = ClipData.newPlainText(label, text);
        this.clipboardManager.setPrimaryClip(clip);
    }

    public String getClipText() {
        if (this.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            // Only the first item is read; null comes back when there is no clip or that item has
            // no text.
            if (clipData != null && clipData.getItemAt(0) != null && clipData.getItemAt(0).getText() != null) {
                return clipData.getItemAt(0).getText().toString();
            }
        }
        return null;
    }

    public boolean hasPrimaryClip() {
        return this.clipboardManager.hasPrimaryClip();
    }

}
