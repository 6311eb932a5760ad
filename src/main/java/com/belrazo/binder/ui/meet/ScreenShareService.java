/*
 * Bound service that holds the MediaProjection used for screen sharing. A client binds, takes the
 * service from ScreenShareBinder and passes the result of the capture consent request to
 * setMediaProject, which puts the service in the foreground and obtains the projection.
 * startScreenShare then hands that projection to a LiveMeetPresenter, so it gives a null
 * projection if called before setMediaProject. onDestroy stops the projection and clears it.
 */
package com.belrazo.binder.ui.meet;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;

import androidx.core.app.NotificationCompat;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

public class ScreenShareService extends Service {
    private static final String TAG = ScreenShareService.class.getSimpleName();

    private MediaProjection mediaProjection;
    /**
     * Returns the outer service instance directly, so it works only for clients in the same
     * process.
     */
    public class ScreenShareBinder extends Binder {
        public ScreenShareService getScreenShareService(){
            return ScreenShareService.this;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind call gets a fresh binder, and every one of them points to this same service.
        return new ScreenShareBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the started service, it recreates it and may pass a null intent; the
        // intent is never read, so that case needs no handling.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        super.onCreate();

        final HandlerThread handlerThread = new HandlerThread("screen_share_service_thread",
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        // The null check covers a service that never got a projection, for example on a platform
        // older than Lollipop.
        if(mediaProjection != null){
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    private void showForegroundNotification(){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), ApplicationDelegate.getInstance().getNotificationChannelID());
        builder.setContentIntent(PendingIntent.getActivity(this, 0,
                        new Intent(), 0))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(getString(R.string.screen_is_sharing))
                .setWhen(System.currentTimeMillis());
        // The cast keeps only the low 32 bits of the millisecond clock, so each call gets a
        // practically new id, which may be negative.
        int id = (int) System.currentTimeMillis();
        //获取构建好的Notification
        Notification notification = builder.build();
        // Assigning the field replaces any other default flags with sound alone.
        notification.defaults = Notification.DEFAULT_SOUND;
        //设置为前台服务
        startForeground(id, notification);
    }

    public void setMediaProject(Context context, int resultCode, Intent data) {
        // Below Lollipop nothing happens and the projection stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The foreground notification goes up before the projection is requested, as recent
            // Android versions require a running foreground service for getMediaProjection.
            showForegroundNotification();
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // resultCode and data must be the result of the capture consent request; the manager
            // returns null unless resultCode is RESULT_OK.
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
        }
    }

    public MediaProjection getMediaProjection(){
        return mediaProjection;
    }

    /**
     * A null presenter is ignored.
     */
    public void startScreenShare(LiveMeetPresenter presenter){
        if(presenter != null){
            presenter.startScreenSharing(mediaProjection);
        }
    }
}
