package com.dalvebex.android.gift_impl.loader;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.gift_impl.entity.Gift;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 用户背包数据接口
 */
public interface BagGiftListService {

    /**
     * 获取背包礼物列表
     */
    @FormUrlEncoded
    @POST("bag/gift/list.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.ListData<Gift>>> getBagGiftList(
            @Field("showArea") int showArea);
}
