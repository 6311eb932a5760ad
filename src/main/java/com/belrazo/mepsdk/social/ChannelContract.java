/*
 * Presenter that opens a one-to-one conversation with a contact. It first reuses or creates a
 * relation or social channel, then loads the resulting binder and hands it to the view. It also
 * fills in the invitation text and checks whether an email or phone number is already registered.
 * Interactor results arrive through callbacks, so each result is delivered only if the view is
 * still attached. initialize must run before any other call, because it creates both interactors
 * that the other methods use.
 */
package com.belrazo.mepsdk.social;

import android.text.TextUtils;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.BinderFeedsInteractor;
import com.belrazo.binder.model.interactor.BinderFeedsInteractorImpl;
import com.belrazo.binder.model.interactor.BizGroupInteractor;
import com.belrazo.binder.model.interactor.BizGroupInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MxTag;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserRelationInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.R;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.util.Log;

import java.util.Collection;
import java.util.List;

public interface ChannelContract {
    /**
     * Every method here is invoked from interactor callbacks or onViewCreate. The presenter checks
     * that its view reference is non-null before each call.
     */
    interface View extends MvpView {

        void showInvitationMessage(String invitationMsg);

        void openPendingConversation(UserBinder binder);

        /**
         * Receives the code and message from any failed create, relation or binder-query callback,
         * unchanged.
         */
        void showFailedMsg(int errorCode, String errorMessage);

        /**
         * Receives null when the registration lookup failed, so implementations must accept a null
         * member.
         */
        void showAccountRegisteredMessage(BizGroupMember bizGroupMember);
    }

    /**
     * Lifecycle order is initialize, onViewCreate, then the action methods, and finally
     * onViewDestroy and cleanup.
     */
    class Presenter implements MvpPresenter<View, Void> {
        private static final String TAG = "ChannelContract";

        /**
         * Null before onViewCreate and after onViewDestroy; callbacks that finish after the view
         * is gone are dropped by the null checks.
         */
        private View view;
        /**
         * Set in initialize and cleared in cleanup. The UserObject overload of createChannel calls
         * it directly, so that overload expects initialize to have run and cleanup not yet.
         */
        private UserRelationInteractorImpl relationInteractor;
        /**
         * Never released in cleanup. The two check methods call it without a null check, so they
         * depend on initialize having run.
         */
        private BizGroupInteractor bizGroupInteractor;

        @Override
        public void initialize(Void arg) {
            relationInteractor = new UserRelationInteractorImpl();
            bizGroupInteractor = new BizGroupInteractorImpl();
            // Binds the relation interactor to the shared binder SDK; the second argument is
            // passed as null.
            relationInteractor.init(SdkFactory.getBinderSdk(), null);
        }

        @Override
        public void onViewDestroy() {
            // Only detaches the view; the interactors stay alive until cleanup.
            view = null;
        }

        @Override
        public void cleanup() {
            // The null check turns a repeated cleanup, or one made before initialize, into a
            // no-op.
            if (relationInteractor != null) {
                relationInteractor.cleanup();
                relationInteractor = null;
            }
        }

        @Override
        public void onViewCreate(View view) {
            this.view = view;
            // Runs synchronously right after the view is stored, so the invitation text reaches
            // the new view at once.
            loadInvitationMessage();
        }

