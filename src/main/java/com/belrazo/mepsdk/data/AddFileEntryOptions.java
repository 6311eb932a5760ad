package com.belrazo.mepsdk.data;

/**
 * Which entries the add-file menu offers, and the largest file it accepts (0 sets no limit). Every
 * entry is offered by default.
 */
public class AddFileEntryOptions {

    private boolean scanEnabled = true;
    private boolean cameraEnabled = true;
    private boolean whiteboardEnabled = true;
    private boolean localEnabled = true;
    private boolean galleryEnabled = true;
    private boolean contactsEnabled = true;
    private boolean locationEnabled = true;
    private boolean webEnabled = true;
    private long maxFileSize;

    public boolean isScanEnabled() {
        return scanEnabled;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public boolean isWhiteboardEnabled() {
        return whiteboardEnabled;
    }

    public void setWhiteboardEnabled(boolean whiteboardEnabled) {
        this.whiteboardEnabled = whiteboardEnabled;
    }

    public boolean isLocalEnabled() {
        return localEnabled;
    }

    public boolean isGalleryEnabled() {
        return galleryEnabled;
    }

    public boolean isContactsEnabled() {
        return contactsEnabled;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public boolean isWebEnabled() {
        return webEnabled;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }
}
