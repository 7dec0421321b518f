package com.dalvebex.android.common.framework.im.config;

import com.dalvebex.android.common.framework.im.callback.ISimpleCallback;
import com.dalvebex.android.common.framework.im.entity.IMConnectEntity;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.im.api.entity.ZAIMUserInfo;

/**
 * 关于服务端的各种内外部的配置
 *
 */

public interface IConfig {

    // <editor-fold desc="业务相关的配置">
    /**
     * 当前用户的uid，不能为空
     */
    long getUserId();

    /**
     * 平台类型，安卓or IOS
     */
    int getPlatform();

    /**
     * 额外的备注信息
     */
    ZAIMUserInfo getUserInfo();

    /**
     * 业务线标识
     */
    int getBusinessId();
    // </editor-fold>

    // <editor-fold desc="外部发生的事件">

    /**
     * 强制退出
     */
    void onForceLogout(String msg);

    /**
     * 收到消息包数据
     */
    void onChatMessage(ChatMessageEntity data);
    // </editor-fold>

    // <editor-fold desc="IM服务端定制">
    /**
     * 从自己的服务器拿到IP和端口
     */
    void fetchServers(ISimpleCallback<IMConnectEntity> callback);
    // </editor-fold>

}
