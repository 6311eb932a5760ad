/*
 * Drives a global search screen's counters: it keeps running totals of mention and favorite feeds
 * reported by two interactors, relays contacts and binders result counts that arrive on the event
 * bus, and runs a keyword search whose contacts, teams and business-contact results add up to one
 * contacts count. initialize must run before search, because it creates the interactors and
 * registers this presenter on the bus. cleanup releases the interactors and unregisters from the
 * bus. The view is attached by onViewCreate and detached by onViewDestroy, and each callback that
 * touches it checks for null, since results can arrive after detach.
 */
package com.belrazo.binder.ui.search.global;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.interactor.FavoritesInteractor;
import com.belrazo.binder.model.interactor.GlobalSearchInteractor;
import com.belrazo.binder.model.interactor.GlobalSearchInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MentionsInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserFavoritesInteractorImpl;
import com.belrazo.binder.model.interactor.UserMentionsInteractorImpl;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.eventbus.GlobalSearchEvent;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class GlobalSearchPresenterImpl
        implements GlobalSearchPresenter, MentionsInteractor.OnMentionFeedCallback,FavoritesInteractor.OnFavoriteFeedCallback {

    /**
     * Null until onViewCreate and again after onViewDestroy.
     */
    private GlobalSearchView searchView;

    private MentionsInteractor mentionsInteractor;
    private FavoritesInteractor favoritesInteractor;

    private GlobalSearchInteractor globalSearchInteractor;

    /**
     * Built only from create and delete deltas starting at zero: each created feed adds one and
     * each deleted feed subtracts one, so 3 created then 1 deleted shows 2.
     */
    private int mentionCount;
    private int favoriteCount;

    @Override
    public void onViewCreate(GlobalSearchView v) {
        searchView = v;
    }

    @Override
    public void onViewDestroy() {
        searchView = null;
    }

    @Override
    public void cleanup() {
        // Each interactor is nulled after its cleanup, so a repeated cleanup call skips it.
        if (mentionsInteractor != null) {
            mentionsInteractor.cleanup();
            mentionsInteractor = null;
        }

        if (favoritesInteractor != null) {
            favoritesInteractor.cleanup();
            favoritesInteractor = null;
        }

        if (globalSearchInteractor != null) {
            globalSearchInteractor.cleanup();
            globalSearchInteractor = null;
        }

        // Pairs with the register call in initialize.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onFavoriteFeedsCreated(List<BinderFeed> feeds) {
        if (feeds != null) {
            favoriteCount += feeds.size();
        }

        if (searchView != null) {
            searchView.showStarredItemsCount(favoriteCount);
        }
    }

    @Override
    public void onFavoriteFeedsDeleted(List<BinderFeed> feeds) {
        if (feeds != null) {
            favoriteCount -= feeds.size();
        }

        if (searchView != null) {
            searchView.showStarredItemsCount(favoriteCount);
        }
    }

    /**
     * Updates leave the favorite count unchanged.
     */
    @Override
    public void onFavoriteFeedsUpdated(List<BinderFeed> feeds) {

    }

    @Override
    public void onMentionFeedsCreated(List<BinderFeed> feeds) {
        if (feeds != null) {
            mentionCount += feeds.size();
        }

        if (searchView != null) {
            searchView.showMentionsCount(mentionCount);
        }
    }

    /**
     * Updates leave the mention count unchanged.
     */
    @Override
    public void onMentionFeedsUpdated(List<BinderFeed> feeds) {

    }

    @Override
    public void onMentionFeedsDeleted(List<BinderFeed> feeds) {
        if (feeds != null) {
            mentionCount -= feeds.size();
        }

        if (searchView != null) {
            searchView.showMentionsCount(mentionCount);
        }
    }

    @Subscribe
    public void onSubscribeEvent(ActionEvent event) {
        // The tag is cast to Integer, so any poster of these ids must attach an Integer count.
        switch (event.getId()) {
            // contacts search result count
            case 155:
                if (searchView != null) {
                    searchView.showContactsResultCount((Integer)event.getTag());
                }
                break;
            // binders search result count
            case 154:
                if (searchView != null) {
                    searchView.showBindersResultCount((Integer)event.getTag());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void initialize(Void initData) {
        mentionsInteractor = new UserMentionsInteractorImpl();
        favoritesInteractor = new UserFavoritesInteractorImpl();
        final MyProfileInteractor profileInteractor = MyProfileInteractorImpl.getInstance();
        // Without a profile instance the two interactors are created but never given the current
        // user or this callback.
        if (profileInteractor != null) {
            mentionsInteractor.init(profileInteractor.getCurrentUser(), this);
            favoritesInteractor.init(profileInteractor.getCurrentUser(), this);
        }

        globalSearchInteractor = new GlobalSearchInteractorImpl();

        BusProvider.getInstance().register(this);
    }

    @Override
    public void search(String keyword) {
        // search needs an attached view, so it may only be called between onViewCreate and
        // onViewDestroy.
        if (searchView == null) {
            throw new IllegalStateException("mView must not be null");
        }

        // Each search gets a fresh counter shared by its three callbacks, so results for an
        // earlier keyword never add to this one; the atomic counter and copy-on-write list let
        // those callbacks update shared state from different threads.
        final AtomicInteger count = new AtomicInteger(0);

        MyProfileInteractor profileInteractor = MyProfileInteractorImpl.getInstance();
        final boolean isOrgMember = (profileInteractor != null && profileInteractor.isOrgMember());

        // Holds contacts and business members together; contains compares with equals, so an entry
        // already added by either search is counted once, e.g. 4 contacts then 3 members with 1
        // equal to a contact gives 4 + 2 = 6.
        final List<Object> contacts = new CopyOnWriteArrayList<>();

        globalSearchInteractor.searchContacts(keyword, new Interactor.Callback<List<UserContact>>() {

            @Override
            public void onCompleted(List<UserContact> userContacts) {

                if (userContacts != null) {
                    int size = 0;
                    for (UserContact contact : userContacts) {
                        if (!contacts.contains(contact)) {
                            contacts.add(contact);
                            size++;
                        }
                    }
                    // Only newly added entries raise the count, so the view shows the running
                    // total across whichever searches have finished.
                    count.getAndAdd(size);
                }

                if (searchView != null) {
                    searchView.showContactsResultCount(count.get());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });

        globalSearchInteractor.searchTeams(keyword, new Interactor.Callback<List<UserTeam>>() {
            @Override
            public void onCompleted(List<UserTeam> userTeams) {
                if (userTeams != null) {
                    // Team results bypass the shared list and are added to the count in full.
                    count.getAndAdd(userTeams.size());
                }

                if (searchView != null) {
                    searchView.showContactsResultCount(count.get());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });

        // Business contacts are searched only for organisation members, so for others the count is
        // contacts plus teams.
        if (isOrgMember) {
            globalSearchInteractor.searchBusinessContacts(keyword, new Interactor.Callback<List<BizGroupMember>>() {
                @Override
                public void onCompleted(List<BizGroupMember> bizGroupMembers) {
                    if (bizGroupMembers != null) {
                        int size = 0;
                        for (BizGroupMember member : bizGroupMembers) {
                            if (!contacts.contains(member)) {
                                contacts.add(member);
                                size++;
                            }
                        }
                        count.getAndAdd(size);
                    }

                    if (searchView != null) {
                        // This is the only place search hides the progress indicator, on success
                        // or error.
                        searchView.hideProgress();
                        searchView.showContactsResultCount(count.get());
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (searchView != null) {
                        searchView.hideProgress();
                    }

                }
            });
        }

        // Posted on the bus after all the searches have been started, carrying the same keyword.
        GlobalSearchEvent event = new GlobalSearchEvent(keyword);
        BusProvider.getInstance().post(event);
    }
}
