/*
 * Keeps one shared instance that removes system notifications belonging to a binder. init gets the
 * NotificationManager, stores the Matcher, subscribes to conversation changes so that deleted
 * binders lose their notifications, and starts tracking foreground state; cleanup undoes these
 * steps. cancel walks the active notifications and cancels each one the Matcher ties to the binder
 * id, which needs API 23, while cancelAll clears everything and runs only below API 23.
 * getOpenedBinderId returns the stored id only while the app is in the foreground.
 */
package com.belrazo.binder.ui.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.Foreground;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.isdk.util.TextUtils;
import com.belrazo.util.Log;

import java.util.List;

public final class MEPNotificationHelper {
    private static final String TAG = MEPNotificationHelper.class.getSimpleName();
    private static final MEPNotificationHelper INSTANCE = new MEPNotificationHelper();
    private NotificationManager notificationManager;
    private Matcher matcher;
    /**
     * Written by the foreground listener and read by getOpenedBinderId.
     */
    private boolean isForeground;

    private final UserBindersInteractor.OnUserBinderCallback binderCallback = new UserBindersInteractor.OnUserBinderCallback() {
        @Override
        public void onUserBindersCreated(List<UserBinder> userBinders) {
        }

        @Override
        public void onUserBindersDeleted(List<UserBinder> userBinders) {
            // Cancels the notifications of each deleted binder by its id.
            for (UserBinder userBinder : userBinders) {
                cancel(userBinder.getBinderId());
            }
        }

        @Override
        public void onUserBindersUpdated(List<UserBinder> userBinders) {
        }
    };

    private String openedBinderId;
    private final Foreground.Listener foregroundListener = new Foreground.Listener() {
        @Override
        public void onBecameForeground(@NonNull final Activity activity) {
            isForeground = true;
            Log.d(TAG, "become foreground");
        }

        @Override
        public void onBecameBackground() {
            isForeground = false;
            Log.d(TAG, "become background");
        }
    };

    private MEPNotificationHelper() {
    }

    public static MEPNotificationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Initializes the notification helper.
     *
     * @param matcher decides which notifications belong to a binder
     */
    public void init(Matcher matcher) {
        final Context context = ApplicationDelegate.getContext();
        // Without a context or NotificationManager, init stops before storing the matcher or
        // subscribing, so cancel and cancelAll do nothing.
        if (context == null) {
            return;
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        this.matcher = matcher;

        MEPCoreManager.getInstance().getConversationManager()
                .subscribeConversations(binderCallback);

        // Reads the current state before adding the listener, because the listener reports only
        // later changes.
        isForeground = Foreground.get().isForeground();
        Foreground.get().addListener(foregroundListener);
    }

    /**
     * Releases listeners and references.
     */
    public void cleanup() {
        Foreground.get().removeListener(foregroundListener);

        MEPCoreManager.getInstance().getConversationManager()
                .unsubscribeConversations(binderCallback);
        // Clearing the manager and matcher makes later cancel and cancelAll calls return early.
        notificationManager = null;
        matcher = null;
    }

    public void setOpenedBinderId(String openedBinderId) {
        this.openedBinderId = openedBinderId;
        Log.d(TAG, "opened binder id, " + this.openedBinderId);
    }

    public String getOpenedBinderId() {
        // In the background the stored id is hidden, not cleared, so it is returned again once the
        // app is back in the foreground.
        if (isForeground) {
            return openedBinderId;
        }
        return null;
    }

    /**
     * Cancel matched notification.
     *
     * @param binderId id of the binder whose notifications are removed
     */
    public void cancel(String binderId) {
        if (TextUtils.isEmpty(binderId)) {
            return;
        }

        if (notificationManager == null) {
            return;
        }

        // API_23+ required.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        StatusBarNotification[] statusBarNotifications = notificationManager.getActiveNotifications();
        if (statusBarNotifications == null) {
            return;
        }

        if (matcher == null) {
            return;
        }

        // Only notifications this app is currently showing are checked; each one the matcher
        // accepts is cancelled by its tag and id pair.
        for (StatusBarNotification statusBarNotification : statusBarNotifications) {
            if (matcher.isMatched(statusBarNotification, binderId)) {
                notificationManager.cancel(statusBarNotification.getTag(), statusBarNotification.getId());
                Log.d(TAG, "remove notification[tag={}, id={}]",
                        statusBarNotification.getTag(), statusBarNotification.getId());
            }
        }
    }

    public void cancelAll() {
        if (notificationManager == null) {
            return;
        }

        // below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above this does nothing, which leaves per-binder cancel as the way to
            // clear notifications there.
            return;
        }

        notificationManager.cancelAll();
    }

    /**
     * Supplied to init; returns true when the given notification belongs to binderId.
     */
    public interface Matcher {
        boolean isMatched(@NonNull StatusBarNotification sbn, @NonNull String binderId);
    }
}
