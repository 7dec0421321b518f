/*
 * Declares the Retrofit form-encoded POST calls the calling side uses: cancel a ringing call,
 * check a session and hang up. Each call sends only the session id and returns an Observable of a
 * ZAResponse with the generic Data body.
 */
package com.dalvebex.android.live.one_to_one_chat_video.presenter;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LiveP2pVideoService {

	/**
	 * 取消呼叫
	 *
	 * @param sessionId 会话id
	 */
	@NotNull
	@FormUrlEncoded
	@POST("mmtalk/cancel.do")
	Observable<ZAResponse<ZAResponse.Data>> cancel(@Field("sessionId") long sessionId);

	/**
	 * 检查会话
	 *
	 * @param sessionId 会话id
	 */
	@NotNull
	@FormUrlEncoded
	@POST("mmtalk/check.do")
	Observable<ZAResponse<ZAResponse.Data>> check(@Field("sessionId") long sessionId);

	/**
	 * 挂断
	 *
	 * @param sessionId 会话id
	 */
	@NotNull
	@FormUrlEncoded
	@POST("mmtalk/hangUp.do")
	Observable<ZAResponse<ZAResponse.Data>> hangUp(@Field("sessionId") long sessionId);

}
