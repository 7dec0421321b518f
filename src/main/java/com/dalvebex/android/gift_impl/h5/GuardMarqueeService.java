package com.dalvebex.android.gift_impl.h5;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 爱心队（守护团）跑马灯
 */
public interface GuardMarqueeService {

    /**
     * 爱心队（守护团）跑马灯
     */
    @FormUrlEncoded
    @POST("guard/getGuardInfo.do")
    @NotNull
    Observable<ZAResponse<GuardMarqueeInfo>> getGuardMarqueeInfo(@Field("objId") long objId);
}
