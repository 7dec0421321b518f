package com.dalvebex.android.live.presenter;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.SetGuardKingList;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 设置守护权限service
 *
 */
public interface GuardKingService {
    /**
     * 获取可用的守护骑士列表
     */
    @FormUrlEncoded
    @POST("guard/listFitGuardKing.do")
    @NotNull
    Observable<ZAResponse<SetGuardKingList>> getAvailableGuardKingList(
            @Field("anchorId") long anchorId,
            @Field("charmAngelId") long charmAngelId);

    /**
     * 设置守护骑士
     */
    @FormUrlEncoded
    @POST("guard/setGuardKing.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> setGuardKing(
            @Field("anchorId") long anchorId,
            @Field("charmAngelId") long charmAngelId,
            @Field("guardKingId") long guardKingId);

}
