package com.belrazo.mepsdk;

import androidx.databinding.ObservableField;

import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.mepsdk.data.AddFileEntryOptions;
import com.belrazo.util.Log;

/**
 * Process-wide static switches that cannot be instantiated. Some values live here, and others are
 * forwarded to MXUIFeatureConfig or Flaggr.
 */
public class FeatureConfig {
    private static final String TAG = "FeatureConfig";

    // true if the inactive relation chat is hidden
    static ObservableField<Boolean> inactiveRelationChatHidden;

    /**
     * True if the chat notifications setting is hidden. The ObservableFields can be observed for
     * changes, but leaveChatEnabled is a plain boolean and has to be read each time.
     */
    static ObservableField<Boolean> chatNotificationsSettingHidden;

    // true if the user can download files
    static ObservableField<Boolean> downloadEnabled;

    // true if the user can rename chat
    static ObservableField<Boolean> renameChatEnabled;

    // true if the user can forward message
    static ObservableField<Boolean> forwardMessageEnabled;

    // Enable or disable the leave chat feature.
    static boolean leaveChatEnabled;

    static{
        // These are the defaults: downloads, rename and forward are on, both hidden flags are off,
        // and leave chat is on. reset() restores the same values for the fields it touches.
        downloadEnabled = new ObservableField<>(true);
        renameChatEnabled = new ObservableField<>(true);
        inactiveRelationChatHidden = new ObservableField<>(false);
        chatNotificationsSettingHidden = new ObservableField<>(false);
        forwardMessageEnabled = new ObservableField<>(true);
        leaveChatEnabled = true;
    }

    private FeatureConfig(){
    }

    /**
     * Hide or show the chat notifications setting.
     *
     * @param hidden true to hide the chat notifications setting
     */
    public static void hideChatNotificationsSetting(boolean hidden) {
        Log.i(TAG, "hideChatNotificationsSetting: {}", hidden);
        chatNotificationsSettingHidden.set(hidden);
    }

    /**
     * Hide the chat of the inactive relations.
     */
    public static void hideInactiveRelationChat(boolean hidden) {
        Log.i(TAG, "hideInactiveRelationChat: {}", hidden);
        inactiveRelationChatHidden.set(hidden);
    }

    public static boolean isChatNotificationsSettingHidden() {
        // Every setter takes a primitive boolean and the fields start non-null, so the Boolean
        // unboxed here is never null.
        boolean hidden = chatNotificationsSettingHidden.get();
        Log.d(TAG, "isChatNotificationsSettingHidden: {}", hidden);
        return hidden;
    }

    public static boolean isDownloadEnabled() {
        boolean enabled = downloadEnabled.get();
        Log.d(TAG, "isDownloadEnabled: {}", enabled);
        return enabled;
    }

    public static boolean isInactiveRelationChatHidden() {
        boolean hidden = inactiveRelationChatHidden.get();
        Log.d(TAG, "isInactiveRelationChatHidden", hidden);
        return hidden;
    }

    public static boolean isLeaveChatEnabled() {
        Log.d(TAG, "isLeaveChatEnabled: {}", leaveChatEnabled);
        return leaveChatEnabled;
    }

    /**
     * Whether the rename chat is enabled.
     *
     * @return true if the rename chat is enabled
     */
    public static boolean isRenameChatEnabled() {
        boolean enabled = renameChatEnabled.get();
        Log.d(TAG, "isRenameChatEnabled", enabled);
        return enabled;
    }

    /**
     * User Presence is a feature where you can see the online status of others.
     *
     * @return true if the user presence is enabled
     */
    public static boolean isUserPresenceEnabled() {
        boolean enabled = MXUIFeatureConfig.isUserPresenceEnabled();
        Log.d(TAG, "isUserPresenceEnabled", enabled);
        return enabled;
    }

    /**
     * Whether the whiteboard feature is enabled.
     *
     * @deprecated
     * @return true if the whiteboard feature is enabled.
     */
    @Deprecated
    public static boolean isWhiteboardEnabled() {
        boolean enabled = MXUIFeatureConfig.getFileEntryOptions().isWhiteboardEnabled();
        Log.d(TAG, "isWhiteboardEnabled: {}", enabled);
        return enabled;
    }

