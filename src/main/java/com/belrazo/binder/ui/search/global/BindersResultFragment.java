/*
 * Shows global search results for binders as an expandable tree in a ListView and serves as the
 * view half of a presenter pair. onCreate builds the presenter and looks up the search controller.
 * onViewCreated creates the adapter and the "View more" footer, then hands this view to the
 * presenter. The presenter reports top-level binder matches through onSearchRequestSuccess.
 * Expanding a binder that has not loaded yet asks the presenter to search inside it, and the
 * answer comes back through onBinderSearchRequestSuccess/Failed, which hang child rows one level
 * below that binder. Row clicks are dispatched by item type to listeners held by the search
 * controller or to Navigator. The adapter and list only exist once onViewCreated has run, so every
 * view callback depends on that order.
 */
package com.belrazo.binder.ui.search.global;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.search.AbsSearchResultsFragment;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.SearchResult;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.chat.impl.GlobalSearchControllerImpl;
import com.belrazo.sdk.chat.impl.TodoImpl;
import com.belrazo.sdk.chat.model.FeedData;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.common.impl.UserBinderUtils;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the presenter's view and as the adapter's row-button listener; onViewCreated
 * registers this fragment on the adapter.
 */
public class BindersResultFragment extends AbsSearchResultsFragment implements BindersResultView, SearchResultsAdapter.OnItemViewsClickListener {
    private static final String logTag = "BindersResultFragment";
    /**
     * Holds every result row as one flat list; tree depth is expressed through each row's level
     * and parent id, not through nesting.
     */
    private SearchResultsAdapter resultsAdapter;
    private ListView listView;
    private BindersResultPresenter presenter;
    /**
     * Footer row offering more results; created per view and attached or detached by
     * showSearchMore and hideSearchMore.
     */
    private TextView searchMoreView;
    /**
     * Looked up by name in onCreate and may be null, so every use of it checks for null first,
     * including its listener getters.
     */
    private GlobalSearchControllerImpl searchController;

