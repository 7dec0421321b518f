package com.dalvebex.android.live.red_packet.presenter;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.red_packet.entity.RedPacketRecordList;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description : 直播间-红包记录
 */
public interface LiveRedPacketRecordService {

    /**
     * 领取的红包记录
     */
    @FormUrlEncoded
    @POST("luckyPacket/hadReceiveLuckyPacket.do")
    @NotNull
    Observable<ZAResponse<RedPacketRecordList>> getReceivedRedPacketRecords(@Field("page") int page,
                                                                            @Field("pageSize") int pageSize);

    /**
     * 发送的红包记录
     */
    @FormUrlEncoded
    @POST("luckyPacket/hadSendLuckyPacket.do")
    @NotNull
    Observable<ZAResponse<RedPacketRecordList>> getSendedRedPacketRecords(@Field("page") int page,
                                                                          @Field("pageSize") int pageSize);
}
