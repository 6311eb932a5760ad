/*
 * Finds or creates a one-to-one conversation with a given user and reports its id through the
 * ApiCallback. Both execute and createNonExistingChat first call resolveExistingConversation,
 * which fills the binder field, and return that binder's id at once when one exists. Otherwise
 * execute chooses one of three paths: a local board when the enable_local_chat flag is on, a
 * relation followed by a channel for external users, or a server conversation through
 * startPrivateChat. createNonExistingChat always takes the startPrivateChat path and can also
 * forward a first text message. Every outcome arrives asynchronously as one onCompleted or onError
 * call.
 */
package com.belrazo.mepsdk.domain;

import android.text.TextUtils;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.BinderFeedsInteractor;
import com.belrazo.binder.model.interactor.BinderFeedsInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.model.interactor.UserRelationInteractor;
import com.belrazo.binder.model.interactor.UserRelationInteractorImpl;
import com.belrazo.binder.model.util.LocalBoardUtils;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.RelationManager;
import com.belrazo.mepsdk.R;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The UserObject input is the peer. The String sent to the callback is a binder id, a local board
 * id or a channel chat id, depending on the path taken.
 */
public class CreatePrivateChat extends UseCase<UserObject, ApiCallback<String>> {
    /**
     * Taken from the core singleton when the object is built, and used only for the lookups in
     * resolveExistingConversation.
     */
    private RelationManager relationManager = MEPCoreManager.getInstance().getRelationManager();
    private UserRelationInteractor relationInteractor;
    /**
     * Written only on the path where the two users differ in internal or external type, and not
     * cleared on other paths.
     */
    private UserRelation relation;
    /**
     * Holds the result of the last resolveExistingConversation call; a non-null value means the
     * conversation already exists.
     */
    private UserBinder binder;

    public CreatePrivateChat(ApiCallback<String> callback) {
        super(callback);
        relationInteractor = new UserRelationInteractorImpl();
        // Set up once here because createExternalRelation and createBelrazoChannel both go through
        // this interactor.
        relationInteractor.init(SdkFactory.getBinderSdk(), null);
    }

