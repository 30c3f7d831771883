/*
 * Tracks open activities in a static stack so they can be closed together. Activities are pushed
 * by addActivity. The finish methods remove entries from the top and call finish only on
 * activities not already finishing.
 */
package cn.cyrivo.carservice.global;

import java.util.Stack;

import android.app.Activity;

/**
 * 应用的 Activity 栈
 */
public class CarServiceActivityManager {
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static CarServiceActivityManager instance;

    private CarServiceActivityManager() {
    }

    public static CarServiceActivityManager getAppManager() {
        if (instance == null) {
            instance = new CarServiceActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            // finishActivity removes the top entry, so each pass shrinks the stack until it is
            // empty.
            finishActivity(activityStack.peek());
        }
    }

    /** 只保留栈底的首页 */
    public void keepFirstActivity() {
        // Stops at one entry, leaving the first activity that was added.
        while (activityStack.size() > 1) {
            finishActivity(activityStack.peek());
        }
    }

    /** 退出应用：关闭全部界面（进程由系统回收） */
    public void AppExit() {
        finishAllActivity();
    }
}
