/*
 * Service contract other modules obtain through ARouter's IProvider mechanism, covering app-level
 * actions such as opening URLs and pages, sending chat messages, event reporting, cache clearing
 * and user-info refresh, plus boolean state checks and the main activity class.
 */
package com.dalvebex.android.common.interfaces.iprovider;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.listener.UserInfoProtectedDialogListener;
import com.talreren.base.frame.activity.BaseActivity;

public interface IAppProvider extends IProvider {

    /**
     * 打开URL
     */
    void openUrl(Context context, String location);

    /**
     * 发送消息
     */
    void sendChatMessage(ChatMessageEntity chatMessageEntity);

    /**
     * 上报热度
     */
    void reportAppEvent(int source, int duration, int contact);

    /**
     * 清缓存
     */
    void clearCache();

    /**
     * 获取app的用户信息
     */
    void refreshUserInfo();

    /**
     * 判断是否记录日志
     */
    boolean isDebugMode();

    /**
     * 判断是否登陆
     */
    boolean isLoggedIn();

    /**
     * 判断是否允许
     */
    boolean isAllowed(Context context);

    boolean isPrivacyAccepted();

    Class<? extends Activity> getMainActivityClass();

    void openPage(BaseActivity baseActivity, String prePageName);

    /**
     * The listener is annotated non-null and receives the single onConfirm callback.
     */
    void showUserInfoProtectedDialog(Activity activity, @NonNull UserInfoProtectedDialogListener listener);
}
