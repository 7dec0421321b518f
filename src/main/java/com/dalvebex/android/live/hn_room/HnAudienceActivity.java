/*
 * Runs the audience side of a matchmaking video room. It starts from audienceParam, reuses or
 * builds a HnVideoController, and reacts to server room info, IM custom messages, local broadcasts
 * and video engine callbacks. init sets up the presenter, broadcast injection and AudienceHandler,
 * and initViewData may show a provisional mic layout before showInitInfo fills in the chat room,
 * seats and channel from the server. The shared static LiveType.linkState is set to 2 by
 * enableLinkMic, back to 3 by showRecordAccept and showInitInfo, and to 0 by releaseRoom. Exits go
 * through exitLiveRoom, closeRoom or onRtcFailed, each of which reaches releaseRoom.
 */
package com.dalvebex.android.live.hn_room;

import com.alibaba.android.arouter.launcher.ARouter;


import com.dalvebex.android.common.BaseApplication;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import android.util.Log;

import com.dalvebex.android.common.constants.MineBaseSource;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.entity.heartbeat.IMHeartBeatEntity;
import com.dalvebex.android.common.framework.im.manager.IMManager;
import com.dalvebex.android.common.framework.loggo.Log2File;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.AVPermissionUtils;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.live.AudienceParamEntity;
import com.dalvebex.android.live.BaseLiveActivity;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.LiveControllerManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.dialog.ShortcutEntranceWindow;
import com.dalvebex.android.live.entity.InviteMirEntity;
import com.dalvebex.android.live.entity.LiveAgoraConfig;
import com.dalvebex.android.live.entity.LiveInitBaseInfoEntity;
import com.dalvebex.android.live.entity.LiveInitInfoEntity;
import com.dalvebex.android.live.entity.LiveMuteEntity;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.MicLayoutEntity;
import com.dalvebex.android.live.entity.ShortcutEntranceData;
import com.dalvebex.android.live.footer.callback.LiveCallback;
import com.dalvebex.android.live.hn_room.dialog.UserInfoDialogClickListener;
import com.dalvebex.android.live.hn_room.dialog.lighten.LightenManager;
import com.dalvebex.android.live.hn_room.sofa.dialog_fragment.AudiencePrivateMatchNoticePopWindow;
import com.dalvebex.android.live.hn_room.HnVideoController;
import com.dalvebex.android.live.live_views.entity.LiveParams;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.live_views.listener.VideoViewListener;
import com.dalvebex.android.live.nim.CustomMessage;
import com.dalvebex.android.live.utils.DataTransformUtils;
import com.dalvebex.android.live.utils.IMUtils;
import com.dalvebex.android.live.utils.LiveForegroundService;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.dalvebex.android.live.utils.MirUserManager;
import com.dalvebex.android.live.utils.NoDoubleClickListener;
import com.dalvebex.android.live.widget.HnBgView;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.SoftInputManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.im.api.entity.ZAIMMessage;

