/*
 * Builds image uris by putting a scheme name and "://" in front of a path; each constant computes
 * its prefix once, in the constructor.
 */
package com.belrazo.binder.ui.imagecache;

/**
 * Uri schemes of the images the app loads.
 */
public enum Scheme {
    ANDROID_RESOURCE("android.resource");

    private final String uriPrefix;

    Scheme(String scheme) {
        uriPrefix = scheme + "://";
    }

    /**
     * The path as a uri of this scheme ("android.resource://pkg/123").
     */
    public String wrap(String path) {
        return uriPrefix + path;
    }
}
