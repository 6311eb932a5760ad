// Stand-in for the meeting engine's (com.belrazo.meetsdk) activity monitor: reports the app going to and from the background.
package com.belrazo.meetsdk.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class MxActivityMonitor implements Application.ActivityLifecycleCallbacks {
    public interface OnActivityChangeListener {
        void onAppStateChanged(boolean isBackground, Activity activity);

        void onActivityChanged(boolean isBackground, Activity activity);
    }

    private static final MxActivityMonitor INSTANCE = new MxActivityMonitor();
    private OnActivityChangeListener listener;
    private Application application;
    private int started;

    public static MxActivityMonitor getInstance() {
        return INSTANCE;
    }

    public void initialize(Application app) {
        if (application == null && app != null) {
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    public void setOnActivityChangeListener(OnActivityChangeListener l) {
        listener = l;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (listener != null) {
            if (started == 0) {
                listener.onAppStateChanged(false, activity);
            }
            listener.onActivityChanged(false, activity);
        }
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
        if (listener != null && started == 0) {
            listener.onAppStateChanged(true, activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
