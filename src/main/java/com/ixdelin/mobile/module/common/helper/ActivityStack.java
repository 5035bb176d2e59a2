/*
 * Keeps one process-wide Stack of activities, created with the lazily made single instance.
 * pushActivity adds on top, removeActivity drops an activity wherever it sits, and
 * getActivityStack hands out the live stack.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance;
    private static Stack<Activity> activityStack;

    private ActivityStack() { activityStack = new Stack<Activity>(); }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void removeActivity(Activity act) {
        if (act != null) {
            activityStack.remove(act);
        }
    }

    public void pushActivity(Activity act) {
        activityStack.add(act);
    }
}
