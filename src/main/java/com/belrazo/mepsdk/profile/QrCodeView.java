package com.belrazo.mepsdk.profile;

import android.graphics.Bitmap;

import com.belrazo.binder.ui.base.MvpView;

interface QrCodeView extends MvpView {
    /**
     * Shows the Qr Code image.
     *
     * @param image Qr Code image.
     */
    void showQrCodeImage(Bitmap image);

    /**
     * Called when the token or the app config cannot be retrieved.
     */
    void showError();
}
