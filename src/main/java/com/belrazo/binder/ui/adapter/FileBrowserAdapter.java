/*
 * Pairs the inherited item list, which holds a folder's children, with two values of its own. The
 * folder's name is fixed when the adapter is built. Its entry stays null until setFolderEntry is
 * called and may be replaced at any time.
 */
package com.belrazo.binder.ui.adapter;

import android.content.Context;

import com.belrazo.binder.ui.common.EnhancedArrayAdapter;

/**
 * The entries of one folder of a file browser: the folder's name and entry, and its children as
 * the adapter's items. Subclasses draw the rows.
 */
public abstract class FileBrowserAdapter<T> extends EnhancedArrayAdapter<T> {
    private final String entryName;
    private T folderEntry;

    public FileBrowserAdapter(Context context, String entryName) {
        super(context);
        this.entryName = entryName;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setFolderEntry(T folderEntry) {
        this.folderEntry = folderEntry;
    }

    public T getFolderEntry() {
        return folderEntry;
    }
}
