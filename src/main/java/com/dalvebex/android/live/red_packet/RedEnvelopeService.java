package com.dalvebex.android.live.red_packet;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.red_packet.entity.RedEnvelopeDetail;
import com.dalvebex.android.live.red_packet.entity.RedPacketEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 抢红包API
 */

public interface RedEnvelopeService {
    /**
     * 抢红包
     */
    @FormUrlEncoded
    @POST(value = "luckyPacket/vie.do")
    Observable<ZAResponse<RedEnvelopeDetail>> grabRedPacket(
            @Field("luckyPacketId") int luckyPacketId,
            @Field("type") int userType);

    /**
     * 加载下一个红包
     */
    @FormUrlEncoded
    @POST(value = "luckyPacket/getLatelyValidPacket.do")
    Observable<ZAResponse<RedPacketEntity>> nextPacket(
            @Field("anchorId") long anchorId);
}
