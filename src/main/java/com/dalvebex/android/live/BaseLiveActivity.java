/*
 * Base screen for a live room: it reads the anchor or audience parameters from the launching
 * intent, derives the anchor and chat room IDs, then logs into IM if needed and enters the chat
 * room, retrying with backoff. Once the room is entered, ChatRoomMsgObserver receives every IM
 * message. It drops messages meant for another room, routes each message type to gift effects,
 * seat bindings, notices, backgrounds or member counts, and then hands the message to the danmaku
 * layout and to the subclass through onCustomMessage. Gift queue, gift manager, danmaku queue and
 * banner presenter are created lazily. releaseRoom tears them down and cancels every task posted
 * on the shared handlers. The static callback classes hold the activity only through weak
 * references, so a pending IM callback does not keep a closed screen in memory.
 */
package com.dalvebex.android.live;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.util.Log;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.banner.BannerAccessPointListener;
import com.dalvebex.android.common.banner.NewBannerEntity;
import com.dalvebex.android.common.banner.NewBannerPresenter;
import com.dalvebex.android.common.banner.NewBannerUtil;
import com.dalvebex.android.common.banner.NewBannerView;
import com.dalvebex.android.common.decoration.Decoration;
import com.dalvebex.android.common.decoration.DecorationUtils;
import com.dalvebex.android.common.decoration.UserDecoration;
import com.dalvebex.android.common.entity.BannerEntity;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.common.framework.datasystem.DataSystem;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.constants.RouterFromType;
import com.dalvebex.android.common.framework.usercase.UseCase;
import com.dalvebex.android.common.framework.usercase.UseCaseUtil;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.common.web.h5.WebViewDialog;
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.ZAAutoScrollBanner;
import com.dalvebex.android.gift_impl.queue.AllGiftQueue;
import com.dalvebex.android.gift_impl.queue.GiftEffectParams;
import com.dalvebex.android.gift_impl.queue.OutsideMarqueeQueue;
import com.dalvebex.android.gift_impl.widget.GiftEffectLayout2;
import com.dalvebex.android.live.danmaku.DanmakuLayout;
import com.dalvebex.android.live.danmaku.OnCommentClickListener;
import com.dalvebex.android.live.danmaku.im.DanmuMsg;
import com.dalvebex.android.live.danmaku.im.SystemMsg;
import com.dalvebex.android.live.entity.LiveConfig;
import com.dalvebex.android.live.entity.LiveInitBaseInfoEntity;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.LiveUserObject;
import com.dalvebex.android.live.entity.LoyalAudience;
import com.dalvebex.android.live.entity.MicLayoutEntity;
import com.dalvebex.android.live.entity.WishGift;
import com.dalvebex.android.live.footer.BaseLiveFooter;
import com.dalvebex.android.live.gift.GiftEffectParamsUtils;
import com.dalvebex.android.live.gift.LiveGiftManager;
import com.dalvebex.android.live.gift.SeatFinderUtils;
import com.dalvebex.android.live.header.BaseHeader;
import com.dalvebex.android.live.header.HeaderCallback;
import com.dalvebex.android.live.hn_room.dialog.UserInfoDialog;
import com.dalvebex.android.live.hn_room.dialog.UserInfoDialogClickListener;
import com.dalvebex.android.live.hn_room.dialog.recommend_mic.RecommendMicManager;
import com.dalvebex.android.live.live_views.BaseLiveController;
import com.dalvebex.android.live.live_views.BroadcastLiveController;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.nim.CustomMessage;
import com.dalvebex.android.live.nim.MemberInfo;
import com.dalvebex.android.live.presenter.LiveBasePresenter;
import com.dalvebex.android.live.utils.DanmuQueue;
import com.dalvebex.android.live.utils.DataTransformUtils;
import com.dalvebex.android.live.utils.IMUtils;
import com.dalvebex.android.live.utils.LiveMonitorUtils;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.dalvebex.android.live.utils.MirUserManager;
import com.dalvebex.android.live.utils.SensitiveWordsManager;
import com.dalvebex.android.live.widget.DanmuLayout;
import com.dalvebex.android.live.widget.RoomManagerLayout;
import com.talreren.base.frame.activity.BaseFragmentActivity;
import com.talreren.base.util.ColorUtil;
import com.talreren.base.util.DateUtils;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.FilePathUtils;
import com.talreren.base.util.FileUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.gift.resource.GiftResourceManager;
import com.talreren.log.LogUtils;
import com.talreren.nim.IMFactory;
import com.talreren.nim.base.BaseMessage;
import com.talreren.nim.base.IMCallback;
import com.talreren.nim.base.IMObserver;
import com.talreren.nim.base.entity.CommonMap;
import com.talreren.nim.base.entity.IMAccount;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses choose the concrete header, footer and controller types. Implementing NewBannerView
 * lets NewBannerPresenter read getBannerCount and push results into showBanners.
 */
public abstract class BaseLiveActivity<THeader extends BaseHeader, TFooter extends BaseLiveFooter, ILiveController extends BroadcastLiveController> extends BaseFragmentActivity implements NewBannerView {

