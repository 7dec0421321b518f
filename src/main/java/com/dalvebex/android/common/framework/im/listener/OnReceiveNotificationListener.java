/*
 * Callback for one parsed IMNotificationEntity; IMManager adds and removes it through
 * addNotificationListener and removeNotificationListener.
 */
package com.dalvebex.android.common.framework.im.listener;

import com.dalvebex.android.common.framework.im.entity.notification.IMNotificationEntity;

public interface OnReceiveNotificationListener {

    void onReceiveNotification(IMNotificationEntity notificationEntity);
}
