/*
 * Runs the anchor side of a one-to-one video call on top of P2PVideoBaseActivity. init registers a
 * local receiver for cancel and off-hook broadcasts, flags the live user from LiveConfigManager as
 * anchor and records both call parties. getLiveParams builds the room and video settings from the
 * call parameters. initViewData sends an IM heartbeat and asks the presenter to check the session.
 * The call ends through onHungUp, a matching cancel message or an off-hook broadcast, and
 * releaseResources unregisters the receiver.
 */
package com.dalvebex.android.live.one_to_one_chat_video;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.entity.P2pBaseImEntity;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.entity.heartbeat.IMHeartBeatEntity;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.entity.LiveAgoraConfig;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.live_views.entity.LiveParams;
import com.dalvebex.android.live.live_views.listener.VideoViewListener;
import com.dalvebex.android.live.utils.MirUserManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.utils.JsonUtils;

/**
 * 视频通话主播
 */

public class P2PVideoAnchorActivity extends P2PVideoBaseActivity {
    public Context context;
    /**
     * Created in init and set to null when unregistered, so it is only valid between those two
     * calls.
     */
    public P2PVideoAnchorActivity$$BroadcastReceiver receiver;
    /**
     * Set when onStop finds the app in the background, and read by onResume so that video is
     * resumed only after that pause.
     */
    public boolean pausedByCall;

    @Override
    public void releaseResources() {
        super.releaseResources();
        // Unregisters after the base release and drops the receiver, so later broadcasts no longer
        // reach this activity.
        unregisterLocalReceiver(this);
    }

    @Override
    public LiveParams getLiveParams() {
        LiveParams liveParams = LiveParams.create();
        liveParams.roomParams.createTime = LiveConfigManager.getLiveUser().userId;
        liveParams.roomParams.roomType = 1;
        liveParams.roomParams.coverUrl = LiveConfigManager.getConfigOrDefault().getCoverUrl();
        liveParams.roomParams.roomId = videoParam.channel;
        liveParams.roomParams.notice = videoParam.channelKey;

        LiveAgoraConfig config = videoParam.agoraProfile;
        // When videoParam carries no video profile, a fixed 352x624 config at 15 fps and a bitrate
        // of 800 is used instead.
        if (config == null) {
            // 如果服务器给的配置是空，那么用 App 的默认配置。
            config = new LiveAgoraConfig();
            config.profileId = 0;
            config.bitrate = 800;
            config.fps = 15;
            config.width = 352;
            config.height = 624;
        }
        liveParams.agoraConfig = config;
        if (LiveConfigManager.isLogEnabled()) {
            ToastUtils.showToastWithDuration(this, "link mic live config:\n" + liveParams.toString(), Toast.LENGTH_LONG);
        }
        return liveParams;
    }

    @Override
    public VideoViewListener createVideoListener() {
        return new VideoViewListener() {
            @Override
            public void onVideoSize(int uid, int width, int height) {
                if (uid == 0) {
                    onNetworkQualityChanged(width);
                }
            }
        };
    }

    @Override
    public void bindListener() {
        super.bindListener();
    }

    @Override
    public void findViews() {
        super.findViews();
    }

    @Override
    public void init() {
        // The receiver must exist before registerLocalReceiver registers this field.
        // LiveType.currentType and duration are set before super.init() runs.
        receiver = new P2PVideoAnchorActivity$$BroadcastReceiver(this);
        registerLocalReceiver(this);
        LiveType.currentType = 1;
        duration = 1;
        super.init();

        LiveUser user = LiveConfigManager.getLiveUser();
        // The shared live user object is flagged as anchor before it becomes the current user; the
        // other party comes from videoParam.
        user.isAnchor = true;
        MirUserManager.setCurrentUser(user);
        MirUserManager.addOrUpdateUser(videoParam.toLiveUser());
    }

    @Override
    public void initViewData() {
        super.initViewData();
        liveInfoView.setVisibility(View.VISIBLE);
        imConnected = true;
        ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(2)), true);
        presenter.check(videoParam.sessionId);
    }

    @Override
    public void onHungUp() {
        super.onHungUp();
        exitActivity();
    }

    public void onCallEvent() {
        // Hangs up the current session through the presenter; with no presenter or call
        // parameters, the broadcast is ignored.
        if (presenter != null && videoParam != null) {
            presenter.hangUp(videoParam.sessionId);
        }
    }

    public void onEvent(Bundle map) {
        if (map == null) return;
        String entity = map.getString("data", "");
        int mTyep = map.getInt("extra_type", 0);
        // Only extra type 7 is handled. The data string is parsed as JSON and acted on only when
        // its sessionId matches this call, after which any server message is shown as a toast
        // before the activity exits.
        if (mTyep == 7) {
            P2pBaseImEntity signEntity = (P2pBaseImEntity) JsonUtils.fromJson(entity, P2pBaseImEntity.class);
            if (signEntity == null || signEntity.sessionId != videoParam.sessionId) return;
            if (!TextUtils.isEmpty(signEntity.message)) {
                ToastUtils.showToast(this, signEntity.message);
            }
            exitActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared only when the app is back in the foreground, so a resume while still
        // in the background keeps the paused state.
        if (pausedByCall && !ZAUtils.isAppInBackground()) {
            pausedByCall = false;
            controller.resumeVideo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ZAUtils.isAppInBackground()) {
            pausedByCall = true;
            controller.pauseVideo();
        }
    }

    @Override
    public boolean isLocalVideoEnabled() {
        return true;
    }

    /**
     * Registers the local receiver for cancel and off-hook broadcasts.
     */
    public final void registerLocalReceiver(Activity context) {
        // Stores the activity as the context later used for unregistering; with a null argument
        // nothing is registered.
        this.context = context;
        if (this.context == null) return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("p2p_cancel");
        intentFilter.addAction("call_state_offhook");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, intentFilter);
    }

    public final void unregisterLocalReceiver(Object owner) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        receiver = null;
    }
}
