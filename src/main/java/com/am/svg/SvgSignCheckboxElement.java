/*
 * A signature-file checkbox whose checked state drives both the image it shows and its href.
 */
package com.am.svg;

import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;

/**
 * Checkbox field of a signature file. It is drawn square, with the checked or the empty box image.
 */
public class SvgSignCheckboxElement extends SvgSignSignatureElement {
    private boolean mChecked;

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        // Both fields follow mChecked. Checked shows the checked image and sets href to "checked";
        // unchecked shows the empty image and clears href.
        localLink = checked ? AnnotationDataMgr.getInstance().getCheckCheckedPath()
                : AnnotationDataMgr.getInstance().getCheckEmptyPath();
        href = checked ? "checked" : null;
    }

    @Override
    public int getElementType() {
        return 100;
    }
}
