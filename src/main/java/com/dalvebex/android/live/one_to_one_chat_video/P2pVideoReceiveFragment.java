/*
 * Shows the receiving side of an incoming one-to-one video call: it reads the caller's profile and
 * session from the fragment arguments, fills the caller card, asks for camera and microphone
 * permission and starts a local camera preview once live config is available. Accepting or
 * refusing is sent through LiveConsultReceivePresenter, which reports back through onAnswered,
 * onRefused, onError and onStatusLoaded. setStatusBarMode is the shared exit path for those
 * callbacks. onStop and onResume pause and resume the preview through the resumeCheckNeeded flag
 * when the app goes to the background.
 */
package com.dalvebex.android.live.one_to_one_chat_video;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.common.framework.BaseSysFragment;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.AVPermissionUtils;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.live.LiveConfigCallback;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.LiveAgoraConfig;
import com.dalvebex.android.live.live_views.entity.LiveParams;
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pAnwserEntity;
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pStatusEntity;
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pVideoParam;
import com.dalvebex.android.live.one_to_one_chat_video.presenter.LiveConsultReceivePresenter;
import com.dalvebex.android.live.one_to_one_chat_video.presenter.LiveConsultReceiveView;
import com.dalvebex.android.live.widget.RoundSpreadView;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.live.worker.impl.WorkerThread;

import me.yintaibing.universaldrawable.UniversalDrawableFactory;
import me.yintaibing.universaldrawable.view.UniversalDrawableTextView;

import org.jetbrains.annotations.NotNull;

public class P2pVideoReceiveFragment extends BaseSysFragment implements LiveConsultReceiveView {
    public Handler handler = new Handler();
    /**
     * Posted by showIncomingCall with a 1000 ms delay and removed in setStatusBarMode, so a screen
     * that is closing does not start a preview afterwards.
     */
    public Runnable delayedStartRunnable = new Runnable() {
        @Override
        public void run() {
            startPreview();
        }
    };
    /**
     * Set only by reportPushClick, which runs in initData, so its value is known before
     * showIncomingCall decides whether to delay the preview.
     */
    public boolean pushClicked = false;
    public View rootView;
    public ViewGroup previewContainer;
    public RoundSpreadView roundSpreadView;
    public ImageView avatarView;
    public TextView nicknameView;
    public UniversalDrawableTextView ageView;
    public UniversalDrawableTextView heightView;
    public UniversalDrawableTextView locationView;
    public View refuseLayout;
    public View agreeLayout;
    /**
     * Stays null until startPreview runs; the agree handler uses null to mean that permission and
     * config may not be in place yet.
     */
    public LivePreviewController previewController;
    public TextView tipView;
    public TextView belowTipView;
    public LiveConsultReceivePresenter consultPresenter;
    public BaseUserInfoEntity userInfo;
    /**
     * Falls back to 0 when the arguments lack a session id.
     */
    public long sessionId;

    public String message;//主标题
    public String messageBelow;//副标题
    public boolean isPush;
    /**
     * Set in onStop only when the app is in the background, and cleared by the first onResume that
     * finds the app in the foreground.
     */
    public boolean resumeCheckNeeded;

    /**
     * 等待直播配置加载完成后开始预览
     */
    public final void waitForLiveConfig() {
        // A failed config request is ignored, so the screen stays up without a preview.
        LiveConfigManager.requestConfig(new LiveConfigCallback() {
            @Override
            public void onConfigReady() {
                startPreview();
            }

            @Override
            public void onConfigFailed() {

            }
        });
    }

    /**
     * Reads the channel of the current WorkerThread's engine config; with no instance or an empty
     * channel nothing happens, otherwise a push-click broadcast is sent and pushClicked is set.
     */
    public final void reportPushClick() {
        WorkerThread workerThread = WorkerThread.peekInstance();
        String pushData = workerThread != null ? workerThread.getEngineConfig().channel : "";
        if (!TextUtils.isEmpty(pushData)) {
            Context context = BaseApplication.getAppContext();
            BroadcastUtil.sendBroadcast(context, "action_live_video_push_click");
            pushClicked = true;
        }
    }

    @Override
    public void onRefused() {
        // Refusal is confirmed, so the screen exits through the common path with status 0.
        setStatusBarMode(0);
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null once the fragment is detached.
        return getActivity();
    }

