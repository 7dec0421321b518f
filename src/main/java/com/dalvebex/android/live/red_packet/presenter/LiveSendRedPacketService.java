package com.dalvebex.android.live.red_packet.presenter;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.red_packet.entity.InitSendRedPacketInfo;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description : 发红包
 */
public interface LiveSendRedPacketService {

    /**
     * 获取直播间发红包初始化信息
     *
     * @return 直播间发红包初始化信息
     */
    @POST("luckyPacket/initSendLuckyPacketInfo.do")
    @NotNull
    Observable<ZAResponse<InitSendRedPacketInfo>> getLiveInitSendRedPacketInfo();

    /**
     * 检测红包文字是否合法
     *
     * @param content 红包内容
     * @return 检测结果
     */
    @FormUrlEncoded
    @POST("luckyPacket/checkContent.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> checkRedPacketCotnent(@Field("content") @NotNull String content);

    /**
     * 发红包
     *
     * @param senderId        发送方
     * @param anchorId        主播id
     * @param packetNum       红包个数
     * @param amount          金额
     * @param luckyPacketType 红包类型
     * @param countDownMin    倒计时分钟数
     * @param content         红包内容
     * @return 请求结果
     */
    @FormUrlEncoded
    @POST("luckyPacket/send.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> sendRedPacket(@Field("senderId") long senderId,
                                                          @Field("anchorId") long anchorId,
                                                          @Field("packetNum") int packetNum,
                                                          @Field("amount") int amount,
                                                          @Field("luckyPacketType") int luckyPacketType,
                                                          @Field("countDownMin") int countDownMin,
                                                          @Field("content") @NotNull String content);
}
