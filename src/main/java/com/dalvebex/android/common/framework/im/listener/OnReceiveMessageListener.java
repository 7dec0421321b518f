/*
 * Generic callback for one received message; IMManager uses it with ChatMessageEntity for global,
 * per-user and per-group chat listeners.
 */
package com.dalvebex.android.common.framework.im.listener;

public interface OnReceiveMessageListener<T> {

    void onReceiveMessage(T message);
}
