/*
 * Reuses the voice bubble editor as is and only swaps its title for the tag title.
 */
package com.belrazo.binder.ui.pageview.annotation.bubble;

import com.belrazo.common.framework.R;

/**
 * Edits a text tag: a bubble without audio, so the recorder stays hidden.
 */
public class TagsEditFragment extends BubblesFragment {

    @Override
    protected int getTitle() {
        return R.string.Edit_Tag;
    }
}