        /**
         * Chooses one of three routes. With a stored relation and type 0, it creates a channel
         * over that relation. With a stored relation and any other type, it reuses a matching
         * social conversation or creates one. With no relation, it creates a social channel from
         * the UserObject fields.
         */
        public void createChannel(UserObject item, final int type, final String msg) {
            Log.d(TAG, "createChannel(), userObject={}, type={}", item, type);
            UserRelation userRelation = MEPCoreManager.getInstance().getRelationManager().findRelation(item.getUserId());
            Log.d(TAG, "createChannel(),userRelation={}", userRelation);
            if (userRelation != null) {
                if (type == 0) {
                    // The boolean argument is always false here and in the other overload.
                    relationInteractor.createBelrazoChannel(userRelation, false, new Interactor.Callback<String>() {
                        @Override
                        public void onCompleted(String binderId) {
                            // A separate feeds interactor is bound to the new binder id solely to
                            // post the optional first message.
                            BinderFeedsInteractor binderFeedsInteractor = new BinderFeedsInteractorImpl();
                            BinderObject binderObject = new BinderObject();
                            binderObject.setObjectId(binderId);
                            binderFeedsInteractor.init(binderObject, null);
                            // A null or empty msg skips the post. The post's outcome is only
                            // logged, and openBinderById is not chained to it, so the conversation
                            // opens even if the message fails.
                            if (!TextUtils.isEmpty(msg)) {
                                binderFeedsInteractor.forwardTextMessage(msg, null, new Interactor.Callback<Void>() {
                                    @Override
                                    public void onCompleted(Void aVoid) {
                                        Log.i(TAG, "forwardTextMessage: success");
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                        Log.e(TAG, "forwardTextMessage: errorCode={}, message={}", errorCode, errorMsg);
                                    }
                                });
                            }
                            openBinderById(binderId);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            if(view != null){
                                view.showFailedMsg(errorCode, errorMessage);}
                        }
                    });
                } else {
                    // An existing conversation found here is opened directly, with no server
                    // query, as the else branch below shows.
                    UserBinder binder = findSocialConversation(userRelation, type);
                    Log.d(TAG, "createChannel(), userBinder={}", binder);
                    if (binder == null) {
                        createSocialChannel(userRelation.getEmail(), userRelation.getFirstName(), userRelation.getLastName(), userRelation.getPhoneNum(), userRelation.getUserId(), type, new Interactor.Callback<String>() {
                            @Override
                            public void onCompleted(String binderId) {
                                openBinderById(binderId);
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                if(view != null){
                                    view.showFailedMsg(errorCode, errorMessage);}
                            }
                        });
                    } else {
                        if (view != null) {
                            view.openPendingConversation(binder);
                        }
                    }
                }

            } else {
                // The type is passed through unchanged, so a type of 0 with no stored relation
                // also goes through createSocialChannel rather than createBelrazoChannel.
                createSocialChannel(item.getEmail(), item.getFirstName(), item.getLastName(), item.getPhoneNum(), item.getUserId(),type, new Interactor.Callback<String>() {
                    @Override
                    public void onCompleted(String binderId) {
                        openBinderById(binderId);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (view != null) {
                            view.showFailedMsg(errorCode, errorMessage);
                        }
                    }
                });
            }
        }

        /**
         * Overload for a contact that is not yet known. For type 0 it creates the relation, with
         * an empty string as the fourth argument, before creating the channel. Any other type
         * creates a social channel directly, with no unique id.
         */
        public void createChannel(final String firstName, final String lastName, final String email, final String phoneNumber, final int type, final String msg) {
            Log.d(TAG, "createChannel(). firstName={}, lastName={}, email={}, phoneNum={}, type={}, msg={}", firstName, lastName, email, phoneNumber, type, msg);
            if (type == 0) {
                // When relationInteractor is null, for example after cleanup, nothing happens and
                // the view gets neither success nor failure.
                if (relationInteractor != null) {
                    relationInteractor.createRelation(firstName, lastName, email, "", phoneNumber, new Interactor.Callback<UserRelation>() {
                        @Override
                        public void onCompleted(UserRelation userRelation) {
                            // A null relation from a successful createRelation also ends the flow
                            // silently.
                            if (userRelation != null) {
                                relationInteractor.createBelrazoChannel(userRelation, false, new Interactor.Callback<String>() {
                                    @Override
                                    public void onCompleted(String binderId) {
                                        BinderFeedsInteractor binderFeedsInteractor = new BinderFeedsInteractorImpl();
                                        BinderObject binderObject = new BinderObject();
                                        binderObject.setObjectId(binderId);
                                        binderFeedsInteractor.init(binderObject, null);
                                        if (!TextUtils.isEmpty(msg)) {
                                            binderFeedsInteractor.forwardTextMessage(msg, null, new Interactor.Callback<Void>() {
                                                @Override
                                                public void onCompleted(Void aVoid) {
                                                    Log.i(TAG, "forwardTextMessage: success");
                                                }

                                                @Override
                                                public void onError(int errorCode, String errorMsg) {
                                                    Log.e(TAG, "forwardTextMessage: errorCode={}, message={}", errorCode, errorMsg);
                                                }
                                            });

                                        }
                                        openBinderById(binderId);
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                        if (view != null) {
                                            view.showFailedMsg(errorCode, errorMessage);
                                        }
                                    }
                                });
                            }

                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            if (view != null) {
                                view.showFailedMsg(errorCode, errorMessage);
                            }
                        }
                    });
                }
            } else {
                // Passes null as the unique id, because these contacts have no user id yet.
                createSocialChannel(email, firstName, lastName, phoneNumber, null, type, new Interactor.Callback<String>() {
                    @Override
                    public void onCompleted(String binderId) {
                        openBinderById(binderId);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (view != null) {
                            view.showFailedMsg(errorCode, errorMessage);
                        }
                    }
                });
            }
        }

