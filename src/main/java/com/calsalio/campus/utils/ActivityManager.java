package com.calsalio.campus.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内Activity栈管理。BaseActivity adds every activity in onCreate and removes it in onDestroy,
 * so the stack holds the live activities in creation order.
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * Puts the activity on top. An activity already held is moved to the top rather than added
     * twice.
     */
    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
        activities.add(activity);
    }

    /**
     * Drops the activity wherever it sits; an activity not held is ignored.
     */
    public synchronized void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    /**
     * The most recently added activity still held, or null when none is.
     */
    public synchronized Activity currentActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }
}
