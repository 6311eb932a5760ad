package com.belrazo.binder.ui.meet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTag;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.LiveSessionInteractor;
import com.belrazo.binder.model.interactor.OnRequestPublicViewUrlCallback;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.sdk.MXUIFeatureCustomizeConfigure;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.call.uc.PBXCallManager;
import com.belrazo.binder.ui.common.Foreground;
import com.belrazo.binder.ui.eventbus.MessageEvent;
import com.belrazo.binder.ui.meet.ring.RingManager;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.common.framework.R;
import com.belrazo.core.audio.MXAudioManager;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.CameraCapture;
import com.belrazo.meetsdk.ChatProvider;
import com.belrazo.meetsdk.MxSession;
import com.belrazo.meetsdk.Participant;
import com.belrazo.meetsdk.SessionError;
import com.belrazo.meetsdk.VoipProvider;
import com.belrazo.meetsdk.error.SessionErrorImp;
import com.belrazo.meetsdk.fileshare.MxFilePresentingProvider;
import com.belrazo.meetsdk.internal.MxSessionCoreImpl;
import com.belrazo.meetsdk.internal.MxSessionProvider;
import com.belrazo.meetsdk.screenshare.MxScreenShareProvider;
import com.belrazo.meetsdk.video.MxVideoProvider;
import com.belrazo.util.Log;

import ext.org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton that manages the current live meet.
 */

public class LiveMeetManager implements Foreground.Listener, SensorEventListener {
    private final static String TAG = "LiveMeetManager";

    private MxSessionCoreImpl          sessionCore;
    private MXAudioManager             audioManager;
    private MxFilePresentingProvider   filePresentingProvider;
    private MxScreenShareProvider      screenShareProvider;
    /**
     * Fetched when the singleton is constructed, so the ApplicationDelegate context must already
     * be available.
     */
    private AudioManager               systemAudioManager = (AudioManager) ApplicationDelegate.getContext().getSystemService(Context.AUDIO_SERVICE);
    private ChatProvider               chatProvider;

    private MXUIFeatureCustomizeConfigure.MeetFlags meetFlags;

    /**
     * Keyed by participant id; looked up by getQualityByParticipantId.
     */
    private HashMap<String, VoipProvider.VoipQualityData> voipQualityMap = new HashMap<>();

    private static volatile LiveMeetManager instance;
    private Object lock = new Object();

    private LiveSessionInteractor.OnSaveMeetFilesListener saveMeetFilesListener;

    private boolean screenShareHidden = false;

    private Foreground foreground;
    private PowerManager.WakeLock wakeLock;

    private List<BinderTag> binderTags;

    private boolean voiceDisabled;
    private boolean audioJoined2;
    private boolean audioActive;
    /**
     * Zero until a start time is recorded.
     */
    private long meetStartedTimestamp = 0;

    /**
     * Create LiveMeetManager instance.
     * @param app Application object
     * @throws IllegalArgumentException if app is null
     */
    public static void createInst(Application app) throws Exception {
        if (app == null) {
            throw new IllegalArgumentException("<app> must not be null!");
        }

        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one. It only works
        // because instance is volatile. A later call with a different Application is ignored.
        if (instance == null) {
            synchronized (LiveMeetManager.class) {
                if (instance == null) {
                    instance = new LiveMeetManager(app);
                }
            }
        }
    }

    /**
     * Get LiveMeetManager instance
     */
    public static LiveMeetManager getInst() {
        // Null until createInst has run; callers must check for it.
        return instance;
    }

    /**
     * Convenient method to check if a meet is running and not ending.
     */
    public static boolean isMeetInProgress() {
        if (instance == null) {
            return false;
        }

        // A session that is ending counts as not in progress, so a new meet can pass the
        // precondition check while the old one is still tearing down.
        boolean result = (instance.getSession() != null && !instance.getSession().isEnding());
        return result;
    }

    /**
     * Check if given meet id belong to current running meet
     * @param meetId meet id to test
     */
    public static boolean isMeetRunning(String meetId) {
        // Rejects empty ids first, because getMeetId returns "" when there is no session and ""
        // would otherwise match.
        if (TextUtils.isEmpty(meetId)) {
            return false;
        }

        if (instance != null && instance.getMeetId() != null) {
            return TextUtils.equals(instance.getMeetId(), meetId);
        }

        return false;
    }