    public static boolean sRoomFlag;
    /**
     * Dereferenced without a null check in initViewData, getDanmakuLayout, getGiftEffectLayout,
     * showBanners and the wish-gift methods, so it must be assigned before those run.
     */
    public LiveViewManager<THeader> viewManager;
    /**
     * Many callers null-check it, but updateLiveUser and IM message type 10 call it directly, so
     * it must exist before those paths run.
     */
    public ILiveController liveController;
    /**
     * When true, ChatRoomMsgObserver drops every event, onDestroy skips controller and broadcast
     * teardown, and a back press no longer calls exitLive.
     */
    public boolean finished;
    /**
     * Created and initialized in initLiveBroadcast (reached from init); released by releaseRoom
     * and, for unfinished rooms, by onDestroy.
     */
    public LiveBroadcastManager broadcastManager;
    /**
     * Built on the first type-36 IM message by initDanmuQueue; releaseRoom releases it and sets it
     * to null, so the next type-36 message would create it again.
     */
    public DanmuQueue danmuQueue;
    public final String tag = BaseLiveActivity.class.getSimpleName();
    public ImmersionBar immersionBar;
    /**
     * Created in init; exitChatRoom and scheduleReconnect dereference it, so init must run before
     * either of them.
     */
    public BaseAgoraAnchorHandler anchorHandler;
    /**
     * Counts failed chat-room entries since the last releaseRoom. scheduleReconnect multiplies it
     * into the retry delay, and EnterChatRoomCallback gives up once it reaches 10.
     */
    public AtomicInteger reconnectCount = new AtomicInteger(0);
    /**
     * Created with no explicit looper, so it binds to the looper of the thread that builds the
     * activity, which is the main thread. It carries the greeting, marquee, AR and wish-timeout
     * tasks, and releaseRoom removes all of them at once.
     */
    public Handler handler = new Handler();
    // 监听电池温度变化
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // Registered in init and unregistered in onDestroy. ACTION_BATTERY_CHANGED is a sticky
        // broadcast, so the current value arrives right after registration and then on every
        // change.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // The extra holds tenths of a degree Celsius, so 385 means 38.5 °C. The default of
                // -1, used when the extra is missing, is forwarded unchanged.
                int temperature = intent.getIntExtra("temperature", -1);
                LiveMonitorUtils.updateBatteryTemp(temperature);
            }
        }
    };
    /**
     * The current user's room profile. loginIm and updateNimUserInfo replace it with a fresh
     * object but carry over the room-manager flag through copyRoomManagerFlag. enterChatRoom
     * refuses to proceed while it is null or its userId is 0.
     */
    public LiveUser liveUser;

    //主播ID
    public long anchorId;

    // 聊天室ID
    public long chatRoomId;

    /**
     * Set only by EnterChatRoomCallback.onSuccess and cleared only by exitChatRoom. It keeps
     * enterChatRoom from entering twice and decides whether onRoomManagerChanged pushes member
     * info.
     */
    public boolean hasEnteredChatRoom;
    public LiveGiftManager giftManager;
    public AnchorParamEntity anchorParam;
    public AudienceParamEntity audienceParam;

    /**
     * Incremented once per IM login attempt in loginIm's onConfigReady and reset to 0 on login
     * success. LoginCallback and enterChatRoom both stop retrying once it reaches 5.
     */
    public int loginRetryTimes;
    //来源
    public int source;
    //当前宽高比例
    public float aspectRatio;
    //所有礼物队列
    public AllGiftQueue allGiftQueue;
    public ViewGroup rootView;
    public LiveBasePresenter presenter;
    public NewBannerPresenter bannerPresenter;
    public List<BannerEntity> bannerList;
    /**
     * -1 means no audience change has been recorded yet; notifyAudienceChanged refreshes it at
     * most once per 10 seconds.
     */
    public long lastAudienceChangedTime = -1L;

    /**
     * Invoked by tryEnterChatRoom(true) only after IM login is confirmed, right after the
     * chat-room entry request is issued.
     */
    public abstract void startLiveRoom();

    public abstract void onSeatClicked(long uid, String userSid, int userSeatIndex);

    // 聊天室连接失败
    public abstract void onChatConnectFailed();

    //当前画面宽高比
    public abstract float getAspectRatio();

    //获取支持的列数
    public abstract int getSeatColumnCount();

    //获取支持的宽
    public abstract int getSeatWidth();

    //获取支持的高
    public abstract int getSeatHeight();

    //设置房间背景
    public abstract void setRoomBackground(String roomBackgroundUrl, String seatBackgroundUrl, String unoccupiedSeatUrl);


    public abstract void onCustomMessage(CustomMessage customMessage);

    public abstract UserInfoDialogClickListener getUserInfoDialogListener();

    /**
     * Called from onMicLayoutChanged after updateAspectRatio has already stored the new ratio. The
     * difference from getAspectRatio() is only logged; the stored aspectRatio is what reaches
     * adjustVolume.
     */
    public void onSeatsUpdated(List<Seat> seats) {
        float aspectRatioABS = Math.abs(getAspectRatio() - aspectRatio);
        LogUtils.debug(tag, "aspectRatioABS:" + aspectRatioABS);
        if (liveController != null) {
            liveController.adjustVolume(aspectRatio);
        }
    }

    @Override
    public boolean isImmersionBarEnable() {
        return false;
    }

    public void removeMirUser(long uid) {
        MirUserManager.removeMirUsers(uid);
    }

    /**
     * Empty hook. notifyAudienceChanged passes the member's gender as the second argument.
     */
    public void onAudienceChanged(int audienceCount, int roomSource) {
    }

    /**
     * The delta is +1 from onMemberJoin and -1 from onMemberExit. The subclass hook runs on every
     * call, but the timestamp moves only when more than 10 000 ms have passed: calls at 0 s, 4 s
     * and 11 s update it at 0 s and 11 s. The -1 start value makes the first call update it.
     */
    public final void notifyAudienceChanged(int audienceCount, int gender) {
        onAudienceChanged(audienceCount, gender);
        long now = System.currentTimeMillis();
        if (now - lastAudienceChangedTime > 10000L) {
            lastAudienceChangedTime = now;
        }
    }

    /**
     * Empty by default; handleSystemMsg calls it for system messages with directType 41.
     */
    public void invite(final String userSid, final boolean isVideoEnabled,
                       boolean isAudioEnabled, int type, int position) {

    }

    @Override
    public boolean isKeyboardEnable() {
        return false;
    }

    /**
     * Returns true in every case, so onKeyDown always consumes the back key here. The finished
     * flag keeps exitLive from running twice.
     */
    public boolean onBackPressedExit() {
        if (!finished) {
            exitLive();
        }
        return true;
    }

    public abstract void exitLive();

    /**
     * Controller and broadcast teardown happen here only when the room was not finished through
     * exitLive. The receiver unregistration pairs with the registration in init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!finished && liveController != null) {
            LiveControllerManager.clearControllers();
            liveController.onStart();
            broadcastManager.release();
        }
        if (immersionBar != null) {
            immersionBar = null;
        }
        unregisterReceiver(batteryReceiver);
        bannerPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because onBackPressedExit returns true, back never reaches the superclass; every other
        // key does.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackPressedExit()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The order matters: the intent parameters must be read before initLiveBroadcast, which
     * derives anchorId and chatRoomId from them. The handler must exist before any reconnect can
     * be scheduled.
     */
    @Override
    public void init() {
        setTitleBarVisible(false);
        immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardMode(50).init();
        anchorHandler = new BaseAgoraAnchorHandler(this);

        liveUser = LiveConfigManager.getLiveUser();
        anchorParam = (AnchorParamEntity) getIntent().getSerializableExtra("param");
        audienceParam = (AudienceParamEntity) getIntent().getSerializableExtra("audienceParam");

        //添加电池状态监听
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(batteryReceiver, filter);

        initLiveBroadcast();

        if (audienceParam != null) {
            // source is taken only from the audience parameters; an anchor-started room keeps the
            // default 0.
            source = audienceParam.source;
        }
    }

    @Override
    public void bindListener() {

    }

    /**
     * Audio focus for the music stream is requested again on every resume with no focus listener;
     * releaseRoom abandons it the same way.
     */
    @Override
    public void onResume() {
        super.onResume();
        AudioManager audioManager = (AudioManager) BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void initViewData() {
        // Enters the chat room, or starts IM login, before the footer and room components are set
        // up. The footer therefore receives IDs that initLiveBroadcast has already filled in.
        tryEnterChatRoom(true);
        viewManager.footerLayout.setAnchorID(anchorId);
        viewManager.footerLayout.setChatRoomID(chatRoomId);
        // Posted rather than called directly, so focus is cleared after the current layout pass
        // instead of being taken again by it.
        viewManager.footerLayout.post(() -> viewManager.footerLayout.clearFocus());
        startRoomComponents();
    }

    public void initLiveBroadcast() {
        // MirUserManager is reset before seeding, so users from a previous room do not survive. If
        // both parameter objects are present, the anchor parameters win.
        broadcastManager = new LiveBroadcastManager();
        broadcastManager.initialize(this);

        MirUserManager.reset();

        if (anchorParam != null) {
            anchorId = anchorParam.anchorId;
            // getAnchorParam returns anchorParam here, because this branch runs only when it is
            // non-null.
            chatRoomId = getAnchorParam().chatRoomId;
            MirUserManager.setUsers(anchorParam.liveUsers);
        } else if (audienceParam != null) {
            anchorId = audienceParam.anchorId;
            chatRoomId = audienceParam.chatRoomId;
            MirUserManager.setUsers(audienceParam.liveUsers);
        }
    }

    //直播开始前处理逻辑
    public final void onPreLive() {
    }

    /**
     * finishAffinity closes this task's activities first. Every other process that
     * getRunningAppProcesses reports is then killed. The own process goes last because killing it
     * ends the loop.
     */
    public void killAllProcesses() {
        finishAffinity();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo proInfo : runningProcesses) {
                    if (proInfo.pid != android.os.Process.myPid()) {
                        android.os.Process.killProcess(proInfo.pid);
                    }
                }
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    /**
     * Runs from EnterChatRoomCallback.onSuccess after the observer is registered. With the
     * new-enter-room switch on, a type-103 entry message is sent to the room and also shown
     * locally. The observer counts type 103 rather than 1000 under the same switch. Live types 2
     * and 9 get no entry banner, matching onMemberJoin.
     */
    public void onEnterRoomSuccess() {
        onPreLive();
        presenter.fetchFickleInfo();
        if (SwitchesManager.getInstance().isNewEnterRoom()) {
            //添加进入直播间的提示
            CustomMessage customMessage = new CustomMessage();
            customMessage.type = 103;
            customMessage.fromMemberInfo = LiveConfigManager.getLiveUser();
            IMFactory.creator().sendMessage(getChatRoomIdString(), customMessage);
            getDanmakuLayout().handleMessage(customMessage);
            if (LiveType.liveType == 2 || LiveType.liveType == 9) {
                return;
            }
            viewManager.enterRoomBannerLayout.enqueueMember(LiveConfigManager.getLiveUser());
        }
    }

    /**
     * Built lazily, and building it also builds the gift effect layout, so viewManager must be
     * set. The seat locator returns null while there is no controller, so effects then have no
     * seat target.
     */
    public AllGiftQueue getAllGiftQueue() {
        if (allGiftQueue == null) {
            allGiftQueue = new AllGiftQueue(getGiftEffectLayout(), giftEffectParams -> {
                if (liveController == null) {
                    return null;
                } else {
                    return SeatFinderUtils.findSeatByUid(giftEffectParams, liveController.getSeats());
                }
            });
            allGiftQueue.setArEnabled(true);
        }
        return allGiftQueue;
    }

    /**
     * The anchorId and footer are captured when the manager is first created, so the first call
     * must come after initLiveBroadcast. If viewManager is still null, a null footer is passed for
     * the manager's lifetime.
     */
    public LiveGiftManager getGiftManager() {
        if (giftManager == null) {
            giftManager = LiveGiftManager.create(this,
                    viewManager == null ? null : viewManager.footerLayout,
                    anchorId, getAllGiftQueue());
        }
        return giftManager;
    }

    /**
     * Never returns null. On the audience side the first call stores an empty entity, so
     * anchorParam is non-null from then on.
     */
    public AnchorParamEntity getAnchorParam() {
        if (anchorParam == null) {
            anchorParam = new AnchorParamEntity();
        }
        return anchorParam;
    }

    /**
     * A chatRoomId of 0 becomes an empty string. The result is the room key in every IM call and
     * is compared against incoming messages' room IDs.
     */
    public String getChatRoomIdString() {
        return chatRoomId == 0 ? "" : String.valueOf(chatRoomId);
    }

    /**
     * 进入房间后初始化礼物、横幅等组件
     */
    public void startRoomComponents() {
        // Loads gifts first, because the wish-gift fetch below reads the gift manager's scene.
        getGiftManager().loadGifts();
        // After one second, any marquee click recorded outside the room is replayed into the gift
        // queue. The task sits on the shared handler, so releaseRoom cancels it if it has not yet
        // run.
        handler.postDelayed(() -> {
            if (OutsideMarqueeQueue.getHasClickedParams()) {
                OutsideMarqueeQueue.dispatchClicked(getAllGiftQueue());
            }
        }, 1000);

        // The presenter is reused across calls; onDestroy sets it to null.
        if (bannerPresenter == null) {
            bannerPresenter = new NewBannerPresenter(this);
        }
        bannerPresenter.requestBanners(LiveType.liveType);

        GiftResourceManager.loadResources(false);
        SensitiveWordsManager.getInstance().fetchSensitiveWords();
        LiveMonitorUtils.startMonitoring(this, rootView);
        if (presenter != null) {
            presenter.fetchWishGift(anchorId, getGiftManager().getScene());
        }
        FirstChargeManager.scheduleFirstChargeCheck(this);
    }

    /**
     * Shown only in the local danmaku layout; nothing is sent over IM. showUserId limits display
     * to the current user.
     */
    public void sendWelcomeMessage() {
        Map<String, Object> map = new HashMap<>(1);
        map.put("showUserId", LiveConfigManager.getLiveUser().userId);
        CustomMessage customMessage = new CustomMessage();
        customMessage.type = 15;
        customMessage.content = getString(R.string.live_video_system_notification);
        customMessage.msgExt = map;
        getDanmakuLayout().handleMessage(customMessage);
    }

    /**
     * 发送系统通知
     */
    public void sendSystemMessage(String content) {
        // Same local-only type-15 path as the welcome text, with caller-supplied content. The
        // observer uses it to echo message types when logging is enabled.
        Map<String, Object> map = new HashMap<>(1);
        map.put("showUserId", LiveConfigManager.getLiveUser().userId);
        CustomMessage customMessage = new CustomMessage();
        customMessage.type = 15;
        customMessage.content = content;
        customMessage.msgExt = map;
        getDanmakuLayout().handleMessage(customMessage);
    }

    /**
     * 打开网页弹窗
     */
    public final void openWebPage(String url) {
        // Blank URLs are ignored. After the dialog opens, wish gifts are fetched again, and
        // presenter is not null-checked here.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebViewDialog webViewDialog = new WebViewDialog(this);
        webViewDialog.loadUrl(url);
        webViewDialog.show();
        presenter.fetchWishGift(anchorId, getGiftManager().getScene());

    }

    /**
     * If already logged in, it enters the room and optionally starts the live room. Otherwise it
     * starts login; LoginCallback.onSuccess calls this again with true, so startLiveRoom then runs
     * even if the first call passed false.
     */
    public void tryEnterChatRoom(boolean startLive) {
        DataSystem.createBuilder("live").setLevel(Log.INFO).log("tryEnterChatRoom hasLogin=" + IMFactory.creator().hasLogin());

        if (IMFactory.creator().hasLogin()) {
            enterChatRoom();
            if (startLive) {
                startLiveRoom();
            }
        } else {
            loginIm();
        }
    }

    /**
     * The room-manager flag is cleared on the shared config user, and the chat room is exited,
     * which also cancels reconnect messages. Gift and danmaku teardown is posted to the UI thread
     * because it touches views. Clearing the handler drops pending greeting, marquee, AR and
     * wish-timeout tasks.
     */
    public void releaseRoom() {
        reconnectCount.getAndSet(0);
        LiveConfigManager.getLiveUser().isRoomManager = false;
        exitChatRoom();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (giftManager != null) {
                    giftManager.destroy();
                    giftManager = null;
                }
                if (allGiftQueue != null) {
                    allGiftQueue.release();
                    allGiftQueue = null;
                }
                if (danmuQueue != null) {
                    danmuQueue.release();
                    danmuQueue = null;
                }
            }
        });
        LiveMonitorUtils.stopMonitoring();
        AudioManager audioManager = (AudioManager) BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
        handler.removeCallbacksAndMessages(null);
        broadcastManager.release();
    }

    public DanmakuLayout getDanmakuLayout() {
        // The layout is created and wired once. The zero checks below then fill in chatRoomId and
        // anchorId if the layout was built before those IDs were known.
        if (viewManager.danmakuLayout == null) {
            viewManager.initDanmakuLayout();
            setupDanmakuLayout(viewManager.danmakuLayout);
        }
        if (viewManager.danmakuLayout != null && viewManager.danmakuLayout.getChatRoomId() == 0) {
            viewManager.danmakuLayout.setChatRoomId(chatRoomId);
        }
        if (viewManager.danmakuLayout != null && viewManager.danmakuLayout.getAnchorId() == 0) {
            viewManager.danmakuLayout.setAnchorId(anchorId);
        }
        return viewManager.danmakuLayout;
    }

    public final void setupDanmakuLayout(DanmakuLayout layout) {
        // The listener routes the four kinds of danmaku click to the user card, a URL or banner
        // jump, a self-action toast, or decoration handling.
        layout.setChatRoomId(chatRoomId);
        layout.setOnCommentClickListener(new OnCommentClickListener() {
            @Override
            public void onCommentDetailClick(int position, @Nullable Object data, long userId, String userSid) {
                showUserInfoDialog(userId, userSid);
            }

            @Override
            public void onCommentActionClickWithText(boolean isSelf, int position, @Nullable Object data, int spanType,
                                         @Nullable String text, @Nullable String url) {
                // A URL on the clicked span takes priority over everything else. Otherwise a
                // SystemMsg is first offered to handleSystemMsg, and only unhandled types are
                // opened as a banner jump built from directType and jumpJson.
                if (!TextUtils.isEmpty(url)) {
                    ActivitySwitchUtils.openHtml(url);
                    return;
                }
                if (data instanceof SystemMsg) {
                    SystemMsg systemMsg = (SystemMsg) data;
                    if (handleSystemMsg(systemMsg)) {
                        return;
                    }
                    BannerEntity bannerEntity = new BannerEntity();
                    bannerEntity.bannerType = systemMsg.directType;
                    bannerEntity.extParam = systemMsg.jumpJson;
                    openBanner(bannerEntity, RouterFromType.DANMAKU);
                }
            }

            @Override
            public void onCommentActionClick(boolean isSelf, int position, @Nullable Object data, int spanType) {
                if (isSelf) {
                    ToastUtils.showToast(BaseLiveActivity.this, "onClickRoomActionSpan");
                }
            }

            @Override
            public void onCommentClick(int position, @Nullable Object data) {
                if (data instanceof Decoration) {
                    DecorationUtils.handleDecorationClick(BaseLiveActivity.this, 3, (Decoration) data, anchorId, LiveType.liveType);
                }
            }
        });
    }

    /**
     * Static, with a weak reference, so messages waiting in the queue do not keep the activity
     * alive. It is created in init on the main thread and binds to that looper. Only what == 20,
     * posted by scheduleReconnect, does anything: it retries enterChatRoom.
     */
    public static class BaseAgoraAnchorHandler extends Handler {
        public WeakReference<BaseLiveActivity> activityRef;

        public BaseAgoraAnchorHandler(BaseLiveActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseLiveActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 20:
                    DataSystem.createBuilder("live").setLevel(Log.INFO).log("try enter chat room");
                    activity.enterChatRoom();
                    break;
            }
        }
    }

    public void sendPublicChat(String text, int type) {
        // Nothing is sent directly. The presenter is asked to fetch the current user's info along
        // with the text and type.
        if (liveUser == null) {
            return;
        }
        presenter.fetchUserInfo(MirUserManager.getCurrentUser().userSid, text, type);
    }

    public final DanmuQueue initDanmuQueue() {
        // The null check is what prevents a second inflate, because a ViewStub can be inflated
        // only once before it leaves the view tree.
        if (danmuQueue == null) {
            DanmuLayout danmuLayout = (DanmuLayout) ((ViewStub) find(R.id.danmu_layout_stub)).inflate();
            danmuQueue = new DanmuQueue(danmuLayout);
        }
        return danmuQueue;
    }

    /**
     * On success, retry counting resets, room entry is retried with startLive true, and the IM
     * account and token are saved to preferences. On failure it re-runs the adapter's
     * onConfigReady, which logs in again and increments loginRetryTimes. The fifth failure reports
     * the error and calls onConfigFailed instead, so at most five login calls are made.
     */
    public static class LoginCallback implements IMCallback<IMAccount> {
        public WeakReference<LiveConfigCallbackAdapter> adapterRef;
        public WeakReference<BaseLiveActivity> activityRef;

        public LoginCallback(BaseLiveActivity activity, LiveConfigCallbackAdapter adapter) {
            if (activity != null) {
                activityRef = new WeakReference<>(activity);
            }
            if (adapter != null) {
                adapterRef = new WeakReference<>(adapter);
            }
        }

        @Override
        public void onSuccess(IMAccount account) {
            DataSystem.createBuilder("live").setLevel(Log.INFO).log("LoginCallback onSuccess");
            BaseLiveActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.loginRetryTimes = 0;
            activity.tryEnterChatRoom(true);
            PreferenceUtil.putValue(BaseApplication.getAppContext(), "live_video_conn_im_account", account.imAccount);
            PreferenceUtil.putValue(BaseApplication.getAppContext(), "live_video_conn_im_token", account.token);
        }

        @Override
        public void onFailure(int code, Throwable cause) {
            DataSystem.createBuilder("live").setLevel(Log.INFO).log("LoginCallback onFailed, code=" + code);
            BaseLiveActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Example: the first attempt raises the count to 1, failures at counts 1 to 4 retry,
            // and at count 5 the condition fails and the error path runs.
            if (activity.loginRetryTimes < 5) {
                LiveConfigCallbackAdapter adapter = adapterRef.get();
                if (adapter != null) {
                    adapter.onConfigReady();
                }
            } else {
                LiveBasePresenter liveBasePresenter = activity.presenter;
                if (liveBasePresenter != null) {
                    liveBasePresenter.reportIMConnectError(activity, String.valueOf(code));
                }
                LiveConfigCallbackAdapter adapter = adapterRef.get();
                if (adapter != null) {
                    adapter.onConfigFailed();
                }
            }
        }
    }


    public final void loginIm() {
        // When the config is ready, liveUser is replaced by the config's user and keeps the old
        // room-manager flag. This adapter is passed into LoginCallback so failures can loop back
        // through onConfigReady.
        LiveConfigManager.requestConfig(new LiveConfigCallbackAdapter() {

            @Override
            public void onConfigFailed() {
                ToastUtils.showToast(BaseLiveActivity.this, R.string.failed_to_connect_rtc_server);
            }

            @Override
            public void onConfigReady() {
                LiveConfig liveConfig = LiveConfigManager.getConfigOrDefault();
                if (liveConfig == null) {
                    return;
                }
                LiveUser user = liveConfig.getLiveUserInfo();
                LiveVideoUtils.copyRoomManagerFlag(user, liveUser);
                liveUser = user;
                loginRetryTimes++;
                IMFactory.creator().login(liveConfig.getNimAccId(), liveConfig.getNimToken(), new LoginCallback(BaseLiveActivity.this, this));
            }
        });
    }

    /**
     * Re-reads the config user, keeps the room-manager flag, and pushes the profile map as the
     * chat-room member info. Exceptions from the debug message and JSON logging are swallowed so
     * they cannot break the update.
     */
    public void updateNimUserInfo() {
        LiveUser user = LiveConfigManager.getLiveUser();
        LiveVideoUtils.copyRoomManagerFlag(user, liveUser);
        liveUser = user;
        IMFactory.creator().updateChatRoomMemberInfo(getChatRoomIdString(), liveUser.toCommonMap());
        try {
            if (LiveConfigManager.isLogEnabled()) {
                sendSystemMessage("updateNimUserInfo-mInfoEntity");
            }
            DataSystem.createBuilder("live").setLevel(Log.INFO).log("updateNimUserInfo-mInfoEntity-" + new Gson().toJson(liveUser));
        } catch (Exception e) {
        }

    }


    /**
     * There are three outcomes. If not logged in with fewer than 5 attempts, it starts login. If
     * logged in with a non-zero room ID, it enters unless there is no valid user or the room is
     * already entered. In any other case, such as exhausted retries or a room ID of 0, it does
     * nothing.
     */
    public void enterChatRoom() {
        DataSystem.createBuilder("live").setLevel(Log.INFO).log("enterChatRoom:mHasEnterChatRoom=" + hasEnteredChatRoom + ", mChatRoomId=" + chatRoomId
                + ", mLoginIMRetryTimes=" + loginRetryTimes + ", hasLogin=" + IMFactory.creator().hasLogin());

        if (!IMFactory.creator().hasLogin() && loginRetryTimes < 5) {
            DataSystem.createBuilder("live").setLevel(Log.INFO).log("IMFactory.creator().enterChatRoom has no login, getLiveConfig");
            loginIm();
        } else if (IMFactory.creator().hasLogin() && chatRoomId != 0) {
            if (liveUser == null || liveUser.userId == 0 || hasEnteredChatRoom) {
                return;
            }
            DataSystem.createBuilder("live").setLevel(Log.INFO).log("IMFactory.creator().enterChatRoom");
            IMFactory.creator().enterChatRoom(getChatRoomIdString(),
                    liveUser.toCommonMap(), new EnterChatRoomCallback(BaseLiveActivity.this));
        }
    }

    /**
     * On success the observer is registered before onEnterRoomSuccess, so messages sent in
     * reaction to entering are seen, and history is pulled except for userRole 1. On failure it
     * reconnects while fewer than 10 retries have happened, then reports the error, shows a toast
     * and calls onChatConnectFailed.
     */
    public static class EnterChatRoomCallback implements IMCallback<Void> {

        public WeakReference<BaseLiveActivity> activityRef;

        public EnterChatRoomCallback(BaseLiveActivity activity) {
            if (activity != null) {
                activityRef = new WeakReference<>(activity);
            }
        }

        @Override
        public void onSuccess(Void aVoid) {
            DataSystem.createBuilder("live").setLevel(Log.INFO).log("IMFactory.creator().enterChatRoom-onSuccess");
            BaseLiveActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hasEnteredChatRoom = true;

            activity.registerImObserver();
            activity.onEnterRoomSuccess();
            if (LiveType.userRole == 1) {
                return;
            }
            activity.requestImHistory();
        }

        @Override
        public void onFailure(int code, Throwable cause) {
            DataSystem.createBuilder("live").setLevel(Log.INFO).log("IMFactory.creator().enterChatRoom-onFailed, code=" + code);
            BaseLiveActivity activity = activityRef.get();
            if (activity != null) {
                // scheduleReconnect increments the count, so failures at counts 0 to 9 schedule
                // retries with 500 to 5000 ms delays. The failure seen at count 10 is the first to
                // take the error path.
                if (activity.reconnectCount.intValue() < 10) {
                    DataSystem.createBuilder("live").setLevel(Log.INFO).log("enter chat room onFailed-count：" + activity.reconnectCount.intValue());
                    activity.scheduleReconnect();
                } else {
                    LiveBasePresenter liveBasePresenter = activity.presenter;
                    if (liveBasePresenter != null) {
                        liveBasePresenter.reportIMConnectError(activity, String.valueOf(code));
                    }
                    ToastUtils.showToast(activity, R.string.failed_to_connect_rtc_server);
                    activity.onChatConnectFailed();
                }
            }

            if (cause != null) {
                cause.printStackTrace();
            }
        }
    }


    public final void requestImHistory() {
        // Pulls up to 20 messages older than now; ImHistoryCallback replays a filtered few of
        // them.
        IMFactory.creator().pullMessageHistory(getChatRoomIdString(),
                System.currentTimeMillis(), 20, new ImHistoryCallback(BaseLiveActivity.this));
    }


    public void exitChatRoom() {
        // The observer is unregistered and marked as exited before its reference is dropped. Any
        // event still in flight is then ignored by the isExit check, even by a caller that kept
        // the object.
        if (hasEnteredChatRoom) {
            IMFactory.creator().registerChatRoomObserver(chatRoomObserver, false);
            IMFactory.creator().exitChatRoom(getChatRoomIdString());
            this.hasEnteredChatRoom = false;
            if (chatRoomObserver != null) {
                chatRoomObserver.isExit = true;
            }
        }

        // This runs even when the room was never entered, so a pending reconnect cannot re-enter
        // after release.
        anchorHandler.removeCallbacksAndMessages(null);
        clearChatRoomObserver();
    }

    /**
     * One instance lives per entry cycle. ImHistoryCallback replays history through it and stops
     * once it becomes null.
     */
    public ChatRoomMsgObserver chatRoomObserver;

    public final void registerImObserver() {
        // An existing instance is re-registered instead of replaced, so a repeated call does not
        // lose the isExit state of the current one.
        if (chatRoomObserver == null) {
            chatRoomObserver = new ChatRoomMsgObserver(this);
        }
        IMFactory.creator().registerChatRoomObserver(chatRoomObserver, true);
    }

    public void clearChatRoomObserver() {
        chatRoomObserver = null;
    }

    /**
     * 延迟重新进入聊天室，失败次数越多延迟越长
     */
    public final void scheduleReconnect() {
        // The backoff is linear: the third failure makes the count 3 and waits 1500 ms. Removing
        // earlier messages first leaves only one retry pending.
        reconnectCount.incrementAndGet();
        anchorHandler.removeCallbacksAndMessages(null);
        anchorHandler.sendMessageDelayed(
                anchorHandler.obtainMessage(20), reconnectCount.intValue() * 500);
        DataSystem.createBuilder("live").setLevel(Log.INFO).log("IMFactory.creator()-sendReconnectMessage");
    }

    public void scheduleRandomMessage() {
        // Sends at most one automatic greeting per room per day for the current user. It is
        // skipped for the anchor, users with couple info, matchmakers in type 1, and any live type
        // other than 1 or 4.
        if (liveUser == null || LiveConfigManager.isCurrentUser(anchorId)) {
            return;
        }
        //有情侣信息时不发送
        if (liveUser.coupleInfo != null || !TextUtils.isEmpty(liveUser.couple)) {
            return;
        }
        List<String> list;
        if (LiveType.liveType == 1) {
            if (LiveConfigManager.getLiveUser().isMatchmaker) {
                return;
            }
            list = LiveConfigManager.getConfigOrDefault().getPublicHello();
        } else if (LiveType.liveType == 4) {
            list = LiveConfigManager.getConfigOrDefault().getAngleHello();
        } else {
            return;
        }

        if (list == null || list.isEmpty()) {
            return;
        }

        // The date plus userId forms the dedup key. When the key changes, because the day or the
        // user changed, the shared buffer of greeted rooms starts empty again.
        String date = DateUtils.getCurrentDate() + liveUser.userId;
        String rule = "";

        if (!date.equals(LiveConfigManager.tag)) {
            LiveConfigManager.buffer = new StringBuffer();
            LiveConfigManager.tag = date;
        }

        String roomTag = anchorId + "-" + LiveType.liveType;
        // The buffer looks like ",1001-1,2002-4". Appending a comma and searching for ",tag,"
        // matches whole entries only: "1001-1" is found, while "100-1" is not, because ",100-1,"
        // never occurs in ",1001-1,2002-4,".
        if ((LiveConfigManager.buffer + ",").indexOf("," + roomTag + ",") < 0) {
            LiveConfigManager.buffer.append(",").append(roomTag);
            int count = list.size();
            rule = list.get(new Random(System.currentTimeMillis()).nextInt(count));
        }

        if (!TextUtils.isEmpty(rule)) {
            String todos = rule;
            // Runs after 4 s on the shared handler, so releaseRoom cancels a greeting that has not
            // yet been sent.
            handler.postDelayed(() -> sendAnchorGreeting(anchorId, todos), 4000);
        }
    }

    public void playLaughSound() {
        // The asset is copied into the cache directory and the resulting path is delivered on the
        // main thread. It is played through the controller only if one exists at that moment.
        UseCaseUtil.createManagerFor(getLifecycleProvider()).build(new UseCase<String>() {
            @Override
            public String exe() {
                return FileUtils.copyAssetFile(BaseApplication.getAppContext(), "live_laugh.mp3",
                        FilePathUtils.getCachePath(BaseApplication.getAppContext()), true).getAbsolutePath();
            }
        }).setObserveOnMain(true).subscribe(new com.dalvebex.android.common.framework.usercase.Callback<String>() {
            @Override
            public void onNext(String path) {
                BaseLiveController controller = liveController;
                if (controller != null) {
                    controller.joinChannel(path, false, 100);
                }
            }
        });
    }

    public final void sendAnchorGreeting(long userId, String content) {
        // The target's IM account is derived from this user's account by replacing this user's ID
        // with the target ID. For example, with own ID 123 and target 456, "u123x" becomes
        // "u456x". A fixed suffix is used when no account is configured.
        String myAccount = LiveConfigManager.getConfigOrDefault().getNimAccId();
        String account = TextUtils.isEmpty(myAccount) ? userId + "@demoapp-release"
                : myAccount.replace(String.valueOf(LiveConfigManager.getLiveUser().userId), String.valueOf(userId));
        List<String> accounts = new ArrayList<>();
        accounts.add(account);
        IMFactory.creator().fetchChatRoomMembers(getChatRoomIdString(), accounts,
                new FetchChatRoomMemberCallback(this, getChatRoomIdString(), content));
    }

    public final void showAtMessage(String content, MemberInfo fromMemberInfo) {
        // The message is built and shown only locally, as a type-101 message from the fetched
        // member. The "%at" prefix and the atUsers list containing the current user make it
        // display as addressed to the viewer.
        CustomMessage customMessage = new CustomMessage();
        ZAArray<LiveUser> atUsers = new ZAArray<>();
        atUsers.add(liveUser);
        customMessage.type = 101;
        customMessage.content = "%at" + content;
        customMessage.msgExt = new HashMap<>();
        customMessage.fromMemberInfo = fromMemberInfo;
        customMessage.msgExt = new HashMap<>();
        customMessage.msgExt.put("atUsers", new Gson().toJson(atUsers));
        getDanmakuLayout().handleMessage(customMessage);
    }

    public void onRoomManagerChanged(boolean isRoomManager) {
        // Users with userRole 1 are skipped. The flag is written to the shared config user; it is
        // pushed over IM only while inside the room.
        if (LiveType.userRole == 1) {
            return;
        }
        LiveConfigManager.getLiveUser().isRoomManager = isRoomManager;
        if (hasEnteredChatRoom) {
            updateNimUserInfo();
        }
    }

    public void onMemberExit(MemberInfo memberInfo) {
        notifyAudienceChanged(-1, memberInfo.gender);
    }

    /**
     * Only the first returned member is used. The room ID captured at request time must still
     * match, so a greeting fetched for a room the user has left is not shown. Failures are
     * ignored.
     */
    public static class FetchChatRoomMemberCallback implements IMCallback<List<CommonMap>> {
        public WeakReference<BaseLiveActivity> activityRef;
        public String roomId;
        public String content;

        public FetchChatRoomMemberCallback(BaseLiveActivity activity, String roomId, String content) {
            activityRef = new WeakReference<>(activity);
            this.roomId = roomId;
            this.content = content;
        }

        @Override
        public void onSuccess(List<CommonMap> list) {
            if (list != null && !list.isEmpty()) {
                MemberInfo memberInfo = new MemberInfo();
                memberInfo.parseUserInfo(list.get(0).map);
                BaseLiveActivity activity = activityRef.get();
                if (activity != null && roomId.equals(activity.getChatRoomIdString())) {
                    activity.showAtMessage(content, memberInfo);
                }
            }
        }

        @Override
        public void onFailure(int code, Throwable cause) {
        }
    }

    /**
     * Receives every chat-room message while registered. Messages for another room are dropped.
     * Each type's handling runs first, and then any message not returned early goes to the danmaku
     * layout and to onCustomMessage. The early returns are debug interception, type 57 or 64
     * without an extension map, empty type-13 content, and the type 103/1000 switch mismatch.
     */
    public static class ChatRoomMsgObserver implements IMObserver<BaseMessage> {

        public WeakReference<BaseLiveActivity> ref;

        public boolean isExit = false;

        public ChatRoomMsgObserver(BaseLiveActivity activity) {

            if (activity != null) {
                ref = new WeakReference<>(activity);
                isExit = false;
            }
        }

        @Override
        public void onEvent(BaseMessage msg) {
            // isExit is set by exitChatRoom. Events still delivered after leaving the room are
            // dropped even while this object is referenced.
            if (msg == null || isExit) {
                return;
            }

            // The activity may have been collected or marked finished while the observer is still
            // registered.
            BaseLiveActivity activity = ref.get();
            if (activity == null || activity.finished) {
                return;
            }
            CustomMessage customMessage = new CustomMessage(msg);
            if (!TextUtils.equals(customMessage.chatRoomId, activity.getChatRoomIdString())) {
                return;
            }
            // With logging enabled, each message type is echoed as a local system message. With
            // the interceptor preference on, the message is shown in a toast and logged, then
            // handled no further.
            boolean debug = LiveConfigManager.isLogEnabled();
            if (debug) {
                activity.sendSystemMessage(String.valueOf(customMessage.type));
                LogUtils.debug(customMessage);
                if (PreferenceUtil.getBoolean(BaseApplication.getAppContext(), "IM_INTERCEPTER_SWITCH", false)) {
                    ToastUtils.showToastWithDuration(BaseApplication.getAppContext(), "IM拦截：" + msg.type, Toast.LENGTH_LONG);
                    LiveVideoUtils.logImMessage(activity, "IM拦截", msg.type);
                    return;
                }
            }
            LiveVideoUtils.logImMessage(activity, "", msg.type);
            switch (msg.type) {
                // For a gift sent by this user, only the extra effect built with false is shown,
                // and only when extraSenderIgnore is false. For anyone else's gift, the main
                // effect and both extra effects are offered.
                case 1: {
                    boolean ownership = LiveConfigManager.isCurrentUser(IMUtils.toLong(customMessage.msgExt.get("fromUserId")));
                    //屏蔽自己给自己发的礼物消息
                    if (!ownership) {
                        activity.getAllGiftQueue().offerEffect(GiftEffectParamsUtils.buildGiftEffectParams(customMessage, activity.getChatRoomIdString()));
                    }

                    // 屏蔽自己给自己发的回送礼物消息
                    boolean extraSenderIgnore = IMUtils.toBoolean(customMessage.msgExt.get("extraSenderIgnore"));
                    if (!ownership || !extraSenderIgnore) {
                        GiftEffectParams mirEffectParams = GiftEffectParamsUtils.buildExtraEffectParams(customMessage, false, activity.getChatRoomIdString());
                        if (mirEffectParams != null) {
                            activity.getAllGiftQueue().offerEffect(mirEffectParams);
                        }
                    }


                    if (!ownership) {
                        GiftEffectParams mirEffectParams = GiftEffectParamsUtils.buildExtraEffectParams(customMessage, true, activity.getChatRoomIdString());
                        if (mirEffectParams != null) {
                            activity.getAllGiftQueue().offerEffect(mirEffectParams);
                        }
                    }
                    break;
                }

                case 10: {
                    // The receiver must already be known to MirUserManager, and the URL list must
                    // parse; otherwise nothing is bound.
                    LiveUser user = MirUserManager.findUser(IMUtils.toLong(customMessage.msgExt.get("receiverId")));
                    List<String> urls = IMUtils.toStringList(customMessage.msgExt.get("rankSceneUrl"));
                    if (urls != null && user != null) {
                        activity.liveController.bindUser(user, urls);
                    }
                    break;
                }
                case 11: {
                    GiftEffectParams mirEffectParams = GiftEffectParamsUtils.buildEffectParams(customMessage, activity.anchorId);
                    if (mirEffectParams != null) {
                        activity.getAllGiftQueue().offerEffect(mirEffectParams);
                    }
                    LiveVideoUtils.handleGuardMessage(customMessage, activity.liveUser, activity.getChatRoomIdString());
                    break;
                }
                case 23: {
                    List<LoyalAudience> loyalList = DataTransformUtils.parseLoyalAudienceList(customMessage);
                    if (loyalList != null) {
                        activity.viewManager.headerLayout.updateAudience(loyalList);
                    }
                    break;
                }
                case 24: {
                    GiftEffectParams mirEffectParams = GiftEffectParamsUtils.buildEffectParams(customMessage, activity.anchorId);
                    if (mirEffectParams != null) {
                        activity.getAllGiftQueue().offerEffect(mirEffectParams);
                    }
                    LiveVideoUtils.handleGuardAngelMessage(customMessage, activity.liveUser, activity.getChatRoomIdString());
                    break;
                }
                case 17: {
                    GiftEffectParams mirEffectParams = GiftEffectParamsUtils.buildEffectParams(customMessage, activity.anchorId);
                    if (mirEffectParams != null) {
                        activity.getAllGiftQueue().offerEffect(mirEffectParams);
                    }
                    LiveVideoUtils.handleCoupleMessage(customMessage, activity.liveUser, activity.getChatRoomIdString());
                    break;
                }
                case 36: {
                    DanmuMsg danmuMsg = new DanmuMsg();
                    danmuMsg.parseMessage(customMessage);
                    activity.initDanmuQueue().offer(danmuMsg);
                    break;
                }

                case 62: {
                    GiftEffectParams mirEffectParams = GiftEffectParamsUtils.buildEffectParams(customMessage, activity.anchorId);
                    if (mirEffectParams != null) {
                        activity.getAllGiftQueue().offerEffect(mirEffectParams);
                    }
                    break;
                }

                case 72: {
                    int role = LiveType.userRole;
                    // Only userRole 1 or 2 users are considered. split on runs of non-digits turns
                    // "12,34;56" into 12, 34 and 56, so the check is an exact ID match, not a
                    // substring match.
                    if ((role == 1 || role == 2)
                            && Arrays.asList(IMUtils.toNonNullString(customMessage.msgExt.get("showUserIds")).split("\\D+"))
                            .contains(String.valueOf(activity.liveUser.userId))) {
                        long version = IMUtils.toLong(customMessage.msgExt.get("version"));
                        List<String> urls = IMUtils.toStringList(customMessage.msgExt.get("android"));
                        activity.getAllGiftQueue().updatePersistAR(version, urls);
                    }
                    break;
                }

                case 15: {
                    // Because && binds tighter than ||, the message shows when both fields are
                    // empty, when the user's ID is in showUserIds, or when the role digit occurs
                    // anywhere in showRoles. The role test is a plain substring search.
                    SystemMsg systemMsg = new SystemMsg();
                    systemMsg.parseMessage(msg);
                    //showUserIds和showRole字段为空，则全端都显示
                    if (TextUtils.isEmpty(systemMsg.showUserIds) && TextUtils.isEmpty(systemMsg.showRoles)
                            || Arrays.asList(systemMsg.showUserIds.split("\\D+")).contains(String.valueOf(activity.liveUser.userId))
                            || TextUtils.indexOf(systemMsg.showRoles, String.valueOf(LiveType.userRole)) >= 0) {
                        // Only autoPopup 1 opens the jump target; any other value leaves the
                        // message to the danmaku layout alone.
                        if (systemMsg.autoPopup == 1) {
                            BannerEntity bannerEntity = new BannerEntity();
                            bannerEntity.bannerType = systemMsg.directType;
                            bannerEntity.extParam = systemMsg.jumpJson;
                            activity.openBanner(bannerEntity, RouterFromType.DANMAKU);
                        }
                    }
                }
                break;
                case 103:
                case 1000: {
                    // Exactly one of the two join types counts, depending on the switch: 103 when
                    // the new enter-room flow is on, 1000 otherwise. The other is dropped before
                    // it reaches the danmaku layout.
                    if (SwitchesManager.getInstance().isNewEnterRoom() && msg.type == 1000) {
                        return;
                    }
                    if (!SwitchesManager.getInstance().isNewEnterRoom() && msg.type == 103) {
                        return;
                    }
                    activity.onMemberJoin(customMessage.fromMemberInfo);
                    break;
                }
                case 1001: {
                    activity.onMemberExit(customMessage.fromMemberInfo);
                    break;
                }
                case 57:
                    Map<String, Object> msgExt = msg.msgExt;
                    if (msgExt == null) {
                        return;
                    }
                    // An empty background resets all three images to null. A JSON parse failure is
                    // only printed, and the message still reaches the danmaku layout.
                    String background = IMUtils.toNonNullString(msgExt.get("background"));
                    if (TextUtils.isEmpty(background)) {
                        activity.setRoomBackground(null, null, null);
                    } else {
                        try {
                            Gson gson = new Gson();
                            LiveInitBaseInfoEntity.RoomBackground roomBackground = gson.fromJson(background, LiveInitBaseInfoEntity.RoomBackground.class);
                            if (roomBackground != null) {
                                activity.setRoomBackground(roomBackground.roomBackground,
                                        roomBackground.leftWaitBackground,
                                        roomBackground.rightWaitBackground);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case 13: {
                    if (TextUtils.isEmpty(msg.content)) {
                        return;
                    }
                    if (activity.getRoomManagerLayout() != null) {
                        // An empty showUserIds shows the notice to everyone. Missing extension
                        // keys turn into the text "null" through String.valueOf before parsing.
                        String showUserId = IMUtils.toNonNullString(customMessage.msgExt.get("showUserIds"));
                        //指定了接收用户时，只有这些用户显示
                        if (TextUtils.isEmpty(showUserId)
                                || Arrays.asList(showUserId.split("\\D+")).contains(String.valueOf(activity.liveUser.userId))) {
                            int times = ZAUtils.parseIntSafe(String.valueOf(customMessage.msgExt.get("times")));
                            int textColor = ColorUtil.parseColor(String.valueOf(customMessage.msgExt.get("fontColor")));
                            int bgColor = ColorUtil.parseColor(String.valueOf(customMessage.msgExt.get("bgColor")));
                            String icon = String.valueOf(customMessage.msgExt.get("icon"));
                            activity.showRoomNotice(msg.content, times, textColor, bgColor, icon);
                        }
                    }
                    break;
                }
                case 38:
                case 39: {
                    // Only messages naming the current user change state: 38 grants room manager
                    // and 39 revokes it.
                    long userId = IMUtils.toLong(customMessage.msgExt.get("roomManagerId"));
                    if (LiveConfigManager.isCurrentUser(userId)) {
                        activity.onRoomManagerChanged(msg.type == 38);
                    }
                    break;
                }
                case 64: {
                    Map<String, Object> wishGiftExt = msg.msgExt;
                    if (wishGiftExt == null) {
                        return;
                    }
                    activity.showWishGiftList(DataTransformUtils.parseWishGiftList(IMUtils.toNonNullString(wishGiftExt.get("wishGiftList"))));
                    break;
                }
                default:
                    break;
            }
            activity.getDanmakuLayout().handleMessage(customMessage);
            activity.onCustomMessage(customMessage);
        }
    }


    public static class ImHistoryCallback implements IMCallback<List<BaseMessage>> {
        public WeakReference<BaseLiveActivity> activityRef;

        public ImHistoryCallback(BaseLiveActivity activity) {
            if (activity != null) {
                activityRef = new WeakReference<>(activity);
            }
        }

        @Override
        public void onSuccess(List<BaseMessage> baseMessages) {
            // Keeps up to five messages of type 2000 or 101 that were not sent by this user. Each
            // one is inserted at the front, so the kept messages end up in reverse order of the
            // history list. They are replayed through the observer so they pass the same room and
            // type handling as live messages.
            BaseLiveActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            int maxCount = 5;
            long myself = LiveConfigManager.getLiveUser().userId;
            List<CustomMessage> afterFilterMessages = new ArrayList<>(maxCount);
            for (BaseMessage msg : baseMessages) {
                CustomMessage customMessage = new CustomMessage(msg);
                // Other message types do not count toward the limit of five.
                if (customMessage.type != 2000
                        && customMessage.type != 101) {
                    continue;
                }
                // 过滤自己发的消息
                if (myself == customMessage.fromMemberInfo.userId) {
                    continue;
                }
                afterFilterMessages.add(0, customMessage);
                maxCount--;
                if (maxCount <= 0) {
                    break;
                }
            }

            if (afterFilterMessages.isEmpty()) {
                return;
            }
            for (CustomMessage message : afterFilterMessages) {
                // The observer disappears when the room is exited, which stops the replay partway.
                if (activity.chatRoomObserver == null) {
                    break;
                }
                activity.chatRoomObserver.onEvent(message);
            }
            activity.getDanmakuLayout().scrollToBottom();
        }

        @Override
        public void onFailure(int i, Throwable throwable) {

        }
    }

    /**
     * Inner rather than static, so it can reach the activity's dialog and exit methods. Hiding the
     * header ends the live session through exitLive.
     */
    public abstract class BaseLiveHeaderCallback implements HeaderCallback {
        public void onUserInfoLoaded(@NotNull BaseUserInfoEntity entity) {
            showUserInfoDialog(entity.userId, entity.userSid);
        }

        public void onHeaderShow() {
            showUserInfoDialog(anchorId, MirUserManager.getCurrentUser().userSid);
        }

        public void onHeaderHide() {
            exitLive();
        }

        public void onHeaderTabSelected(int state) {
        }
    }

    public void onSeatChanged(long uid, int seat) {

    }

    public void showUserObject(LiveUserObject userObject) {

    }

    public void showToast(String msg, int type) {
        // Shows the toast directly on the main thread and posts it there from any other thread;
        // type is passed as the toast duration.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtils.showToastWithDuration(this, msg, type);
        } else {
            runOnUiThread(() -> ToastUtils.showToastWithDuration(getContext(), msg, type));
        }
    }

    public void updateLiveUser(LiveUser liveUser) {
        // Anchors are ignored. The shared user record is updated before the seat lookup and
        // onSeatClicked, and seat index 0 is used when the user holds no seat.
        if (liveUser == null) {
            return;
        }
        if (!liveUser.isAnchor) {
            //先更新 MirUserManager 里的用户
            updateMirUser(liveUser);
            int seat = 0;
            Seat found = liveController.findSeat(liveUser.userId);
            if (found != null) {
                seat = found.index;
            }
            onSeatClicked(liveUser.userId, liveUser.userSid, seat);
        }

    }

    public void applyArEffects(@Nullable LiveInitBaseInfoEntity infoEntity) {
        // Runs 1.5 s later on the shared handler, so releaseRoom can cancel it. Only userRole 1 or
        // 2 applies the current user's AR list, with version 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 更新自己的AR特效
                if (infoEntity == null || infoEntity.liveUserInfos == null) {
                    return;
                }
                if (LiveType.userRole != 1 && LiveType.userRole != 2) {
                    return;
                }
                for (LiveUser liveUser : infoEntity.liveUserInfos) {
                    if (LiveConfigManager.isCurrentUser(liveUser.userId)) {
                        getAllGiftQueue().updatePersistAR(0, liveUser.arEffects);
                        break;
                    }
                }
            }
        }, 1500);
    }

    public void clearArEffects(LiveInitBaseInfoEntity infoEntity) {
        // Clears the persistent AR in the queue and strips the lists from the entity, so a later
        // applyArEffects with the same entity passes null.
        getAllGiftQueue().updatePersistAR(0L, null);
        if (infoEntity != null && infoEntity.liveUserInfos != null) {
            for (LiveUser liveUser : infoEntity.liveUserInfos) {
                liveUser.arEffects = null;
            }
        }
    }

    @Override
    public int getBannerCount() {
        // The same count feeds the banner exposure listener and NewBannerUtil.openBanner.
        return 3;
    }

    @Override
    public void showBanners(List<NewBannerEntity> bannerEntityList) {
        // Banners are skipped when there is no container or the converted list is empty. The click
        // handler reads the bannerList field, so it indexes the latest list.
        if (viewManager.bannerStub == null) {
            return;
        }
        List<BannerEntity> list = NewBannerPresenter.toOldBannerList(bannerEntityList);
        if (list == null || list.isEmpty()) {
            return;
        }
        bannerList = list;

        int width = DensityUtils.dp2px(this, 80);
        int height = DensityUtils.dp2px(this, 75);
        ZAAutoScrollBanner banner = new ZAAutoScrollBanner(this);
        viewManager.bannerStub.addView(banner, new FrameLayout.LayoutParams(width, height));
        banner.setScrollCycle(false);
        banner.setInterval(5000);
        banner.setUsePlaceholder(false);
        // With several banners, the view grows to wrap content, the pager is 70 dp tall, and the
        // indicator sits centred 75 dp from the top, below the pager. A single banner keeps the
        // fixed 80 x 75 dp box.
        if (list.size() > 1) {
            ViewGroup.LayoutParams params = banner.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            banner.setLayoutParams(params);

            params = banner.getViewPager().getLayoutParams();
            params.height = DensityUtils.dp2px(this, 70);
            banner.getViewPager().setLayoutParams(params);
        }
        banner.setOnItemClickListener(position -> {
            openBanner(bannerList.get(position), RouterFromType.BANNER);
        });
        banner.setBannerChangedListener(new BannerAccessPointListener(list, getBannerCount()));
        banner.setBannerData(list);
        if (list.size() > 1) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.topMargin = DensityUtils.dp2px(this, 75);
            banner.setIndicatorLayoutParams(params);
        }
        banner.startAutoScroll();
    }

    public void openBanner(BannerEntity bannerEntity, RouterFromType fromType) {
        // Banner types 20 and 25 are refused with the live_room_cant_jump_to_live_list toast; all
        // others are opened through NewBannerUtil.
        if (bannerEntity.bannerType == 20 || bannerEntity.bannerType == 25) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.live_room_cant_jump_to_live_list);
        } else {
            NewBannerUtil.openBanner(this, bannerEntity, getBannerCount(), anchorId, LiveType.liveType, fromType);
        }
    }

    public void onMicLayoutChanged(MicLayoutEntity micLayout, float aspectRatio, long chapterId, boolean shouldMoveMic, boolean needVoteControl) {
        // A null layout changes nothing. The ratio is stored first, and seats are updated only
        // when it actually changed and the mic is moving. The controller then gets the new layout,
        // and the gift layout and queue get matching seat sizes and seat list.
        if (micLayout == null) {
            return;
        }

        if (updateAspectRatio(aspectRatio) && shouldMoveMic) {
            onSeatsUpdated(micLayout.micSeats);
        }
        if (liveController != null) {
            liveController.updateMicLayout(micLayout, chapterId, shouldMoveMic, needVoteControl);
        }
        // Seat height is the width divided by the ratio, rounded up. A width of 300 with ratio
        // 0.75 gives 400; with ratio 0.7 it gives 428.57, which becomes 429. A ratio of 0 falls
        // back to getSeatHeight.
        int seatColumnCount = getSeatColumnCount();
        int seatWidth = getSeatWidth();
        //seatWidth 宽不变 高为 宽 除以 原始播放比例
        int seatHeight = aspectRatio == 0 ? getSeatHeight() : (int) Math.ceil(seatWidth / aspectRatio);


        getGiftEffectLayout().setSeatGiftLayoutParams(seatColumnCount, seatHeight, seatWidth);
        //设置all gift queue的有效座位
        getAllGiftQueue().updateSeats(SeatFinderUtils.toGiftSeats(micLayout.micSeats));
    }

    public boolean updateAspectRatio(float aspectRatio) {
        // A ratio of 0 is never stored. The float comparison is exact, so only a bit-identical
        // value counts as unchanged.
        if (aspectRatio == 0 || this.aspectRatio == aspectRatio) {
            return false;
        }
        this.aspectRatio = aspectRatio;
        return true;
    }

    /**
     * 中间大礼物，主播代发大礼物的效果，座位效果的布局
     */
    public GiftEffectLayout2 getGiftEffectLayout() {
        // The first access sizes seats from the subclass defaults; onMicLayoutChanged later
        // replaces the height with one derived from the aspect ratio.
        if (viewManager.giftEffectLayout == null) {
            viewManager.initGiftEffectLayout();
            int seatCount = getSeatColumnCount();
            int seatHeight = getSeatHeight();
            int seatWidth = getSeatWidth();
            viewManager.giftEffectLayout.setSeatGiftLayoutParams(seatCount, seatHeight, seatWidth);

        }

        return viewManager.giftEffectLayout;
    }

    public final boolean handleSystemMsg(SystemMsg systemMsg) {
        // Returns true when the message was handled, so the danmaku click path does not also open
        // a banner. Type 41 invites the object user with video on unless the gender is female,
        // audio on, type 6 and position -1.
        switch (systemMsg.directType) {
            case 41: {
                invite(IMUtils.toNonNullString(systemMsg.jumpJson.get("objectId")),
                        !com.dalvebex.android.common.utils.GenderUtils.isFemale(IMUtils.toInt(systemMsg.jumpJson.get("gender"))),
                        true, 6, -1);
                return true;
            }
            case 42: {
                RecommendMicManager.show(this);
                return true;
            }
            default: {
                return false;
            }
        }
    }

    public void onMemberJoin(final MemberInfo memberInfo) {
        // The anchor's own join is not counted. Live types 2 and 9 count the member without
        // showing the entry banner.
        final long uid = memberInfo.userId;
        if (uid == anchorId) {
            return;
        }
        if (LiveType.liveType != 2 && LiveType.liveType != 9) {
            viewManager.enterRoomBannerLayout.enqueueMember(memberInfo);
        }
        notifyAudienceChanged(1, memberInfo.gender);
    }

    public void showUserInfoDialog(long uid, String userSid) {
        // A uid of 0 opens no dialog.
        if (uid == 0) {
            return;
        }
        UserInfoDialog.show(this, uid, userSid, anchorId, chatRoomId, getUserInfoDialogListener());

    }

    public void showRoomNotice(String msg, int times, int textColor, int bgColor, String icon) {
        // Does nothing when the subclass has no room manager layout.
        if (getRoomManagerLayout() != null) {
            getRoomManagerLayout().setTextColor(textColor);
            getRoomManagerLayout().setBgColor(bgColor);
            getRoomManagerLayout().setIcon(icon);
            getRoomManagerLayout().showMessageTimes(msg, times);
        }
    }

    public void updateMirUser(LiveUser user) {
        MirUserManager.addOrUpdateUser(user);
    }

    public void showWishGiftList(List<WishGift.WishGiftInfo> wishGiftInfos) {
        // Needs the entry view and a bannerLinkUrl set by showWishGift, so type-64 updates that
        // arrive before showWishGift are ignored. An empty list hides the entry.
        if (viewManager.wishGiftEnterView == null) return;

        if (TextUtils.isEmpty(bannerLinkUrl)) return;

        if (wishGiftInfos == null || wishGiftInfos.isEmpty()) {
            viewManager.wishGiftEnterView.setVisibility(View.GONE);
            return;
        }
        viewManager.wishGiftEnterView.setVisibility(View.VISIBLE);
        viewManager.wishGiftEnterView.setBackground(R.drawable.img_liveroom_wishlits_frame);
        viewManager.wishGiftEnterView.setWishGiftList(wishGiftInfos);
    }

    public String wishSetUrl;
    public String bannerLinkUrl;

    /**
     * 设置心愿礼物信息
     */
    public void showWishGift(WishGift wishGift) {
        // Only userRole 1 takes the wish-setting URL. bannerLinkUrl is stored even when empty, and
        // an empty value then blocks both the click handler and showWishGiftList.
        if (wishGift == null) {
            return;
        }
        // 许愿池设置
        if (LiveType.userRole == 1) {
            if (!TextUtils.isEmpty(wishGift.wishSetUrl)) {
                wishSetUrl = wishGift.wishSetUrl;
                onWishSetUrl(wishSetUrl);
            }
        }

        // 想要清单的页面
        bannerLinkUrl = wishGift.bannerLinkUrl;
        if (TextUtils.isEmpty(bannerLinkUrl) || viewManager.wishGiftEnterView == null) return;
        viewManager.wishGiftEnterView.setOnClickListener(v -> {
            openWebPage(bannerLinkUrl);
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(399)
                    .setAccessPointDesc("心愿单入口-点击").setExtInt1(LiveType.liveType).report();
        });
        showWishGiftList(wishGift.bannerWishGiftList);
    }

    public void showDecorations(List<UserDecoration> decorates) {
        // Writes the decorations to both the local and the config user, then pushes them to IM. If
        // any decoration is missing from the known set, the config is refreshed without a
        // callback.
        if (decorates == null) {
            return;
        }
        if (liveUser == null) {
            liveUser = LiveConfigManager.getLiveUser();
        }
        liveUser.decorates = decorates;
        LiveConfigManager.getLiveUser().decorates = decorates;
        updateNimUserInfo();
        if (DecorationUtils.hasMissingDecorations(decorates)) {
            LiveConfigManager.requestConfig((LiveConfigCallback) null, false);
            DataSystem.createBuilder("live").setLevel(Log.INFO).log("getLiveRoomVisitorInfo-hasDecorationNotInAll");
        }
        try {
            DataSystem.createBuilder("live").setLevel(Log.INFO).log("getLiveRoomVisitorInfo-decorates：" + new Gson().toJson(decorates));
        } catch (Exception e) {
        }
    }

    public void onWishSetUrl(String wishSetUrl) {

    }

    public RoomManagerLayout getRoomManagerLayout() {
        return viewManager.roomManagerLayout;
    }

    public void openWishSetPage() {
        // Does nothing until showWishGift has stored a wishSetUrl.
        if (TextUtils.isEmpty(wishSetUrl)) return;
        WebViewDialog webViewDialog = new WebViewDialog(this);
        webViewDialog.loadUrl(wishSetUrl);
        webViewDialog.show();
        //埋点
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(398)
                .setAccessPointDesc("红娘视角-心愿设置按钮-点击").setExtInt1(LiveType.liveType).report();
    }

    public void scheduleWishTimeout(int type) {
        // Type 1 starts a 60 s timer that reports state 1 and then moves to -1. Any other type
        // cancels the timer. If the timer had already fired, the new type is reported at once and
        // the state returns to -2. If it had not fired, nothing is reported and the state stays 1.
        if (type == 1) {
            wishTimerState = type;
            handler.postDelayed(wishTimeoutTask, 60_000);
        } else {
            // 计时已触发过上报时，再上报当前状态
            handler.removeCallbacks(wishTimeoutTask);
            if (wishTimerState == -1) {
                wishTimerState = type;
                wishTimeoutTask.run();
                wishTimerState = -2;
            }
        }
    }

    /**
     * -2 means idle, 1 means the timer is pending, and -1 means the timer report has been sent.
     */
    public int wishTimerState = -2;
    /**
     * Reports the current state with the room and anchor IDs, then marks the timer as fired.
     */
    public Runnable wishTimeoutTask = new Runnable() {
        @Override
        public void run() {
            presenter.reportAppRunStatus(getChatRoomIdString(), anchorId, wishTimerState);
            wishTimerState = -1;
        }
    };

}
