package com.dalvebex.android.common.framework.im.entity.notification;

/**
 * Declares no constants or methods.
 */
public interface IMNotificationCode {

}