    @Override
    public void setStatusBarMode(int status) {
        // Status 1 only asks the presenter to refuse and leaves the activity open; closing happens
        // on a later call with another status, for example onRefused passing 0.
        if (status == 1) {
            consultPresenter.refuse(sessionId);
        } else {
            LiveType.currentType = 0;
            handler.removeCallbacks(delayedStartRunnable);

            if (previewController != null) {
                // Status 2 comes from onAnswered; it skips previewController.onStart() but still
                // finishes the activity below.
                if (status == 2) {
                    // 接听成功，无需处理预览
                } else {
                    previewController.onStart();
                }
            }
            // Guards finish() against an activity that is already gone or finishing.
            if (ZAUtils.isContextAlive(getActivity())) {
                getActivity().finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; on reuse it is removed from its old
        // parent (along with that parent's other children) so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the app is still in the background, the flag stays set and the next resume tries
        // again.
        if (resumeCheckNeeded && !ZAUtils.isAppInBackground()) {
            resumeCheckNeeded = false;
            if (previewController != null) {
                previewController.resumePreview();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A stop while the app is in the foreground leaves the preview running.
        if (ZAUtils.isAppInBackground()) {
            //先记录resumeCheckNeeded参数
            resumeCheckNeeded = true;
            if (previewController != null) {
                previewController.pausePreview();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 阻断事件传递
        rootView.setClickable(true);
        if (shouldInitialize()) {
            initData();
            // initData has already finished the activity when the caller profile is missing;
            // returning here keeps the view setup from reading a null userInfo.
            if (userInfo == null) {
                return;
            }
            initViews();
            // Runs after initViews because it writes to the view fields that initViews looks up.
            showIncomingCall();
            bindClickListeners();
        }
    }

    public void bindClickListeners() {
        ViewsUtil.setThrottledClickListener(refuseLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(145)
                        .setAccessPointDesc("\u89c6\u9891\u7533\u8bf7\u4e2d-\u62d2\u7edd")
                        .report();
                // The result comes back through onRefused or onError on the presenter callback
                // interface.
                consultPresenter.refuse(sessionId);
            }
        });
        ViewsUtil.setThrottledClickListener(agreeLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(144)
                        .setAccessPointDesc("\u89c6\u9891\u7533\u8bf7\u4e2d-\u63a5\u53d7")
                        .report();
                // With no preview controller the preview never started, so permission is requested
                // again before answering.
                if (previewController == null) {
                    AVPermissionUtils.requestAvPermission(getContext(), new AVPermissionUtils.LiveVideoPermissionCallback() {
                        @Override
                        public void onPermissionGranted(Context context) {
                            // Without live config the answer is not sent: the user sees a
                            // no-network toast and the config wait only starts the preview, so
                            // answering needs another tap.
                            if (!LiveConfigManager.isConfigEmpty()) {
                                consultPresenter.answer(userInfo.userId, sessionId);
                            } else {
                                ToastUtils.showToast(P2pVideoReceiveFragment.this.getContext(), R.string.no_network_connected);
                                waitForLiveConfig();
                            }
                        }
                    }, false);
                } else {
                    // A controller exists, so permission was already granted and only config is
                    // checked.
                    if (!LiveConfigManager.isConfigEmpty()) {
                        consultPresenter.answer(userInfo.userId, sessionId);
                    } else {
                        ToastUtils.showToast(getContext(), R.string.no_network_connected);
                        waitForLiveConfig();
                    }

                }
            }
        });
    }

    public void initViews() {
        previewContainer = rootView.findViewById(R.id.camera_preview_container);
        roundSpreadView = rootView.findViewById(R.id.rsv_agree);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        nicknameView = rootView.findViewById(R.id.tv_nickname);
        ageView = rootView.findViewById(R.id.tv_age);
        heightView = rootView.findViewById(R.id.tv_height);
        locationView = rootView.findViewById(R.id.tv_location);
        refuseLayout = rootView.findViewById(R.id.layout_refuse);
        agreeLayout = rootView.findViewById(R.id.layout_agree);
        tipView = rootView.findViewById(R.id.tv_tip);
        belowTipView = rootView.findViewById(R.id.tv_below_tip);
    }

    public int getLayoutId() {
        return R.layout.fragment_p2p_video_receive;
    }

    public void initData() {
        reportPushClick();
        // Marks this call screen as active; every non-1 status in setStatusBarMode resets it to 0.
        LiveType.currentType = 1;

        consultPresenter = new LiveConsultReceivePresenter(this);

        // Keys read: "data" (caller profile), "sessionId", "message", "messageBelow" and
        // "is_push"; missing keys fall back to null, 0, empty strings and false.
        if (getArguments() != null) {
            userInfo = (BaseUserInfoEntity) getArguments().getSerializable("data");
            sessionId = getArguments().getLong("sessionId", 0L);
            message = getArguments().getString("message", "");
            messageBelow = getArguments().getString("messageBelow", "");
            isPush = getArguments().getBoolean("is_push", false);
        }
        if (userInfo == null) {
            getActivity().finish();
        }
    }

    @Override
    public void onError(@Nullable String msg) {
        setStatusBarMode(0);
    }

    /**
     * Each call creates a new controller and starts the local preview as the current live user
     * with role 1 at a fixed 352x624, 15 fps and 800 bitrate. For a push-opened screen it then
     * asks the presenter for the session status, because the call may already have ended.
     */
    public final void startPreview() {
        previewController = new LivePreviewController(getContext());
        LiveParams params = LiveParams.create();
        params.roomParams.userId = LiveConfigManager.getLiveUser().userId;
        params.roomParams.role = 1;
        params.roomParams.appId = LiveConfigManager.getAppId(previewController);
        LiveAgoraConfig agoraConfig = new LiveAgoraConfig();
        agoraConfig.profileId = 0;
        agoraConfig.bitrate = 800;
        agoraConfig.fps = 15;
        agoraConfig.width = 352;
        agoraConfig.height = 624;
        params.agoraConfig = agoraConfig;
        previewController.setParams(params);
        previewController.startPreview(previewContainer);
        previewController.onBroadcastChanged(false);
        if (isPush) {
            consultPresenter.queryStatus(sessionId);
        }
    }

    public void showIncomingCall() {
        // Starts the preview right away, or 1000 ms later when a push-click broadcast was sent;
        // with empty config it waits for config instead.
        AVPermissionUtils.requestAvPermission(getContext(), new AVPermissionUtils.LiveVideoPermissionCallback() {
            @Override
            public void onPermissionGranted(Context context) {
                if (!LiveConfigManager.isConfigEmpty()) {
                    // 已发送推送点击广播时延迟一秒再开启预览
                    if (pushClicked) {
                        handler.postDelayed(delayedStartRunnable, 1000);
                    } else {
                        startPreview();
                    }
                } else {
                    waitForLiveConfig();
                }
            }
        }, false);
        // The 60 dp avatar size is used both as the inner size of the spread animation and as the
        // crop size for the avatar URL; the spread reaches out to 100 dp.
        int avatarWidth = DensityUtils.dp2px(getContext(), 60);
        int maxRadius = DensityUtils.dp2px(getContext(), 100);
        roundSpreadView.addCircles(1, maxRadius, avatarWidth);
        roundSpreadView.startSpread();
        ImageLoaderUtil.loadCircleAvatar(avatarView, PhotoUrlUtils.cropSquare(userInfo.avatarURL, avatarWidth), userInfo.gender);
        nicknameView.setText(userInfo.nickname);
        // A height of 170 shows "170cm"; zero or a negative height hides the field.
        if (userInfo.height > 0) {
            heightView.setText(userInfo.height + "cm");
        } else {
            heightView.setVisibility(View.GONE);
        }
        ageView.setText(String.valueOf(userInfo.age));
        locationView.setText(userInfo.location);
        // Gender 1 gets the female icon and a filled rounded background with an 11 dp radius;
        // other values keep the layout's default look.
        if (userInfo.gender == 1) {
            ageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_p2p_female, 0, 0, 0);
            UniversalDrawableFactory.createStateless()
                    .colorFill(Color.parseColor("#FF848F"))
                    .shape(1)
                    .radius(DensityUtils.dp2px(getContext(), 11))
                    .asBackground(ageView);
        }
        tipView.setText(message);
        belowTipView.setText(messageBelow);
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(157)
                .setAccessPointDesc("\u89c6\u9891\u7533\u8bf7\u4e2d-\u63a5\u542c\u65b9\u5f39\u51fa")
                .report();
    }

    @Override
    public void onAnswered(long timeStamp, @NotNull P2pAnwserEntity anwser) {
        // Status 2 finishes this screen without restarting the preview, then the caller profile
        // plus the channel, key and profile from the answer are passed to the call activity.
        setStatusBarMode(2);

        P2pVideoParam param = new P2pVideoParam();
        param.copyUserInfo(userInfo);
        param.anchorId = LiveConfigManager.getLiveUser().userId;
        param.sessionId = anwser.sessionId;
        param.channel = anwser.channel;
        param.channelKey = anwser.channelKey;
        param.agoraProfile = anwser.agoraProfile;
        RouterManager.buildFadePostcard("/module_live/P2PVideoAnchorActivity")
                .withSerializable("data", param)
                .navigation(getActivity());
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return this;
    }

    @Override
    public void onStatusLoaded(@NotNull P2pStatusEntity statusEntity) {
        // Only a status for this session counts; any talkStatus other than 1 is treated as
        // cancelled, which shows a toast, closes this screen and opens the talk list.
        if (statusEntity.sessionId == sessionId && statusEntity.talkStatus != 1) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.p2p_canceled);
            setStatusBarMode(0);
            ActivitySwitchUtils.openMMTalkList();
        }
    }

    public boolean shouldInitialize() {
        // Returning false would leave only the click-blocking root set up in onViewCreated.
        return true;
    }
}
