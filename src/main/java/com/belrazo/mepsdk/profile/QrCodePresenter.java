/*
 * Presenter contract for the QR code screen, adding name and flag queries.
 */
package com.belrazo.mepsdk.profile;

import com.belrazo.binder.ui.base.MvpPresenter;

interface QrCodePresenter extends MvpPresenter<QrCodeView, Void> {
    boolean isQrCodeEnabled();
    String getUserName();
    String getBrandName();
}