    /**
     * Check if we have ringing call, includes uc call and meet call.
     * @return
     *      true if we have ringing call, else return false
     */
    public static boolean isAlreadyRinging() {
        // A ringing UC call is checked before a ringing meet call; either one alone is enough to
        // return true.
        if (PBXCallManager.getInstance().getLastRingCall() != null) {
            Log.w(TAG, "isAlreadyRinging: uc ringing");
            return true;
        } else if (RingManager.getInstance().getLastRingCall() != null) {
            Log.w(TAG, "isAlreadyRinging: meet ringing");
            return true;
        }
        return false;
    }

    /**
     * Check if the floating window should be hidden in the Activity.
     * @param activity Activity object.
     * @return true if the activity is annotated with PreventFloatWindowShown; false otherwise
     */
    public static boolean isWhiteListActivityToHideFloatView(Activity activity) {
        return activity != null && activity.getClass().isAnnotationPresent(PreventFloatWindowShown.class);
    }

    /**
     * Whether VoIP should be joined automatically; meet flags win over the feature config.
     * @return flag shows if get audioNeedAutoJoin
     */
    public boolean audioNeedAutoJoin() {
        // Once meetFlags is set, its autoJoinVOIP wins even when false, and the global feature
        // config is not consulted.
        if (meetFlags != null) {
            return meetFlags.autoJoinVOIP;
        }

        return MXUIFeatureConfig.hasAutoJoinVOIP();
    }

    /**
     * Cancel reconnecting process and leave meet
     */
    public void cancelReconnect() {
        Log.i(TAG, "cancelReconnect: user click Cancel button");
        // The cancel event is posted before leaving, so listeners hear of the cancel before the
        // leave starts.
        MxMeetBusProvider.post(new MxMeetBusProvider.MeetSelfEvent(263));
        leaveMeet2(null);
    }

    /**
     * Post log to server
     * @param msg  content of log
     */
    public static void postMeetLog(String msg) {
        if (instance == null) {
            return;
        }

        MxSessionCoreImpl session = instance.getSession();
        if (session != null) {
            session.postServerLog(TAG, msg);
        }
    }

    /**
     * Read last saved call-in location and number
     * @return location and number, or an empty array if not saved
     */
    public static String[] readLastCallInData(Context context) {
        // Returns either both values (length 2) or an empty array, never one alone, so callers
        // must check the length before indexing.
        SharedPreferences sharedPreferences = context.getSharedPreferences("last_user", 0);
        if (sharedPreferences != null && sharedPreferences.contains("last_call_in_location")
                && sharedPreferences.contains("last_call_in_num")) {
            return new String[]{sharedPreferences.getString("last_call_in_location", null),
                    sharedPreferences.getString("last_call_in_num", null)};
        }
        return new String[0];
    }

    /**
     * Save call-in location and number; empty values are not written
     */
    public static void writeLastCallInData(Context context, String location, String number) {
        // An empty location or number leaves the previously saved value in place rather than
        // clearing it. commit() writes synchronously.
        SharedPreferences.Editor editor = context.getSharedPreferences("last_user", 0).edit();
        if (!StringUtils.isEmpty(location)) {
            editor.putString("last_call_in_location", location);
        }
        if (!StringUtils.isEmpty(number)) {
            editor.putString("last_call_in_num", number);
        }
        editor.commit();
    }

    /**
     * Check client preconditions to see if is allowed to start or join meet
     * @param alertListener the dialog listener of showAlert
     * @return error if failed due to some preconditions, null if ok
     */
    public SessionError checkMeetPreconditions(MXAlertDialog.OnAlertDialogListener alertListener) {
        // check if there is in progress meet
        if (LiveMeetManager.isMeetInProgress()) {
            // The in-progress check runs before the online check, so a user who is offline with a
            // meet still open sees the in-progress alert. Each failure shows its alert and returns
            // a distinct error code.
            Log.w(TAG, "checkMeetPreconditions: in-progress meet id: {}", getInst().getMeetId());
            String msg = ApplicationDelegate.getString(R.string.Unable_to_make_the_call_Another_meet_is_in_progress);
            MXAlertDialog.showAlert(ApplicationDelegate.getContext(), msg, alertListener);
            return SessionErrorImp.getError(258);
        }

        // check user state
        if (SdkFactory.getBinderSdk().getUserState() != MxBinderSdk.UserState.ONLINE) {
            Log.w(TAG, "checkMeetPreconditions: offline");
            MXAlertDialog.showAlert(ApplicationDelegate.getContext(),
                    ApplicationDelegate.getString(R.string.Err_User_Not_Online),
                    alertListener);
            return SessionErrorImp.getError(4);
        }

        return null;
    }

