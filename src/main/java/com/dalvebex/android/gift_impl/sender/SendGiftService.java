package com.dalvebex.android.gift_impl.sender;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.gift_impl.entity.SendGiftResult;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * <p/>
 * 礼物网络请求接口
 * <p/>
 *
 */
public interface SendGiftService {

    /**
     * 礼物发送接口
     *
     * @param giftId    礼物ID
     * @param rcvId     礼物接收者ID
     * @param anchorId  主播的userId
     * @param groupKey  区域，如房间ID，直播间ID
     * @param giftCount 礼物数量/连发数
     * @param countType 礼物发送类型：0无类型 1收包次数 2收包人数
     *                  发送背包：giftId对应背包ID
     *                  发送消耗礼物：giftId对应礼物ID
     */
    @FormUrlEncoded
    @POST("gift/send.do")
    @NotNull
    Observable<ZAResponse<SendGiftResult>> sendGift(@Field("giftID") int giftId, @Field("receiverID") long rcvId, @Field("anchorID") long anchorId, @Field("groupId") @NotNull String groupKey, @Field("count") int giftCount, @Field("countType") int countType, @Field("batchID") long batchid, @Field("showArea") int showArea,@Field("source") int orderSource);

    /**
     * 礼物发送接口
     *
     * @param itemID    背包礼物ID
     * @param rcvId     礼物接收者ID
     * @param anchorId  主播的userId
     * @param groupKey  区域，如房间ID，直播间ID
     * @param giftCount 礼物数量/连发数
     * @param countType 礼物发送类型：0无类型 1收包次数 2收包人数
     *                  发送背包：giftId对应背包ID
     *                  发送消耗礼物：giftId对应礼物ID
     */
    @FormUrlEncoded
    @POST("bag/gift/send.do")
    @NotNull
    Observable<ZAResponse<SendGiftResult>> sendBagGift(@Field("giftID") int itemID, @Field("receiverID") long rcvId, @Field("anchorID") long anchorId, @Field("groupId") @NotNull String groupKey, @Field("count") int giftCount, @Field("countType") int countType, @Field("batchID") long batchid, @Field("showArea") int showArea,@Field("source") int orderSource);

}
