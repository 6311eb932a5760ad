/*
 * Turns the tab list that TabsProvider builds into ViewPager pages. The constructor creates the
 * provider and fills it once, and each count, title, class or fragment request is passed to it by
 * position. Pages the pager creates or restores are reported back through onTabCreated.
 * getFragment searches the live FragmentManager rather than the provider, so it can only find
 * pages that the manager currently holds.
 */
package com.belrazo.mepsdk.internal.landing;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belrazo.mepsdk.calendar.CalendarFragment;
import com.belrazo.mepsdk.contact.ContactsFragment;
import com.belrazo.mepsdk.profile.MyProfileFragment;
import com.belrazo.mepsdk.timeline.TimelineFragment;

import java.util.List;

/**
 * Adapter for Tab Pages
 */
public class TabContentAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept so that getFragment can search the fragments the manager currently holds; the provider
     * only knows classes, not instances.
     */
    private final FragmentManager fragmentManager;
    private TabsProvider tabsProvider;

    public TabContentAdapter(FragmentManager fm, boolean bLite) {
        super(fm);
        fragmentManager = fm;
        tabsProvider = new TabsProvider();
        // In lite mode the provider fills only the timeline tab, so getCount returns 1.
        tabsProvider.initialize(bLite);
    }

    @Override
    public int getCount() {
        return tabsProvider.getTabCount();
    }

    /**
     * Return the fragment of given class, if found in the fragment list, else returns null.
     *
     * @param cls The class of fragment.
     * @return The fragment.
     */
    public Fragment getFragment(Class<? extends Fragment> cls) {
        Fragment fr = null;

        List<Fragment> fragments = fragmentManager.getFragments();

        // The first match wins, and isInstance also matches subclasses of cls; an empty list or no
        // match leaves fr null.
        for (Fragment frag : fragments) {
            if (cls.isInstance(frag)) {
                fr = frag;
                break;
            }
        }
        return fr;
    }

    @Override
    public Fragment getItem(int position) {
        return tabsProvider.getTabFragment(position);
    }

    public long getItemId(int position) {
        Class<? extends Fragment> cls = tabsProvider.getTabClass(position);
        // Gives each known tab class a fixed id from 0 to 3, so an id follows the class and not
        // the slot; in a layout of Timeline, Calendar and MyProfile, position 1 returns id 2.
        if (cls == TimelineFragment.class)
            return 0;
        else if (cls == ContactsFragment.class)
            return 1;
        else if (cls == CalendarFragment.class)
            return 2;
        else if (cls == MyProfileFragment.class)
            return 3;
        else {
            return position;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return tabsProvider.getTabTitle(position);
    }

    public Class<? extends Fragment> getTabClass(int position) {
        return tabsProvider.getTabClass(position);
    }

    public TabsProvider getTabsProvider() {
        return tabsProvider;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment restored from saved state instead of one built by
        // getItem, and the provider is notified in both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        tabsProvider.onTabCreated(fragment);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so a changed
        // tab list shows up even when a position now holds a different class.
        return POSITION_NONE;
    }

}
