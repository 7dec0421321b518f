/*
 * ARouter service contract for chat messaging: sending gift-style and direct messages, fetching
 * history, deleting, saving to and loading the recent-message list, and reporting whether
 * messaging works. The network calls return void and take an optional RxLifecycle
 * LifecycleProvider and an optional ZANetworkCallback of ZAResponse.Data, so results go to the
 * callback rather than back to the caller; loadMessages alone requires the lifecycle provider.
 */
package com.dalvebex.android.common.interfaces.iprovider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IMessageProvider extends IProvider {

    /**
     * 负责礼物等消息发送
     */
    void sendMessage(long userId, int type, long giftId, int giftNum, int counts, int needChange, @Nullable LifecycleProvider<?> provider, @Nullable ZANetworkCallback<ZAResponse<ZAResponse.Data>> callback);

    /**
     * Takes no lifecycle or callback, so this signature hands the caller no result.
     */
    void sendMessageToUser(@NotNull String target, @NotNull ChatMessageEntity entity);

    /**
     * 负责请求历史消息
     */
    void requestChatHistory(@NotNull String target, @Nullable LifecycleProvider<?> provider, @Nullable ZANetworkCallback<ZAResponse<ZAResponse.Data>> callback);

    /**
     * 负责删除消息
     */
    void deleteMessage(long userId, int type, @Nullable LifecycleProvider<?> provider, @Nullable ZANetworkCallback<ZAResponse<ZAResponse.Data>> callback);

    /**
     * 保存到最近消息列表
     */
    void saveMessage(long type, @NotNull ChatMessageEntity entity);

    /**
     * 获取最近消息列表
     *
     * @param lastTime 上次离开时间
     */
    void loadMessages(@NotNull LifecycleProvider<?> provider, long lastTime, int type, @Nullable ZANetworkCallback<ZAResponse<ZAResponse.Data>> callback);

    /**
     * 消息功能是否正常
     */
    boolean isMessageEnabled();
}
