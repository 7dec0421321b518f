/*
 * Runs the audience side of a group voice chat room: it joins a voice channel, shows seat and mic
 * state, and lets the viewer apply for a mic seat, accept one, or leave it. Room info from the
 * presenter arrives in applyGroupChatInfo, which picks the channel and sets up the voice
 * controller through buildLiveParams, setupMicLayout and initLiveView. Custom IM messages and
 * video view callbacks then move the viewer on or off a seat, or end the session.
 * LiveType.userRole is shared global state: it is set to 3 once room info is applied, to 2 by
 * startMicLink, back to 3 by onUserMicOn, and to 0 by releaseRoom. Ending a session goes through
 * releaseRoom, which unregisters the local receiver, reports watch time and sends two IM
 * heartbeats.
 */
package com.dalvebex.android.live.group_chat_voice;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.entity.heartbeat.IMHeartBeatEntity;
import com.dalvebex.android.common.framework.im.manager.IMManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.AVPermissionUtils;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.live.BaseLiveActivity;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.InviteMirEntity;
import com.dalvebex.android.live.entity.LiveAgoraConfig;
import com.dalvebex.android.live.entity.LiveInitGroupChatInfoEntity;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.MicLayoutEntity;
import com.dalvebex.android.live.footer.callback.LiveCallback;
import com.dalvebex.android.live.group.presenter.GroupChatAudiencePresenter;
import com.dalvebex.android.live.group.view.GroupChatAudienceView;
import com.dalvebex.android.live.hn_room.dialog.UserInfoDialogClickListener;
import com.dalvebex.android.live.live_views.entity.LiveParams;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.live_views.listener.VideoViewListener;
import com.dalvebex.android.live.nim.CustomMessage;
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

