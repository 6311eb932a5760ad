/*
 * Wraps a binder folder as a chat Folder; getBinderFolder returns the very instance given to the
 * constructor, not a copy.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.sdk.chat.model.Folder;

public class FolderImpl implements Folder {
    private final BinderFolder binderFolder;

    public FolderImpl(BinderFolder binderFolder) {
        this.binderFolder = binderFolder;
    }

    public BinderFolder getBinderFolder() {
        return binderFolder;
    }
}
