/*
 * Runs the audience side of a multi-seat video chat room. init reads audienceParam, creates the
 * presenter and registers the local receiver. initViewData sets up the mic layout and the
 * controller, and applyRoomInfo then refreshes room state from the server. onCustomMessage turns
 * IM message types into seat changes, invitations, kick-outs and session loss. The static
 * LiveType.userRole is shared by the lifecycle, seat and exit code: 2 means the local user holds a
 * seat, 3 means a watching audience member after a refresh, and 0 means released. exitRoom leads
 * through resetRtcSession to releaseRoom and finish, and the exiting and finished flags keep that
 * teardown from repeating.
 */
package com.dalvebex.android.live.group_chat_video;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.entity.heartbeat.IMHeartBeatEntity;
import com.dalvebex.android.common.framework.im.manager.IMManager;
import com.dalvebex.android.common.framework.white_list.UrlKey;
import com.dalvebex.android.common.framework.white_list.WhiteListManager;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.AVPermissionUtils;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.common.web.h5.WebViewDialog;
import com.dalvebex.android.live.BaseLiveActivity;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.LiveControllerManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.InviteMirEntity;
import com.dalvebex.android.live.entity.LiveAgoraConfig;
import com.dalvebex.android.live.entity.LiveInitBaseInfoEntity;
import com.dalvebex.android.live.entity.LiveInitGroupChatInfoEntity;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.MicLayoutEntity;
import com.dalvebex.android.live.footer.callback.LiveCallback;
import com.dalvebex.android.live.group.presenter.GroupChatAudiencePresenter;
import com.dalvebex.android.live.group.view.GroupChatAudienceView;
import com.dalvebex.android.live.hn_room.HnMatchManager;
import com.dalvebex.android.live.hn_room.dialog.UserInfoDialogClickListener;
import com.dalvebex.android.live.live_views.entity.LiveParams;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.live_views.listener.VideoViewListener;
import com.dalvebex.android.live.nim.CustomMessage;
import com.dalvebex.android.live.presenter.LiveBasePresenter;
import com.dalvebex.android.live.utils.DataTransformUtils;
import com.dalvebex.android.live.utils.IMUtils;
import com.dalvebex.android.live.utils.KickOutRecordManager;
import com.dalvebex.android.live.utils.LiveForegroundService;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.dalvebex.android.live.utils.MirUserManager;
import com.dalvebex.android.live.utils.NoDoubleClickListener;
import com.talreren.base.util.SoftInputManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.live.base.entity.LiveCommonEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 多人视频聊天Activity
 */
public class VideoChatAudienceActivity extends VideoChatBaseActivity implements GroupChatAudienceView {
    public TextView angelProcessView;
    public String roomKey;
    public String roomName;
    public long startTime;
    /**
     * Set by registerLocalReceiver so that unregisterLocalReceiver reaches the same
     * LocalBroadcastManager instance; while it is null, unregistering is skipped.
     */
    public Context activityContext;
    /**
     * True from onAudienceJoined until onAudienceLeft or the local seat is cleared; exitLive uses
     * it to ask for confirmation before leaving during an application.
     */
    public boolean isApplying = false;
    /**
     * Starts true and is set back to true when the app goes to the background, so the next
     * foreground onResume restarts the stream for a non-3 role.
     */
    public boolean firstResume = true;
    /**
     * Set on the first exitRoom call so that later calls, from dialogs, broadcasts or kick-out
     * messages, return without tearing down twice.
     */
    public boolean exiting = false;
    /**
     * Built once by buildLiveParams and then reused, so later changes to roomName, roomKey or
     * aspectRatio do not reach it; only updateCdnTarget writes into it afterwards.
     */
    public LiveParams liveParams;

    /**
     * Error code saved by handleErrorCode for onSessionLost to hand to the end page; it holds 0
     * when the session ends without an error code.
     */
    public int pendingStatus = 0;
    /**
     * Created in init and set to null by unregisterLocalReceiver; it stays null when init finishes
     * early for a missing audienceParam.
     */
    public VideoChatAudienceActivity$$BroadcastReceiver receiver;


    @Override
    public void findViews() {
        super.findViews();
        // bindListener dereferences angelProcessView, so this lookup has to come first.
        angelProcessView = (TextView) find(R.id.tv_angel_process);
    }

    @Override
    public void bindListener() {
        super.bindListener();
        // The apply button and the angel process text share one click listener, which branches on
        // the view id.
        applyLayout.setOnClickListener(clickListener);
        angelProcessView.setOnClickListener(clickListener);
        // Tapping an empty seat mask opens the same sofa dialog as the apply button.
        micEmptyMask.setMaskClickListener(this::showGroupSofaDialog);
    }

