/*
 * Defines the view and presenter for a user profile screen, together with the ordering used for
 * that user's shared binders. The abstract Presenter is bound to one UserObject in initialize.
 * That call creates a member profile interactor for the user, subscribes to the current user's
 * binder list, and looks up any relation and existing conversation between the two users. Chat,
 * audio call and shared-binder requests report back through the View, and each callback checks
 * that a view is still attached before touching it. cleanup releases the interactors and the
 * relation subscription, and for one's own profile also the profile callback.
 */
package com.belrazo.mepsdk.profile;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MemberProfileInteractor;
import com.belrazo.binder.model.interactor.MemberProfileInteractorImpl;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.binder.ui.call.CallModel;
import com.belrazo.binder.ui.call.mxaudio.MXAudioCallManager;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.core.ACLManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.RelationManager;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.MEPClientDelegate;
import com.belrazo.mepsdk.MEPClientDelegateImpl;
import com.belrazo.mepsdk.domain.CreatePrivateChat;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.util.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public interface UserProfileContract {

    interface View extends MvpView {

        /**
         * Called when data retrieved
         *
         * @param binderList The binder list
         */
        void showSharedBinders(List<UserBinder> binderList);

        /**
         * Called to show the user information
         *
         * @param user The user
         */
        void showUserInfo(UserObject user);

        /**
         * Shows call progress.
         */
        void showAudioCallProgress();

        /**
         * Navigates to call UI.
         */
        void navigateToCall(UserObject user);

        /**
         * Shows an alert to notify call failed.
         */
        void showCallFailedAlert();

        /**
         * Exits current UI.
         */
        void exitCurrentPage();
    }

    /**
     * Presenter makes a bridge between View and Model.
     */
    abstract class Presenter implements MvpPresenter<View, UserObject>, UserBindersInteractor.OnUserBinderCallback {
        /**
         * Set in initialize. cleanup, onViewDestroy and the binder callbacks use it without a null
         * check, so initialize must run before them.
         */
        private UserObject user;
        private MemberProfileInteractor memberProfileInteractor;
        private MyProfileInteractor myProfileInteractor;
        private RelationManager relationManager;
        private Me me;
        /**
         * Existing one-to-one conversation with the user, if loadRelationAndConversation found
         * one. It makes canChat true and is handed to calls as the original binder.
         */
        private UserBinder conversationBinder;
        /**
         * Set only when the two users differ in being internal. When non-null, relationListener
         * has been subscribed for it and cleanup unsubscribes it.
         */
        private UserRelation relation;
        private View view;
        private UserBindersInteractorImpl userBindersInteractor;

        /**
         * Refreshes the view with the current user's Me object; it is registered only when the
         * profile is the current user's own.
         */
        private final MyProfileInteractor.OnMyProfileCallback myProfileCallback =
                new MyProfileInteractor.OnMyProfileCallback() {
                    @Override
                    public void onUserOrgUpdated() {
                        if (view != null) {
                            view.showUserInfo(me);
                        }
                    }

                    @Override
                    public void onProfileUpdated() {
                        if (view != null) {
                            view.showUserInfo(me);
                        }
                    }

                    @Override
                    public void onEmailVerified() {

                    }

                    @Override
                    public void onUserUpgrading() {

                    }

                    @Override
                    public void onUserUpgradeCompleted() {

                    }

                    @Override
                    public void onOrgUpToDate() {
                        if (view != null) {
                            view.showUserInfo(me);
                        }
                    }

                    @Override
                    public void onMeetRoomUpdated(BinderObject binderObject) {

                    }
                };

        /**
         * Only deletion has an effect: when the relation is removed, the screen exits. Updates are
         * ignored.
         */
        private final RelationManager.OnRelationListener relationListener = new RelationManager.OnRelationListener() {

            @Override
            public void onRelationUpdated(UserRelation userRelation) {

            }

            @Override
            public void onRelationDeleted(UserRelation userRelation) {
                // A null relation is logged as an empty string.
                Log.i("UserProfile", "onRelationDeleted(), userRelation: {}",
                        userRelation == null ? "" : userRelation.toString());
                if (view != null) {
                    view.exitCurrentPage();
                }
            }
        };

        /**
         * Presenter initialization.
         *
         * @param userObject User object
         */
        public void initialize(UserObject userObject) {
            // Order matters: the interactors and the relation manager are set before
            // loadRelationAndConversation, which reads them. me is assigned last, and onViewCreate
            // relies on it.
            this.user = userObject;
            this.memberProfileInteractor = new MemberProfileInteractorImpl();
            memberProfileInteractor.init(SdkFactory.getBinderSdk(), user);
            myProfileInteractor = MyProfileInteractorImpl.getInstance();
            relationManager = MEPCoreManager.getInstance().getRelationManager();
            userBindersInteractor = new UserBindersInteractorImpl();
            // This presenter receives the created, updated and deleted binder lists itself.
            userBindersInteractor.setOnUserBinderCallback(this);
            userBindersInteractor.subscribe(true, null);

            // For one's own profile, profile edits also refresh the screen.
            if (user.isMyself()) {
                myProfileInteractor.addMyProfileCallback(myProfileCallback);
            }
            loadRelationAndConversation();
            this.me = myProfileInteractor.getCurrentUser();
        }

        /**
         * Presenter clean up.
         */
        public void cleanup() {
            if (memberProfileInteractor != null) {
                memberProfileInteractor.cleanup();
                memberProfileInteractor = null;
            }
            // The same callback is removed in onViewDestroy too; removing it here also covers a
            // cleanup that has no prior view destroy.
            if (user.isMyself())
                myProfileInteractor.removeMyProfileCallback(myProfileCallback);
            if (relation != null) {
                relationManager.unsubscribeRelationUpdated(relation, relationListener);
            }
            if (userBindersInteractor != null) {
                userBindersInteractor.cleanup();
                userBindersInteractor = null;
            }
        }

        /**
         * Called when view is created.
         *
         * @param view User profile view
         */
        public void onViewCreate(View view) {
            this.view = view;
            // Shows the Me object assigned in initialize, so initialize must run first.
            view.showUserInfo(me);
        }

        /**
         * Called when view is to be destroyed.
         */
        public void onViewDestroy() {
            // Unregistering here stops profile events from refreshing a screen that is gone; the
            // presenter stays bound to its user until cleanup.
            if (user.isMyself())
                myProfileInteractor.removeMyProfileCallback(myProfileCallback);
            this.view = null;
        }

        /**
         * Retrieves the shared binders.
         */
        public void retrieveSharedBinders() {
            // Throws if called before initialize or after cleanup, since both leave the interactor
            // null.
            if (memberProfileInteractor == null)
                throw new IllegalStateException("mInteractor must not be null");

            memberProfileInteractor.fetchSharedBinders(new Interactor.Callback<List<UserBinder>>() {
                @Override
                public void onCompleted(List<UserBinder> binders) {
                    Log.i("UserProfile", "onCompleted()");
                    // Sorted in place with the contract's comparator before display; on error the
                    // view is given null instead of a list.
                    Collections.sort(binders, mComparator);
                    if (view != null) {
                        view.showSharedBinders(binders);
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    Log.w("UserProfile", "onError(), errorCode={}, message={}", errorCode, msg);
                    if (view != null) {
                        view.showSharedBinders(null);
                    }
                }
            });
        }

        /**
         * Starts private chat.
         */
        public void startChat() {
            if (view != null) {
                view.showProgress();
            }

            // Progress is hidden on both outcomes. On success the chat is opened even when no view
            // is attached.
            CreatePrivateChat createPrivateChat =
                    new CreatePrivateChat(new ApiCallback<String>() {
                        @Override
                        public void onCompleted(String binderId) {
                            if (view != null) {
                                view.hideProgress();
                            }
                            // open chat
                            MEPClient.openChat(binderId, 0L, null);
                        }

                        @Override
                        public void onError(int errorCode, String s) {
                            if (view != null) {
                                view.hideProgress();
                            }
                        }
                    });

            // The relation is used when one was found; otherwise the chat is created from the user
            // object.
            if (relation != null) {
                createPrivateChat.execute(relation);
            } else {
                createPrivateChat.execute(user);
            }
        }

        /**
         * Starts 1:1 audio call.
         */
        public void startCall() {
            if (user == null) {
                Log.w("UserProfile", "startMeet: mUserObject is null!");
                return;
            }

            if (view != null) {
                view.showAudioCallProgress();
            }
            // Relation and conversation are looked up again so the call uses the current
            // conversation as its original binder.
            loadRelationAndConversation();

            startAudioCall();
        }

        private boolean isAutoCreateBinderAllowed() {
            // Auto-creating a binder for the call requires both users to be internal and the ACL
            // to allow starting conversations.
            return MyProfileInteractorImpl.getInstance().getCurrentUser().isInternalUser() &&
                    user.isInternalUser() &&
                    MEPCoreManager.getInstance().getACLManager().canStartConversation();
        }

        private void startAudioCall() {
            ACLManager aclManager = MEPCoreManager.getInstance().getACLManager();
            CallModel.CallConfig callConfig = new CallModel.CallConfig();
            // Recording follows the ACL's auto-record setting; conversationBinder may be null when
            // no conversation exists.
            callConfig.isRecordOn = aclManager.autoRecordMeet();
            callConfig.originalBinder = conversationBinder;
            callConfig.autoCreateBinder = isAutoCreateBinderAllowed();
            LiveMeetManager.getInst().startAudioCall(null, new UserImpl(user), callConfig, new ApiCallback<CallSession>() {
                @Override
                public void onCompleted(CallSession session) {
                    // hand the call session to the call manager
                    MXAudioCallManager.getInstance().setCallSession(session);
                    // The session is stored with the call manager before this check, so it is
                    // stored even with no view attached.
                    if (view != null) {
                        view.navigateToCall(user);
                        view.hideProgress();
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    if (view != null) {
                        view.showCallFailedAlert();
                        view.hideProgress();
                    }
                }
            });
        }

        /**
         * Checks if chat is allowed.
         *
         * @return True if it is allowed. False otherwise.
         */
        public boolean canChat() {
            // An existing conversation allows chat without any ACL check. Otherwise the ACL must
            // allow starting a conversation and the user must not be social.
            if (conversationBinder != null) {
                return true;
            } else {
                return MEPCoreManager.getInstance().getACLManager().canStartConversation()
                        && !user.isSocial();
            }
        }

        /**
         * Checks if call is allowed.
         */
        public boolean canMeet() {
            return MEPCoreManager.getInstance().getACLManager().canStartMeet() && !user.isSocial();
        }

        /**
         * Notify the call button is clicked.
         *
         * @return true: Notify call button has clicked successfully, false if call button callback not handled
         */
        public boolean notifyCallButtonClicked() {
            MEPClientDelegateImpl clientDelegate = (MEPClientDelegateImpl) MEPClient.getClientDelegate();
            MEPClientDelegate.OnCallButtonListener onCallButtonListener = clientDelegate.getCallButtonListener();

            // Returns true only when a listener is registered and a user is bound. The listener
            // gets null as its first argument and a UserImpl wrapping the user.
            if (onCallButtonListener != null && user != null) {
                Log.i("UserProfile", "Click call button: notify callback");
                onCallButtonListener.onCallButtonClicked(null, new UserImpl(user));
                return true;
            }
            return false;
        }

        private void loadRelationAndConversation() {
            // This local shadows the me field, so the lookup works before initialize assigns the
            // field.
            UserObject me = myProfileInteractor.getCurrentUser();
            // Pairs with one internal and one external user go through the relation manager. Two
            // internal users use the private conversation lookup. Two external users match neither
            // branch, so both fields keep their earlier values.
            if (me.isInternalUser() != user.isInternalUser()) {
                relation = relationManager.findRelation(user.getUserId());
                if (relation != null) {
                    //make sure we get the conversation first.
                    conversationBinder = relationManager.findConversation(relation);
                    //track relation updates.
                    relationManager.subscribeRelationUpdated(relation, relationListener);
                }
            } else if (me.isInternalUser()) {
                //internal user to internal user
                conversationBinder =
                        MEPCoreManager.getInstance().getConversationManager().findPrivateConversation(user.getUserId());
            }
        }


        @Override
        public void onUserBindersCreated(List<UserBinder> list) {

        }

        /**
         * On another user's profile, an update refetches only if a changed binder lists that user
         * among its meet members. Deletions refetch unconditionally, and creations are ignored.
         */
        @Override
        public void onUserBindersUpdated(List<UserBinder> list) {
            if (!user.isMyself()) {
                retrieveSharedBindersIfMember(list);
            }
        }

        @Override
        public void onUserBindersDeleted(List<UserBinder> list) {
            if (!user.isMyself()) {
                retrieveSharedBinders();
            }
        }

        private void retrieveSharedBindersIfMember(List<UserBinder> updatedBinders) {
            for (UserBinder binder : updatedBinders) {
                Collection<BinderMember> members = binder.getMeetMembers();
                for (BinderMember member : members) {
                    // Returns at the first match, so one update requests at most one refetch.
                    if (member.getUserId().equals(user.getUserId())) {
                        retrieveSharedBinders();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Orders by binder kind, and by timestamp within a kind. The result compares rhs with lhs, so
     * newer sorts first. Example: lhs at 1000 and rhs at 3000 gives a positive result, placing rhs
     * ahead.
     */
    Comparator<UserBinder> mComparator = new Comparator<UserBinder>() {
        @Override
        public int compare(UserBinder lhs, UserBinder rhs) {
            // Both sides are relations with a non-zero social type: newest first.
            if (lhs.isRelation() && lhs.getSocialType() != 0
                    && rhs.isRelation() && rhs.getSocialType() != 0) {
                //smaller one moves to end
                return Long.compare(rhs.getLastFeedTimestamp(), lhs.getLastFeedTimestamp());
            } else if ((lhs.isConversation() && rhs.isRelation() && rhs.getSocialType() == 0) || (lhs.isConversation() && rhs.isConversation())) {
                // A conversation against a conversation, or against a relation of social type 0,
                // is also ordered newest first.
                return Long.compare(rhs.getLastFeedTimestamp(), lhs.getLastFeedTimestamp());
            } else if ((lhs.isRelation() && lhs.getSocialType() == 0 && rhs.isRelation() && rhs.getSocialType() == 0) || (lhs.isRelation() && lhs.getSocialType() == 0 && rhs.isConversation())) {
                // The same applies to a type-0 relation against another type-0 relation or against
                // a conversation.
                return Long.compare(rhs.getLastFeedTimestamp(), lhs.getLastFeedTimestamp());
            } else if (lhs.isConversation() || (lhs.isRelation() && lhs.getSocialType() == 0)) {
                // Any remaining conversation or type-0 relation on the left goes first. Example: a
                // conversation against a social relation reaches this branch and returns -1.
                return -1;
            } else if (rhs.isConversation() || (rhs.isRelation() && rhs.getSocialType() == 0)) {
                // Mirror case: a conversation or type-0 relation on the right, with none on the
                // left, returns 1 and puts rhs first.
                return 1;
            } else if (lhs.isConversation() || lhs.isRelation() || rhs.isConversation() || rhs.isRelation()) {
                // Returns -1 when lhs is a social relation, and 1 when only rhs is.
                return (lhs.isConversation() || lhs.isRelation()) ? -1 : 1;
            } else {
                // Reached only when neither side is a conversation or a relation; these are
                // ordered newest first.
                return Long.compare(rhs.getLastFeedTimestamp(), lhs.getLastFeedTimestamp());
            }
        }
    };
}
