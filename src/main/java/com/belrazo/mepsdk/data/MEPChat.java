/*
 * Wraps a Chat and takes a snapshot of its id, its type and its active flag when constructed,
 * whether directly or from a Parcel. It also offers asynchronous member and tag fetches and a tag
 * setter. Each async call creates its own BinderInteractor, loads the binder by id, and cleans up
 * that interactor in whichever callback ends the chain. Only the wrapped Chat is written to a
 * Parcel; the other fields are recomputed on read. Both constructors cast the chat to ChatImpl, so
 * the chat must be a ChatImpl.
 */
package com.belrazo.mepsdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTag;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.mepsdk.MEPClientInternal;
import com.belrazo.mepsdk.MEPSDKError;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.chat.impl.ChatMemberImpl;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.ChatMember;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.sdk.common.impl.UserBinderUtils;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MEPChat implements Parcelable {
    /**
     * The <code>MEPChatType</code> allow to determine the primary chat channel used.
     *
     */
    public enum MEPChatType {
        Normal,
        WeChat,
        WhatsApp
    }

    /**
     * id, chatType and active are assigned only from the constructors, so later changes to the
     * chat are not reflected in them.
     */
    private final String id;
    private MEPChatType chatType;
    private boolean active;
    private final Chat chat;

    public MEPChat(Chat chat) {
        this.chat = chat;
        this.id = chat.getId();
        updateChatType(chat);
        updateActiveState(chat);
    }

    /**
     * A chat with no UserBinder is inactive. Otherwise it must not be inactivated, and a social
     * conversation also needs a channel status of 0; a non-social one needs nothing more.
     */
    private void updateActiveState(Chat chat) {
        UserBinder chatObj = ((ChatImpl) chat).getUserBinder();
        if (chatObj == null) {
            active = false;
        } else {
            active = !chatObj.isInactivated() && (!BinderUtil.isSocialConversation(chatObj)
                    || BinderUtil.getChannelStatus(chatObj) == 0);
        }
    }

    /**
     * Only social conversations map to a non-Normal type: social type 10 gives the second
     * constant, 30 gives the third, and any other value gives Normal.
     */
    private void updateChatType(Chat chat) {
        UserBinder chatObj = ((ChatImpl) chat).getUserBinder();
        if (chatObj != null && BinderUtil.isSocialConversation(chatObj)) {
            if (chatObj.getSocialType() == 10) {
                chatType = MEPChatType.WeChat;
            } else if (chatObj.getSocialType() == 30) {
                chatType = MEPChatType.WhatsApp;
            } else {
                chatType = MEPChatType.Normal;
            }
        } else {
            chatType = MEPChatType.Normal;
        }
    }

    /**
     * Fetch chat members. If there is any member joining/leaving chat, it need invoke it
     * again to get latest members.
     *
     * @param listener   - callback to get member list.
     */
    public void fetchMembers(final ApiCallback<List<ChatMember>> listener) {
        // The listener receives one ChatMemberImpl per binder member, in the binder's order. A
        // null listener still loads the binder and cleans up the interactor.
        BinderInteractor binderInteractor = InteractorFactory.getInstance().makeBinderInteractor();
        UserBinderUtils.loadBinder(binderInteractor, id, new ApiCallback<BinderObject>() {
            @Override
            public void onCompleted(BinderObject binder) {
                Log.i("MEPChat", "fetchMembers: completed");
                List<BinderMember> members = binder.getMembers();
                List<ChatMember> result = new ArrayList<>();
                for (BinderMember member : members) {
                    result.add(new ChatMemberImpl(member));
                }
                if (listener != null) {
                    listener.onCompleted(result);
                }
                binderInteractor.cleanup();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e("MEPChat", "fetchMembers: errorCode = {}, message = {}", errorCode, errorMessage);
                if (listener != null) {
                    // The raw code is first converted to an SDK code and then to the MEP error
                    // code that the listener receives.
                    errorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                    listener.onError(MEPClientInternal.toMEPErrorCode(errorCode), errorMessage);
                }
                binderInteractor.cleanup();
            }
        });

    }

    /**
     * Same load-and-cleanup pattern as fetchMembers. A null binder or a null tag list yields an
     * empty list rather than an error.
     */
    public void fetchTags(final ApiCallback<List<MEPChatTag>> listener) {
        BinderInteractor binderInteractor = InteractorFactory.getInstance().makeBinderInteractor();
        UserBinderUtils.loadBinder(binderInteractor, id, new ApiCallback<BinderObject>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (listener != null) {
                    errorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                    listener.onError(MEPClientInternal.toMEPErrorCode(errorCode), errorMessage);
                }
                binderInteractor.cleanup();
            }

            @Override
            public void onCompleted(BinderObject binder) {
                List<MEPChatTag> result = new ArrayList<>(3);
                if (binder != null) {
                    List<BinderTag> tags = binder.getTags();
                    if (tags != null) {
                        for (BinderTag tag : tags) {
                            result.add(new MEPChatTag(tag));
                        }
                    }
                }
                if (listener != null) {
                    listener.onCompleted(result);
                }
                binderInteractor.cleanup();
            }
        });
    }

    public String getId() {
        return id;
    }

    public MEPChatType getType() {
        return chatType;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Sets a unique tag on the chat. Key and value must not be empty.
     *
     * @param key  - unique name of attribute
     * @param value - value of attribute
     * @param listener - callback to get result
     */
    public void setTag(final String key, final String value, final ApiCallback<Void> listener) {
        // An empty or null key or value fails immediately with the permission error and loads
        // nothing; without a listener nothing happens at all.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            BinderInteractor binderInteractor = InteractorFactory.getInstance().makeBinderInteractor();
            // Works in two steps: it loads the binder, then creates the tag through the same
            // interactor. The interactor is cleaned up in whichever of the three terminal
            // callbacks runs.
            UserBinderUtils.loadBinder(binderInteractor, id, new ApiCallback<BinderObject>() {

                @Override
                public void onCompleted(BinderObject binderObject) {
                    // A single-entry map, so exactly one unique tag is created per call.
                    Map<String, String> attrMap = new HashMap<>();
                    attrMap.put(key, value);
                    binderInteractor.createUniqueTags(attrMap, new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void tags) {
                            if (listener != null) {
                                listener.onCompleted(null);
                            }
                            binderInteractor.cleanup();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            if (listener != null) {
                                errorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                                listener.onError(MEPClientInternal.toMEPErrorCode(errorCode), errorMessage);
                            }
                            binderInteractor.cleanup();
                        }
                    });
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (listener != null) {
                        errorCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                        listener.onError(MEPClientInternal.toMEPErrorCode(errorCode), errorMessage);
                    }
                    binderInteractor.cleanup();
                }
            });
        } else {
            if (listener != null) {
                listener.onError(MEPSDKError.MEPPermissionError.getCode(), MEPSDKError.MEPPermissionError.getMessage());
            }
        }
    }

    @Override
    public String toString() {
        return "MEPChat{" +
                "mId='" + id + '\'' +
                ", mType=" + chatType +
                ", mIsActive=" + active +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the Chat is written; the type and active state are derived again on read.
        dest.writeParcelable(this.chat, flags);
    }

    /**
     * Recomputes the id, type and active state from the unparcelled chat, in the same order as the
     * public constructor.
     */
    MEPChat(Parcel in) {
        // Uses ChatImpl's class loader, and the result is cast, so the parcel must hold a Chat
        // written by writeToParcel.
        this.chat = (Chat) in.readParcelable(ChatImpl.class.getClassLoader());
        this.id = this.chat.getId();
        this.updateChatType(chat);
        this.updateActiveState(chat);
    }

    public static final Creator<MEPChat> CREATOR = new Creator<MEPChat>() {
        @Override
        public MEPChat createFromParcel(Parcel source) {
            return new MEPChat(source);
        }

        @Override
        public MEPChat[] newArray(int size) {
            return new MEPChat[size];
        }
    };
}
