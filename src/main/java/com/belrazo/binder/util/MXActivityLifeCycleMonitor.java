/*
 * Tracks live activities in creation order through the application's lifecycle callbacks. The lazy
 * singleton gets the application through initialize and is hooked in by register. Creation appends
 * an activity and destruction removes it.
 */
package com.belrazo.binder.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities, oldest first, so the SDK can find the one on top.
 */
public class MXActivityLifeCycleMonitor implements Application.ActivityLifecycleCallbacks {
    private static MXActivityLifeCycleMonitor instance;

    private Application application;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized MXActivityLifeCycleMonitor getInstance() {
        if (instance == null) {
            instance = new MXActivityLifeCycleMonitor();
        }
        return instance;
    }

    public void initialize(Application app) {
        application = app;
    }

    /**
     * initialize must run first; without it application is null and this call fails.
     */
    public void register() {
        application.registerActivityLifecycleCallbacks(this);
    }

    /** The activity created last that still lives, or null. */
    public Activity getTopActivity() {
        // This is the last activity created, not the last resumed: a newer activity still alive in
        // the background wins over an older one brought to the front.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public List<Activity> getActivitiesList() {
        // A copy, so callers can iterate or change it without touching the tracked list.
        return new ArrayList<>(activities);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only destruction removes an entry; paused or stopped activities stay listed.
        activities.remove(activity);
    }
}
