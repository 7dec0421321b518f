/*
 * Runs the anchor (host) side of a group video chat room. init marks the user as anchor, then
 * creates the presenter, the VideoChatController and a local broadcast receiver. initViewData then
 * feeds the controller the listener, params, layout and first mic layout. While live, video
 * callbacks, button clicks and custom IM messages drive seat changes, the mic apply counter and
 * presenter calls. Every exit path ends in endVideoChat, which stops the foreground service,
 * unregisters the receiver and calls resetRtcSession; releaseRoom there sets finished. Back press,
 * onDestroy and showEndVideo all check finished.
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
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.entity.heartbeat.IMHeartBeatEntity;
import com.dalvebex.android.common.framework.im.manager.IMManager;
import com.dalvebex.android.common.framework.loggo.Log2File;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.framework.white_list.UrlKey;
import com.dalvebex.android.common.framework.white_list.WhiteListManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.common.web.h5.WebViewDialog;
import com.dalvebex.android.common.widget.popup_menu.MenuItem;
import com.dalvebex.android.live.AnchorParamEntity;
import com.dalvebex.android.live.BaseLiveActivity;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.EndVideoEntity;
import com.dalvebex.android.live.entity.InviteMirEntity;
import com.dalvebex.android.live.entity.LiveInitGroupChatInfoEntity;
import com.dalvebex.android.live.entity.LiveStartEntity;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.MicLayoutEntity;
import com.dalvebex.android.live.entity.WishGift;
import com.dalvebex.android.live.footer.callback.LiveCallback;
import com.dalvebex.android.live.group.presenter.GroupChatAnchorPresenter;
import com.dalvebex.android.live.group.view.GroupChatAnchorView;
import com.dalvebex.android.live.hn_room.HnMatchManager;
import com.dalvebex.android.live.hn_room.dialog.UserInfoDialogClickListener;
import com.dalvebex.android.live.live_views.entity.LiveParams;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.live_views.listener.VideoViewListener;
import com.dalvebex.android.live.nim.CustomMessage;
import com.dalvebex.android.live.nim.MemberInfo;
import com.dalvebex.android.live.utils.DataTransformUtils;
import com.dalvebex.android.live.utils.IMUtils;
import com.dalvebex.android.live.utils.LiveForegroundService;
import com.dalvebex.android.live.utils.LiveMoreOperation;
import com.dalvebex.android.live.utils.LiveMoreOperationListener;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.dalvebex.android.live.utils.MirUserManager;
import com.dalvebex.android.live.utils.NoDoubleClickListener;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.SoftInputManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.nim.IMFactory;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * getGroupPresenter casts the shared presenter field, so the cast only holds once init has
 * assigned a GroupChatAnchorPresenter.
 */
public class VideoChatAnchorActivity extends VideoChatBaseActivity implements GroupChatAnchorView {

    // 笑声
    public TextView laughTextView;

    // 更多
    public TextView moreTextView;

    // 天使场再来一场
    public TextView startAgainTextView;

    // 心愿礼物设置按钮
    public TextView wishGiftSetTextView;

    // 天使场流程
    public TextView angelProcessTextView;

    // 更新房间
    public TextView updateRoomTextView;

    /**
     * Created in init and set to null by unregisterBroadcastReceiver. receiverContext keeps the
     * activity it was registered with, so unregistering goes through the same
     * LocalBroadcastManager instance.
     */
    public VideoChatAnchorBroadcastReceiver broadcastReceiver;
    public Context receiverContext;

    @Override
    public void onLiveStarted() {
        startAgainTextView.setVisibility(View.GONE);
    }

    /**
     * ***************************************** 开放接口回调 ****************************************
     */

    @Override
    public void onLiveEnded() {
        dismissSofaDialog();
    }

