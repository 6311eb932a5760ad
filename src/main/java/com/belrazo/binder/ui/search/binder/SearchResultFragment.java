/*
 * Shows search results within one binder and opens whichever row is tapped. onCreate unwraps the
 * binder from the arguments, builds and initializes the presenter around it, and looks up a chat
 * search controller for that binder. onViewCreated attaches a SearchResultsAdapter and hands the
 * view to the presenter. Results come back through the ResultView callbacks. Taps are routed by
 * row type to the controller's listeners when present, and otherwise to an event-bus post or to
 * page navigation that finishes the activity.
 */
package com.belrazo.binder.ui.search.binder;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.search.AbsSearchResultsFragment;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.binder.ui.vo.SearchResult;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.chat.impl.ChatSearchControllerImpl;
import com.belrazo.sdk.chat.impl.TodoImpl;
import com.belrazo.sdk.chat.model.FeedData;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.common.impl.UserBinderUtils;
import com.belrazo.util.Log;

import java.util.List;

import org.parceler.Parcels;

public class SearchResultFragment extends AbsSearchResultsFragment implements ResultView, AdapterView.OnItemClickListener {
    /**
     * Created in onViewCreated, so it is null until the view exists; subclasses fill it from the
     * search callbacks.
     */
    protected SearchResultsAdapter mAdapter;
    private SearchResultPresenter presenter;
    /**
     * Null when no binder was passed in; each use checks for that and falls back to the event bus.
     */
    private ChatSearchControllerImpl searchController;
    private static final String TAG = SearchResultFragment.class.getSimpleName();

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
        Bundle bundle = this.getArguments();
        BinderObject binderObject = null;
        if (bundle != null) {
            // Only a BinderObjectVO wrapped under the "entity" key yields a binder; otherwise
            // binderObject stays null, yet the presenter is still built and initialized.
            Parcelable parcelable = bundle.getParcelable("entity");
            Object entity = Parcels.unwrap(parcelable);
            if (entity instanceof BinderObjectVO) {
                binderObject = ((BinderObjectVO) entity).toBinderObject();
            }
        }
        presenter = new SearchResultPresenterImpl(binderObject);
        presenter.initialize(null);
        if (binderObject != null) {
             searchController = (ChatSearchControllerImpl)(ActionListenerManager.getInstance().getObject(binderObject.getUserBinder().getBinderId(), "ChatSearchController"));
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new SearchResultsAdapter(getActivity());
        final ListView listView = getListView();
        listView.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);
        if (presenter != null) {
            // Once it has the view, the presenter reruns any keyword it still holds.
            presenter.onViewCreate(this);
        }
    }

    public void onDestroy() {
        // Both the presenter (through cleanup) and the fragment leave the bus before
        // super.onDestroy.
        if (presenter != null) {
            presenter.cleanup();
        }
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    public void onBinderSearchRequestSuccess(List<BinderFeed> feeds, List<BinderPage> pages, List<BinderFile> files, List<BinderTodo> todos, BinderObject binderObject, String keyword, boolean hasNext) {

    }

    public void onBinderSearchRequestFailed(int code, String reason, BinderObject binderObject, String keyword) {
        // Marks the row for the failed binder as loaded, and hides the spinner even when no row
        // matches.
        SearchResult searchResult = searchBinderItemWithBoard(binderObject);
        if (searchResult != null) {
            searchResult.itemStatus = SearchResult.E_SearchItemStatus.ItemLoaded;
            mAdapter.notifyDataSetChanged();
        }
        mPbLoading.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onListItemClick(getListView(), view, position, id);
        SearchResult searchResult = mAdapter.getItem(position);
        switch (searchResult.itemType) {
            case ItemBinderFeed: {
                BinderFeed binderFeed = (BinderFeed) searchResult.itemObject;
                // A true result from the limitation check stops the tap; the controller's history
                // listener is passed when one exists, otherwise null.
                if (UserCapUtil.checkCObjectFeedLimitation(binderFeed, searchController!=null?searchController.getMessageHistoryBeyondPermissionEventListener():null)) {
                    break;
                }
                openFeed(binderFeed);
                break;
            }
            case ItemBinderPage: {
                BinderPage binderPage = (BinderPage) searchResult.itemObject;
                // Page and file rows take their binder from the parent row; openPage and openFile
                // log and return when it is null.
                openPage((BinderObject) searchResult.parent.itemObject, binderPage);
                break;
            }
            case ItemBinderFile: {
                BinderFile binderFile = (BinderFile) searchResult.itemObject;
                openFile((BinderObject) searchResult.parent.itemObject, binderFile);
                break;
            }
            case ItemBinderTodo:
                BinderTodo binderTodo = (BinderTodo)searchResult.itemObject;
                openTodo(binderTodo);
                break;
        }
    }

    /**
     * Returns the first binders-section row whose item is a BinderObject equal to the given one,
     * or null. binderObject must be non-null whenever such rows exist, since equals is called on
     * it.
     */
    protected SearchResult searchBinderItemWithBoard(BinderObject binderObject) {
        List<SearchResult> searchResults = mAdapter.getBindersSection();
        SearchResult ret = null;
        for (SearchResult item : searchResults) {
            if (item.itemObject instanceof BinderObject && binderObject.equals(item.itemObject)) {
                ret = item;
                break;
            }
        }
        return ret;
    }

    private void openFeed(BinderFeed feed) {
        // With an open-feed listener, the search stays open and the listener gets a FeedData built
        // from the feed's UserBinder and id; otherwise the activity finishes and an ActionEvent
        // with code 128 carrying the feed is posted.
        if (searchController != null && searchController.getOpenFeedActionListener()!=null) {
            UserBinder binder = UserBinderUtils.getUserBinder(feed.getBinderId());
            searchController.getOpenFeedActionListener().onAction(null, new FeedData(new ChatImpl(binder), feed.getId()));
        } else {
            closeSearch();
            ActionEvent actionEvent = new ActionEvent(feed, 128);
            BusProvider.getInstance().post(actionEvent);
        }
    }

    private void openTodo(BinderTodo todo) {
        if (searchController != null && searchController.getOpenTodoActionListener()!=null) {
            searchController.getOpenTodoActionListener().onAction(null, new TodoImpl(todo));
        } else {
            closeSearch();
            ActionEvent actionEvent = new ActionEvent(todo, 129);
            BusProvider.getInstance().post(actionEvent);
        }
    }

    private void openPage(BinderObject binderItem, BinderPage page) {
        if (binderItem == null) {
            Log.w(TAG, "openBinderToPage(), binder is null");
            return;
        }

        Navigator.navigateToPageView(getActivity(), binderItem, page);
        closeSearch();
    }

    private void openFile(BinderObject binderItem, BinderFile file) {
        if (binderItem == null) {
            Log.w(TAG, "openFileToPage(), binder is null");
            return;
        }

        Navigator.navigateToPageView(getActivity(), binderItem, file);
        closeSearch();
    }

    private void closeSearch() {
        FragmentActivity activity = getActivity();
        // getActivity must be non-null here, since the activity is finished right after the
        // keyboard is hidden.
        UIDevice.hideSoftKeyboard(activity);
        activity.finish();
    }

}
