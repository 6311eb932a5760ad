/*
 * Keeps its own list of entities, filled by reload, and builds a PageFragment for each position on
 * demand. Because getItemPosition always returns POSITION_NONE, every notifyDataSetChanged makes
 * the pager drop and recreate its fragments. setPrimaryItem records the fragment in front and
 * calls the listener only when that fragment object changes.
 */
package com.belrazo.binder.ui.pager;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.page.PageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the page viewer one PageFragment per page (or per file that is shown whole) and tells
 * when the page in front (the primary item) changes.
 */
public class CorePagerAdapter extends FragmentStatePagerAdapter {
    private final List<EntityBase> pages = new ArrayList<>();
    private Fragment primaryItem;
    private OnPrimaryItemChangedListener primaryItemChangedListener;

    public interface OnPrimaryItemChangedListener {
        void onPrimaryItemChanged();
    }

    public CorePagerAdapter(FragmentManager fm) {
        // Only the fragment in front is resumed; the others are held at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setOnPrimaryItemChangedListener(OnPrimaryItemChangedListener listener) {
        primaryItemChangedListener = listener;
    }

    public void reload(List<? extends EntityBase> entities) {
        // The entries are copied into this adapter's list; null gives an empty pager.
        pages.clear();
        if (entities != null) {
            pages.addAll(entities);
        }
        notifyDataSetChanged();
    }

    /**
     * The live list: callers may replace entries and then call notifyDataSetChanged.
     */
    public List<EntityBase> getPages() {
        return pages;
    }

    public EntityBase getPage(int position) {
        // Out-of-range positions, including -1, give null instead of an exception.
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    /**
     * The position of the page; a file not shown whole is found at its first page. -1 if absent.
     */
    public int getPagePosition(EntityBase page) {
        if (page == null) {
            return -1;
        }
        // indexOf matches by equals. A file absent from the list is looked up by its first page,
        // so a file whose first page sits at index 0 gives 0.
        int position = pages.indexOf(page);
        if (position == -1 && page instanceof BinderFile) {
            position = pages.indexOf(((BinderFile) page).getFirstPage());
        }
        return position;
    }

    /**
     * The 1-based number of a page within its file; 1 for a page without a file or a whole file.
     */
    public int getPageNumber(EntityBase page) {
        if (page instanceof BinderPage) {
            BinderFile file = ((BinderPage) page).getFile();
            if (file != null) {
                // A page that is third in its file's list has index 2 and gives 3; a page missing
                // from that list gives 1.
                int index = file.getPages().indexOf(page);
                if (index != -1) {
                    return index + 1;
                }
            }
        }
        return 1;
    }

    public Fragment getPrimaryItem() {
        return primaryItem;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // position is expected to lie between 0 and getCount minus 1.
        return PageFragment.newInstance(pages.get(position));
    }

    /**
     * Every page is made again after a reload, as the list may have changed around it.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this on every layout pass, so the fragment's identity is compared to
        // fire the listener once per change.
        if (object != primaryItem) {
            primaryItem = (Fragment) object;
            if (primaryItemChangedListener != null) {
                primaryItemChangedListener.onPrimaryItemChanged();
            }
        }
    }
}