    /**
     * Builds the footer view once per view creation; a tap forwards to presenter.searchMore, and
     * the presenter decides when to show or hide the footer again.
     */
    private void createSearchMoreView() {
        searchMoreView = new TextView(getContext());
        searchMoreView.setGravity(Gravity.CENTER);
        searchMoreView.setText(R.string.View_more);
        searchMoreView.setTextColor(-1);
        // Converts 16 dp to pixels for the current screen density, then uses that value as the
        // padding on all four sides.
        int p = UIDevice.dip2px(getActivity(), 16);
        searchMoreView.setPadding(p, p, p, p);
        searchMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.searchMore();
                }
            }
        });
    }

    /**
     * Scans the binders section in order and returns the first row whose itemObject is a
     * UserBinder equal to the argument, or null if none matches. Matching relies on
     * UserBinder.equals, and the argument must be non-null.
     */
    protected SearchResult findSearchResult(UserBinder binder) {
        List<SearchResult> binderList = resultsAdapter.getBindersSection();
        for (SearchResult item : binderList) {
            if (item.itemObject instanceof UserBinder && binder.equals(item.itemObject)) {
                return item;
            }
        }

        return null;
    }

    @Override
    public void hideProgress() {
        if (mPbLoading != null) {
            mPbLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideSearchMore() {
        // ListView.removeFooterView does nothing and returns false when the footer is not
        // attached, so repeated calls are harmless.
        listView.removeFooterView(searchMoreView);
    }

    @Override
    public void onBinderSearchRequestFailed(int errCode, String errMsg, UserBinder binder, String keyword) {
        Log.w(logTag, "onBinderSearchRequestFailed(), code={}, message={}, keyword={}", errCode, errMsg, keyword);
        // On failure the binder row is reset to ReadyToLoad and collapsed, so the user's next
        // expand tap sends the in-binder search again.
        SearchResult boardResult = findSearchResult(binder);
        if (boardResult != null) {
            boardResult.itemStatus = SearchResult.E_SearchItemStatus.ItemReadyToLoad;
            boardResult.setExpanded(false);
            resultsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBinderSearchRequestSuccess(List<BinderFeed> feedList, List<BinderPage> pageList, List<BinderFile> fileList, List<BinderTodo> todoList, UserBinder binder, String keyword) {
        Log.d(logTag, "onBoardSearchRequestSuccess(), feeds={}, pages={}, todos={}, keyword={}", feedList.size(), pageList.size(), todoList.size(), keyword);
        // The binder row may be gone if a newer top-level search replaced the list while this
        // request was running; the late result is then dropped.
        SearchResult boardResult = findSearchResult(binder);
        if (boardResult == null) {
            return;
        }
        // getString is used further down for page titles, and it needs the fragment to be attached
        // to an activity.
        if (!isAdded()) {
            return;
        }
        boardResult.itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
        // Child rows sit one level below their binder; onExpandViewClicked relies on this deeper
        // level to find and remove them when the binder collapses.
        int level = boardResult.getLevel() + 1;

        int boardId = boardResult.getId();
        // Child ids continue from the adapter's next id and grow by one per added row. For
        // example, with a next id of 40, two feeds and one page, the rows get ids 40, 41 and 42.
        int itemId = resultsAdapter.getNextId();
        List<SearchResult> dataList = new ArrayList<SearchResult>();

        // Populate feeds
        if (Flaggr.getInstance().isEnabled(R.bool.enable_search_feed)) {
            for (BinderFeed feed : feedList) {
                // The title is the actor's first name, then ": ", then the comment text.
                String title = UserNameUtil.getActorFirstName(feed.getActor()) + ": " + feed.getBinderComment().getText();

                SearchResult item = new SearchResult(
                        itemId,
                        title,
                        true,
                        false,
                        boardId, level, false);

                item.itemObject = feed;
                item.sectionType = SearchResult.E_SearchSectionType.SectionBinder;
                item.itemType = SearchResult.E_SearchItemType.ItemBinderFeed;
                item.itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
                item.setExpanded(true);
                item.searchString = keyword;
                item.parent = boardResult;
                dataList.add(item);
                itemId++;
            }
        }

        // Populate pages
        if (Flaggr.getInstance().isEnabled(R.bool.enable_search_page)) {
            for (BinderPage page : pageList) {
                SearchResult item = new SearchResult(
                        itemId,
                        page.getName(),
                        true,
                        false,
                        boardId, level, false);
                item.parent = boardResult;
                item.itemObject = page;
                item.sectionType = SearchResult.E_SearchSectionType.SectionBinder;
                item.itemType = SearchResult.E_SearchItemType.ItemBinderPage;
                item.itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
                item.searchString = keyword;

                // Strips the " %1$d" placeholder from the Page label and appends the page name.
                // When the name is non-empty, the final title is built from this prefix plus ": "
                // and the name again: with label L and name N it reads "L N: N". Without a name,
                // the original document name is used instead.
                String pageTitle = String.format("%1$s %2$s", getString(R.string.Page).replace(" %1$d", ""), page.getName());
                if (!TextUtils.isEmpty(page.getName())) {
                    item.setTitle(String.format("%1$s: %2$s", pageTitle, page.getName()));
                } else if (!TextUtils.isEmpty(page.getOriginalDocumentName())) {
                    item.setTitle(String.format("%1$s: %2$s", pageTitle, page.getOriginalDocumentName()));
                } else {
                    item.setTitle(pageTitle);
                }

                dataList.add(item);
                itemId++;
            }
        }

        // Populate Files
        if (Flaggr.getInstance().isEnabled(R.bool.enable_search_file)) {
            for (BinderFile file : fileList) {
                SearchResult item = new SearchResult(
                        itemId,
                        file.getName(),
                        true,
                        false,
                        boardId, level, false);
                item.parent = boardResult;
                item.itemObject = file;
                item.sectionType = SearchResult.E_SearchSectionType.SectionBinder;
                item.itemType = SearchResult.E_SearchItemType.ItemBinderFile;
                item.itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
                item.searchString = keyword;
                // Files with an empty name keep the title given to the constructor, which was
                // built from that same name.
                if (!TextUtils.isEmpty(file.getName())) {
                    item.setTitle(file.getName());
                }

                dataList.add(item);
                itemId++;
            }
        }

        // Populate todos
        if (Flaggr.getInstance().isEnabled(R.bool.enable_search_todo)) {
            for (BinderTodo todo : todoList) {
                SearchResult item = new SearchResult(
                        itemId,
                        todo.getName(),
                        true,
                        false,
                        boardId, level, false);
                item.parent = boardResult;
                item.itemObject = todo;
                item.sectionType = SearchResult.E_SearchSectionType.SectionBinder;
                item.itemType = SearchResult.E_SearchItemType.ItemBinderTodo;
                item.itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
                item.searchString = keyword;
                dataList.add(item);
                itemId++;
            }
        }
        // Members are not part of the server results; they are matched locally with isMatched
        // against the keyword. Each member is tested by name first, and by email only if the name
        // fails and the email is non-empty. Both branches build the same row titled with the name.
        // Unlike the other kinds, these rows get no searchString.
        if(Flaggr.getInstance().isEnabled(R.bool.enable_search_member)) {
            List<BinderMember> binderMembers = binder.getInnerBinder().getMembers();
            for (BinderMember member: binderMembers) {
                if(isMatched(member.getName(), keyword)) {
                    SearchResult item = new SearchResult(
                            itemId,
                            member.getName(),
                            true,
                            false,
                            boardId, level, false);
                    item.parent = boardResult;
                    item.itemObject = member;
                    item.sectionType = SearchResult.E_SearchSectionType.SectionBinder;
                    item.itemType = SearchResult.E_SearchItemType.ItemBinderUser;
                    item.itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
                    dataList.add(item);
                } else if(!TextUtils.isEmpty(member.getEmail()) && isMatched(member.getEmail(), keyword)) {
                    SearchResult item = new SearchResult(
                            itemId,
                            member.getName(),
                            true,
                            false,
                            boardId, level, false);
                    item.parent = boardResult;
                    item.itemObject = member;
                    item.sectionType = SearchResult.E_SearchSectionType.SectionBinder;
                    item.itemType = SearchResult.E_SearchItemType.ItemBinderUser;
                    item.itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
                    dataList.add(item);
                } else {
                    // Skipping the itemId increment for members that do not match keeps the ids
                    // contiguous.
                    continue;
                }
                itemId++;
            }
        }

        // The binder's child count becomes the number of rows just built. The rows go onto the end
        // of the flat section, and the adapter then handles expansion and layout.
        boardResult.setChildCount(dataList.size());
        resultsAdapter.getBindersSection().addAll(dataList);
        resultsAdapter.checkToExpandBindersSection();
        resultsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and initialized before any view exists; the view is only handed
        // to it in onViewCreated.
        presenter = new BindersResultPresenterImpl();
        presenter.initialize(null);

        searchController = (GlobalSearchControllerImpl) ActionListenerManager.getInstance().getObject(null, "GlobalSearchController");
    }

    @Override
    public void onDestroy() {
        // The presenter is cleaned up before super.onDestroy tears down the fragment.
        if(presenter != null) {
            presenter.cleanup();
        }
        super.onDestroy();
    }

    @Override
    public void onExpandViewClicked(View view, int position) {
        // Toggles a row. A row without children that is ReadyToLoad is marked Loading and a search
        // inside its binder is requested, and the toggle still runs afterwards. A click while the
        // row is Loading is ignored.
        SearchResult item = resultsAdapter.getItem(position);
        if (!item.isHasChild()) {
            if (item.isReadyToLoad()) {
                item.itemStatus = SearchResult.E_SearchItemStatus.ItemLoading;
                if(presenter != null) {
                    presenter.searchInBinder((UserBinder) item.itemObject);
                }

            } else if (item.isLoading()) {
                return;
            }

        }

        if (item.isExpanded()) {
            item.setExpanded(false);

            item = resultsAdapter.getItem(position);
            // Descendants follow their parent in the flat list, so collapsing collects every
            // following row with a deeper level and stops at the first row of equal or shallower
            // level. For example, a level-1 row at position 3 with level-2 rows at 4 and 5 and a
            // level-1 row at 6 removes only rows 4 and 5.
            List<SearchResult> items = new ArrayList<SearchResult>();
            int i = position + 1;
            while (i < resultsAdapter.getCount()) {
                if (item.getLevel() < resultsAdapter.getItem(i).getLevel()) {
                    items.add(resultsAdapter.getItem(i));
                    i++;
                } else {
                    break;
                }
            }
            resultsAdapter.removeAll(items);
            resultsAdapter.notifyDataSetChanged();
        } else {
            item = resultsAdapter.getItem(position);
            item.setExpanded(true);
            // Expanding only marks the row expanded; the adapter decides which stored children to
            // put back into the visible list.
            resultsAdapter.checkToExpandBinderSectionItem(item);
            resultsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        SearchResult result = resultsAdapter.getItem(position);
        if (result == null) {
            return;
        }

        switch (result.itemType) {
            case ItemBinder:
                // A collapsed binder row expands on tap; only an already expanded one opens the
                // binder's chat.
                if (result.isExpanded()) {
                    openBinderChat((UserBinder) result.itemObject);
                } else {
                    onExpandViewClicked(v, position);
                }
                break;
            case ItemBinderFeed:
                BinderFeed feed = (BinderFeed) result.itemObject;

                // When the feed capability check returns true, the feed is not opened. The check
                // is given the controller's permission listener if one exists, or null otherwise.
                boolean checkCObjectFeedLimitationResult =
                        UserCapUtil.checkCObjectFeedLimitation(feed,
                                searchController != null && searchController.getMessageHistoryBeyondPermissionEventListener() != null ?
                                        searchController.getMessageHistoryBeyondPermissionEventListener() : null);
                if (checkCObjectFeedLimitationResult) {
                    break;
                }

                openFeed((BinderFeed) result.itemObject);
                break;
            case ItemBinderPage:
                openPage((UserBinder) result.parent.itemObject, (BinderPage) result.itemObject);
                break;
            case ItemBinderFile:
                openFile((UserBinder) result.parent.itemObject, (BinderFile) result.itemObject);
                break;
            case ItemBinderTodo:
                openTodo((UserBinder) result.parent.itemObject, (BinderTodo) result.itemObject);
                break;
            case ItemBinderUser:
                // start conversation
                final BinderMember member = (BinderMember) result.itemObject;
                if(presenter != null) {
                    // Goes through the presenter, which calls back into startConversation on this
                    // view.
                    presenter.startConversation(member.getEmail(), member.getId());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSearchRequestFailed(int errCode, String errMsg, String keyword) {

    }

    @Override
    public void onSearchRequestSuccess(List<UserBinder> boardList, String keyword, boolean appendToBottom) {
        Log.d(logTag, "onSearchRequestSuccess(), binders={}, keyword={}, isSyncToServer={}", boardList.size(), keyword, appendToBottom);
        // When appending, binders already present are collapsed and kept, while new ones are added
        // at the end with fresh ids. Either way each row is set to ReadyToLoad, so expanding it
        // fetches its contents again. Without appending, the whole list is cleared and rebuilt.
        if (appendToBottom) {
            List<SearchResult> list = resultsAdapter.getBindersSection();
            int parentId = resultsAdapter.getBinderRootId();
            int id = resultsAdapter.getNextId();
            int level = resultsAdapter.getBindersRoot().getLevel() + 1;

            SearchResult item;
            for (UserBinder entity : boardList) {
                // Only binders whose status is 0 become rows; this applies to both the append and
                // the rebuild paths.
                if (entity.getStatus() != 0) {
                    continue;
                }
                item = findSearchResult(entity);
                if (item == null) {
                    item = new SearchResult(id, BinderUtil.getDisplayTitle(entity), true, false, parentId, level, false);
                    item.itemObject = entity;
                    item.itemType = SearchResult.E_SearchItemType.ItemBinder;
                    item.sectionType = SearchResult.E_SearchSectionType.SectionBinder;
                    list.add(item);
                    id++;
                } else {
                    item.setExpanded(false);
                }
                item.itemStatus = SearchResult.E_SearchItemStatus.ItemReadyToLoad;
            }

            resultsAdapter.getBindersRoot().itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
            // The root's child count is recounted from the adapter, so it covers both the earlier
            // rows and the ones appended here.
            resultsAdapter.getBindersRoot().setChildCount(resultsAdapter.getChildCount(resultsAdapter.getBinderRootId()));
            resultsAdapter.expandRoot();
            resultsAdapter.notifyDataSetChanged();
        } else {
            resultsAdapter.clearAll();
            populateBinders(boardList);
            resultsAdapter.resetRootItems();
        }

        // Posts the root's child count on the event bus under event code 154, after either path
        // has run.
        ActionEvent evt = new ActionEvent(154);
        evt.setTag(resultsAdapter.getBindersRoot().getChildCount());
        BusProvider.getInstance().post(evt);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh adapter is made for each view. The presenter is attached last, so its callbacks
        // find the adapter, list and footer ready.
        resultsAdapter = new SearchResultsAdapter(getActivity());
        resultsAdapter.setOnItemViewsClickListener(this);
        listView = getListView();
        listView.setAdapter(resultsAdapter);

        createSearchMoreView();

        if (presenter != null) {
            presenter.onViewCreate(this);
        }
    }

    @Override
    public void showProgress() {
        if (mPbLoading != null) {
            mPbLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSearchMore() {
        // Removing the footer first keeps it from ever being attached twice.
        listView.removeFooterView(searchMoreView);
        listView.addFooterView(searchMoreView);
    }

    @Override
    public void startConversation(String email, String userId) {
        if (searchController != null && searchController.getOnCreateChatListener() != null) {
            // Packs the email and the user id, in that order, into a two-element array for the
            // chat-creation listener; nothing happens if no listener is registered.
            String[] users = {email, userId};
            searchController.getOnCreateChatListener().onEvent(users);
        }
    }

    /**
     * Rebuilds the binders section from scratch. Unlike the append path, new rows start expanded
     * and their status is left unset. The root's child count is updated only when a root row
     * exists.
     */
    private void populateBinders(List<UserBinder> boardList) {
        List<SearchResult> list = resultsAdapter.getBindersSection();

        SearchResult item;
        list.clear();
        int id = resultsAdapter.getNextId();
        int parentId = resultsAdapter.getBinderRootId();
        int level = resultsAdapter.getBindersRoot().getLevel() + 1;

        for (UserBinder entity : boardList) {
            if (entity.getStatus() != 0) {
                continue;
            }
            item = new SearchResult(id, BinderUtil.getDisplayTitle(entity), true, false, parentId, level, false);
            item.itemObject = entity;
            item.itemType = SearchResult.E_SearchItemType.ItemBinder;
            item.sectionType = SearchResult.E_SearchSectionType.SectionBinder;
            item.setExpanded(true);
            list.add(item);
            id++;
        }

        if (resultsAdapter.getBindersRoot() != null) {
            resultsAdapter.getBindersRoot().setChildCount(list.size());
        }
    }

    private void openBinderChat(UserBinder binder) {
        if (searchController != null && searchController.getOpenChatActionListener() != null) {
            // Wraps the binder in a ChatImpl for the open-chat listener; nothing happens if none
            // is registered.
            searchController.getOpenChatActionListener().onAction(null, new ChatImpl(binder));
        }
    }

    private void openFeed(BinderFeed feed) {
        if (searchController != null && searchController.getOpenFeedActionListener() != null) {
            // The chat is rebuilt from the feed's binder id, not from the parent row.
            UserBinder binder = UserBinderUtils.getUserBinder(feed.getBinderId());
            searchController.getOpenFeedActionListener().onAction(null, new FeedData(new ChatImpl(binder), feed.getId()));
        }

        // The bus event with code 156 and the feed as its tag is posted even when no open-feed
        // listener exists.
        ActionEvent evt = new ActionEvent(156);
        evt.setTag(feed);
        BusProvider.getInstance().post(evt);
    }

    private void openPage(UserBinder binder, BinderPage page) {
        // A null binder only logs a warning; neither navigation nor closing the activity takes
        // place.
        if (binder == null) {
            Log.w(logTag, "openBinderToPage(), binder is null");
            return;
        }

        // Navigation needs only a BinderObject holding the binder id, not the whole UserBinder.
        BinderObject object = new BinderObject();
        object.setObjectId(binder.getBinderId());
        Navigator.navigateToPageView(getActivity(), object, page);
        closeSearchActivity();
    }

    private void openFile(UserBinder binder, BinderFile file){
        if (binder == null) {
            Log.w(logTag, "openFileToPage(), binder is null");
            return;
        }

        BinderObject object = new BinderObject();
        object.setObjectId(binder.getBinderId());
        Navigator.navigateToPageView(getActivity(), object, file);
        closeSearchActivity();
    }


    /**
     * Hides the soft keyboard before finishing the host activity, so the keyboard does not stay
     * open over the screen that was opened.
     */
    private void closeSearchActivity() {
        FragmentActivity activity = getActivity();
        UIDevice.hideSoftKeyboard(activity);
        activity.finish();
    }

    private void openTodo(UserBinder binder, BinderTodo todo) {
        if (searchController != null && searchController.getOpenTodoActionListener() != null) {
            searchController.getOpenTodoActionListener().onAction(null, new TodoImpl(todo));
        }
    }
}
