/*
 * A single instance keeps the application and a list of live activities. It is registered as
 * lifecycle callbacks: creation adds an activity, destruction removes it. finishAllActivities
 * finishes every listed activity except the kinds it is told to keep.
 */
package com.galvovia.smarthealth.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the application and every live activity, so that logout can close all screens but the
 * ones it keeps.
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();

    /**
     * Holds strong references from onActivityCreated until onActivityDestroyed, in creation order.
     */
    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    private ActivityManager() {}

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /** Registers with the application once; a new application replaces the old one. */
    public void init(Application application) {
        // Calling init twice with the same application does nothing. Registering twice would add
        // each activity twice.
        if (mApplication == application) {
            return;
        }
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        // The old list belongs to the old registration, so it is dropped.
        mActivities.clear();
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return mApplication;
    }

    /** Finishes every live activity whose class is not one of keep. */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... keep) {
        // Matching is by exact class, so a subclass of a kept class is still finished.
        List<Class<? extends Activity>> kept = Arrays.asList(keep);
        // Iterates over a copy, so changes to the list during the loop cannot disturb it.
        // Activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!kept.contains(activity.getClass()) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