    /**
     * Restores defaults both here and in MXUIFeatureConfig and Flaggr. File entry options are
     * reset to null, and save-meet-file is turned off.
     */
    public static void reset() {
        Log.i(TAG, "reset");
        downloadEnabled.set(true);
        renameChatEnabled.set(true);
        inactiveRelationChatHidden.set(false);
        MXUIFeatureConfig.setUserPresenceEnabled(true);
        chatNotificationsSettingHidden.set(false);
        forwardMessageEnabled.set(true);
        MXUIFeatureConfig.setFileEntryOptions(null);
        Flaggr.getInstance().enable(R.bool.enable_screenshot);
        Flaggr.getInstance().enable(R.bool.enable_user_profile_page);
        leaveChatEnabled = true;
        MXUIFeatureConfig.setHasSaveMeetFile(false);
    }

    /**
     * null is the value reset() passes.
     */
    public static void setAddFileEntryOptions(AddFileEntryOptions options) {
        Log.i(TAG, "setAddFileEntryOptions: {}", options);
        MXUIFeatureConfig.setFileEntryOptions(options);
    }

    public static void setDownloadEnabled(boolean enabled) {
        Log.i(TAG, "setDownloadEnabled: {}", enabled);
        downloadEnabled.set(enabled);
    }

    /**
     * You can enable or disable the edit message feature.
     */
    public static void setEditMessageEnabled(boolean enabled) {
        Log.i(TAG, "setEditMessageEnabled: {}", enabled);
        MXUIFeatureConfig.setEditMessageEnabled(enabled);
    }

    public static void setForwardMessageEnabled(boolean enabled) {
        Log.i(TAG, "setForwardMessageEnabled: {}", enabled);
        forwardMessageEnabled.set(enabled);
    }

    /**
     * Enable or disable the leave chat action in the chat menu.
     */
    public static void setLeaveChatEnabled(boolean enabled) {
        Log.i(TAG, "setLeaveChatEnabled: {}", enabled);
        leaveChatEnabled = enabled;
    }

    /**
     * You can enable or disable this feature, if you don't want users to have the ability to
     * rename the chat.
     *
     * @param enabled true to rename the chat, false to disable
     */
    public static void setRenameChatEnabled(boolean enabled) {
        Log.i(TAG, "setRenameChatEnabled: {}", enabled);
        renameChatEnabled.set(enabled);
    }

    /**
     * Enable or disable the save meet file feature.
     */
    public static void setSaveMeetFilesEnabled(boolean enabled) {
        Log.i(TAG, "setSaveMeetFilesEnabled: {}", enabled);
        MXUIFeatureConfig.setHasSaveMeetFile(enabled);
    }

    /**
     * User Presence is a feature where you can see the online status of others.
     */
    public static void setUserPresenceEnabled(boolean enabled) {
        Log.i(TAG, "setUserPresenceEnabled: {}", enabled);
        MXUIFeatureConfig.setUserPresenceEnabled(enabled);
    }

    /**
     * Show or hide user profile page in the app.
     * Must be called after MEPClient.initialize().
     *
     * @param enabled true to enable and false to disable the user profile page.
     */
    public static void setUserProfileEnabled(boolean enabled) {
        Log.i(TAG, "setUserProfileEnabled: {}", enabled);
        // Throws IllegalStateException before MEPClient.initialize() has set the application,
        // before any flag is changed.
        if (MEPClient.application == null) throw new IllegalStateException(
                "This API must be called after MEPClient.initialize()");

        if (enabled) {
            Flaggr.getInstance().enable(R.bool.enable_user_profile_page);
        } else {
            Flaggr.getInstance().disable(R.bool.enable_user_profile_page);
        }
    }

    /**
     * Enable or disable the whiteboard feature.
     *
     * @param enabled true to enable the whiteboard feature.
     * @deprecated
     */
    @Deprecated
    public static void setWhiteboardEnabled(boolean enabled) {
        Log.i(TAG, "setWhiteboardEnabled: {}", enabled);
        MXUIFeatureConfig.getFileEntryOptions().setWhiteboardEnabled(enabled);
    }

    /**
     * Block screenshots when secure is true, allow them otherwise.
     */
    public static void setWindowSecureFlag(boolean secure) {
        Log.i(TAG, "setWindowSecureFlag: {}", secure);
        // Same precondition as setUserProfileEnabled.
        if (MEPClient.application == null) throw new IllegalStateException(
                "This API must be called after MEPClient.initialize()");
        // The logic is inverted: secure = true disables the enable_screenshot flag, and false
        // enables it.
        if (secure) {
            Flaggr.getInstance().disable(R.bool.enable_screenshot);
        } else {
            Flaggr.getInstance().enable(R.bool.enable_screenshot);
        }
    }
}
