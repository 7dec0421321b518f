/*
 * Keeps one prebuilt ongoing notification and uses it to move a Service into and out of the
 * foreground. The nested Builder gathers title, text, icon, progress and an optional launch
 * activity through chained setters. The delegate constructor copies the service and id and calls
 * build once, so setter changes made afterwards never reach the stored notification. Start and
 * stop use the same id, and release must come last because both of them dereference the service.
 */
package com.dalvebex.android.common.compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

/**
 * 处理前台程序的角色委托，其目的主要就是为了实现，
 * 前台服务
 */
public class ForegroundDelegate {

    public Service service;
    public int notificationId = Builder.DEFAULT_NOTIFICATION_ID;
    public Notification notification;

    public ForegroundDelegate(Builder builder) {
        // Reads through the static accessors; build also creates the notification channel on
        // Android 8.0 and later.
        this.service = Builder.getService(builder);
        this.notificationId = Builder.getNotificationId(builder);
        this.notification = builder.build();
    }


    /**
     * Only drops references and does not leave the foreground, so the services call stopForeground
     * first.
     */
    public void release() {
        service = null;
        notification = null;
    }

    public ForegroundDelegate stopForeground() {
        service.stopForeground(true);
        return this;
    }

    public ForegroundDelegate startForeground() {
        // Calling this again with the same id replaces the shown notification instead of adding a
        // second one.
        service.startForeground(notificationId, notification);
        return this;
    }

    public static class Builder {

        public boolean indeterminate;
        public int notificationId = DEFAULT_NOTIFICATION_ID;
        /**
         * Private, yet the enclosing class can read it because Builder is nested inside it.
         */
        private static final int DEFAULT_NOTIFICATION_ID = 65552;
        public Service service;
        public String contentTitle;
        public int smallIcon;
        /**
         * 通知点击所打开的Activity的类名
         */
        public String activityClassName;
        public String contentText;
        //进度
        public int progress;
        public int progressMax;

        public Builder(Service service) {
            this.service = service;
        }

        public static Service getService(Builder builder) {
            return builder.service;
        }

        public static int getNotificationId(Builder builder) {
            return builder.notificationId;
        }

        /**
         * @param progressMax 通过notification显示的进度的最大值
         */
        public Builder setProgressMax(int progressMax) {
            this.progressMax = progressMax;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setProgress(int progress) {
            this.progress = progress;
            return this;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder setIndeterminate(boolean indeterminate) {
            this.indeterminate = indeterminate;
            return this;
        }


        public Notification build() {
            // One id serves both the compat builder and the channel lookup and creation below.
            String channelId = "QUYUEHUI_PUSH_CHANEL_ID_SERVICE";
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(service, channelId)
                            .setContentTitle(contentTitle)
                            .setContentText(contentText)
                            .setSmallIcon(smallIcon);
            //设置了进度
            if (progressMax > 0 || progress > 0 || indeterminate) {
                // A bar is added when any progress value is set. For example, the services pass
                // max 0, progress 0 and indeterminate true, which gives a looping bar; with 0, 0
                // and false no bar appears.
                builder.setProgress(progressMax, progress, indeterminate);
            }

            // Ongoing means the user cannot swipe the notification away while the service runs.
            builder.setWhen(System.currentTimeMillis())
                    .setOngoing(true);

            //跳过去的Activity
            if (!TextUtils.isEmpty(activityClassName)) {
                // activityClassName has no setter and is read only here. When it is null or empty,
                // this block is skipped and tapping does nothing; otherwise the intent copies a
                // launcher start of that class inside this app's package.
                Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.setComponent(new ComponentName(service.getPackageName(),
                        activityClassName));
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                PendingIntent pendingIntent = PendingIntent.getActivity(service.getApplicationContext(), 0,
                        notificationIntent, 0);

                builder.setContentIntent(pendingIntent);
            }

            // 兼容8.0 Notification Channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8.0 a notification needs a channel. It is created at minimum
                // importance only when the lookup finds none; if the manager is unavailable, no
                // channel is set.
                NotificationManager notificationManager =
                        (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    NotificationChannel mChannel = notificationManager.getNotificationChannel(channelId);
                    if (mChannel == null) {
                        mChannel = new NotificationChannel(channelId, "后台服务",
                                NotificationManager.IMPORTANCE_MIN);
                        notificationManager.createNotificationChannel(mChannel);
                    }
                    builder.setChannelId(channelId);
                }
            }

            return builder.build();
        }

    }

}
