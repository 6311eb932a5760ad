/*
 * Holds only a phone number; ContactInfo parcels it as that number and rebuilds it with
 * setPhoneNum.
 */
package com.belrazo.binder.ui.vo;

import org.parceler.Parcel;

/**
 * A contact invited by phone number.
 */
@Parcel
public class LocalContact {
    String phoneNum;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
