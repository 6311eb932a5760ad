/*
 * Reads numeric capability limits through the UserCapInteractorImpl singleton and checks sizes,
 * counts, durations and message age against them. Getters without a target ask for target 1, and
 * the meet-owner getters ask for target 0. Each check returns true when a limit is exceeded. On
 * the way it either calls the UserActionExceededCallback registered on MXUICustomizer, or posts an
 * ActionEvent on the BusProvider bus and shows the file-limit dialog. A limit of 0 is treated as
 * "no limit" by every check that reads it.
 */
package com.belrazo.binder.ui.util;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.UserCapInteractorImpl;
import com.belrazo.binder.sdk.MXUICustomizer;
import com.belrazo.binder.sdk.MXUserActionExceededCallback;
import com.belrazo.binder.sdk.UserActionExceededCallback;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.entity.MXFile;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.sdk.common.EventListener;

import java.util.List;

/**
 * user capability util
 *
 */
public class UserCapUtil {
    /**
     * @return The value of ''client_max_body_size''.
     */
    public static long getClientFileSizeMax() {
        // Default 0 means no per-file limit, because checkFileSize and checkMXFileSize only
        // compare when the value is above 0.
        return getUserCapValue("client_max_body_size", 0);
    }

    /**
     * @return The value of ''user_cloud_max''.
     */
    public static long getUserCloudMax(){
        // Default 0 disables the total-size comparison in checkFileSize and checkMXFilesSize,
        // which both skip it when this returns 0.
        return getUserCapValue("user_cloud_max", 0);
    }

    /**
     * @return The value of ''board_history_max''.
     */
    public static long getOriginalBoardHistoryMaxValue(){
        // getBoardHistoryMax subtracts this raw value from a millisecond timestamp, while
        // checkCObjectFeedLimitation hands the same raw value to its listener and callback.
        return getUserCapValue("board_history_max", 0);
    }



    /**
     * @return The value of ''meet_duration_max''.
     */
    public static long getMeetDurationMax(){
        return getUserCapValue( "meet_duration_max", 0);
    }

    /**
     * @return The value of ''session_users_max''.
     */
    public static long getSessionUserMax(){
        // Default 9999 keeps the session-user checks effectively open when no capability is
        // stored.
        return getUserCapValue("session_users_max", 9999);
    }

    /**
     * @return The value of ''meet_duration_max'' for the meet owner.
     */
    public static long getMeetOwnerDurationValue() {
        // Target 0 reads the meet owner's capability instead of the current user's target 1.
        return getUserCapValue(0, "meet_duration_max", 0);
    }

    /**
     * @return The value of ''session_users_max'' for the meet owner.
     */
    public static long getSessionUserMaxValue() {
        return getUserCapValue(0, "session_users_max", 9999);
    }

    /**
     * @return The value of ''team_members_max''.
     */
    public static long getTeamMemberMax() {
        // Unlike most limits here, the fallback is a concrete cap of 40 rather than 0.
        return getUserCapValue("team_members_max", 40);
    }

    /**
     * @return the value of "board_users_max".
     */
    public static long getBoardUsersMax() {
        return getUserCapValue("board_users_max", 0);
    }

    /**
     * @return the value of "user_boards_max".
     */
    public static long getUserBoardsMax() {
        return getUserCapValue("user_boards_max", 0);
    }

    public static boolean getMeetOwnerAllowMeetVOIP() {
        // Flags are stored as numbers, so a default of true is passed as 1 to the interactor.
        return getUserCapFlag(0, "allow_meet_voip", true);
    }

    public static boolean getMeetOwnerAllowMeetTelephony() {
        return getUserCapFlag(0, "allow_meet_telephony", true);
    }

    public static boolean getMeetOwnerAllowMeetRecording() {
        return getUserCapFlag(0, "allow_meet_recording", true);
    }

    public static boolean getAllowMeetRecording() {
        return getUserCapFlag("allow_meet_recording", true);
    }

    public static boolean getAllowMeetVOIP() {
        return getUserCapFlag("allow_meet_voip", true);
    }

    public static boolean getAllowMeetTelephony() {
        return getUserCapFlag("allow_meet_telephony", true);
    }

