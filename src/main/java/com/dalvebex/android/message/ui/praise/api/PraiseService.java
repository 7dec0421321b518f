package com.dalvebex.android.message.ui.praise.api;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 喜欢（点赞）某人
 */
public interface PraiseService {

    /**
     * @param objectID 被喜欢的用户id
     * @param source   来源
     */
    @POST("praise/praiseSomeone.do")
    @FormUrlEncoded
    Observable<ZAResponse<ZAResponse.Data>> praiseSomeone(@Field("objectID") long objectID, @Field("source") int source);
}
