/*
 * Declares the callbacks a receiving-call screen gets for each LiveConsultReceiveService result:
 * refused, answered with the session id and its entity, and status loaded. Any request failure
 * goes to onError, whose message may be null.
 */
package com.dalvebex.android.live.one_to_one_chat_video.presenter;

import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pAnwserEntity;
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pStatusEntity;
import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LiveConsultReceiveView extends BaseView {
	/**
	 * 拒绝接听完成
	 */
	void onRefused();

	/**
	 * 接听成功
	 */
	void onAnswered(long sessionId, @NotNull P2pAnwserEntity entity);

	/**
	 * 查询状态成功
	 */
	void onStatusLoaded(@NotNull P2pStatusEntity entity);

	/**
	 * service出错
	 */
	void onError(@Nullable String message);

}
