/*
 * Runs the screen of a one-to-one video call. init reads the call parameters from the intent,
 * registers an IM notification listener and a phone-state receiver, and initViewData builds a
 * P2PVideoController over the video layout, fills the peer's profile strip and loads gifts. IM
 * notifications with code 21 then drive the call, each matched to the current sessionId. An answer
 * joins the channel, hang-up or rejection messages close the screen or open the finish screen, and
 * the rest update the rose count, show a low-balance dialog or queue gift effects. Subclasses
 * supply the video listener, the live parameters and whether local video is on. releaseResources
 * tears everything down once, guarded by the finished flag, and is reached from exitActivity or
 * onDestroy.
 */
package com.dalvebex.android.live.one_to_one_chat_video;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.broadcast.PhoneCallBroadcastReceiver;
import com.dalvebex.android.common.entity.BaseIMEntity;
import com.dalvebex.android.common.entity.P2pBaseImEntity;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.entity.heartbeat.IMHeartBeatEntity;
import com.dalvebex.android.common.framework.im.entity.notification.IMNotificationEntity;
import com.dalvebex.android.common.framework.im.listener.OnReceiveNotificationListener;
import com.dalvebex.android.common.framework.loggo.Log2File;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.pay.OrderSource;
import com.dalvebex.android.common.pay.PayExtSource;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.widget.count_down_view.CountDownTextView;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.gift_impl.queue.AllGiftQueue;
import com.dalvebex.android.gift_impl.queue.GiftEffectParams;
import com.dalvebex.android.gift_impl.widget.GiftEffectLayout2;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.gift.GiftEffectParamsUtils;
import com.dalvebex.android.live.gift.LiveGiftManager;
import com.dalvebex.android.live.live_views.entity.LiveParams;
import com.dalvebex.android.live.live_views.listener.VideoViewListener;
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pAnwserEntity;
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pRoseEntity;
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pRoseLowEntity;
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pVideoParam;
import com.dalvebex.android.live.one_to_one_chat_video.entity.VideoFinishEntity;
import com.dalvebex.android.live.one_to_one_chat_video.presenter.LiveP2pVideoPresenter;
import com.dalvebex.android.live.one_to_one_chat_video.presenter.LiveP2pVideoView;
import com.dalvebex.android.live.utils.LiveMonitorUtils;
import com.dalvebex.android.live.utils.MirUserManager;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.utils.JsonUtils;
import com.talreren.lib.image.loader.ZAImageLoader;

/**
 * 一对一视频界面
 */
public abstract class P2PVideoBaseActivity extends BaseActivity implements LiveP2pVideoView, OnReceiveNotificationListener {

    /**
     * Replaced by the roseConsumeNum of each matching type-8 IM message; updateRoseText shows it
     * only while it is above zero.
     */
    public int roseCount = 0;//当前玫瑰数量
    /**
     * releaseResources sends the closing heartbeat message only when this is true.
     */
    public boolean imConnected = false;
    public P2PVideoLayout videoLayout;
    public View giftBoxView;
    public ImageView outputGiftView;//外放礼物
    public ImageView closeView;//关闭按钮
    public View liveInfoView;
    public View hnInfoLayout;
    public ImageView avatarView;
    public TextView nicknameView;
    public TextView ageProvinceView;
    public CountDownTextView timeCounter;
    public TextView roseView;
    public P2PVideoController controller;//视频控制器
    /**
     * Set once by releaseResources, which makes that method run a single time and stops handleExit
     * from showing the exit dialog after teardown.
     */
    public boolean finished;//视频是否已结束
    //数据
    public P2pVideoParam videoParam;
    public LiveGiftManager giftManager;
    public AllGiftQueue giftQueue;
    public GiftEffectLayout2 giftEffectLayout;
    public LiveP2pVideoPresenter presenter;
    /**
     * Copied from videoParam in init; the gift manager takes it at creation, so getGiftManager
     * must not run before init.
     */
    public long anchorId;
    /**
     * Passed as the first value of the VideoFinishEntity built in onHungUp.
     */
    public int duration;
    /**
     * Registered in init and unregistered and nulled in releaseResources, so the receiver is
     * unregistered at most once.
     */
    public PhoneCallBroadcastReceiver phoneReceiver;
    public FrameLayout contentLayout;
    public TextView networkQualityView;

