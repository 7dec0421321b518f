package com.dalvebex.android.event;

/**
 * 登录成功事件
 */

public class LoginSuccessEvent {
}
