package com.dalvebex.android.live.red_packet.presenter;

import com.dalvebex.android.live.red_packet.entity.RedPacketRecordList;
import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.Nullable;

/**
 * Description : 红包领取结果View
 */
public interface LiveRedPacketRecordView extends BaseView {

    /**
     * 显示领取的红包记录
     *
     * @param recordList 领取的红包记录
     */
    void showReceivedRecords(@Nullable RedPacketRecordList recordList);

    /**
     * 显示发送的红包记录
     *
     * @param recordList 发送的红包记录
     */
    void showSentRecords(@Nullable RedPacketRecordList recordList);

    /**
     * 显示领取红包记录错误
     *
     * @param error 错误文案
     */
    void showReceivedError(@Nullable String error);

    /**
     * 显示发送红包记录错误
     *
     * @param error 错误文案
     */
    void showSentError(@Nullable String error);
}
