/*
 * Single-method callback that receives the non-null password once it has been entered.
 */
package com.dalvebex.android.live.training_tool;

import org.jetbrains.annotations.NotNull;

/**
 * 输入密码框回调
 */
public interface LockPwdCallback {
   void onPasswordEntered(@NotNull String password);
}
