/*
 * Contract through which the presenter delivers a new packet, and the success or failure of a grab
 * request for a given packet id, to the view.
 */
package com.dalvebex.android.live.red_packet;

import com.dalvebex.android.live.red_packet.entity.RedEnvelopeDetail;
import com.dalvebex.android.live.red_packet.entity.RedPacketEntity;
import com.talreren.base.frame.view.BaseView;

/**
 * 红包视图接口
 */
public interface IRedEnvelopeView extends BaseView {

    /**
     * 展示红包
     */
    void showPacket(RedPacketEntity entity);

    void showRobResult(int luckyPacketId, RedEnvelopeDetail detail);

    void showRobError(int luckyPacketId, String errCode, String errDesc);

}
