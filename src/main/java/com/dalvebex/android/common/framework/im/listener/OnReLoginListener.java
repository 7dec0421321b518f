/*
 * Callback for when the user must log in again; IMManager adds and removes it through its re-login
 * listener methods.
 */
package com.dalvebex.android.common.framework.im.listener;

public interface OnReLoginListener {

    /**
     * 重新登录
     */
    void onReLogin();
}
