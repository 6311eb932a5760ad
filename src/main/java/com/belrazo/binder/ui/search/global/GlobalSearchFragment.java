package com.belrazo.binder.ui.search.global;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.search.AbsSearchFragment;
import com.belrazo.binder.ui.search.SearchTagsAdapter;
import com.belrazo.binder.ui.todo.MyTodoActivity;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.SearchTag;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>This is the global search fragment.
 */
public class GlobalSearchFragment extends AbsSearchFragment<UserObject> implements GlobalSearchView {
    /**
     * The fragment tag for binder search.
     */
    public static final String TAG_BINDERS = "Binders";

    /**
     * The fragment tag for contact search.
     */
    public static final String TAG_CONTACTS = "Contacts";

    /**
     * The item id for "Mentions" on Search Tags.
     */
    public static final int ITEM_ID_MENTIONS = 0;
    /**
     * The item id for "Starred Items" on Search Tags.
     */
    public static final int ITEM_ID_STARRED_ITEMS = 1;
    /**
     * The item id for "Pinned Items" on Search Tags.
     */
    public static final int ITEM_ID_PINNED_ITEMS = 2;
    /**
     * The item id for "My Todo" on Search Tags.
     */
    public static final int ITEM_ID_MY_TODO = 3;
    /**
     * Kept so showMentionsCount and showStarredItemsCount can retitle them; null when tags were
     * never set up.
     */
    private SearchTag mentionsTag;
    private SearchTag starredTag;
    private GlobalSearchPresenter presenter;
    /**
     * Stays null when the tag flag is off, which makes the count callbacks return early.
     */
    private SearchTagsAdapter tagAdapter;

    public GlobalSearchFragment() {
    }

    public static GlobalSearchFragment createInstance() {
        return new GlobalSearchFragment();
    }

    @Override
    protected List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new BindersResultFragment());
        return fragments;
    }

    @Override
    protected int[] getPageTitles() {
        return new int[]{R.string.Conversations, R.string.Contacts};
    }

    @Override
    protected void onActionSearch(String key) {
        // Searches typed after onDestroy has cleared the presenter are dropped.
        if (presenter != null) {
            presenter.search(key);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current user is set as the entity before the presenter exists.
        setEntity(MyProfileInteractorImpl.getInstance().getCurrentUser());
        presenter = new GlobalSearchPresenterImpl();
        // Initialized here, before any view exists, so onActionSearch can reach a ready presenter.
        presenter.initialize(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void showBindersResultCount(int count) {
        // Tab 0 holds the conversations count; for example, 5 gives the title followed by " (5)".
        // Zero or less restores the plain title, and nothing happens before tabs exist.
        if (mTabs != null && mTabs.getTabCount() > 0) {
            if (count > 0) {
                mTabs.getTabAt(0).setText(String.format("%s (%d)", ApplicationDelegate.getString(R.string.Conversations), count));
            } else {
                mTabs.getTabAt(0).setText(ApplicationDelegate.getString(R.string.Conversations));
            }
        }
    }

    @Override
    public void showContactsResultCount(int count) {
        // Same as the conversations tab but for tab 1, so it needs at least two tabs.
        if (mTabs != null && mTabs.getTabCount() > 1) {
            if (count > 0) {
                mTabs.getTabAt(1).setText(String.format("%s (%d)", ApplicationDelegate.getString(R.string.Contacts), count));
            } else {
                mTabs.getTabAt(1).setText(ApplicationDelegate.getString(R.string.Contacts));
            }
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // cleanup runs before super.onDestroy, and the reference is dropped so later searches
            // are ignored.
            presenter.cleanup();
            presenter = null;
        }

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Flaggr.getInstance().isEnabled(R.bool.enable_global_search_tag)) {
            setupTags();
        }
        // The view is attached only after the base view and tags are set up.
        presenter.onViewCreate(this);
    }

    @Override
    public void showMentionsCount(int count) {
        // Skipped when the tag list was never set up.
        if (tagAdapter == null)
            return;

        mentionsTag.setTitle(ApplicationDelegate.getString(R.string.Mentions));

        tagAdapter.notifyDataSetChanged();
    }

    @Override
    public void showStarredItemsCount(int count) {
        if (tagAdapter == null)
            return;

        starredTag.setTitle(ApplicationDelegate.getString(R.string.Favorited_Items));

        tagAdapter.notifyDataSetChanged();
    }

    @Override
    public void jumpToFeed(BinderFeed feed) {
    }

    private void setupTags() {
        tagAdapter = new SearchTagsAdapter(getContext());

        // Add "Mentioned me"
        mentionsTag = new SearchTag(ITEM_ID_MENTIONS, R.drawable.mentioned_me);
        mentionsTag.setTitle(ApplicationDelegate.getString(R.string.Mentions));
        tagAdapter.add(mentionsTag);

        // Add "Starred Items"
        starredTag = new SearchTag(ITEM_ID_STARRED_ITEMS, R.drawable.favorites_items);
        starredTag.setTitle(ApplicationDelegate.getString(R.string.Favorited_Items));
        tagAdapter.add(starredTag);

        // Add "My Todo" if applicable
        if (Branding.getInstance().hasTodo() && Flaggr.getInstance().isEnabled(R.bool.enable_todo_tag_in_search)) {
            SearchTag myTodoTag = new SearchTag(ITEM_ID_MY_TODO, R.drawable.search_todo_item);
            myTodoTag.setTitle(ApplicationDelegate.getString(R.string.My_To_Dos));
            tagAdapter.add(myTodoTag);
        }
        mLvTags.setAdapter(tagAdapter);
        mLvTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id the adapter reports for the row is matched against the item ids; any
                // other id does nothing.
                switch ((int) id) {
                    case ITEM_ID_MENTIONS:
                        clickOnMentions();
                        break;
                    case ITEM_ID_STARRED_ITEMS:
                        clickOnStarredItems();
                        break;
                    case ITEM_ID_MY_TODO:
                        openMyTodos();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void openMyTodos() {
        String productType = ApplicationDelegate.getInstance().getBizServerFactory().getProvider().getUserAgent();
        // Only when the provider's user agent equals this literal does it hide the keyboard and
        // open MyTodoActivity through showAdaptiveUI; otherwise the base class's clickOnMyTodos
        // handles it.
        if ("Belrazo Android".equals(productType)) {
            AndroidUtils.hideSoftKeyboard(getContext(), mSearchBox);
            UIDevice.showAdaptiveUI(getContext(),
                    MyTodoActivity.class,
                    null,
                    null, true);
        } else {
            clickOnMyTodos();
        }
    }
}