        /**
         * Returns the first conversation whose private peer matches the relation's user id. The
         * conversation must also be social, owned by the current user, and of the requested social
         * type. It returns null when none matches. For example, with two conversations with the
         * same peer, of social types 1 and 2, a request for type 2 returns the second.
         */
        private UserBinder findSocialConversation(UserRelation relation, int socialType) {
            Collection<UserBinder> binders = MEPCoreManager.getInstance().getRelationManager().retrieveConversations();
            for (UserBinder binder : binders) {
                BinderMember member = BinderUtil.findPeerFromPrivateConversation(binder);
                if (member != null && BinderUtil.isSocialConversation(binder) && binder.getOwner().isMyself() && binder.getSocialType() == socialType && TextUtils.equals(member.getUserId(), relation.getUserId())) {
                    return binder;
                }
            }
            return null;
        }

        /**
         * Resolves the id to a full UserBinder through a fresh binders interactor before the view
         * opens it. A query failure reaches the view as showFailedMsg.
         */
        private void openBinderById(String binderId) {
            InteractorFactory.getInstance().
                    makeUserBindersInteractor().
                    queryBinder(binderId, new Interactor.Callback<UserBinder>() {
                        @Override
                        public void onCompleted(UserBinder userBinder) {
                            if (view != null) {
                                view.openPendingConversation(userBinder);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            if (view != null) {
                                view.showFailedMsg(errorCode, errorMessage);
                            }
                        }
                    });
        }

        /**
         * Silently ignores the request when relationInteractor is null. The callback is then never
         * invoked, so callers get no success or error.
         */
        private void createSocialChannel(String email, String firstName, String lastName, String phoneNumber, String uniqueId, int type, Interactor.Callback<String> callback) {
            if (relationInteractor != null) {
                relationInteractor.createSocialChannel(email, firstName, lastName, phoneNumber, uniqueId, type, callback);
            }
        }

        // Uses the profile's "invitation_message" tag, falling back to the default welcome text.
        void loadInvitationMessage() {
            // Only the first tag with the key is used. An empty value counts as missing, so a tag
            // set to "" still falls back, as a null tag list does.
            String msg = null;
            List<MxTag> tags = MyProfileInteractorImpl.getInstance().getTags();
            if (tags != null) {
                for (MxTag tag : tags) {
                    if ("invitation_message".equals(tag.getKey())) {
                        msg = tag.getValue();
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(msg)) {
                msg = ApplicationDelegate.getString(R.string.Welcome_Thank_you_for_accepting_my_invitation);
            }
            if (view != null) {
                view.showInvitationMessage(msg);
            }
        }

        /**
         * An error is turned into showAccountRegisteredMessage(null), so no error code reaches the
         * view. The view gets the same kind of call whether the lookup succeeded or failed.
         */
        public void checkEmailRegistered(String email) {
            Log.d(TAG, "checkEmailRegistered(), email={}", email);
            bizGroupInteractor.checkEmailRegistered(email, new Interactor.Callback<BizGroupMember>() {

                @Override
                public void onCompleted(BizGroupMember bizGroupMember) {
                    Log.i(TAG, "checkEmailRegistered() onCompleted, bizGroupMember={}", bizGroupMember);
                    if (view != null) {
                        view.showAccountRegisteredMessage(bizGroupMember);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.d(TAG, "checkEmailRegistered() onError, errorCode={}, message={}", errorCode, errorMessage);
                    if (view != null) {
                        view.showAccountRegisteredMessage(null);
                    }
                }
            });

        }

        /**
         * Mirrors checkEmailRegistered for phone numbers, with the same collapse of any error into
         * a null member.
         */
        public void checkPhoneNumberRegistered(String phoneNumber) {
            Log.d(TAG, "checkPhoneNumberRegistered(), phoneNumber={}", phoneNumber);
            bizGroupInteractor.checkPhoneNumberRegistered(phoneNumber, new Interactor.Callback<BizGroupMember>() {

                @Override
                public void onCompleted(BizGroupMember bizGroupMember) {
                    Log.i(TAG, "checkPhoneNumberRegistered() onCompleted, bizGroupMember={}", bizGroupMember);
                    if (view != null) {
                        view.showAccountRegisteredMessage(bizGroupMember);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.d(TAG, "checkPhoneNumberRegistered() onError, errorCode={}, message={}", errorCode, errorMessage);
                    if (view != null) {
                        view.showAccountRegisteredMessage(null);
                    }
                }
            });

        }
    }

}