    public static boolean checkSessionOwnerLimitation(boolean isForScheduledMeet, long users) {
        boolean isSessionUsersLimited = false;
        long sessionUsersMax = getSessionUserMaxValue();
        // users > max - 1 is the same as users >= max. For example, with max 10, a count of 10 is
        // limited and the callback receives 9.
        if (sessionUsersMax > 0 && users > sessionUsersMax - 1) {
            isSessionUsersLimited = true;
            // The callback fires only for scheduled meets; otherwise the result is just returned.
            if (isForScheduledMeet && MXUICustomizer.getUserActionExceededCallback() != null) {
                MXUICustomizer.getUserActionExceededCallback().onNumberOfMeetMemberExceeded(sessionUsersMax - 1);
            }
        }
        return isSessionUsersLimited;
    }

    public static boolean checkSessionUsersLimitation(boolean isForScheduledMeet, long users) {
        boolean isSessionUsersLimited = false;
        long sessionUsersMax = getSessionUserMax();
        // While a meet is in progress, the owner's cap (target 0) replaces the current user's own
        // cap.
        if (LiveMeetManager.isMeetInProgress()) {
            sessionUsersMax = getSessionUserMaxValue();
        }
        if (sessionUsersMax > 0 && users > sessionUsersMax - 1) {
            isSessionUsersLimited = true;
            if (isForScheduledMeet && MXUICustomizer.getUserActionExceededCallback() != null) {
                MXUICustomizer.getUserActionExceededCallback().onNumberOfMeetMemberExceeded(sessionUsersMax - 1);
            }
        }
        return isSessionUsersLimited;
    }

    public static boolean checkSessionUsersLimitationWhenJoinMeet(String meetId, long users) {
        boolean isSessionUsersLimited = false;
        long sessionUsersMax = getSessionUserMax();
        // A host is limited by its own cap, and any other participant by the owner's cap (target
        // 0).
        if (!LiveMeetManager.getInst().isHost()) {
            sessionUsersMax = getSessionUserMaxValue();
        }

        if (sessionUsersMax > 0 && users > sessionUsersMax - 1) {
            isSessionUsersLimited = true;
            UserActionExceededCallback uaec = MXUICustomizer.getUserActionExceededCallback();
            if (uaec != null) {
                // Unlike the other session checks, the callback here receives the cap itself, not
                // the cap minus one.
                if (LiveMeetManager.getInst().isHost())
                    uaec.onNumberOfMeetMemberExceeded(sessionUsersMax);
                else {
                    // Only the MX subtype of the callback can receive the meet id, so the plain
                    // callback is the fallback.
                    if (uaec instanceof MXUserActionExceededCallback) {
                        ((MXUserActionExceededCallback) uaec).onNumberOfMeetMemberExceededWhenJoinMeet(meetId, sessionUsersMax);
                    } else {
                        uaec.onNumberOfMeetMemberExceeded(sessionUsersMax);
                    }
                }
            }
        }
        return isSessionUsersLimited;
    }

    public static boolean checkSessionDurationLimitation(long duration) {
        boolean isSessionDurationLimited = false;
        long meetDurationMax = getMeetDurationMax();
        // The comparison is strict, so a duration equal to the cap is allowed. The callback fires
        // only when it is the MX subtype.
        if (meetDurationMax > 0 && duration > meetDurationMax) {
            isSessionDurationLimited = true;
            if (MXUICustomizer.getUserActionExceededCallback() != null) {
                UserActionExceededCallback userActionExceededCallback =
                        MXUICustomizer.getUserActionExceededCallback();
                if (userActionExceededCallback instanceof MXUserActionExceededCallback) {
                    ((MXUserActionExceededCallback) userActionExceededCallback).onSessionDurationExceededWhenSchedule(meetDurationMax);
                }
            }
        }
        return isSessionDurationLimited;
    }

    public static boolean checkCObjectFeedLimitation(BinderFeed feed, final EventListener<Long> listener) {
        boolean isExceectMaxValue = false;
        if (feed == null) {
            // A null feed counts as exceeded, but neither the listener nor the callback is
            // notified.
            return true;
        }
        long originalDays = getOriginalBoardHistoryMaxValue();
        // getBoardHistoryMax returns a cutoff time, and 0 means no cutoff. Feeds stamped before
        // the cutoff are outside the allowed history.
        if (getBoardHistoryMax() != 0
                && feed.getTimestamp() < getBoardHistoryMax()) {
            isExceectMaxValue = true;
            if (listener != null) {
                listener.onEvent(originalDays);
            }

            if (MXUICustomizer.getUserActionExceededCallback() != null){
                MXUICustomizer.getUserActionExceededCallback().onChatHistoryExceeded(originalDays);
            }
        }
        return isExceectMaxValue;
    }