    @Override
    public void init() {
        super.init();
        // Without audience parameters there is no room to join, so the page closes and the
        // presenter and receiver are never created.
        if (audienceParam == null) {
            finish();
            return;
        }
        source = audienceParam.source;

        /* 记录当前直播模式 */
        LiveConfigManager.setLiveMode(audienceParam.sdkType);
        // Either value can be empty; initViewData then skips the early layout setup, and
        // applyRoomInfo treats the room as a pull room and fills both from the server's channel
        // and channelKey.
        roomName = audienceParam.roomName;
        roomKey = audienceParam.roomKey;
        // 直播类型
        LiveType.liveType = audienceParam.liveType;
        // The presenter must exist before any callback or click reaches getAudiencePresenter,
        // which casts it.
        presenter = new GroupChatAudiencePresenter(this);
        // The receiver must exist before registerLocalReceiver, which registers whatever is held in
        // the receiver field.
        receiver = new VideoChatAudienceActivity$$BroadcastReceiver(this);
        registerLocalReceiver(this);
    }

    @Override
    public void initViewData() {
        // Only a room that already has a name and key gets its controller now; otherwise
        // applyRoomInfo builds it once the server supplies them.
        if (!TextUtils.isEmpty(roomName) && !TextUtils.isEmpty(roomKey)) {
            // aspectRatio is read by buildLiveParams as the scale, so it is set before
            // applyMicLayout builds the params.
            aspectRatio = LiveConfigManager.getSeatAspectRatio(LiveType.liveType);
            applyMicLayout(LiveControllerManager.buildMicLayout(anchorId, LiveType.liveType));
        }
        super.initViewData();
        micEmptyMask.refreshMask();
        viewManager.headerLayout.setCallback(new VideoChatHeaderCallback());
        viewManager.footerLayout.setAnchorID(anchorId);
        // The footer's live event opens the share dialog; the chat room id passed here is whatever
        // is known at this point.
        viewManager.footerLayout.setFooterCallback(new LiveCallback(chatRoomId, getDanmakuLayout(), getGiftManager()) {
            @Override
            public void onLiveEvent() {
                showShareDialog();
            }
        });
        // Start of the watch time that releaseRoom reports as "start,end" in milliseconds.
        startTime = System.currentTimeMillis();
        // A new viewer starts in the not-applying state with the apply list shown.
        showApplyListState();
        micNumText.setText(R.string.free_to_mic);
        setRoomBackground(null, null, null);
    }

    @Override
    public UserInfoDialogClickListener getUserInfoDialogListener() {
        return new UserInfoDialogClick();
    }

    @Override
    public void handleErrorCode(int code) {
        // The code is stored before onSessionLost so that the end page receives it; onSessionLost
        // resets it to 0 after the jump.
        pendingStatus = code;
        onSessionLost();
    }

