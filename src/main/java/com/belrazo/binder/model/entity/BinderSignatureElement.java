/*
 * Adds the signee link and the local signing flag to a page element. Both values are read from the
 * core.
 */
package com.belrazo.binder.model.entity;

/**
 * A field of a signature page that a signee fills in.
 */
public class BinderSignatureElement extends BinderPageElement {
    /** Whether it was signed on this device and not yet sent. */
    public boolean isLocalSigned() {
        return super.getPropertyBoolValue("is_local_signed");
    }

    /** The signee the element is assigned to. */
    public String getSigneeId() {
        return super.getProperty("signee");
    }
}
