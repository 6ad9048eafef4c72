/*
 * Registers activities in one process-wide list through addActivity and deleteActivity, so that
 * allEndActivity can finish every one still registered. The single instance is created lazily
 * under the class lock, but the list itself is a plain ArrayList with no locking.
 */
package com.valbetro.mvwebrtc.Base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities of the process so that they can all be finished at once.
 */
public class ProcessManager {
    private static ProcessManager instance;

    private final List<Activity> mActivityList = new ArrayList<>();

    public static synchronized ProcessManager getInstance() {
        if (instance == null) {
            instance = new ProcessManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public void deleteActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    public void allEndActivity() {
        // Loops over a copy, so a deleteActivity call made while an activity finishes cannot
        // change the list under the loop.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            activity.finish();
        }
        mActivityList.clear();
    }
}
