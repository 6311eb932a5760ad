/*
 * Produces a QR code image for the current user's invitation link and supplies names for the QR
 * screen. When a view attaches, the user's QR token is used directly or, if empty, first created
 * through the profile interactor. The token then goes to loadQrCodeImage, which asks the app
 * config interactor isM0App for the web app id before building the link and encoding it. Failures
 * at the token or config step are logged and reported through showError. Both onViewDestroy and
 * cleanup clear the view reference.
 */
package com.belrazo.mepsdk.profile;

import android.graphics.Bitmap;

import com.google.zxing.encoding.EncodingHandler;
import com.belrazo.binder.model.interactor.AppConfigInteractor;
import com.belrazo.binder.model.interactor.AppConfigInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.isdk.util.TextUtils;
import com.belrazo.mepsdk.util.GroupJoinLinkHandler;
import com.belrazo.util.Log;

final class QrCodePresenterImpl implements QrCodePresenter {
    private static final String TAG = "g";

    private final MyProfileInteractor myProfileInteractor;
    private QrCodeView view;

    private AppConfigInteractor appConfigInteractor;

    QrCodePresenterImpl() {
        this.myProfileInteractor = MyProfileInteractorImpl.getInstance();
        appConfigInteractor = new AppConfigInteractorImpl();
    }

    @Override
    public void initialize(Void aVoid) {

    }

    @Override
    public void cleanup() {
        view = null;
    }

    @Override
    public void onViewCreate(QrCodeView view) {
        this.view = view;
        String token = myProfileInteractor.getCurrentUser().getQRToken();
        // An empty or null token means none has been issued yet, so one is requested before any
        // image can be drawn.
        if (TextUtils.isEmpty(token)) {
            myProfileInteractor.createQRToken(new Interactor.Callback<String>() {
                @Override
                public void onCompleted(String token) {
                    loadQrCodeImage(token);
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.d(TAG, "retrieve token failed: code={}, msg={}", errorCode, message);
                    if (QrCodePresenterImpl.this.view != null)
                        QrCodePresenterImpl.this.view.showError();
                }
            });
        } else {
            loadQrCodeImage(token);
        }
    }

    private void loadQrCodeImage(final String tokenUrl) {
        final String webAppId = appConfigInteractor.getWebAppId();
        // The boolean result of isM0App is passed straight into the link builder, so the link
        // depends on this lookup.
        appConfigInteractor.isM0App(webAppId, new Interactor.Callback<Boolean>() {
            @Override
            public void onCompleted(Boolean result) {
                // The group's QR setting is read here, after the async steps finish, so no image
                // is shown while the group has QR codes disabled.
                if (isQrCodeEnabled()) {
                    Bitmap bitmap = null;
                    try {
                        String qrLink = GroupJoinLinkHandler.createQrInvitationLink(tokenUrl, result);
                        // The link is encoded with a size argument of 600. Any exception while
                        // building or encoding is printed, and neither an image nor an error
                        // reaches the view.
                        bitmap = EncodingHandler.createQRCode(qrLink, 600);
                        view.showQrCodeImage(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.w(TAG, "fetchWebAppConfig failed: code={}, msg={}", errorCode, message);
                if (view != null)
                    view.showError();
            }
        });
    }

    @Override
    public boolean isQrCodeEnabled() {
        return MEPCoreManager.getInstance().getGroupManager().getGroupObject().enableQrCode();
    }

    @Override
    public String getUserName() {
        return MyProfileInteractorImpl.getInstance().getCurrentUser().getName();
    }

    @Override
    public String getBrandName() {
        return MEPCoreManager.getInstance().getGroupManager().getGroupObject().getBrandNameOrName();
    }

    @Override
    public void onViewDestroy() {
        view = null;
    }
}
