/*
 * Lists bookmarked feeds through a presenter. onCreate creates the presenter, initialises it with
 * the user or binder unwrapped from the "entity" argument, and looks up two controllers by name.
 * onViewCreated attaches the adapter and listeners, then hands the view to the presenter, whose
 * results arrive through setListItems. Removing an item through the context menu or the pin
 * indicator drops it from the adapter and asks the presenter to unfavorite it. A click picks a
 * controller by the parent fragment, checks feed limits, then opens the feed through that
 * controller's listener or, failing that, through the presenter.
 */
package com.belrazo.binder.ui.search;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.base.MXListFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.search.global.GlobalSearchFragment;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.chat.impl.GlobalSearchControllerImpl;
import com.belrazo.sdk.chat.impl.MyFavoritesControllerImpl;
import com.belrazo.sdk.chat.model.FeedData;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.common.impl.UserBinderUtils;

import java.util.List;

import org.parceler.Parcels;

/**
 * A fragment listing bookmarked feeds.
 */
public class FavoritesFragment extends MXListFragment implements
        FavoritesView, View.OnClickListener, AdapterView.OnItemClickListener, PinFavoriteAdapter.OnPinFavoriteListener, SimpleBarConfigurationFactory {
    /**
     * Created in onCreate, then cleaned up and nulled in onDestroy; the null checks guard calls
     * that arrive afterwards.
     */
    protected FavoritesPresenter mPresenter;

    /**
     * Looked up only when arguments exist. Otherwise it stays null and clicks fall back to the
     * presenter.
     */
    protected GlobalSearchControllerImpl mGlobalSearchController;
    protected MyFavoritesControllerImpl mMyFavoritesController;
    protected PinFavoriteAdapter mAdapter;

    /**
     * Group 10 and item 100 are the ids onContextItemSelected matches to trigger removal.
     */
    private View.OnCreateContextMenuListener contextMenuListener =
            new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    menu.add(10, 100, 0, getString(R.string.Remove));
                }
            };

    /**
     * Updates the list first for immediate feedback, then asks the presenter to unfavorite the
     * underlying feed; each step is skipped when its object is null.
     */
    private void removeFavorite(DecoratedFeed feed){
        if(mAdapter != null) {
            mAdapter.remove(feed);
            mAdapter.notifyDataSetChanged();
        }
        if(mPresenter != null) {
            mPresenter.unfavoriteFeed(feed.getOriginalFeed());
        }
    }

    @Override
    public void close() {
        FragmentActivity activity = getActivity();
        UIDevice.hideSoftKeyboard(activity);
        activity.finish();

    }

    /**
     * Title Bookmarks, no left button, a Close button on the right, and 0xFFFFFFFF (opaque white
     * in ARGB) for the title and button text.
     */
    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isTablet) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBarView) {
                actionBarView.setTitle(R.string.Bookmarks);
                actionBarView.hideLeftButton();
                actionBarView.showRightButtonAsNormal(R.string.Close);
                actionBarView.setHeaderbarBackgroundColor(ApplicationDelegate.getColor(R.color.search_action_bar_bg));
                actionBarView.setTitleTextColor(0xFFFFFFFF);
                actionBarView.setRightButtonTextColor(0xFFFFFFFF);
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The right Close button tears down the adaptive UI instead of finishing the activity as
        // close() does.
        if (id == R.id.btn_right_text) {
            UIDevice.destroyAdaptiveUI(getActivity());
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // handle the context menu clicks...
        if (item.getGroupId() == 10) {
            // The menu info's position is looked up through the ListView to get the pressed feed.
            // The superclass result is still returned for every item.
            if (item.getItemId() == 100) {
                ListView listView = getListView();
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                DecoratedFeed feed = (DecoratedFeed) listView.getItemAtPosition(info.position);
                removeFavorite(feed);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new FavoritesPresenterImpl();

        // With no arguments, neither the presenter's entity nor the controllers are set. An entity
        // of any other type also leaves the presenter uninitialised.
        Bundle args = super.getArguments();
        if (args != null) {
            Object object = Parcels.unwrap(args.getParcelable("entity"));
            if (object instanceof UserObjectVO) {
                mPresenter.initialize(((UserObjectVO)object).toUserObject());
            } else if (object instanceof BinderObjectVO) {
                mPresenter.initialize(((BinderObjectVO)object).toBinderObject());
            }

            mMyFavoritesController = (MyFavoritesControllerImpl) ActionListenerManager.getInstance().getObject(null, "MyFavoritesController");
            mGlobalSearchController = (GlobalSearchControllerImpl)ActionListenerManager.getInstance().getObject(null, "GlobalSearchController");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_favorite_list, container, false);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs after super.onDestroy, and nulling the field makes later callbacks skip the
        // presenter.
        if (mPresenter != null) {
            mPresenter.cleanup();
            mPresenter = null;
        }
    }

    @Override
    public void onIndicatorClick(DecoratedFeed feed) {
        removeFavorite(feed);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BinderFeed feed = ((DecoratedFeed)parent.getAdapter().getItem(position)).getOriginalFeed();
        EventListener<Long> messageHistoryBeyondPermissionEventListener = null;
        ActionListener<FeedData> openFeedActionListener = null;

        // Inside a GlobalSearchFragment the global search controller's listeners are used;
        // otherwise the favorites controller's. If the chosen controller is null, both listeners
        // stay null.
        Fragment parentFragment = this.getParentFragment();
        if (parentFragment != null && parentFragment instanceof GlobalSearchFragment) {
            if (mGlobalSearchController != null) {
                messageHistoryBeyondPermissionEventListener = mGlobalSearchController.getMessageHistoryBeyondPermissionEventListener();
                openFeedActionListener = mGlobalSearchController.getOpenFeedActionListener();
            }
        } else {
            if (mMyFavoritesController != null) {
                messageHistoryBeyondPermissionEventListener = mMyFavoritesController.getMessageHistoryBeyondPermissionEventListener();
                openFeedActionListener = mMyFavoritesController.getOpenFeedActionListener();
            }
        }

        // When the check reports the feed as restricted, the click stops here; the permission
        // listener, possibly null, is passed along to it.
        if (UserCapUtil.checkCObjectFeedLimitation(feed, messageHistoryBeyondPermissionEventListener)) {
            return;
        }

        // A controller-supplied open listener takes precedence. The chat is null when no local
        // binder matches the feed's binder id.
        if (openFeedActionListener != null) {
            UserBinder userBinder = UserBinderUtils.getUserBinder(feed.getBinderId());
            ChatImpl chat = (userBinder != null ? new ChatImpl(userBinder) : null);
            openFeedActionListener.onAction(view, new FeedData(chat, feed.getId()));
            return;
        }

        // Last fallback, used only inside an MXActivity and while the presenter is alive.
        if (getActivity() instanceof MXActivity) {
            if (mPresenter != null) {
                mPresenter.jumpToFeed(feed);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setEmptyView(view.findViewById(R.id.empty));

        // The presenter doubles as the adapter's data provider, so it must implement
        // OnPinFavoriteProvider or this cast fails.
        mAdapter = new PinFavoriteAdapter(getActivity(), 1, this, (PinFavoriteAdapter.OnPinFavoriteProvider) mPresenter);
        getListView().setAdapter(mAdapter);

        getListView().setOnCreateContextMenuListener(contextMenuListener);
        getListView().setOnItemClickListener(this);
        // Hidden until the first results arrive, so the empty message does not flash while
        // loading.
        getListView().getEmptyView().setVisibility(View.GONE);
        // Called last so the adapter is attached before the presenter can push items through
        // setListItems.
        mPresenter.onViewCreate(this);
    }

    @Override
    public void openBinder(BinderFeed feed) {
    }

    @Override
    public void setListItems(List<BinderFeed> feedList) {
        // Results that arrive after the fragment is detached are dropped.
        if (!isAdded()) {
            return;
        }

        // Notification is turned off so adding the wrapped feeds does not refresh the list before
        // sort runs. Items are appended, so repeated calls add to what is already shown.
        mAdapter.setNotifyOnChange(false);
        mAdapter.addAll(DecoratedFeed.wrap(feedList));
        mAdapter.sort();
        // The empty view shows only when the incoming list is null or empty.
        getListView().getEmptyView().setVisibility((feedList == null || feedList.isEmpty()) ? View.VISIBLE : View.GONE);
    }

}
