/*
 * Reads the clipboard's first text item, normalises it into a Uri and passes it to
 * MEPSchemeHelper.processUri. When the helper reports the link as handled, the clipboard is
 * cleared so the same link is not picked up by the next check.
 */
package com.belrazo.mepsdk.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.belrazo.util.Log;

class ClipboardUriReader implements Runnable {
    private final MEPSchemeHelper helper;
    private final Context context;
    private final boolean autoJoin;
    private final MEPSchemeHelper.OnActionListener listener;

    ClipboardUriReader(ClipboardCheckTask task) {
        this.helper = task.helper;
        this.context = task.context;
        this.autoJoin = task.autoJoin;
        this.listener = task.listener;
    }

    @Override
    public void run() {
        String text = MXClipboardManager.getInstance(this.context).getClipText();
        Log.v(MEPSchemeHelper.TAG, "clipboard text={}", text);
        if (!TextUtils.isEmpty(text)) {
            Uri uri = Uri.parse(text);
            // Parsing, decoding the whole string and parsing again lets a fully percent-encoded
            // link expose its action and sessioncode query parameters.
            String decoded = Uri.decode(uri.toString());
            Uri finalUri = Uri.parse(decoded);
            Log.d(MEPSchemeHelper.TAG, "Uri from clipboard: {}", finalUri);
            boolean handled = this.helper.processUri(this.context, finalUri, this.autoJoin, this.listener);

            // processUri returns true only for a join or view link with a session code.
            if (handled) {
                MXClipboardManager.getInstance(this.context).clearClipboard();
            }
        }
    }
}