    public NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            // While BaseLiveActivity.sRoomFlag is set, a tap only hides the soft keyboard and
            // opens nothing.
            if (BaseLiveActivity.sRoomFlag) {
                SoftInputManager.hideSoftInputFromFocus(getActivityOf(VideoChatAudienceActivity.this));
                return;
            }
            if (v.getId() == R.id.apply_layout) {
                showGroupSofaDialog();
            } else if (v.getId() == R.id.tv_angel_process) {
                WebViewDialog webDialog = new WebViewDialog(VideoChatAudienceActivity.this);
                // The page address comes from WhiteListManager under the ANGEL_PROCESS key.
                webDialog.loadUrl(WhiteListManager.getUrl(UrlKey.Key.ANGEL_PROCESS));
                webDialog.show();
            }
        }
    };

    @Override
    public void onSessionLost() {
        // Both checks read finished, which releaseRoom sets; a repeat call after release therefore
        // skips the stream stop and the end-page jump and only runs releaseRoom again.
        if (!finished) {
            if (liveController != null) {
                liveController.pauseStream();
                liveController.onStart();
                // Clearing the listener stops further stream callbacks from reaching this activity
                // during teardown.
                liveController.setVideoViewListener((VideoViewListener) null);
            }
        }
        if (!finished) {
            // Passes the pending error code, or 0 if none was recorded, and then clears it so a
            // later loss does not reuse it.
            jumpToAudienceEnd(pendingStatus);
            pendingStatus = 0;
        }
        releaseRoom();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a stop caused by the app going to the background pauses the stream; a stop while
        // the app stays in the foreground leaves it running.
        if (ZAUtils.isAppInBackground()) {
            firstResume = true;
            if (liveController != null) {
                liveController.pauseStream();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume while the app still counts as backgrounded leaves the stream paused.
        if (ZAUtils.isAppInBackground()) {
            return;
        }
        // With userRole 3, the value applyRoomInfo and clearSeat set, the stream resumes on every
        // foreground resume. Otherwise it resumes only on the first resume after creation or after
        // a background stop.
        if (LiveType.userRole == 3) {
            if (liveController != null) {
                liveController.resumeStream();
            }
        } else {
            if (firstResume) {
                if (liveController != null) {
                    liveController.resumeStream();
                }
                firstResume = false;
                // The IM text is sent only on these first or post-background resumes, not on every
                // resume.
                IMManager.getInstance().sendText("VideoChatAudienceActivity.onResume");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keep-screen-on is added before super.onCreate, so it is already set when the base class
        // sets up the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When releaseRoom has already run, finished is true and the receiver is already
        // unregistered, so only a destroy without release unregisters here.
        if (!finished) {
            unregisterLocalReceiver(this);
        }
    }

    @Override
    public void updateNimUserInfo() {
        // Public entry that the local broadcast receiver calls on a user-info change; it delegates
        // to the base class.
        super.updateNimUserInfo();
    }

    /**
     * 显示用户信息弹窗前，关闭礼物面板
     */
    public void showUserInfoDialog(Bundle extras) {
        // Null extras are ignored; a missing user_id becomes 0 and a missing user_sid becomes an
        // empty string.
        if (extras != null) {
            getGiftManager().dismiss();
            long userId = extras.getLong("user_id", 0);
            String userSid = extras.getString("user_sid", "");
            showUserInfoDialog(userId, userSid);
        }
    }

    /**
     * 释放房间并关闭页面
     */
    @Override
    public void resetRtcSession() {
        // Reached from exitRoom and from several onMessage actions; releaseRoom runs before finish
        // so the controller and receiver are released while the activity is still alive.
        releaseRoom();
        finish();
    }

    /**
     * 创建直播流回调
     */
    @Override
    public VideoViewListener createBaseViewListener() {
        // Only the join, message, seat, audio, status and time callbacks act; the rest are
        // deliberately empty.
        return new VideoViewListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onUserJoined(long userId, int needBuy, int nobilityLevel, int watchingNum) {
                if (LiveConfigManager.isLogEnabled()) {
                    // Debug only: the join details are posted to the UI thread and shown as a
                    // system message formatted "userId:needBuy,nobilityLevel,watchingNum".
                    runOnUiThread(() -> sendSystemMessageOf(VideoChatAudienceActivity.this,
                            userId + ":" + needBuy + "," + nobilityLevel + "," + watchingNum));
                }
            }

            @Override
            public void onUserStateChanged(String SID, int state) {
            }

            @Override
            public void onRtcStats(LiveCommonEntity.RtcStats stats) {
            }

            @Override
            public void onMessage(int action, String message) {
                // Actions 5 and 6 never end the session; 3, 4, 10 and 25 reset it, and 9 shows a
                // loading dialog first. Any other action only toasts. For example, action 9 with
                // message "x" shows loading, releases and finishes, then toasts "x".
                if (action != 5 && action != 6) {
                    if (action == 3) {
                        resetRtcSession();
                    } else if (action == 9) {
                        showLoadingDialog();
                        resetRtcSession();
                    } else if (action == 10 || action == 25 || action == 4) {
                        resetRtcSession();
                    }
                }
                if (!TextUtils.isEmpty(message)) {
                    showToast(message, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSeatChanged(Seat seat) {
                // A loading dialog covers the seat click while onSeatClicked works on the new
                // seat's uid, usid and index.
                showLoadingDialog();
                onSeatClicked(seat.uid, seat.usid, seat.index);
            }

            @Override
            public void onAudioMuted(int index, boolean mute) {
                onMicStateChanged(index, mute);
            }

            @Override
            public void onStatusChanged(int code) {
                // Only codes 1015, 1008, 1009 and 1010 produce a toast; any other status code is
                // ignored.
                switch (code) {
                    case 1015:
                        showRunError(VideoChatAudienceActivity.this, "运行错误", Toast.LENGTH_SHORT);
                        break;
                    case 1008:
                        showWarning(VideoChatAudienceActivity.this, "初始化异常", Toast.LENGTH_SHORT);
                        break;
                    case 1009:
                        showPlayError(VideoChatAudienceActivity.this, "播放错误", 0);
                        break;
                    case 1010:
                        showStopError(VideoChatAudienceActivity.this, "停止错误", 0);
                        break;
                }
            }


            @Override
            public void onUserTimeUpdate(String sid, long seconds) {
                // Each time update refetches the room info for anchorId (passing true) and the red
                // envelope detail for the same id.
                presenter.fetchGroupChatRoomInfo(getRoomIdSnapshot(VideoChatAudienceActivity.this), true);
                redEnvelopeManager.fetchDetail(getRoomIdForUi(VideoChatAudienceActivity.this));
            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onRelease() {

            }

            @Override
            public void onRetry() {

            }
        };
    }

    @Override
    public void hideProgress() {
        // The only progress UI on this page is the sofa dialog, so hiding progress dismisses it.
        dismissSofaDialog();
    }

    public final void applyMicLayout(MicLayoutEntity micLayoutEntity) {
        // The params are cached, so a second call reuses the first build and only the mic layout
        // is new.
        LiveParams liveParams = buildLiveParams();
        setupController(liveParams, micLayoutEntity);
        // The live layout is made visible only after the controller is attached to it.
        videoLiveLayout.setVisibility(View.VISIBLE);
    }

    public final void setupController(LiveParams params, MicLayoutEntity micLayoutEntity) {
        // A controller held by LiveControllerManager is reused when its reference yields one; a
        // null result falls through to creating a new controller.
        if (LiveControllerManager.videoChatController != null) {
            liveController = LiveControllerManager.videoChatController.get();
        }
        if (liveController == null) {
            // A new controller gets the full setup with params and broadcast mode; a reused one
            // keeps its earlier params and only gets a fresh listener, layout and mic layout.
            liveController = new VideoChatController(this);
            liveController.setVideoViewListener(createVideoViewListener());
            liveController.setParams(params);
            liveController.setLiveLayout(videoLiveLayout);
            liveController.onBroadcastChanged(true);
            liveController.updateMicLayout(micLayoutEntity, -1L, false, true);
        } else {
            liveController.setVideoViewListener(createVideoViewListener());
            liveController.setLiveLayout(videoLiveLayout);
            liveController.updateMicLayout(micLayoutEntity, -1L, false, true);
        }
    }

    public LiveParams buildLiveParams() {
        // After the first build the cached object is returned unchanged, even if roomInfo or
        // aspectRatio has changed since.
        if (liveParams != null) {
            return liveParams;
        }
        liveParams = LiveParams.create();
        // The roomParams fields are filled as the controller reads them: roomId from roomName,
        // createTime from the local user id, notice from roomKey, endTime from anchorId and title
        // from the current user's sid.
        liveParams.roomParams.roomId = roomName;
        liveParams.roomParams.createTime = liveUser.userId;
        // Role 2 maps to roomType 1; every other role maps to 2.
        liveParams.roomParams.roomType = audienceParam.role == 2 ? 1 : 2;
        liveParams.roomParams.coverUrl = LiveConfigManager.getLiveUser().avatarURL;
        liveParams.roomParams.notice = roomKey;
        LiveAgoraConfig agoraConfig;
        // The server's agora profile is used once room info is known; before that the defaults are
        // a 192x192 picture at 15 fps with bitrate 88 and profile 0.
        if (roomInfo != null) {
            agoraConfig = roomInfo.micLayout.agoraProfile;
        } else {
            agoraConfig = new LiveAgoraConfig();
            agoraConfig.profileId = 0;
            agoraConfig.bitrate = 88;
            agoraConfig.fps = 15;
            agoraConfig.width = 192;
            agoraConfig.height = 192;
        }
        liveParams.agoraConfig = agoraConfig;
        liveParams.roomParams.endTime = anchorId;
        liveParams.roomParams.title = MirUserManager.getCurrentUser().userSid;
        liveParams.roomParams.scale = aspectRatio;
        if (LiveConfigManager.isLogEnabled()) {
            // Debug only: shows the built config in a long toast.
            ToastUtils.showToastWithDuration(this, "link mic live config:\n" + liveParams.toString(), Toast.LENGTH_LONG);
        }
        return liveParams;
    }

    public final void updateCdnTarget(String extra, String extraInfo) {
        // buildLiveParams returns the same cached object on both calls; if none existed yet, the
        // first call builds it, so the room fields it reads must be set before this runs.
        buildLiveParams().roomParams.extra = extra;
        buildLiveParams().roomParams.extraInfo = extraInfo;
        if (liveController != null) {
            // Without a controller only the cached params change, and a controller created later
            // picks them up through setParams.
            liveController.updateExtraInfo(extra, extraInfo);
        }
    }

    @Override
    public void onAudienceJoined() {
        // Marks a pending seat application, which switches exitLive to the applying confirmation
        // and the UI to the applying state.
        isApplying = true;
        dismissSofaDialog();
        showApplyingState();
    }

    @Override
    public void onAudienceLeft() {
        // The application ended, so exit no longer asks for confirmation and the apply list is
        // shown again.
        isApplying = false;
        dismissSofaDialog();
        showApplyListState();
    }


    @Override
    public void applyRoomInfo(LiveInitGroupChatInfoEntity info, boolean isFirst) {
        super.applyRoomInfo(info, isFirst);
        // A room that is no longer a video type is left and reopened through LiveVideoUtils with
        // the new info.
        if (!LiveType.isVideoType(info.liveType)) {
            exitRoom();
            LiveVideoUtils.enterLiveRoomWithInfo(this, anchorId, info, source);
            return;
        }
        // audienceParam.sdkType -1 accepts any SDK; otherwise a server SDK different from the
        // entry SDK ends the session.
        if (audienceParam.sdkType != -1 && info.sdkType != audienceParam.sdkType) {
            onSessionLost();
            return;
        }
        // The first call stops after the base handling and these checks; everything below runs
        // only on refreshes.
        if (isFirst) {
            return;
        }

        LiveConfigManager.setLiveMode(info.sdkType);
        /*切换直播类型*/
        if (info.liveType != LiveType.liveType) {
            // On a live type switch, the gift panel becomes type 5 for video chat types and type 4
            // otherwise, the gifts reload and the background changes to match.
            LiveType.liveType = info.liveType;
            int giftType = LiveType.isVideoChatType(LiveType.liveType) ? 5 : 4;
            getGiftManager().setGiftPanelType(giftType);
            getGiftManager().loadGifts();
            mContentLayout.setBackgroundResource(LiveType.isVideoChatType(info.liveType) ? R.drawable.bg_live_angel_room : R.drawable.bg_live_hn_room);
        }
        String extJson = LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId);
        // Sends a type-3 heartbeat carrying the live type and anchor on each refresh.
        ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(3, extJson)), true);

        // Every non-first refresh sets userRole to 3, which onResume treats as resume on every
        // foreground return.
        LiveType.userRole = 3;
        // Computed before the pull branch below overwrites roomName and roomKey, so it reflects
        // the state on entry.
        boolean currentIsPull = TextUtils.isEmpty(roomName) || TextUtils.isEmpty(roomKey);
        boolean linkMic = false;
        // The chat room is joined once, when its id first becomes known from the server.
        if (this.chatRoomId == 0) {
            this.chatRoomId = info.chatRoomId;
            viewManager.footerLayout.setChatRoomID(this.chatRoomId);
            enterChatRoom();
        }

        aspectRatio = info.micLayout.aspectRatio;
        ArrayList<LiveUser> userList = info.liveUserInfos;
        LiveUser currentUser = null;

        if (userList != null) {
            for (LiveUser user : userList) {
                // The anchor entry becomes MirUserManager's current user with the room's userTag
                // and is bound to the header.
                if (user.isAnchor) {
                    user.userTag = info.userTag;
                    MirUserManager.setCurrentUser(user);
                    viewManager.headerLayout.bindAnchor(user);
                }
                if (user.userId == liveUser.userId) {
                    currentUser = user;
                    linkMic = true;
                }
            }

            // If the local user still appears on a seat and this is not a smooth transition, the
            // link is ended and the entry removed. For example, a list of anchor, local user and B
            // becomes anchor and B before it reaches MirUserManager and updateUsers.
            if (linkMic && !audienceParam.isSmoothTransition) {
                getAudiencePresenter().endLinkDefault(anchorId, liveUser.userId);
                userList.remove(currentUser);
            }
            MirUserManager.setUsers(userList);
        }

        // 第一次进拉流直播间, server回传过来的字段：channel、channelKey
        if (currentIsPull) {
            // The name and key are set before updateCdnTarget, whose buildLiveParams call may
            // build the cached params for the first time and reads roomName and roomKey.
            roomName = info.channel;
            roomKey = info.channelKey;
            updateCdnTarget(info.sdkExtraInfo, info.cdnCustomTarget);
            updateAspectRatio(info.micLayout.aspectRatio);
            applyMicLayout(info.micLayout);
        } else {
            // A room with an existing controller updates its layout in place instead of building a
            // new one.
            onMicLayoutChanged(info.micLayout, info.micLayout.aspectRatio, -1L, true, true);
            // 更新cdn模式回调地址
            updateCdnTarget(info.sdkExtraInfo, info.cdnCustomTarget);
        }

        // Receives the possibly filtered list, or null when the server sent none.
        updateUsers(userList);
    }

    @Override
    public void onCustomMessage(CustomMessage message) {
        // The base class handles the message first; this switch adds the audience-specific
        // reactions by message type.
        super.onCustomMessage(message);
        Map<String, Object> msgExt;
        long fromUserId;
        String title;
        MicLayoutEntity micLayout;
        int micIndex;
        switch (message.type) {
            case 2:
                onSessionLost();
                break;
            case 4:
                // Types 4, 20, 7 and 6 return early when the message has no extension map.
                msgExt = message.msgExt;
                if (msgExt == null) {
                    return;
                }
                long receiverId = IMUtils.toLong(msgExt.get("receiverId"));
                // Only the invited user sees the invitation dialog; for anyone else the message
                // does nothing.
                if (liveUser.userId == receiverId) {
                    // Refusing only dismisses and reports point 128; accepting reports 127 and
                    // asks for camera and microphone permission before acceptMic is sent for
                    // anchorId. Showing the dialog reports 126, and every report carries liveType
                    // minus 1.
                    ZADialogUtils.createDialog(new DialogConfig(getContext(), "",
                            getString(R.string.group_chat_to_mic_tip), getString(R.string.refuse), "",
                            getString(R.string.got_mic_to_chat), "", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(128).setAccessPointDesc("邀请连麦弹层_拒绝").setExtInt1(LiveType.liveType - 1).report();
                    }, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        AVPermissionUtils.requestAvPermission(this, new AVPermissionUtils.LiveVideoPermissionCallback() {
                            @Override
                            public void onPermissionGranted(Context context) {
                                getPresenterOf(VideoChatAudienceActivity.this).acceptMic(getRoomId(VideoChatAudienceActivity.this));
                            }
                        }, false);
                        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(127).setAccessPointDesc("邀请连麦弹层_上麦聊聊").setExtInt1(LiveType.liveType - 1).report();
                    }, null)).show();
                    AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(126).setAccessPointDesc("邀请连麦弹层").setExtInt1(LiveType.liveType - 1).report();
                }
                break;
            case 20:
                msgExt = message.msgExt;
                if (msgExt == null) {
                    return;
                }
                long userId = IMUtils.toLong(msgExt.get("fromUserId"));
                // If the sender is an audience member and is the local user, the link is ended.
                // The toast appears only when userRole is 2. A sender who is not an audience
                // member ends the session only when it is the anchor.
                if (MirUserManager.getAudienceIds().contains(userId)) {
                    // Only an end-link message sent by the local user ends the local link.
                    if (userId == liveUser.userId) {
                        //当前用户
                        if (LiveType.userRole == 2) {
                            showToast(message.content, 3000);
                        }
                        getAudiencePresenter().endLink(anchorId, liveUser.userId, 1);
                    }
                } else {
                    // A sender who is neither in the audience set nor the anchor is ignored.
                    if (userId == anchorId) {
                        onSessionLost();
                    }
                }
                break;
            case 7:
                msgExt = message.msgExt;
                if (msgExt == null) {
                    return;
                }
                fromUserId = IMUtils.toLong(msgExt.get("fromUserId"));
                String micToast = IMUtils.toNonNullString(message.msgExt.get("micToast"));
                // The leave toast is shown only to the user who left the seat.
                if (!TextUtils.isEmpty(micToast) && LiveConfigManager.isCurrentUser(fromUserId)) {
                    ToastUtils.showToastWithDuration(this, micToast, Toast.LENGTH_LONG);
                }
                micIndex = ZAUtils.parseIntSafe(String.valueOf(message.msgExt.get("micIndex")));

                // The seat is cleared at the index mapped through HnMatchManager.sameIndex, and
                // the departing user's audio is muted.
                clearSeat(fromUserId, HnMatchManager.getInstance().sameIndex(micIndex));
                if (liveController != null) {
                    liveController.muteRemoteAudio(fromUserId, true);
                }
                micLayout = DataTransformUtils.parseMicLayout(message);
                // MirUserManager is updated even when no layout could be parsed, in which case it
                // gets null.
                MirUserManager.updateMirUsers(micLayout != null ? micLayout.micSeats : null);
                if (micLayout != null) {
                    onMicLayoutChanged(micLayout, micLayout.aspectRatio, micLayout.systemTimestamp, true, false);
                }
                break;
            case 5:
                InviteMirEntity inviteMirEntity = DataTransformUtils.buildInviteMirEntity(message);
                // An invitation without a receiver or layout is dropped, and anchorId 0 is
                // accepted as matching any anchor.
                if (inviteMirEntity == null || inviteMirEntity.receiverId == 0 || inviteMirEntity.micLayout == null) {
                    return;
                }
                if (inviteMirEntity.anchorId != 0 && inviteMirEntity.anchorId != anchorId) {
                    return;
                }
                ArrayList<Seat> micSeats = inviteMirEntity.micLayout.micSeats;
                Seat currentSeat = null;
                if (micSeats != null) {
                    // Finds the receiver's seat; without one the local user cannot be seated,
                    // although the layout may still update.
                    for (Seat seat : micSeats) {
                        if (seat.uid == inviteMirEntity.receiverId) {
                            currentSeat = seat;
                            break;
                        }
                    }
                }

                if (liveController != null) {
                    // The receiver's audio is unmuted whether or not the receiver is the local
                    // user.
                    liveController.muteRemoteAudio(inviteMirEntity.receiverId, false);
                }

                // The local user is seated only while in the foreground and when a seat for them
                // exists; in every other case only the layout is refreshed.
                if (inviteMirEntity.receiverId == liveUser.userId && !ZAUtils.isAppInBackground() && currentSeat != null) {
                    //邀请的为当前用户,且app在前台
                    dismissSofaDialog();
                    onSeatAssigned(inviteMirEntity.micLayout, currentSeat.index);
                }
                // An empty or missing seat list leaves the current layout untouched.
                if (micSeats != null && !micSeats.isEmpty()) {
                    onMicLayoutChanged(inviteMirEntity.micLayout, inviteMirEntity.micLayout.aspectRatio, inviteMirEntity.micLayout.systemTimestamp, false, false);
                }
                break;
            case 37:
                fromUserId = IMUtils.toLong(message.msgExt.get("receiverId"));
                title = IMUtils.toNonNullString(message.msgExt.get("tipToast"));
                // Only the kicked-out user is affected: the tip is shown if present, the room is
                // left and the kick-out records are refetched.
                if (fromUserId == liveUser.userId) {
                    if (!TextUtils.isEmpty(title)) {
                        ToastUtils.showToastWithDuration(this, title, Toast.LENGTH_LONG);
                    }
                    exitRoom();
                    KickOutRecordManager.fetchKickOutRecords();
                }
                break;
            case 6:
                if (message.msgExt == null) {
                    return;
                }
                // Entry messages without an extension map are skipped.
                handleUserEnter(message);
                break;
            default:
                break;
        }
    }

    public final void onSeatAssigned(MicLayoutEntity micLayout, int index) {
        // Without a controller the assignment is dropped and userRole stays unchanged.
        if (liveController == null) {
            return;
        }
        if (liveUser != null) {
            // The local user and the CDN target are refreshed before the role change so that the
            // controller publishes with current data.
            updateLiveUser(liveUser);
        }
        if (roomInfo != null) {
            updateCdnTarget(roomInfo.sdkExtraInfo, roomInfo.cdnCustomTarget);
        }
        // userRole becomes 2 only after the role switch. clearSeat and releaseRoom rely on that
        // value to stop the foreground service.
        liveController.changeRole(1, "", micLayout);
        LiveType.userRole = 2;
        // The success toast shows before the seat view is updated at the index mapped through
        // HnMatchManager.sameIndex.
        showToast(getString(R.string.connected_success), Toast.LENGTH_SHORT);
        onSeatUpdated(liveUser.userId, HnMatchManager.getInstance().sameIndex(index), false);
        String tipJson = LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId);
        // The type-3 heartbeat goes out before type 1, the reverse of the order clearSeat uses
        // when leaving the seat.
        ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(3, tipJson)), false);
        ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(1, tipJson)), true);

        showLinkingMicState();
        // The foreground service runs only while the user is seated; clearSeat and releaseRoom
        // stop it.
        LiveForegroundService.start(this);
        // The angel process entry appears only for live type 4 with a bound email, and nothing on
        // this page hides it again.
        if (AccountManager.getInstance().isEmailBound() && LiveType.liveType == 4) {
            angelProcessView.setVisibility(View.VISIBLE);
        }
    }

    public void onMicStateChanged(int index, boolean isEnable) {
    }

    @Override
    public void clearSeat(long sid, int mic) {
        // Only the local user's role is rolled back, and only if seated (userRole 2).
        // pendingMicCount resets for the local user in any role. Seat view and MirUserManager
        // entry are cleared for every user.
        if (LiveConfigManager.isCurrentUser(sid)) {
            // 如果当前已经上麦
            if (LiveType.userRole == 2) {
                // 清除连麦用户本地的视频流
                if (this.liveController != null) {
                    // Switches the controller back to role 2 with no layout, which drops the local
                    // published video.
                    this.liveController.changeRole(2, "", null);
                }
                isApplying = false;
                LiveType.userRole = 3;
                String tipJson = LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId);
                // The type-1 heartbeat goes out before type 3, the reverse of onSeatAssigned.
                ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(1, tipJson)), false);
                ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(3, tipJson)), true);
                showApplyListState();
                // AR effects are cleared with the current room info once the user no longer
                // publishes video.
                clearArEffects((LiveInitBaseInfoEntity) roomInfo);
                LiveForegroundService.stop(this);
            }
            pendingMicCount = 0;
        }
        // Runs for any user: the seat view at index mic is cleared and the user is removed from
        // the mic user list.
        onSeatUpdated(sid, mic, true);
        removeMirUser(sid);
    }

    @Override
    public void inviteToSeat(long userId, int status) {
        // Status 2 cancels a pending application and status 3 asks before ending an active link;
        // any other status requests camera and microphone permission and then applies for a seat
        // in the anchor's room.
        if (status == 2) {
            getAudiencePresenter().cancelMic(anchorId);
        } else if (status == 3) {
            ZADialogUtils.createDialog(new DialogConfig(getContext(), getString(R.string.tips),
                    getString(R.string.linking_sure_end_mic), getString(R.string.cancel), "",
                    getString(R.string.sure), "", null, (dialogInterface, i) -> {
                getAudiencePresenter().endLinkDefault(anchorId, liveUser.userId);
                dialogInterface.dismiss();
            }, null)).show();
        } else {
            AVPermissionUtils.requestAvPermission(this, new AVPermissionUtils.LiveVideoPermissionCallback() {
                @Override
                public void onPermissionGranted(Context context) {
                    getPresenterOf(VideoChatAudienceActivity.this).applyMic(getRoomIdForMic(VideoChatAudienceActivity.this));
                }
            }, false);
        }
    }

    @Override
    public void exitLive() {
        // A seated user confirms and then exits, with the end-link request sent after exitRoom; an
        // applying user confirms and exits; anyone else exits at once.
        if (LiveType.userRole == 2) {
            ZADialogUtils.createDialog(new DialogConfig(getContext(), getString(R.string.exit_system_prompt),
                    getString(R.string.video_chat_sure_out_live), getString(R.string.cancel), "",
                    getString(R.string.sure), "", null, (dialogInterface, i) -> {
                exitRoom();
                getAudiencePresenter().endLinkDefault(anchorId, liveUser.userId);
                dialogInterface.dismiss();
            }, null)).show();
        } else if (isApplying) {
            ZADialogUtils.createDialog(new DialogConfig(getContext(), getString(R.string.exit_system_prompt),
                    getString(R.string.applying_sure_out_live), getString(R.string.cancel), "",
                    getString(R.string.sure), "", null, (dialogInterface, i) -> {
                exitRoom();
                dialogInterface.dismiss();
            }, null)).show();
        } else {
            exitRoom();
        }
    }

    public void exitRoom() {
        // Only the first call runs; later calls, such as a kick-out during a confirmation, return
        // here.
        if (exiting) {
            return;
        }
        exiting = true;
        if (roomInfo != null) {
            // Records the red packet state for the room list: 0 when the entrance is hidden or
            // holds no packet, 2 for a big lucky packet and 1 for any other packet; the room info
            // is then refreshed for anchorId.
            if (redPacketEntrance != null && redPacketEntrance.getVisibility() == View.VISIBLE) {
                if (redPacketEntrance.getCurrentPacket() == null) {
                    roomInfo.luckyPacketStatus = 0;
                } else {
                    roomInfo.luckyPacketStatus = redPacketEntrance.getCurrentPacket().isBigLuckyPacket ? 2 : 1;
                }
            } else if (roomInfo != null) {
                roomInfo.luckyPacketStatus = 0;
            }
            LiveVideoUtils.refreshRoomInfo(anchorId);
        }
        if (liveController != null) {
            // Detaching the listener first stops stream callbacks from reaching a page that is
            // shutting down.
            liveController.setVideoViewListener((VideoViewListener) null);
        }
        resetRtcSession();
    }

    @Override
    public void releaseRoom() {
        // The base release runs before userRole is reset, so it still sees the current role.
        super.releaseRoom();
        // Checked before userRole is reset to 0 below. Only a seated user has the foreground
        // service running.
        if (LiveType.userRole == 2) {
            LiveForegroundService.stop(this);
        }
        LiveType.userRole = 0;
        // finished makes a later onSessionLost or onDestroy skip the stream stop, the end-page
        // jump and the duplicate unregister.
        finished = true;
        LiveControllerManager.clearControllers();
        if (liveController != null) {
            // onStart is called on the controller after the held controllers are cleared, the same
            // call onSessionLost makes.
            liveController.onStart();
        }

        // The receiver is unregistered here, so onDestroy, which sees finished, does not
        // unregister it again.
        unregisterLocalReceiver(this);

        // Reports watch time at point 47; extString1 is start and end in milliseconds, so a viewer
        // from 1000 to 61000 reports "1000,61000", a 60-second stay.
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(47)
                .setAccessPointDesc("直播观看时长")
                .setExtInt1(LiveType.liveType - 1)
                .setExtInt2(audienceParam.source)
                .setExtString1(startTime + "," + System.currentTimeMillis())
                .setExtString2(String.valueOf(anchorId))
                .setExtString3(String.valueOf(getLiveInfoId()))
                .report();
        // Heartbeats go out after userRole is reset. The live type they carry is left unchanged.
        ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(
                3, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId))), false);
        ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(
                1, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId))), false);
    }

    public static Activity getActivityOf(VideoChatAudienceActivity audienceActivity) {
        return audienceActivity.getActivity();
    }

    public static LiveBasePresenter getBasePresenter(VideoChatAudienceActivity audienceActivity) {
        return audienceActivity.presenter;
    }

    /**
     * This and the three room-id getters below all return anchorId, which is the id used for room
     * info, red envelopes, mic accept and mic apply.
     */
    public static long getRoomIdSnapshot(VideoChatAudienceActivity audienceActivity) {
        return audienceActivity.anchorId;
    }

    public static void sendSystemMessageOf(VideoChatAudienceActivity audienceActivity, String content) {
        audienceActivity.sendSystemMessage(content);
    }

    public static void showToast(VideoChatAudienceActivity audienceActivity, String msg, int length) {
        audienceActivity.showToast(msg, length);
    }

    /**
     * Every status helper here shows a plain toast with the given text and duration; they differ
     * only by name.
     */
    public static void showWarning(VideoChatAudienceActivity audienceActivity, String msg, int length) {
        audienceActivity.showToast(msg, length);
    }

    public static void showRunError(VideoChatAudienceActivity audienceActivity, String msg, int length) {
        audienceActivity.showToast(msg, length);
    }

    public static void showPlayError(VideoChatAudienceActivity audienceActivity, String msg, int length) {
        audienceActivity.showToast(msg, length);
    }

    public static void showStopError(VideoChatAudienceActivity audienceActivity, String msg, int length) {
        audienceActivity.showToast(msg, length);
    }

    public static GroupChatAudiencePresenter getPresenterOf(VideoChatAudienceActivity audienceActivity) {
        return audienceActivity.getAudiencePresenter();
    }

    public static long getRoomId(VideoChatAudienceActivity audienceActivity) {
        return audienceActivity.anchorId;
    }

    public static long getRoomIdForUi(VideoChatAudienceActivity audienceActivity) {
        return audienceActivity.anchorId;
    }

    public static long getRoomIdForMic(VideoChatAudienceActivity audienceActivity) {
        return audienceActivity.anchorId;
    }

    public final GroupChatAudiencePresenter getAudiencePresenter() {
        // The cast holds because init always assigns a GroupChatAudiencePresenter.
        return (GroupChatAudiencePresenter) presenter;
    }

    public void onReceiveBroadcast() {
        // A video push click broadcast leaves the room through the same guarded path as any other
        // exit.
        exitRoom();
    }

    public final void registerLocalReceiver(Activity activity) {
        // The context is kept so unregisterLocalReceiver can reach the same LocalBroadcastManager. The
        // three actions are routed by the receiver.
        activityContext = activity;
        // With no context nothing is registered and activityContext stays null, so
        // unregisterLocalReceiver later does nothing.
        if (activityContext == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_live_show_info_dialog");
        intentFilter.addAction("action_live_video_push_click");
        intentFilter.addAction("user_info_changed");
        LocalBroadcastManager.getInstance(activityContext).registerReceiver(receiver, intentFilter);
    }

    public final void unregisterLocalReceiver(Object receiver) {
        // Unregisters the receiver held in the field, whatever is passed in, and then clears the
        // field.
        if (activityContext != null) {
            LocalBroadcastManager.getInstance(activityContext).unregisterReceiver(this.receiver);
        }
        this.receiver = null;
    }

    @Override
    public void showLiveUser(LiveUser liveUser) {
    }
}
