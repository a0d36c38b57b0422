/*
 * Keeps a static handle to the running Application and a list of live activities, which lifecycle
 * callbacks registered in onCreate fill and empty, so that exitApp can finish every recorded
 * activity at once. getInstance returns null until onCreate has run, so subclasses must call
 * super.onCreate() before anything uses it.
 */
package com.dratetra.mall.common.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共模块的 Application：保存运行中的实例，并记录当前存活的 Activity，供 exitApp 统一关闭。
 * 应用自己的 Application 继承本类，并先调用 super.onCreate()。
 */
public class PPayApp extends Application {

    /**
     * Set in onCreate, not in the constructor, so it is null before the framework calls onCreate.
     */
    private static PPayApp instance;

    /**
     * 当前存活的 Activity，按创建顺序排列，同一个 Activity 只记一次。
     */
    private final List<Activity> runActivities = new ArrayList<>();

    public PPayApp() {
    }

    public static PPayApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Each created activity is added and each destroyed one is removed, so the list follows
        // activities between onCreate and onDestroy.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addRunActivity(activity);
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
                removeRunActivity(activity);
            }
        });
    }

    /**
     * 记录一个运行中的 Activity，已记录的不重复添加。
     */
    public void addRunActivity(Activity activity) {
        // Activity does not override equals, so contains compares identity: a second add of the
        // same instance is ignored, and null is dropped.
        if (activity != null && !runActivities.contains(activity)) {
            runActivities.add(activity);
        }
    }

    public void removeRunActivity(Activity activity) {
        // Removing an activity that is not in the list, or null, leaves the list unchanged.
        runActivities.remove(activity);
    }

    /**
     * 退出应用：关闭所有记录中的 Activity。
     */
    public void exitApp() {
        // A copy is walked, because finish() can lead to removeRunActivity while iterating.
        List<Activity> activities = new ArrayList<>(runActivities);
        // Clearing before finishing means the later onActivityDestroyed callbacks find nothing
        // left to remove.
        runActivities.clear();
        for (Activity activity : activities) {
            // Activities that are already finishing are skipped, so finish is not called on them
            // twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
