/*
 * Drives the binder search screen's counts: it runs searches through a search interactor, keeps a
 * running number of mention feeds, and decides whether the to-do tab stays. initialize must run
 * first, because it stores the binder that search and loadOwnerTags read and registers this object
 * for mention changes. onViewCreate then attaches the view, resets the mention count and starts
 * the owner-tag and mention loads. Every callback checks view for null, so results that arrive
 * after onViewDestroy are dropped. Besides calling the interactor, search posts each query as a
 * BinderSearchEvent on the shared bus.
 */
package com.belrazo.binder.ui.search.binder;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.interactor.AbsMentionsInteractor;
import com.belrazo.binder.model.interactor.BinderMentionsInteractorImpl;
import com.belrazo.binder.model.interactor.BinderSearchInteractor;
import com.belrazo.binder.model.interactor.BinderSearchInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MentionsInteractor;
import com.belrazo.binder.ui.customization.BinderOwnerBranding;
import com.belrazo.binder.ui.eventbus.BinderSearchEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BinderSearchPresenterImpl implements BinderSearchPresenter, MentionsInteractor.OnMentionFeedCallback {
    private static final String LOG_TAG = "BinderSearchPresenterImpl";

    private BinderSearchView view;

    private BinderObject binder;

    /**
     * Stored once the owner's tags come back; nothing here reads it later.
     */
    private Map<String, String> ownerTags;

    /**
     * Set from the full list when the mention subscription completes, then moved up or down by the
     * create and delete callbacks.
     */
    private int mentionsCount;

    private AbsMentionsInteractor mentionsInteractor = new BinderMentionsInteractorImpl();
    private BinderSearchInteractor searchInteractor = new BinderSearchInteractorImpl();

    BinderSearchPresenterImpl() {
    }

    @Override
    public void cleanup() {
        mentionsInteractor.cleanup();
    }

    @Override
    public void onMentionFeedsCreated(List<BinderFeed> feeds) {
        if (feeds != null) {
            // Changes are counted relative to the last total; for example, 3 from the subscription
            // plus 2 created gives 5, then 1 deleted gives 4.
            mentionsCount += feeds.size();
        }
        if (view != null) {
            view.showMentionsCount(mentionsCount);
        }
    }

    @Override
    public void onMentionFeedsDeleted(List<BinderFeed> feeds) {
        if (feeds != null) {
            mentionsCount -= feeds.size();
        }
        if (view != null) {
            view.showMentionsCount(mentionsCount);
        }
    }

    /**
     * Updated mention feeds leave the count unchanged.
     */
    @Override
    public void onMentionFeedsUpdated(List<BinderFeed> feeds) {

    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    @Override
    public void search(String query) {
        if (view != null) {
            view.showProgress();
        }
        // The callback reports results only as counts; the rows themselves are not handled here.
        searchInteractor.search(query, binder, new BinderSearchInteractor.OnSearchCallback() {

            @Override
            public void onSearchRequestSuccess(List<BinderFeed> feedList, List<BinderPage> pageList, List<BinderFile> fileList, List<BinderTodo> todoList, String query) {
                if(view != null) {
                    view.hideProgress();
                    if (feedList != null) {
                        view.showMessagesResultCount(feedList.size());
                    } else {
                        view.showMessagesResultCount(0);
                    }
                    // The pages count is shown first from pages alone and then rewritten below
                    // once files are known, so the tab ends up holding the sum.
                    if (pageList != null) {
                        view.showPagesResultCount(pageList.size());
                    } else {
                        view.showPagesResultCount(0);
                    }
                    if (fileList != null) {
                        if (pageList != null) {
                            // For example, 4 pages and 2 files put 6 on the pages tab.
                            view.showPagesResultCount(pageList.size() + fileList.size());
                        } else {
                            view.showPagesResultCount(fileList.size());
                        }
                    }
                    if (todoList != null) {
                        view.showTodoResultCount(todoList.size());
                    } else {
                        view.showTodoResultCount(0);
                    }
                }
            }

            @Override
            public void onSearchRequestFailed(int errCode, String errMsg) {
                // On failure the earlier counts stay on the tabs; only the progress indicator is
                // cleared.
                if (view != null) {
                    view.hideProgress();
                }
            }
        });

        // The event is posted right after the interactor call starts, whatever that request
        // returns.
        BinderSearchEvent event = new BinderSearchEvent(query);
        BusProvider.getInstance().post(event);
    }

    @Override
    public void onViewCreate(BinderSearchView view) {
        this.view = view;
        // Reset before loading, so a re-created view does not add new changes to a stale total.
        mentionsCount = 0;
        loadOwnerTags();
        loadMentionsCount();
    }

    private void loadOwnerTags() {
        String ownerOrgId = null;
        BinderMember owner = binder.getOwner();
        // With no owner or owner id, the org id comes from the binder's members instead.
        if (owner == null || StringUtils.isEmpty(owner.getId())) {
            // Without an owner, use the members' org only if they all share one
            List<String> ownerOrgs = new ArrayList<>();
            List<BinderMember> binderMembers = binder.getMembers(true);
            if (binderMembers != null) {
                for (BinderMember m : binderMembers) {
                    String orgId = m.getOrgId();
                    if (orgId == null) {
                        // Members with no org count as one shared empty org, so one null org next
                        // to org "a" gives two orgs and no owner org.
                        orgId = "";
                    }
                    if (!ownerOrgs.contains(orgId)) {
                        ownerOrgs.add(orgId);
                    }
                }
            }
            // Any other number of distinct orgs, including zero members, leaves ownerOrgId null.
            if (ownerOrgs.size() == 1) {
                ownerOrgId = ownerOrgs.get(0);
            }
        } else {
            ownerOrgId = owner.getOrgId();
        }
        BinderOwnerBranding.fetchOwnerCap(ownerOrgId, new Interactor.Callback<Map<String, Object>>() {
            @Override
            public void onCompleted(Map<String, Object> stringObjectMap) {
                // The to-do tab is hidden only when a "Show_Todo" tag exists with a value other
                // than "1"; missing tags, a missing key and errors all keep it.
                if (stringObjectMap.containsKey("tags")) {
                    Map<String, String> tags = (Map<String, String>) stringObjectMap.get("tags");
                    ownerTags = tags;
                    if (tags.containsKey("Show_Todo")) {
                        String showTodo = tags.get("Show_Todo");
                        if (!showTodo.equals("1")) {
                            if (view != null) {
                                view.showTodoTab(false);
                            }
                            return;
                        }
                    }
                }

                if (view != null) {
                    view.showTodoTab(true);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (view != null) {
                    view.showTodoTab(true);
                }
            }
        });
    }

    private void loadMentionsCount() {
        if (view != null) {
            view.showProgress();
        }
        // The completed list replaces the count outright instead of adding to it.
        mentionsInteractor.subscribe(new Interactor.Callback<List<BinderFeed>>() {
            @Override
            public void onCompleted(List<BinderFeed> binderFeedList) {
                if (view != null) {
                    view.hideProgress();
                }
                if (binderFeedList != null) {
                    mentionsCount = binderFeedList.size();
                } else {
                    mentionsCount = 0;
                }
                if (view != null) {
                    view.showMentionsCount(mentionsCount);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // The count is left as it was on error.
                Log.i(LOG_TAG, "onError(), errorCode={}, message={}", errCode, errMsg);
                if (view != null) {
                    view.hideProgress();
                }
            }
        });
    }

    @Override
    public void initialize(BinderObject binderObject) {
        binder = binderObject;
        // Registers this presenter as the mention callback, so onMentionFeedsCreated and
        // onMentionFeedsDeleted can fire once the binder is set.
        mentionsInteractor.init(binderObject, this);
    }
}
