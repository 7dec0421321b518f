/*
 * Declares the Retrofit form-encoded POST calls for the receiving side of a call: answer, reject
 * and status query. Each call sends only the session id as a form field and returns an RxJava
 * Observable of a ZAResponse. LiveConsultReceiveView declares a callback for each result.
 */
package com.dalvebex.android.live.one_to_one_chat_video.presenter;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pAnwserEntity;
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pStatusEntity;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LiveConsultReceiveService {

	/**
	 * 接听电话
	 *
	 * @param sessionId 会话id
	 */
	@NotNull
	@FormUrlEncoded
	@POST("mmtalk/answer.do")
	Observable<ZAResponse<P2pAnwserEntity>> answer(@Field("sessionId") long sessionId);

	/**
	 * 拒绝接听
	 *
	 * @param sessionId 会话id
	 */
	@NotNull
	@FormUrlEncoded
	@POST("mmtalk/reject.do")
	Observable<ZAResponse<ZAResponse.Data>> refuse(@Field("sessionId") long sessionId);

	/**
	 * 查询状态
	 *
	 * @param sessionId 会话Id
	 */
	@NotNull
	@FormUrlEncoded
	@POST("mmtalk/queryStatus.do")
	Observable<ZAResponse<P2pStatusEntity>> queryStatus(@Field("sessionId") long sessionId);

}
