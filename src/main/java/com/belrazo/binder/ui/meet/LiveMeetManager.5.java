package com.belrazo.binder.ui.meet;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.PowerManager;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.Entry;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.XeAgent;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.sdk.MXUIFeatureCustomizeConfigure;
import com.belrazo.binder.ui.call.CallModel;
import com.belrazo.binder.ui.call.uc.PBXCallManager;
import com.belrazo.binder.ui.common.Foreground;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.ChatProvider;
import com.belrazo.meetsdk.Participant;
import com.belrazo.meetsdk.ScreenShareProvider;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.meetsdk.error.SessionErrorImp;
import com.belrazo.meetsdk.fileshare.MxFilePresentingProvider;
import com.belrazo.meetsdk.internal.MxSessionCoreImpl;
import com.belrazo.meetsdk.internal.MxSessionProvider;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk2.chat.impl.ChatClientImpl;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.util.Log;

import ext.org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Central holder of live-meet state (session, audio and screen-share flags, call model) that
 * routes host, presenter, recording, tag, DTMF, call and sharing requests to the current session.
 * Most methods check the session first and return early when it is null.
 */
public class LiveMeetManager implements Foreground.Listener, SensorEventListener {

    public interface OnMeetStartCallback {
        void onMeetStarted(String sessionId);

        void onMeetStartFailed(int errCode, String errMsg);
    }

    public interface OnAudioAutoJoinCallback {
        void onAudioAutoJoined();

        void onAudioAutoJoinFailed(SessionError error);
    }

    /**
     * Static, so it is shared by every instance. After a screen share starts, this list is passed
     * to the provider as the views it should ignore.
     */
    private static final List<String> floatViewWhiteList = new ArrayList<>();
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private MxSessionCoreImpl sessionCore;
    private Application application;
    private ChatProvider chatProvider;
    private MxFilePresentingProvider filePresentingProvider;
    private boolean audioActive;
    private boolean audioJoined;
    private boolean meetUIActive;
    private boolean screenShareHidden = false;
    private boolean screenShareStarted = false;
    private CallModel callModel;
    private Foreground foreground;
    private boolean proximityEnabled;
    private long meetStartedTimestamp = 0L;

    /**
     * Does nothing apart from logging when there is no session.
     */
    public void setHostTo(Participant participant) {
        postMeetLog("LiveMeetManager", "setHostTo(), participant={}", participant);
        if (getSession() == null) {
            Log.e("LiveMeetManager", "setHostTo failed for session provider is null!");
            return;
        }
        Log.i("LiveMeetManager", "set host to " + participant);
        getSession().setHostTo(participant);
    }

    public void setMeetFlags(boolean embeddedVOIP, boolean autoStartVideo) {
        MXUIFeatureCustomizeConfigure.MeetFlags meetFlags = new MXUIFeatureCustomizeConfigure.MeetFlags();
        meetFlags.autoJoinVOIP = embeddedVOIP;
        // Non-attendees always keep the requested autoStartVideo. Attendees keep it only when
        // video for attendees is enabled.
        if ((!getInst().isAttendee() || MXUIFeatureConfig.hasVideoForAttendee())) {
            meetFlags.autoStartVideo = autoStartVideo;
        } else {// hide the video for attendee when start conference.
            meetFlags.autoStartVideo = false;
        }
        setMeetFlags2(meetFlags);
    }

    public void setMeetStartedTimestamp(long timestamp) {
        meetStartedTimestamp = timestamp;
    }

    public void setMeetUIActive(boolean meetUIActive) {
        this.meetUIActive = meetUIActive;
    }

    /**
     * Does nothing apart from logging when there is no session.
     */
    public void setPresenterTo(SessionRoster participant) {
        postMeetLog("LiveMeetManager", "setPresenterTo(), roster={}", participant);
        if (getSession() == null) {
            Log.w("LiveMeetManager", "setPresenterTo failed for session provider is null!");
            return;
        }
        Log.i("LiveMeetManager", "set presenter to " + participant);
        getSession().setPresenterTo(participant);
    }

    public void setProximityEnabled(boolean enabled) {
        Log.i("LiveMeetManager", "setProximityEnabled: enabled={}", enabled);
    }

