/*
 * Holds a single static colour filter shared by all code; it is null until assigned.
 */
package com.belrazo.binder.ui.page.layer;

import android.graphics.ColorFilter;

/**
 * The layer of page action buttons. Its icons are tinted with the branding colour filter.
 */
public class ActionLayer {
    public static ColorFilter mBrandingColorFilter;
}
