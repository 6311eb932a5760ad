/*
 * Holds only an email address; ContactInfo parcels it as that email and rebuilds it with setEmail.
 */
package com.belrazo.binder.ui.vo;

import org.parceler.Parcel;

/**
 * A contact invited by email address.
 */
@Parcel
public class GoogleContact {
    String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