    //展示退出弹窗
    public void showExitDialog() {
        // Only the confirm button has a listener. It dismisses the dialog and asks the presenter
        // to hang up this session; the activity itself is not finished here.
        DialogConfig config = new DialogConfig(getContext(), getString(R.string.exit_system_prompt),
                getString(R.string.sure_out_p2p_video),
                getString(R.string.i_think_again), "",
                getString(R.string.sure_ok), "",
                null, (dialog, which) -> {
            dialog.dismiss();
            presenter.hangUp(videoParam.sessionId);
        }, null);
        ZADialogUtils.createDialog(config).show();
    }

    public void exitActivity() {
        // Release runs before finish so that the IM listener, phone receiver and video engine are
        // detached while the activity still exists.
        releaseResources();
        finish();
    }

    /**
     * 释放相关资源，
     */
    public void releaseResources() {
        // Makes the method idempotent: exitActivity and onDestroy can both reach it, but only the
        // first call does any work.
        if (finished) {
            return;
        }
        finished = true;
        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
            phoneReceiver = null;
        }
        // The timer is released and the IM listener removed before the final heartbeat, so no
        // further call messages reach this activity during teardown.
        timeCounter.release();
        ZAIM.removeNotificationListener(this);
        if (imConnected) {
            ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(2)), false);
        }
        // The listener is detached first. controller.onStart then leaves the channel on its first
        // call and releases the layout, the engine event handler and the camera.
        controller.setVideoViewListener(null);
        controller.onStart();
        if (giftManager != null) {//销毁礼物管理类
            giftManager.destroy();
        }
        // Restores the global LiveType values to the normal state and stops the monitoring started
        // in initViewData.
        LiveType.subType = 0;
        LiveType.currentType = LiveType.NORMAL;
        LiveMonitorUtils.stopMonitoring();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_p2p_video_layout;
    }

    /**
     * 开始通话计时并刷新玫瑰数量
     */
    @Override
    public void onCancelled() {
        // This callback starts the call timer in full format, counting upward, and then shows the
        // current rose count.
        timeCounter.setTextFormat(new CountDownTextView.FullFormat());
        timeCounter.setTextUpdateEnabled(true);
        timeCounter.setNumIsIncrease(true);
        timeCounter.start();
        updateRoseText();
    }


    public GiftEffectLayout2 getGiftEffectLayout() {
        // Found and configured only on first use, after which the cached view is returned. The
        // seat gift area is sized from the header height dimension and from the screen width
        // divided by a fixed factor, and small gifts sit 90dp from the top.
        if (giftEffectLayout == null) {
            giftEffectLayout = find(R.id.layout_live_video_gift_effect_2);
            DensityUtils.dp2px(getContext(), 8.0F);
            giftEffectLayout.setSeatGiftLayoutSize(getResources()
                    .getDimensionPixelSize(R.dimen.live_video_header_height), (int) (DensityUtils.getScreenWidth(this) / 0.96899223F));

            giftEffectLayout.setSmallGiftLayoutTopMargin(
                    DensityUtils.dp2px(getContext(), 90.0F));
        }
        return giftEffectLayout;
    }

    public LiveGiftManager getGiftManager() {
        // Created lazily on the first call. Creation needs anchorId from init and also builds the
        // gift queue and effect layout if they do not exist yet.
        if (giftManager == null) {
            giftManager = LiveGiftManager.create(this, giftInfo -> {
                // A null gift leaves the output-gift button as it was. Otherwise the button is
                // shown, the gift is kept as its tag for the click handler in bindListener, and
                // its outUrl image is loaded into it. The cast assumes giftInfo is a Gift.
                if (giftInfo == null) {
                    return;
                }
                outputGiftView.setVisibility(View.VISIBLE);
                outputGiftView.setTag(giftInfo);
                ZAImageLoader.getLoader().with(BaseApplication.getAppContext())
                        .load(((Gift) giftInfo).outUrl)
                        .into(outputGiftView);
            }, anchorId, getGiftQueue());
        }
        return giftManager;
    }


    public AllGiftQueue getGiftQueue() {
        // Built on first use over the effect layout, with AR effects enabled; type-6 IM gift
        // effects are offered into this queue.
        if (giftQueue == null) {
            giftQueue = new AllGiftQueue(this.getGiftEffectLayout(), null);
            giftQueue.setArEnabled(true);
        }
        return giftQueue;
    }

    public boolean handleExit() {
            // The dialog appears only while the call is not finished, but the method always
            // returns true, so onKeyDown always consumes the back key.
            if (!finished) {
                showExitDialog();
            }
        return true;
    }

    /**
     * Passed to controller.onBroadcastChanged during initViewData.
     */
    public abstract boolean isLocalVideoEnabled();


    public VideoViewListener buildVideoListener() {
        // The subclass listener gets a no-op root-click handler. bindLayout passes that handler on
        // to the video layout, so this must run before bindLayout.
        VideoViewListener videoViewListener = createVideoListener();
        videoViewListener.infoClickedListener = new VideoViewListener.OnInfoClickedListener() {
            @Override
            public void onRootClick(LiveUser user) {

            }
        };
        return videoViewListener;
    }

    /**
     * Supplies the listener that buildVideoListener decorates and the controller uses for video
     * callbacks.
     */
    public abstract VideoViewListener createVideoListener();

    /**
     * Supplies the parameters given to controller.setParams; bindLayout and joinChannel read their
     * roomParams.
     */
    public abstract LiveParams getLiveParams();

    public final void updateRoseText() {
        // With a count of zero or below, the text is left unchanged. For example, roseCount 3 sets
        // the p2p_rose_d string formatted with 3.
        if (roseCount > 0) {
            roseView.setText(BaseApplication.getAppContext().getString(R.string.p2p_rose_d, roseCount));
        }
    }

    @Override
    public void bindListener() {
        // Each tap retargets the gift manager at the user from LiveGiftManager.findTargetUser,
        // opens the gift panel with -1, and reports access point 149.
        giftBoxView.setOnClickListener(view -> {
            getGiftManager().setReceiver(LiveGiftManager.findTargetUser());
            getGiftManager().show(-1);
            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(149)
                    .setAccessPointDesc("视频中-点击礼物盒")
                    .report();
        });

        // Sends the Gift stored as this view's tag by the gift manager callback, using its
        // defaultSendNum. The global order source is set to 30001 before sending, and the tap is
        // reported as access point 150.
        outputGiftView.setOnClickListener(v -> {
            //礼物支付 来源
            OrderSource.sourceCode = 30001;
            getGiftManager().setReceiver(LiveGiftManager.findTargetUser());
            Gift tag = (Gift) outputGiftView.getTag();
            getGiftManager().sendGiftToUser(tag, tag.defaultSendNum, 0);
            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(150)
                    .setAccessPointDesc("视频中-点击外放礼物")
                    .report();
        });
        // Unlike the back key, the close button shows the exit dialog even after the call has
        // finished.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        // Uses a throttled listener to open the peer's profile with userId, userSid, anchorId and
        // the fixed source 10, then reports access point 147 with the peer's userId.
        ViewsUtil.setThrottledClickListener(hnInfoLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开对方主页
                ActivitySwitchUtils.openOtherProfileWithAnchor(videoParam.userId, videoParam.userSid,
                        anchorId, 10);
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(147)
                        .setAccessPointDesc("视频中-点击对方顶部资料条")
                        .setExtString2(String.valueOf(videoParam.userId))
                        .report();
            }
        });
    }


    @Override
    public void findViews() {
        // The views found here are used without null checks in bindListener, initViewData and
        // releaseResources, so this lookup must come first.
        contentLayout = find(R.id.layout_p2p_content);
        closeView = find(R.id.iv_close_room);
        giftBoxView = find(R.id.p2p_gift_box);
        outputGiftView = find(R.id.p2p_out_put_gift);
        videoLayout = find(R.id.p2p_video_layout);
        liveInfoView = find(R.id.live_info_view);
        avatarView = find(R.id.iv_hn_avatar);
        nicknameView = find(R.id.tv_hn_nickname);
        ageProvinceView = find(R.id.tv_hn_age_province);
        timeCounter = find(R.id.time_counter);
        hnInfoLayout = find(R.id.hn_info_layout);
        roseView = find(R.id.tv_rose);
        networkQualityView = find(R.id.tv_network_quality);
    }

    @Override
    public void init() {
        // Marks the global live type as 6 before the call parameters are read.
        LiveType.liveType = 6;
        videoParam = (P2pVideoParam) getIntent().getSerializableExtra("data");
        // Without the "data" extra there is no session, so the activity finishes before any
        // listener or receiver is registered.
        if (videoParam == null) {
            finish();
            return;
        }
        anchorId = videoParam.anchorId;
        MirUserManager.reset();
        // Registered here and removed in releaseResources; incoming messages are handled in
        // onReceiveNotification.
        ZAIM.addNotificationListener(this);
        presenter = new LiveP2pVideoPresenter(this);
        phoneReceiver = new PhoneCallBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");//监听电话状态改变
        // Asks for the highest priority for the phone-state broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(phoneReceiver, intentFilter);
    }

    @Override
    public void initViewData() {
        // The listener and params are set before bindLayout, because bindLayout reads
        // videoViewListener.infoClickedListener and params.roomParams to set the engine uid and
        // decide on the local preview.
        controller = new P2PVideoController(this);
        controller.setVideoViewListener(buildVideoListener());
        controller.setParams(getLiveParams());//设参数
        controller.bindLayout(videoLayout);
        controller.onBroadcastChanged(isLocalVideoEnabled());
        // Creates the gift manager here if no click has created it yet.
        getGiftManager().loadGifts();
        ImageLoaderUtil.loadAvatarForGender(avatarView, videoParam.avatarURL, videoParam.gender);
        nicknameView.setText(videoParam.nickname);

        // For example, age 25, heightStr "170cm" and location "L" give "25岁 | 170cm | L"; with an
        // empty heightStr the result is "25岁 | L".
        String ageProvinceText = videoParam.age + "岁";
        if (!TextUtils.isEmpty(videoParam.heightStr)) {
            ageProvinceText += (" | " + videoParam.heightStr);
        }
        ageProvinceText += (" | " + videoParam.location);
        ageProvinceView.setText(ageProvinceText);
        // Monitoring started here is stopped in releaseResources.
        LiveMonitorUtils.startMonitoring(this, contentLayout);
    }

    //网络质量差时显示提示
    public void onNetworkQualityChanged(int quality) {
        // Quality 0 to 2 hides the warning and 3 to 6 shows it. For example, 4 shows it and 1
        // hides it, while values outside 0 to 6 leave the visibility unchanged.
        switch (quality) {
            case 0:
            case 1:
            case 2:
                networkQualityView.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                networkQualityView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onChecked() {

    }

    @Override
    public void onHungUp() {
        // Builds a summary of the call and opens the finish screen; it does not close this
        // activity. The timer text falls back to an empty string when the counter or its text is
        // null.
        if (videoParam != null) {
            String timeCount = timeCounter != null && timeCounter.getText() != null ?
                    timeCounter.getText().toString() : "";
            VideoFinishEntity videoFinishEntity =
                    new VideoFinishEntity(duration,
                            videoParam.nickname,
                            videoParam.avatarURL,
                            videoParam.gender,
                            timeCount,
                            videoParam.avatarURL,
                            roseCount,
                            videoParam.sessionId,
                            videoParam.userId,
                            videoParam.userSid);
            RouterManager.buildSlidePostcard("/module_live/P2PVideoFinishActivity")
                    .withSerializable("video_finish_entity", videoFinishEntity)
                    .navigation();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Added before super.onCreate, so the window keeps the screen on from the start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseResources uses the timer and the controller, so it runs here only if the
        // controller was created and no earlier exit has already released.
        if (!finished && controller != null) {
            releaseResources();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handleExit always returns true, so the back key never reaches super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleExit()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void handleAnswer(P2pAnwserEntity anwserEntity) {
        // Joins the RTC channel named in the answer, using its channel key.
        controller.joinChannel(anwserEntity.channel, anwserEntity.channelKey);
    }

    @Override
    public void onReceiveNotification(IMNotificationEntity imNotificationEntity) {
        // Only code 21 is handled. Its content is parsed as BaseIMEntity and dispatched on type,
        // and every case compares sessionId with videoParam so that messages for other calls are
        // ignored.
        if (imNotificationEntity.code == 21) {
            final BaseIMEntity imEntity = imNotificationEntity.
                    getContentEntity(BaseIMEntity.class);
            if (imEntity == null) {
                return;
            }
            Log2File.create("live").setLevel(Log.DEBUG).write("za im type: " + imEntity.type);
            switch (imEntity.type) {
                // Joins the channel directly on the thread that delivered the notification,
                // without posting to the UI thread.
                case 2: {//通话回复，加入频道
                    P2pAnwserEntity anwserEntity =
                            JsonUtils.fromJson(imEntity.data, P2pAnwserEntity.class);
                    if (anwserEntity != null && anwserEntity.sessionId == videoParam.sessionId) {
                        handleAnswer(anwserEntity);
                    }
                }
                break;
                case 3: //挂断电话，终止通话
                    //需要停止计时
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            P2pBaseImEntity p2pBaseImEntity = JsonUtils
                                    .fromJson(imEntity.data, P2pBaseImEntity.class);
                            if (p2pBaseImEntity != null &&
                                    p2pBaseImEntity.sessionId == videoParam.sessionId) {
                                if (!TextUtils.isEmpty(p2pBaseImEntity.message)) {
                                    ToastUtils.showToast(BaseApplication.getAppContext(),
                                            p2pBaseImEntity.message);
                                }
                                exitActivity();
                            }
                        }
                    });
                    break;
                case 4: //拒绝接听
                {
                    // The toast is shown on the delivering thread, then onHungUp runs on the UI
                    // thread and opens the finish screen; this activity is not finished here.
                    P2pBaseImEntity p2pBaseImEntity =
                            JsonUtils.fromJson(imEntity.data, P2pBaseImEntity.class);
                    if (p2pBaseImEntity != null && p2pBaseImEntity.sessionId == videoParam.sessionId) {
                        if (!TextUtils.isEmpty(p2pBaseImEntity.message)) {
                            ToastUtils.showToast(this, p2pBaseImEntity.message);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onHungUp();
                            }
                        });

                    }
                }
                break;
                case 5:{
                    //结束通话并提示
                    P2pBaseImEntity p2pBaseImEntity =
                            JsonUtils.fromJson(imEntity.data, P2pBaseImEntity.class);
                    if (p2pBaseImEntity != null && p2pBaseImEntity.sessionId == videoParam.sessionId) {
                        if (!TextUtils.isEmpty(p2pBaseImEntity.message)) {
                            ToastUtils.showToast(this, p2pBaseImEntity.message);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onHungUp();
                            }
                        });

                    }
                }
                break;
                case 8:
                    //刷新玫瑰数量
                    P2pRoseEntity p2pRoseEntity =
                            JsonUtils.fromJson(imEntity.data, P2pRoseEntity.class);
                    if (p2pRoseEntity != null && p2pRoseEntity.sessionId == videoParam.sessionId) {
                        roseCount = p2pRoseEntity.roseConsumeNum;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshRoseText(P2PVideoBaseActivity.this);
                            }
                        });
                    }
                    break;
                case 9: {
                    //通话时长不足提醒
                    final P2pRoseLowEntity roseLowEntity =
                            JsonUtils.fromJson(imEntity.data, P2pRoseLowEntity.class);
                    if (roseLowEntity != null && roseLowEntity.sessionId == videoParam.sessionId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For example, toastMessage "only %s left" with toastHighlight "2
                                // min" becomes "only <font color='#FF2E7F'>2 min</font> left",
                                // rendered through Html.fromHtml. The first button dismisses and
                                // reports ExtInt1 0. The second sets order source 30008, opens
                                // rose purchase and reports ExtInt1 1.
                                DialogConfig config =
                                        new DialogConfig(getContext(), "",
                                                Html.fromHtml(String.format(roseLowEntity.toastMessage,
                                                        "<font color='#FF2E7F'>"
                                                                + roseLowEntity.toastHighlight + "</font>")),
                                                getString(R.string.go_on_video), "",
                                                getString(R.string.go_recharge), "",
                                                (dialog, which) -> {
                                                    dialog.dismiss();
                                                    AccessPointReporter.create()
                                                            .setResourceKey("interestingdate")
                                                            .setAccessPoint(158)
                                                            .setAccessPointDesc("弹窗-视频电话时长少于2分钟")
                                                            .setExtInt1(0)
                                                            .report();
                                                },
                                                (dialog, which) -> {
                                                    dialog.dismiss();
                                                    OrderSource.sourceCode = 30008;
                                                    ActivitySwitchUtils.openPayRoseWithSource(PayExtSource.create());
                                                    AccessPointReporter.create()
                                                            .setResourceKey("interestingdate")
                                                            .setAccessPoint(158)
                                                            .setAccessPointDesc("弹窗-视频电话时长少于2分钟")
                                                            .setExtInt1(1)
                                                            .report();
                                                },
                                                null);
                                ZADialogUtils.createDialog(config).show();
                            }
                        });

                    }
                }

                break;
                case 6:
                    // Effects are parsed relative to the peer's userId. Null or local effects are
                    // skipped, and only those flagged isFtr are offered to the gift queue on the
                    // UI thread.
                    GiftEffectParams giftEffectParams = GiftEffectParamsUtils.
                            parseGiftEffectParams(imEntity.data, videoParam.userId);
                    if (giftEffectParams == null || giftEffectParams.isLocal) {
                        break;
                    }
                    if (giftEffectParams.isFtr) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getGiftQueue().offerEffect(giftEffectParams);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }

        }
    }

    //刷新玫瑰数量
    public static void refreshRoseText(P2PVideoBaseActivity activity) {
        // Static entry point used by the type-8 runnable; it delegates to updateRoseText on the
        // given activity.
        activity.updateRoseText();
    }

}
