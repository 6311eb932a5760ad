/*
 * A lazily created singleton that routes every branding query to one BrandingInteractor, which is
 * itself created on first use. Tag lookups pass a default, so a missing tag gives the value each
 * switch treats as on: B_Hide_Todo and B_Hide_Clip_Watermark default to 0, meaning shown, and
 * B_Meet_Telephony defaults to 1, meaning available. cleanup releases the interactor, and the next
 * query builds a new one.
 */
package com.belrazo.binder.ui.customization;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.interactor.BrandingInteractor;
import com.belrazo.binder.model.interactor.BrandingInteractorImpl;

/**
 * The org's branding as the screens use it: logos, the default binder cover and the clip
 * watermark (paths, downloaded on demand), and the branding switches kept in the org's tags.
 */
public class Branding {
    private static Branding instance;
    /**
     * Null until the first query, and null again after cleanup.
     */
    private BrandingInteractor interactor;

    public static synchronized Branding getInstance() {
        if (instance == null) {
            instance = new Branding();
        }
        return instance;
    }

    private BrandingInteractor getInteractor() {
        if (interactor == null) {
            interactor = new BrandingInteractorImpl();
        }
        return interactor;
    }

    /**
     * Downloads the clip watermark image of the current org, so recordings can use it offline.
     */
    public static void cacheClipWatermarkImage() {
        // Passes a null listener, so nothing is notified when the download ends; the path is read
        // later through getClipWatermarkImagePath.
        getInstance().getInteractor().downloadBrandingClipWaterMarkPath(null);
    }

    /**
     * Asks the interactor to release its own resources, then drops it; the singleton itself stays.
     */
    public void cleanup() {
        if (interactor != null) {
            interactor.cleanup();
            interactor = null;
        }
    }

    public boolean shouldHideBelrazoLogo() {
        return getInteractor().isHideBelrazoLogo();
    }

    /**
     * The link where users get the current app, or empty when the org sets none.
     */
    public String getDownloadLink() {
        return getInteractor().getTagValue("B_App_Download_Link", "");
    }

    public boolean hasTodo() {
        return getInteractor().getTagValue("B_Hide_Todo", 0) == 0;
    }

    public boolean hasMeetTelephony() {
        // Telephony stays on unless the tag is exactly 0.
        return getInteractor().getTagValue("B_Meet_Telephony", 1) != 0;
    }

    public boolean hasClipWatermark() {
        return getInteractor().getTagValue("B_Hide_Clip_Watermark", 0) == 0;
    }

    public boolean hasClipWatermarkImage() {
        // True only when the interactor returns a path that is neither null nor empty.
        return !TextUtils.isEmpty(getClipWatermarkImagePath());
    }

    public String getClipWatermarkImagePath() {
        return getInteractor().getBrandingClipWaterMarkPath();
    }

    public String getDefaultBrandingCoverPath() {
        return getInteractor().getBrandingBinderCoverPath();
    }

    public String getWhiteRectMainLogo() {
        return getInteractor().getWhiteRectMainLogo();
    }

    public void downloadWhiteRectMainLogo(EntityBase.OnDownloadListener listener) {
        getInteractor().downloadWhiteRectMainLogo(listener);
    }

    public String getColoredRectMainLogo() {
        return getInteractor().getColoredRectMainLogo();
    }

    public void downloadColoredRectMainLogo(EntityBase.OnDownloadListener listener) {
        getInteractor().downloadColoredRectMainLogo(listener);
    }

    public String getWhiteSquareMainLogo() {
        return getInteractor().getWhiteSquareMainLogo();
    }

    public void downloadWhiteSquareMainLogo(EntityBase.OnDownloadListener listener) {
        getInteractor().downloadWhiteSquareMainLogo(listener);
    }

    public String getWhitePowerByLogo() {
        return getInteractor().getWhitePowerByLogo();
    }

    public void downloadWhitePowerByLogo(EntityBase.OnDownloadListener listener) {
        getInteractor().downloadWhitePowerByLogo(listener);
    }
}
