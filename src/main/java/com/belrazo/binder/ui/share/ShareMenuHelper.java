package com.belrazo.binder.ui.share;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.util.UIDevice;

/**
 * Shares plain text (meet links) through the system share chooser.
 */
public class ShareMenuHelper {

    public static void sharePlainText(String text) {
        UIDevice.shareText(ApplicationDelegate.getContext(), null, text);
    }
}
