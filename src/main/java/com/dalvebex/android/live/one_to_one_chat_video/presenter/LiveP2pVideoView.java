/*
 * Declares one callback for each successful check, hang-up and cancel call in LiveP2pVideoService.
 */
package com.dalvebex.android.live.one_to_one_chat_video.presenter;

import com.talreren.base.frame.view.BaseView;

public interface LiveP2pVideoView extends BaseView {
	/**
	 * 检查成功
	 */
	void onChecked();

	/**
	 * 挂断成功
	 */
	void onHungUp();

	/**
	 * 取消
	 */
	void onCancelled();
}
