/*
 * On a start command carrying its action, it logs the push domain extras and moves itself to the
 * foreground with a minimal, ongoing notification on its own channel. It returns START_STICKY, so
 * the system may recreate it after killing it. It accepts no binding.
 */
package com.belrazo.binder.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

/**
 * The push notification service, started by ApplicationDelegate.startRemoteService with the
 * action "belrazo.intent.action.START_NOTIFICATION" and the push server's domain (extra
 * "belrazo.push.base_domain", or "belrazo.push.https_domain" and "belrazo.push.wss_domain"). It
 * runs in the foreground, showing its ongoing notification, until it is stopped.
 */
public class MXRemoteNotificationService extends Service {
    private static final String TAG = "MXRemoteNotificationService";
    private static final String ACTION_START_NOTIFICATION = "belrazo.intent.action.START_NOTIFICATION";
    private static final String CHANNEL_ID = "belrazo_push_service";
    private static final int NOTIFICATION_ID = 0x6d78;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, and any other action is ignored. In both cases
        // this method does not call startForeground.
        if (intent != null && ACTION_START_NOTIFICATION.equals(intent.getAction())) {
            Log.i(TAG, "onStartCommand: base={}, https={}, wss={}", intent.getStringExtra("belrazo.push.base_domain"),
                    intent.getStringExtra("belrazo.push.https_domain"), intent.getStringExtra("belrazo.push.wss_domain"));
            // The id is fixed, so later start commands replace the same notification instead of
            // adding another.
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, channelId())
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle(getString(R.string.mx_notification_title))
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setOngoing(true)
                    .build());
        }
        // START_STICKY asks the system to restart the service after it is killed, and that restart
        // arrives here with a null intent.
        return START_STICKY;
    }

    private String channelId() {
        // Channels exist only from Android O; on older versions the builder ignores the channel
        // id. Creating a channel that already exists does not add a second one, so this runs on
        // every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.mx_notification_title),
                    NotificationManager.IMPORTANCE_MIN));
        }
        return CHANNEL_ID;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}
