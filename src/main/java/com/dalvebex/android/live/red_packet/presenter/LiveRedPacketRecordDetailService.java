/*
 * Declares a Retrofit POST call. It sends luckyPacketId as a form field to luckyPacket/details.do
 * and emits the wrapped RedEnvelopeDetail through an RxJava Observable.
 */
package com.dalvebex.android.live.red_packet.presenter;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.red_packet.entity.RedEnvelopeDetail;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LiveRedPacketRecordDetailService {

    /**
     * 红包记录详情
     */
    @FormUrlEncoded
    @POST("luckyPacket/details.do")
    @NotNull
    Observable<ZAResponse<RedEnvelopeDetail>> getRedPacketRecordDetail(
            @Field("luckyPacketId") int luckyPacketId);
}