    /**
     * The board id from LocalBoardUtils goes straight to the caller; no relation or invitee list
     * is built on this path.
     */
    private void startLocalChat(UserObject user) {
        LocalBoardUtils.createLocalBoard(user, new Interactor.Callback<String>() {
            @Override
            public void onCompleted(String boardId) {
                if (callback != null) {
                    callback.onCompleted(boardId);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Runs the first of two chained steps. On success it calls createBelrazoChannel, so the caller
     * hears back only after both steps finish, or with the first error. A null peer is only
     * logged, and the callback is never invoked.
     */
    private void createExternalRelation(UserObject peer) {
        if (peer == null) {
            Log.w("CreatePrivateChat", "createRelation: no peer user!");
            return;
        }
        if (relationInteractor != null) {
            relationInteractor.createRelation(peer.getFirstName(),
                    peer.getLastName(),
                    peer.getEmail(),
                    null,
                    null,
                    new Interactor.Callback<UserRelation>() {
                        @Override
                        public void onCompleted(UserRelation userRelation) {
                            Log.i("CreatePrivateChat", "createRelation: success");
                            //Create channel for newly created relation
                            createBelrazoChannel(userRelation);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e("CreatePrivateChat", "createRelation: errorCode={}, message={}",
                                    errorCode,
                                    errorMessage);
                            if (callback != null) {
                                callback.onError(errorCode, errorMessage);
                            }
                        }
                    });
        }
    }

    /**
     * Create new chat but ONLY IF it does not exist yet
     */
    public void createNonExistingChat(UserObject user, String msg) {
        // This call fills binder synchronously, so the check below sees its result. Unlike
        // execute, this method ignores the local-chat flag and the external-user branch.
        resolveExistingConversation(user);
        if (binder != null) {
            Log.i("CreatePrivateChat", "createNonExistingChat: existing");
            if (callback != null) {
                callback.onCompleted(binder.getBinderId());
            }
        } else {
            Log.i("CreatePrivateChat", "createNonExistingChat: create new");
            startPrivateChat(user, msg);
        }
    }

    /**
     * The invitee list must name the peer and the current user. Example: peer id "u2" and current
     * id "u1" give userIds [u2, u1]; the size is 2, so the conversation starts. If the peer is the
     * current user, the list stays [u1] of size 1, and the caller gets onError(500, null).
     */
    private void startPrivateChat(UserObject user, String msg) {
        // Invite the peer by user id if present, otherwise by email
        InviteesVO vo = new InviteesVO();
        String email = user.getEmail();
        String userId = user.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            vo.setUserIds(new ArrayList<>());
            vo.getUserIds().add(userId);
        } else if (!TextUtils.isEmpty(email)) {
            vo.setEmails(new ArrayList<>());
            vo.getEmails().add(email);
        }

        // The current user's email and id are read here and matched with equals against the list
        // entries, so a differently cased email counts as a different entry.
        MyProfileInteractor interactor = MyProfileInteractorImpl.getInstance();
        String myEmail = interactor.getCurrentUser().getEmail();
        String myUserId = interactor.getCurrentUser().getUserId();

        // emails/user_ids must contain the current user
        List<String> emails = vo.getEmails();
        if (emails != null && !emails.isEmpty()) {
            boolean found = false;
            for (String tmp : emails) {
                if (tmp.equals(myEmail)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                emails.add(myEmail);
            }
            // A size of 1 here means the peer's email equals the current user's email.
            if (emails.size() <= 1) {
                Log.e("CreatePrivateChat", "Error startPrivateChat emails is less than one");
                if (callback != null) {
                    callback.onError(500, null);
                }
                return;
            }
        } else {
            // This branch is reached when no email was added. The same local variable then points
            // at the user id list, so the append below goes straight into vo.
            emails = vo.getUserIds();
            boolean found = false;
            for (String tmp : emails) {
                if (tmp.equals(myUserId)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                emails.add(myUserId);
            }
            if (emails.size() <= 1) {
                Log.e("CreatePrivateChat",
                        "Error startPrivateChat user ids is less than one");
                if (callback != null) {
                    callback.onError(500, null);
                }
                return;
            }
        }
        UserBindersInteractorImpl ubInteractor = new UserBindersInteractorImpl();
        // On success the optional message is forwarded, and completion is reported without waiting
        // for the forwarding result.
        ubInteractor.startConversation(vo, false, new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder binder) {
                // A null or whitespace-only message sends nothing. The BinderObject carries only
                // the new binder id, and the feeds interactor is initialised with that id alone.
                if (msg != null && !TextUtils.isEmpty(msg.trim())) {
                    BinderFeedsInteractor binderFeedsInteractor = new BinderFeedsInteractorImpl();
                    BinderObject object = new BinderObject();
                    object.setObjectId(binder.getBinderId());
                    binderFeedsInteractor.init(object, null);
                    binderFeedsInteractor.forwardTextMessage(msg.trim(), null,
                            new Interactor.Callback<Void>() {
                                @Override
                                public void onCompleted(Void aVoid) {
                                    Log.i("CreatePrivateChat", "forwardTextMessage: success");
                                }

                                @Override
                                public void onError(int errorCode, String errorMessage) {
                                    Log.e("CreatePrivateChat",
                                            "forwardTextMessage: errorCode={}, message={}",
                                            errorCode,
                                            errorMessage);
                                }
                            });
                }
                // This runs right after forwarding starts. A forwarding failure is therefore only
                // logged and never reaches the caller.
                if (callback != null) {
                    callback.onCompleted(binder.getBinderId());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void execute(UserObject user) {
        // check if conversation already exist - UserBinder or UserRelation + UserBinder
        resolveExistingConversation(user);

        if (binder != null) {
            if (callback != null) {
                callback.onCompleted(binder.getBinderId());
            }
        } else {
            // The flag is checked before the external-user test, so when the flag is on, external
            // peers also get a local board.
            if (Flaggr.getInstance().isEnabled(R.bool.enable_local_chat)) {
                startLocalChat(user);
            } else {
                // 1) For external user, create relation and board with relation
                if (user.isExternalUser()) {
                    createExternalRelation(user);
                } else {
                    // 2) For other users, create board directly
                    startPrivateChat(user, null);
                }
            }
        }
    }

    /**
     * Internal current user and external peer: the types differ, so the code looks up the relation
     * by the peer's id, then the conversation under that relation. Both users internal: it looks
     * up a private conversation by the peer's id. Both external: binder stays null, and a new chat
     * is always created.
     */
    private void resolveExistingConversation(UserObject user) {
        UserObject myself = MyProfileInteractorImpl.getInstance().getCurrentUser();
        // Cleared first so that a result from an earlier call can never be returned for a
        // different user.
        binder = null;

        //If current user is of different type of passed user, try to resolve relation and then resolve conversation
        if (myself.isInternalUser() != user.isInternalUser()) {
            relation = relationManager.findRelation(user.getUserId());
            if (relation != null) {
                binder = relationManager.findConversation(relation);
            }
        } else {
            if (myself.isInternalUser()) { // internal user
                binder = MEPCoreManager.getInstance()
                        .getConversationManager()
                        .findPrivateConversation(user.getUserId());
            }
        }
    }

    /**
     * The chat id from channel creation is the completion value on the external-user path.
     */
    private void createBelrazoChannel(UserRelation userRelation) {
        if (relationInteractor != null) {
            relationInteractor.createBelrazoChannel(userRelation, false, new Interactor.Callback<String>() {
                @Override
                public void onCompleted(String chatId) {
                    Log.i("CreatePrivateChat", "createBelrazoChannel: chatID={}", chatId);
                    if (callback != null) {
                        callback.onCompleted(chatId);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.e("CreatePrivateChat", "createBelrazoChannel: errorCode={}, message={}",
                            errorCode,
                            errorMessage);
                    if (callback != null) {
                        callback.onError(errorCode, errorMessage);
                    }
                }
            });
        }
    }

    /**
     * No listeners or resources are held; calls already started still deliver their callbacks.
     */
    @Override
    public void dispose() {
    }
}
