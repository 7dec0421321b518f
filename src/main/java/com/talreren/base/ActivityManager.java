/*
 * Tracks open activities on a single process-wide stack whose last pushed entry is the top, so
 * callers can find the top or previous activity, look activities up by class, and finish groups of
 * them. The stack is created on the first push, and every other method returns early or returns
 * null when it does not exist yet. Class matching goes through isSameClass, which compares fully
 * qualified names, so a subclass never counts as its parent class. The finishing methods call
 * finish() and also drop the entries from the stack.
 */
package com.talreren.base;

import android.app.Activity;

import com.talreren.base.frame.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ActivityManager {
    public static ActivityManager instance;
    public Stack<Activity> activityStack;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls share one
     * object.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * The activity is finished even if it was not in the stack, as long as the stack exists and
     * the activity is not already finishing.
     */
    public void removeActivity(Activity activity) {
        if (activityStack == null) return;
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public Activity getTopActivity() {
        if (activityStack != null && !activityStack.isEmpty()) {
            return activityStack.lastElement();
        }
        return null;
    }

    public void finishActivitiesOfClass(Class<?> cls) {
        if (activityStack == null) return;
        // Walking from the top down means removing index i doesn't shift the indices still to be
        // visited.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (isSameClass(activityStack.get(i), cls)) {
                activityStack.get(i).finish();
                activityStack.remove(i);
            }
        }
    }

    /**
     * 获取顶部的activity，如果顶部不是，继续向下获取
     *
     * @return
     */
    public BaseActivity getTopBaseActivity() {
        if (activityStack != null && !activityStack.isEmpty()) {
            Activity lastElement = activityStack.lastElement();
            if (lastElement instanceof BaseActivity) {
                return (BaseActivity) lastElement;
            }
            // Keeps walking down until it finds the nearest BaseActivity below any
            // non-BaseActivity entries, returning null if there is none.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                if (activity instanceof BaseActivity) {
                    return (BaseActivity) activity;
                }
            }
        }
        return null;
    }

    public <T extends Activity> T getActivityOfClass(Class<T> cls) {
        if (activityStack != null) {
            int size = activityStack.size();
            // Scans from the bottom, so with several matches the oldest one is returned.
            for (int i = 0; i < size; i++) {
                if (isSameClass(activityStack.get(i), cls)) {
                    return (T) activityStack.get(i);
                }
            }
        }
        return null;
    }

    public void finishAllActivities() {
        if (activityStack == null) return;
        // Pops from the top down, so activities are finished newest first and the stack ends
        // empty.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public int getActivityCount() {
        return activityStack == null ? 0 : activityStack.size();
    }

    public List<Activity> getActivitiesOfClass(Class<?> cls) {
        // Returns null if nothing was ever pushed, but an empty list if the stack exists with no
        // match.
        List<Activity> result = null;
        if (activityStack != null) {
            result = new ArrayList<>();
            for (Activity activity : activityStack) {
                if (isSameClass(activity, cls)) {
                    result.add(activity);
                }
            }
        }
        return result;
    }

    public Activity getPreviousActivity() {
        if (activityStack == null || activityStack.size() < 2) return null;
        // The entry just below the top; with fewer than two activities there is none.
        return activityStack.elementAt(activityStack.size() - 2);
    }

    public void finishActivitiesExcept(String... classNames) {
        // An empty or null name list returns without finishing anything, rather than finishing
        // every activity.
        if (classNames == null || classNames.length == 0 || activityStack == null) return;
        List<Activity> toKeep = new ArrayList<>();
        // Popping yields top-first order, so each kept activity is inserted at the front to
        // keep the original order. Null entries are dropped.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (activity == null) continue;

            if (matchesAnyClassName(classNames, activity)) {
                toKeep.add(0, activity);
            } else {
                activity.finish();
            }
        }
        if (toKeep.size() > 0) {
            activityStack.addAll(toKeep);
        }
    }

    public final boolean matchesAnyClassName(String[] classNames, Activity activity) {
        for (String className : classNames) {
            // Null names in the array are skipped; a match needs the exact fully qualified class
            // name.
            if (className == null) {
                continue;
            }
            activity.getClass().getName();
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSameClass(Activity activity, Class<?> cls) {
        // Null inputs count as no match, so null entries in the stack are never selected.
        if (activity == null || cls == null || cls.getName() == null) {
            return false;
        }
        return cls.getName().equals(activity.getClass().getName());
    }

    public boolean containsActivityOfClass(Class<?> cls) {
        if (activityStack != null) {
            int size = activityStack.size();
            for (int i = 0; i < size; i++) {
                if (isSameClass(activityStack.get(i), cls)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 关闭多余的 指定类型的 Activity
     *
     * @param cls
     * @param maxCount 最多保留该类型Activity数量
     */
    public void finishExcessActivitiesOfClass(Class<?> cls, int maxCount) {
        if (activityStack == null) return;
        int count = 0;
        // Counts matches from the top down, so the newest maxCount are kept. Example: stack A1, B,
        // A2, A3 with maxCount 1 keeps A3 and finishes A2 then A1; maxCount 0 or below finishes
        // every match.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (isSameClass(activityStack.get(i), cls)) {
                count++;
                if (count > maxCount) {
                    activityStack.get(i).finish();
                    activityStack.remove(i);
                }
            }
        }
    }

}