    /**
     * Check a newly received call: if it is not the current meet,
     * retrieve its binder and alert the user about the concurrent meet.
     *
     * @param meetId meet id of the received call
     */
    public static void checkReceivedCall(String meetId) {
        // Relies on createInst having run; getInst() is dereferenced without a null check.
        if (meetId == null) {
            return;
        }

        // check current meet call first
        if (StringUtils.equals(LiveMeetManager.getInst().getMeetId(), meetId)) {
            return;
        }

        LiveMeetManager.getInst().retrieveMeetBinder(meetId, false, new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder userBinder) {
                // A null binder or a binder without an owner ends the check with no alert.
                if (userBinder == null) {
                    return;
                }

                BinderMember receiver = userBinder.getOwner();
                if (receiver != null) {
                    Log.i(TAG, "checkReceivedCall: received normal call");

                    String message = ApplicationDelegate.getString(R.string.Concurrent_Meet_Tip, receiver.getName());
                    MXAlertDialog.showAlert(
                            ApplicationDelegate.getContext(),
                            message,
                            null);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "retrieveMeetBinder: errorCode={}, message={}", errorCode, errorMsg);
            }
        });
    }

    /**
     * With no session the callback is never invoked, so callers must not wait on it.
     */
    public void IsSameUser(SessionRoster roster, SessionRoster anotheroster,
                           final ApiCallback<Void> callback) {
        if (getSession() == null) {
            Log.w(TAG, "isSameUser call failed for session provider is null!");
            return;
        }

        getSession().IsSameUser(roster, anotheroster,new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                if (callback != null) {
                    callback.onCompleted(null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) {
                    callback.onFailed(SessionErrorImp.getError(errorCode, message));
                }
            }
        });
    }

    public void checkToJoinFileShare(final ApiCallback<Void> callback) {
        Log.d(TAG, "checkToJoinFileShare");
        // A presenter cannot join file share. The failure is reported with a null error, so
        // callback code must allow for that.
        if (isPresenter()) {
            Log.w(TAG, "checkToJoinFileShare presenter can't join fileSharing");
            if (callback != null) {
                callback.onFailed(null);
            }
            return;
        }

        // screen share has to be quit before joining file share
        if (getScreenShareProvider() != null) {
            Log.d(TAG, "checkToJoinFileShare need quit screenshare firstly");
            quitScreenShare(null);
        }

        joinFileShare(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                Log.d(TAG, "joinFileShare completed");
                if (callback != null) {
                    callback.onCompleted(aVoid);
                }
                // The file share event is posted only after the caller's callback has run.
                postFileShareEvent();
            }

            @Override
            public void onFailed(SessionError sessionError) {
                Log.e(TAG, "joinScreenShare onFailed error=" + sessionError);
                if (callback != null) {
                    callback.onFailed(sessionError);
                }
            }
        });
    }

    public void checkToJoinScreenShare() {
        Log.d(TAG, "checkToJoinScreenShare");
        if (isPresenter()) {
            Log.w(TAG, "checkToJoinFileShare presenter can't join screenshare");
            return;
        }

        // While screen share is hidden, no join is attempted and no callback runs.
        if (screenShareHidden) {
            Log.w(TAG, "checkToJoinFileShare screenshare is currently being hidden");
            return;
        }

        // file presenting has to be quit before joining screen share
        if (getFilePresentingProvider() != null) {
            Log.d(TAG, "checkToJoinFileShare need quit filepresenting firstly");
            quitFileShare(null);
        }

        joinScreenShare(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                Log.i(TAG, "joinScreenShare completed");
            }

            @Override
            public void onFailed(SessionError sessionError) {
                Log.e(TAG, "joinScreenShare Failed error=" + sessionError.toString());
            }
        });
    }

    /**
     * Register a listener that asks the host to save meet files, otherwise lets saving go on
     */
    public void createSaveMeetFilesListener() {
        // The listener is built only once, and it is registered only if a session and interactor
        // exist at that first call. Later calls do nothing because the field is already set.
        if (saveMeetFilesListener == null) {
            saveMeetFilesListener = new LiveSessionInteractor.OnSaveMeetFilesListener() {
                @Override
                public void onSaveMeetFiles(String meetId, LiveSessionInteractor.SaveMeetFilesHandler handler) {
                    // In this branch the handler is not called here, and an event is posted
                    // instead. In every other case saving continues through handle(true).
                    if (hasFilesToSave() && MXUIFeatureConfig.hasSaveMeetFile() && LiveMeetManager.this.isHost()) {
                        MessageEvent messageEvent = MessageEvent.obtain(5001);
                        EventBus.getDefault().post(messageEvent);
                    } else if (handler != null) {
                        handler.handle(true);
                    }
                }
            };
            if (getSession() != null && getSession().getLiveSessionInteractor() != null) {
                getSession().getLiveSessionInteractor().setSaveMeetFilesListener(saveMeetFilesListener);
            }
        }
    }

    /**
     * Saves the current VoIP and telephony flags before clearing them. Calling this twice in a row
     * overwrites the saved values with false.
     */
    public void disableVoiceInMeeting() {
        voiceDisabled = true;
        audioJoined2 = MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().voiceIPEnabled;
        audioActive = MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().telephonyEnabled;
        MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().voiceIPEnabled = false;
        MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().telephonyEnabled = false;

        MxMeetBusProvider.post(new MxMeetBusProvider.AudioEvent(1799));
    }

    /**
     * Check if we need to auto start schedule docshare when joining a meeting
     */
    public boolean dsNeedAutoStart() {
        return MXUIFeatureConfig.hasAutoStartDS();
    }

    /**
     * If voice was disabled, the flags saved by disableVoiceInMeeting are restored. Otherwise both
     * flags are forced to true whatever they were before.
     */
    public void enableVoiceInMeeting() {
        if (voiceDisabled) {
            MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().voiceIPEnabled = audioJoined2;
            MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().telephonyEnabled = audioActive;
        } else {
            MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().voiceIPEnabled = true;
            MXUIFeatureCustomizeConfigure.getInstance().getMeetFlags().telephonyEnabled = true;
        }
        voiceDisabled = false;

        MxMeetBusProvider.post(new MxMeetBusProvider.AudioEvent(1798));
    }

    public void endFilePresenting(final ApiCallback<Void> callback) {
        postMeetLog("LiveMeetManager", "endFilePresenting()");
        // With no session the call fails. With a session but no file presenting provider, there is
        // nothing to end and the call reports success.
        if (getSession() == null) {
            if (callback != null) {
                SessionError error = SessionErrorImp.getError(274);
                callback.onFailed(error);
            }
            return;
        }

        if (getFilePresentingProvider() == null) {
            if (callback != null) {
                callback.onCompleted(null);
            }
            return;
        }

        getFilePresentingProvider().endShare(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                postMeetLog("LiveMeetManager", "endFilePresenting() onCompleted");

                // The provider reference is dropped only after the end is confirmed, so a failed
                // end keeps it.
                filePresentingProvider = null;

                if (callback != null) {
                    callback.onCompleted(null);
                }
            }

            @Override
            public void onFailed(SessionError sessionError) {
                postMeetLog("LiveMeetManager", "endFilePresenting() onFailed, error={}", sessionError);

                // 260 means that share has already been ended
                if (sessionError.getErrorCode() == 260) {
                    // Already ended is treated like a successful end: the provider is cleared and
                    // the caller sees success.
                    filePresentingProvider = null;

                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(sessionError);
                    }
                }
            }
        });
    }

    public void expelUser(SessionRoster roster,
                          final Interactor.Callback<Void> listener) {
        // With no session the listener is never called.
        if (getSession() != null) {
            getSession().expelUser(roster, listener);
        }
    }

    public void fetchMeetRecordingPublicViewUrl(OnRequestPublicViewUrlCallback callback) {
        if (getSession() == null) {
            Log.w(TAG, "fetchMeetRecordingPublicViewUrl failed for session provider is null!");
            return;
        }

        getSession().fetchMeetRecordingPublicViewUrl(callback);
    }

    public void forceendScreenShare(final ApiCallback<Void> callback) {
        postMeetLog("LiveMeetManager", "forceEndShareByHost()");
        if (getSession() == null) {
            if (callback != null) {
                callback.onFailed(SessionErrorImp.getError(274));
            }
            Log.e(TAG, "Not in session, force end screen share failed!");
            return;
        }

        if (getScreenShareProvider() == null) {
            if (callback != null) {
                callback.onCompleted(null);
            }
            return;
        }

        getScreenShareProvider().forceEndShareByHost(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                postMeetLog("LiveMeetManager", "forceEndShareByHost() onCompleted");

                // Success runs the same stop path as a share that ended with no error.
                onScreenShareStopped2((SessionError) null);

                Log.i(TAG, "Force end screen share successfully!");
                if (callback != null) {
                    callback.onCompleted(null);
                }
            }

            @Override
            public void onFailed(SessionError sessionError) {
                Log.e(TAG, "Force end screen share failed and error code is " + sessionError.getErrorCode() +
                        ", error message is " + sessionError.getErrorMessage());

                postMeetLog("LiveMeetManager", "forceEndShareByHost() onFailed, error={}", sessionError);
                // 260 means that screen share has already been ended
                if (sessionError.getErrorCode() == 260) {
                    // Already ended is treated as success: the local stop path runs and the caller
                    // sees completion.
                    onScreenShareStopped2((SessionError) null);

                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(sessionError);
                    }
                }
            }
        });
    }

    /**
     * Generate folder name for meet files. Format: meet_topic + " " + start_time_of_meet
     * @return generated folder name
     */
    public String genFolderNameForMeetFiles() {
        // getSession() is not null-checked here, so this needs an active session.
        UserBinder meet = getSession().getUserBinder();
        if (meet == null) {
            Log.w(TAG, "genFolderNameForMeetFiles: invalid meet object!");
            return null;
        }

        Context context = ApplicationDelegate.getContext();
        String timestamp = DateUtils.formatDateTime(context, meet.getMeetStartTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME | AndroidUtils.getSystemHourFormat(context));
        // The folder name is the meet topic, a space, and the start time formatted with date, year
        // and time in the system's 12/24-hour style.
        String str = String.format("%s %s", meet.getMeetTopic(), timestamp);
        return str;
    }

    public List<BinderFile> getAllFiles() {
        if (getSession() == null) {
            Log.w(TAG, "getAllPages failed for session provider is null!");
            // Unlike getAllParticipants, the list getters return null when there is no session.
            return null;
        }

        return getSession().getAllFiles();
    }

    public List<EntityBase> getAllPages() {
        if (getSession() == null) {
            Log.w(TAG, "getAllPages failed for session provider is null!");
            return null;
        }

        return getSession().getAllPages();
    }

    public List<Participant> getAllParticipants() {
        if (getSession() == null) {
            // An empty list rather than null, so getRosterCount can iterate without a check.
            return new ArrayList<>();
        }

        return getSession().getParticipants();
    }

    public BinderObject getBinderObject() {
        if (getSession() == null) {
            Log.w(TAG, "getBinderObject failed for session provider is null!");
            return null;
        }

        return getSession().getBinderObject();
    }

    public CameraCapture.VideoCaptureSource getCaptureSource() {
        MxVideoProvider videoProvider = getVideoProvider();
        if (videoProvider == null) {
            return null;
        }

        return videoProvider.getCameraCapture().getCaptureSource();
    }

    public ChatProvider getChatProvider() {
        return chatProvider;
    }

    public MxFilePresentingProvider getFilePresentingProvider() {
        return filePresentingProvider;
    }

    public SessionRoster getHostRoster() {
        // The roster getters read sessionCore under lock rather than through getSession().
        synchronized (lock) {
            if (sessionCore == null) {
                Log.e(TAG, "getHostRoster failed for session provider is null!");
                return null;
            }

            return (SessionRoster) sessionCore.getHostRoster();
        }
    }

    public List<SessionRoster> getLeftRoster() {
        if (getSession() != null) {
            return getSession().getLeftRosters();
        }
        return null;
    }

    public MXAudioManager getMXAudioManager() {
        return audioManager;
    }

    public String getMeetBinderId() {
        if (getSession() == null) {
            // Empty string, never null, when there is no session or no interactor.
            return "";
        } else {
            LiveSessionInteractor interactor =getSession().getLiveSessionInteractor();
            if (interactor != null) {
                return interactor.getBinderId();
            }
        }
        return "";
    }

    public String getMeetId() {
        if (getSession() == null) {
            // Returns "" without a session; isMeetRunning depends on this when it rejects empty
            // ids.
            return "";
        } else {
            return getSession().getSessionId();
        }
    }

    public long getMeetStartedTimestamp() {
        return meetStartedTimestamp;
    }

    public String getMeetTopic() {
        if (getSession() == null) {
            return "";
        } else {
            return getSession().getSessionTopic();
        }
    }

    /**
     * Get joinable meet url
     * @return url
     */
    public String getMeetUrl() {
        if (getSession() == null) {
            Log.e(TAG, "getMeetUrl failed for session provider is null!");
            return null;
        }
        // Built as <domain url>/<session id>, for example a session id of 123 gives
        // "<domain>/123".
        String url = String.format("%s/%s", ApplicationDelegate.getInstance().getDomainUrl(), getSession().getSessionId());
        return url;
    }

    public Bitmap getMonitorBitmap() {
        if (getSession() == null) {
            Log.w(TAG, "getMonitorBitmap failed for session provider is null!");
            return null;
        }

        return getSession().getMonitorBitmap();
    }

    public MxSessionProvider.MxRecordingStatus getMxRecordingStatus() {
        if (getSession() == null) {
            return MxSessionProvider.MxRecordingStatus.STOPPED;
        }
        return getSession().getMxRecordingStatus();
    }

    public SessionRoster getMyRoster() {
        synchronized (lock) {
            if (sessionCore == null) {
                Log.e(TAG, "getMyRoster failed for session provider is null!");
                return null;
            }

            return (SessionRoster) sessionCore.getMyself();
        }
    }

    public SessionRoster getPresenter() {
        if (getSession() == null) {
            return null;
        }

        return getSession().getPresenter();
    }

    public VoipProvider.VoipQuality getQualityByParticipantId(String participantId) {
        // A participant with no quality data yet is reported as Good.
        if (voipQualityMap.get(participantId)!=null){
            return voipQualityMap.get(participantId).quality;
        }else{
            return VoipProvider.VoipQuality.Good;
        }
    }

    public MxSession.RecordingStatus getRecordingStatus() {
        if (getSession() == null) {
            Log.w(TAG, "Get recording status failed for session provider is null!");
            return MxSession.RecordingStatus.None;
        }
        return getSession().getRecordingStatus();
    }

    public int getRosterCount() {
        int total = 0;
        List<Participant> rosters = getAllParticipants();
        for (Participant temp : rosters) {
            // Only participants in the JOINED state are counted. The cast assumes every
            // participant is a SessionRoster.
            if (((SessionRoster) temp).getInvitedState() == SessionRoster.InviteState.JOINED) {
                total++;
            }
        }
        return total;
    }

    public MxScreenShareProvider getScreenShareProvider() {
        return screenShareProvider;
    }

    public BinderPage getSharingPage() {
        if (getSession() == null) {
            Log.w(TAG, "getSharingPage failed for session provider is null!");
            return null;
        }

        return getSession().getSharingPage();
    }

    public String getTagValue(String key, String def) {
        String path = def;
        BinderTag tempTag;

        if (getSession() == null) return def;

        BinderObject mBinder = getBinderObject();
        if (mBinder == null) return def;

        // Tags are read once and cached for the manager's lifetime; nothing here refreshes
        // binderTags when the binder changes.
        if (binderTags == null) {
            binderTags = mBinder.getTags();
        }

        if (binderTags != null) {
            for (int i = 0; i < binderTags.size(); i++) {
                tempTag = binderTags.get(i);
                // The first tag whose name matches wins.
                if (tempTag.getName().equals(key)) {
                    return tempTag.getValue();
                }
            }
        }

        // path is never reassigned, so this is always def.
        return path;
    }

    public List<MxSession.PhoneNumberInfo> getTelephonyCallinNumbers() {
        if (getSession() == null) {
            return new ArrayList<>();
        }

        return getSession().getTelephonyCallinNumbers();
    }

}