    public static boolean checkBinderUsersLimitation(long users) {
        boolean isJoiningGroupChat = false;
        long boardUsersMax = getBoardUsersMax();
        // Same users >= max rule as the session checks; a cap of 0 disables it.
        if (boardUsersMax > 0 && users > boardUsersMax - 1) {
            isJoiningGroupChat = true;
            if (MXUICustomizer.getUserActionExceededCallback() != null) {
                MXUICustomizer.getUserActionExceededCallback().onNumberOfChatMemberExceeded();
            }
        }
        return isJoiningGroupChat;
    }

    /**
     * check binder user limitation when error code is 413 or 120
     * @param errorCode the server return error code.
     * @return true when error code is 413 or 120, it means the current group chat reach to the maximum online num.
     */
    public static boolean checkBinderLimitationErrorCode(int errorCode) {
        boolean isFullBinder = false;
        if (errorCode == 413 || errorCode == 120) {
            // Passing the cap itself as the user count makes the check trip whenever the cap is
            // above 0, so the callback fires. The result is true for these codes either way.
            checkBinderUsersLimitation(getBoardUsersMax());
            isFullBinder = true;
        }
        return isFullBinder;
    }

    /**
     * check meet user limitation when error code is 413 or 130
     * @param errorCode the server return error code.
     * @return true when error code is 413 or 130, it means the current meet reach to the maximum online num.
     */
    public static boolean checkMeetLimitationErrorCode(int errorCode) {
        boolean isFullMeet = false;
        if (errorCode == 413 || errorCode == 130) {
            // The variable holds a user count, not a duration. It is fed back into
            // checkSessionUsersLimitation so that check fires its scheduled-meet callback.
            long duration = getSessionUserMax();
            if (LiveMeetManager.isMeetInProgress() && !LiveMeetManager.getInst().isHost()) {
                duration = getSessionUserMaxValue();
            }
            checkSessionUsersLimitation(true, duration);

            isFullMeet = true;
        }
        return isFullMeet;
    }

    /**
     * check meet user limitation when error code is 413 or 130
     * @param sessionId the current session id
     * @param errorCode the server return error code.
     * @return true when error code is 413 or 130, it means the current meet reach to the maximum online num.
     */
    public static boolean checkJoinMeetLimitationErrorCode(String sessionId, int errorCode) {
        boolean isFullMeet = false;
        if (errorCode == 413 || errorCode == 130) {
            isFullMeet = true;
            long sessionUserMax = getSessionUserMax();
            if (!LiveMeetManager.getInst().isHost()) {
                sessionUserMax = getSessionUserMaxValue();
            }
            // Hosts go through the general check, while other participants use the join variant so
            // the session id reaches the MX callback.
            if (LiveMeetManager.getInst().isHost()) {
                checkSessionUsersLimitation(true, sessionUserMax);
            } else {
                checkSessionUsersLimitationWhenJoinMeet(sessionId, sessionUserMax);
            }
        }
        return isFullMeet;
    }

    public static boolean checkFileSize(List<String> files) {
        boolean isExceed = false;
        // A null list is treated as within limits.
        if (files == null) {
            return isExceed;
        }
        long total = 0;
        for (String file : files) {
            // An oversized single file ends the loop at once. The per-file check has already shown
            // the dialog and posted its event, so the total is not checked.
            if (checkFileSize(file)) {
                isExceed = true;
                break;
            }
            // Running total used for the cloud-quota comparison below.
            total += MXFileUtil.getFileSize(file);
        }
        // The total is compared with ">=", so reaching the cloud max exactly counts as exceeded
        // and posts ACTION_EXCEED_USER_CLOUD_MAX.
        if (!isExceed && getUserCloudMax() != 0 && total >= getUserCloudMax()) {
            ActionEvent actionEvent = new ActionEvent(ActionEvent.ACTION_EXCEED_USER_CLOUD_MAX);
            BusProvider.getInstance().post(actionEvent);
            isExceed = true;
        }
        return isExceed;
    }