    /**
     * Every call passes a null callback, so the result of the recording change is never reported
     * back. A status other than the four handled here is ignored.
     */
    public void setRecordingStatus(final MxSessionProvider.MxRecordingStatus newStatus) {
        Log.i("LiveMeetManager", "setRecordingStatus(), newStatus=" + newStatus);
        if (getSession() == null) {
            Log.w("LiveMeetManager", "setRecordingStatus(), session provider cannot be null!");
            return;
        }
        if (newStatus == MxSessionProvider.MxRecordingStatus.STARTED) {
            getSession().startRecording(null);
        } else if (newStatus == MxSessionProvider.MxRecordingStatus.RESUMED) {
            getSession().resumeRecording(null);
        } else if (newStatus == MxSessionProvider.MxRecordingStatus.PAUSED) {
            getSession().pauseRecording(null);
        } else if (newStatus == MxSessionProvider.MxRecordingStatus.STOPPED) {
            getSession().stopRecording(null);
        }
    }

    /**
     * Runs asynchronously, and its outcome is only logged. The value is stored as the string
     * "true" or "false" under the key. A null or empty key is rejected before any request is made.
     */
    public void setTag(final String key, final boolean value) {
        if (getSession() == null) {
            Log.w("LiveMeetManager", "setTag: no session provider!!");
            return;
        }
        if (StringUtils.isEmpty(key)) {
            Log.w("LiveMeetManager", "setTag: key must not be empty!");
            return;
        }
        final BinderObject binder = getSession().getBinderObject();
        final BinderInteractor interactor = new BinderInteractorImpl(binder);
        final HashMap<String, String> tags = new HashMap<>();
        tags.put(key, Boolean.toString(value));
        interactor.createTags(tags, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                Log.i("LiveMeetManager", "onCompleted: set tag successfully.");
            }

            @Override
            public void onError(int errCode, String message) {
                Log.e("LiveMeetManager", "set tag failed. errorCode={}, message={}", errCode, message);
            }
        });
    }

    /**
     * The digit is dropped, with only a warning, when there is no session.
     */
    public void sendDtmfCode(char dtmfCode) {
        if (getSession() != null) {
            getSession().sendDtmfCode(dtmfCode);
        } else {
            Log.w("LiveMeetManager", "sendDtmfCode: session provider is invalid");
        }
    }

    /**
     * The callback is registered before the call starts, so it is in place before startCall can
     * report anything.
     */
    public void startAudioCall(UserBinder binder, User other, String numbers, CallModel.CallConfig callConfig,
            final com.belrazo.sdk.common.ApiCallback<CallSession> callback) {
        registerCallCallback(callback);
        callModel.startCall(binder, other, numbers, callConfig, callback);
    }

    /**
     * Fails through the callback with code 0 when the binder is null or is not a meet. Otherwise
     * it returns at once, and the meet starts only after the binder has loaded.
     */
    public void startScheduledMeet(UserBinder meet, MxSessionProvider.MxSessionConfig sessionConfig,
            OnMeetStartCallback callback, OnAudioAutoJoinCallback audioCallback) {
        if (meet == null || !meet.isMeet()) {
            Log.w("LiveMeetManager", "startScheduledMeet(), the parameter is invalid!");
            if (callback != null) {
                callback.onMeetStartFailed(0, "Meet Binder is invalid!");
            }
            return;
        }

        // The interactor is created without a binder. init must come before load so the completion
        // callback is set before loading can finish.
        BinderInteractor interactor = new BinderInteractorImpl();
        // the meet is started once the scheduled binder has been loaded
        interactor.init(new ScheduledMeetInitCallback(this, interactor, sessionConfig, meet, callback, audioCallback));
        interactor.load(meet, null);
    }

    /**
     * Only the topic is set in the config, and no audio auto-join callback is given.
     */
    public void startMeet(String topic, List<String> users, OnMeetStartCallback callback) {
        MxSessionProvider.MxSessionConfig sessionConfig = new MxSessionProvider.MxSessionConfig();
        sessionConfig.topic = topic;
        startMeet(sessionConfig, users, callback, null);
    }

    public void startMeetService(Context context) {
        Log.i("LiveMeetManager", "startMeetService()");
        final Intent intent = new Intent(context, MeetService.class);
        intent.setAction("belrazo.intent.action.START_MEET");
        context.startService(intent);
    }

    /**
     * Calling yourself fails at once with code 500. A null user is not rejected here and is passed
     * on unchanged.
     */
    public void startPBXCall(final User user, String phoneNumber
            , final com.belrazo.sdk.common.ApiCallback<CallSession> callback) {
        Log.i("LiveMeetManager", "startPBXCall");
        if (user != null && user.isMyself()) {
            if (callback != null) {
                callback.onError(500, "cannot call self");
            }
            return;
        }
        if (callback != null) {
            // The callback's hash is recorded before the call is placed. This happens only when a
            // callback is given.
            PBXCallManager.getInstance().setCallbackHash(callback.hashCode());
            Log.i("LiveMeetManager", "startCall: callback hash={}", callback.hashCode());
        }
        ChatClientImpl.getInstance().startPBXCall(user, phoneNumber, callback);
    }

    /**
     * Fails with 274 when there is no session. Fails with 514 when a screen-share provider already
     * exists, so only one share runs at a time. Any exception thrown while starting is printed and
     * swallowed, and then the caller's callback may never be called.
     */
    public void startScreenShare(Object context, final ApiCallback<Void> shareScreenCallback) {
        postMeetLog("LiveMeetManager", "startScreenShare()");
        if (getSession() == null) {
            if (shareScreenCallback != null) {
                shareScreenCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        if (getScreenShareProvider() != null) {
            if (shareScreenCallback != null) {
                shareScreenCallback.onFailed(SessionErrorImp.getError(514));
            }
            return;
        }

        try {
            Log.i("LiveMeetManager", "start screen share begin.");
            getSession().startScreenShare(context, new ScreenShareProvider.OnScreenShareEventListener() {
                @Override
                public void onScreenShareDisconnected(ScreenShareProvider screenShareProvider, SessionError sessionError) {
                    Log.e("LiveMeetManager", "startScreenShare=>onScreenShareDisconnected and error is " + sessionError);
                    handleScreenShareStopped(sessionError);
                }

                @Override
                public void onScreenShareStopped(ScreenShareProvider screenShareProvider) {
                    Log.i("LiveMeetManager", "startScreenShare->onScreenShareStopped ");
                    handleScreenShareStopped((SessionError) null);
                }
            }, new ApiCallback<ScreenShareProvider>() {
                @Override
                public void onCompleted(ScreenShareProvider screenShareProvider) {

                    Log.i("LiveMeetManager", "startScreenShare successfully!");
                    postMeetLog("LiveMeetManager", "startScreenShare() onCompleted");
                    if (shareScreenCallback != null) {
                        shareScreenCallback.onCompleted(null);
                    }
                    screenShareStarted = true;
                    handleScreenShareStarted(screenShareProvider);
                }

                @Override
                public void onFailed(SessionError error) {
                    Log.i("LiveMeetManager", "startScreenShare failed error=" + error);
                    postMeetLog("LiveMeetManager", "startScreenShare() onFailed, error={}", error);
                    if (shareScreenCallback != null) {
                        shareScreenCallback.onFailed(error);
                    }
                    // If starting our own share failed while another participant is already
                    // sharing, and we are not the presenter and have not hidden screen share, we
                    // join that share as a viewer instead.
                    if (isScreenSharingStarted() && !isPresenter() && !screenShareHidden) {
                        joinScreenShare(null);
                    }
                }
            });
            // Runs right after the start request returns, not in onCompleted. The ignore list and
            // listener are applied only if the provider already exists at this point.
            if (getSession().getScreenShareProvider() != null) {
                getSession().getScreenShareProvider().setIgnoreViews(floatViewWhiteList);
                getSession().getScreenShareProvider().setScreenShareEventListener(screenShareListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All the startShare* methods follow the same pattern. They need a session (274 otherwise). If
     * no file-presenting provider exists yet, they join file share first and share only after the
     * join succeeds. A failed join passes the join error to resultCallback.
     */
    public void startShareAgentFiles(final XeAgent agent, final Entry entry, final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareAgentFiles");
        if (getSession() == null) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        // The join is skipped when a file-presenting provider already exists.
        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share agent files, join file share successfully!");
                    shareAgentFiles(agent, entry, resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share agent files failded, join file share failed and error code is " + error
                            .getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            shareAgentFiles(agent, entry, resultCallback);
        }
    }

    /**
     * Same pattern as startShareAgentFiles, except that a missing session is also logged as an
     * error.
     */
    public void startShareBinderFiles(final String binderId, final List<BinderFile> files, final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareBinderFiles");
        if (getSession() == null) {
            Log.e("LiveMeetManager", "startShareBinderFiles sessionProvider is invalid");
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }
        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share binder files, join file share successfully!");
                    shareBinderFiles(binderId, files, resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share binder files failded, join file share failed and error code is " + error
                            .getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            shareBinderFiles(binderId, files, resultCallback);
        }
    }

    /**
     * Same pattern: session check, join file share if needed, then share the existing file.
     */
    public void startShareExistedFiles(final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareExistedFiles");

        if (getSession() == null) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share existed files, join file share successfully!");
                    shareExistingFile(resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share existed files failed, join file share failed and error code is " + error
                            .getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            shareExistingFile(resultCallback);
        }
    }

    /**
     * Same pattern. Latitude and longitude are taken as long values and passed through unchanged.
     */
    public void startShareGeoLocation(final String topic, final String name, final long latitude, final long longitude, final String address
            , final Map<String, String> mapInfo, final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareGeoLocation");
        if (getSession() == null) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share geo location, join file share successfully!");
                    shareGeoLocation(topic, name, latitude, longitude, address, mapInfo, resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share geo location failded, join file share failed and error code is " + error
                            .getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            shareGeoLocation(topic, name, latitude, longitude, address, mapInfo, resultCallback);
        }

    }

    /**
     * Same pattern: session check, join file share if needed, then share the URL.
     */
    public void startShareUrlFile(final String fileUrl, final String topic, final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareUrlFile");
        if (getSession() == null) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share url files, join file share successfully!");
                    shareUrlFile(fileUrl, topic, resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share url files failded, join file share failed and error code is " + error.getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            shareUrlFile(fileUrl, topic, resultCallback);
        }
    }

    /**
     * The size check comes before the session check. A file that checkFileSize rejects fails with
     * 772 even when there is no session.
     */
    public void startShareVideoFile(final String relativePath, final String name, final long start, final long stop
            , final String topic, final String imageUrl, final long size, final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareVideoFile");

        // A true result from checkFileSize means the file is refused.
        if (UserCapUtil.checkFileSize(relativePath)) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(772));
            }
            return;
        }

        if (getSession() == null) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share video file, join file share successfully!");
                    shareVideoFile(relativePath, name, start, stop, topic, imageUrl, size, resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share video file failded, join file share failed and error code is " + error.getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            shareVideoFile(relativePath, name, start, stop, topic, imageUrl, size, resultCallback);
        }
    }

    /**
     * Same order as startShareVideoFile: size check (772), then session (274), then join file
     * share if needed.
     */
    public void startShareWebNote(final String url, final String name, final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareWebNote");

        if (UserCapUtil.checkFileSize(url)) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(772));
            }
            return;
        }

        if (getSession() == null) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }

        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share web note, join file share successfully!");
                    shareWebNote2(url, name, resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share web note failded, join file share failed and error code is " + error.getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            shareWebNote2(url, name, resultCallback);
        }
    }

    /**
     * No size check here, because no file is involved. Only the session check and the file-share
     * join apply.
     */
    public void startShareWhiteBoard(final String topic, final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareWhiteBoard");

        if (getSession() == null) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }
        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share WhiteBoard, join file share successfully!");
                    // The whiteboard is sized from the application's width and height, read at
                    // share time after the join completes. wh[0] is the width and wh[1] is the
                    // height.
                    int[] wh = AndroidUtils.getWidthAndHeight(application);
                    shareWhiteBoard(wh[0], wh[1], topic, resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share WhiteBoard failded, join file share failed and error code is " + error.getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            int[] wh = AndroidUtils.getWidthAndHeight(application);
            shareWhiteBoard(wh[0], wh[1], topic, resultCallback);
        }
    }

    /**
     * Same order as startShareVideoFile: size check on the id (772), then session (274), then join
     * file share if needed.
     */
    public void startShareWithFile(final String id, final ApiCallback<Void> resultCallback) {
        Log.d("LiveMeetManager", "startShareWithFile");

        if (UserCapUtil.checkFileSize(id)) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(772));
            }
            return;
        }

        if (getSession() == null) {
            if (resultCallback != null) {
                resultCallback.onFailed(SessionErrorImp.getError(274));
            }
            return;
        }
        if (getFilePresentingProvider() == null) {
            joinFileShare(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.i("LiveMeetManager", "Start share files, join file share successfully!");
                    shareWithFile(id, resultCallback);
                }

                @Override
                public void onFailed(SessionError error) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(error);
                    }
                    Log.e("LiveMeetManager", "start share files failded, join file share failed and error code is " + error.getErrorCode() + ", error message is " + error.getErrorMessage());
                }
            });
        } else {
            shareWithFile(id, resultCallback);
        }
    }

}
