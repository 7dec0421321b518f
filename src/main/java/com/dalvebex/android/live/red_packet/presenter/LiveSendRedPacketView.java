package com.dalvebex.android.live.red_packet.presenter;

import com.dalvebex.android.live.red_packet.entity.InitSendRedPacketInfo;
import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Description : 创建红包view
 * model类：{@link InitSendRedPacketInfo}
 */
public interface LiveSendRedPacketView extends BaseView {

    /**
     * 显示初始化信息
     */
    void showInitInfo(@NotNull InitSendRedPacketInfo initSendRedPacketInfo);

    /**
     * 显示口令红包合法结果
     */
    void showContentError(@Nullable String content);

    /**
     * 红包发送成功
     */
    void onSendSuccess();

    /**
     * 红包发送失败
     *
     * @param error 红包发送错误信息
     */
    void showSendError(@Nullable String error);
}
