/*
 * Two-step recommendation fetch: getRecommendIds posts the work city code and returns the ID list
 * with a refresh interval, then getRecommendList returns the full entries.
 */
package com.dalvebex.android.recommend.api;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.recommend.entity.RecommentIdVo;
import com.dalvebex.android.recommend.entity.RecommentVo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RecommendService {

    @FormUrlEncoded
    @POST("recommend/recommendSids.do")
    Observable<ZAResponse<RecommentIdVo>> getRecommendIds(@Field("workcity") int workcity);

    /**
     * All sids go in one form field, so the caller must join several IDs into a single string.
     */
    @FormUrlEncoded
    @POST("recommend/recommendListPlus.do")
    Observable<ZAResponse<RecommentVo>> getRecommendList(@Field("sids") String sids);

}
