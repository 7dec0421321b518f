package com.talreren.foreground_service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

/**
 * A service that runs in the foreground while started, showing the notification its subclass
 * builds. {@link #start(Activity, Class)} remembers the starting activity's class, which
 * subclasses read through {@link #getServiceActivity()} to reopen it from the notification.
 */
public abstract class ForegroundService extends Service {

    public static Class<? extends Activity> launchActivityClass;

    public static void start(Activity activity, Class<? extends ForegroundService> serviceClass) {
        launchActivityClass = activity.getClass();
        ContextCompat.startForegroundService(activity, new Intent(activity, serviceClass));
    }

    public static void stop(Context context, Class<? extends ForegroundService> serviceClass) {
        context.stopService(new Intent(context, serviceClass));
    }

    public Class<? extends Activity> getServiceActivity() {
        return launchActivityClass;
    }

    public abstract ForegroundNotificationBuilder createNotificationBuilder();

    public abstract int getNotificationId();

    /**
     * Puts the service in the foreground with the subclass's notification; without a builder it
     * stays a background service.
     */
    public void startService() {
        ForegroundNotificationBuilder builder = createNotificationBuilder();
        if (builder != null) {
            startForeground(getNotificationId(), builder.getNotification());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
