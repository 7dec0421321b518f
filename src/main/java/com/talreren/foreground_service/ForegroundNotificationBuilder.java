package com.talreren.foreground_service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Builds the ongoing notification of a {@link ForegroundService}. On Android 8 and later the
 * channel is created (low importance) when the notification is built. Tapping the notification
 * opens the launch activity, if one is set.
 */
public class ForegroundNotificationBuilder {

    public final Context context;
    public final String channelId;
    public final String channelName;
    public Bitmap largeIcon;
    public int smallIcon;
    public CharSequence title;
    public CharSequence text;
    public Class<?> launchActivity;
    public Notification notification;

    public ForegroundNotificationBuilder(Context context, String channelId, String channelName) {
        this.context = context;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public ForegroundNotificationBuilder setIcon(Bitmap largeIcon, int smallIcon) {
        this.largeIcon = largeIcon;
        this.smallIcon = smallIcon;
        return this;
    }

    public ForegroundNotificationBuilder setLargeIconAndColor(Bitmap largeIcon, int smallIcon) {
        return setIcon(largeIcon, smallIcon);
    }

    public ForegroundNotificationBuilder setText(CharSequence title, CharSequence text) {
        this.title = title;
        this.text = text;
        return this;
    }

    public ForegroundNotificationBuilder setTitleAndText(CharSequence title, CharSequence text) {
        return setText(title, text);
    }

    public ForegroundNotificationBuilder setLaunchActivity(Class<?> launchActivity) {
        this.launchActivity = launchActivity;
        return this;
    }

    public ForegroundNotificationBuilder build() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true);
        if (launchActivity != null) {
            Intent intent = new Intent(context, launchActivity).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notification = builder.build();
        return this;
    }

    public Notification getNotification() {
        if (notification == null) {
            build();
        }
        return notification;
    }
}
