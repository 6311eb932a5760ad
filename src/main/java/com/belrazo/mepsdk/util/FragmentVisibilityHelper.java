/*
 * Combines three flags into a single answer; isVisible is true only when all three agree.
 */
package com.belrazo.mepsdk.util;

/**
 * Tells whether a fragment is really seen: it must be resumed (lifecycle), not hidden, and be the
 * page the user sees in a pager (user visible hint).
 */
public class FragmentVisibilityHelper {
    /**
     * False until the owner reports that the fragment has resumed.
     */
    private boolean lifecycleVisible;
    private boolean hidden;
    /**
     * Starts true, so a fragment that is not in a pager counts as seen.
     */
    private boolean userVisible = true;

    public void setLifecycleVisible(boolean visible) {
        lifecycleVisible = visible;
    }

    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
    }

    public boolean isVisible() {
        return lifecycleVisible && !hidden && userVisible;
    }
}