    /**
     * Only reveals the wish-gift button. A click on it goes through clickListener to
     * openWishSetPage.
     */
    @Override
    public void onWishSetUrl(String url) {
        wishGiftSetTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSessionLost() {
        // A null entity makes endVideoChat skip the anchor end page but still stop the service,
        // unregister and finish.
        endVideoChat((EndVideoEntity) null);
    }

    /**
     * ***************************************** 开放接口回调 ****************************************
     */

    public GroupChatAnchorPresenter getGroupPresenter() {
        return (GroupChatAnchorPresenter) presenter;
    }

    /**
     * Copies the anchor launch parameters into a fresh LiveParams, with roomType fixed at 1.
     * getAnchorParam().micLayoutEntity must be non-null because its agoraProfile is read
     * unconditionally. When logging is enabled the whole config is also shown in a long toast.
     */
    public LiveParams buildLiveParams() {
        LiveParams params = LiveParams.create();
        params.roomParams.roomType = 1;
        params.roomParams.roomId = (getAnchorParam().roomName);
        params.roomParams.createTime = (getAnchorParam().roomId);
        params.roomParams.endTime = (getAnchorParam().roomId);
        params.roomParams.title = (MirUserManager.getCurrentUser().userSid);
        params.roomParams.coverUrl = (LiveConfigManager.getLiveUser().avatarURL);
        params.roomParams.notice = (getAnchorParam().enterChannelKey);
        params.roomParams.pushUrl = (getAnchorParam().inChannelPermissionKey);
        params.roomParams.endTime = (getAnchorParam().roomId);
        params.roomParams.channelName = (getAnchorParam().agoraRTMPUrl);
        params.roomParams.agoraRtmpProfile = (getAnchorParam().agoraRTMPProfile);
        params.roomParams.scale = (getAnchorParam().aspectRatio);
        params.roomParams.extra = (getAnchorParam().extraInfo);
        params.roomParams.extraInfo = (getAnchorParam().cdnCustom);
        params.agoraConfig = getAnchorParam().micLayoutEntity.agoraProfile;
        if (LiveConfigManager.isLogEnabled()) {
            ToastUtils.showToastWithDuration(this, "anchor live config:\n" + params.toString(), Toast.LENGTH_LONG);
        }
        return params;
    }

    /**
     * Live type 4 asks the presenter for the live duration instead of confirming here. Every other
     * type shows a confirm dialog, and confirming shows loading and asks the presenter to end the
     * live.
     */
    @Override
    public void exitLive() {
        if (LiveType.sLiveType == 4) {
            getGroupPresenter().getLiveDuration();
        } else {
            ZADialogUtils.createDialog(new DialogConfig(getContext(), getString(R.string.exit_system_prompt), getString(R.string.video_chat_sure_out_live),
                    getString(R.string.cancel), "", getString(R.string.sure), "", null, (dialog, which) -> {
                dialog.dismiss();
                LoadingManager.showLoading(this);
                getGroupPresenter().endLive();
            }, null)).show();
        }

    }

    /**
     * Clearing the handler drops any delayed task still queued, such as the process kill posted by
     * showMoreMenu. userRole goes back to 0 after init set it to 1. finished = true is the flag
     * that later back presses, onDestroy and showEndVideo check.
     */
    @Override
    public void releaseRoom() {
        super.releaseRoom();
        handler.removeCallbacksAndMessages(null);
        liveController.setVideoViewListener((VideoViewListener) null);
        liveController.onStart();
        LiveType.userRole = 0;
        finished = true;
    }

    @Override
    public void bindListener() {
        super.bindListener();
        laughTextView.setOnClickListener(clickListener);
        moreTextView.setOnClickListener(clickListener);
        startAgainTextView.setOnClickListener(clickListener);
        wishGiftSetTextView.setOnClickListener(clickListener);
        angelProcessTextView.setOnClickListener(clickListener);
        updateRoomTextView.setOnClickListener(clickListener);
        micEmptyMask.setMaskClickListener(()->showGroupSofaDialog());
        applyLayout.setOnClickListener(clickListener);
    }

    @Override
    public void findViews() {
        super.findViews();
        laughTextView = (TextView) find(R.id.tv_laugh);
        moreTextView = (TextView) find(R.id.tv_more);
        startAgainTextView = (TextView) find(R.id.tv_start_again);
        wishGiftSetTextView = (TextView) find(R.id.tv_wish_gift_set);
        angelProcessTextView = (TextView) find(R.id.tv_angel_process);
        updateRoomTextView = (TextView) find(R.id.tv_update_room);
    }

    /**
     * While BaseLiveActivity.sRoomFlag is set, every click only hides the soft keyboard and
     * nothing else runs. Otherwise the view id picks the action.
     */
    public NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            if (BaseLiveActivity.sRoomFlag) {
                SoftInputManager.hideSoftInputFromFocus(getActivity());
                return;
            }
            if (v.getId() == R.id.tv_laugh) {
                playLaughSound();
            } else if (v.getId() == R.id.apply_layout) {
                showGroupSofaDialog();
            } else if (v.getId() == R.id.tv_more) {
                showMoreMenu(v);
            } else if (v.getId() == R.id.tv_start_again) {
                // The click is reported before the confirm dialog opens, so it is counted even
                // when the anchor cancels.
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(225).setAccessPointDesc("天使场再来一场点击").report();
                ZADialogUtils.createDialog(new DialogConfig(
                        getContext(), "", getString(R.string.angel_restart_tip),
                        getString(R.string.cancel), "", getString(R.string.sure_ok), "",
                        null, (dialog, which) -> {
                    dialog.dismiss();
                    // 重新开始天使场
                    getGroupPresenter().restartAngel(anchorId);
                }, null)).show();
            } else if (v.getId() == R.id.tv_wish_gift_set) {
                openWishSetPage();
            } else if (v.getId() == R.id.tv_angel_process) {
                WebViewDialog dialog = new WebViewDialog(VideoChatAnchorActivity.this);
                // The page address comes from the white-list lookup for the ANGEL_PROCESS key and
                // is shown in an in-app web dialog.
                dialog.loadUrl(WhiteListManager.getUrl(UrlKey.Key.ANGEL_PROCESS));
                dialog.show();
            } else if (v.getId() == R.id.tv_update_room) {
                // 更新房间
                getGroupPresenter().recoverRoom();
            }
        }
    };

    @Override
    public UserInfoDialogClickListener getUserInfoDialogListener() {
        return new UserInfoDialogClick() {
            @Override
            public void onUserBlockClick(@NotNull LiveUser user) {
                // Blocking a user from the info dialog goes through sendInvite with -1 as the last
                // argument.
                getGroupPresenter().sendInvite(anchorId, String.valueOf(user.userId), -1);
            }

        };
    }

    @Override
    public void init() {
        LiveType.userRole = 1;
        super.init();
        // Both the instance-facing and static live type fields take the type from the launch
        // parameters, and later branches on type 4 read sLiveType.
        LiveType.liveType = LiveType.sLiveType = getAnchorParam().liveType;
        presenter = new GroupChatAnchorPresenter(this);
        liveController = new VideoChatController(this);
        broadcastReceiver = new VideoChatAnchorBroadcastReceiver(this);
        registerBroadcastReceiver(this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        if (MirUserManager.getUsers().size() == 0) {
            liveUser.isAnchor = true;
            liveUser.userTag = getAnchorParam().userTag;
            MirUserManager.setCurrentUser(liveUser);
        } else {
            MirUserManager.getCurrentUser().userTag = getAnchorParam().userTag;
        }
        micEmptyMask.refreshMask();
        aspectRatio = (getAnchorParam().aspectRatio);
        liveController.setVideoViewListener(createVideoViewListener());
        liveController.setParams(buildLiveParams());
        liveController.setLiveLayout(videoLiveLayout);
        liveController.onBroadcastChanged(true);
        // The first mic layout is applied with -1 as its timestamp.
        liveController.updateMicLayout(getAnchorParam().micLayoutEntity, -1L, false, true);
        updateAspectRatio(aspectRatio);
        viewManager.headerLayout.setCallback(new VideoChatHeaderCallback());
        viewManager.footerLayout.setAnchorID(anchorId);
        viewManager.footerLayout.setFooterCallback(new LiveCallback(chatRoomId, getDanmakuLayout(), getGiftManager()) {
            @Override
            public void onLiveEvent() {
                showShareDialog();
            }
        });
        laughTextView.setVisibility(View.VISIBLE);
        moreTextView.setVisibility(View.VISIBLE);
        micTipText.setText(R.string.mic_list);
        // The apply counter starts at 0. Custom message types 3, 6 and 21 then move micApplyNum up
        // or down.
        micNumText.setText(getString(R.string.d_apply_num, 0));
        if (LiveType.sLiveType == 4) { // 天使相亲
            angelProcessTextView.setVisibility(View.VISIBLE);
        }
        updateRoomTextView.setVisibility(View.VISIBLE);
        setRoomBackground(null, null, null);
    }

    @Override
    public void showExitConfirmDialog(String tips) {
        String exitTips = getString(R.string.video_chat_sure_out_live);
        if (!TextUtils.isEmpty(tips)) {
            exitTips = tips;
        }
        ZADialogUtils.createDialog(new DialogConfig(getContext(), getString(R.string.exit_system_prompt), exitTips,
                getString(R.string.cancel), "", getString(R.string.sure), "", null, (dialog, which) -> {
            dialog.dismiss();
            LoadingManager.showLoading(this);
            getGroupPresenter().endLive();
        }, null)).show();
    }

    @Override
    public boolean onBackPressedExit() {
        if (!finished) {
            exitLive();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // 保持亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(bundle);
        IMHeartBeatEntity entity = new IMHeartBeatEntity(1,
                LiveVideoUtils.buildLiveExtJson(LiveType.sLiveType, anchorId));
        ZAIM.sendMessage(new ZAIMMessage(entity), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!finished) {
            unregisterBroadcastReceiver(this);
        }
    }

    /**
     * Fired by the push-click broadcast, it tears the session down exactly like a lost session.
     */
    public void onReceiveBroadcast() {
        onSessionLost();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从后台切回前台时恢复直播
        if (isStoppedInLive && !ZAUtils.isAppInBackground()) {
            isStoppedInLive = false;
            liveController.resumeStream();
            scheduleWishTimeout(2);
            IMManager.getInstance().sendText("VideoChatAnchorActivity.onResume");
        }
    }

    /**
     * Set only by onStop and cleared only by onResume, this flag pairs each pause with one resume.
     */
    public boolean isStoppedInLive;

    @Override
    public void onStop() {
        super.onStop();
        if (ZAUtils.isAppInBackground()) {
            isStoppedInLive = true;
            liveController.pauseStream();
            scheduleWishTimeout(1);
        }
    }

    /**
     * Null extras are ignored. Otherwise the gift panel is closed first, and missing keys default
     * to user id 0 and an empty sid.
     */
    public void showUserInfoDialog(Bundle extras) {
        if (extras != null) {
            getGiftManager().dismiss();
            long userId = extras.getLong("user_id", 0L);
            String userSid = extras.getString("user_sid", "");
            showUserInfoDialog(userId, userSid);
        }
    }

    @Override
    public void updateNimUserInfo() {
        super.updateNimUserInfo();
    }

    @Override
    public void resetRtcSession() {
        releaseRoom();
        finish();
    }

    /**
     * ************************************** 以下代码用于处理互动流程 **************************************
     */
    @Override
    public VideoViewListener createBaseViewListener() {
        return new VideoViewListener() {
            @Override
            public void onSeatChanged(Seat view) {
                showLoadingDialog();
                onSeatClicked(view.uid, view.usid, view.index);
            }

            @Override
            public void onNetworkQuality(int quality) {
                // The quality value is passed with mode 1, while onUserStateChanged passes the
                // parsed usid with mode 2.
                getGroupPresenter().liveMicSuccess(quality, 1);
            }

            @Override
            public void onUserTimeUpdate(String usid, long remainTime) {
                presenter.fetchGroupChatRoomInfo(anchorId, true);
                redEnvelopeManager.fetchDetail(anchorId);
            }

            @Override
            public void onStop() {
                getGroupPresenter().startLiveVideo();
                checkMirUsers();
                LiveForegroundService.start(VideoChatAnchorActivity.this);
                updateUserInfo(MirUserManager.getCurrentUser());
                showTipMessage(roomInfo);
            }

            @Override
            public void onMessage(int what, String text) {
                // Only codes 9 and 2 show the loading dialog, and 3, 4, 7 and 8 skip it. Any
                // non-empty text is toasted whatever the code, so code 5 with text "x" only shows
                // a toast.
                if (what != 3 && what != 4 && what != 8 && what != 7) {
                    if (what == 9) {
                        showLoadingDialog();
                    } else if (what == 2) {
                        showLoadingDialog();
                    }
                }
                if (!TextUtils.isEmpty(text)) {
                    showToast(text, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onUserJoined(long uid, int width, int height, int elapsed) {
                if (LiveConfigManager.isLogEnabled()) {
                    // Only with logging enabled, the join details are posted through runOnUiThread
                    // so the message is shown on the UI thread.
                    runOnUiThread(() -> showMessage(uid + ":" + width + "," + height + "," + elapsed));
                }
            }

            @Override
            public void onUserStateChanged(String usid, int isMicOpened) {
                getGroupPresenter().liveMicSuccess(ZAUtils.parseIntSafe(usid), 2);
                // The usid string is parsed to an int, and the seat index comes from
                // HnMatchManager.sameIndex applied to the mic-open state.
                onSeatUpdated(ZAUtils.parseIntSafe(usid), HnMatchManager.getInstance().sameIndex(isMicOpened), false);
            }
        };
    }

    /**
     * ************************************** 以下代码用于处理互动流程 **************************************
     */


    public void showMoreMenu(View anchor) {
        LiveMoreOperationListener operationListener = new LiveMoreOperationListener(this, anchorId, null);
        // Menu item 11 shows a restart toast and kills all processes 1000 ms later. releaseRoom
        // clears the handler, so the kill is dropped if the room is released first.
        operationListener.putItemListener(11, (menuView, menuItem) -> {
            ToastUtils.showToast(this, R.string.please_restart_app);
            handler.postDelayed(() -> killAllProcesses(), 1000L);
        });
        ArrayList<MenuItem> menuItems = LiveMoreOperation.buildHnRestartMenu();
        LiveMoreOperation.show(this, anchor, menuItems, operationListener);
    }

    /**
     * Once the stream is up, the room's announcement, if it has one, goes to the chat as a system
     * message.
     */
    public void showTipMessage(LiveInitGroupChatInfoEntity info) {
        if (info != null && !TextUtils.isEmpty(info.announcement)) {
            sendSystemMessage(info.announcement);
        }
    }

    @Override
    public void clearSeat(long userId, int seatId) {
        // userId is narrowed to int for the seat view, and true marks the seat as cleared before
        // the user leaves the mic user list.
        onSeatUpdated((int) userId, seatId, true);
        removeMirUser(userId);
    }

    @Override
    public void showWishGiftList(List<WishGift.WishGiftInfo> wishGiftInfos) {
        // Live type 4 never shows the wish gift list.
        if (4 != LiveType.sLiveType) {
            super.showWishGiftList(wishGiftInfos);
        }
    }

    public final void registerBroadcastReceiver(Activity activity) {
        // A null activity leaves the receiver unregistered. The three actions match the ones
        // VideoChatAnchorBroadcastReceiver checks.
        receiverContext = activity;
        if (receiverContext == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_live_show_info_dialog");
        filter.addAction("action_live_video_push_click");
        filter.addAction("user_info_changed");
        LocalBroadcastManager.getInstance(receiverContext).registerReceiver(broadcastReceiver, filter);
    }

    public final void unregisterBroadcastReceiver(Object owner) {
        if (receiverContext != null) {
            LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(broadcastReceiver);
        }
        // The receiver is set to null even when no context was stored, so registering again needs
        // a new receiver as created in init.
        broadcastReceiver = null;
    }

    @Override
    public void showLiveUser(LiveUser inviteeUser) {

    }

    public final void endVideoChat(EndVideoEntity endVideoEntity) {
        // Hides loading, sends the closing heartbeat, stops the foreground service and unregisters
        // before any end page opens. resetRtcSession then releases the room and finishes this
        // screen.
        LoadingManager.hideLoading(this);
        IMHeartBeatEntity entity = new IMHeartBeatEntity(1,
                LiveVideoUtils.buildLiveExtJson(LiveType.sLiveType, anchorId));
        ZAIM.sendMessage(new ZAIMMessage(entity), false);
        LiveForegroundService.stop(this);
        unregisterBroadcastReceiver(this);
        if (endVideoEntity != null) {
            openAnchorEndPage(endVideoEntity);
        }
        resetRtcSession();
    }

    @Override
    public void inviteToSeat(long userIndex, int usid) {
        // Accepting a mic request is handled entirely by the presenter's agreeToMic with the user
        // index.
        getGroupPresenter().agreeToMic(userIndex);
    }

    @Override
    public void onMemberExit(MemberInfo memberInfo) {
        super.onMemberExit(memberInfo);
        // The presenter may still be unset, so the exit notice is sent only when it exists.
        if (presenter != null) {
            presenter.notifyExitedRoom(anchorId, memberInfo.userId);
        }
    }

    @Override
    public void onCustomMessage(CustomMessage message) {
        // The base class handles the message first, and each case below adds the anchor's
        // reaction.
        super.onCustomMessage(message);
        switch (message.type) {
            case 5:
                //邀请用户上麦成功消息
                InviteMirEntity entity = DataTransformUtils.buildInviteMirEntity(message);
                // The message is dropped without a receiver id or mic layout. It is also dropped
                // when it names a different anchor, while an anchorId of 0 is accepted for any
                // room.
                if (entity == null || entity.receiverId == 0 || entity.micLayout == null) {
                    return;
                }
                if (entity.anchorId != 0 && entity.anchorId != anchorId) {
                    return;
                }
                if (liveController != null) {
                    liveController.muteRemoteAudio(entity.receiverId, false);
                }
                if (liveController != null) {
                    MicLayoutEntity micLayout = entity.micLayout;
                    onMicLayoutChanged(micLayout, micLayout.aspectRatio, micLayout.systemTimestamp, false, false);
                }
                break;
            case 7:
                // Type 7 takes a user off the mic. The seat is cleared, their audio muted, the new
                // layout applied with clearing, and the mic user list rebuilt, passing null when
                // the message carries no layout.
                long userId = IMUtils.toLong(message.msgExt.get("fromUserId"));
                int index = IMUtils.toInt(message.msgExt.get("micIndex"));
                clearSeat(userId, index);
                if (liveController != null) {
                    liveController.muteRemoteAudio(userId, true);
                }
                MicLayoutEntity micLayout = DataTransformUtils.parseMicLayout(message);
                if (liveController != null && micLayout != null) {
                    onMicLayoutChanged(micLayout, micLayout.aspectRatio, micLayout.systemTimestamp, true, false);
                }
                MirUserManager.updateMirUsers(micLayout == null ? null : micLayout.micSeats);
                checkMirUsers();
                break;
            case 6:
                // Without msgExt the message is ignored and the counter stays as it is. Otherwise,
                // after handling the entry, the apply count drops by one, for example from 3 to 2.
                if (message.msgExt == null) {
                    break;
                }
                handleUserEnter(message);
                // falls through: the apply count drops as for type 21
            case 21:
                micApplyNum--;
                refreshMicApplyCount();
                break;
            case 20:
                // Acts only when fromUserId is the current user. It ends the live video with
                // argument 1 and toasts the message content with 3000 as its duration.
                if (LiveConfigManager.isCurrentUser(IMUtils.toLong(message.msgExt.get("fromUserId")))) {
                    getGroupPresenter().endLiveVideo(1);
                    showToast(message.content, 3000);
                }
                break;
            case 3:
                // Type 3 raises the apply count by one and refreshes the counter label.
                micApplyNum++;
                refreshMicApplyCount();
                break;
            case 2:
                // Type 2 is the message showEndVideo broadcasts, so a receiving anchor ends its
                // own live as well.
                getGroupPresenter().endLive();
                break;
            default:
                break;
        }
    }

    @Override
    public void showEndVideo(EndVideoEntity endVideoEntity) {
        // Returns early once finished, so a repeated end never broadcasts type 2 twice.
        if (finished) {
            return;
        }
        CustomMessage msg = new CustomMessage();
        msg.type = 2;
        IMFactory.getInstance().sendMessage(getChatRoomIdString(), msg);
        endVideoChat(endVideoEntity);
    }

    @Override
    public void showStartVideo(LiveStartEntity liveStartEntity) {
        // An entity without mic layout or channel is only logged and ignored. Otherwise the
        // current chat is closed and the route for the new live type opens. A null route path
        // means no navigation.
        if (liveStartEntity == null || liveStartEntity.micLayout == null || TextUtils.isEmpty(liveStartEntity.channel)) {
            Log2File.create("live").setLevel(Log.INFO).write("LiveStartDialog"
                    + "liveStartEntity == null");
            return;
        }
        onChatConnectFailed();
        AnchorParamEntity param = DataTransformUtils.toAnchorParam(liveStartEntity);
        String path = LiveType.getRoutePath(param.liveType, true);
        if (path != null) {
            RouterManager.buildFadePostcard(path)
                    .withSerializable("param", param)
                    .navigation(getContext());
        }
    }

    @Override
    public void applyRoomInfo(LiveInitGroupChatInfoEntity info, boolean force) {
        super.applyRoomInfo(info, force);
        // Only non-forced updates reapply the mic layout, with clearing, so info must be non-null
        // on that path.
        if (!force) {
            MicLayoutEntity micLayout = info.micLayout;
            if (micLayout != null) {
                onMicLayoutChanged(micLayout, micLayout.aspectRatio, micLayout.systemTimestamp, true, false);
            }
        }
    }
}
