/*
 * Shows the feeds that mention the current user, for either a user or a single binder passed as
 * the parcelled "entity" argument. onCreate chooses the matching mentions interactor, and
 * onViewCreated sets up the list and subscribes. Every batch, whether the first load or mentions
 * created later, is appended through setListItems and re-sorted newest first. Clicking a row
 * finishes the activity and posts the feed as an ActionEvent. A row's indicator drops the row and
 * asks the interactor to remove the mention.
 */
package com.belrazo.binder.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.interactor.BinderMentionsInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MentionsInteractor;
import com.belrazo.binder.model.interactor.UserMentionsInteractorImpl;
import com.belrazo.binder.ui.base.MXListFragment;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.belrazo.common.framework.R;

import java.util.List;

import org.parceler.Parcels;

/**
 * A fragment listing the feeds that mention the current user, in the user's chats or in one
 * binder (the "entity" argument). A click opens the feed in its chat; the indicator removes the
 * mention.
 */
public class MentionsFragment extends MXListFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PinFavoriteAdapter.OnPinFavoriteListener,
        MentionsInteractor.OnMentionFeedCallback {
    /**
     * Null when the argument is missing or is neither a UserObjectVO nor a BinderObjectVO; then
     * nothing is ever loaded and the list stays empty.
     */
    protected MentionsInteractor mInteractor;
    protected PinFavoriteAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            Object object = Parcels.unwrap(args.getParcelable("entity"));
            if (object instanceof UserObjectVO) {
                mInteractor = new UserMentionsInteractorImpl();
                mInteractor.init(((UserObjectVO) object).toUserObject(), this);
            } else if (object instanceof BinderObjectVO) {
                mInteractor = new BinderMentionsInteractorImpl();
                mInteractor.init(((BinderObjectVO) object).toBinderObject(), this);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_favorite_list, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setEmptyView(view.findViewById(R.id.empty));
        // Starts hidden; setListItems then shows it only when the adapter has no rows.
        getListView().getEmptyView().setVisibility(View.GONE);
        // Type 0 and no provider; the listener is this fragment, so indicator taps come back to
        // onIndicatorClick.
        mAdapter = new PinFavoriteAdapter(getActivity(), 0, this, null);
        getListView().setAdapter(mAdapter);
        getListView().setOnItemClickListener(this);
        if (mInteractor != null) {
            mInteractor.subscribe(new Interactor.Callback<List<BinderFeed>>() {
                @Override
                public void onCompleted(List<BinderFeed> feeds) {
                    setListItems(feeds);
                }

                @Override
                public void onError(int errorCode, String message) {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInteractor != null) {
            mInteractor.cleanup();
            mInteractor = null;
        }
    }

    private void setListItems(List<BinderFeed> feeds) {
        // Results can arrive after the fragment is detached, when the list and adapter may no
        // longer be usable.
        if (!isAdded()) {
            return;
        }
        // Appends to the rows already shown; the adapter is then re-sorted newest first and the
        // empty view follows its row count.
        mAdapter.addAll(DecoratedFeed.wrap(feeds));
        mAdapter.sort();
        getListView().getEmptyView().setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows hold DecoratedFeed wrappers; the click unwraps the model feed.
        BinderFeed feed = ((DecoratedFeed) parent.getAdapter().getItem(position)).getOriginalFeed();
        // The activity is finished first, then the feed goes out on the bus as ActionEvent 128,
        // the same event FavoritesPresenterImpl.jumpToFeed posts.
        getActivity().finish();
        BusProvider.getInstance().post(new ActionEvent(feed, 128));
    }

    @Override
    public void onIndicatorClick(DecoratedFeed feed) {
        // The row is removed at once, whatever the result of removing the mention, because no
        // callback is passed.
        mAdapter.remove(feed);
        if (mInteractor != null) {
            mInteractor.removeMention(feed.getOriginalFeed(), null);
        }
    }

    @Override
    public void onMentionFeedsCreated(List<BinderFeed> feeds) {
        setListItems(feeds);
    }

    @Override
    public void onMentionFeedsUpdated(List<BinderFeed> feeds) {
    }

    @Override
    public void onMentionFeedsDeleted(List<BinderFeed> feeds) {
    }
}