public class VoiceChatAudienceActivity extends VoiceChatBaseActivity implements GroupChatAudienceView {
    /**
     * Set when the presenter reports that this viewer joined the apply queue. Cleared when the
     * viewer leaves the queue or gets on mic. exitLive asks for confirmation while it is true.
     */
    public boolean applying = false;
    /**
     * Makes finishLiveSession run at most once, even when the push broadcast, a type 37 message,
     * exitLive and applyGroupChatInfo all reach it.
     */
    public boolean exited = false;
    /**
     * Set in initViewData. releaseRoom reports it together with the end time as a "start,end" pair
     * of milliseconds.
     */
    public long startTime;
    public VoiceChatAudienceActivity$$BroadcastReceiver broadcastReceiver;
    public Context hostActivity;
    public String roomName;
    public String roomKey;
    public LiveParams liveParams;
    /**
     * Holds the RTC error code stored by onRtcError until onConnectionLost passes it to the end
     * page. It is then reset to 0.
     */
    public int seatIndex = 0;
    /**
     * Shared by liveLayout and applyLayout. While BaseLiveActivity.sRoomFlag is set, a tap on
     * either one only hides the soft keyboard. Otherwise only a tap on apply_layout opens the sofa
     * dialog.
     */
    public NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            if (BaseLiveActivity.sRoomFlag) {
                SoftInputManager.hideSoftInputFromFocus(getActivity());
            } else if (v.getId() == R.id.apply_layout) {
                showSofaDialog();
            }
        }
    };

    @Override
    public VideoViewListener getVideoViewListener() {
        return new VideoViewListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onRetry() {
            }

            // Codes 3, 4, 10 and 25 tear the session down at once. Code 9 shows loading first and
            // then tears down. Codes 5 and 6, and any other code, take no action. A non-empty msg
            // is toasted in every case, including after a teardown.
            @Override
            public void onMessage(int code, String msg) {
                switch (code) {
                    case 3:
                    case 4:
                    case 10:
                    case 25:
                        onRtcDisconnected();
                        break;
                    case 5:
                    case 6:
                        break;
                    case 9:
                        showLoading();
                        onRtcDisconnected();
                        break;
                }
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onUserTimeUpdate(String user, long time) {
                presenter.fetchGroupChatRoomInfo(anchorId, true);
                redEnvelopeManager.fetchDetail(anchorId);
            }

            @Override
            public void onSeatChanged(Seat seat) {
                showLoading();
                onSeatClicked(seat.uid, seat.usid, seat.index);
            }

            @Override
            public void onUserStateChanged(String user, int state) {
            }

            @Override
            public void onUserJoined(long user, int width, int height, int audioVol) {
                if (LiveConfigManager.isLogEnabled()) {
                    runOnUiThread(() -> {
                        sendSystemMessage(user + ":" + width + "," + height + "," + audioVol);
                    });
                }
            }


            @Override
            public void onStatusChanged(int event) {
                switch (event) {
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

            @Override
            public void onRelease() {
            }

            @Override
            public void onRtcStats(LiveCommonEntity.RtcStats rtcStats) {
            }
        };
    }

    @Override
    public void onAudienceJoined() {
        applying = true;
        dismissSofaDialog();
        showApplyingState();
    }

    @Override
    public void onAudienceLeft() {
        applying = false;
        dismissSofaDialog();
        showApplyListState();
    }

    @Override
    public void onConnectionLost() {
        if (!finished) {
            if (liveController != null) {
                liveController.onStart();
                liveController.setVideoViewListener(null);
            }
        }
        if (!finished) {
            // Shown before seatIndex is reset, so the end page gets the code stored by onRtcError,
            // or 0 when there was none.
            showAudienceEndPage(seatIndex);
            seatIndex = 0;
        }
        releaseRoom();
    }

    public final GroupChatAudiencePresenter getGroupPresenter() {
        // The cast holds because init assigns a GroupChatAudiencePresenter to presenter.
        return (GroupChatAudiencePresenter) presenter;
    }

    /**
     * Builds the params once and caches them in liveParams. Later calls, including both calls in
     * updateChannelInfo, return and change that same object, so roomName and roomKey must be set
     * before the first call. roomType is 1 when the entry role is 2 and 2 otherwise. The agora
     * profile comes from the room info's mic layout, or from a default config before room info
     * exists.
     */
    public LiveParams buildLiveParams() {
        if (liveParams != null) {
            return liveParams;
        }
        liveParams = LiveParams.create();
        liveParams.roomParams.roomId = roomName;
        liveParams.roomParams.createTime = liveUser.userId;
        liveParams.roomParams.roomType = audienceParam.role == 2 ? 1 : 2;
        liveParams.roomParams.coverUrl = LiveConfigManager.getLiveUser().avatarURL;
        liveParams.roomParams.notice = roomKey;
        LiveAgoraConfig config;
        if (groupChatInfo != null) {
            config = groupChatInfo.micLayout.agoraProfile;
        } else {
            config = new LiveAgoraConfig();
        }
        liveParams.agoraConfig = config;
        liveParams.roomParams.endTime = anchorId;
        liveParams.roomParams.scale = aspectRatio;
        // In log mode the whole config is shown in a long toast.
        if (LiveConfigManager.isLogEnabled()) {
            ToastUtils.showToastWithDuration(this, "link mic live config:\n" + liveParams.toString(), Toast.LENGTH_LONG);
        }
        return liveParams;
    }

    @Override
    public void exitLive() {
        if (LiveType.userRole == 2) {
            DialogConfig config = new DialogConfig(getContext(),
                    getString(R.string.exit_system_prompt),
                    getString(R.string.voice_chat_sure_out_live), getString(R.string.cancel), "",
                    getString(R.string.sure), "", null, (dialog, which) -> {
                finishLiveSession();
                getGroupPresenter().endLinkDefault(anchorId, liveUser.userId);
                dialog.dismiss();
            }, null);
            ZADialogUtils.createDialog(config).show();
        } else if (applying) {
            DialogConfig config = new DialogConfig(getContext(),
                    getString(R.string.exit_system_prompt),
                    getString(R.string.applying_sure_out_live), getString(R.string.cancel), "",
                    getString(R.string.sure), "", null, (dialog, which) -> {
                finishLiveSession();
                dialog.dismiss();
            }, null);
            ZADialogUtils.createDialog(config).show();
        } else {
            finishLiveSession();
        }
    }

    /**
     * Guarded by exited, so repeated triggers do nothing. Before the room info is refreshed,
     * luckyPacketStatus is set from the red packet entrance: 0 when the entrance is hidden or has
     * no current packet, 2 for a big lucky packet, 1 for any other packet. Then the video listener
     * is detached, and onRtcDisconnected releases the room and finishes the activity.
     */
    public void finishLiveSession() {
        if (exited) {
            return;
        }
        exited = true;
        if (groupChatInfo != null && redPacketEntrance != null && redPacketEntrance.getVisibility() == View.VISIBLE) {
            if (redPacketEntrance.getCurrentPacket() == null) {
                groupChatInfo.luckyPacketStatus = 0;
            } else {
                groupChatInfo.luckyPacketStatus = redPacketEntrance.getCurrentPacket().isBigLuckyPacket ? 2 : 1;
            }
        } else if (groupChatInfo != null) {
            groupChatInfo.luckyPacketStatus = 0;
        }
        if (groupChatInfo != null) {
            LiveVideoUtils.refreshRoomInfo(anchorId);
        }
        if (liveController != null) {
            liveController.setVideoViewListener(null);
        }
        onRtcDisconnected();
    }

    @Override
    public void releaseRoom() {
        super.releaseRoom();
        if (LiveType.userRole == 2) {
            LiveForegroundService.stop(this);
        }
        LiveType.userRole = 0;
        finished = true;
        if (liveController != null) {
            liveController.onStart();
        }
        // Because the receiver is unregistered here, onDestroy skips this step once finished is
        // set.
        unregisterLocalReceiver(this);
        // Reports the watch duration with these values: the live type minus one, the entry source,
        // the start and end times, the anchor id and the live info id.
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
        // Heartbeats go out as type 3 then type 1, with false for the second argument of both.
        // startMicLink sends the same pair in the same order.
        ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(3, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId))), false);
        ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(1, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId))), false);
    }

    @Override
    public void bindListener() {
        super.bindListener();
        liveLayout.setOnClickListener(clickListener);
        applyLayout.setOnClickListener(clickListener);
    }

    @Override
    public UserInfoDialogClickListener getUserInfoDialogListener() {
        return new UserInfoDialogClick();
    }

    @Override
    public void onUserMicOn(long userId) {
        super.onUserMicOn(userId);
        if (LiveType.userRole == 2 && LiveConfigManager.isCurrentUser(userId)) {
            if (liveController != null) {
                liveController.changeRole(2, "", null);
            }
            applying = false;
            LiveType.userRole = 3;
            ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(1, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId))), false);
            ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(3, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId))), true);
            showApplyListState();
            LiveForegroundService.stop(this);
        }
    }

    /**
     * Writes the channel info and CDN url into the cached params, building them on first use. It
     * also pushes both values to the controller when one exists; otherwise they stay in the params
     * that initLiveView will receive.
     */
    public final void updateChannelInfo(String channelInfo, String cdnUrl) {
        buildLiveParams().roomParams.extra = channelInfo;
        buildLiveParams().roomParams.extraInfo = cdnUrl;
        if (liveController != null) {
            liveController.updateExtraInfo(channelInfo, cdnUrl);
        }
    }

    @Override
    public void init() {
        super.init();
        if (audienceParam == null) {
            finish();
            return;
        }
        source = audienceParam.source;
        LiveConfigManager.setLiveMode(audienceParam.sdkType);
        roomName = audienceParam.roomName;
        roomKey = audienceParam.roomKey;
        presenter = new GroupChatAudiencePresenter(this);
        // The receiver has to exist before registerLocalReceiver, which registers this field.
        broadcastReceiver = new VoiceChatAudienceActivity$$BroadcastReceiver(this);
        registerLocalReceiver(this);
        ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(3, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId))), true);
    }

    @Override
    public void initViewData() {
        if (!TextUtils.isEmpty(roomName) && !TextUtils.isEmpty(roomKey)) {
            updateMicState(1);
            setupMicLayout(null);
        }
        super.initViewData();
        viewManager.headerLayout.setCallback(new VoiceChatHeaderCallback());
        viewManager.footerLayout.setAnchorID(anchorId);
        // The footer's live event opens the share dialog.
        viewManager.footerLayout.setFooterCallback(new LiveCallback(chatRoomId, getDanmakuLayout(), getGiftManager()) {
            @Override
            public void onLiveEvent() {
                showShareDialog();
            }
        });
        startTime = System.currentTimeMillis();
        showApplyListState();
        micNumView.setText(R.string.free_to_mic);
    }

    @Override
    public void onRtcError(int error) {
        seatIndex = error;
        onConnectionLost();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!finished) {
            unregisterLocalReceiver(this);
        }
    }

    public void onReceiveBroadcast() {
        finishLiveSession();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While on mic (role 2), each resume sends a fixed text through IMManager.
        if (LiveType.userRole == 2) {
            IMManager.getInstance().sendText("VoiceChatAnchorActivity.onResume");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showLiveUser(LiveUser user) {

    }

    @Override
    public void hideProgress() {
        dismissSofaDialog();
    }

    /**
     * A broadcast without extras is ignored. Missing keys fall back to id 0 and an empty sid. The
     * gift panel is dismissed before the dialog opens.
     */
    public void showUserInfoDialog(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        getGiftManager().dismiss();
        long toId = bundle.getLong("user_id", 0L);
        String toSid = bundle.getString("user_sid", "");
        showUserInfoDialog(toId, toSid);
    }

    @Override
    public void updateNimUserInfo() {
        super.updateNimUserInfo();
    }

    @Override
    public void onRtcDisconnected() {
        releaseRoom();
        finish();
    }

    /**
     * Creates or updates the voice view with the cached params, then makes the live layout
     * visible.
     */
    public final void setupMicLayout(MicLayoutEntity layoutEntity) {
        initLiveView(buildLiveParams(), layoutEntity);
        liveLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSeatSwitch(long seatUid, int status) {
        if (status == 2) {
            getGroupPresenter().cancelMic(anchorId);
        } else if (status == 3) {
            DialogConfig config = new DialogConfig(getContext(),
                    getString(R.string.tips),
                    getString(R.string.linking_sure_end_mic),
                    getString(R.string.cancel), "",
                    getString(R.string.sure), "", null, (dialog, which) -> {
                getGroupPresenter().endLinkDefault(anchorId, liveUser.userId);
                dialog.dismiss();
            }, null);
            ZADialogUtils.createDialog(config).show();
        } else {
            AVPermissionUtils.requestAvPermission(this, new AVPermissionUtils.LiveVideoPermissionCallback() {
                @Override
                public void onPermissionGranted(Context context) {
                    getGroupPresenter().applyMic(anchorId);
                }
            }, true);
        }
    }

    /**
     * The first call creates the controller, attaches the listener, params and layout, enables
     * broadcasting and lays out the seats with -1. Later calls only replace the params and reapply
     * the broadcast state, so a layoutEntity passed then is not used.
     */
    public final void initLiveView(LiveParams config, MicLayoutEntity layoutEntity) {
        if (liveController == null) {
            liveController = new VoiceLiveController(this);
            liveController.setVideoViewListener(createVideoViewListener());
            liveController.setParams(config);
            liveController.setLiveLayout(liveLayout);
            liveController.onBroadcastChanged(true);
            liveController.updateMicLayout(layoutEntity, -1, false, true);
        } else {
            liveController.setParams(config);
            liveController.applyBroadcastState(false, true);
        }
    }

    @Override
    public void applyGroupChatInfo(LiveInitGroupChatInfoEntity info, boolean isLiving) {
        super.applyGroupChatInfo(info, isLiving);
        if (info.liveType != 5) {
            finishLiveSession();
            LiveVideoUtils.enterLiveRoomWithInfo(this, anchorId, info, source);
            return;
        }
        if (audienceParam.sdkType != -1) {
            if (info.sdkType != audienceParam.sdkType) {
                onConnectionLost();
                return;
            }
        }
        if (isLiving) {
            return;
        }
        LiveConfigManager.setLiveMode(info.sdkType);
        // From here the global role is 3 and the SDK mode follows the room info.
        LiveType.userRole = 3;
        // Without channel info from the entry params, the channel is taken from the room info
        boolean micLayout = TextUtils.isEmpty(roomName) || TextUtils.isEmpty(roomKey);
        // Only the first room info enters the chat room. Later calls find chatRoomId already set
        // and skip this.
        if (chatRoomId == 0) {
            chatRoomId = info.chatRoomId;
            viewManager.footerLayout.setChatRoomID(chatRoomId);
            enterChatRoom();
        }
        aspectRatio = info.micLayout.aspectRatio;
        ArrayList<LiveUser> liveUsers = info.liveUserInfos;
        boolean onMic = false;
        LiveUser self = null;
        if (liveUsers != null) {
            // The anchor gets the room's user tag and is bound to the header. When this viewer
            // appears in the list, that entry is kept as self.
            for (LiveUser u : liveUsers) {
                if (u.isAnchor) {
                    u.userTag = info.userTag;
                    MirUserManager.setCurrentUser(u);
                    viewManager.headerLayout.bindAnchor(u);
                }
                if (u.userId == liveUser.userId) {
                    self = u;
                    onMic = true;
                }
            }
            // Unless the viewer entered by smooth transition, a seat this viewer already holds is
            // ended and removed from the list before the list is stored and shown.
            if (onMic && !audienceParam.isSmoothTransition) {
                getGroupPresenter().endLinkDefault(anchorId, liveUser.userId);
                liveUsers.remove(self);
            }
            MirUserManager.setUsers(liveUsers);
        }
        // micLayout was computed before roomName and roomKey are replaced, so it still reflects
        // the entry params. The channel must be stored first, because the first buildLiveParams
        // call inside updateChannelInfo caches roomName and roomKey.
        if (micLayout) {
            roomName = info.channel;
            roomKey = info.channelKey;
            updateChannelInfo(info.sdkExtraInfo, info.cdnCustomTarget);
            updateAspectRatio(info.micLayout.aspectRatio);
            setupMicLayout(info.micLayout);
        } else {
            // With the channel known from the entry params, only the mic layout and channel info
            // are refreshed on the existing view.
            onMicLayoutChanged(info.micLayout, info.micLayout.aspectRatio, -1, true, true);
            updateChannelInfo(info.sdkExtraInfo, info.cdnCustomTarget);
        }
        addUsersOnMic(liveUsers);
    }

    @Override
    public void onCustomMessage(CustomMessage message) {
        super.onCustomMessage(message);
        int type = message.type;
        // Handles message types 2, 37, 4, 5 and 20 after the base class has seen the message.
        // Other types are left to the base class.
        switch (type) {
            case 2:
                onConnectionLost();
                break;
            case 37:
                long userId = IMUtils.toLong(message.msgExt.get("receiverId"));
                String tipToast = IMUtils.toNonNullString(message.msgExt.get("tipToast"));
                // Acts only when addressed to this viewer. It shows the optional toast, ends the
                // session and refetches the kick-out records.
                if (userId == liveUser.userId) {
                    if (!TextUtils.isEmpty(tipToast)) {
                        ToastUtils.showToastWithDuration(this, tipToast, Toast.LENGTH_LONG);
                    }
                    finishLiveSession();
                    KickOutRecordManager.fetchKickOutRecords();
                }
                break;
            case 4:
                Map<String, Object> msgInfoMap = message.msgExt;
                // Shows the to-mic dialog to this viewer only. Showing it reports access point
                // 126; refusing reports 128; accepting reports 127.
                if (msgInfoMap == null) {
                    return;
                }
                long receiverId = IMUtils.toLong(msgInfoMap.get("receiverId"));
                if (liveUser.userId != receiverId) {
                    return;
                }
                DialogConfig config = new DialogConfig(getContext(),
                        "",
                        getString(R.string.group_chat_to_mic_tip),
                        getString(R.string.refuse), "",
                        getString(R.string.got_mic_to_chat), "", (dialog, which) -> {
                    dialog.dismiss();
                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(128)
                            .setAccessPointDesc("邀请连麦弹层_拒绝")
                            .setExtInt1(LiveType.liveType - 1)
                            .report();
                }, (dialog, which) -> {
                    dialog.dismiss();
                    // Accepting calls acceptMic only after audio/video permission is granted.
                    AVPermissionUtils.requestAvPermission(this, new AVPermissionUtils.LiveVideoPermissionCallback() {
                        @Override
                        public void onPermissionGranted(Context context) {
                            getGroupPresenter().acceptMic(anchorId);
                        }
                    }, true);
                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(127)
                            .setAccessPointDesc("邀请连麦弹层_上麦聊聊")
                            .setExtInt1(LiveType.liveType - 1)
                            .report();
                }, null);
                ZADialogUtils.createDialog(config).show();
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(126)
                        .setAccessPointDesc("邀请连麦弹层")
                        .setExtInt1(LiveType.liveType - 1)
                        .report();
                break;
            case 5:
                InviteMirEntity entity = DataTransformUtils.buildInviteMirEntity(message);
                // Incomplete entities are ignored, and so are entities for another anchor. An
                // anchorId of 0 in the message matches any room.
                if (entity == null || entity.receiverId == 0 || entity.micLayout == null) {
                    return;
                }
                if (entity.anchorId != 0 && entity.anchorId != anchorId) {
                    return;
                }
                ArrayList<Seat> seatList = entity.micLayout.micSeats;
                Seat targetSeat = null;
                if (seatList != null) {
                    // Finds the receiver's seat. For example, receiver 42 with seats for uids 7
                    // and 42 picks the second seat and uses its index.
                    for (Seat seat : seatList) {
                        if (seat.uid == entity.receiverId) {
                            targetSeat = seat;
                            break;
                        }
                    }
                }
                if (entity.receiverId == liveUser.userId) {
                    // This viewer takes the seat only while the app is in the foreground and the
                    // seat was found. The layout is refreshed in every case where seats exist.
                    if (!ZAUtils.isAppInBackground() && targetSeat != null) {
                        startMicLink(entity.micLayout, targetSeat.index);
                    }
                }
                if (seatList != null && !seatList.isEmpty()) {
                    onMicLayoutChanged(entity.micLayout, entity.micLayout.aspectRatio, entity.micLayout.systemTimestamp, false, false);
                }
                break;
            case 20:
                Map<String, Object> msgInfo = message.msgExt;
                if (msgInfo == null) {
                    return;
                }
                long fromUserId = IMUtils.toLong(msgInfo.get("fromUserId"));
                // If the sender is among MirUserManager's audience ids and is this viewer, the
                // link is ended with 1 as the last argument; a toast is shown first while on mic.
                // A sender who is the anchor and not in that list ends the session. Other senders
                // are ignored.
                if (MirUserManager.getAudienceIds().contains(fromUserId)) {
                    if (fromUserId == liveUser.userId) {
                        if (LiveType.userRole == 2) {
                            showToast(message.content, 3000);
                        }
                        getGroupPresenter().endLink(anchorId, liveUser.userId, 1);
                    }
                } else {
                    if (fromUserId == anchorId) {
                        onConnectionLost();
                    }
                }
                break;
        }
    }

    public final void startMicLink(MicLayoutEntity layout, int index) {
        // Nothing changes without an existing controller. Otherwise it refreshes the viewer's seat
        // user and channel info, switches the controller to role 1 with the new layout, and sets
        // the global role to 2. It then unmutes the viewer's seat at index, sends heartbeats 3
        // then 1 with true on the last, shows the linking state, and starts the foreground service
        // that releaseRoom or onUserMicOn stops.
        if (liveController == null) {
            return;
        }
        if (liveUser != null) {
            updateMirUser(liveUser);
        }
        if (groupChatInfo != null) {
            updateChannelInfo(groupChatInfo.sdkExtraInfo, groupChatInfo.cdnCustomTarget);
        }
        liveController.changeRole(1, "", layout);
        LiveType.userRole = 2;
        showToast(getString(R.string.connected_success), Toast.LENGTH_SHORT);
        setSeatMute(liveUser.userId, index, false);
        ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(3, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId))), false);
        ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(1, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId))), true);
        showLinkingMicState();
        LiveForegroundService.start(this);
    }

    public final void registerLocalReceiver(Activity activity) {
        // The host is kept so unregisterLocalReceiver can reach the same LocalBroadcastManager. Null
        // means no registration.
        hostActivity = activity;
        if (hostActivity == null) {
            return;
        }
        // The filter holds the three actions the receiver dispatches on.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_live_show_info_dialog");
        filter.addAction("action_live_video_push_click");
        filter.addAction("user_info_changed");
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(broadcastReceiver, filter);
    }

    public final void unregisterLocalReceiver(Object object) {
        // Unregisters through the host saved at registration, then drops the receiver. The
        // argument is not used.
        if (hostActivity != null) {
            LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }
}
