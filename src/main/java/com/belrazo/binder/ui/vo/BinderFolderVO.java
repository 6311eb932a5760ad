/*
 * Carries a folder's ids through a Bundle; toBinderFolder makes a new BinderFolder holding only
 * those ids.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.BinderFolder;

import org.parceler.Parcel;

/**
 * The ids of a BinderFolder, to pass in a Bundle (see EntityVO).
 */
@Parcel
public class BinderFolderVO extends EntityVO {
    public BinderFolder toBinderFolder() {
        return fill(new BinderFolder());
    }
}
