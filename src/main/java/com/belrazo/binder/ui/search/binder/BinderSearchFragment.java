/*
 * Runs the in-binder search screen, with one tab per result kind: messages, pages with files, and
 * to-dos, which are left out for ACD binders. onCreate builds a presenter and hands it the binder
 * taken from the "entity" argument. onViewCreated sets up the optional tag list and then attaches
 * the view with presenter.onViewCreate, so the presenter's callbacks can reach widgets that
 * already exist. The presenter reports counts back through the BinderSearchView methods, which
 * rewrite tab titles and the mentions tag. onDestroy releases the presenter's subscriptions.
 */
package com.belrazo.binder.ui.search.binder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.search.AbsSearchFragment;
import com.belrazo.binder.ui.search.SearchTagsAdapter;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.binder.ui.vo.SearchTag;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class BinderSearchFragment extends AbsSearchFragment<BinderObject> implements BinderSearchView {
    public static final String TAG_MESSAGES = "Messages";
    public static final String TAG_PAGES = "Pages";
    public static final String TAG_TODO = "Todo";

    /**
     * Used as the row ids of the tag list; the click listener in setupSearchTags switches on these
     * ids.
     */
    public static final int ITEM_ID_MENTIONS = 0;
    public static final int ITEM_ID_STARRED_ITEMS = 1;
    public static final int ITEM_ID_PINNED_ITEMS = 2;

    private BinderSearchPresenter presenter;

    private SearchTagsAdapter tagsAdapter;

    private SearchTag mentionsTag;

    /**
     * Index of the to-do tab, the third fragment added by getFragments, so showTodoTab(false)
     * removes that tab.
     */
    private int todoTabPosition = 2;

    public BinderSearchFragment() {
    }

    @Override
    protected List<Fragment> getFragments() {
        // Every result tab gets its own copy of the entity bundle, so each fragment reads the same
        // binder independently.
        List<Fragment> fragments = new ArrayList<>();
        Fragment messages = new MessagesResultFragment();
        messages.setArguments(createBundleWithEntity());
        fragments.add(messages);

        Fragment pages = new PagesResultFragment();
        pages.setArguments(createBundleWithEntity());
        fragments.add(pages);

        // ACD binders get no To-Do tab
        if (getEntity() == null || !(getEntity() instanceof BinderObject) || !getEntity().isACD()) {
            // Reached when there is no entity, when it is not a BinderObject, or when it is not
            // ACD.
            Fragment todo = new TodoResultFragment();
            todo.setArguments(createBundleWithEntity());
            fragments.add(todo);
        }

        return fragments;
    }

    @Override
    protected int[] getPageTitles() {
        // Always three titles, even when getFragments returns only two fragments for an ACD
        // binder.
        return new int[] { R.string.Messages, R.string.Files, R.string.To_Do_ };
    }

    @Override
    protected void onActionSearch(String query) {
        // The presenter is created in onCreate, so this guard only matters for a search fired
        // before then.
        if (presenter != null) {
            presenter.search(query);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new BinderSearchPresenterImpl();

        // The binder arrives as a Parceler-wrapped BinderObjectVO; any other type leaves both the
        // entity and the presenter's binder unset.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Object entity = Parcels.unwrap(bundle.getParcelable("entity"));

            if (entity instanceof BinderObjectVO) {
                BinderObject binder = ((BinderObjectVO) entity).toBinderObject();
                super.setEntity(binder);
                presenter.initialize(binder);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.cleanup();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The mentions tag exists only when this flag is on, so showMentionsCount checks the same
        // flag before touching mentionsTag.
        if (Flaggr.getInstance().isEnabled(R.bool.enable_search_tag)) {
            setupSearchTags();
        }
        // Must follow super.onViewCreated and setupSearchTags, because the presenter at once
        // starts loading data that writes into the tabs and the tag list.
        presenter.onViewCreate(this);
    }

    @Override
    public void showMentionsCount(int count) {
        if (Flaggr.getInstance().isEnabled(R.bool.enable_search_tag)) {
            if (count > 0) {
                // A count of 3 gives "Mentions(3)" with no space, unlike the tab titles; zero or a
                // negative count falls back to the plain label.
                mentionsTag.setTitle(String.format("%s(%d)", getString(R.string.Mentions), count));
            } else {
                mentionsTag.setTitle(ApplicationDelegate.getString(R.string.Mentions));
            }
            tagsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessagesResultCount(int count) {
        // Each count method checks the tab count first, so a count for a tab that is not there is
        // ignored.
        if (mTabs != null && mTabs.getTabCount() > 0) {
            if (count > 0) {
                mTabs.getTabAt(0).setText(String.format("%s (%d)", ApplicationDelegate.getString(R.string.Messages), count));
            } else {
                mTabs.getTabAt(0).setText(ApplicationDelegate.getString(R.string.Messages));
            }
        }
    }

    @Override
    public void showPagesResultCount(int count) {
        if (mTabs != null && mTabs.getTabCount() > 1) {
            if (count > 0) {
                mTabs.getTabAt(1).setText(String.format("%s (%d)", ApplicationDelegate.getString(R.string.Files), count));
            } else {
                mTabs.getTabAt(1).setText(ApplicationDelegate.getString(R.string.Files));
            }
        }
    }

    @Override
    public void showTodoResultCount(int count) {
        // After the to-do tab is removed, the count drops to 2 and to-do counts are dropped.
        if (mTabs != null && mTabs.getTabCount() > 2) {
            if (count > 0) {
                mTabs.getTabAt(2).setText(String.format("%s (%d)", ApplicationDelegate.getString(R.string.To_Do_), count));
            } else {
                mTabs.getTabAt(2).setText(ApplicationDelegate.getString(R.string.To_Do_));
            }
        }
    }

    @Override
    public void showTodoTab(boolean show) {
        // A true value leaves the tabs as they are.
        if (!show) {
            super.removeFragment(todoTabPosition);
        }
    }

    private void setupSearchTags() {
        tagsAdapter = new SearchTagsAdapter(getContext());

        // Only the mentions tag is added, so only the ITEM_ID_MENTIONS case can be hit from this
        // list.
        mentionsTag = new SearchTag(ITEM_ID_MENTIONS, R.drawable.mentioned_me);
        mentionsTag.setTitle(ApplicationDelegate.getString(R.string.Mentions));
        tagsAdapter.add(mentionsTag);

        mLvTags.setAdapter(tagsAdapter);
        mLvTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's row id, not the position, picks the action.
                switch ((int) id) {
                    case ITEM_ID_MENTIONS:
                        clickOnMentions();
                        break;
                    case ITEM_ID_STARRED_ITEMS:
                        clickOnStarredItems();
                        break;
                }
            }
        });
    }
}
