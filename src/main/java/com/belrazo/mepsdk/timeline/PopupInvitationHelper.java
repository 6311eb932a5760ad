/*
 * Decides when to ask the UI to show the pending-invitations popup, and suppresses the request on
 * any day a reminder was already recorded. The reminder time is kept in a user profile tag. The
 * tag callback keeps remindTag and remindTimestamp in step with profile changes, and remind()
 * writes the current time back to that tag. Three triggers consult shouldPopupInvitations() before
 * calling PopupCallback: the timeline becoming visible, a user state change, and a handler job
 * posted for the next day boundary. initialize() must run before getInstance() returns an object,
 * and destroy() removes the registered listeners.
 */
package com.belrazo.mepsdk.timeline;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.MxTag;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.util.Log;

import java.util.List;

public class PopupInvitationHelper {

    private static final String TAG = PopupInvitationHelper.class.getSimpleName();
    /**
     * Profile tag key; its value is the reminder time in whole seconds, written as a decimal
     * string.
     */
    private static final String TAG_REMIND_TIMESTAMP = "pending_invitation_remind_timestamp";

    @NonNull
    private final PopupCallback popupCallback;
    @NonNull
    private final MyProfileInteractor profileInteractor;
    @NonNull
    private final UserStateObserver userStateListener = new UserStateObserver();

    private final MxBinderSdk binderSdk = SdkFactory.getBinderSdk();
    @Nullable
    private MxTag remindTag = null;
    /**
     * Last reminder time in milliseconds; 0 when no tag exists.
     */
    private long remindTimestamp = 0;
    /**
     * Bound to the looper of the thread that constructs the helper, so popupTask runs there.
     */
    private final Handler handler = new Handler();
    private boolean timelineVisible = false;
    /**
     * Set only by initialize() and cleared by destroy().
     */
    private static PopupInvitationHelper instance;

    private final MyProfileInteractor.OnTagCallback tagCallback = new MyProfileInteractor.OnTagCallback() {
        @Override
        public void onTagCreated(MxTag tag) {
            if (!isRemindTag(tag)) {
                return;
            }

            // A created tag replaces the cached one only if its sequence is higher; equal or older
            // sequences are ignored.
            if (null == remindTag || remindTag.getSequence() < tag.getSequence()) {
                Log.d(TAG, "onTagCreated tag = {}", tag);
                updateCache(tag);
            }
        }

        @Override
        public void onTagDeleted(MxTag tag) {
            if (isCurrentRemindTag(tag)) {
                Log.d(TAG, "onTagDeleted tag = {}", tag);
                // The tracked tag is gone, so the list is scanned again; a null result resets
                // remindTimestamp to 0.
                updateCache(findNewestRemindTag());
            }
        }

        @Override
        public void onTagupdated(MxTag tag) {
            if (isCurrentRemindTag(tag)) {
                Log.d(TAG, "onTagupdated tag = {}", tag);
                updateCache(tag);
            }
        }
    };

    /**
     * Posted once by scheduleJob() and does not post itself again, so it fires at most once per
     * visible period.
     */
    private final Runnable popupTask = new Runnable() {
        @Override
        public void run() {
            if (shouldPopupInvitations()) {
                popupCallback.onPopupRequested();
            }
        }
    };

    private PopupInvitationHelper(@NonNull PopupCallback callback) {
        popupCallback = callback;
        profileInteractor = MyProfileInteractorImpl.getInstance();
        // The callback is registered before the first scan, so a tag created from here on is
        // delivered through onTagCreated.
        profileInteractor.addTagCallback(tagCallback);

        Log.d(TAG, "PopupInvitationHelper");
        MxTag tag = findNewestRemindTag();
        updateCache(tag);
    }

    private MxTag findNewestRemindTag() {
        List<MxTag> tags = profileInteractor.getTags();
        Log.d(TAG, "findNewestRemindTag tags = {}", tags);
        MxTag remindTag = null;
        for (MxTag tag : tags) {
            if (!isRemindTag(tag)) {
                continue;
            }

            // Highest sequence wins; with reminder tags at sequences 3, 7 and 5, the tag with
            // sequence 7 is kept.
            if (null == remindTag || remindTag.getSequence() < tag.getSequence()) {
                remindTag = tag;
            }
        }
        Log.d(TAG, "findNewestRemindTag remindTag = {}", remindTag);

        return remindTag;
    }

    private boolean hasPendingInvitations() {
        List<UserRelation> relations = MEPCoreManager.getInstance().getMEPContactManager().retrieveRelations();
        int count = 0;
        for (UserRelation relation : relations) {
            // status 0 marks a pending invitation
            if (relation.getStatus() == 0 && !relation.isDisabled()) {
                count++;
            }
        }

        return count > 0;
    }

    private void scheduleJob() {
        long currentTime = System.currentTimeMillis() / 1000;
        // seconds until the next day boundary at UTC+8
        long timestampDiff = (24 * 60 * 60) - ((currentTime + 28800) % (24 * 60 * 60));

        // postAtTime uses the uptime clock, so the wall-clock delay is added to uptimeMillis;
        // uptime stops in deep sleep, which can delay the run.
        long remindAt = SystemClock.uptimeMillis() + (timestampDiff * 1000);
        Log.d(TAG, "schedule job at {}s later.", timestampDiff);
        handler.postAtTime(popupTask, remindAt);
    }

