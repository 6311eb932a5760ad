/*
 * Defers the clipboard check by one more handler turn. When the delayed message from
 * MEPSchemeHelper fires, it posts a ClipboardUriReader that carries the same helper, context,
 * auto-join flag and listener.
 */
package com.belrazo.mepsdk.util;

import android.content.Context;

class ClipboardCheckTask implements Runnable {
    final MEPSchemeHelper helper;
    final Context context;
    final boolean autoJoin;
    final MEPSchemeHelper.OnActionListener listener;

    ClipboardCheckTask(final MEPSchemeHelper helper, final Context context, final boolean autoJoin, final MEPSchemeHelper.OnActionListener listener) {
        this.helper = helper;
        this.context = context;
        this.autoJoin = autoJoin;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.helper.handler.post(new ClipboardUriReader(this));
    }

}
