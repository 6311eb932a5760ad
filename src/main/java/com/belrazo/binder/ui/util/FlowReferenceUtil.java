/*
 * Gives the file name of a flow step's reference by delegating to BinderReferenceUtil.
 */
package com.belrazo.binder.ui.util;

import com.belrazo.binder.model.entity.FlowReference;

/**
 * The files a flow step refers to.
 */
public class FlowReferenceUtil {

    public static String getFileName(FlowReference reference) {
        return BinderReferenceUtil.getFileName(reference);
    }
}
