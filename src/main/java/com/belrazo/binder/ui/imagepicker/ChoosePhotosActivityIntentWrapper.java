/*
 * Wraps an Intent so the picker and its caller use the same extra keys for the chosen paths and
 * the original-size flag. Setters write into the wrapped intent, and getters read back from it
 * with fixed defaults.
 */
package com.belrazo.binder.ui.imagepicker;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the photo picker's result in an intent: the chosen file paths and whether they
 * are to be sent in their original size.
 */
public class ChoosePhotosActivityIntentWrapper {
    private static final String EXTRA_ASSET_PATHS = "asset_path_list";
    private static final String EXTRA_ORIGINAL_SIZE = "original_size";

    private final Intent intent;

    public ChoosePhotosActivityIntentWrapper(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setAssetPathList(List<String> paths) {
        // putStringArrayListExtra takes an ArrayList, so any List is copied into one first.
        intent.putStringArrayListExtra(EXTRA_ASSET_PATHS, new ArrayList<>(paths));
    }

    public List<String> getAssetPathList() {
        List<String> paths = intent.getStringArrayListExtra(EXTRA_ASSET_PATHS);
        // Never returns null: when the extra is absent, the caller gets an empty list.
        return paths != null ? paths : new ArrayList<String>();
    }

    public void setOriginalSize(boolean originalSize) {
        intent.putExtra(EXTRA_ORIGINAL_SIZE, originalSize);
    }

    public boolean isOriginalSize() {
        // False when the flag was never set, so a missing extra means resized photos.
        return intent.getBooleanExtra(EXTRA_ORIGINAL_SIZE, false);
    }
}
