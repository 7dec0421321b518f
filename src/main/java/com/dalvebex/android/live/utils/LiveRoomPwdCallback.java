/*
 * Receives a cancel from the password prompt, or a result whose password and pwd2MD5 may be null.
 */
package com.dalvebex.android.live.utils;

import org.jetbrains.annotations.Nullable;

public interface LiveRoomPwdCallback {

    /**
     * 取消
     */
    void onPasswordCancel();

    /**
     * 密码输入结果回调
     */
    void onPasswordResult(@Nullable String password, @Nullable String pwd2MD5);
}
