/*
 * Retrofit declarations for two POST calls, each returning an RxJava Observable of a ZAResponse:
 * the entrance configuration, sent with no body, and a combined user profile looked up by anchor
 * and object ids sent as form fields.
 */
package com.dalvebex.android.live;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.LiveConfig;
import com.dalvebex.android.live.entity.LiveUserObject;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LiveConfigService {

	@POST("live/entrance/config.do")
	@NotNull
	Observable<ZAResponse<LiveConfig>> getInitConfigInfo();

	/**
	 * 获取对象综合信息
	 */
	@FormUrlEncoded
	@POST("live/room/userPlus.do")
	@NotNull
	Observable<ZAResponse<LiveUserObject>> getObjectUserInfo(
			 @Field("anchorSid") @NotNull String anchorId,
			 @Field("objectSid") @NotNull String objectId);
}
