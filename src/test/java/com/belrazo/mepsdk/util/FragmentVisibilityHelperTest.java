package com.belrazo.mepsdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FragmentVisibilityHelperTest {

    @Test
    public void visibleOnlyWhenResumedShownAndSelected() {
        FragmentVisibilityHelper helper = new FragmentVisibilityHelper();
        assertFalse(helper.isVisible());

        helper.setLifecycleVisible(true);
        assertTrue(helper.isVisible());

        helper.onHiddenChanged(true);
        assertFalse(helper.isVisible());
        helper.onHiddenChanged(false);

        helper.setUserVisibleHint(false);
        assertFalse(helper.isVisible());
        helper.setUserVisibleHint(true);

        helper.setLifecycleVisible(false);
        assertFalse(helper.isVisible());
    }
}
