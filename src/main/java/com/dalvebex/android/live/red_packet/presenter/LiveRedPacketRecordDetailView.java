package com.dalvebex.android.live.red_packet.presenter;

import com.dalvebex.android.live.red_packet.entity.RedEnvelopeDetail;
import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.Nullable;

/**
 * Description : 红包领取详情View
 */
public interface LiveRedPacketRecordDetailView extends BaseView {

    /**
     * 展示红包详情
     *
     * @param detail 红包详情
     */
    void showDetail(@Nullable RedEnvelopeDetail detail);

    /**
     * 展示错误信息
     *
     * @param error 错误
     */
    void showError(@Nullable String error);
}
