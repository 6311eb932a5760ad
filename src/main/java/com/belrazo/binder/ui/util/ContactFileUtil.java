/*
 * Turns a shared vCard into a prefilled "new contact" form in the device's contacts app. Only the
 * formatted name and the first phone number and first email are copied; missing ones leave those
 * fields empty. When no app handles the form, a toast says so.
 */
package com.belrazo.binder.ui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;

import com.belrazo.common.framework.R;

import ezvcard.VCard;

/**
 * Contact cards (vCard) shared in a chat.
 */
public class ContactFileUtil {

    /**
     * Opens the device's "new contact" screen filled with the card's name, first phone number
     * and first email.
     */
    public static void saveContact(Activity activity, VCard vcard) {
        // Without an activity or a card there is nothing to start or fill, so the call does
        // nothing.
        if (activity == null || vcard == null) {
            return;
        }
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        if (vcard.getFormattedName() != null) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, vcard.getFormattedName().getValue());
        }
        // Only the first number is passed on, since the insert form takes one phone value.
        if (!vcard.getTelephoneNumbers().isEmpty()) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, vcard.getTelephoneNumbers().get(0).getText());
        }
        if (!vcard.getEmails().isEmpty()) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, vcard.getEmails().get(0).getValue());
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UIDevice.showShortToast(activity, R.string.No_app_found_to_open_it);
        }
    }
}
