/*
 * Turns an incoming push payload into a system notification and batches arrival reports. Each
 * payload is parsed into a PushDataEntity, optionally broadcast under its business type, queued,
 * and shown under a random id. The first push after a quiet second schedules a flush one second
 * later on the main thread. It is marked high priority, so it alerts with the default sound,
 * vibration and lights. Pushes within that second only join the queue. A push with a photo loads a
 * resized image asynchronously as its large icon and falls back to a plain notification on any
 * failure.
 */
package com.dalvebex.android.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.dalvebex.android.R;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.PushDataEntity;
import com.dalvebex.android.common.framework.usercase.Callback;
import com.dalvebex.android.common.framework.usercase.UseCase;
import com.dalvebex.android.common.framework.usercase.UseCaseUtil;
import com.dalvebex.android.common.statistics.action.PushReporter;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.DensityUtils;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.image.loader.target.BitmapTarget;

import java.util.Random;
import java.util.Vector;

/**
 *
 * 定时任务批量上报推送
 *
 */

public class ZAPushHandler {

    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls still yield
     * one instance.
     */
    public static ZAPushHandler instance;

    /**
     * Assigned each time a channel is created and then used by the post step; it stays null until
     * the first notification is built.
     */
    public NotificationManager notificationManager;

    /**
     * 压入队列的时间
     */
    public long lastPostTime;

    /**
     * 判断本次推送是否是高优先级的推送
     */
    public boolean highPriority;
    /**
     * Flushes are posted here, so the batch report runs on the main thread whichever thread
     * delivered the push.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Entities that have arrived but are not yet reported, guarded by the synchronized enqueue and
     * flush methods.
     */
    public Vector<PushDataEntity> pendingEntities = new Vector<>();

    public static synchronized ZAPushHandler getInstance() {
        if (instance == null) {
            instance = new ZAPushHandler();
        }
        return instance;
    }

    /**
     * 处理推送
     *
     * @param payloadJson 推送自定义参数
     */
    public void handlePush(Context context, final String payloadJson) {
        // Defaults to the notification path, which also broadcasts the entity.
        handlePush(context, payloadJson, true);
    }

    public void handlePush(Context context, final String payloadJson, final boolean isNotification) {
        PushDataEntity pushEntity = PushDataEntity.fromJson(payloadJson);
        // Payloads that fail to parse are dropped before any broadcast, report or notification.
        if (pushEntity == null) {
            return;
        }

        if (isNotification) {
            broadcastEntity(context, payloadJson, pushEntity);
        }

        // lastPostTime moves only when a flush is scheduled, so each window is measured from the
        // first push of a batch. Example: pushes at 0 ms, 400 ms and 1000 ms are marked high, low,
        // high. The flush scheduled at 0 ms runs near 1000 ms and reports whatever is queued by
        // then.
        if (System.currentTimeMillis() - lastPostTime >= 1_000) {
            highPriority = true;
            mainHandler.postDelayed(this::flushPendingEntities, 1_000);
            lastPostTime = System.currentTimeMillis();
        } else {
            highPriority = false;
        }

        // Queued before the display check, so every parsed push is reported as received whether or
        // not it is shown.
        enqueueEntity(pushEntity);
        // Serves as both the notification id and the PendingIntent request code. Each push
        // therefore gets its own notification and its own click extras instead of replacing the
        // previous one.
        int random = new Random().nextInt();
        if (!shouldShow(pushEntity)) {
            return;
        }

        Intent intent = createClickIntent(context, payloadJson, pushEntity);
        if (hasPhoto(pushEntity)) {
            // The photo URL is requested at size 160 before loading; an empty URL falls back to a
            // text-only notification.
            showNotificationWithPhotoUrl(context, random,
                    pushEntity.title, pushEntity.msg,
                    PhotoUrlUtils.getResizedUrl(pushEntity.photo, 160),
                    intent, pushEntity.pushChannelId,pushEntity.pushChannelName);
        } else {
            showNotification(context, random, pushEntity.title,
                    pushEntity.msg, intent, pushEntity.pushChannelId,pushEntity.pushChannelName);
        }
    }

    /**
     * Sends the entity and raw payload under the same keys the click receiver reads, tagged with
     * the business type as a string.
     */
    public final void broadcastEntity(Context context, String payloadJson, PushDataEntity pushEntity) {
        // 发送带有业务类型标记的广播
        Bundle bundle = new Bundle();
        bundle.putSerializable("push_entity_data", pushEntity);
        bundle.putString("push_source_data", payloadJson);
        BroadcastUtil.sendBroadcastWithExtras(context, bundle, String.valueOf(pushEntity.getBizType()));
    }

    public final boolean hasPhoto(PushDataEntity pushEntity) {
        return pushEntity != null && !TextUtils.isEmpty(pushEntity.photo);
    }

    public final boolean shouldShow(PushDataEntity pushEntity) {
        return true;
    }

    /**
     * Reports all queued entities as one arrival report with action type 1, then empties the
     * queue. Because this shares a lock with enqueueEntity, a push added during the report waits
     * and is not cleared unreported.
     */
    public final synchronized void flushPendingEntities() {
        if (pendingEntities == null || pendingEntities.size() == 0) {
            return;
        }
        PushReporter.fromList(pendingEntities).setActionType(1).report();
        pendingEntities.clear();
    }

