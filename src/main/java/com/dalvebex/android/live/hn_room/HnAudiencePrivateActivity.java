/*
 * Runs the audience side of a private video room: it joins the room's video channel, follows seat
 * changes from the server and from chat-room custom messages, and ends the link or leaves the room
 * when either says so. init reads the entry parameters, creates the presenter, registers the local
 * broadcast receiver and builds the handler. If a channel name and key were passed in,
 * initViewData starts the live controller at once; otherwise showInitInfo fills them from room
 * info and starts it there. The static LiveType.micStatus is shared state: 2 while on a seat, 3
 * after init info or after leaving the seat, 0 after release. Teardown goes through releaseRoom,
 * and the isExiting and finished flags stop later callbacks from acting.
 */
package com.dalvebex.android.live.hn_room;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.constants.MineBaseSource;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.entity.heartbeat.IMHeartBeatEntity;
import com.dalvebex.android.common.framework.im.manager.IMManager;
import com.dalvebex.android.common.framework.loggo.Log2File;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.pay.OrderSource;
import com.dalvebex.android.common.pay.PayExtSource;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.live.AudienceParamEntity;
import com.dalvebex.android.live.BaseLiveActivity;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.InviteMirEntity;
import com.dalvebex.android.live.entity.LiveAgoraConfig;
import com.dalvebex.android.live.entity.LiveInitBaseInfoEntity;
import com.dalvebex.android.live.entity.LiveInitInfoEntity;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.MicLayoutEntity;
import com.dalvebex.android.live.footer.callback.LiveCallback;
import com.dalvebex.android.live.hn_room.dialog.UserInfoDialogClickListener;
import com.dalvebex.android.live.hn_room.dialog.lighten.LightenManager;
import com.dalvebex.android.live.live_views.HnBaseController;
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
import com.dalvebex.android.live.widget.XiangqinCountDownLay;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.SoftInputManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.live.base.entity.LiveCommonEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class HnAudiencePrivateActivity extends HnBaseActivity implements HnAudienceView {

    /**
     * Message codes for AudienceHandler. The primary and secondary codes both only refresh the
     * footer icons.
     */
    private static final int MSG_UPDATE_PRIMARY_VIEW = 2;
    private static final int MSG_UPDATE_SECONDARY_VIEW = 3;
    private static final int MSG_ADD_LINK_MIR = 7;

    /**
     * Holds the activity through a weak reference. releaseRoom clears all of its pending messages
     * and runnables.
     */
    private AudienceHandler audienceHandler;
    /**
     * Set by showToast(String) and cleared when the user leaves a seat while a controller exists.
     * While true, exitLive asks for confirmation before leaving.
     */
    private boolean isApplying;
    private View applyLayout;
    private TextView micRoseView;
    private XiangqinCountDownLay hangUpLayout;
    /**
     * Set as the last step of initViewData and reported with the current time in releaseRoom as
     * the start of the watch span.
     */
    private long enterTime;
    /**
     * roomName and roomKey are the channel name and key. If either is empty at start, showInitInfo
     * takes them from the room info before the live params are first built.
     */
    private String roomName;
    private String roomKey;
    /**
     * Built once by buildLiveParams and reused. Later changes reach it only through
     * updateStreamUrls, or through direct writes to the cached object.
     */
    private LiveParams liveParams;
    /**
     * The seat holding the current user in the last init info. onRetry consumes it and clears it,
     * so a retry re-applies the seat only once per init info.
     */
    private Seat mySeat;
    /**
     * True at creation and again after the app goes to the background, so the next foreground
     * onResume resumes the stream.
     */
    private boolean firstResume;
    /**
     * Kept so that unregistering uses the same LocalBroadcastManager context as registering.
     */
    private Context receiverContext;
    private int liveSource;
    private HnAudiencePrivateActivityReceiver broadcastReceiver;
    private NoDoubleClickListener clickListener;
    /**
     * Makes quitRoom run its body once. AudienceHandler also drops messages once it is set.
     */
    private boolean isExiting;
    /**
     * A single Runnable instance, so that handler.removeCallbacks(micCheckTask) can cancel every
     * pending post of it.
     */
    private Runnable micCheckTask;

    public HnAudiencePrivateActivity() {
        new ZAArray<>();
        isApplying = false;
        mySeat = null;
        firstResume = true;
        // A background tap only hides the soft keyboard, and only while BaseLiveActivity.sRoomFlag
        // is set.
        clickListener = new NoDoubleClickListener() {

            @Override
            public void onViewClick(View view) {
                if (BaseLiveActivity.sRoomFlag) {
                    SoftInputManager.hideSoftInputFromFocus(getActivity());
                }
            }
        };
        isExiting = false;
        // 请求麦上用户列表
        micCheckTask = () -> getAudiencePresenter().requestMicers(anchorId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hn_match_private;
    }

    @Override
    public void init() {
        super.init();
        // Without entry parameters the activity finishes before registering anything, so
        // releaseRoom's cleanup has nothing to undo.
        if (audienceParam == null) {
            finish();
            return;
        }
        liveSource = audienceParam.source;
        LiveConfigManager.setLiveMode(audienceParam.sdkType);
        roomName = audienceParam.roomName;
        roomKey = audienceParam.roomKey;
        presenter = new HnAudiencePresenter(this);
        broadcastReceiver = new HnAudiencePrivateActivityReceiver(this);
        // Must come after broadcastReceiver is created, because registration passes that field to
        // LocalBroadcastManager.
        registerAudienceReceiver(HnAudiencePrivateActivity.this);
        audienceHandler = new AudienceHandler(this);
        // Sets a process-wide value. Later code reads it for the seat aspect ratio, the heartbeat
        // payload, the switch check in onCustomMessage and the watch-time report.
        LiveType.currentType = 2;
    }

    @Override
    public void findViews() {
        super.findViews();
        applyLayout = find(R.id.apply_layout);
        micRoseView = (TextView) find(R.id.tv_mic_rose);
        hangUpLayout = (XiangqinCountDownLay) find(R.id.hang_up_layout);
        // bindListener reads viewManager.hnBaseLayout and hnMaskLayout, so these layouts must be
        // set up here first.
        viewManager.initHnLayouts();
        viewManager.initPanelLayout();
    }

    @Override
    public void bindListener() {
        super.bindListener();
        viewManager.hnBaseLayout.setOnClickListener(clickListener);
        applyLayout.setOnClickListener(clickListener);
        viewManager.hnMaskLayout.setMaskClickListener(new HnMaskLayout.OnMaskClickListener() {

            @Override
            public void onRightClick() {
                if (BaseLiveActivity.sRoomFlag) {
                    SoftInputManager.hideSoftInputFromFocus((BaseActivity) getContext());
                }
            }

            @Override
            public void onLeftClick() {
                if (BaseLiveActivity.sRoomFlag) {
                    SoftInputManager.hideSoftInputFromFocus((BaseActivity) getContext());
                }
            }
        });
        hangUpLayout.setOnCountDownViewClickListener(new XiangqinCountDownLay.CountDownViewClickListener() {

            @Override
            public void onRechargeClicked() {
                // Sets the static order source code before opening the rose payment page. The
                // dialog from showRoseNotEnoughDialog sets 30008 on the same path instead.
                OrderSource.sourceCode = 30009;
                ActivitySwitchUtils.openPayRoseWithSource(PayExtSource.create());
            }

            @Override
            public void onHangUpClicked() {
                // Reports the hang-up tap with the room type and anchor id. exitLive may still
                // show a confirmation dialog before leaving.
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(82)
                        .setAccessPointDesc("直播间-专属房-挂断按钮")
                        .setExtInt1(LiveType.currentType)
                        .setExtString2(String.valueOf(anchorId))
                        .report();
                exitLive();
            }
        });
    }

    /**
     * Listens for five actions, and HnAudiencePrivateActivityReceiver maps each one to a method of
     * this activity. A null context skips registration, which leaves receiverContext null, so
     * unregistering is skipped too.
     */
    private void registerAudienceReceiver(Activity activity) {
        receiverContext = activity;
        if (receiverContext == null)
            return;
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_live_show_info_dialog");
        filter.addAction("pay_success_vip");
        filter.addAction("pay_rose_success");
        filter.addAction("action_live_video_push_click");
        filter.addAction("action_live_end_mic");
        LocalBroadcastManager.getInstance(receiverContext).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Setting broadcastReceiver to null marks the receiver as gone, so onDestroy does not try to
     * unregister a second time after releaseRoom has done it.
     */
    private void unregisterAudienceReceiver(Object owner) {
        if (receiverContext != null) {
            LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is normally already unregistered by releaseRoom. This covers a destroy
        // without a release.
        if (broadcastReceiver != null) {
            unregisterAudienceReceiver(this);
        }
    }

    @Override
    public UserInfoDialogClickListener getUserInfoDialogListener() {
        return new UserInfoDialogClick();
    }

    @Override
    public void initViewData() {
        // The footer and the danmaku layer start hidden in this room.
        viewManager.footerLayout.setVisibility(View.GONE);
        getDanmakuLayout().setVisibility(View.GONE);
        // With a channel already known, the live controller starts here with no seat layout.
        // aspectRatio is set first because buildLiveParams copies it into the params that are
        // cached.
        if (!TextUtils.isEmpty(roomName) && !TextUtils.isEmpty(roomKey)) {
            aspectRatio = LiveConfigManager.getSeatAspectRatio(LiveType.currentType);
            showMicLayout(null);
        }
        super.initViewData();
        // Refreshes the footer icons 100 ms after the base setup has run.
        audienceHandler.sendMessageDelayed(audienceHandler.obtainMessage(MSG_UPDATE_SECONDARY_VIEW), 100);
        viewManager.hnMaskLayout.refreshLeftPanel();
        viewManager.hnMaskLayout.hideWaitViews(liveUser.gender);
        viewManager.headerLayout.setCallback(new HnHeaderCallback() {
            @Override
            public void onHeaderTabSelected(int from) {
                // Only the header tab value 1 opens the join-group dialog. The rose-cost line is
                // filled only when the live user's gender is 0; otherwise it is empty.
                if (from == 1) {
                    String content = LiveConfigManager.getLiveUser().gender == 0 ? getString(R.string.pay_some_rose, AccountManager.
                            getInstance().getJoinGroupCost()) : "";
                    ZADialogUtils.createDialog(
                            new DialogConfig(HnAudiencePrivateActivity.this,
                                    "",
                                    getString(R.string.are_u_joining_the_group, roomInfo.groupName),
                                    getString(R.string.cancel),
                                    "",
                                    getString(R.string.join_group_long),
                                    content,
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                    },
                                    (dialog, which) -> {
                                        joinGroupChat();
                                        dialog.dismiss();
                                    },
                                    null
                            )
                    ).show();
                }
            }
        });
        viewManager.footerLayout.setAnchorID(anchorId);
        viewManager.footerLayout.setFooterCallback(new LiveCallback(chatRoomId,getDanmakuLayout(), getGiftManager()) {
            @Override
            public void onLiveEvent() {

            }
        });
        // Watch time starts after the views are set up, not at activity creation.
        enterTime = System.currentTimeMillis();
    }

    /**
     * Clears smooth transition, so showInitInfo binds linked users itself and onRetry skips the
     * extra room-info fetch.
     */
    @Override
    public void showWaitingState() {
        if (audienceParam != null) {
            audienceParam.isSmoothTransition = false;
        }
    }

    /**
     * A nonzero type adds one check 10 s later without cancelling queued ones. Type 0 cancels
     * every queued check and schedules a single one 70 s later.
     */
    @Override
    public void updateApplyCount(int type) {
        if (type != 0){
            handler.postDelayed(micCheckTask, 10000);
        }else {
            scheduleMicCheck(true);
        }
    }

    /**
     * Every close code is handled as an RTC failure.
     */
    public void onLiveClosed(int code) {
        onRtcFailed();
    }

    /**
     * With isClear false, earlier posts stay queued, so several checks can be pending at once. For
     * example, case 76 with the user missing from the list posts checks at 5 s and 70 s.
     */
    private void scheduleMicCheck(boolean isClear) {
        Log2File.create("live")
                .setLevel(Log.INFO)
                .write("check micers-isClear:" + isClear);
        if (isClear) {
            handler.removeCallbacks(micCheckTask);
        }
        handler.postDelayed(micCheckTask, 70000);
    }

    /**
     * Answer to a micer request. If the user's id, as a string, is an element of the list, the
     * user is still on a seat and the next check runs in 70 s. A null or empty list, or a list
     * without the id, ends the link through refreshMicState.
     */
    @Override
    public void showApplyList(@Nullable ArrayList<String> micers) {
        Log2File.create("live")
                .setLevel(Log.INFO)
                .write("reqLiveMicersSuccess-micers:" + (micers != null ? micers.toString() : ""));
        if (liveUser != null) {
            if (micers != null && !micers.isEmpty() && micers.contains(String.valueOf(liveUser.userId))) {
                scheduleMicCheck(true);
            } else {
                refreshMicState();
            }
        }
    }

    /**
     * Callbacks from the live controller. quitRoom and onRtcFailed detach this listener, so after
     * an exit none of these run.
     */
    @Override
    public VideoViewListener createVideoViewListener() {

        return new VideoViewListener() {
            @Override
            public void onUserJoined(long uid, int status, int reason, int uidType) {
                // Join events are only echoed as system chat messages in debug builds, on the UI
                // thread.
                if (BaseApplication.getInstance().isDebug()) {
                    runOnUiThread(
                            ()->{
                                sendSystemMessage(uid + ":" + status + "," + reason + "," + uidType);
                            }
                    );

                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onMessage(int type, String message) {
                // Types 5 and 6 are shown here. The check below shows any other type that has a
                // non-empty message, so each message is shown at most once, even for types that
                // have already exited the room.
                if (type == 5 || type == 6) {
                    showToast(message, Toast.LENGTH_SHORT);
                } else if (type == 3) {
                    exitRoom();
                }  else if (type == 9) {
                    // For type 9 a room refresh is requested before the room is left.
                    requestRefresh();
                    exitRoom();
                } else if (type == 10 || type == 25 || type == 4) {
                    exitRoom();
                }
                if (type != 5 && type != 6 && !TextUtils.isEmpty(message)) {
                    showToast(message, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onRelease() {

            }

            @Override
            public void onRetry() {
                // Re-enters the saved seat, then redraws the room's current layout. mySeat is then
                // cleared so the retry is not repeated. Under smooth transition the room info is
                // fetched again and linked users are rebound, which showInitInfo skipped.
                if (mySeat != null && roomInfo != null) {
                    applyMicLayoutAt(roomInfo.micLayout,mySeat.index);
                    //加载新的麦位
                    MicLayoutEntity micLayoutEntity = roomInfo.micLayout;
                    onMicLayoutChanged(micLayoutEntity,micLayoutEntity.aspectRatio,micLayoutEntity.systemTimestamp,false,false);
                    mySeat = null;
                    if(audienceParam != null && audienceParam.isSmoothTransition){
                        getAudiencePresenter().fetchHnRoomInfo(anchorId, true);
                        updateLinkedUsers(roomInfo.liveUserInfos, roomInfo.friendIds,roomInfo.showEvaluationButton);
                    }
                }
            }

            @Override
            public void onUserStateChanged(String roomId, int state) {

            }

            @Override
            public void onUserTimeUpdate(String uId, long timestamp) {
               presenter.fetchHnRoomInfo(anchorId, true);
            }

            @Override
            public void onSeatChanged(Seat seat) {
                // A seat change requests a refresh and is then handled exactly like a tap on that
                // seat.
                requestRefresh();
                onSeatClicked(seat.uid, seat.usid, seat.index);
            }

            @Override
            public void onDestroy() {

            }
            @Override
            public void onRtcStats(LiveCommonEntity.RtcStats rtcStats) {

            }

            @Override
            public void onStatusChanged(int status) {
                // Only these four status codes produce a toast. Every other status is ignored.
                switch (status) {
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
                }
            }
        };
    }

    public HnAudiencePresenter getAudiencePresenter() {
        return (HnAudiencePresenter)presenter;
    }

    /**
     * The first call fixes channel name, key, user and anchor ids, and aspect ratio in the cached
     * object. The fields carry: roomId the channel name, createTime the user id, notice the
     * channel key, endTime the anchor id, and title the sid of MirUserManager's current user,
     * which showInitInfo sets to the anchor.
     */
    public LiveParams buildLiveParams() {
        if (liveParams != null) {
            return liveParams;
        }
        liveParams = LiveParams.create();
        LiveParams.RoomParams roomParams = liveParams.roomParams;
        roomParams.roomId = roomName;
        roomParams.createTime = liveUser.userId;
        // audienceParam.role 2 maps to room type 1; any other role maps to 2.
        roomParams.roomType = audienceParam.role == 2 ? 1 : 2;
        liveParams.roomParams.appId = LiveConfigManager.getAppId(liveController);
        liveParams.roomParams.notice = roomKey;
        LiveAgoraConfig agoraProfile;
        // Uses the room's encoder profile when room info exists. Otherwise it falls back to fixed
        // values: profile 0, bitrate 210, 15 fps, 240 by 368.
        if (roomInfo != null) {
            agoraProfile = roomInfo.micLayout.agoraProfile;
        } else {
            agoraProfile = new LiveAgoraConfig();
            agoraProfile.profileId = 0;
            agoraProfile.bitrate = 210;
            agoraProfile.fps = 15;
            agoraProfile.width = 240;
            agoraProfile.height = 368;
        }
        liveParams.agoraConfig = agoraProfile;
        liveParams.roomParams.endTime = anchorId;
        liveParams.roomParams.title = MirUserManager.getCurrentUser().userSid;
        liveParams.roomParams.scale = aspectRatio;
        // Debug builds show the whole config as a long toast.
        if (BaseApplication.getInstance().isDebug()) {
            ToastUtils.showToastWithDuration(this, "link mic live config:\n" + liveParams.toString(), Toast.LENGTH_LONG);
        }
        return liveParams;
    }

    @Override
    public void showInitInfo(LiveInitBaseInfoEntity baseInfo, boolean isDetail) {
        // The base class handles the shared parts of the info first. The checks below use the cast
        // entity's sdk type, channel and seat layout.
        super.showInitInfo(baseInfo, isDetail);
        LiveInitInfoEntity entity = (LiveInitInfoEntity) baseInfo;
        int realSdkType = audienceParam.sdkType;
        // A requested sdk type of -1 accepts any type. Any other requested type must match the
        // server's, or the room fails and the rest of this method is skipped.
        if(realSdkType != -1 && entity.sdkType != realSdkType){
            onRtcFailed();
            return;
        }
        // Detail refreshes stop after the type check and leave the seat and stream state alone.
        if (isDetail) {
            return;
        }
        LiveConfigManager.setLiveMode(entity.sdkType);

        // micStatus 3 marks the user as watching, not seated. onResume then resumes the stream on
        // every foreground return.
        LiveType.micStatus = 3;
        // 没有频道信息时从房间信息中获取
        boolean needChannel = TextUtils.isEmpty(roomName) || TextUtils.isEmpty(roomKey);
        viewManager.hnMaskLayout.updateMicRose(liveUser.gender, entity.roomConfig.getMicRose(), entity.roomConfig.getMicMinutes());
        LiveVideoUtils.showRoseCost(micRoseView, micRoseView, liveUser.gender, entity.roomConfig.getMicRose(), entity.roomConfig.getMicMinutes());

        // Enters the chat room only the first time; chatRoomId 0 means it is not yet known.
        if (chatRoomId == 0) {
            chatRoomId = entity.chatRoomId;
            viewManager.footerLayout.setChatRoomID(chatRoomId);
            enterChatRoom();
        }
        aspectRatio = entity.micLayout.aspectRatio;
        ArrayList<LiveUser> users = entity.liveUserInfos;
        if(users != null){
            // The anchor entry gets the room's user tag and becomes MirUserManager's current user,
            // which buildLiveParams reads for its title. The full list is stored after the loop.
            for(LiveUser user:users){
                if(user.isAnchor){
                    user.userTag = entity.userTag;
                    MirUserManager.setCurrentUser(user);
                    viewManager.headerLayout.bindAnchor(user);
                }
            }
            MirUserManager.setUsers(users);
        }
        ArrayList<Seat> seats = entity.micLayout.micSeats;
        if (seats != null) {
            // Finds the first seat whose uid is the current user. If none matches, mySeat stays
            // null and the room fails near the end of this method.
            for (Seat seat : seats) {
                if (seat.uid == liveUser.userId) {
                    mySeat = seat;
                    break;
                }
            }
        }

        if (needChannel) {
            // The channel values must be assigned before updateStreamUrls, because that call
            // builds and caches the live params for the first time, and the cached object keeps
            // these values.
            roomName = entity.channel;
            roomKey = entity.channelKey;
            updateStreamUrls(entity.sdkExtraInfo, entity.cdnCustomTarget);
            updateAspectRatio(entity.micLayout.aspectRatio);
            showMicLayout(entity.micLayout);
        } else {
            // With the controller already started in initViewData, only the layout is redrawn and
            // the stream URLs are updated.
            MicLayoutEntity micLayoutEntity = entity.micLayout;
            onMicLayoutChanged(micLayoutEntity,micLayoutEntity.aspectRatio,-1,true,true);
            updateStreamUrls(entity.sdkExtraInfo, entity.cdnCustomTarget);
        }

        // Under smooth transition, linked users are bound in onRetry after the room info is
        // fetched again.
        if(!audienceParam.isSmoothTransition){
            updateLinkedUsers(users, entity.friendIds,entity.showEvaluationButton);
        }

        // Shows right icon 1 only for a room with a group (groupId above 0) whose group is not the
        // anchor's.
        if (entity.groupId > 0 && !entity.groupAnchor) {
            viewManager.headerLayout.setAnchorRightIcon(1);
        }
        // Viewers in this room must hold a seat. Without one the room ends and is released.
        if(mySeat == null){
            onRtcFailed();
        }
        LightenManager.checkAndStart();
    }

    @Override
    public void onCustomMessage(CustomMessage msg) {
        super.onCustomMessage(msg);
        // Acts on the custom message types below after the base class has handled the message.
        // Other types get no extra handling here.
        switch (msg.type) {
            case 2:
                onRtcFailed();
                break;
            case 12:
                // When the room type changes, a user listed in MirUserManager moves to the new
                // room type's page. Any other user's room fails.
                int liveType = IMUtils.toInt(msg.msgExt.get("liveType"));
                if (liveType != LiveType.currentType) {
                    if (MirUserManager.containsUser(LiveConfigManager.getLiveUser().userId)) {
                        switchLiveType(liveType);
                    }else {
                        onRtcFailed();
                    }
                }
                break;
            case 16:
                showFloatingTip(msg.content);
                break;
            case 20:
                // Messages without extras are ignored. A sender among the audience ids ends the
                // link only when the sender is the current user; the toast shows only while on a
                // seat. A message from the anchor ends the room. Any other sender is ignored.
                if (msg.msgExt == null) {
                    return;
                }
                Object value = msg.msgExt.get("fromUserId");
                long fromId = IMUtils.toLong(value);
                if (MirUserManager.getAudienceIds().contains(fromId)) {
                    if (fromId == liveUser.userId) {
                        if (LiveType.micStatus == 2)
                            showToast(msg.content, 3000);
                        getAudiencePresenter().endLink(anchorId, liveUser.userId, 1);
                    }
                }else if(fromId == anchorId){
                    onRtcFailed();
                }
                break;
            case 19:
                // Applies only to the receiver named in the message.
                if(IMUtils.toLong(msg.msgExt.get("receiverId")) != liveUser.userId){
                    return;
                }
                int micRose = IMUtils.toInt(msg.msgExt.get("micRose"));
                int micMins = IMUtils.toInt(msg.msgExt.get("micMins"));
                int micRosePerMin = IMUtils.toInt(msg.msgExt.get("micRosePerMin"));
                String toast = IMUtils.toNonNullString(msg.msgExt.get("micToast"));
                if(!TextUtils.isEmpty(toast)){
                    ToastUtils.showToast(this,toast);
                }
                if (PreferenceUtil.getBoolean(BaseApplication.getAppContext(), "LOG_SWITCH", false)) {
                    ToastUtils.showToastWithDuration(BaseApplication.getAppContext(),"micRose-" + micRose, Toast.LENGTH_LONG);
                }
                // Zero or negative minutes left ends the link. Otherwise the countdown is updated,
                // and at exactly 2 minutes the recharge dialog opens; 3 minutes or 1 minute only
                // update the countdown.
                if(micMins <= 0){
                    refreshMicState();
                }else {
                    hangUpLayout.updateRoseCountDown(false, micRose, micRosePerMin);
                    if (micMins == 2) {
                        showRoseNotEnoughDialog();
                    }
                }
                break;
            case 7:
                if (msg.msgExt == null) {
                    return;
                }
                // A seat was released. The user's toast shows only if they are the current user.
                // Other users' video is switched back on, the seat list and layout are reapplied
                // when the message carries a layout, and the user's new-user config is cleared.
                long id = IMUtils.toLong(msg.msgExt.get("fromUserId"));
                String sid = IMUtils.toNonNullString(msg.msgExt.get("fromUserSid"));
                String micToast = IMUtils.toNonNullString(msg.msgExt.get("micToast"));
                if(!TextUtils.isEmpty(micToast) && LiveConfigManager.isCurrentUser(id)){
                    ToastUtils.showToastWithDuration(this,micToast, Toast.LENGTH_LONG);
                }
                // The raw index text is parsed with parseIntSafe and mapped through
                // HnMatchManager.sameIndex before it is used.
                int index = ZAUtils.parseIntSafe(String.valueOf(msg.msgExt.get("micIndex")));
                showRecordAccept(id, sid, HnMatchManager.getInstance().sameIndex(index));
                if(liveController != null && !LiveConfigManager.isCurrentUser(id)){
                    liveController.setSeatVideoEnabled(id,true);
                }
                MicLayoutEntity micLayoutEntity = DataTransformUtils.parseMicLayout(msg);
                MirUserManager.updateMirUsers(micLayoutEntity != null ? micLayoutEntity.micSeats : null);
                if(micLayoutEntity != null){
                    onMicLayoutChanged(micLayoutEntity,micLayoutEntity.aspectRatio,micLayoutEntity.systemTimestamp,true, false);
                }
                LiveVideoUtils.clearNewUserConfig(id,false);
                break;
            case 5:
                InviteMirEntity inviteMirEntity = DataTransformUtils.buildInviteMirEntity(msg);
                // Invites without a receiver or layout, or sent for a different anchor, are
                // dropped. An anchorId of 0 matches any room.
                if(inviteMirEntity == null || inviteMirEntity.receiverId == 0 || inviteMirEntity.micLayout == null){
                    return;
                }
                if (inviteMirEntity.anchorId != 0 && inviteMirEntity.anchorId != anchorId) {
                    return;
                }
                Seat targetSeat = null;
                ArrayList<Seat> micSeats = inviteMirEntity.micLayout.micSeats;
                if(micSeats != null){
                    for(Seat seat:micSeats){
                        if(seat.uid == inviteMirEntity.receiverId){
                            targetSeat = seat;
                            break;
                        }
                    }
                }
                // The invited current user takes their seat only while the app is in the
                // foreground, and only if the layout has a seat for them. A backgrounded receiver
                // falls through to the other branch, where their uid is normally in the list, so
                // the room stays.
                if(inviteMirEntity.receiverId == liveUser.userId && !ZAUtils.isAppInBackground()){
                    if(targetSeat != null){
                        applyMicLayoutAt(inviteMirEntity.micLayout,targetSeat.index);
                    }
                }else {
                    if(micSeats != null){
                        // The check relies on Seat.equals matching a Seat that carries only the
                        // uid. If the current user is missing from the new seat list, the room
                        // fails.
                        Seat mySeat = new Seat();
                        mySeat.uid = liveUser.userId;
                        if(!micSeats.contains(mySeat)){
                            onRtcFailed();
                            return;
                        }
                    }
                }
                // Video for another user's new seat starts disabled. It is enabled when case 7
                // runs for that user.
                if(liveController != null && !LiveConfigManager.isCurrentUser(inviteMirEntity.receiverId)){
                    liveController.setSeatVideoEnabled(inviteMirEntity.receiverId,false);
                }
                if(inviteMirEntity.micLayout.micSeats != null && !inviteMirEntity.micLayout.micSeats.isEmpty()){
                    MicLayoutEntity inviteMicLayout = inviteMirEntity.micLayout;
                    onMicLayoutChanged(inviteMicLayout, inviteMicLayout.aspectRatio, inviteMicLayout.systemTimestamp, false,false);
                }
                break;
            case 14:
                // Shown only to a user with no avatar URL who is not on a seat.
                if (liveUser == null || !TextUtils.isEmpty(AccountManager.getInstance().getAvatarUrl()) || LiveType.micStatus == 2) {
                    return;
                }
                DialogConfig dialogConfig = new DialogConfig(getContext(),
                        getString(R.string.upload_avatar), msg.content, "", "",
                        getString(R.string.upload_now), "", null,
                        (dialog, which) -> {
                            dialog.dismiss();
                            MineBaseSource.photoCount = 3;
                            ActivitySwitchUtils.openUploadAvatar(true);
                        }, null);
                ZADialogUtils.createDialog(dialogConfig).show();
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(51)
                        .setAccessPointDesc("直播间-观众视角-传头像弹层曝光人数/次数")
                        .report();
                break;
            case 6:
                if (msg.msgExt == null) {
                    return;
                }
                handleUserJoin(msg);
                break;
            case 76:
                // Both the empty check and the user check are substring tests on the raw string.
                // The pending checks are cancelled first. A user not found gets a check in 5 s,
                // and a 70 s check is always added without cancelling that one.
                String micers = IMUtils.toNonNullString(msg.msgExt.get("micers"));

                Log2File.create("live")
                        .setLevel(Log.INFO)
                        .write("receive live micers:" + micers);
                if(liveUser != null){
                    handler.removeCallbacks(micCheckTask);
                    if(TextUtils.isEmpty(micers) || !micers.contains(String.valueOf(liveUser.userId))){
                        Log2File.create("live")
                                .setLevel(Log.INFO)
                                .write("req micers");
                        handler.postDelayed(micCheckTask, 5000);
                    }
                    scheduleMicCheck(false);
                }
                break;
        }
    }

    /**
     * Writes the values into the cached params so a later startLive uses them, and pushes them to
     * a controller that is already running.
     */
    private void updateStreamUrls(String streamUrls,String cdnTargetServer){
        buildLiveParams().roomParams.extra = streamUrls;
        buildLiveParams().roomParams.extraInfo = cdnTargetServer;
        if(liveController != null){
            liveController.updateExtraInfo(streamUrls, cdnTargetServer);
        }
    }

    private void showMicLayout(MicLayoutEntity layoutEntity) {
        startLive(buildLiveParams(), layoutEntity);
        viewManager.hnBaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The first call creates and configures the controller in order: listener, params, layout,
     * preview, then the initial layout with timestamp -1. Later calls only replace the params and
     * reapply the broadcast state, and layoutEntity is ignored.
     */
    private void startLive(LiveParams params, MicLayoutEntity layoutEntity) {
        if (liveController == null) {
            liveController = createController();
            liveController.setVideoViewListener(buildVideoViewListener());
            liveController.setParams(params);
            liveController.setLiveLayout(viewManager.hnBaseLayout);
            liveController.setPreview(true);
            liveController.updateMicLayout(layoutEntity, -1L, false, true);
        } else {
            liveController.setParams(params);
            liveController.applyBroadcastState(true, true);
        }
    }

    private void handleUserJoin(CustomMessage msg){
        LiveUser user = DataTransformUtils.parseLiveUser(msg);
        updateMirUser(user);
        updateLinkedUser(user);
        // Starts the light-up check when the joining user's gender is 1 or the user is the current
        // user.
        if(user.gender == 1 || LiveConfigManager.isCurrentUser(user.userId)){
            LightenManager.checkAndStart();
        }
        onRoomIdChanged(user.userId);

        boolean freeTaste = IMUtils.toBoolean(msg.msgExt.get("freeTaste"));
        int freeTasteDuration = IMUtils.toInt(msg.msgExt.get("freeTasteDuration"));
        // Only a positive duration overwrites the global free-trial length. A free trial for the
        // current user starts the countdown in free mode with 0 roses.
        if (freeTasteDuration > 0) {
            LiveConfigManager.INSTANCE.getFreeTaste().freeTasteDuration = freeTasteDuration;
        }
        if (user.userId == liveUser.userId && freeTaste) {
            hangUpLayout.updateRoseCountDown(true, 0, 0);
        }
    }

    /**
     * Puts the current user on a seat. The steps run in order: refresh the user and stream URLs,
     * switch the controller to role 1 with the layout, set micStatus 2, send an IM heartbeat with
     * true, show the hang-up bar, start the foreground service, apply effects, and reset the micer
     * check to 70 s. Without a controller nothing happens.
     */
    private void applyMicLayoutAt(MicLayoutEntity layoutEntity, int index) {
        if(liveController == null){
            return;
        }
        if(liveUser != null){
            updateMirUser(liveUser);
        }
        if(roomInfo != null){
            updateStreamUrls(roomInfo.sdkExtraInfo, roomInfo.cdnCustomTarget);
        }
        liveController.changeRole(1, "", layoutEntity);
        LiveType.micStatus = 2;
        showToast(getString(R.string.connected_success), Toast.LENGTH_SHORT);
        audienceHandler.sendMessage(audienceHandler.obtainMessage(MSG_UPDATE_PRIMARY_VIEW));
        updateMicTips(liveUser.userId, HnMatchManager.getInstance().sameIndex(index), false);
        ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(1, LiveVideoUtils.buildLiveExtJson(LiveType.currentType, anchorId))),
                true);
        if (hangUpLayout.getVisibility() != View.VISIBLE) {
            hangUpLayout.setVisibility(View.VISIBLE);
        }
        LiveForegroundService.start(this);
        applyArEffects(roomInfo);
        scheduleMicCheck(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen-on flag is added before super.onCreate sets up the window content.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕常亮
        super.onCreate(savedInstanceState);
    }

    /**
     * Called only the first time startLive runs; later calls reuse the existing controller.
     */
    public HnBaseController<?> createController() {
        return new HnVideoController(this);
    }

    public void showUserInfoDialog(Bundle bundle) {
        // A null bundle is ignored. The gift panel closes before the dialog opens, and the user id
        // and sid default to 0 and "".
        if(bundle != null){
            getGiftManager().dismiss();
            showUserInfoDialog(bundle.getLong("user_id", 0), bundle.getString("user_sid", ""));
        }
    }

    public void onPaySuccess() {
        if (liveUser == null) {
            // Falls back to the shared live user when none is set yet. Gifts reload 1 s later on
            // audienceHandler, so releaseRoom cancels the reload if it runs first.
            liveUser = LiveConfigManager.getLiveUser();
        }
        liveUser.isVip = true;
        audienceHandler.postDelayed(() -> getGiftManager().loadGifts(), 1000);
    }

    public void onReceiveBroadcast() {
        quitRoom();
    }

    /**
     * Only requests the micer list. The result arrives in showApplyList.
     */
    public void liveEndMic() {
        getAudiencePresenter().requestMicers(anchorId);
    }

    private void switchLiveType(int liveType) {
        // The current room is left and finished before the new room type's page opens. The new
        // page gets the same anchor and source, with smooth transition on.
        quitRoom();

        Log2File.create("live")
                .setLevel(Log.INFO)
                .write("mChatRoomId:" +getChatRoomIdString() +
                        "|roomId:" + getAnchorParam().roomId+
                        "|memberId:" + AccountManager.getInstance().getUserId()+"|end-hn-private-audience"
                );
        AudienceParamEntity param = new AudienceParamEntity();
        param.anchorId = anchorId;
        param.source = liveSource;
        param.isSmoothTransition = true;
        RouterManager.buildFadePostcard(LiveType.getRoutePath(liveType, false))
                .withSerializable("audienceParam", param)
                .navigation(this);
    }

    public void onChargeSuccess(Bundle bundle) {
        // Adds the paid rose count, 0 if the extra is missing, to the hang-up countdown.
        int rose = bundle.getInt("rose_pay_number", 0);
        hangUpLayout.addToRoseCount(rose);
    }

    public void quitRoom() {
        // Only the first call proceeds. The video listener is detached before exiting, so
        // controller callbacks during teardown cannot call exitRoom again.
        if (isExiting) {
            return;
        }
        isExiting = true;
        LiveVideoUtils.refreshRoomInfo(anchorId);
        if(liveController != null){
            liveController.setVideoViewListener(null);
        }
        exitRoom();
    }

    public void exitRoom() {
        releaseRoom();
        finish();
    }

    /**
     * On a seat, the user must confirm, and the link is ended after quitting. While applying, the
     * user must also confirm. Otherwise the room is left at once.
     */
    @Override
    public void exitLive() {
       if (LiveType.micStatus == 2) {
            ZADialogUtils.createDialog(
                    new DialogConfig(
                            getContext(),
                            getString(R.string.exit_system_prompt),
                            getString(R.string.linking_sure_out_live),
                            getString(R.string.cancel),
                            "",
                            getString(R.string.sure), "",
                            null,
                            (dialog, which) -> {
                                quitRoom();
                                getAudiencePresenter().endLinkDefault(anchorId, liveUser.userId);
                                dialog.dismiss();
                            },
                            null)).show();
        } else if (isApplying) {
            ZADialogUtils.createDialog(
                    new DialogConfig(
                            getContext(),
                            getString(R.string.exit_system_prompt),
                            getString(R.string.applying_sure_out_live),
                            getString(R.string.cancel),
                            "",
                            getString(R.string.sure), "",
                            null,
                            (dialog, which) -> {
                                quitRoom();
                                dialog.dismiss();
                            },
                            null)).show();
        } else {
            quitRoom();
        }
    }

    public void showRoseNotEnoughDialog(){
        ZADialogUtils.createDialog(
                new DialogConfig(
                        getContext(),
                        "",
                        getString(R.string.rose_is_not_enough),
                        getString(R.string.cancel),
                        "",
                        getString(R.string.recharge),
                        "",
                        null,
                        (dialog, which) -> {
                            // Recharging from this dialog uses source code 30008; the hang-up bar
                            // uses 30009.
                            OrderSource.sourceCode = 30008;
                            ActivitySwitchUtils.openPayRoseWithSource(PayExtSource.create());
                            dialog.dismiss();
                        },
                        null
                )
        ).setPrimaryTextGravity(Gravity.CENTER).show();
    }

    @Override
    public void releaseRoom() {
        super.releaseRoom();
        // The foreground service was started only when the user took a seat, so it is stopped only
        // if micStatus is still 2.
        if (LiveType.micStatus == 2) {
            LiveForegroundService.stop(this);
        }
        LiveType.micStatus = 0;
        // Once finished is set, onRtcFailed skips its controller and end-page steps and
        // AudienceHandler drops messages.
        finished = true;
        if(liveController != null){
            liveController.onStart();
        }
        hangUpLayout.reset();
        // Cancels the delayed footer refresh, queued link messages and the gift reload.
        audienceHandler.removeCallbacksAndMessages(null);
        // Also sets the receiver field to null, so onDestroy skips a second unregister.
        unregisterAudienceReceiver(HnAudiencePrivateActivity.this);
        // Reports the watch time as "enter,now" in milliseconds. The room type is sent as
        // currentType minus 1.
        AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(47)
                .setAccessPointDesc("直播观看时长")
                .setExtInt1(LiveType.currentType - 1)
                .setExtInt2(audienceParam.source)
                .setExtString1(enterTime + "," + System.currentTimeMillis())
                .setExtString2(String.valueOf(anchorId))
                .setExtString3(String.valueOf(getLiveInfoId()))
                .report();
        // Sends the heartbeat with false, the opposite of the true sent when taking a seat.
        ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(1, LiveVideoUtils.buildLiveExtJson(LiveType.currentType, anchorId))), false);
        getAudiencePresenter().release();
        LiveVideoUtils.clearNewUserConfig(0,true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing resumes while the whole app is in the background.
        if (ZAUtils.isAppInBackground()) {
            return;
        }
        // A watching user (micStatus 3) resumes on every return. In other states the stream
        // resumes only on the first resume after creation or after a background stop, which also
        // sends one diagnostic text.
        if (LiveType.micStatus == 3) {
            if(liveController != null){
                liveController.resumeLive();
            }
        }else if(firstResume){
            if(liveController != null){
                liveController.resumeLive();
            }
            firstResume = false;
            IMManager.getInstance().sendText("HnAudiencePrivateActivity.onResume");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a stop caused by the whole app going to the background pauses the stream. A stop
        // caused by another screen of the app leaves it playing.
        if (ZAUtils.isAppInBackground()) {
            firstResume = true;
            if(liveController != null){
                liveController.pauseLive();
            }
        }
    }

    @Override
    public void onRtcFailed() {
        // Controller shutdown and the end page run only once; releaseRoom runs on every call, even
        // after the room is already finished.
        if(!finished && liveController != null){
            liveController.pauseLive();
            liveController.onStart();
            liveController.setVideoViewListener(null);
        }
        if(!finished){
            gotoAudienceEnd(0);
        }
        releaseRoom();
    }

    @Override
    public void onChatConnectFailed() {
        // Ends the link only when the user is on a seat, then leaves the room.
        if (LiveType.micStatus == 2) {
            getAudiencePresenter().endLinkDefault(anchorId, liveUser.userId);
        }
        quitRoom();
    }

    @Override
    public void onRoomClosed() {
        refreshMicState();
    }

    /**
     * Ends the link, then records the current user as released at their gender's seat index. If
     * the user is still seated, showRecordAccept switches their role back and exits the room.
     */
    public void refreshMicState() {
        getAudiencePresenter().endLinkDefault(anchorId, liveUser.userId);
        showRecordAccept(liveUser.userId, liveUser.userSid, HnMatchManager.getInstance().getIndexByGender(liveUser.gender));
    }

    @Override
    public void onSeatClicked(long userId, String sid, int micIndex) {
        updateMicTips(userId, HnMatchManager.getInstance().sameIndex(micIndex), false);
        // A user not known to MirUserManager gets a public chat with the tapped sid and code 0. A
        // known user is refreshed and gets their own sid and code 2.
        LiveUser user = MirUserManager.findUser(userId);
        if(user == null){
            sendPublicChat(sid, 0);
            return;
        }
        updateMirUser(user);
        updateLinkedUser(user);
        sendPublicChat(user.userSid, 2);
    }

    @Override
    public void showRecordAccept(long uid, String userSid, int index) {
        super.showRecordAccept(uid, userSid, index);
        updateMicTips(uid, index, true);
        // The uid and sid travel in the message bundle so AudienceHandler can send the link-user
        // message later.
        Message message = Message.obtain(audienceHandler);
        message.what = MSG_ADD_LINK_MIR;
        message.getData().putLong("linkMirId",uid);
        message.getData().putString("linkMirSid",userSid);
        audienceHandler.sendMessage(message);
        removeMirUser(uid);
        // When the released seat is the current user's and they are on a seat, the controller goes
        // back to role 2, micStatus becomes 3, the foreground service stops and the room is left.
        // isApplying is cleared only if a controller exists.
        if (LiveConfigManager.isCurrentUser(uid) && LiveType.micStatus == 2) {
            if(liveController != null){
                liveController.changeRole(2, "", null);
                isApplying = false;
            }
            LiveType.micStatus = 3;
            audienceHandler.sendMessage(audienceHandler.obtainMessage(MSG_UPDATE_SECONDARY_VIEW));
            ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(1, LiveVideoUtils.buildLiveExtJson(LiveType.currentType, anchorId))), false);
            LiveForegroundService.stop(this);
            exitRoom();
        }
    }


    @Override
    public void showToast(String errorMessage) {
        // Besides showing the text, this marks the user as applying, so exitLive asks before
        // leaving.
        ToastUtils.showToast(this, errorMessage);
        isApplying = true;
    }

    /**
     * Static with a weak reference, so queued messages do not keep the activity alive. Messages
     * are dropped once the activity is gone, finished or exiting.
     */
    public static class AudienceHandler extends Handler {

        private WeakReference<HnAudiencePrivateActivity> activityRef;

        public AudienceHandler(HnAudiencePrivateActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HnAudiencePrivateActivity activity = activityRef.get();
            if (activity == null || activity.finished || activity.isExiting) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_PRIMARY_VIEW:
                    activity.viewManager.footerLayout.refreshIcons();
                    break;
                case MSG_UPDATE_SECONDARY_VIEW:
                    activity.viewManager.footerLayout.refreshIcons();
                    break;
                // What 18 shows a loading view with msg.obj as its text; what 19 hides it.
                case 18:
                    LoadingManager.showLoading(activity, (String) msg.obj, true);
                    break;
                case 19:
                    LoadingManager.hideLoading(activity);
                    break;
                case MSG_ADD_LINK_MIR:
                    Bundle data = msg.getData();
                    // Sends the link-user message for the released uid. If that uid is the current
                    // user, the light-up check also starts.
                    if(data != null){
                        long uid = data.getLong("linkMirId",0);
                        LightenManager.sendLinkUserMessage(uid,data.getString("linkMirSid",""));
                        if(LiveConfigManager.isCurrentUser(uid)){
                            LightenManager.checkAndStart();
                        }
                    }
                    break;
            }
        }
    }
}
