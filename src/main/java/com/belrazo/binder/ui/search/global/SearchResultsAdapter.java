/*
 * Backs a global search list with two groups, contacts and binders, each headed by a fixed root
 * row. All results live in two section lists, and the adapter's displayed rows are rebuilt from
 * them. resetRootItems adds the two roots, adds the contacts under their root, and walks the
 * binder tree by parent id, inserting the children of expanded rows after their parent. Sorting a
 * section is always followed by that rebuild. Each row's item type picks its view type and layout:
 * newView builds a ViewHolder per type, bindView fills it, and the binder expand button reports
 * clicks to an OnItemViewsClickListener.
 */
package com.belrazo.binder.ui.search.global;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.TeamMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.util.CoreFileUtil;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.EnhancedArrayAdapter;
import com.belrazo.binder.ui.util.ImageRecycler;
import com.belrazo.binder.ui.util.MXImageLoader;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.SearchResult;
import com.belrazo.binder.ui.widget.MXAvatarImageView;
import com.belrazo.common.framework.R;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.util.MEPUIUtil;
import com.belrazo.mepsdk.widget.MXCoverView;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchResultsAdapter extends EnhancedArrayAdapter<SearchResult> {
    private static final String TAG = "SearchResultsAdapter";

    /**
     * Every contact result, shown or not; rows whose parent is the contacts root id are copied
     * into the displayed list by checkToExpandContactsSection.
     */
    private List<SearchResult> contactsSection = new ArrayList<SearchResult>();
    /**
     * Every binder-side result, forming a tree through parent ids: top-level rows point at the
     * binders root id, deeper rows at a binder row's id. getChildCount, expandChildren and
     * expandRoot all scan this list.
     */
    private List<SearchResult> bindersSection = new ArrayList<SearchResult>();
    /**
     * Built once in initRootItems and re-added to the displayed list after each clear in
     * resetRootItems.
     */
    private SearchResult contactsRoot;
    private SearchResult bindersRoot;
    /**
     * May be null; the expand click handler checks it before calling.
     */
    private OnItemViewsClickListener itemViewsClickListener;
    /**
     * Orders binders newest first, ahead of all other items. Other items compare equal, so the
     * stable Collections.sort keeps their relative order.
     */
    private Comparator<SearchResult> binderComparator = new Comparator<SearchResult>() {

        @Override
        public int compare(SearchResult lhs, SearchResult rhs) {
            boolean lBinder = lhs.itemType == SearchResult.E_SearchItemType.ItemBinder;
            boolean rBinder = rhs.itemType == SearchResult.E_SearchItemType.ItemBinder;
            if (lBinder != rBinder) {
                return lBinder ? -1 : 1;
            }
            // Reached only when neither side is a binder, so different non-binder types tie and
            // keep their order.
            if (lhs.itemType != rhs.itemType) {
                return 0;
            }

            if (lhs.itemType == rhs.itemType) {
                if (lhs.itemType == SearchResult.E_SearchItemType.ItemBinder) {
                    UserBinder lb = ((UserBinder) lhs.itemObject);
                    UserBinder rb = ((UserBinder) rhs.itemObject);

                    // Uses the last feed time when positive, otherwise the update time. For
                    // example, feed 0 and update 500 gives 500, which beats a binder with feed
                    // time 300: lt > rt returns -1, so lhs comes first.
                    long lt = lb.getLastFeedTimestamp() > 0 ? lb.getLastFeedTimestamp() : lb
                            .getUpdatedTime();
                    long rt = rb.getLastFeedTimestamp() > 0 ? rb.getLastFeedTimestamp() : rb
                            .getUpdatedTime();
                    if (lt < rt) {
                        return 1;
                    }

                    if (lt > rt) {
                        return -1;
                    }
                }

            }
            return 0;
        }

    };
    /**
     * Compares display names, falling back to email when the name is empty. Kinds are grouped in
     * the order team, contact, team member; empty keys sort after non-empty ones.
     */
    private Comparator<SearchResult> contactComparator = new Comparator<SearchResult>() {

        @Override
        public int compare(SearchResult lhs, SearchResult rhs) {
            int lr = contactRank(lhs);
            int rr = contactRank(rhs);
            if (lr != rr) {
                return lr < rr ? -1 : 1;
            }
            // Equal ranks with different types can only both be rank 3, so these rows tie.
            if (lhs.itemType != rhs.itemType) {
                return 0;
            }

            if (lhs.itemType == rhs.itemType) {
                if (lhs.itemType == SearchResult.E_SearchItemType.ItemContact) {
                    String lh = null;
                    String rh = null;

                    // Keys are read only when both objects share a class. Rank-3 contact rows
                    // holding another class leave both keys null and tie below.
                    if (lhs.itemObject instanceof UserTeam && rhs.itemObject instanceof UserTeam) {
                        lh = ((UserTeam) lhs.itemObject).getName();
                        rh = ((UserTeam) rhs.itemObject).getName();
                    } else if (lhs.itemObject instanceof UserContact
                            && rhs.itemObject instanceof UserContact) {
                        lh = ((UserContact) lhs.itemObject).getName();
                        if (android.text.TextUtils.isEmpty(lh)) {
                            lh = ((UserContact) lhs.itemObject).getEmail();
                        }
                        rh = ((UserContact) rhs.itemObject).getName();
                        if (android.text.TextUtils.isEmpty(rh)) {
                            rh = ((UserContact) rhs.itemObject).getEmail();
                        }
                    } else if (lhs.itemObject instanceof TeamMember
                            && rhs.itemObject instanceof TeamMember) {
                        lh = ((TeamMember) lhs.itemObject).getName();
                        if (android.text.TextUtils.isEmpty(lh)) {
                            lh = ((TeamMember) lhs.itemObject).getEmail();
                        }
                        rh = ((TeamMember) rhs.itemObject).getName();
                        if (android.text.TextUtils.isEmpty(rh)) {
                            rh = ((TeamMember) rhs.itemObject).getEmail();
                        }
                    }

                    if (android.text.TextUtils.isEmpty(lh) != android.text.TextUtils.isEmpty(rh)) {
                        return android.text.TextUtils.isEmpty(lh) ? 1 : -1;
                    }
                    if (!android.text.TextUtils.isEmpty(lh) && !android.text.TextUtils.isEmpty(rh)) {
                        return rh.compareToIgnoreCase(lh);
                    }
                }
            }
            return 0;
        }

    };

    /**
     * Maps a row to its group position: team 0, contact 1, team member 2. Rows that are not
     * ItemContact, or that hold any other class, get 3 and sort after all of these.
     */
    private static int contactRank(SearchResult r) {
        if (r.itemType != SearchResult.E_SearchItemType.ItemContact) {
            return 3;
        }
        if (r.itemObject instanceof UserTeam) {
            return 0;
        }
        if (r.itemObject instanceof UserContact) {
            return 1;
        }
        if (r.itemObject instanceof TeamMember) {
            return 2;
        }
        return 3;
    }

    /**
     * The roots are built here but not shown; the displayed list stays empty until resetRootItems
     * runs, directly or through a sort. initRootItems reads getContext, so it must follow super.
     */
    public SearchResultsAdapter(Context context) {
        super(context);
        initRootItems();
    }

    /**
     * Empties the displayed rows and both sections but keeps the root objects, so a later
     * resetRootItems shows just the two roots.
     */
    public void clearAll() {
        super.clear();
        bindersSection.clear();
        contactsSection.clear();
    }

    /**
     * Counts direct children in the binder section only; contacts are never counted. Passing the
     * binders root id, 2, gives the number of top-level binder results.
     */
    public int getChildCount(int aParent) {
        int count = 0;
        for (SearchResult ele : bindersSection) {
            if (ele.getParent() == aParent) {
                count++;
            }
        }
        return count;
    }

    /**
     * With both sections empty this returns 3, the first value above the root ids 1 and 2. Each
     * item held in either section raises it by one.
     */
    public int getNextId() {
        return contactsSection.size() + bindersSection.size() + 3;
    }

    public SearchResult getContactsRoot() {
        return contactsRoot;
    }

    public SearchResult getBindersRoot() {
        return bindersRoot;
    }

    /**
     * Fixed id the contacts root is created with; the expand methods match getParent against it.
     */
    public int getContactRootId() {
        return 1;
    }

    public int getBinderRootId() {
        return 2;
    }

    /**
     * Returns the live list, not a copy. Changes show only after resetRootItems or an expand
     * method runs.
     */
    public List<SearchResult> getContactsSection() {
        return contactsSection;
    }

    public List<SearchResult> getBindersSection() {
        return bindersSection;
    }

    /**
     * Keeps the List.add(index, item) argument order and swaps it for insert.
     */
    public void add(int location, SearchResult ro) {
        insert(ro, location);
    }

    /**
     * Removes rows from the displayed list only. The sections keep these items, so the next reset
     * shows them again.
     */
    public void removeAll(List<SearchResult> items) {
        for (SearchResult ro : items) {
            remove(ro);
        }
    }

    // Inserts the children of parent after startIndex, descending into expanded ones;
    // returns how many items were added.
    private int expandChildren(int startIndex, int currentLevel, int parent) {
        int addCount = 0;

        for (SearchResult ele : bindersSection) {
            if (ele.getParent() != parent) {
                continue;
            }

            // The level is set even for rows already shown, so their indent follows the parent's
            // current level.
            ele.setLevel(currentLevel + 1);

            // A row already present keeps its place and is not counted in addCount.
            int indexOf = getPosition(ele);
            if (indexOf == -1) {
                // New rows follow the ones added so far. With startIndex 5, the first new child
                // goes to 6. If that child is expanded and adds 2 rows at 7 and 8, addCount
                // becomes 3 and the next sibling goes to 9.
                indexOf = startIndex + (++addCount);
                add(indexOf, ele);
            }
            // Recurses with this row's position as the start, so its subtree sits directly under
            // it.
            if (ele.isExpanded()) {
                addCount += expandChildren(indexOf, currentLevel + 1, ele.getId());
            }

        }

        return addCount;
    }

    /**
     * Adds contacts one level deep with no recursion. Rows already in the list are skipped, so
     * repeated calls add no duplicates.
     */
    public void checkToExpandContactsSection() {
        for (SearchResult ele : contactsSection) {
            if (ele.getParent() != contactsRoot.getId()) {
                continue;
            }
            ele.setLevel(contactsRoot.getLevel() + 1);
            int indexOf = getPosition(ele);
            if (indexOf == -1) {
                add(ele);
            }
        }
        // Marks the contacts root loaded even when no contact matched.
        contactsRoot.itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
    }

    /**
     * Starts from the root's own position. If the root is not shown, getPosition gives -1 and the
     * first child is inserted at index 0.
     */
    public void checkToExpandBindersSection() {
        expandChildren(getPosition(bindersRoot), bindersRoot.getLevel(), bindersRoot.getId());
    }

    /**
     * Adds only the direct children of the binders root, without recursing, without touching the
     * root's status and without notifying.
     */
    public void expandRoot() {
        for (SearchResult ele : bindersSection) {
            if (ele.getParent() != bindersRoot.getId()) {
                continue;
            }
            ele.setLevel(bindersRoot.getLevel() + 1);
            int indexOf = getPosition(ele);
            if (indexOf == -1) {
                add(ele);
            }
        }
    }

    /**
     * Calls clear rather than clearAll, so both sections survive the rebuild. The roots must be
     * added first because binder expansion inserts after bindersRoot's position. A single notify
     * at the end redraws the list once.
     */
    public void resetRootItems() {
        clear();
        bindersRoot.itemStatus = SearchResult.E_SearchItemStatus.ItemLoading;
        add(contactsRoot);
        add(bindersRoot);
        checkToExpandContactsSection();
        checkToExpandBindersSection();
        notifyDataSetChanged();
    }

    /**
     * Inserts this row's children right after it; children that are themselves expanded bring
     * their own subtrees with them.
     */
    public void checkToExpandBinderSectionItem(SearchResult searchResult) {
        expandChildren(getPosition(searchResult), searchResult.getLevel() + 1,
                searchResult.getId());
    }

    /**
     * Both roots are ItemNone, so newView gives them layout_item_null and bindView binds nothing.
     * sectionType marks which group each root heads.
     */
    private void initRootItems() {
        SearchResult root = new SearchResult(getContactRootId(), getContext().getString(
                R.string.Contacts), false, false, 0, 0, true);
        root.itemType = SearchResult.E_SearchItemType.ItemNone;
        root.sectionType = SearchResult.E_SearchSectionType.SectionContact;
        contactsRoot = root;

        root = new SearchResult(getBinderRootId(), getContext()
                .getString(R.string.Binders), false, true, 0, 0, true);
        root.itemType = SearchResult.E_SearchItemType.ItemNone;
        root.sectionType = SearchResult.E_SearchSectionType.SectionBinder;
        bindersRoot = root;

    }

    /**
     * ListView needs every getItemViewType value in 0..count-1, so each item type's value must be
     * below ItemMaxId's.
     */
    @Override
    public int getViewTypeCount() {
        return SearchResult.E_SearchItemType.ItemMaxId.getVal();
    }

    /**
     * The view type equals the item type, so a recycled view always comes from a row of the same
     * type, and its ViewHolder has the fields that type needs.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType = getItem(position).itemType.getVal();
        Log.d(TAG, "getItemViewType position=" + position + " type=" + itemType);
        return itemType;
    }

    @Override
    protected void bindView(View view, Context context, int position) {
        SearchResult searchResult = getItem(position);
        Log.d(TAG, "bindView position=" + position + " type=" + searchResult.itemType);
        if (view == null) {
            return;
        }

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // The button carries the item this row now shows, so the click listener set in newView
        // finds the right item after the view is reused.
        if (viewHolder.expandButton != null) {
            viewHolder.expandButton.setTag(searchResult);
        }

        switch (searchResult.itemType) {
            case ItemContact:
                bindContactView(searchResult, viewHolder);
                break;
            case ItemBinder:
                bindBinderView(searchResult, viewHolder);
                break;
            case ItemBinderFeed:
                bindFeedView(searchResult, viewHolder);
                break;
            case ItemBinderTodo:
                bindTodoView(searchResult, viewHolder);
                break;
            case ItemBinderPage:
                bindPageView(searchResult, viewHolder);
                break;
            case ItemBinderFile:
                bindFileView(searchResult, viewHolder);
                break;
            case ItemBinderUser:
                bindMemberView(searchResult, viewHolder);
                break;
            // Root rows have nothing to bind.
            default:
                break;
        }

    }

    private void bindFeedView(SearchResult result, ViewHolder viewHolder) {
        BinderFeed feed = (BinderFeed) result.itemObject;

        // The title is set only when the feed carries a comment; otherwise the text from the
        // view's earlier use stays.
        if (viewHolder.titleView != null && feed.getBinderComment() != null) {
            viewHolder.titleView.setText(result.getTitle());
            // In an EditText the first case-sensitive match is selected. For example, title
            // "weekly report" with search "report" gives start 7 and selects 7..13, with the
            // cursor hidden.
            if (viewHolder.titleView instanceof EditText) {
                int start = result.getTitle().indexOf(result.searchString);
                if (start != -1) {
                    ((EditText) viewHolder.titleView).setSelection(start, start
                            + result.searchString.length());
                    ((EditText) viewHolder.titleView).setCursorVisible(false);
                }
            }
        }

        // Feed rows use the shared detail layout, so the page cover is hidden and the avatar
        // shown.
        viewHolder.pageCoverView.setVisibility(View.GONE);

        viewHolder.avatarView.setVisibility(View.VISIBLE);
        BinderMember member = null;
        if (feed != null) {
            member = feed.getActor();
        }
        // Stays empty when there is no actor; member is still passed on for initials.
        String avatarPicture = "";
        if (member != null) {
            avatarPicture = UserAvatarUtil.getCachedAvatar(member);
        }
        viewHolder.avatarView.setAvatarPicture(avatarPicture, ContactInfo.getInitials(member));
    }

    private void bindFileView(SearchResult result, ViewHolder viewHolder) {
        BinderFile file = (BinderFile) result.itemObject;

        // The icon is chosen from the file's type by CoreFileUtil.
        viewHolder.pageCoverView.setImageResource(CoreFileUtil.getFileTypeIcon(file, false));
        viewHolder.pageCoverView.setVisibility(View.VISIBLE);
        viewHolder.titleView.setText(result.getTitle());
    }

    private void bindBinderView(SearchResult result, ViewHolder viewHolder) {
        viewHolder.titleView.setText(result.getTitle());
        UserBinder binder = (UserBinder) result.itemObject;

        if (viewHolder.coverView != null) {
            MXCoverViewHelper.loadCover(viewHolder.coverView, binder);
        }

        if (viewHolder.badgeView != null) {
            viewHolder.badgeView.setVisibility(MEPUIUtil.canShowExternalBadge(binder) ? View.VISIBLE
                    : View.GONE);
        }

        // Ready or loaded rows show the expand arrow, whose icon follows the expanded flag. A
        // loaded row with no children hides it again. A loading row shows the spinner instead, and
        // any other state shows neither.
        if (result.isReadyToLoad() || result.isLoaded()) {
            viewHolder.expandButton.setVisibility(View.VISIBLE);
            viewHolder.loadingBar.setVisibility(View.GONE);

            if (result.isExpanded()) {
                viewHolder.expandButton.setImageResource(R.drawable.search_expand);
            } else {
                viewHolder.expandButton.setImageResource(R.drawable.search_collapse);
            }

            if (result.isLoaded() && !result.isHasChild()) {
                viewHolder.expandButton.setVisibility(View.GONE);
            }
        } else {

            if (result.isLoading()) {
                viewHolder.expandButton.setVisibility(View.GONE);
                viewHolder.loadingBar.setVisibility(View.VISIBLE);
            } else {
                viewHolder.expandButton.setVisibility(View.GONE);
                viewHolder.loadingBar.setVisibility(View.GONE);
            }
        }

    }

    private void bindContactView(SearchResult result, ViewHolder viewHolder) {
        UserContact contact = null;
        UserTeam team = null;
        UserObject userObject = null;
        // UserContact and UserTeam are tested before the general UserObject case, so only other
        // user objects reach the third branch.
        if (result.itemObject instanceof UserContact) {
            contact = (UserContact) result.itemObject;
        } else if (result.itemObject instanceof UserTeam) {
            team = (UserTeam) result.itemObject;
        } else if (result.itemObject instanceof UserObject) {
            userObject = (UserObject) result.itemObject;
        }
        viewHolder.titleView.setText(result.getTitle());

        if (team != null) {
            viewHolder.avatarView.setAvatarPictureResource(R.drawable.mx_team_avatar);
            viewHolder.emailView.setText(R.string.Team);
            // The status line shows the member count through the Members_x format.
            String text = ApplicationDelegate.getString(R.string.Members_x, team.getMemberCount());
            viewHolder.statusView.setText(text);
            viewHolder.statusView.setVisibility(View.VISIBLE);
        } else if (contact != null) {
            String avatarPicture2x = UserAvatarUtil.getCachedAvatar2x(contact);
            viewHolder.avatarView.setAvatarPicture2x(avatarPicture2x,
                    UserNameUtil.getInitials(contact));

            viewHolder.emailView.setText(contact.getEmail());
            String text = ApplicationDelegate.getString(R.string.contact_status_format,
                    contact.getDivision(), contact.getDepartment());

            viewHolder.statusView.setText(text);
            // The formatted text is still set, but the line is hidden when both division and
            // department are empty.
            if (TextUtils.isEmpty(contact.getDivision()) && TextUtils.isEmpty(contact.getDepartment())) {
                viewHolder.statusView.setVisibility(View.GONE);
            } else {
                viewHolder.statusView.setVisibility(View.VISIBLE);
            }
        } else if (userObject != null) {
            String avatarPicture2x = UserAvatarUtil.getCachedAvatar2x(userObject);
            viewHolder.avatarView.setAvatarPicture2x(avatarPicture2x,
                    UserNameUtil.getInitials(userObject));

            viewHolder.emailView.setText(userObject.getEmail());
            if (userObject instanceof TeamMember) {
                String teamName = ((TeamMember) userObject).getTeamName();

                viewHolder.statusView.setText(ApplicationDelegate
                        .getString(R.string.parentheses, teamName));
                // The team-name status shows only when the team name is non-empty.
                if (!TextUtils.isEmpty(teamName)) {
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.statusView.setVisibility(View.GONE);
                }

            }

        }

    }

    private void bindMemberView(SearchResult result, ViewHolder viewHolder) {
        BinderMember member = (BinderMember) result.itemObject;
        viewHolder.avatarView.setVisibility(View.VISIBLE);
        String avatarPicture = UserAvatarUtil.getCachedAvatar(member);
        viewHolder.avatarView.setAvatarPicture(avatarPicture, ContactInfo.getInitials(member));
        // Falls back to the email when the first name is empty, in which case the email appears in
        // both title and email views.
        if (!TextUtils.isEmpty(member.getFirstName())) {
            viewHolder.titleView.setText(member.getFirstName());
        } else {
            viewHolder.titleView.setText(member.getEmail());
        }
        viewHolder.emailView.setText(member.getEmail());
    }

    private void bindTodoView(SearchResult result, ViewHolder viewHolder) {
        BinderTodo todo = (BinderTodo) result.itemObject;
        viewHolder.titleView.setText(todo.getName());
    }

    private void bindPageView(SearchResult result, ViewHolder viewHolder) {
        BinderPage page = (BinderPage) result.itemObject;

        // Thumbnail loading goes to MXImageLoader, with the search_page drawable passed along; the
        // cover is then made visible.
        MXImageLoader.loadPageThumbnailForSmallIcon(page, viewHolder.pageCoverView,
                R.drawable.search_page);
        viewHolder.pageCoverView.setVisibility(View.VISIBLE);

        viewHolder.titleView.setText(result.getTitle());

    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent, int viewType) {
        SearchResult searchResult = getItem(position);
        Log.d(TAG, "newView position=" + position + " type=" + searchResult.itemType);
        View view = null;
        switch (searchResult.itemType) {
            // Root rows and search-root rows both get the empty layout.
            case ItemNone:
                view = LayoutInflater.from(context).inflate(R.layout.layout_item_null, null);
                break;
            case ItemBinderSearchRoot:
                view = LayoutInflater.from(context).inflate(R.layout.layout_item_null, null);
                break;
            case ItemContact:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.layout_searchresult_contact, null);
                break;
            case ItemBinder:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.layout_searchresult_binder, null);
                break;
            // Feed, file and page rows share one layout; createViewHolder then sets them up
            // differently by type.
            case ItemBinderFeed:
            case ItemBinderFile:
            case ItemBinderPage:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_searchresult_binder_detail, null);
                break;
            case ItemBinderUser:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_searchresult_binder_user, null);
                break;
            case ItemBinderTodo:
                view = LayoutInflater.from(context).inflate(
                        R.layout.layout_searchresult_binder_todo, null);
                break;

        }

        ViewHolder viewHolder = null;
        if (view != null) {
            // A holder is made for every inflated view, including empty-layout rows, whose lookups
            // may give null fields.
            viewHolder = createViewHolder(searchResult.itemType, view);
            view.setTag(viewHolder);
            if (viewHolder.expandButton != null) {
                viewHolder.expandButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the item at click time and looks up its current position, since
                        // rows can shift after an expand. A -1 result, meaning the row is gone, is
                        // ignored.
                        SearchResult searchResult = (SearchResult) v.getTag();
                        final int position = getPosition(searchResult);
                        if (itemViewsClickListener != null && position >= 0) {
                            itemViewsClickListener.onExpandViewClicked(v, position);
                        }
                    }
                });
            }
        }
        ImageRecycler.addAdapterView(this, view);
        return view;
    }

    private ViewHolder createViewHolder(SearchResult.E_SearchItemType itemType, View view) {
        ViewHolder viewHolder = new ViewHolder();

        // Looked up for every type; an id missing from a layout leaves the field null, as
        // findViewById returns null.
        viewHolder.titleView = (TextView) view.findViewById(R.id.tv_display_name);

        switch (itemType) {
            case ItemBinderFile:
            case ItemBinderPage:
                viewHolder.spaceView = view.findViewById(R.id.v_space);
                viewHolder.pageCoverView = (ImageView) view.findViewById(R.id.iv_page_cover);
                viewHolder.avatarView = (MXAvatarImageView) view.findViewById(R.id.iv_avatar);
                viewHolder.titleView = (TextView) view.findViewById(R.id.tv_display_name);

                // Widens the spacer to 30dp, converted to pixels by dip2px, for file and page rows
                // only; feed rows keep the layout's width.
                ViewGroup.LayoutParams layoutParams = viewHolder.spaceView.getLayoutParams();
                layoutParams.width = UIDevice.dip2px(getContext(), 30.0f);
                viewHolder.spaceView.setLayoutParams(layoutParams);
                // Both stay hidden until bindFileView or bindPageView shows the cover.
                viewHolder.avatarView.setVisibility(View.GONE);
                viewHolder.pageCoverView.setVisibility(View.GONE);
                break;
            case ItemBinderFeed:
                viewHolder.spaceView = view.findViewById(R.id.v_space);
                viewHolder.avatarView = (MXAvatarImageView) view.findViewById(R.id.iv_avatar);
                viewHolder.pageCoverView = (ImageView) view.findViewById(R.id.iv_page_cover);
                viewHolder.titleView = (TextView) view.findViewById(R.id.tv_display_name);
                break;
            case ItemBinderTodo:
                viewHolder.spaceView = view.findViewById(R.id.v_space);
                viewHolder.titleView = (TextView) view.findViewById(R.id.tv_display_name);
                break;
            case ItemBinderUser:
                viewHolder.spaceView = view.findViewById(R.id.v_space);
                viewHolder.avatarView = (MXAvatarImageView) view.findViewById(R.id.iv_avatar);
                viewHolder.titleView = (TextView) view.findViewById(R.id.tv_display_name);
                viewHolder.emailView = (TextView) view.findViewById(R.id.tv_email);
                break;
            case ItemBinder:
                viewHolder.coverView = (MXCoverView) view.findViewById(R.id.avatar_container);
                viewHolder.expandButton = (ImageView) view.findViewById(R.id.iv_expand);
                // The arrow and spinner stay hidden until bindBinderView picks them from the row's
                // load state.
                viewHolder.expandButton.setVisibility(View.GONE);
                viewHolder.loadingBar = (ProgressBar) view.findViewById(R.id.pb_loading);
                viewHolder.loadingBar.setVisibility(View.GONE);
                viewHolder.badgeView = (ImageView) view.findViewById(R.id.iv_client_badge);
                break;
            case ItemContact:
                viewHolder.avatarView = (MXAvatarImageView) view.findViewById(R.id.iv_avatar);
                viewHolder.titleView = (TextView) view.findViewById(R.id.tv_display_name);
                viewHolder.statusView = (TextView) view.findViewById(R.id.tv_status);
                viewHolder.emailView = (TextView) view.findViewById(R.id.tv_email);
                break;
        }
        return viewHolder;
    }

    public void sortBinderSection() {
        // Collections.sort is stable, so ties keep their existing order. The rebuild then shows
        // the new order.
        Collections.sort(bindersSection, binderComparator);
        resetRootItems();
    }

    public void sortContactSection() {
        // Sorts the contacts, then rebuilds and redraws the whole list as sortBinderSection does.
        Collections.sort(contactsSection, contactComparator);
        resetRootItems();
    }

    /**
     * Passing null turns off expand callbacks, since the click handler checks for null.
     */
    public void setOnItemViewsClickListener(OnItemViewsClickListener listener) {
        itemViewsClickListener = listener;
    }

    /**
     * Fields a type does not look up stay null; each bind method uses only the fields its type
     * sets, or checks for null first.
     */
    static class ViewHolder {
        MXAvatarImageView avatarView;
        MXCoverView coverView;
        TextView titleView;
        TextView statusView;
        TextView emailView;
        ImageView expandButton;
        ImageView pageCoverView;
        ProgressBar loadingBar;
        ImageView badgeView;
        View spaceView;
    }

    /**
     * Receives the clicked button and the row's position in the displayed list at click time.
     */
    public interface OnItemViewsClickListener {
        void onExpandViewClicked(View view, int position);
    }
}
