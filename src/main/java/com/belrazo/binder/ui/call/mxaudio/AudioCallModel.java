/*
 * Places and joins audio calls through LiveMeetManager. Placing starts an audio-only meet, invites
 * the peer once the meet is up, then creates an outgoing call log; joining joins the scheduled
 * meet and then creates an incoming call log. In both paths the log is tied to the meet
 * LiveMeetManager currently holds, so it must be created only after the start or join succeeds;
 * the CallSession returned is built from that log.
 */
package com.belrazo.binder.ui.call.mxaudio;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserCallLog;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.call.CallModel;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.meetsdk.internal.MxSessionProvider;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.impl.MeetImpl;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.sdk2.meet.impl.CallSessionImpl;
import com.belrazo.sdk2.meet.model.Call;

import java.util.Collections;

/**
 * An audio call runs as a meet with audio only: placing it starts such a meet and invites the user
 * called, joining it joins the call's meet. The call session follows the meet.
 */
public class AudioCallModel implements CallModel {

    @Override
    public void startCall(UserBinder binder, User peer, String callOrder, CallConfig config, final ApiCallback<CallSession> callback) {
        MxSessionProvider.MxSessionConfig sessionConfig = new MxSessionProvider.MxSessionConfig();
        sessionConfig.topic = callOrder;
        sessionConfig.isAudioCall = true;
        sessionConfig.isUCCall = true;
        // An explicit binder wins over the one in the config; with neither, no originalBinderId is
        // set.
        UserBinder original = binder != null ? binder : (config != null ? config.originalBinder : null);
        if (original != null) {
            sessionConfig.originalBinderId = original.getBinderId();
        }
        // A null config means no auto recording.
        sessionConfig.autoRecordEnabled = config != null && config.isRecordOn;
        LiveMeetManager.getInst().startMeet(sessionConfig, null, new LiveMeetManager.OnMeetStartCallback() {
            @Override
            public void onMeetStarted(String sessionId) {
                // The user called is invited into the call's meet: that rings them.
                if (peer instanceof UserImpl) {
                    InviteesVO invitees = new InviteesVO();
                    invitees.setUserIds(Collections.singletonList(((UserImpl) peer).getUserObject().getUserId()));
                    LiveMeetManager.getInst().invite(invitees, null, null);
                }
                // Runs only after the start succeeds, because callSession reads the new meet's id
                // from LiveMeetManager.
                callSession(10, callback);
            }

            @Override
            public void onMeetStartFailed(int errorCode, String errorMessage) {
                // A null callback is allowed; errors are then dropped.
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        }, null);
    }

    @Override
    public void joinCall(Meet meet, final ApiCallback<CallSession> callback) {
        // The meet must be a MeetImpl, since its binder is read through the cast.
        LiveMeetManager.getInst().joinScheduledMeet(((MeetImpl) meet).getUserBinder(), new LiveMeetManager.OnMeetJoinCallback() {
            @Override
            public void onMeetJoined(String meetId) {
                callSession(20, callback);
            }

            @Override
            public void onMeetJoinFailed(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onPersonalRoomJoined(LiveMeetManager.RoomStatus status) {
                // A personal room join counts as a normal join; the meet id passed here is not
                // read by callSession.
                onMeetJoined(null);
            }
        });
    }

    /** The call's log (outgoing 10, incoming 20) is created for its meet: its status follows the call. */
    private static void callSession(int callType, final ApiCallback<CallSession> callback) {
        // Uses the meet id LiveMeetManager holds now, so the log belongs to the meet just started
        // or joined.
        InteractorFactory.getInstance().makeUserCallLogsInteractor().createCallLog(LiveMeetManager.getInst().getMeetId(),
                callType, new Interactor.Callback<UserCallLog>() {
                    @Override
                    public void onCompleted(UserCallLog log) {
                        if (callback != null) {
                            // The session is built from the new log, so the call's state follows
                            // the log's status.
                            callback.onCompleted(new CallSessionImpl(new Call(log)));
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
}
