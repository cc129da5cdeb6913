/*
 * Keeps the app's activities in a list ordered by most recent creation or resume, with the last
 * entry as the top. It learns of activities only through the callbacks it is registered for.
 */
package com.nortator.games.sdk.core.autosize;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前最上层的 Activity(由 DLCore.onAppCreate 注册到 Application)
 */
public class AutoSizeConfig implements Application.ActivityLifecycleCallbacks {

    private final List<Activity> activities = new ArrayList<>();

    private static class SingleHolder {
        private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    }

    public static AutoSizeConfig getInstance() {
        return SingleHolder.INSTANCE;
    }

    private AutoSizeConfig() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 AutoSizeConfig 对象!");
        }
    }

    public Activity getTopActivity() {
        // Null when no activity is tracked, for example before the first onActivityCreated or
        // after every activity is destroyed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    private void moveToTop(Activity activity) {
        // Removing before adding keeps each activity in the list at most once.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // 只保留当前应用实例的 Activity
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getApplication() != activity.getApplication()) {
                activities.remove(a);
            }
        }
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming an activity moves it back to the top, for example after the page above it
        // finishes.
        moveToTop(activity);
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
        // Only destruction removes an entry, so a paused or stopped activity stays listed and can
        // still be returned as the top.
        activities.remove(activity);
    }
}