    public static boolean checkFileSize(String file) {
        boolean isExceed = false;
        if (StringUtils.isEmpty(file)) {
            return isExceed;
        }
        long clientFileLimitation = getClientFileSizeMax();
        long fileSize = MXFileUtil.getFileSize(file);
        // Strict comparison, so a file exactly at the limit passes; a limit of 0 disables the
        // check.
        if (clientFileLimitation > 0 && fileSize > clientFileLimitation) {
            ApplicationDelegate.getInstance().showFileLimitationAlertDialog(getClientFileSizeMax());
            ActionEvent actionEvent = new ActionEvent(ActionEvent.ACTION_EXCEED_UPLOAD_CLIENT_BODY_MAX);
            BusProvider.getInstance().post(actionEvent);
            isExceed = true;
        }
        return isExceed;
    }

    public static boolean checkMXFileSize(MXFile file) {
        boolean isExceed = false;
        if (file == null) {
            return isExceed;
        }
        long clientFileLimitation = getClientFileSizeMax();
        // A size of -1 means the MXFile does not know its size, so the size is read from its file
        // path.
        long fileSize = file.getFileSize() != -1 ? file.getFileSize() : MXFileUtil.getFileSize(file.getFilePath());
        if (clientFileLimitation > 0 && fileSize > clientFileLimitation) {
            ApplicationDelegate.getInstance().showFileLimitationAlertDialog(getClientFileSizeMax());
            ActionEvent actionEvent = new ActionEvent(ActionEvent.ACTION_EXCEED_UPLOAD_CLIENT_BODY_MAX);
            BusProvider.getInstance().post(actionEvent);
            isExceed = true;
        }
        return isExceed;
    }

    public static boolean checkMXFilesSize(List<MXFile> files) {
        boolean isExceed = false;
        if (files == null) {
            return isExceed;
        }
        long total = 0;
        for (MXFile file : files) {
            if (checkMXFileSize(file)) {
                isExceed = true;
                break;
            }
            total += file.getFileSize() != -1 ? file.getFileSize() : MXFileUtil.getFileSize(file.getFilePath());
        }
        // Same >= rule as the string list: a total equal to the cloud max counts as exceeded.
        if (!isExceed && getUserCloudMax() != 0 && total >= getUserCloudMax()) {
            ActionEvent actionEvent = new ActionEvent(ActionEvent.ACTION_EXCEED_USER_CLOUD_MAX);
            BusProvider.getInstance().post(actionEvent);
            isExceed = true;
        }
        return isExceed;
    }

    /**
     * Returns a cutoff timestamp for allowed history. For example, a reference time of 1,000,000
     * and a cap of 100,000 give 900,000.
     */
    public static long getBoardHistoryMax() {
        // The later of now and the opened binder's update time
        long lastMessage = System.currentTimeMillis();
        // The opened binder is read from shared application state, so the result depends on which
        // binder is currently open.
        UserBinder feed = ApplicationDelegate.getInstance().getOpenedBinder();
        if (feed != null) {
            long upDatedTime = feed.getUpdatedTime();
            if (lastMessage <= upDatedTime) {
                lastMessage = upDatedTime;
            }
        }

        long historyCap = getOriginalBoardHistoryMaxValue();
        // Returns 0 (no cutoff) when there is no cap, or when the cap is larger than the reference
        // time, which keeps the result from going negative.
        if (historyCap == 0 || lastMessage < historyCap)
            return 0;

        return lastMessage - historyCap;

    }

    private static long getUserCapValue(String key, long defaultValue) {
        // Target 1 is the current user, as opposed to the meet owner's target 0.
        return UserCapInteractorImpl.getInstance().getValue(1, key, defaultValue);
    }

    private static long getUserCapValue(int target, String key, long defaultValue) {
        return UserCapInteractorImpl.getInstance().getValue(target, key, defaultValue);
    }

    private static boolean getUserCapFlag(int target, String key, boolean def) {
        // Any nonzero stored value reads as true, and the default is encoded as 1 or 0.
        return UserCapInteractorImpl.getInstance().getValue(target, key, def?1:0) != 0;
    }

    private static boolean getUserCapFlag(String key, boolean def) {
        return UserCapInteractorImpl.getInstance().getValue(1, key, def?1:0) != 0;
    }
}
