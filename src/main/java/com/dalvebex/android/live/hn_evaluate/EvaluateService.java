/*
 * Retrofit form-POST endpoints for anchor evaluations. getInfo fetches the evaluation data for an
 * anchor, and submit sends a satisfaction level with tags, a source and optional text. Each call
 * returns an RxJava Observable that wraps a ZAResponse.
 */
package com.dalvebex.android.live.hn_evaluate;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface EvaluateService {

	/** 评价信息 */
	@NotNull @POST("matchmaker/evaluate/getEvaluate.do")
	@FormUrlEncoded
	Observable<ZAResponse<EvaluateEntity>> getInfo(@Field("anchorId") long anchorId);

	/** 提交评价 */
	@NotNull
	@POST("matchmaker/evaluate/commit.do")
	@FormUrlEncoded
	Observable<ZAResponse<ZAResponse.Data>> submit(
			@Field("anchorId") long anchorId,
			@Field("satisfyLevel") int satisfyLevel,
			@NotNull @Field("tags") String tags,
			@Field("source") int source,
			@Nullable @Field("text") String text);
}
