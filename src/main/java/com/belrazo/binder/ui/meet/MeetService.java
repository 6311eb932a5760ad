/*
 * Keeps a meeting alive as a foreground service. On creation it registers itself on the app event
 * bus, posts a start ActionEvent and shows a low-priority service notification; tapping the
 * notification opens the activity that Navigator resolves, with a marker extra set. A start
 * command with ACTION_END_MEET stops the service. Teardown then posts the matching end ActionEvent
 * and unregisters, so the two events bracket the service's lifetime.
 */
package com.belrazo.binder.ui.meet;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXResources;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

public class MeetService extends Service {
    private static final String TAG = MeetService.class.getSimpleName();
    /**
     * onStartCommand never checks this action; any intent other than ACTION_END_MEET, this one
     * included, leaves the running service as it is.
     */
    public static final String ACTION_START_MEET = "belrazo.intent.action.START_MEET";
    public static final String ACTION_END_MEET = "belrazo.intent.action.END_MEET";
    /**
     * Set to true on the notification's tap intent, marking the launch as coming from the meeting
     * notification.
     */
    public static final String EXTRA_FOREGROUND_NOTIFICATION = "meet_foreground_notification";
    private Resources resources;

    @Override
    public Resources getResources() {
        // While the field is null, each call wraps the framework resources in a new MXResources,
        // so the getString calls in onCreate resolve through that wrapper.
        return (resources == null ? new MXResources(super.getResources()) : resources);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        // register meet event
        BusProvider.getInstance().register(this);
        // post notify for start meet
        ActionEvent event = new ActionEvent(146);
        BusProvider.getInstance().post(event);
        // show foreground notification when meet start
        String channeId = ApplicationDelegate.getPackageName() + "$meet";
        // The channel id is the package name with a "$meet" suffix, e.g. package a.b gives channel
        // a.b$meet.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channeId);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setSmallIcon(R.drawable.mx_notification_small_icon);
        builder.setColor(OrgBranding.getInstance().getBrandingColor());
        builder.setContentTitle(getString(R.string.mx_notification_title));
        builder.setContentText(getString(R.string.Meet_In_Progress));
        Intent intent = new Intent(this, Navigator.getActivity(4));
        intent.putExtra(EXTRA_FOREGROUND_NOTIFICATION, true);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later creation reuses any matching
        // pending intent and replaces its extras instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        final Notification notification = builder.build();
        final int notifyId = -1001;
        // The fixed id lets this one notification be replaced rather than stacked if it is shown
        // again.
        super.startForeground(notifyId , notification);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        // Posted before unregistering, mirroring the start event from onCreate.
        ActionEvent event = new ActionEvent(147);
        BusProvider.getInstance().post(event);
        // unregister meet event
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand(), intent={}", intent);
        // A restarted service can receive a null intent, which is skipped here and simply keeps
        // the service running.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_END_MEET.equals(action)) {
                // Stops regardless of other pending start requests, since no startId is passed;
                // onDestroy then posts the end event.
                super.stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
