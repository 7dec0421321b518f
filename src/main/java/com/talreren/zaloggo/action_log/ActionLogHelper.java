/*
 * Records activity lifecycle events and app foreground/background transitions as action logs, and
 * measures how long each activity stays resumed. registerCallbacks attaches one callback object.
 * That object keeps two weak-keyed maps: the last resume time and the accumulated resumed time per
 * activity. Time is added at each pause and reported once at destroy. The inBackground flag is set
 * in onStop and cleared in the next onStart, so the foreground message is logged once per return.
 */
package com.talreren.zaloggo.action_log;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.talreren.zaloggo.api.ZALoggo;
import com.talreren.zaloggo.utils.SystemUtils;

import java.util.Map;
import java.util.WeakHashMap;

public class ActionLogHelper {

    /**
     * Set from SystemUtils.isAppToBackground when an activity stops. Read and cleared when the
     * next activity starts.
     */
    public boolean inBackground;
    public void registerCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    // Weak keys let destroyed activities be collected even if onDestroy never
                    // cleans them up. durations holds milliseconds spent resumed, and times holds
                    // the last onResume timestamp.
                    public Map<Context, Long> durations = new WeakHashMap<>();
                    public Map<Context, Long> times = new WeakHashMap<>();

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        // Seeding 0 here is what enables duration tracking. Activities created
                        // before registration have no entry, so their time is never accumulated or
                        // reported.
                        durations.put(activity, 0L);
                        ZALoggo.logAction("activity", activity.getClass().getName() + ":onCreate()");
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        if (inBackground) {
                            //程序在后台，进入ForeGround
                            ZALoggo.logAction("app", "App is going to foreground. " + activity.getClass().getName());
                            inBackground = false;
                        }
                        ZALoggo.logAction("activity", activity.getClass().getName() + ":onStart()");
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        times.put(activity, System.currentTimeMillis());
                        ZALoggo.logAction("activity", activity.getClass().getName() + ":onResume()");
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        ZALoggo.logAction("activity", activity.getClass().getName() + ":onPause()");
                        // Adds the time since the last resume. For example, a resume at 1000 ms
                        // and a pause at 4000 ms adds 3000 ms to the stored total.
                        Long storedVal = durations.get(activity);
                        Long start = times.get(activity);
                        if (start != null && storedVal != null) {
                            long duration = System.currentTimeMillis() - start;
                            durations.put(activity, storedVal + duration);
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        ZALoggo.logAction("activity", activity.getClass().getName() + ":onStop()");
                        // Re-evaluated at every stop, so a stop that leaves another activity
                        // visible resets the flag to false.
                        inBackground = SystemUtils.isAppToBackground(activity);
                        if (inBackground) {
                            // 进入到BackGround状态
                            ZALoggo.logAction("app", "App is going to background. " + activity.getClass().getName());
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        ZALoggo.logAction("activity", activity.getClass().getName() + ":onDestroy()");
                        Long duration = durations.get(activity);
                        // Zero totals are skipped, for example an activity destroyed before it
                        // ever resumed. The entries are then removed so a reused key starts fresh.
                        if (duration != null && duration > 0) {
                            ZALoggo.logActionDuration("duration", activity.getClass().getName(), duration);
                        }
                        times.remove(activity);
                        durations.remove(activity);
                    }
                }
        );
    }
}
