/*
 * Decides which tab classes appear and in what order, then answers every position-based question
 * about them: fragment, icon, title, content description and layout. initialize must run before
 * the getters, because positions only exist after it fills tabClasses. The timeline tab is always
 * at position 0. Lite mode stops there, while full mode may add contacts and meetings, depending
 * on the current user and the ACL manager, and always ends with the profile tab. Positions are
 * packed from 0 with no gaps, so getTabCount is also one past the last valid position.
 */
package com.belrazo.mepsdk.internal.landing;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.calendar.CalendarFragment;
import com.belrazo.mepsdk.contact.ContactsFragment;
import com.belrazo.mepsdk.profile.MyProfileFragment;
import com.belrazo.mepsdk.timeline.TimelineFragment;

public class TabsProvider {

    /**
     * Keys are positions 0..n-1 with no gaps, filled by initialize; an unknown position gives null
     * from get.
     */
    private SparseArray<Class<? extends Fragment>> tabClasses = new SparseArray<>(4);
    /**
     * Saved by initialize and passed only to the timeline fragment as the "is_lite" argument.
     */
    private boolean lite;

    public String getContentDescription(int position) {
        // Stays empty for a position with no class or with a class not listed below.
        String desc = "";
        Class<? extends Fragment> cls = tabClasses.get(position);
        if (cls == TimelineFragment.class)
            desc = "Conversations";
        else if (cls == ContactsFragment.class)
            desc = "Contacts";
        else if (cls == CalendarFragment.class)
            desc = "Meetings";
        else if (cls == MyProfileFragment.class)
            desc = "Settings";
        return desc;
    }

    public Class<? extends Fragment> getTabClass(int position) {
        return tabClasses.get(position);
    }

    public int getTabCount() {
        return tabClasses.size();
    }

    public Fragment getTabFragment(int position) {
        Class<? extends Fragment> cls = tabClasses.get(position);
        // Builds a new fragment by class name on each call, and returns null for a position that
        // initialize did not fill.
        if (null != cls) {

            Bundle bundle = null;
            // Only the timeline tab gets arguments; the other tabs are instantiated with a null
            // bundle.
            if (cls == TimelineFragment.class) {
                bundle = new Bundle();
                bundle.putBoolean("is_lite", lite);
            }
            return Fragment.instantiate(
                ApplicationDelegate.getContext(),
                cls.getName(),
                bundle);
        } else {
            return null;
        }
    }

    @DrawableRes
    public int getTabIcon(int position) {
        // Stays 0 when no tab class matches the position.
        int res = 0;
        Class<? extends Fragment> cls = tabClasses.get(position);
        if (cls == TimelineFragment.class)
            res = R.drawable.wl_tab_timeline;
        else if (cls == ContactsFragment.class)
            res = R.drawable.wl_tab_contacts;
        else if (cls == CalendarFragment.class)
            res = R.drawable.wl_tab_calendar;
        else if (cls == MyProfileFragment.class)
            res = R.drawable.wl_tab_host;

        return res;
    }

    public CharSequence getTabTitle(int position) {
        // Stays an empty string for an unknown position; the profile tab takes its title from the
        // Account string.
        String res = "";
        Class<? extends Fragment> cls = tabClasses.get(position);
        if (cls == TimelineFragment.class)
            res = ApplicationDelegate.getString(R.string.Conversations);
        else if (cls == ContactsFragment.class)
            res = ApplicationDelegate.getString(R.string.Contacts);
        else if (cls == CalendarFragment.class)
            res = ApplicationDelegate.getString(R.string.Meetings);
        else if (cls == MyProfileFragment.class)
            res = ApplicationDelegate.getString(R.string.Account);
        return res;
    }

    @LayoutRes
    public int getTabView(int position) {
        // Every position uses the same custom tab layout, so position is not read.
        return R.layout.wl_tab_custom;
    }

    public void initialize(boolean bLite) {
        lite = bLite;
        // Clearing first means a second call replaces the tabs rather than adding to them.
        tabClasses.clear();

        int pos = 0;
        tabClasses.put(pos++, TimelineFragment.class);
        if (!bLite) {
            // Contacts appear only for an internal user; a null current user drops the tab.
            Me mySelf = MyProfileInteractorImpl.getInstance().getCurrentUser();
            if (mySelf != null && mySelf.isInternalUser()) {
                tabClasses.put(pos++, ContactsFragment.class);
            }
            // Meetings default to enabled when no ACL manager exists. For example, a full-mode
            // user who is not internal, with meetings enabled, gets Timeline at 0, Calendar at 1
            // and MyProfile at 2, a count of 3.
            boolean isEnableMeetings = true;
            if (MEPCoreManager.getInstance().getACLManager() != null) {
                isEnableMeetings = MEPCoreManager.getInstance().getACLManager()
                        .isMeetingEnabled();
            }
            if (isEnableMeetings) {
                tabClasses.put(pos++, CalendarFragment.class);
            }

            tabClasses.put(pos++, MyProfileFragment.class);
        }
    }

    /**
     * Called by the adapter for every created or restored page, and does nothing here.
     */
    public void onTabCreated(Fragment fragment) {

    }
}
