/*
 * Reuses the voice bubble editor unchanged and only replaces the title resource it shows.
 */
package com.belrazo.binder.ui.pageview.annotation.bubble;

import com.belrazo.common.framework.R;

/**
 * Edits an existing voice bubble.
 */
public class BubblesEditFragment extends BubblesFragment {

    @Override
    protected int getTitle() {
        return R.string.Edit_Voice_Bubble;
    }
}
