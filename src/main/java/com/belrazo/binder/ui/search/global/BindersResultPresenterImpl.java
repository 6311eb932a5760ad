/*
 * Drives the conversation (binder) results of global search. A new keyword first shows local
 * binders whose display title contains it, sorted by status and recency. It then asks the server
 * for pages of 20 binders, first from recent data and then from old data, tracking the offset in
 * searchedCount. searchInBinder loads a single binder and, through BinderLoadCallback and
 * SearchResultCallback, searches inside it and reports to the same view. initialize creates the
 * interactors and registers on the event bus before any search; cleanup unregisters and releases
 * them.
 */
package com.belrazo.binder.ui.search.global;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderSearchInteractor;
import com.belrazo.binder.model.interactor.BinderSearchInteractorImpl;
import com.belrazo.binder.model.interactor.GlobalSearchInteractor;
import com.belrazo.binder.model.interactor.GlobalSearchInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.eventbus.GlobalSearchEvent;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.util.Log;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BindersResultPresenterImpl implements BindersResultPresenter {

    /**
     * the tag for log.
     */
    private static final String TAG = "BindersResultPresenterImpl";

    /**
     * Package-private so SearchResultCallback can reach the view; it is null between onViewDestroy
     * and onViewCreate, and every view call checks for that.
     */
    BindersResultView view;

    private UserBindersInteractor userBindersInteractor;

    private GlobalSearchInteractor globalSearchInteractor;

    /**
     * Every BinderInteractor made by searchInBinder is kept here so cleanup can release it.
     */
    private List<BinderInteractor> binderInteractors;

    BinderSearchInteractor binderSearchInteractor;

    /**
     * Offset of the next server page within the current data source; it is reset to 0 on a new
     * keyword and when paging switches from recent to old data.
     */
    private int searchedCount;

    /**
     * False while paging through recent data, true once recent data ran out and paging moved to
     * old data.
     */
    private boolean fromOldData = false;

    /**
     * Current keyword, also read by BinderLoadCallback and SearchResultCallback; cleared by
     * cleanup.
     */
    String keyword;

    @Override
    public void initialize(Void aVoid) {
        globalSearchInteractor = new GlobalSearchInteractorImpl();
        userBindersInteractor = new UserBindersInteractorImpl();
        binderSearchInteractor = new BinderSearchInteractorImpl();
        binderInteractors = new ArrayList<>();

        // register event bus
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onViewCreate(BindersResultView view) {
        this.view = view;
    }

    @Override
    public void onViewDestroy() {
        this.view = null;
    }

    @Override
    public void cleanup() {
        this.keyword = null;

        // un-register event bus
        BusProvider.getInstance().unregister(this);

        // Each interactor created by searchInBinder is cleaned up before the list is emptied.
        if (binderInteractors != null) {
            for (BinderInteractor binderInteractor : binderInteractors) {
                binderInteractor.cleanup();
            }
            binderInteractors.clear();
        }

        if (globalSearchInteractor != null) {
            globalSearchInteractor = null;
        }

        if (binderSearchInteractor != null){
            binderSearchInteractor = null;
        }

        if (userBindersInteractor != null) {
            userBindersInteractor.cleanup();
            userBindersInteractor = null;
        }
    }

    /**
     * Lets a GlobalSearchEvent posted on the bus start a search, just as a direct call to search
     * would.
     */
    @Subscribe
    public void onSubscribeEvent(GlobalSearchEvent event) {
        this.search(event.getKeyword());
    }

    @Override
    public void search(String keyword) {
        this.keyword = keyword;
        searchedCount = 0;
        if (view != null) {
            // Local matches are shown right away with hasServer false, before the server answers.
            view.onSearchRequestSuccess(getLocalMatchedBinders2(keyword), keyword, false);
            view.showProgress();
        }
        fromOldData = false;
        // A new keyword always starts from offset 0 in recent data.
        globalSearchInteractor.searchBinders(keyword, searchedCount, 20, false, searchCallback);
    }

    @Override
    public void searchInBinder(final UserBinder binder){
        // Each call gets its own interactor; init attaches the callback before load starts, so the
        // load result reaches it.
        BinderInteractor binderInteractor = new BinderInteractorImpl();
        binderInteractor.init(new BinderLoadCallback(this,binder));
        binderInteractor.load(binder,null);
        binderInteractors.add(binderInteractor);
    }

    @Override
    public void searchMore() {
        if (view != null) {
            view.showProgress();
        }
        // Continues from searchedCount in whichever source the last page left off.
        globalSearchInteractor.searchBinders(keyword, searchedCount, 20, fromOldData, searchCallback);
    }

    private final Interactor.Callback<List<UserBinder>> searchCallback = new Interactor.Callback<List<UserBinder>>() {
        @Override
        public void onCompleted(List<UserBinder> userBinders) {
            if (view != null) {
                view.hideProgress();
                view.onSearchRequestSuccess(userBinders, keyword, true);
            }
            int count = userBinders.size();
            searchedCount += count;
            Log.d(TAG, "Total {} UserBinder searched by server from " + (fromOldData ? " old data." : "recent data"), searchedCount);
            // A page shorter than 20 means the current source is exhausted. Example: recent pages
            // of 20 then 7 give searchedCount 27, which is reset to 0 with fromOldData true, so
            // the next searchMore asks old data from offset 0. When an old-data page is short, the
            // search-more control is hidden.
            if (count < 20) {
                if (fromOldData) {
                    Log.d(TAG, "All UserBinder searched by server from old data.");
                    if (view != null){
                        view.hideSearchMore();
                    }
                } else {
                    Log.d(TAG, "All recent UserBinder searched by server from recent data.");
                    searchedCount = 0;
                    fromOldData = true;
                    if (view != null){
                        view.showSearchMore();
                    }
                }
            } else {
                if (view != null){
                    view.showSearchMore();
                }
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            if (view != null) {
                view.hideProgress();
                view.onSearchRequestFailed(errCode, errMsg, keyword);
            }
        }
    };
    /**
     * The list is sorted and returned as soon as retrieveBinders returns, so it holds only the
     * matches added by that point; with no user binders interactor it is empty.
     */
    private List<UserBinder> getLocalMatchedBinders2(final String keyword) {
        final List<UserBinder> matched = new ArrayList<>();
        if (userBindersInteractor != null) {
            userBindersInteractor.retrieveBinders(true, new Interactor.Callback<Collection<UserBinder>>() {

                @Override
                public void onCompleted(Collection<UserBinder> binders) {
                    for (UserBinder binder : binders) {
                        if (containsIgnoreCase(BinderUtil.getDisplayTitle(binder), keyword)) {
                            matched.add(binder);
                        }
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    // unexpected
                }
            });
        }

        Collections.sort(matched, binderComparator);
        Log.d(TAG, "getLocalMatchedBinders(), total number={}", matched.size());
        return matched;
    }

    /**
     * True only when both strings are non-empty and the second occurs in the first regardless of
     * case, e.g. "Project Alpha" and "alpha".
     */
    private boolean containsIgnoreCase(String str, String searchStr) {
        return !(TextUtils.isEmpty(str) || TextUtils.isEmpty(searchStr)) && str.toLowerCase().indexOf(searchStr.toLowerCase()) != -1;
    }


    @Override
    public void startConversation(String uniqueID, String conversationName) {
        if (view != null) {
            view.startConversation(uniqueID, conversationName);
        }
    }

    /**
     * Orders binders by status, higher first, then by timestamp, newest first. Example: statuses 2
     * and 1 give 1 - 2 = -1, so the status 2 binder comes first; equal statuses with times 500 and
     * 900 return 1, putting the 900 binder first.
     */
    private final Comparator<UserBinder> binderComparator = new Comparator<UserBinder>() {
        @Override
        public int compare(UserBinder firstBinder, UserBinder secondBinder) {
            int status1 = firstBinder.getStatus();
            int status2 = secondBinder.getStatus();
            if (status1 != status2) {
                return status2 - status1;
            }

            long time1 = getSortTimestamp(firstBinder);
            long time2 = getSortTimestamp(secondBinder);
            if (time1 < time2) {
                return 1;
            } else if (time1 > time2) {
                return -1;
            }
            return 0;
        }

        // Uses the last feed timestamp, falling back to the inner binder's updated time when that
        // timestamp is zero or negative.
        private long getSortTimestamp(UserBinder binder) {
            long time = binder.getLastFeedTimestamp();
            if (time <= 0) {
                time = binder.getInnerBinder().getUpdatedTime();
            }
            return time;
        }
    };
}
