/*
 * Adapts SearchResult rows into a tree-shaped binder search list. Rows live in two places: the
 * adapter's own list, which the ListView shows, and bindersSection, which holds every row with its
 * parent id and level. resetRootItems puts the fixed root row first, and expandBinderSection then
 * walks bindersSection, inserting each child right after its parent and recursing into expanded
 * children. newView inflates a layout per item type and caches its views in a ViewHolder, which
 * bindView fills per type.
 */
package com.belrazo.binder.ui.search.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.util.CoreFileUtil;
import com.belrazo.binder.ui.common.EnhancedArrayAdapter;
import com.belrazo.binder.ui.util.ImageRecycler;
import com.belrazo.binder.ui.util.MXImageLoader;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.SearchResult;
import com.belrazo.binder.ui.widget.MXAvatarImageView;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchResultsAdapter extends EnhancedArrayAdapter<SearchResult> {
    private static final String TAG = SearchResultsAdapter.class.getSimpleName();

    /**
     * Binder rows sort newest first. Each uses its last feed timestamp, or its updated time when
     * that is 0 or less. Example: t1=100 and t2=200 returns 1, so the second binder comes first.
     * Rows of different types are ordered by item type.
     */
    private Comparator<SearchResult> binderComparator = new Comparator<SearchResult>() {
        public int compare(SearchResult lhs, SearchResult rhs) {
            // Enum compareTo follows declaration order, so rows of different types sort by where
            // their type is declared.
            if (!lhs.itemType.equals(rhs.itemType))
                return lhs.itemType.compareTo(rhs.itemType);

            if (lhs.itemType.equals(rhs.itemType) && lhs.itemType == SearchResult.E_SearchItemType.ItemBinder) {
                UserBinder b1 = (UserBinder) lhs.itemObject;
                UserBinder b2 = (UserBinder) rhs.itemObject;
                long t1 = b1.getLastFeedTimestamp() > 0 ? b1.getLastFeedTimestamp() : b1.getUpdatedTime();
                long t2 = b2.getLastFeedTimestamp() > 0 ? b2.getLastFeedTimestamp() : b2.getUpdatedTime();
                if (t1 < t2) {
                    return 1;
                }
                if (t1 > t2) {
                    return -1;
                }
            }

            // Equal timestamps and non-binder rows of the same type compare as 0; Collections.sort
            // is stable, so such rows keep their previous order.
            return 0;

        }
    };

    /**
     * Every tree row, root included, is kept here as well as in the adapter's list; the adapter
     * shows a row only once expandBinderSection inserts it.
     */
    private List<SearchResult> bindersSection;
    /**
     * Created once in the constructor and reused across clearAll and resetRootItems.
     */
    private SearchResult rootResult;

    public SearchResultsAdapter(Context context) {
        super(context);
        bindersSection = new ArrayList<SearchResult>();
        initRootResult();
    }

    public int getBinderRootId() {
        // Fixed id of the root row; rows directly under the root carry this value as their parent
        // id.
        return 2;
    }

    public int getNextId() {
        return bindersSection.size() + 3;
    }

    public SearchResult getBinderSearchRoot() {
        return rootResult;
    }

    @Override
    public int getItemViewType(int position) {
        // Android requires this value to stay below getViewTypeCount, which returns the value of
        // ItemMaxId.
        int type = getItem(position).itemType.getVal();

        Log.d(TAG, "getItemViewType position=" + position + " type=" + type);
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return SearchResult.E_SearchItemType.ItemMaxId.getVal();
    }

    protected void bindView(View view, Context context, int position) {
        SearchResult searchItem = getItem(position);
        Log.d(TAG, "bindView position=" + position + " type=" + searchItem.itemType);
        // A null view, which newView returns when no type matched, ends the binding here.
        if (view == null) {
            return;
        }

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        switch (searchItem.itemType) {
            case ItemBinderFeed:
                bindFeedView(searchItem, viewHolder);
                break;
            case ItemBinderTodo:
                bindTodoView(searchItem, viewHolder);
                break;
            case ItemBinderPage:
                bindPageView(searchItem, viewHolder);
                break;
            case ItemBinderFile:
                bindFileView(searchItem, viewHolder);
                break;
            case ItemBinderUser:
                bindUserView(searchItem, viewHolder);
                break;
            // Root and none rows have nothing to bind.
            default:
                break;
        }
    }

    protected View newView(Context context, int position, ViewGroup parent, int columnCount) {
        SearchResult searchResult = getItem(position);
        Log.d(TAG, "newView position=" + position + " type=" + searchResult.itemType);
        View view = null;
        switch (searchResult.itemType) {
            case ItemBinderFeed:
                // Feed, page and file rows share one detail layout; createViewHolder and the bind
                // methods show or hide its avatar and cover per type.
                view = LayoutInflater.from(context).inflate(R.layout.layout_searchresult_binder_detail, null);
                break;
            case ItemBinderTodo:
                view = LayoutInflater.from(context).inflate(R.layout.layout_searchresult_binder_todo, null);
                break;
            case ItemBinderPage:
                view = LayoutInflater.from(context).inflate(R.layout.layout_searchresult_binder_detail, null);
                break;
            case ItemBinderFile:
                view = LayoutInflater.from(context).inflate(R.layout.layout_searchresult_binder_detail, null);
                break;
            case ItemBinderUser:
                view = LayoutInflater.from(context).inflate(R.layout.layout_searchresult_binder_user, null);
                break;
            case ItemNone:
                view = LayoutInflater.from(context).inflate(R.layout.layout_item_null, null);
                break;
            // The root row uses the same empty layout as ItemNone.
            case ItemBinderSearchRoot:
                view = LayoutInflater.from(context).inflate(R.layout.layout_item_null, null);
                break;
            default:
                break;
        }

        if (view != null) {
            ViewHolder viewHolder = createViewHolder(searchResult.itemType, view);
            view.setTag(viewHolder);
            ImageView actionView = viewHolder.actionView;
            if (actionView != null) {
                // The action view's tag carries the row, so the click handler can read it back
                // from the clicked view.
                actionView.setTag(searchResult);
                actionView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        SearchResult result = (SearchResult) view.getTag();
                        getPosition(result);
                    }
                });
            }
        }

        ImageRecycler.addAdapterView(this, view);
        return view;
    }

    public void resetRootItems() {
        // Clears only the adapter's list, then puts the root at position 0, records it in
        // bindersSection and expands it, so children already in bindersSection reappear under it.
        clear();
        add(rootResult);
        bindersSection.add(rootResult);
        checkToExpandBindersSection();
        this.notifyDataSetChanged();
    }

    public void clearAll() {
        super.clear();
        // Empties both lists; the root row object survives in rootResult.
        bindersSection.clear();
    }

    public void removeAll(List<SearchResult> folders) {
        // Removes rows from the adapter's list only; they stay in bindersSection, so a later
        // expand can insert them again.
        for (SearchResult result : folders) {
            remove(result);
        }
    }

    public void add(int index, SearchResult searchResult) {
        // Same as insert, with the arguments swapped.
        insert(searchResult, index);
    }

    public void sortBinderSection() {
        // Sorting bindersSection alone does not change the display; resetRootItems rebuilds the
        // shown list from it.
        Collections.sort(bindersSection, binderComparator);
        resetRootItems();
    }

    public List<SearchResult> getBindersSection() {
        return bindersSection;
    }

    public void checkToExpandBindersSection() {
        // Expansion starts at the root's current position in the adapter, with its level and its
        // id.
        expandBinderSection(getPosition(rootResult), rootResult.getLevel(), rootResult.getId());
    }

    private void initRootResult() {
        rootResult = new SearchResult(getBinderRootId(), "", false, false, 0, 0, true);
        rootResult.itemType = SearchResult.E_SearchItemType.ItemBinderSearchRoot;
        rootResult.sectionType = SearchResult.E_SearchSectionType.SectionBinder;
    }

    private void bindFeedView(SearchResult searchResult, ViewHolder viewHolder) {
        BinderFeed feed = (BinderFeed) searchResult.itemObject;
        // The title is set only when the feed has a comment, and cleared otherwise. In an EditText, the first occurrence
        // of the search string is selected as a highlight and the cursor is hidden.
        if (viewHolder.titleView != null && feed.getBinderComment() != null) {
            viewHolder.titleView.setText(searchResult.getTitle());
            if (viewHolder.titleView instanceof EditText) {
                int start = searchResult.getTitle().indexOf(searchResult.searchString);
                if (start != -1) {
                    EditText editText = (EditText) viewHolder.titleView;
                    editText.setSelection(start, start + searchResult.searchString.length());
                    editText.setCursorVisible(false);
                }
            }
        } else if (viewHolder.titleView != null) {
            viewHolder.titleView.setText("");
        }

        // The detail layout is shared with page and file rows, so for feeds the cover is hidden
        // and the avatar shown; with no actor, the avatar path stays empty.
        viewHolder.coverView.setVisibility(View.GONE);
        viewHolder.avatarView.setVisibility(View.VISIBLE);
        String avatarPath = "";
        BinderMember actorUser = null;
        if (feed != null) {
            actorUser = feed.getActor();
        }

        if (actorUser != null) {
            avatarPath = UserAvatarUtil.getCachedAvatar(actorUser);

        }
        viewHolder.avatarView.setAvatarPicture(avatarPath, UserNameUtil.getInitials(actorUser));
    }

    private void bindTodoView(SearchResult searchResult, ViewHolder viewHolder) {
        BinderTodo todo = (BinderTodo) searchResult.itemObject;

        viewHolder.titleView.setText(todo.getName());
    }

    private void bindPageView(SearchResult searchResult, ViewHolder viewHolder) {
        BinderPage page = (BinderPage) searchResult.itemObject;
        // The search_page drawable is passed along with the page to the thumbnail loader.
        MXImageLoader.loadPageThumbnailForSmallIcon(page, viewHolder.coverView, R.drawable.search_page);
        viewHolder.coverView.setVisibility(View.VISIBLE);
        viewHolder.titleView.setText(searchResult.getTitle());
    }

    private void bindFileView(SearchResult searchResult, ViewHolder viewHolder) {
        BinderFile file = (BinderFile) searchResult.itemObject;
        // Files show a type icon from CoreFileUtil instead of a thumbnail.
        viewHolder.coverView.setImageResource(CoreFileUtil.getFileTypeIcon(file, false));
        viewHolder.coverView.setVisibility(View.VISIBLE);
        viewHolder.titleView.setText(searchResult.getTitle());
    }

    private void bindUserView(SearchResult searchResult, ViewHolder viewHolder) {
        BinderMember user = (BinderMember) searchResult.itemObject;

        viewHolder.avatarView.setVisibility(View.VISIBLE);
        String userPicPath = UserAvatarUtil.getCachedAvatar(user);
        viewHolder.avatarView.setAvatarPicture(userPicPath, UserNameUtil.getInitials(user));
        String name = null;
        // Uses the first name when present, otherwise the email, which also fills the email line.
        if (!TextUtils.isEmpty(user.getFirstName())) {
            name = user.getFirstName();
        } else {
            name = user.getEmail();
        }
        viewHolder.titleView.setText(name);
        viewHolder.emailView.setText(user.getEmail());

    }

    private ViewHolder createViewHolder(SearchResult.E_SearchItemType type, View view) {
        ViewHolder viewHolder = new ViewHolder();
        // Every type looks up the title first, so even the empty layout gets one if it contains
        // that id.
        viewHolder.titleView = (TextView) view.findViewById(R.id.tv_display_name);
        switch (type) {

            case ItemBinderFeed:
                viewHolder.spaceView = view.findViewById(R.id.v_space);
                viewHolder.avatarView = (MXAvatarImageView) view.findViewById(R.id.iv_avatar);
                viewHolder.coverView = (ImageView) view.findViewById(R.id.iv_page_cover);
                viewHolder.titleView = (TextView) view.findViewById(R.id.tv_display_name);
                break;
            case ItemBinderTodo:
                viewHolder.spaceView = view.findViewById(R.id.v_space);
                viewHolder.titleView = (TextView) view.findViewById(R.id.tv_display_name);
                break;

            case ItemBinderPage: {
                viewHolder.spaceView = view.findViewById(R.id.v_space);
                viewHolder.coverView = (ImageView) view.findViewById(R.id.iv_page_cover);
                viewHolder.avatarView = (MXAvatarImageView) view.findViewById(R.id.iv_avatar);
                viewHolder.titleView = (TextView) view.findViewById(R.id.tv_display_name);
                // Page and file rows set the space to 30dp here; the block after the switch then
                // applies 5dp to every holder with a space view, these included.
                ViewGroup.LayoutParams layoutParams = viewHolder.spaceView.getLayoutParams();
                layoutParams.width = UIDevice.dip2px(getContext(), 30);
                viewHolder.spaceView.setLayoutParams(layoutParams);

                // Both are hidden when the view is created; bindPageView and bindFileView show the
                // cover again.
                viewHolder.avatarView.setVisibility(View.GONE);
                viewHolder.coverView.setVisibility(View.GONE);
                break;
            }

            case ItemBinderFile: {
                viewHolder.spaceView = view.findViewById(R.id.v_space);
                viewHolder.coverView = (ImageView) view.findViewById(R.id.iv_page_cover);
                viewHolder.avatarView = (MXAvatarImageView) view.findViewById(R.id.iv_avatar);
                viewHolder.titleView = (TextView) view.findViewById(R.id.tv_display_name);
                ViewGroup.LayoutParams layoutParams = viewHolder.spaceView.getLayoutParams();
                layoutParams.width = UIDevice.dip2px(getContext(), 30);
                viewHolder.spaceView.setLayoutParams(layoutParams);

                viewHolder.avatarView.setVisibility(View.GONE);
                viewHolder.coverView.setVisibility(View.GONE);
                break;
            }

            case ItemBinderUser:
                viewHolder.spaceView = view.findViewById(R.id.v_space);
                viewHolder.avatarView = (MXAvatarImageView) view.findViewById(R.id.iv_avatar);
                viewHolder.titleView = (TextView) view.findViewById(R.id.tv_display_name);
                viewHolder.emailView = (TextView) view.findViewById(R.id.tv_email);
                break;
            default:
                break;
        }
        if (viewHolder.spaceView != null) {
            ViewGroup.LayoutParams layoutParams = viewHolder.spaceView.getLayoutParams();
            layoutParams.width = UIDevice.dip2px(getContext(), 5);
            viewHolder.spaceView.setLayoutParams(layoutParams);
        }
        return viewHolder;

    }

    private int expandBinderSection(int insertPos, int level, int parentId) {
        int insertCount = 0;
        int next = level + 1;
        for (SearchResult rec : bindersSection) {
            if (rec.getParent() == parentId) {
                rec.setLevel(next);
                int index = getPosition(rec);
                if (index == -1) {
                    insertCount++;
                    add(insertPos + insertCount, rec);
                    // When the row is already shown, its existing position is used for the
                    // recursion instead.
                    index = insertPos + insertCount;
                }

                if (rec.isExpanded()) {
                    insertCount += expandBinderSection(index, next, rec.getId());
                }
            }
        }
        return insertCount;
    }

    /**
     * Fields that createViewHolder does not look up for a type stay null.
     */
    static class ViewHolder {
        MXAvatarImageView avatarView;
        ImageView coverView;
        TextView emailView;
        ImageView actionView;
        TextView titleView;
        View spaceView;
    }
}
