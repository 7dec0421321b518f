/*
 * Retrofit declarations for the evaluation endpoints, both sent as form-encoded POSTs and returned
 * as RxJava Observables of ZAResponse. EvaluateViewModel reads the page data through getInfo and
 * sends a result through submit.
 */
package com.dalvebex.android.ui.hn_evaluate

import com.dalvebex.android.common.framework.network.ZAResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * EvaluateViewModel builds this through ZANetwork.createService. In submit, tags go as one string
 * and text may be null.
 */
interface EvaluateService {

    /**
     *<p>
     * 获取评价信息
     *<p/>
     */
    @FormUrlEncoded
    @POST("matchmaker/evaluate/getEvaluate.do")
    fun getInfo(@Field("anchorId") anchorId: Long): Observable<ZAResponse<EvaluateEntity>>

    /**
     *<p>
     * 提交评价
     *<p/>
     */
    @FormUrlEncoded
    @POST("matchmaker/evaluate/commit.do")
    fun submit(
        @Field("anchorId") anchorId: Long,
        @Field("satisfyLevel") level: Int,
        @Field("tags") tags: String,
        @Field("text") text: String?
    ): Observable<ZAResponse<ZAResponse.Data>>
}
