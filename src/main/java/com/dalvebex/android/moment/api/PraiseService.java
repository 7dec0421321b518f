/*
 * Retrofit interface for toggling a praise on a moment. It is one form-encoded POST sending
 * momentID, status and objectID, and its Observable emits a ZAResponse of ZAResponse.Data.
 */
package com.dalvebex.android.moment.api;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PraiseService {

    /**
     * 动态--点赞动态
     *
     * @param momentID 动态id
     * @param status   点赞状态
     * @param objectID 点赞用户id
     */
    @POST("moment/toggleMomentPraise.do")
    @FormUrlEncoded
    Observable<ZAResponse<ZAResponse.Data>> toggleMomentPraise(@Field("momentID") long momentID, @Field("status") int status, @Field("objectID") long objectID);
}