import com.talreren.live.base.entity.LiveCommonEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HnAudienceActivity extends HnBaseActivity implements HnAudienceView {
    private static final String TAG = HnAudienceActivity.class.getSimpleName();
    private HnBgView bgView;
    private View applyLayout;
    private TextView micTipText, micRoseText;

    private View shotCutView;
    private ShortcutEntranceWindow shortcutWindow;
    private ZAArray<LiveMuteEntity> muteEntities = new ZAArray<>();
    /**
     * Set true when an apply request is confirmed in showToast(String), or when a smooth
     * transition finds the user's own seat. showExitDialog then asks for confirmation before
     * leaving, and showRecordAccept clears it when the user's own link ends.
     */
    private boolean isApplying = false;
    /**
     * Set when an enter message names the current user. releaseRoom passes it to
     * clearNewUserConfig.
     */
    private boolean hasVipNotice = false;
    /**
     * The user's own seat, found in showInitInfo during a smooth transition. onRetry uses it to
     * put the user back on the mic and then resets it to null, so later retries skip that step.
     */
    private Seat mySeat = null;
    /**
     * Built once by getLiveParams and then returned as is, so values copied into it at build time
     * (room name, key, scale) are not refreshed later.
     */
    private LiveParams liveParams;
    private String roomName;
    private String roomKey;
    private AudiencePrivateMatchNoticePopWindow privateMatchNoticeWindow;
    /**
     * Set in initViewData. releaseRoom reports it together with the release time as the watch
     * duration.
     */
    private long watchStartTime;
    private AudienceHandler handler;
    /**
     * needsPermissionCheck, videoReady and roomReady are the three conditions of
     * checkVideoPermission. The mic-accept prompt appears only once all three are true, and
     * needsPermissionCheck is then cleared so the prompt runs at most once.
     */
    private boolean needsPermissionCheck = false;
    private boolean videoReady = false;
    private boolean roomReady = false;
    /**
     * Starts true, so the first foreground onResume with linkState other than 3 resumes video.
     * onStop sets it again each time the app goes to the background.
     */
    private boolean resumePending = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hn_match_public;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for as long as this window is shown in the room.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 初始化相关
    ///////////////////////////////////////////////////////////////////////////

    private HnAudiencePresenter getPresenter() {
        // The cast depends on init having stored a HnAudiencePresenter in the inherited presenter
        // field.
        return (HnAudiencePresenter) presenter;
    }

    @Override
    public VideoViewListener createVideoViewListener() {
        // Video engine callbacks are routed back into the room lifecycle: engine states can close
        // the room, seat taps open user info, and a retry re-links a smooth-transition seat.
        return new VideoViewListener() {
            @Override
            public void onUserTimeUpdate(String channel, long uid) {
                // Each user time update refetches the anchor's room info with the refresh flag
                // true, so showInitInfo returns right after its type and SDK checks.
                presenter.fetchHnRoomInfo(anchorId, true);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onMessage(int state, String info) {
                // States 5 and 6 only show the tip. States 3, 4, 10 and 25 close the room. State 9
                // dismisses open dialogs before closing. Any non-empty info is shown afterwards
                // for the other states.
                if (state == 5 || state == 6) {
                    showToast(info, Toast.LENGTH_SHORT);
                } else if (state == 3) {
                    closeRoom();
                } else if (state == 9) {
                    getGiftManager().dismiss();
                    closeRoom();//需要退房
                } else if (state == 10 || state == 25 || state == 4) {
                    closeRoom();
                }

                // Example: state 3 with info "x" closes the room and then shows "x". State 5 with
                // "x" shows it only once, in the first branch. State 7 with empty info does
                // nothing.
                if (state != 5 && state != 6 && !TextUtils.isEmpty(info)) {
                    showToast(info, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onUserJoined(long newLevel, int updateSdkType, int currentSdkType, int effect) {
                // Only debug builds show this. runOnUiThread ensures the system message is added
                // on the UI thread, whichever thread delivers the callback.
                if (BaseApplication.getInstance().isDebug()) {
                    runOnUiThread(() -> showSdkSwitchInfo(newLevel, updateSdkType, currentSdkType, effect));
                }
            }

            private void showSdkSwitchInfo(long newLevel, int updateSdkType, int currentSdkType, int effect) {
                // Example: newLevel 2, updateSdkType 1, currentSdkType 0 and effect 1 produce the
                // system message "2:1,0,1".
                sendSystemMessage(newLevel + ":" + updateSdkType + "," + currentSdkType + "," + effect);
            }

            @Override
            public void onSeatChanged(Seat seat) {
                // Closes the gift panel, then handles the tap like a seat click, using the seat's
                // uid, usid and index.
                getGiftManager().dismiss();
                onSeatClicked(seat.uid, seat.usid, seat.index);
            }

            @Override
            public void onStatusChanged(int errorCode) {
                // Only codes 1008, 1009, 1010 and 1015 show a toast; every other code is ignored.
                switch (errorCode) {
                    case 1008:
                        showToast("初始化异常", Toast.LENGTH_SHORT);
                        break;
                    case 1009:
                        showToast("播放错误", Toast.LENGTH_SHORT);
                        break;
                    case 1010:
                        showToast("停止错误", Toast.LENGTH_SHORT);
                        break;
                    case 1015:
                        showToast("运行错误", Toast.LENGTH_SHORT);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDestroy() {}

            @Override
            public void onRelease() {}

            @Override
            public void onRtcStats(LiveCommonEntity.RtcStats rtcStats) {}

            @Override
            public void onUserStateChanged(String key, int value) {}

            @Override
            public void onRetry() {
                // Runs only during a smooth transition once both the own seat and room info are
                // known. The user goes back on the mic at the old seat index, the layout is
                // redrawn from roomInfo with its own timestamp, mySeat is cleared, and room info
                // is refetched before the linked users are drawn.
                if (mySeat != null && roomInfo != null && audienceParam.isSmoothTransition) {
                    enableLinkMic(roomInfo.micLayout, mySeat.index);
                    onMicLayoutChanged(roomInfo.micLayout, roomInfo.micLayout.aspectRatio, roomInfo.micLayout.systemTimestamp, false, false);
                    mySeat = null;
                    if (audienceParam != null && audienceParam.isSmoothTransition) {
                        getPresenter().fetchHnRoomInfo(anchorId, true);
                        updateLinkedUsers(roomInfo.liveUserInfos, roomInfo.friendIds, roomInfo.showEvaluationButton);
                    }
                }
                // Video counts as ready on every retry, whether or not the branch above ran. The
                // deferred mic-accept prompt is then rechecked.
                videoReady = true;
                checkVideoPermission();
            }
        };
    }

    @Override
    public UserInfoDialogClickListener getUserInfoDialogListener() {
        return new HnBaseActivity.UserInfoDialogClick();
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        // audienceParam is read straight after super.init. If it is missing, the activity finishes
        // before the presenter, handler or broadcast registration exist.
        super.init();
        if (audienceParam == null) {
            this.finish();
            return;
        }
        source = audienceParam.source;
        // The video mode comes from the launch sdkType before any controller is built.
        // showInitInfo sets it again from server data on the first load.
        LiveConfigManager.setLiveMode(audienceParam.sdkType);
        roomName = audienceParam.roomName;
        roomKey = audienceParam.roomKey;
        presenter = new HnAudiencePresenter(this);
        // Paired with BroadcastUtil.unregister in releaseRoom. Between the two, the injector's
        // local broadcasts reach this activity.
        BroadcastUtil.register(this);
        handler = new AudienceHandler(this);
        LiveType.liveType = getLiveType();
        // Sources -1000 and 14 turn on the mic-accept prompt. Sources -17 and -16 also turn it on
        // and are stored negated, so -17 becomes 17 for the later reports and room switches that
        // read source.
        if (source == -1000 || source == 14) {
            needsPermissionCheck = true;
        } else if (source == -17 || source == -16) {
            needsPermissionCheck = true;
            source = -source;
        }
        // Type 3 IM heartbeat carrying the live type and anchor id, sent on entry. releaseRoom and
        // the link methods send type 3 and type 1 heartbeats as the state changes.
        IMHeartBeatEntity entity = new IMHeartBeatEntity(3, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId));
        ZAIM.sendMessage(new ZAIMMessage(entity), true);
    }

    @Override
    public void findViews() {
        super.findViews();
        bgView = (HnBgView) find(R.id.hn_bg_view);
        applyLayout = find(R.id.apply_layout);
        micTipText = (TextView) find(R.id.tv_mic_tip);
        micRoseText = (TextView) find(R.id.tv_mic_rose);
        shotCutView = find(R.id.iv_shot_cut);
        viewManager.initHnLayouts();
    }

    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            // While BaseLiveActivity.sRoomFlag is set, every tap on these views only hides the
            // soft keyboard.
            if (BaseLiveActivity.sRoomFlag) {
                SoftInputManager.hideSoftInput(getActivity());
                return;
            }
            // 点击申请连麦
            if (v.getId() == R.id.apply_layout) {
                // The apply request goes to the presenter only from the permission-granted
                // callback, so without camera and mic permission nothing is sent.
                AVPermissionUtils.requestAvPermission(getActivity(), new AVPermissionUtils.LiveVideoPermissionCallback() {
                    @Override
                    public void onPermissionGranted(Context context) {
                        getPresenter().applyMic(anchorId);
                    }
                }, false);
            } else if (v.getId() == R.id.iv_shot_cut) {
                // Window source 0 marks an opening from the icon. showExitDialog passes 1, which
                // the shortcut callback reports under its own access point.
                shortcutWindow.updateVisibility(true, 0);
            }
        }
    };

    /**
     * 监听所有事件
     */
    @Override
    public void bindListener() {
        super.bindListener();
        viewManager.hnBaseLayout.setOnClickListener(clickListener);
        applyLayout.setOnClickListener(clickListener);
        shotCutView.setOnClickListener(clickListener);
        viewManager.hnMaskLayout.setMaskClickListener(new HnMaskLayout.OnMaskClickListener() {
            @Override
            public void onLeftClick() {
                // Same keyboard guard as clickListener; the mask clicks then repeat the apply
                // flow, filtered by gender.
                if (BaseLiveActivity.sRoomFlag) {
                    SoftInputManager.hideSoftInput((BaseActivity) getContext());
                    return;
                }
                // A gender 0 user can apply only from the male (left) mask; every other mask click
                // is ignored.
                if (liveUser.gender == 0) {
                    AVPermissionUtils.requestAvPermission(HnAudienceActivity.this, new AVPermissionUtils.LiveVideoPermissionCallback() {
                        @Override
                        public void onPermissionGranted(Context context) {
                            getPresenter().applyMic(anchorId);
                        }
                    }, false);
                }
            }

            @Override
            public void onRightClick() {
                if (BaseLiveActivity.sRoomFlag) {
                    SoftInputManager.hideSoftInput((BaseActivity) getContext());
                    return;
                }
                // A gender 1 user can apply only from the female (right) mask.
                if (liveUser.gender == 1) {
                    AVPermissionUtils.requestAvPermission(getActivity(), new AVPermissionUtils.LiveVideoPermissionCallback() {
                        @Override
                        public void onPermissionGranted(Context context) {
                            getPresenter().applyMic(anchorId);
                        }
                    }, false);
                }
            }
        });
    }

    /**
     * 布局展示与数据初始化
     */
    @Override
    public void initViewData() {
        // If the launch already carries a room name and key, a provisional layout is shown right
        // away with a fixed aspect ratio. Otherwise showInitInfo builds the layout later from the
        // server channel.
        if (!TextUtils.isEmpty(roomName) && !TextUtils.isEmpty(roomKey)) {
            aspectRatio = 0.93264246F;
            MicLayoutEntity micLayout = LiveControllerManager.buildMicLayout(anchorId, LiveType.liveType);
            showMicLayout(micLayout);
        }
        super.initViewData();
        if (handler != null) {
            // After 100 ms the handler sets the apply button to idle. The message is dropped if
            // the activity is finished or leaving by then.
            handler.sendMessageDelayed(handler.obtainMessage(AudienceHandler.STATE_WATCHING), 100);
        }
        bgView.resizeToScreen();
        viewManager.hnMaskLayout.refreshLeftPanel();
        viewManager.hnMaskLayout.hideWaitViews(liveUser.gender);
        viewManager.headerLayout.setCallback(new HnBaseActivity.HnHeaderCallback() {
            @Override
            public void onHeaderTabSelected(int clickedType) {
                // Tab type 1 opens the join-group confirmation. Gender 0 users see the join cost
                // from AccountManager; everyone else gets an empty cost string. The group name is
                // read from roomInfo.
                if (clickedType == 1) {
                    String cost = LiveConfigManager.getLiveUser().gender == 0
                            ? HnAudienceActivity.this.getString(R.string.pay_some_rose, Integer.valueOf(AccountManager.getInstance().getJoinGroupCost())) : "";
                    DialogConfig dialogConfig = new DialogConfig(HnAudienceActivity.this, "", getString(R.string.are_u_joining_the_group, roomInfo.groupName), HnAudienceActivity.this.getString(R.string.cancel), "", HnAudienceActivity.this.getString(R.string.join_group_long),
                            cost, ((di, which) -> {
                        di.dismiss();
                    }), (di, which) -> {
                        HnAudienceActivity.this.joinGroupChat();
                        di.dismiss();
                    }, null);
                    ZADialogUtils.createDialog(dialogConfig).show();
                }
            }
        });

        viewManager.footerLayout.setAnchorID(anchorId);
        viewManager.footerLayout.setFooterCallback(new LiveCallback(chatRoomId, getDanmakuLayout(), getGiftManager()) {

            @Override
            public void onLiveEvent() {
                showShareDialog();
            }
        });
        // The watch timer starts here, once the views are ready.
        watchStartTime = System.currentTimeMillis();
        // 创建一个快捷栏列表弹层
        shortcutWindow = createShortcutWindow();
        // The shortcut window is created only here. clickListener and showExitDialog use it, so
        // they depend on initViewData having run.
        shortcutWindow.refreshEntrances();
    }

    @Override
    public void setWaitingSeatState(int seatIndex, int state) {
        super.setWaitingSeatState(seatIndex, state);
        // Seat state 1 makes that seat's apply text follow isApplying: applied text while an
        // application is pending, apply text otherwise.
        if (state == 1) {
            viewManager.hnMaskLayout.setApplyTextByTarget(seatIndex, isApplying ? R.string.applyed_xiangqin : R.string.apply_xiangqin);
        }
    }

    private void showMicLayout(MicLayoutEntity micLayout) {
        LiveParams liveParams = getLiveParams();
        initLiveController(liveParams, micLayout);
        viewManager.hnBaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * If LiveControllerManager still holds a controller, it is reused with its existing params and
     * preview setting. Only its listener, layout and mic layout are replaced. A new controller
     * gets everything set up, with preview on.
     */
    private void initLiveController(LiveParams liveParams, MicLayoutEntity micLayout) {// 复用已存在的连麦控制器
        if (LiveControllerManager.hnVideoController != null) {
            liveController = LiveControllerManager.hnVideoController.get();
        }
        if (liveController == null) {
            liveController = new HnVideoController(this);
            liveController.setVideoViewListener(buildVideoViewListener());
            liveController.setParams(liveParams);
            liveController.setLiveLayout(viewManager.hnBaseLayout);
            liveController.setPreview(true);
            liveController.updateMicLayout(micLayout, -1L, false, true);
        } else {
            liveController.setVideoViewListener(buildVideoViewListener());
            liveController.setLiveLayout(viewManager.hnBaseLayout);
            liveController.updateMicLayout(micLayout, -1L, false, true);
        }
    }

    @Override
    public void showInitInfo(LiveInitBaseInfoEntity baseInfo, boolean isRefresh) {
        super.showInitInfo(baseInfo, isRefresh);
        LiveInitInfoEntity data = (LiveInitInfoEntity) baseInfo;
        // A live type different from getLiveType means this screen does not fit the room. It
        // leaves and reopens the room through enterLiveRoomWithInfo using the received data and
        // the same source.
        if (data.liveType != getLiveType()) { // 跳转直播间
            exitLiveRoom();
            LiveVideoUtils.enterLiveRoomWithInfo(this, anchorId, data, source);
            return;
        }
        // A launch sdkType of -1 accepts any SDK. Any other mismatch with the server tears the
        // room down through onRtcFailed.
        if (audienceParam.sdkType != -1 && data.sdkType != audienceParam.sdkType) { // 视频SDK不一致，从头开始
            onRtcFailed();
            return;
        }
        // A refresh stops after the type and SDK checks. Everything below runs only on the first
        // load.
        if (isRefresh) {
            return;
        }
        LiveConfigManager.setLiveMode(data.sdkType);
        LiveType.linkState = 3;
        // Computed before roomName and roomKey are overwritten below. It is true when the launch
        // had no channel, so the server channel has to be applied and the layout built here.
        boolean isHnUpdateChannel = TextUtils.isEmpty(roomName) || TextUtils.isEmpty(roomKey);
        // chatRoomId 0 means no chat room has been joined yet. Later loads keep the existing one.
        if (chatRoomId == 0) { // 初始化聊天室
            chatRoomId = data.chatRoomId;
            viewManager.footerLayout.setChatRoomID(chatRoomId);
            enterChatRoom();
        }
        viewManager.hnMaskLayout.updateMicRose(liveUser.gender, data.roomConfig.getMaleApplyRose(), data.roomConfig.getFemaleApplyRose());
        applyLayout.setVisibility(View.VISIBLE);
        LiveVideoUtils.showRoseCost(micRoseText, micRoseText, liveUser.gender, data.roomConfig.getMaleApplyRose(), data.roomConfig.getFemaleApplyRose());
        aspectRatio = data.micLayout.aspectRatio;
        ArrayList<LiveUser> liveUserInfos = data.liveUserInfos;
        LiveUser linkAudience = null;
        // This local flag only records that the user already appears among the room's users. The
        // field of the same name is set separately in the smooth-transition branch.
        boolean isApplying = false;
        if (liveUserInfos != null) {
            // The anchor entry gets the room's userTag and becomes MirUserManager's current user
            // and the header's anchor. The current user's own entry is kept in linkAudience.
            for (LiveUser user : liveUserInfos) {
                if (user.isAnchor) {
                    user.userTag = data.userTag;
                    MirUserManager.setCurrentUser(user);
                    viewManager.headerLayout.bindAnchor(user);
                }
                if (user.userId == liveUser.userId) {
                    linkAudience = user;
                    isApplying = true;
                }
            }
            // If the current user is already listed and this is not a smooth transition, that link
            // is ended on the server and the entry is removed before the list is stored.
            if (isApplying && !audienceParam.isSmoothTransition) {
                getPresenter().endLinkDefault(anchorId, liveUser.userId);
                liveUserInfos.remove(linkAudience);
            }
            MirUserManager.setUsers(liveUserInfos);
        }
        // In a smooth transition the user keeps their seat. The matching seat goes into mySeat for
        // onRetry, and the apply button and the gender's mask seat show the applied state.
        if (audienceParam.isSmoothTransition) {
            ZAArray<Seat> micSeats = data.micLayout.micSeats;
            if (micSeats != null) {
                for (Seat seat : micSeats) {
                    if (seat.uid == liveUser.userId) {
                        mySeat = seat;
                        this.isApplying = true;
                        setApplyingState();
                        if (liveUser != null) {
                            viewManager.hnMaskLayout.setApplyTextByTarget(HnMatchManager.getInstance().getIndexByGender(liveUser.gender), R.string.applyed_xiangqin);
                        }
                        break;
                    }
                }
            }
        }
        // 频道初始化，布局展示
        if (isHnUpdateChannel) {
            // Order matters here. roomName and roomKey are set first because updateAgoraExtra
            // calls getLiveParams, which builds and caches the params from these fields if none
            // exist yet.
            this.roomName = data.channel;
            roomKey = data.channelKey;
            updateAgoraExtra(data.sdkExtraInfo, data.cdnCustomTarget);
            updateAspectRatio(data.micLayout.aspectRatio);
            showMicLayout(data.micLayout);
        } else {
            // The channel is already running, so only the layout and the SDK extras are pushed to
            // the existing controller.
            onMicLayoutChanged(data.micLayout, data.micLayout.aspectRatio, -1, true, true);
            updateAgoraExtra(data.sdkExtraInfo, data.cdnCustomTarget);
        }
        // Without a smooth transition the linked users are drawn from the server list here. In a
        // smooth transition onRetry draws them after re-linking.
        if (!audienceParam.isSmoothTransition) {
            ArrayList<LiveUser> liveUsers = liveUserInfos;
            updateLinkedUsers(liveUsers, data.friendIds, data.showEvaluationButton);
        }
        // Header right icon 1 appears only when the room has a group and groupAnchor is false.
        if (data.groupId > 0 && !data.groupAnchor) {
            viewManager.headerLayout.setAnchorRightIcon(1);
        }
        viewManager.headerLayout.updateAudience(data.groupTopUsers);

        // 刷新点亮信息
        LightenManager.checkAndStart();
    }

    private void updateAgoraExtra(String sdkExtra, String cdnCustomTarget) {
        // The extras are stored in the cached params for any controller built later, and pushed to
        // the running controller if one exists.
        getLiveParams().roomParams.extra = sdkExtra;
        getLiveParams().roomParams.extraInfo = cdnCustomTarget;
        if (liveController != null) {
            liveController.updateExtraInfo(sdkExtra, cdnCustomTarget);
        }
    }

    @Override
    public void onRoomClosed() {
        // Ends the server link, then runs showRecordAccept for the user's own id and gender seat.
        // That drops the linked state only if linkState is 2.
        getPresenter().endLinkDefault(anchorId, liveUser.userId);
        showRecordAccept(liveUser.userId, liveUser.userSid, HnMatchManager.getInstance().getIndexByGender(liveUser.gender));
    }

    protected LiveParams getLiveParams() {
        if (liveParams != null) {
            return liveParams;
        }
        // createTime carries the user id, endTime the anchor id, title the sid of MirUserManager's
        // current user, and notice the room key.
        liveParams = LiveParams.create();
        liveParams.roomParams.roomId = roomName;
        liveParams.roomParams.createTime = liveUser.userId;
        // Launch role 2 maps to room type 1; any other role maps to 2.
        liveParams.roomParams.roomType = audienceParam.role == 2 ? 1 : 2;
        liveParams.roomParams.notice = roomKey;
        LiveAgoraConfig config;
        // With room info, the server's profile is used. Otherwise the default profile is 240x368
        // at 15 fps, bitrate 210, profile id 0.
        if (roomInfo != null) {
            config = roomInfo.micLayout.agoraProfile;
        } else {
            config = new LiveAgoraConfig();
            config.profileId = 0;
            config.bitrate = 210;
            config.fps = 15;
            config.width = 240;
            config.height = 368;
        }
        liveParams.agoraConfig = config;
        liveParams.roomParams.endTime = anchorId;
        liveParams.roomParams.title = MirUserManager.getCurrentUser().userSid;
        // scale is captured once. Later aspect ratio changes do not reach the cached params
        // through this method.
        liveParams.roomParams.scale = aspectRatio;
        if (BaseApplication.getInstance().isDebug()) {
            ToastUtils.showToastWithDuration(HnAudienceActivity.this, "link mic live config:\n" + liveParams.toString(), Toast.LENGTH_LONG);
        }
        return liveParams;
    }

    @Override
    public void onEnterRoomSuccess() {
        super.onEnterRoomSuccess();
        // Entering the room is one of the three conditions of the deferred mic-accept prompt.
        roomReady = true;
        checkVideoPermission();
    }

    private void checkVideoPermission() {
        // 需要权限检查且视频加载完成后才检查视频权限
        if (roomReady && needsPermissionCheck && videoReady) {
            AVPermissionUtils.requestAvPermission(this, new AVPermissionUtils.LiveVideoPermissionCallback() {
                @Override
                public void onPermissionGranted(Context context) {
                    getPresenter().acceptMic(anchorId);
                }
            }, false);
            // Cleared as soon as the request is made, whether or not permission is granted.
            needsPermissionCheck = false;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 生命周期
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onResume() {
        super.onResume();
        // Nothing resumes while ZAUtils.isAppInBackground() reports the app as backgrounded.
        if (ZAUtils.isAppInBackground()) {
            return;
        }
        // With linkState 3, video resumes on every foreground return. Otherwise it resumes only
        // once per background trip, guarded by resumePending, and a text marker is sent over IM.
        if (LiveType.linkState == 3) {
            if (liveController != null) {
                liveController.resumeLive();
            }
        } else if (resumePending) {
            if (liveController != null) {
                liveController.resumeLive();
            }
            resumePending = false;
            IMManager.getInstance().sendText("HnAudienceActivity.onResume");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Video pauses only when the app as a whole is in the background. resumePending then lets
        // the next onResume resume it.
        if (ZAUtils.isAppInBackground()) {
            resumePending = true;
            if (liveController != null) {
                liveController.pauseLive();
            }
        }
    }

    @Override
    public void releaseRoom() {
        super.releaseRoom();
        // Resets the shared static link state and clears the controller manager, so the next room
        // builds its own controller instead of reusing this one.
        LiveType.linkState = 0;
        finished = true;
        LiveControllerManager.clearControllers();
        if (liveController != null) {
            liveController.onStart();
        }
        if (handler != null) {
            // Drops every pending message and runnable, including the delayed idle update and the
            // gift reload from onPaySuccess.
            handler.removeCallbacksAndMessages(null);
        }
        BroadcastUtil.unregister(this);
        // Watch duration is reported as "start,end" in epoch milliseconds, along with the source,
        // anchor id and live info id.
        AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(47)
                .setAccessPointDesc("直播观看时长").setExtInt1(0).setExtInt2(source)
                .setExtString1(watchStartTime + "," + System.currentTimeMillis())
                .setExtString2(String.valueOf(anchorId))
                .setExtString3(String.valueOf(getLiveInfoId()))
                .report();
        // On release a type 3 heartbeat is sent, then a type 1, both with the same live-type
        // payload built from the current live type and anchor id.
        IMHeartBeatEntity entity = new IMHeartBeatEntity(3, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId));
        ZAIM.sendMessage(new ZAIMMessage(entity), false);
        IMHeartBeatEntity entity1 = new IMHeartBeatEntity(1, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId));
        ZAIM.sendMessage(new ZAIMMessage(entity1), false);
        LiveForegroundService.stop(this);
        LiveVideoUtils.clearNewUserConfig(0, hasVipNotice);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 按钮
    ///////////////////////////////////////////////////////////////////////////

    private void setApplyIdleState() {
        // The apply button is fully opaque when idle and at half alpha while applying or linking;
        // only the text tells those two states apart.
        applyLayout.setAlpha(1f);
        micTipText.setText(R.string.apply_xiangqin);
    }

    private void setApplyingState() {
        applyLayout.setAlpha(0.5f);
        micTipText.setText(R.string.applyed_xiangqin);
    }

    private void setLinkingState() {
        applyLayout.setAlpha(0.5f);
        micTipText.setText(R.string.has_linking_mic);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 关闭直播间、连接麦克相关
    ///////////////////////////////////////////////////////////////////////////

    private boolean isLeaving = false;

    /**
     * 退出房间
     */
    public void exitLiveRoom() {
        // Only the first call does any work. Later calls from back presses, broadcasts or the
        // shortcut window return at once, and AudienceHandler ignores messages once this flag is
        // set.
        if (isLeaving) {
            return;
        }
        isLeaving = true;
        // The server is told first. Then the controller's listener is detached, so callbacks
        // during teardown no longer reach this activity before closeRoom releases it.
        presenter.notifyExitedRoom(anchorId, liveUser.userId);
        if (liveController != null) {
            liveController.setVideoViewListener((VideoViewListener) null);
        }
        closeRoom();
    }

    @Override
    public boolean onBackPressedExit() {
        // Back is always consumed. Once the room is finished, it does nothing.
        if (!finished) {
            showExitDialog(true);
        }
        return true;
    }

    protected void showExitDialog(boolean isBackPressed) {
        // With linkState 2 the user confirms leaving and the link is ended. While applying, the
        // user confirms leaving. Otherwise the shortcut window may intercept the first back press.
        if (LiveType.linkState == 2) {
            DialogConfig dialogConfig = new DialogConfig(getContext(),
                    getString(R.string.exit_system_prompt),
                    getString(R.string.linking_sure_out_live),
                    getString(R.string.cancel),
                    "",
                    getString(R.string.sure),
                    "", null,
                    (di, which) -> onExitConfirm(di, which),
                    null);
            ZADialogUtils.createDialog(dialogConfig).show();
        } else if (isApplying) {
            DialogConfig dialogConfig = new DialogConfig(getContext(),
                    getString(R.string.exit_system_prompt),
                    getString(R.string.applying_sure_out_live),
                    getString(R.string.cancel),
                    "",
                    getString(R.string.sure),
                    "", null,
                    (di, which) -> onLeaveConfirm(di, which),
                    null);
            ZADialogUtils.createDialog(dialogConfig).show();
        } else {
            // Example: the icon is visible, the window is hidden and back was pressed, so a tip
            // shows, the window opens with source 1, and the room stays open. The next back press
            // finds the window showing and leaves.
            if (shotCutView != null && shotCutView.getVisibility() == View.VISIBLE && shortcutWindow != null && !shortcutWindow.isShowing() && isBackPressed) {
                ToastUtils.showToast(this, R.string.again_back_tip);
                shortcutWindow.updateVisibility(true, 1);
                // 直播间内点击物理返回键
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(138)
                        .setAccessPointDesc("直播间内点击物理返回键")
                        .setExtString2(String.valueOf(anchorId))
                        .report();
            } else {
                // Reached from exitLive or when the shortcut path does not apply. The window is
                // hidden before leaving.
                shortcutWindow.updateVisibility(false, 0);
                exitLiveRoom();
            }
        }
    }

    /**
     * Unlike onLeaveConfirm, the linked path also ends the mic link on the server after starting
     * the exit.
     */
    private void onExitConfirm(DialogInterface dialog, int which) {
        exitLiveRoom();
        getPresenter().endLinkDefault(anchorId, liveUser.userId);
        dialog.dismiss();
    }

    private void onLeaveConfirm(DialogInterface dialog, int which) {
        exitLiveRoom();
        dialog.dismiss();
    }

    @Override
    public void exitLive() {
        showExitDialog(false);
    }

    @Override
    public void showToast(String tip) {
        ToastUtils.showToast(this, tip);
        isApplying = true;
        setApplyingState();
        if (liveUser != null) {
            viewManager.hnMaskLayout.setApplyTextByTarget(HnMatchManager.getInstance().getIndexByGender(liveUser.gender), R.string.applyed_xiangqin);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // IM相关
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onRtcFailed() {
        // Only while the room is not finished is video paused, stopped and detached and the end
        // screen opened with 0. releaseRoom runs in every case.
        if (!finished && liveController != null) {
            liveController.pauseLive();
            liveController.onStart();
            liveController.setVideoViewListener((VideoViewListener) null);
        }
        if (!finished) {
            gotoAudienceEnd(0);
        }
        releaseRoom();
    }

    public void onChatConnectFailed() {
        // A linked user leaves the mic before the room ends.
        if (LiveType.linkState == 2) {
            getPresenter().endLinkDefault(anchorId, liveUser.userId);
        }
        onRtcFailed();
    }

    @Override
    public void onCustomMessage(CustomMessage customMessage) {
        super.onCustomMessage(customMessage);
        switch (customMessage.type) {
            // Type 16: if the sender is a linked audience member and is this user, the link ends
            // with reason 1, with a 3 s toast only while linkState is 2. If the sender is the
            // anchor, the room is torn down. Anyone else is ignored.
            case 16:
                if (customMessage.msgExt == null) {
                    return;
                }
                long userId = IMUtils.toLong(customMessage.msgExt.get("fromUserId"));
                if (MirUserManager.getAudienceIds().contains(userId)) {
                    if (userId == liveUser.userId) {
                        if (LiveType.linkState == 2) {
                            showToast(customMessage.content, 3 * 1000);
                        }
                        getPresenter().endLink(anchorId, liveUser.userId, 1);
                    }
                } else if (userId == anchorId) {
                    onRtcFailed();
                }
                break;
            // Type 7: the sender leaves the mic. The toast is shown only for the current user's
            // own message, the sender's seat is cleared through showRecordAccept, seat video is
            // re-enabled, and the new layout is applied.
            case 7:
                if (customMessage.msgExt == null) {
                    return;
                }
                long fromUserId = IMUtils.toLong(customMessage.msgExt.get("fromUserId"));
                String sUserSid = IMUtils.toNonNullString(customMessage.msgExt.get("fromUserSid"));
                String toast = IMUtils.toNonNullString(customMessage.msgExt.get("micToast"));
                if (!TextUtils.isEmpty(toast) && LiveConfigManager.isCurrentUser(fromUserId)) {
                    ToastUtils.showToastWithDuration(this, toast, Toast.LENGTH_LONG);
                }
                String micIndex = String.valueOf(customMessage.msgExt.get("micIndex"));
                showRecordAccept(fromUserId, sUserSid, HnMatchManager.getInstance().sameIndex(ZAUtils.parseIntSafe(micIndex)));
                if (liveController != null) {
                    liveController.setSeatVideoEnabled(fromUserId, true);
                }
                MicLayoutEntity bean = DataTransformUtils.parseMicLayout(customMessage);
                MirUserManager.updateMirUsers(bean != null ? bean.micSeats : null);
                if (bean != null) {
                    onMicLayoutChanged(bean, bean.aspectRatio, bean.systemTimestamp, true, false);
                }
                // The private-match notice closes when the new layout has fewer than 3 seats.
                if (privateMatchNoticeWindow != null && bean != null && bean.micSeats != null && bean.micSeats.size() < 3) {
                    privateMatchNoticeWindow.dismissNotice();
                }
                LiveVideoUtils.clearNewUserConfig(fromUserId, false);
                break;
            case 6:
                if (customMessage.msgExt == null) {
                    return;
                }
                handleUserEnterMessage(customMessage);
                break;
            // Type 4: a mic invitation for this user. Example: micRose 20 shows the pay text with
            // 20 and an agree button. micRose 0 or less shows the free text with the now-to-mic
            // button.
            case 4:
                if (customMessage.msgExt != null) {
                    int micRose = IMUtils.toInt(customMessage.msgExt.get("micRose"));
                    long receiverId = IMUtils.toLong(customMessage.msgExt.get("receiverId"));
                    if (liveUser.userId == receiverId) {
                        DialogConfig dialogConfig = new DialogConfig(getContext(), "",
                                micRose <= 0 ? getString(R.string.free_to_mic_tip) : getString(R.string.pay_to_mic_tip, Integer.valueOf(micRose)),
                                getString(R.string.giveup_to_mic), "",
                                getString(micRose <= 0 ? R.string.now_to_mic : R.string.agree),
                                "", null,
                                (di, which) -> onMicInviteAgree(di, which),
                                null);
                        ZADialogUtils.createDialog(dialogConfig).show();
                    }
                }
                break;
            case 5:
                // Type 5: a layout after an invitation. It is ignored without a receiver or
                // layout, and ignored for another anchor; an anchorId of 0 is accepted as this
                // room.
                InviteMirEntity entity = DataTransformUtils.buildInviteMirEntity(customMessage);
                if (entity == null || entity.receiverId == 0 || entity.micLayout == null) {
                    return;
                }
                if (entity.anchorId != 0 && entity.anchorId != anchorId) {
                    return;
                }
                ZAArray<Seat> liveUserInfos = entity.micLayout.micSeats;
                Seat receiverSeat = null;
                if (liveUserInfos != null) {
                    for (Seat seat : liveUserInfos) {
                        if (seat.uid == entity.receiverId) {
                            receiverSeat = seat;
                            break;
                        }
                    }
                }
                // The user goes on the mic only if they are the receiver, the app is in the
                // foreground and the receiver's seat is in the layout. The receiver's seat video
                // is disabled for every viewer.
                if (entity.receiverId == liveUser.userId && !ZAUtils.isAppInBackground() && receiverSeat != null) { // 邀请用户为自己
                    enableLinkMic(entity.micLayout, receiverSeat.index);
                }
                if (liveController != null) {
                    liveController.setSeatVideoEnabled(entity.receiverId, false);
                }
                // An empty seat list leaves the current layout unchanged.
                if (entity.micLayout.micSeats != null && !entity.micLayout.micSeats.isEmpty()) {
                    onMicLayoutChanged(entity.micLayout, entity.micLayout.aspectRatio, entity.micLayout.systemTimestamp, false, false);
                }
                break;
            case 2:
                onRtcFailed();
                break;
            case 12:
                // Type 12: the live type changed. A user on the mic moves to the private match
                // screen; everyone else leaves through onRtcFailed. The same live type is ignored.
                if (IMUtils.toInt(customMessage.msgExt.get("liveType")) != LiveType.liveType) {
                    if (MirUserManager.containsUser(LiveConfigManager.getLiveUser().userId)) {
                        openPrivateMatchActivity();
                    } else {
                        onRtcFailed();
                    }
                }
                break;
            case 14:
                sendSystemMessage(customMessage.content);
                break;
            case 20:
                if (liveUser == null) {
                    return;
                }
                // The upload prompt appears only when no avatar URL is stored and the user is not
                // linked with linkState 2.
                if (!!TextUtils.isEmpty(AccountManager.getInstance().getAvatarUrl()) && LiveType.linkState != 2) {
                    DialogConfig dialogConfig = new DialogConfig(getContext(),
                            getString(R.string.upload_avatar),
                            customMessage.content,
                            "",
                            "",
                            getString(R.string.upload_now),
                            "",
                            null,
                            (di, which) -> onUploadAvatarConfirm(di, which),
                            null);
                    ZADialogUtils.createDialog(dialogConfig).show();
                    // 直播间-观众视角-传头像弹层曝光人数/次数
                    AccessPointReporter.create().setResourceKey("interestingdate")
                            .setAccessPoint(51)
                            .setAccessPointDesc("直播间-观众视角-传头像弹层曝光人数/次数")
                            .report();
                }
                break;
            case 42:
                // Type 42: only for this user. It reports exposure and shows the private-match
                // notice anchored to the header.
                if (!isMessageForMe(customMessage)) {
                    return;
                }
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(262)
                        .setAccessPointDesc("男嘉宾专属引导弹层").setExtInt1(0).report();

                Bundle arg = new Bundle();
                arg.putLong("fromAnchorID", anchorId);
                privateMatchNoticeWindow = new AudiencePrivateMatchNoticePopWindow(this, false, true, arg);
                int[] locations = new int[2];
                // The notice is placed 8 dp right of and 8 dp below the header's top-left corner
                // on screen.
                viewManager.headerLayout.getLocationOnScreen(locations);
                if (viewManager.headerLayout != null) {
                    privateMatchNoticeWindow.showNotice(locations[0] + DensityUtils.dp2px(this, 8), locations[1] + DensityUtils.dp2px(this, 8), viewManager.headerLayout);
                }
                break;
            case 44:
                String muteEntityStr = IMUtils.toNonNullString(customMessage.msgExt.get("content"));
                // Type 44: for this user, the non-empty content text is shown as a toast.
                if (!isMessageForMe(customMessage)) {
                    return;
                }
                if (!TextUtils.isEmpty(muteEntityStr)) {
                    ToastUtils.showToast(this, muteEntityStr);
                }
                break;
            default:
                break;
        }
    }

    private static void onUploadAvatarConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        MineBaseSource.photoCount = 3;
        ActivitySwitchUtils.openUploadAvatar(true);
    }

    private void onMicInviteAgree(DialogInterface dialog, int which) {
        dialog.dismiss();
        // acceptMic goes to the presenter only after audio and video permission is granted.
        AVPermissionUtils.requestAvPermission(getActivity(), new AVPermissionUtils.LiveVideoPermissionCallback() {
            @Override
            public void onPermissionGranted(Context context) {
                getPresenter().acceptMic(anchorId);
            }
        }, false);
    }

    private void openPrivateMatchActivity() {
        exitLiveRoom();
        // Logs the chat room id, room id and member id with an end marker before switching
        // screens.
        String msg = "mChatRoomId:" + getChatRoomIdString() + "|roomId:" + getAnchorParam().roomId + "|memberId:" + AccountManager.getInstance().getUserId() + "|end-hn-public-audience";
        Log2File.create("live").setLevel(Log.INFO).write(msg);
        AudienceParamEntity audienceParam = new AudienceParamEntity();
        audienceParam.anchorId = anchorId;
        audienceParam.source = source;
        // isSmoothTransition true is the flag that showInitInfo and onRetry in this class use to
        // keep an existing seat instead of ending the link.
        audienceParam.isSmoothTransition = true;
        ARouter.getInstance().build("/module_live/HnAudiencePrivateActivity").withSerializable("audienceParam", audienceParam).navigation(this);
    }

    @Override
    public void showApplyList(ArrayList<String> applyList) {
    }

    @Override
    public void updateApplyCount(int applyCount) {
    }

    @Override
    public void showWaitingState() {
        // Leaving smooth transition means later showInitInfo calls end a listed link and draw
        // linked users from the server list.
        if (audienceParam != null) {
            audienceParam.isSmoothTransition = false;
        }
    }

    public void resetAfterRefresh() {
        // Drops the user's own link first, then turns off smooth transition.
        onRoomClosed();
        if (audienceParam != null) {
            audienceParam.isSmoothTransition = false;
        }
    }

    /**
     * 处理进入直播间消息
     */
    private void handleUserEnterMessage(CustomMessage customMessage) {
        LiveUser liveUser = DataTransformUtils.parseLiveUser(customMessage);
        updateMirUser(liveUser);
        updateLinkedUser(liveUser);
        // isVip is true when the entering user is the current user, as
        // LiveConfigManager.isCurrentUser decides.
        boolean isVip = LiveConfigManager.isCurrentUser(liveUser.userId);
        if (isVip) {
            hasVipNotice = true;
        }
        // Lightening restarts for gender 1 entrants or for the current user's own entry.
        if (liveUser.gender == 1 || isVip) {
            LightenManager.checkAndStart();
        }
        refreshLinkedUser(liveUser.userId);
    }

    @Override
    public void onSeatClicked(long linkedMirId, String linkedMirSid, int micRoseIndex) {
        // Unknown users are fetched by sid with third argument 0. Known users are refreshed
        // locally first, then fetched with 2.
        updateMicTips(linkedMirId, HnMatchManager.getInstance().sameIndex(micRoseIndex), false);
        LiveUser linkedLiveUser = MirUserManager.findUser(linkedMirId);
        if (linkedLiveUser == null) {
            presenter.fetchUserInfo(MirUserManager.getCurrentUser().userSid, linkedMirSid, 0);
            return;
        }
        updateMirUser(linkedLiveUser);
        updateLinkedUser(linkedLiveUser);
        presenter.fetchUserInfo(MirUserManager.getCurrentUser().userSid, linkedLiveUser.userSid, 2);
    }

    private void enableLinkMic(MicLayoutEntity micLayout, int index) {
        // Does nothing without a controller. Otherwise it switches to role 1 with the given layout
        // and sets linkState 2. showRecordAccept later reverses each step.
        if (liveController != null) {
            if (liveUser != null) {
                updateMirUser(liveUser);
            }
            liveController.changeRole(1, "", micLayout);
            LiveType.linkState = 2;
            String successTip = getString(R.string.connected_success);
            showToast(successTip, Toast.LENGTH_SHORT);
            // The button update goes through the handler, so it is skipped if the activity is
            // finished or leaving.
            handler.sendMessage(handler.obtainMessage(AudienceHandler.STATE_LINKING));
            updateMicTips(liveUser.userId, HnMatchManager.getInstance().sameIndex(index), false);
            IMHeartBeatEntity entity = new IMHeartBeatEntity(3, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId));
            ZAIM.sendMessage(new ZAIMMessage(entity), false);
            IMHeartBeatEntity entity1 = new IMHeartBeatEntity(1, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId));
            // Heartbeat order here is type 3 then type 1. showRecordAccept sends type 1 then type
            // 3 when the link ends.
            ZAIM.sendMessage(new ZAIMMessage(entity1), true);
            LiveForegroundService.start(this);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 广播相关
    ///////////////////////////////////////////////////////////////////////////

    public void onReceiveBroadcast() {
        // Reached through the injector for the video push click broadcast; it only leaves the
        // room.
        exitLiveRoom();
    }

    public void onPaySuccess() {
        // liveUser is filled from LiveConfigManager if it is null. The gift reload is posted 1 s
        // later, and releaseRoom cancels it if it runs first.
        if (liveUser == null) {
            liveUser = LiveConfigManager.getLiveUser();
        }
        liveUser.isVip = true;
        HnAudienceActivity context = HnAudienceActivity.this;
        handler.postDelayed(() -> context.refreshUserInfo(), 1000);
    }

    private void refreshUserInfo() {
        getGiftManager().loadGifts();
    }

    @Override
    public void showRecordAccept(long linkedMirId, String linkedMirSid, int micRoseIndex) {
        // Only for the current user while linkState is 2: role back to 2, applying cleared,
        // linkState 3, idle button, heartbeats type 1 then 3, foreground service stopped.
        if (LiveConfigManager.isCurrentUser(linkedMirId) && (LiveType.linkState == 2)) { // 已开启连麦并且是用户自身
            if (liveController != null) {
                liveController.changeRole(2, "", null);
            }
            isApplying = false;
            LiveType.linkState = 3;
            handler.sendMessage(handler.obtainMessage(AudienceHandler.STATE_WATCHING));
            IMHeartBeatEntity entity = new IMHeartBeatEntity(1, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId));
            ZAIM.sendMessage(new ZAIMMessage(entity), false);
            IMHeartBeatEntity entity1 = new IMHeartBeatEntity(3, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId));
            ZAIM.sendMessage(new ZAIMMessage(entity1), true);
            LiveForegroundService.stop(this);
        }
        // For every id, the mic tips are updated, a user-detail message is queued and the user is
        // removed from MirUserManager.
        updateMicTips(linkedMirId, micRoseIndex, true);
        // Message.obtain(handler) targets AudienceHandler. The id and sid travel in the data
        // bundle that SHOW_USER_DETAIL reads.
        Message msg = Message.obtain(handler);
        msg.what = AudienceHandler.SHOW_USER_DETAIL;
        Bundle data = msg.getData();
        data.putLong("linkMirId", linkedMirId);
        data.putString("linkMirSid", linkedMirSid);
        handler.sendMessage(msg);
        removeMirUser(linkedMirId);
    }

    protected void closeRoom() {
        // Release runs before finish, so static state and the handler are cleared even if
        // finishing is delayed.
        releaseRoom();
        finish();
    }

    @Override
    protected void quitRoom() {
        // A linked user ends the mic link before exiting.
        if (LiveType.linkState == 2) {
            getPresenter().endLinkDefault(anchorId, liveUser.userId);
        }
        exitLiveRoom();
    }

    public void showUserInfoDialog(Bundle args) {
        // Null extras are ignored. Missing keys default to user id 0 and an empty sid.
        if (args != null) {
            getGiftManager().dismiss();
            showUserInfoDialog(args.getLong("user_id", 0), args.getString("user_sid", ""));
        }
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep it reachable.
     * Messages are dropped once it is gone, finished or leaving. Codes 18 and 19 show and hide
     * loading, with msg.obj as the tip.
     */
    private static class AudienceHandler extends Handler {
        static final int STATE_WATCHING = 3, STATE_LINKING = 2, SHOW_USER_DETAIL = 7;
        private WeakReference<HnAudienceActivity> activityRef;

        AudienceHandler(HnAudienceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HnAudienceActivity activity = activityRef.get();
            if (activity == null || activity.finished || activity.isLeaving) {
                return;
            }
            switch (msg.what) {
                case 18:
                    String tip = (String) msg.obj;
                    LoadingManager.showLoading(activity, tip, true);
                    break;
                case 19:
                    LoadingManager.hideLoading(activity);
                    break;
                case STATE_WATCHING:
                    activity.viewManager.footerLayout.refreshIcons();
                    activity.setApplyIdleState();
                    break;
                case STATE_LINKING:
                    activity.viewManager.footerLayout.refreshIcons();
                    activity.setLinkingState();
                    break;
                case SHOW_USER_DETAIL:
                    Bundle data = msg.getData();
                    if (data != null) {
                        long linkedMirId = data.getLong("linkMirId", 0);
                        String linkedMirSid = data.getString("linkMirSid", "");
                        // Every linked user gets a lighten message. Lightening restarts only when
                        // that user is the current user.
                        LightenManager.sendLinkUserMessage(linkedMirId, linkedMirSid);
                        if (LiveConfigManager.isCurrentUser(linkedMirId)) {
                            LightenManager.checkAndStart();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private ShortcutEntranceWindow createShortcutWindow() {
        ShortcutEntranceWindow mWindow = new ShortcutEntranceWindow(this, anchorId);
        mWindow.setCallback(new ShortcutEntranceWindow.ShortcutCallback() {
            @Override
            public void onEntranceClick(ShortcutEntranceData.ShortcutEntrance item, int position, int windowSrc) {
                // Rapid repeat taps and taps after the room has finished are ignored.
                if (LiveVideoUtils.isFastClick()) {
                    return;
                }
                // 正在退出时不处理
                if (finished) {
                    return;
                }

                // The room is left first, then a minimal init entity carrying only the channel,
                // key, live type and SDK type opens the chosen room.
                exitLiveRoom();

                LiveInitBaseInfoEntity switchRoomData = new LiveInitBaseInfoEntity();
                switchRoomData.channel = item.channel;
                switchRoomData.channelKey = item.channelKey;
                switchRoomData.liveType = item.liveType;
                switchRoomData.sdkType = item.sdkType;

                LiveVideoUtils.enterLiveRoomWithInfo(HnAudienceActivity.this, item.anchorId, switchRoomData, source);

                // 快捷入口点击人数/次数
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(137)
                        .setAccessPointDesc("直播间快捷入口点击人数/次数")
                        .setExtString1(String.valueOf(item.anchorId))
                        .setExtString2(String.valueOf(anchorId))
                        .report();
                // 直播间内点击物理返回键后点击直播间快捷入口人数/次数
                if (windowSrc == 1) {
                    AccessPointReporter.create().setResourceKey("interestingdate")
                            .setAccessPoint(139)
                            .setAccessPointDesc("直播间内点击物理返回键后点击直播间快捷入口人数/次数")
                            .setExtString1(String.valueOf(item.anchorId))
                            .setExtString2(String.valueOf(anchorId))
                            .report();
                }
            }

            @Override
            public void onLimitReached() {
                // Showing the icon turns on the back-press shortcut path in showExitDialog.
                if (shotCutView != null) {
                    shotCutView.setVisibility(View.VISIBLE);
                }
            }
        });
        return mWindow;
    }

    @Override
    public void updateNimUserInfo() {
        super.updateNimUserInfo();
    }

    /**
     * Compared with the server live type in showInitInfo and with type 12 messages. Subclasses can
     * return a different value.
     */
    protected int getLiveType() {
        return 1;
    }
}
