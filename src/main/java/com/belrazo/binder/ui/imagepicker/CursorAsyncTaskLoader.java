/*
 * Queries the MediaStore for every external image in the background, returning a cursor of _ID and
 * DATA rows sorted by DATE_ADDED, newest first.
 */
package com.belrazo.binder.ui.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loads the device's images (their file paths, newest first) in the background.
 */
public class CursorAsyncTaskLoader extends AsyncTaskLoader<Cursor> {

    public CursorAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Nothing is cached here, so every start of the loader runs the query again.
        forceLoad();
    }

    @Override
    public Cursor loadInBackground() {
        // Null selection arguments mean no filter: every image on external storage is returned.
        return getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }
}
