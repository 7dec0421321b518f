package com.dalvebex.android.gift_impl.loader;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.gift_impl.entity.GiftList;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 普通礼物列表接口
 */
public interface GiftListService {

    /**
     * 获得礼物列表
     */
    @FormUrlEncoded
    @POST("gift/listGift.do")
    @NotNull
    Observable<ZAResponse<GiftList>> getGiftList(
            @Field("showArea") int showArea);
}
