/*
 * Base for a search screen whose subclasses supply the result pages and the search itself. A
 * search starts either when the keyboard's search action is pressed or 800 ms after the last edit,
 * via a delayed Handler message. Either way it flips the result switcher to its second child and
 * calls onActionSearch with the current text. Emptying the box flips back to the first child.
 * Result pages come from getFragments and getPageTitles and are shown in a tabbed ViewPager. The
 * entity set through setEntity is packed into arguments for the bookmarks, to-do or mentions
 * fragment stacked over stack_container.
 */
package com.belrazo.binder.ui.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.search.global.EmbedMyTodoFragment;
import com.belrazo.binder.ui.todo.MyTodoFragment;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.binder.ui.vo.EntityVO;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.belrazo.binder.ui.widget.ClearableEditText;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * This is a search base fragment. All the search related base UI and functions are defined in this
 * class.
 * <p>
 * <p>
 * NOTE: Subclasses implement all the abstract methods.
 */
public abstract class AbsSearchFragment<T extends EntityBase> extends MXFragment
        implements ClearableEditText.OnEventListener {

    protected ListView mLvTags;
    protected TabLayout mTabs;
    protected ClearableEditText mSearchBox;
    protected ViewPager mPager;
    private Button cancelButton;
    /**
     * Child 0 is shown while the query is empty and child 1 holds the results; it is assigned at
     * the end of onViewCreated.
     */
    private ViewSwitcher resultSwitcher;

    /**
     * Read only by createBundleWithEntity, which turns it into arguments only when it is a
     * UserObject or a BinderObject.
     */
    private T currentEntity;

    /**
     * Created in onViewCreated, so removeFragment must not be called before the view exists.
     */
    private FragmentsPagerAdapter pagerAdapter;

    public AbsSearchFragment() {
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    /**
     * Define {@link Fragment#onViewCreated(View, Bundle)} to finish the general UI initialization
     * for this search fragment.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLvTags = (ListView) view.findViewById(R.id.main_search_result_listview);
        mTabs = (TabLayout) view.findViewById(R.id.main_search_result_tabs);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before finishing so it does not stay up over the previous
                // screen.
                UIDevice.hideSoftKeyboard(getActivity());
                getActivity().finish();
            }
        });
        mSearchBox = (ClearableEditText) view.findViewById(
                R.id.msb_keyword);
        mSearchBox.setOnEventListener(this);
        mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; any other action, or an empty query, returns
                // false so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = mSearchBox.getText().toString();
                    if (TextUtils.isEmpty(query)) {
                        return false;
                    }
                    // Shows the results pane before the subclass starts searching, so its pages
                    // are visible when results arrive.
                    resultSwitcher.setDisplayedChild(1);
                    UIDevice.hideSoftKeyboard(getContext(), mSearchBox);

                    //start to search the key words.
                    onActionSearch(query);
                    return true;
                }
                return false;
            }
        });
        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounces typing: each change cancels the pending message and posts a new one.
                // Typing "a", "ab", "abc" quickly therefore yields a single search for "abc" 800
                // ms after the last key.
                searchHandler.removeMessages(HANDLE_MSG_SEARCH);
                searchHandler.sendEmptyMessageDelayed(HANDLE_MSG_SEARCH, 800);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchBox.requestFocus();

        AndroidUtils.showSoftKeyboard(getActivity());

        mPager = (ViewPager) view.findViewById(R.id.vp_pager);

        // Pages up to two positions away from the current one are kept alive, so swiping between
        // nearby tabs does not rebuild them.
        mPager.setOffscreenPageLimit(2);

        // The subclass hooks are read once here. When titles are non-null, the array is indexed by
        // page position and needs an entry for every fragment.
        pagerAdapter = new FragmentsPagerAdapter(getChildFragmentManager(), getFragments(), getPageTitles());
        mPager.setAdapter(pagerAdapter);
        // The tabs take their labels from the adapter's getPageTitle.
        mTabs.setupWithViewPager(mPager);

        resultSwitcher = (ViewSwitcher) view.findViewById(R.id.search_result_container);
    }

    /**
     * For searching empty, we don't need to do anything.
     */
    @Override
    public void onTextCleared() {
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so the
     * delayed search runs on that thread.
     */
    Handler searchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLE_MSG_SEARCH) {
                // Reads the box when the message is handled, not when it was posted, so the search
                // uses the latest text; empty text starts no search.
                String query = mSearchBox.getText().toString();
                if (!TextUtils.isEmpty(query)) {

                    //start to search the key words.
                    resultSwitcher.setDisplayedChild(1);

                    onActionSearch(query);
                }
            }
        }
    };

    /**
     * Message code for the debounced search; only searchHandler posts and handles it.
     */
    public static final int HANDLE_MSG_SEARCH = 200;


    /**
     * Switch back to the first view when there is nothing in text view.
     */
    @Override
    public void onTextChanged(String s) {
        // Only the empty case is handled here; moving to the results pane happens when a search
        // starts.
        if (TextUtils.isEmpty(s)) {
            resultSwitcher.setDisplayedChild(0);
        }
    }

    /**
     * The callback method that should react to the search action like clicking the search button.
     *
     * @param query The key word passed from search editor
     */
    protected abstract void onActionSearch(String query);


    /**
     * Get the Fragment List for ViewPager
     *
     * @return Fragment List
     */
    protected abstract List<Fragment> getFragments();

    /**
     * Get Localized Tab Titles
     *
     * @return titles.
     */
    protected abstract int[] getPageTitles();

    /**
     * Out-of-range indexes are ignored. Both lists lose the same index so ids stay aligned with
     * pages, and the remaining pages keep their old ids. With three pages, removing index 0 leaves
     * ids 1 and 2 at positions 0 and 1, so fragments the pager already created still match their
     * ids. The refresh then asks getItemPosition, which reports the removed fragment as gone.
     */
    protected void removeFragment(int index) {
        if (index < 0 || index >= pagerAdapter.getCount()) {
            return;
        }
        pagerAdapter.fragments.remove(index);
        pagerAdapter.itemIds.remove(index);
        pagerAdapter.notifyDataSetChanged();
    }


    /**
     * Call before any clickOn method; otherwise the stacked fragment gets null arguments.
     */
    protected void setEntity(T entity) {
        currentEntity = entity;
    }

    public T getEntity() {
        return currentEntity;
    }

    /**
     * Instantiates the embedded bookmarks variant and adds it over stack_container in the child
     * manager with a back-stack entry, so popping the stack returns to search.
     * commitAllowingStateLoss avoids an exception after state is saved, at the cost of the
     * transaction possibly not surviving a restore.
     */
    protected void clickOnStarredItems() {
        AndroidUtils.hideSoftKeyboard(getContext(), mSearchBox);
        Bundle arguments = createBundleWithEntity();
        FavoritesFragment fragment = (FavoritesFragment) Fragment.instantiate(getContext(),
                EmbedFavoritesFragment.class.getName(), arguments);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.stack_container, fragment, null);
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }


    /**
     * Same stacking as clickOnStarredItems, with the embedded to-do list.
     */
    protected void clickOnMyTodos() {
        AndroidUtils.hideSoftKeyboard(getContext(), mSearchBox);
        Bundle arguments = createBundleWithEntity();
        MyTodoFragment fragment = (MyTodoFragment) Fragment.instantiate(getContext(),
                EmbedMyTodoFragment.class.getName(), arguments);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.stack_container, fragment, null);
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Same stacking as clickOnStarredItems, with the embedded mentions list.
     */
    protected void clickOnMentions() {
        AndroidUtils.hideSoftKeyboard(getContext(), mSearchBox);
        Bundle arguments = createBundleWithEntity();
        MentionsFragment fragment = (MentionsFragment) Fragment.instantiate(getContext(),
                EmbedMentionsFragment.class.getName(), arguments);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.stack_container, fragment, null);
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Create a Bundle that contains the currently selected user or binder.
     *
     * @return the bundle with currentEntity, or null if there is none.
     */
    @Nullable
    protected Bundle createBundleWithEntity() {
        // Stays null when no entity is set or it is neither a user nor a binder. Only the item id
        // and object id are copied, under the "entity" key that FavoritesFragment.onCreate
        // unwraps.
        Bundle arguments = null;
        if (currentEntity instanceof UserObject) {
            arguments = new Bundle();
            EntityVO entityVO = new UserObjectVO();
            entityVO.setItemId(currentEntity.getId());
            entityVO.setObjectId(currentEntity.getObjectId());

            arguments.putParcelable("entity", Parcels.wrap(entityVO));
        } else if (currentEntity instanceof BinderObject) {
            arguments = new Bundle();
            EntityVO entityVO = new BinderObjectVO();
            entityVO.setItemId(currentEntity.getId());
            entityVO.setObjectId(currentEntity.getObjectId());

            arguments.putParcelable("entity", Parcels.wrap(entityVO));
        }
        return arguments;
    }

    /**
     * Pager adapter over a mutable fragment list, with a parallel list of ids so pages can be
     * removed.
     */
    private class FragmentsPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        /**
         * Initialised to 0..n-1 and shrunk alongside fragments by removeFragment.
         */
        private List<Long> itemIds = new ArrayList<Long>();
        private int[] titleResIds;

        public FragmentsPagerAdapter(FragmentManager fm, List<Fragment> fragments, int[] titleResIds) {
            super(fm);
            this.fragments = fragments;
            // A null list becomes empty, giving a count of zero.
            if (fragments == null) {
                this.fragments = new ArrayList<Fragment>();
            }
            for (int i = 0; i < this.fragments.size(); i++) {
                itemIds.add((long) i);
            }
            this.titleResIds = titleResIds;
        }

        public int getCount() {
            return fragments.size();
        }

        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return itemIds.get(position);
        }

        /**
         * Fragments no longer in the list report POSITION_NONE so the pager drops them; the rest
         * report their current index.
         */
        @Override
        public int getItemPosition(Object object) {
            int index = fragments.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Without title resources, the superclass default is used.
            if (titleResIds == null) {
                return super.getPageTitle(position);
            } else {
                return ApplicationDelegate.getString(titleResIds[position]);
            }

        }

    }

}
