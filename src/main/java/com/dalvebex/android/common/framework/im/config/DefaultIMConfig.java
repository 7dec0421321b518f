/*
 * No-op IConfig base with platform 17, business id 5, user id 0 and null user info. Its event
 * hooks do nothing. ZAIMConfig extends it and overrides most members.
 */
package com.dalvebex.android.common.framework.im.config;

import com.dalvebex.android.common.framework.im.callback.ISimpleCallback;
import com.dalvebex.android.common.framework.im.entity.IMConnectEntity;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.im.api.entity.ZAIMUserInfo;

/**
 * 默认的配置
 *
 */
public class DefaultIMConfig implements IConfig{

    @Override
    public int getPlatform() {
        return 17;
    }

    /**
     * The callback is never invoked here, so a caller waiting on it gets no result unless a
     * subclass overrides this.
     */
    @Override
    public void fetchServers(ISimpleCallback<IMConnectEntity> callback) {

    }

    @Override
    public void onForceLogout(String msg) {

    }

    @Override
    public void onChatMessage(ChatMessageEntity data) {

    }

    @Override
    public int getBusinessId() {
        return 5;
    }

    @Override
    public long getUserId() {
        return 0;
    }

    @Override
    public ZAIMUserInfo getUserInfo() {
        return null;
    }
}
