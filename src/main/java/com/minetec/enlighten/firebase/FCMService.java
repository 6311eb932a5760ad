/*
 * Receives Firebase Cloud Messaging pushes and token updates for the messaging SDK. Each incoming
 * data payload is copied into an Intent's extras and handed to MEPClient, which decides whether
 * the message belongs to it; other messages are dropped. Call messages, with action key "MIA", go
 * to the calling UI on the main thread. The rest become a system notification that
 * sendNotification builds on top of createBuilder. Tapping that notification opens
 * MEPNotificationActivity with the same extras.
 */
package com.minetec.enlighten.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belrazo.binder.model.HandlerOnUIThread;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.notification.MXNotificationHandler;
import com.belrazo.isdk.util.TextUtils;
import com.belrazo.mepsdk.MEPClient;
import com.minetec.enlighten.R;

import java.util.Map;

public class FCMService extends FirebaseMessagingService {
    private static final String TAG = "FCMService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e("OnMessage Received", "OnMessage Received" + remoteMessage.getData());
        final Intent intent = new Intent();
        final Map<String, String> msgData;
        msgData = remoteMessage.getData();
        // Every payload entry becomes a string extra, so MEPClient and the later tap handler read
        // the message only through this Intent.
        for (String key : msgData.keySet()) {
            final String value = msgData.get(key);
            intent.putExtra(key, value);
        }
        if (MEPClient.isMEPNotification(intent)) {
            String title = getString(R.string.mx_notification_title);
            // A null or empty arg1 keeps the default title from resources.
            if (!TextUtils.isEmpty(intent.getStringExtra("arg1"))) {
                title = intent.getStringExtra("arg1");
            }

            if ("MIA".equals(intent.getStringExtra("action_loc_key"))) {
                // The calling UI is started through the UI-thread handler because this callback
                // runs on a background thread.
                HandlerOnUIThread.getInstance().postImmediately(new Runnable() {
                    @Override
                    public void run() {
                        MXNotificationHandler.processCallingUI(FCMService.this, intent);
                    }
                });
            } else {
                // The current time, truncated to int, serves as both the notification ID and the
                // PendingIntent request code, so each message gets its own notification and tap
                // Intent. The cast keeps only the low 32 bits, so the ID can be negative.
                sendNotification(intent, title, (int) System.currentTimeMillis());
            }
        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("My Token FCM", "My Token FCM" + token);

        // Each new token is handed to MEPClient; this class keeps no copy of it.
        MEPClient.registerNotification(token);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    private void sendNotification(Intent intent, String title, int notifyID) {
        String messageBody = MEPClient.getNotificationMessageText(this, intent);
        NotificationCompat.Builder builder = createBuilder(this, notifyID, title, messageBody, null, intent);


        // These calls override what createBuilder set, notably replacing the app icon with the
        // notification icon and adding expandable big-text content.
        builder.setContentTitle(title)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentText(messageBody)
                .setWhen(System.currentTimeMillis())
                .setTicker(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(messageBody));

        Notification n = builder.build();
        n.defaults |= Notification.DEFAULT_VIBRATE;
        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyID, n);
    }


    /**
     * Builds the base notification on the app's channel. Its tap opens MEPNotificationActivity
     * carrying every extra of data plus auto_launch=false.
     */
    private NotificationCompat.Builder createBuilder(Context context, int notifyID, String title, String body, Bitmap bitmap, Intent data) {
        final Intent intent = new Intent(context, MEPNotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("auto_launch", false);
        if (data != null) {
            intent.putExtras(data);
        }
        // Using notifyID as the request code keeps the PendingIntents of separate notifications
        // distinct, so FLAG_UPDATE_CURRENT refreshes only this notification's extras and not
        // another's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ApplicationDelegate.getInstance().getNotificationChannelID());
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        builder.setSmallIcon(R.mipmap.app_icon);
        // The branding value is read but not applied to the notification
        ApplicationDelegate.getInstance().readOrgBrandingFromLocal("PREF_KEY_BRANDING_COLOR");
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        if (body != null) {
            builder.setTicker(body);
        }
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }

        // The LED blinks green, one second on and one second off.
        int ledColor = Color.GREEN;
        int offMs = 1000;
        int onMs = 1000;
        builder.setLights(ledColor, offMs, onMs);
        builder.setContentTitle(title);
        return builder;
    }
}
