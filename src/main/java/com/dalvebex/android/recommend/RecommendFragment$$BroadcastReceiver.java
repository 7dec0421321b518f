/*
 * Routes app-local broadcasts to RecommendFragment. Each received action string is compared
 * against seven names, and the matching handler on the held fragment is called, with the intent
 * extras passed where the handler takes them. The fragment creates, registers and unregisters this
 * receiver itself.
 */
package com.dalvebex.android.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播通信
 */
public final class RecommendFragment$$BroadcastReceiver extends BroadcastReceiver {
    /**
     * This is the fragment that receives the dispatched events; it is set once in the constructor.
     */
    public RecommendFragment fragment;

    public RecommendFragment$$BroadcastReceiver(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The checks are separate ifs, but the action strings differ, so at most one handler runs
        // per intent. Both update_user_base_info and user_info_changed go to onUserInfoChanged.
        if ("delete_friend_success".equals(intent.getAction())) {
            fragment.onDeleteFriendSuccessResult(intent.getExtras());
        }
        if ("mate_condition_changed".equals(intent.getAction())) {
            fragment.onSelectLocationSuccess();
        }
        if ("update_user_base_info".equals(intent.getAction())) {
            fragment.onUserInfoChanged(intent.getExtras());
        }
        if ("like_personal_success".equals(intent.getAction())) {
            fragment.onLikeResult(intent.getExtras());
        }
        if ("apply_friend_and_send_gift".equals(intent.getAction())) {
            fragment.onApplyFriendAndSendGiftResult(intent.getExtras());
        }
        if ("live_ended".equals(intent.getAction())) {
            fragment.onLiveEndResult(intent.getExtras());
        }
        if ("user_info_changed".equals(intent.getAction())) {
            fragment.onUserInfoChanged(intent.getExtras());
        }
    }
}