    public static PopupInvitationHelper getInstance() {
        return instance;
    }

    private boolean shouldPopupInvitations() {
        if (!timelineVisible) {
            Log.d(TAG, "No need to popup invitations, timeline is invisible.");
            return false;
        }

        if (binderSdk.getUserState() != MxBinderSdk.UserState.ONLINE) {
            Log.d(TAG, "No need to popup invitations, user is not online.");
            return false;
        }

        if (!hasPendingInvitations()) {
            Log.d(TAG, "No need to popup invitations, no pending invitations.");
            return false;
        }

        long currentTime = System.currentTimeMillis();
        Log.d(TAG, "shouldPopupInvitations mTimestamp:"+remindTimestamp+" curr:"+currentTime);
        // A stored reminder later than the current clock also blocks the popup.
        if (currentTime < remindTimestamp) {
            Log.d(TAG, "No need to popup invitations, latest reminder({}) is later than current time({}).", remindTimestamp, currentTime);
            return false;
        }

        // Blocks a second popup on a day where a reminder was already recorded, as judged by
        // DateFormatUtil.isSameDay.
        if (DateFormatUtil.isSameDay(remindTimestamp, currentTime)) {
            Log.d(TAG, "No need to popup invitations, already reminded today.");
            return false;
        }

        return true;
    }

    public void remind() {
        // Set locally at once; the tag stores seconds, so a later updateCache truncates it, e.g.
        // 1234567 ms becomes "1234" and then 1234000 ms.
        remindTimestamp = System.currentTimeMillis();
        String value = String.valueOf(remindTimestamp / 1000);
        if (null == remindTag) {
            // With no cached tag a new one is created; onTagCreated then caches it.
            profileInteractor.createUserTag(TAG_REMIND_TIMESTAMP, value, null);
        } else {
            profileInteractor.updateUserTag(remindTag, value, null);
        }

        Log.d(TAG, "remind invitations on {}", remindTimestamp);
    }

    private static boolean isRemindTag(@NonNull MxTag tag) {
        return TAG_REMIND_TIMESTAMP.equals(tag.getKey());
    }

    static void destroy() {
        if (null != instance) {
            instance.unregister();
            instance = null;
        }
    }

    private boolean isCurrentRemindTag(@NonNull MxTag tag) {
        // Tags are matched by sequence plus key, not by identity.
        return null != remindTag &&
                remindTag.getSequence() == tag.getSequence()
                && isRemindTag(tag);
    }

    private void unregister() {
        profileInteractor.removeTagCallback(tagCallback);
        binderSdk.removeUserStateListener(userStateListener);
    }

    private void cancelJob() {
        Log.d(TAG, "cancel job.");
        handler.removeCallbacks(popupTask);
    }

    static void initialize(@NonNull PopupCallback callback) {
        instance = new PopupInvitationHelper(callback);
    }

    private void updateCache(@Nullable MxTag tag) {
        this.remindTag = tag;
        if (null != tag) {
            try {
                // Converts stored seconds to milliseconds; if parsing fails, remindTag still
                // changes but remindTimestamp keeps its previous value.
                remindTimestamp = Long.parseLong(tag.getValue()) * 1000;
                Log.d(TAG, "update remind time to {}", remindTimestamp);
            } catch (Exception e) {
                Log.w(TAG, "invalid remind timestamp - {}", remindTag.getValue());
            }
        } else {
            // Logs the old value before it is reset to 0.
            Log.d(TAG, "updateCache mTimestamp to {}", remindTimestamp);
            remindTimestamp = 0;
        }
    }


    void setTimelineVisible(boolean visible) {
        // Repeated calls with the same value return here, so the listener is not added twice and
        // the job is not posted twice.
        if (timelineVisible == visible) {
            return;
        }
        timelineVisible = visible;
        if (visible) {
            if (shouldPopupInvitations()) {
                popupCallback.onPopupRequested();
            }

            // Resets the observer so the first state callback after this registration is skipped;
            // the check just above already covered this moment.
            userStateListener.reset();
            binderSdk.addUserStateListener(userStateListener);
            scheduleJob();
        } else {
            binderSdk.removeUserStateListener(userStateListener);
            // When hidden, both the state listener and the pending day-boundary job are dropped.
            cancelJob();
        }
    }

    interface PopupCallback {
        void onPopupRequested();
    }

    private class UserStateObserver implements MxBinderSdk.OnUserStateListener {
        /**
         * True until the first callback after reset(); that callback is swallowed, and later
         * callbacks re-check the popup conditions.
         */
        private boolean firstEvent = true;

        @Override
        public void onUserStateChanged(MxBinderSdk.UserState state, int i) {
            if (firstEvent) {
                firstEvent = false;
                return;
            }
            if (shouldPopupInvitations()) {
                popupCallback.onPopupRequested();
            }
        }

        void reset() {
            firstEvent = true;
        }
    }

}
