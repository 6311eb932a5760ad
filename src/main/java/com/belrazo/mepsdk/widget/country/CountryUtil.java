/*
 * Holds helpers for country codes in phone number input.
 */
package com.belrazo.mepsdk.widget.country;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Country helpers of the phone number input.
 */
public class CountryUtil {

    /**
     * The dialing prefix of a region ("+1" for "US").
     */
    public static String formatPrefix(String regionCode) {
        // For a region that libphonenumber does not know, the country code is 0, giving "+0".
        return "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode);
    }
}
