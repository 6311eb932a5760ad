/*
 * Declares the org branding queries: whether branding exists and whether one logo is hidden, the
 * cover and watermark paths, each logo variant, and tag values looked up by key.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.EntityBase;

/**
 * The org's branding: logos, cover and watermark paths (downloaded on demand) and tag values.
 */
public interface BrandingInteractor extends Interactor {

    boolean isHideBelrazoLogo();

    boolean hasBranding();

    String getBrandingBinderCoverPath();

    void getDefaultBrandingCoverPath(EntityBase.OnDownloadListener listener);

    String getBrandingClipWaterMarkPath();

    void downloadBrandingClipWaterMarkPath(EntityBase.OnDownloadListener listener);

    /**
     * Each logo comes as a pair: a getter for its path and a download method that reports through
     * an OnDownloadListener.
     */
    String getMainLogoPath();

    void downloadMainLogo(EntityBase.OnDownloadListener listener);

    String getWhiteRectMainLogo();

    void downloadWhiteRectMainLogo(EntityBase.OnDownloadListener listener);

    String getColoredRectMainLogo();

    void downloadColoredRectMainLogo(EntityBase.OnDownloadListener listener);

    String getWhiteSquareMainLogo();

    void downloadWhiteSquareMainLogo(EntityBase.OnDownloadListener listener);

    String getColoredSquareMainLogo();

    void downloadColoredSquareMainLogo(EntityBase.OnDownloadListener listener);

    String getWhitePowerByLogo();

    void downloadWhitePowerByLogo(EntityBase.OnDownloadListener listener);

    String getColorPowerByLogo();

    void downloadColorPowerByLogo(EntityBase.OnDownloadListener listener);

    void cleanup();

    /**
     * Tag values come as an int or as a String, each lookup taking a caller-supplied default.
     */
    int getTagValue(String key, int defaultValue);

    String getTagValue(String key, String defaultValue);
}
