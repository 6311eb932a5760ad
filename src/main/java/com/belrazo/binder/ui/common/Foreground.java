/*
 * Process-wide singleton, registered as Application lifecycle callbacks, that tracks whether any
 * activity is started and tells listeners when the app enters or leaves the foreground. Activity
 * starts and stops adjust a count, and only the 0-to-1 and 1-to-0 steps change the state. Both
 * steps are skipped while the stopping activity is changing configuration, so a rotation does not
 * look like leaving and returning. init, or one of the get methods that takes an argument, must
 * run before get().
 */
package com.belrazo.binder.ui.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Foreground implements Application.ActivityLifecycleCallbacks {

    public static interface Listener {
        void onBecameForeground(@NonNull Activity activity);

        void onBecameBackground();
    }

    private static volatile Foreground instance;

    /**
     * Copy-on-write, so listeners can be added or removed from inside a callback without breaking
     * the loop that notifies them.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    private boolean foreground = false;
    private int startedCount = 0;
    private boolean changingConfigurations = false;

    /**
     * True only after the start that moved the app to the foreground; the next start of any
     * activity clears it.
     */
    private boolean becameForeground = false;

    private void setForegroundState(boolean foreground, @NonNull Activity activity) {
        // Repeated states are ignored, so each listener hears only one call per real change.
        if (this.foreground == foreground) {
            return;
        }
        this.foreground = foreground;
        for (Listener l : listeners) {
            if (this.foreground) {
                l.onBecameForeground(activity);
            } else {
                l.onBecameBackground();
            }
        }
    }

    public static Foreground get(Application application) {
        if (instance == null) {
            init(application);
        }
        return instance;
    }

    public static Foreground get() {
        if (instance == null) {
            throw new IllegalStateException(
                    "Foreground is not initialised - invoke " + "at least once with parameterised init/get");
        }
        return instance;
    }

    /**
     * Initialises only when the application context is an Application; otherwise get() throws.
     */
    public static Foreground get(Context ctx) {
        if (instance == null) {
            Context appCtx = ctx.getApplicationContext();
            if (appCtx instanceof Application) {
                init((Application) appCtx);
            }
        }
        return get();
    }

    public static Foreground init(Application app) {
        if (instance == null) {
            // Double-checked against the volatile field, so concurrent first calls create and
            // register exactly one instance.
            synchronized (Foreground.class) {
                if (instance == null) {
                    instance = new Foreground();
                    app.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
        return instance;
    }

    public void addListener(@NonNull Listener listener) {
        listeners.add(listener);
    }

    public boolean isBackground() {
        return !foreground;
    }

    public boolean isBecameForeground() {
        return becameForeground;
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outstate) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // For example, on rotation the old activity stops with changingConfigurations true,
        // dropping the count from 1 to 0 without going to the background. The new one then takes
        // the count from 0 to 1 with the flag still true, so no foreground event fires and
        // becameForeground is false.
        if (++startedCount == 1 && !changingConfigurations) {
            // became foreground
            setForegroundState(true, activity);
            becameForeground = true;
        } else {
            becameForeground = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        changingConfigurations = activity.isChangingConfigurations();
        if (--startedCount == 0 && !changingConfigurations) {
            // became background
            setForegroundState(false, activity);
        }
    }

    public void removeListener(@NonNull Listener listener) {
        listeners.remove(listener);
    }
}
