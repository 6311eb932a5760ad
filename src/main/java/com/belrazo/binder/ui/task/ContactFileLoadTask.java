/*
 * Parses a vCard file in the background and hands the first card to the callback on the main
 * thread; nothing is reported when parsing fails or finds no card.
 */
package com.belrazo.binder.ui.task;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

import ezvcard.Ezvcard;
import ezvcard.VCard;

/**
 * Parses the first contact card of a downloaded vCard file off the main thread. Large files
 * (photos inside) are parsed without their photos.
 */
public class ContactFileLoadTask extends AsyncTask<String, Void, VCard> {
    private final boolean large;
    private final CallBack callBack;

    public ContactFileLoadTask(boolean large, CallBack callBack) {
        this.large = large;
        this.callBack = callBack;
    }

    @Override
    protected VCard doInBackground(String... paths) {
        try {
            // Only the first path is read, so execute must be given at least one.
            VCard card = Ezvcard.parse(new File(paths[0])).first();
            if (card != null && large) {
                // Photos are removed from the card after it is parsed, not skipped while reading.
                card.getPhotos().clear();
            }
            return card;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(VCard card) {
        if (card != null && callBack != null) {
            callBack.onLoadSuccess(card);
        }
    }

    public interface CallBack {
        void onLoadSuccess(VCard vcard);
    }
}
