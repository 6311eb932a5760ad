/*
 * Wraps a BinderFile without copying it. getCreatedTime reads through to that file on every call,
 * so a null source throws there.
 */
package com.belrazo.binder.ui.files;

import com.belrazo.binder.model.entity.BinderFile;

/**
 * A file of a binder as a file list shows and hands it on; getSource is the file itself.
 */
public class DecoratedFile {
    private final BinderFile source;

    public DecoratedFile(BinderFile source) {
        this.source = source;
    }

    public BinderFile getSource() {
        return source;
    }

    public long getCreatedTime() {
        return source.getCreatedTime();
    }
}
