/*
 * Wraps existing Resources by sharing their assets, metrics and configuration, and passes each
 * string through OrgBranding.getBrandingString. Only the two getString overloads are branded, so
 * getText and other lookups return the raw resource text.
 */
package com.belrazo.binder.ui.base;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.belrazo.binder.ui.branding.OrgBranding;

/**
 * Resources whose strings carry the org branding, as ApplicationDelegate.getString does.
 */
public class MXResources extends Resources {

    public MXResources(Resources res) {
        super(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
    }

    @NonNull
    @Override
    public String getString(int id) throws NotFoundException {
        return OrgBranding.getInstance().getBrandingString(super.getString(id));
    }

    @NonNull
    @Override
    public String getString(int id, Object... formatArgs) throws NotFoundException {
        // Formatting happens before branding, so the branding is applied to the inserted arguments
        // as well as the template.
        return OrgBranding.getInstance().getBrandingString(super.getString(id, formatArgs));
    }
}
