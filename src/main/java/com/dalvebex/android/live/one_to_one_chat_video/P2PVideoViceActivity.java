/*
 * Drives the receiving side of a one-to-one video call. Until the call is answered, it shows a
 * caller preview with ringing music; after handleAnswer, it removes the preview and confirms the
 * session. Whether previewLayout is null decides whether exit, hang-up and phone-call events
 * cancel the pending call or hang up the live one. A receiver created in init relays phone-call
 * states to onRingEvent and onCallEvent, and onStop/onResume pause and resume video only when the
 * whole app goes to the background.
 */
package com.dalvebex.android.live.one_to_one_chat_video;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.entity.heartbeat.IMHeartBeatEntity;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.pay.OrderSource;
import com.dalvebex.android.common.pay.PayExtSource;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.SoundPoolHelper;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.LiveAgoraConfig;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.live_views.entity.LiveParams;
import com.dalvebex.android.live.live_views.listener.VideoViewListener;
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pAnwserEntity;
import com.dalvebex.android.live.one_to_one_chat_video.widget.CallPreviewLayout;
import com.dalvebex.android.live.utils.MirUserManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.im.api.entity.ZAIMMessage;

/**
 * 一对一视频聊天页面
 */
public class P2PVideoViceActivity extends P2PVideoBaseActivity {
    /**
     * Set only by onStop, so onResume resumes just the video that onStop itself paused.
     */
    public boolean pausedOnStop; //切到后台时暂停了视频的标记
    public View chargeView;//充值按钮
    /**
     * Non-null only until the call is answered; several handlers use it as the "still ringing"
     * flag.
     */
    public CallPreviewLayout previewLayout;//呼叫预览界面
    public SoundPoolHelper soundPoolHelper;

    @Override
    public void showExitDialog() {
        if (previewLayout == null) {
            super.showExitDialog();
        } else {
            // While the preview is still showing, leaving cancels the pending session instead of
            // opening the exit dialog.
            presenter.cancel(videoParam.sessionId);
        }
    }

