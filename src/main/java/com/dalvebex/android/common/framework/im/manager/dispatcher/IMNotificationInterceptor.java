/*
 * Filters incoming IM notifications before they are dispatched: a notification with code 299 has
 * its content handed to ZALoggoHelper.uploadFromJson and is consumed, and anything else, including
 * null, passes through.
 */
package com.dalvebex.android.common.framework.im.manager.dispatcher;

import com.dalvebex.android.common.framework.datasystem.loggo.ZALoggoHelper;
import com.dalvebex.android.common.framework.im.entity.notification.IMNotificationEntity;

/**
 * 拦截不需要处理的Notification
 */
public class IMNotificationInterceptor {

    /**
     * Has a side effect: a true result means the upload call has already been made.
     */
    public static boolean shouldIntercept(IMNotificationEntity notificationEntity) {
        if (notificationEntity == null) {
            return false;
        }
        int code = notificationEntity.code;
        if (code == 299) {
            ZALoggoHelper.uploadFromJson(notificationEntity.content);
            // 拦截日志上传的通知
            return true;
        }
        return false;
    }
}
