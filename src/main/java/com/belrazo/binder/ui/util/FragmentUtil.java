/*
 * Thin helpers over a FragmentManager for finding, placing and removing fragments in a container.
 * Every change uses replace or remove and commitAllowingStateLoss, so it never throws when the
 * activity's state is already saved.
 */
package com.belrazo.binder.ui.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Adding and finding child fragments.
 */
public class FragmentUtil {

    public static Fragment findFragmentById(FragmentManager fm, int containerId) {
        return fm.findFragmentById(containerId);
    }

    public static Fragment findFragmentByTag(FragmentManager fm, String tag) {
        return fm.findFragmentByTag(tag);
    }

    public static void addFragmentById(FragmentManager fm, Fragment fragment, int containerId) {
        addFragmentById(fm, fragment, null, null, containerId);
    }

    public static void addFragmentById(FragmentManager fm, Fragment fragment, Bundle args, int containerId) {
        addFragmentById(fm, fragment, args, null, containerId);
    }

    /**
     * Puts the fragment, with the arguments when given, into the container (replacing what is
     * there).
     */
    public static void addFragmentById(FragmentManager fm, Fragment fragment, Bundle args, String tag, int containerId) {
        // A null fragment is ignored rather than failing the transaction.
        if (fragment == null) {
            return;
        }
        if (args != null) {
            // Arguments are set before the transaction is committed, while the fragment is not yet
            // attached.
            fragment.setArguments(args);
        }
        // Replace removes whatever fragment already fills the container; allowing state loss means
        // the change may be lost if the activity is later restored.
        fm.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public static void removeFragmentById(FragmentManager fm, int containerId) {
        Fragment fragment = fm.findFragmentById(containerId);
        // An empty container means there is nothing to remove.
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