    /**
     * 资源的释放
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        soundPoolHelper.release();
        unregisterCallStateReceiver(this);
    }


    @Override
    public LiveParams getLiveParams() {
        LiveParams liveParams = LiveParams.create();
        liveParams.roomParams.createTime = LiveConfigManager.getLiveUser().userId;
        liveParams.roomParams.roomType = 1;
        liveParams.roomParams.coverUrl = LiveConfigManager.getConfigOrDefault().getCoverUrl();
        LiveAgoraConfig p2pAgoraConfig = videoParam.agoraProfile;
        // Without a server profile, falls back to 800 bitrate, 15 fps and 352x624.
        if (p2pAgoraConfig == null) {
            p2pAgoraConfig = new LiveAgoraConfig();
            p2pAgoraConfig.profileId = 0;
            p2pAgoraConfig.bitrate = 800;
            p2pAgoraConfig.fps = 15;
            p2pAgoraConfig.width = 352;
            p2pAgoraConfig.height = 624;
        }

        liveParams.agoraConfig = p2pAgoraConfig;
        if (LiveConfigManager.isLogEnabled()) {
            ToastUtils.showToastWithDuration(this, "link mic live config:\n" + liveParams.toString(), Toast.LENGTH_LONG);
        }
        return liveParams;
    }

    @Override
    public VideoViewListener createVideoListener() {
        VideoViewListener listener = new VideoViewListener() {
            @Override
            public void onVideoSize(int uid, int width, int height) {
                // Only uid 0 is handled: its width argument is passed to onNetworkQualityChanged.
                // Every other uid is ignored.
                if (uid == 0)
                    onNetworkQualityChanged(width);
            }

        };
        return listener;

    }


    @Override
    public void onChecked() {
        exitActivity();
    }


    @Override
    public void bindListener() {
        super.bindListener();

        previewLayout.setCallback(new CallPreviewLayout.CallPreviewCallback() {

            @Override
            public void onDismiss() {
                presenter.cancel(videoParam.sessionId);
                AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(143).setAccessPointDesc("视频申请中-取消").report();
            }
        });
        ViewsUtil.setThrottledClickListener(chargeView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pay source code is a static field, set just before the pay page opens.
                OrderSource.sourceCode = 30009;
                ActivitySwitchUtils.openPayRoseWithSource(PayExtSource.create());
                AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(148).setAccessPointDesc("视频中-点击充值").report();
            }
        });
    }

    @Override
    public void findViews() {
        super.findViews();
        chargeView = find(R.id.p2p_charge);
    }

    @Override
    public void init() {
        // The receiver must be assigned before registerCallStateReceiver, which registers whatever
        // callStateReceiver holds at that moment.
        callStateReceiver = new P2PVideoViceActivity$$BroadcastReceiver(this);
        registerCallStateReceiver(this);
        LiveType.currentType = 2;
        duration = 2;
        super.init();
        // Created after super.init(); initViewData relies on both the preview and the sound
        // helper.
        previewLayout = new CallPreviewLayout(this);
        soundPoolHelper = new SoundPoolHelper();
        LiveUser user = videoParam.toLiveUser();
        // The remote user from videoParam becomes the current user flagged as anchor, while the
        // local user is added to the manager alongside.
        user.isAnchor = true;
        MirUserManager.setCurrentUser(user);
        MirUserManager.addOrUpdateUser(LiveConfigManager.getLiveUser());
    }

    @Override
    public void initViewData() {
        super.initViewData();
        contentLayout.addView(previewLayout);
        if (previewLayout != null) {
            previewLayout.bindCallerInfo(videoParam.avatarURL, videoParam.gender, videoParam.nickname);
        }
        // Ringing music plays until an answer, a phone ringing broadcast, or the final release.
        soundPoolHelper.playSound(R.raw.p2p_music);
        chargeView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onHungUp() {
        // Before an answer, only the activity exits; after an answer, the base hang-up runs first.
        if (previewLayout == null) {
            super.onHungUp();
        }
        exitActivity();
    }

    public void onRingEvent() {
        // An incoming phone call stops the in-app ringing music.
        soundPoolHelper.release();
    }


    public Context activityContext;

    public final void registerCallStateReceiver(Activity activity) {
        // The same context serves both registration and unregistration; unregistration skips the
        // manager when it is null.
        this.activityContext = activity;
        if (this.activityContext == null) {
            return;
        }
        IntentFilter callIntentFilter = new IntentFilter();
        //响铃状态广播接收器接收的广播
        callIntentFilter.addAction("call_state_ringing");
        //接通状态广播接收器接收的广播
        callIntentFilter.addAction("call_state_offhook");
        LocalBroadcastManager.getInstance(activityContext).registerReceiver(callStateReceiver, callIntentFilter);
    }

    public P2PVideoViceActivity$$BroadcastReceiver callStateReceiver;

    public final void unregisterCallStateReceiver(Object source) {
        if (activityContext != null) {
            LocalBroadcastManager.getInstance(activityContext).unregisterReceiver(callStateReceiver);
        }
        callStateReceiver = null;
    }

    public void onCallEvent() {
        if (presenter != null && videoParam != null) {
            // A phone call picked up during a live call hangs up the call; during the preview
            // phase, it cancels it instead.
            if (previewLayout == null) {
                presenter.hangUp(videoParam.sessionId);
            } else {
                presenter.cancel(videoParam.sessionId);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (pausedOnStop && !ZAUtils.isAppInBackground()) {
            pausedOnStop = false;
            controller.resumeVideo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses only when the app as a whole is in the background, not when another screen of the
        // app covers this one.
        if (ZAUtils.isAppInBackground()) {
            pausedOnStop = true;
            controller.pauseVideo();
        }
    }

    @Override
    public void handleAnswer(P2pAnwserEntity entity) {
        super.handleAnswer(entity);
        // Runs on the UI thread because it removes views and changes their visibility.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (previewLayout != null) {
                    previewLayout.destroy();
                    contentLayout.removeView(previewLayout);
                    // Nulling the preview moves exit, hang-up and phone-call handling over to
                    // their answered-call paths.
                    previewLayout = null;
                    soundPoolHelper.release();
                }
                liveInfoView.setVisibility(View.VISIBLE);
                imConnected = true;
                ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(2)), true);
                // Confirms the answer for this session only after the heartbeat message has been
                // sent.
                presenter.confirmAnswer(videoParam.sessionId);
            }
        });
    }

    @Override
    public boolean isLocalVideoEnabled() {
        return false;
    }
}
