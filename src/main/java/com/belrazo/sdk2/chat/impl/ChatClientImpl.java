/*
 * Singleton for contact lookup and PBX calling. Both lookups scan the core contact manager's
 * collaborators in their order and wrap the first match in a new UserImpl. They return null when
 * nothing matches or no contact manager exists. joinCall joins the call's meet through
 * LiveMeetManager and returns a CallSessionImpl for that call on success. startPBXCall hands the
 * whole call to LiveMeetManager.startAudioCall.
 */
package com.belrazo.sdk2.chat.impl;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.core.MEPContactManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.sdk2.meet.impl.CallSessionImpl;
import com.belrazo.sdk2.meet.model.Call;

import org.apache.commons.lang3.StringUtils;

/**
 * Finds the user's contacts and places or joins PBX calls.
 */
public class ChatClientImpl {
    /**
     * Built once at class load; the private constructor keeps it the only instance.
     */
    private static final ChatClientImpl instance = new ChatClientImpl();

    private ChatClientImpl() {
    }

    public static ChatClientImpl getInstance() {
        return instance;
    }

    /**
     * One predicate per lookup, so the scan loop lives only in findContact.
     */
    private interface Matcher {
        boolean matches(UserObject user);
    }

    private static User findContact(Matcher matcher) {
        MEPContactManager contactManager = MEPCoreManager.getInstance().getMEPContactManager();
        if (contactManager != null) {
            for (UserObject user : contactManager.retrieveCollaborators()) {
                // The first match wins, so a later contact with the same value is never returned.
                if (matcher.matches(user)) {
                    return new UserImpl(user);
                }
            }
        }
        return null;
    }

    /**
     * Null when no contact has that user id.
     */
    public User getContactWithUserId(final String userId) {
        return findContact(new Matcher() {
            @Override
            public boolean matches(UserObject user) {
                // StringUtils.equals treats two nulls as equal, so a null userId matches a contact
                // with no user id.
                return StringUtils.equals(user.getUserId(), userId);
            }
        });
    }

    /**
     * Null when no contact has that phone, work phone or extension number.
     */
    public User getContactWithNumber(final String number) {
        // Rejecting null or empty here also keeps number.equals below from throwing.
        if (StringUtils.isEmpty(number)) {
            return null;
        }
        return findContact(new Matcher() {
            @Override
            public boolean matches(UserObject user) {
                // Checks phone, work phone and extension in that order. Strings must be exactly
                // equal, with no normalisation, so "+1 555" and "1555" differ.
                return number.equals(user.getPhoneNum()) || number.equals(user.getWorkPhoneNum())
                        || number.equals(user.getExtPhoneNum());
            }
        });
    }

    /**
     * Joins the meet of the call.
     */
    public void joinCall(final Call call, final ApiCallback<CallSession> callback) {
        // The call's meet is joined with no password.
        LiveMeetManager.getInst().joinMeet(call.getMeetId(), null, new LiveMeetManager.OnMeetJoinCallback() {
            @Override
            public void onMeetJoined(String reason) {
                if (callback != null) {
                    callback.onCompleted(new CallSessionImpl(call));
                }
            }

            @Override
            public void onMeetJoinFailed(int errorCode, String errorMessage) {
                if (callback != null) {
                    // Binder codes are mapped to SDK codes; the message is passed on as given.
                    callback.onError(ErrorCodeUtils.convertToSDKErrorCode(errorCode), errorMessage);
                }
            }

            @Override
            public void onPersonalRoomJoined(LiveMeetManager.RoomStatus status) {
                // A personal room join is reported as a normal join.
                onMeetJoined(null);
            }
        }, null);
    }

    /**
     * Calls the phone number, for the user when one is given, through an audio call.
     */
    public void startPBXCall(User user, String phoneNumber, ApiCallback<CallSession> callback) {
        // The callback goes straight to startAudioCall, so its result and errors come from
        // LiveMeetManager.
        LiveMeetManager.getInst().startAudioCall(null, user, phoneNumber, null, callback);
    }
}
