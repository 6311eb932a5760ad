/*
 * Loads the binders that fetchSharedBinders returns for a given user, sorts them and passes them
 * to a view, then keeps the shown list current as binders change. initialize must run first with a
 * non-null user: it creates the profile interactor that fetches the list and the binders
 * interactor that calls back here. onViewCreate triggers loadSharedBinders. Deleted binders are
 * removed from the cached list by id, and updates whose meet members include the user reload the
 * list. onViewDestroy and cleanup detach the view and interactors, and results that arrive with no
 * view are dropped.
 */
package com.belrazo.mepsdk.profile.presence;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MemberProfileInteractor;
import com.belrazo.binder.model.interactor.MemberProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class SharedConversationsPresenter
        implements SharedConversationsContract.Presenter, UserBindersInteractor.OnUserBinderCallback {
    private static final String TAG = "f";
    private SharedConversationsContract.View view;
    private UserObject user;
    private MemberProfileInteractor profileInteractor;
    /**
     * The list last delivered by fetchSharedBinders, sorted in place. Deletions remove entries
     * from this same list, and it stays null until a fetch succeeds while a view is attached.
     */
    private List<UserBinder> sharedBinders;
    private UserBindersInteractor bindersInteractor;
    /**
     * For binders that are not both a conversation and a relation, this puts conversations and
     * relations with social type 0 first, relations with a non-zero social type next, and all
     * others last. Each group is ordered by descending getLastFeedTimestamp. Long.compare(rhs,
     * lhs) gives that order: lhs 100 and rhs 200 return 1, so the binder at 200 sorts first.
     */
    Comparator<UserBinder> binderComparator =
            new Comparator<UserBinder>() {
                @Override
                public int compare(UserBinder lhs, UserBinder rhs) {
                    if (lhs.isRelation()
                            && lhs.getSocialType() != 0
                            && rhs.isRelation()
                            && rhs.getSocialType() != 0) {
                        return Long.compare(rhs.getLastFeedTimestamp(), lhs.getLastFeedTimestamp());
                    }

                    if (lhs.isConversation()
                            && rhs.isRelation()
                            && rhs.getSocialType() == 0) {
                        return Long.compare(rhs.getLastFeedTimestamp(), lhs.getLastFeedTimestamp());
                    }

                    if ((lhs.isRelation()
                            && lhs.getSocialType() == 0
                            && rhs.isRelation()
                            && rhs.getSocialType() == 0)
                            || (rhs.isConversation()
                            && (lhs.isConversation()
                            || (lhs.isRelation() && lhs.getSocialType() == 0)))) {
                        return Long.compare(rhs.getLastFeedTimestamp(), lhs.getLastFeedTimestamp());
                    }

                    // The two sides are not in the same first group here, so a conversation or
                    // type-0 relation on the left goes before the right.
                    if (lhs.isConversation()
                            || (lhs.isRelation()
                            && lhs.getSocialType() == 0)) {
                        return -1;
                    }

                    if (rhs.isConversation()
                            || (rhs.isRelation()
                            && rhs.getSocialType() == 0)) {
                        return 1;
                    }

                    // Neither side is a conversation or a type-0 relation here, so a relation on
                    // either side goes before a binder that is neither.
                    if (lhs.isConversation()
                            || lhs.isRelation()
                            || rhs.isConversation()
                            || rhs.isRelation()) {
                        return (lhs.isConversation() || lhs.isRelation()) ? -1 : 1;
                    }

                    // Neither binder is a conversation or a relation, so the newest comes first.
                    return Long.compare(rhs.getLastFeedTimestamp(), lhs.getLastFeedTimestamp());
                }
            };

    @Override
    public void cleanup() {
        // Interactors are nulled after cleanup, so a later loadSharedBinders throws
        // IllegalStateException until initialize runs again.
        if (profileInteractor != null) {
            profileInteractor.cleanup();
            profileInteractor = null;
        }

        if (bindersInteractor != null) {
            bindersInteractor.cleanup();
            bindersInteractor = null;
        }
    }

    @Override
    public void onUserBindersCreated(List<UserBinder> binders) {
    }

    @Override
    public void onUserBindersDeleted(List<UserBinder> binders) {
        // Ignored until the first fetch has filled sharedBinders. Each deleted binder removes at
        // most one entry with the same id, and the view is refreshed even when nothing matched.
        if (sharedBinders != null && binders != null) {
            for (UserBinder binder : binders) {
                final Iterator<UserBinder> it = sharedBinders.iterator();
                while (it.hasNext()) {
                    final UserBinder shared = it.next();
                    if (binder.getId().equals(shared.getId())) {
                        it.remove();
                        break;
                    }
                }
            }
            if (view != null) {
                view.showSharedBinders(sharedBinders);
            }
        }
    }

    @Override
    public void onUserBindersUpdated(List<UserBinder> binders) {
        if (binders == null || binders.size() == 0) {
            return;
        }

        // user is non-null here because initialize registers this callback only after its null
        // check. The first updated binder with the user among its meet members triggers one full
        // reload and ends the scan.
        for (UserBinder binder : binders) {
            for (BinderMember member : binder.getMeetMembers()) {
                if (member.getUserId().equals(user.getUserId())) {
                    loadSharedBinders();
                    return;
                }
            }
        }
    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    @Override
    public void initialize(UserObject user) {
        this.user = user;

        // A null user leaves both interactors null, so no callback is registered and
        // loadSharedBinders throws.
        if (this.user == null) {
            return;
        }

        this.profileInteractor = new MemberProfileInteractorImpl();
        profileInteractor.init(SdkFactory.getBinderSdk(), this.user);

        this.bindersInteractor = new UserBindersInteractorImpl();
        bindersInteractor.setOnUserBinderCallback(this);
    }

    @Override
    public void onViewCreate(SharedConversationsContract.View view) {
        this.view = view;
        loadSharedBinders();
    }

    /**
     * Requires initialize with a non-null user, and no cleanup since then.
     */
    public void loadSharedBinders() {
        if (profileInteractor == null) {
            throw new IllegalStateException("mInteractor must not be null");
        }

        profileInteractor.fetchSharedBinders(
                new Interactor.Callback<List<UserBinder>>() {
                    @Override
                    public void onCompleted(List<UserBinder> response) {
                        Log.i(TAG, "onCompleted()");
                        // Without a view the response is not stored either, so sharedBinders keeps
                        // its older value.
                        if (view != null) {
                            sharedBinders = response;
                            // Collections.sort reorders the response list itself; that list must
                            // also allow removal, because the deletion path removes from it.
                            Collections.sort(sharedBinders, binderComparator);
                            view.showSharedBinders(sharedBinders);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Log.w(TAG, "onError(), errorCode={}, message={}", errorCode, errorMsg);
                        if (view != null) {
                            // null signals the failed fetch to the view, and sharedBinders is left
                            // as it was.
                            view.showSharedBinders(null);
                        }
                    }
                });

        if (bindersInteractor != null) {
            // Called right after the fetch starts, without waiting for its result, and again on
            // every reload, including reloads from onUserBindersUpdated.
            bindersInteractor.subscribe(true, null);
        }
    }
}