    public final synchronized void enqueueEntity(PushDataEntity entity) {
        pendingEntities.add(entity);
    }

    public final void showNotificationWithPhotoUrl(final Context context, final int random, final String title,
                                             final String content, final String photoUrl, final Intent intent,
                                             final String channelId,final String channelName) {

        // Captured now because the next push overwrites highPriority, and the image callbacks may
        // fire after that.
        final boolean priority = highPriority;
        if (TextUtils.isEmpty(photoUrl)) {
            showNotification(context, random, title, content, intent, channelId,channelName);
        } else {
            // The use case only returns the URL. Loading starts in its onNext, and every failure
            // path still posts the notification without an icon.
            UseCaseUtil.createManagerFor(null)
                    .build(new UseCase<String>() {
                        @Override
                        public String exe() {
                            return photoUrl;
                        }

                    })
                    .subscribe(new Callback<String>() {
                        @Override
                        public void onNext(String url) {
                            super.onNext(url);
                            // Requests an 80 dp square bitmap for the large icon, converted to
                            // pixels for the current screen density.
                            int size = DensityUtils.dp2px(BaseApplication.getAppContext(), 80.0F);
                            ZAImageLoader.getLoader()
                                    .with(BaseApplication.getAppContext())
                                    .load(url)
                                    .override(size, size)
                                    .into(new BitmapTarget() {
                                        @Override
                                        public void onLoadFailed(Exception e) {
                                            buildAndPostNotification(context, random, title, content, intent, null, channelId, channelName, priority);
                                        }

                                        @Override
                                        public void onResourceReady(Bitmap bitmap) {
                                            // A bitmap with zero width or height is treated the
                                            // same as a failed load.
                                            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                                                buildAndPostNotification(context, random, title, content, intent, bitmap, channelId, channelName, priority);
                                            } else {
                                                buildAndPostNotification(context, random, title, content, intent, null, channelId, channelName, priority);
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            buildAndPostNotification(context, random, title, content, intent, null, channelId, channelName, priority);
                        }
                    });
        }
    }

    /**
     * Text-only path that reads the current highPriority through the public overload. This matches
     * the arriving push because handlePush calls it synchronously.
     */
    public final void showNotification(Context context, int random, String title, String content,
                                  Intent intent, final String channelId, final String channelName) {
        buildAndPostNotification(context, random, title, content, intent, null,channelId,channelName);
    }

    /**
     * Returns the channel id to build with. From Android O, a high-importance channel is
     * registered on each post, with an empty id or name replaced by fixed defaults. Below O, the
     * given id is returned unchanged and no channel is created.
     */
    public final String createNotificationChannel(Context context, final String channelId, final String channelName) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelIdNew = channelId;
        // Android版本在O以上需要使用NotificationChannel新特性来创建通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(TextUtils.isEmpty(channelId)){
                channelIdNew = "QUYUEHUI_PUSH_CHANEL_ID_0";
            }
            final String name = TextUtils.isEmpty(channelName) ? "其他" : channelName;
            NotificationChannel notificationChannel = new NotificationChannel(channelIdNew, name, NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        return channelIdNew;
    }

    public final void buildAndPostNotification(Context context, int random, String title, String content,
                                          Intent intent, Bitmap bitmap, final String channelId, final String channelName) {
        // Reads the shared flag as it stands at call time, not a value captured when the push
        // arrived.
        buildAndPostNotification(context, random, title, content, intent, bitmap, channelId, channelName, highPriority);
    }

    private void buildAndPostNotification(Context context, int random, String title, String content,
                                          Intent intent, Bitmap bitmap, final String channelId, final String channelName,
                                          boolean priority) {
        // Creating the channel first also assigns notificationManager, which the notify step at
        // the end relies on.
        final String channel = createNotificationChannel(context, channelId, channelName);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channel);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        builder.setSmallIcon(R.drawable.notification_small_icon)
                .setColor(0xFFFF2E7F)
                .setContentIntent(PendingIntent.getBroadcast(context, random, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setTicker(context.getString(R.string.notification_ticker))
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentText(content)
                .setOnlyAlertOnce(false)
                .setAutoCancel(true);
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }

        // The expanded style shows the full content text, which a single-line notification would
        // cut short.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(content);
        if (!TextUtils.isEmpty(title)) {
            style.setBigContentTitle(title);
        }
        builder.setStyle(style);

        // Uses the priority this push had when it arrived.
        if (priority) {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        }

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        if (notificationManager != null) {
            notificationManager.notify(random, notification);
        }
    }

    /**
     * Builds an explicit intent to the click receiver carrying the raw payload and the serialized
     * entity under the keys it reads.
     */
    public final Intent createClickIntent(Context context, String payloadJson, PushDataEntity pushEntity) {
        Intent intent = new Intent(context, PushNotificationClickReceiver.class);
        intent.setAction("com.quyue.android.action.push.click");
        intent.putExtra("push_source_data", payloadJson);
        intent.putExtra("push_entity_data", pushEntity);
        return intent;
    }

}
