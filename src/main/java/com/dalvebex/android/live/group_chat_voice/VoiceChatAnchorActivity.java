/*
 * Runs the host side of a voice group chat room. init sets the user role to 1 and creates the
 * GroupChatAnchorPresenter, the VoiceLiveController and a local broadcast receiver; initViewData
 * then gives the controller its listener, live parameters built from the anchor parameters, layout
 * and mic layout. Events come from controller callbacks, chat room custom messages and local
 * broadcasts, and most become presenter calls such as endLive, liveMicSuccess and agreeToMic.
 * Ending goes through finishLive, which ends with onRtcDisconnected releasing the room and
 * finishing the activity. releaseRoom sets finished, which later end and back requests check, and
 * resets the static LiveType.userRole to 0.
 */
package com.dalvebex.android.live.group_chat_voice;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.entity.heartbeat.IMHeartBeatEntity;
import com.dalvebex.android.common.framework.im.manager.IMManager;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.live.BaseLiveActivity;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.EndVideoEntity;
import com.dalvebex.android.live.entity.InviteMirEntity;
import com.dalvebex.android.live.entity.LiveStartEntity;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.footer.callback.LiveCallback;
import com.dalvebex.android.live.group.presenter.GroupChatAnchorPresenter;
import com.dalvebex.android.live.group.view.GroupChatAnchorView;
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

public class VoiceChatAnchorActivity extends VoiceChatBaseActivity implements GroupChatAnchorView {

    public TextView laughView;
    public TextView moreView;
    public CheckBox networkQualityBox;
    /**
     * Created in init and set back to null by unregisterLocalReceiver.
     */
    public VoiceChatAnchorActivity$$BroadcastReceiver broadcastReceiver;

    /**
     * The context the receiver was registered with; unregisterLocalReceiver only unregisters when
     * this is non-null.
     */
    public Context activityContext;
    /**
     * Builds a new listener on each call that turns live controller events into presenter calls,
     * toasts and network-quality UI changes.
     */
    @Override
    public VideoViewListener getVideoViewListener() {
        return new VideoViewListener() {
            // A seat tap shows loading first, then asks to move the user given by uid, usid and
            // index into that seat.
            @Override
            public void onSeatChanged(Seat seat) {
                showLoading();
                onSeatClicked(seat.uid, seat.usid, seat.index);
            }

            // Reports a mic success for mirID with second argument 1; onUserStateChanged makes the
            // same call with 2.
            @Override
            public void onNetworkQuality(int mirID) {
                getGroupPresenter().liveMicSuccess(mirID, 1);
            }

            @Override
            public void onStop() {
                getGroupPresenter().startLiveVideo();
                LiveForegroundService.start(VoiceChatAnchorActivity.this);
            }

            // Neither argument is used; the room info and the red envelope detail are fetched
            // again for anchorId.
            @Override
            public void onUserTimeUpdate(String userId, long toLong) {
                presenter.fetchGroupChatRoomInfo(anchorId, true);
                redEnvelopeManager.fetchDetail(anchorId);
            }

            // Status 3 and 4 end the live at once, 9 shows loading and then ends it, and 2 only
            // shows loading. Any non-empty msg is toasted whatever the code, so status 9 with a
            // message both ends the live and shows the text.
            @Override
            public void onMessage(int statusCode, String msg) {
                // 7 and 8 only show the message
                switch (statusCode) {
                    case 3:
                    case 4:
                        getGroupPresenter().endLive();
                        break;
                    case 9:
                        showLoading();
                        getGroupPresenter().endLive();
                        break;
                    case 2:
                        showLoading();
                        break;
                }
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg, Toast.LENGTH_SHORT);
                }
            }

            // Only with logging enabled, this posts a system line such as 42:640,480,120 for uid
            // 42, size 640 by 480 and elapsed 120. runOnUiThread keeps sendSystemMessage on the
            // main thread whichever thread the callback came from.
            @Override
            public void onUserJoined(final long uid, final int width, final int height, final int elapsed) {
                if (LiveConfigManager.isLogEnabled()) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            sendSystemMessage(uid + ":" + width + "," + height + "," + elapsed);
                        }
                    });
                }
            }

            // The uid string goes through parseIntSafe before it is reported; the state value is
            // not passed on.
            @Override
            public void onUserStateChanged(String uid, int state) {
                getGroupPresenter().liveMicSuccess(ZAUtils.parseIntSafe(uid), 2);
            }

            // Only type 0 touches the network quality box. States 1 and 2 show it checked with the
            // good label, 3 and 4 unchecked with the poor label, and 5 and 6 disabled with the bad
            // label while keeping the previous checked state. State 0 hides it, and any other
            // state leaves it as it was.
            @Override
            public void onVideoSize(int type, int state, int errorCode) {
                if (type != 0) {
                    return;
                }
                switch (state) {
                    case 1:
                    case 2:
                        networkQualityBox.setVisibility(View.VISIBLE);
                        networkQualityBox.setEnabled(true);
                        networkQualityBox.setChecked(true);
                        networkQualityBox.setText(R.string.network_quality_good);
                        break;
                    case 3:
                    case 4:
                        networkQualityBox.setVisibility(View.VISIBLE);
                        networkQualityBox.setEnabled(true);
                        networkQualityBox.setChecked(false);
                        networkQualityBox.setText(R.string.network_quality_poor);
                        break;
                    case 5:
                    case 6:
                        networkQualityBox.setVisibility(View.VISIBLE);
                        networkQualityBox.setEnabled(false);
                        networkQualityBox.setText(R.string.network_quality_bad);
                        break;
                    case 0:
                        networkQualityBox.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    @Override
    public void onLiveEnded() {
        dismissSofaDialog();
    }

    /**
     * Passes no response, so finishLive skips the end page and goes straight on to releasing the
     * room.
     */
    @Override
    public void onConnectionLost() {
        finishLive((EndVideoEntity) null);
    }

    @Override
    public void showStartVideo(LiveStartEntity response) {

    }

    /**
     * Does nothing once finished is set. Otherwise it sends the chat room a custom message of type
     * 2, the type onCustomMessage answers with endLive, and then finishes with the response so the
     * end page can be shown.
     */
    @Override
    public void showEndVideo(EndVideoEntity endVideoEntity) {
        if (finished) {
            return;
        }
        CustomMessage message = new CustomMessage();
        message.type = 2;
        IMFactory.getInstance().sendChatRoomMessage(getChatRoomIdString(), message);
        finishLive(endVideoEntity);
    }

    public final GroupChatAnchorPresenter getGroupPresenter() {
        return (GroupChatAnchorPresenter) presenter;
    }

    /**
     * Copies the anchor parameters into a LiveParams with room type 1. The cover is taken from the
     * current live user's avatar and the Agora config from the mic layout entity; with logging
     * enabled the whole config is also toasted.
     */
    public LiveParams buildLiveParams() {
        LiveParams liveParams = LiveParams.create();
        liveParams.roomParams.roomType = 1;
        liveParams.roomParams.roomId = getAnchorParam().roomName;
        liveParams.roomParams.createTime = getAnchorParam().roomId;
        liveParams.roomParams.endTime = getAnchorParam().roomId;
        liveParams.roomParams.coverUrl = LiveConfigManager.getLiveUser().avatarURL;
        liveParams.roomParams.notice = getAnchorParam().enterChannelKey;
        liveParams.roomParams.pushUrl = getAnchorParam().inChannelPermissionKey;
        liveParams.roomParams.endTime = getAnchorParam().roomId;
        liveParams.roomParams.channelName = getAnchorParam().agoraRTMPUrl;

        liveParams.roomParams.agoraRtmpProfile = getAnchorParam().agoraRTMPProfile;
        liveParams.roomParams.scale = getAnchorParam().aspectRatio;
        liveParams.roomParams.extra = getAnchorParam().extraInfo;
        liveParams.roomParams.extraInfo = getAnchorParam().cdnCustom;

        liveParams.agoraConfig = getAnchorParam().micLayoutEntity.agoraProfile;
        if (LiveConfigManager.isLogEnabled()) {
            ToastUtils.showToastWithDuration(this,
                    "anchor live config:\n" + liveParams.toString(), Toast.LENGTH_LONG);
        }
        return liveParams;
    }

    /**
     * The listener passed in the dialog config dismisses the dialog, shows loading that finishLive
     * later hides, and asks the presenter to end the live.
     */
    @Override
    public void exitLive() {
        DialogConfig dialogConfig = new DialogConfig(getContext(), getString(R.string.exit_system_prompt),
                getString(R.string.voice_chat_sure_out_live), getString(R.string.cancel),
                "", getString(R.string.sure), "",
                null, (dialog, which) -> {
            dialog.dismiss();
            LoadingManager.showLoading(this);
            getGroupPresenter().endLive();
        }, null);
        ZADialogUtils.createDialog(dialogConfig).show();
    }

    /**
     * After the base release, pending handler work is dropped and the controller listener is
     * detached so no more callbacks reach this activity. Setting finished makes showEndVideo,
     * onBackPressedExit and onDestroy skip their work.
     */
    @Override
    public void releaseRoom() {
        super.releaseRoom();
        handler.removeCallbacksAndMessages(null);
        liveController.setVideoViewListener(null);
        liveController.onStart();
        // This resets the role that init set to 1 (the anchor).
        LiveType.userRole = 0;
        finished = true;
    }

    /**
     * While BaseLiveActivity.sRoomFlag is set, every click only hides the soft keyboard. Otherwise
     * the view id picks the laugh sound, the sofa dialog or the more menu, and any other id does
     * nothing.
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
                showSofaDialog();
            } else if (v.getId() == R.id.tv_more) {
                LiveMoreOperationListener moreOperationListener = new LiveMoreOperationListener(VoiceChatAnchorActivity.this, anchorId, null);
                // Menu item key 8 opens the wish setting page; the menu builder is told whether
                // wishSetUrl is non-empty.
                moreOperationListener.putItemListener(8, (popupMenu, menuItem) -> openWishSetPage());
                LiveMoreOperation.show(VoiceChatAnchorActivity.this, v, LiveMoreOperation.buildHnMenuWithWish(!TextUtils.isEmpty(wishSetUrl)), moreOperationListener);
            }

        }
    };

    /**
     * All four views share clickListener, which tells them apart by view id.
     */
    @Override
    public void bindListener() {
        super.bindListener();
        laughView.setOnClickListener(clickListener);
        moreView.setOnClickListener(clickListener);
        liveLayout.setOnClickListener(clickListener);
        applyLayout.setOnClickListener(clickListener);
    }

    @Override
    public void findViews() {
        super.findViews();
        laughView = (TextView) find(R.id.tv_laugh);
        moreView = (TextView) find(R.id.tv_more);
        networkQualityBox = (CheckBox) find(R.id.cb_network_quality);
    }

    @Override
    public UserInfoDialogClickListener getUserInfoDialogListener() {
        return new VoiceChatAnchorUserInfoDialogClick(this);
    }

    @Override
    public void init() {
        // Set before super.init so the role (the anchor) is already in place while the base class
        // initialises; releaseRoom puts it back to 0.
        LiveType.userRole = 1;
        super.init();
        // Presenter and controller are created only after super.init, once the anchor role is
        // already set.
        presenter = new GroupChatAnchorPresenter(this);
        liveController = new VoiceLiveController(this);
        // The receiver must exist before registerLocalReceiver, which registers this field.
        broadcastReceiver = new VoiceChatAnchorActivity$$BroadcastReceiver(this);
        registerLocalReceiver(this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // With no mic users yet, the local user is marked as anchor, tagged and made the current
        // user; otherwise only the existing current user's tag is updated.
        if (MirUserManager.getUsers().size() == 0) {
            liveUser.isAnchor = true;
            liveUser.userTag = getAnchorParam().userTag;
            MirUserManager.setCurrentUser(liveUser);
        } else {
            MirUserManager.getCurrentUser().userTag = getAnchorParam().userTag;
        }
        aspectRatio = getAnchorParam().aspectRatio;
        // The controller gets its listener, params and layout, then broadcast mode and the mic
        // layout; afterwards setUserMute is called with false for every mic user.
        liveController.setVideoViewListener(createVideoViewListener());
        liveController.setParams(buildLiveParams());
        liveController.setLiveLayout(liveLayout);
        liveController.onBroadcastChanged(true);
        liveController.updateMicLayout(getAnchorParam().micLayoutEntity, -1L, false, true);
        for (LiveUser user : MirUserManager.getUsers()) {
            setUserMute(user.userId, false);
        }
        updateAspectRatio(aspectRatio);
        viewManager.headerLayout.setCallback(new VoiceChatHeaderCallback());
        viewManager.footerLayout.setAnchorID(anchorId);
        viewManager.footerLayout.setFooterCallback(new LiveCallback(chatRoomId, getDanmakuLayout(), getGiftManager()) {

            @Override
            public void onLiveEvent() {
                showShareDialog();
            }
        });
        laughView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.VISIBLE);
        micTipView.setText(R.string.mic_list);
        micNumView.setText(this.getString(R.string.d_apply_num, 0));
    }

    /**
     * Always consumes the back press; the exit confirmation is offered only while the live is not
     * finished.
     */
    @Override
    public boolean onBackPressedExit() {
        if (!finished) {
            exitLive();
        }
        return true;
    }

    /**
     * Keeps the screen on, then after the base setup sends an IM heartbeat for live type 1 built
     * from LiveType.liveType and anchorId with second argument true; finishLive sends the same
     * heartbeat with false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        int liveType = 1;
        ZAIMMessage stopLiveHeartBeatNimMsg = new ZAIMMessage(new IMHeartBeatEntity(liveType, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId)));
        ZAIM.sendMessage(stopLiveHeartBeatNimMsg, true);
    }

    /**
     * On the finishLive path the receiver is unregistered before releaseRoom sets finished, so
     * this check avoids a second unregister; an unfinished activity still unregisters here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!finished) {
            unregisterLocalReceiver(this);
        }
    }

    @Override
    public void onMemberExit(MemberInfo member) {
        super.onMemberExit(member);
        // presenter is only created in init, so it is checked before the exited member is
        // reported.
        if (presenter != null) {
            presenter.notifyExitedRoom(anchorId, member.userId);
        }
    }

    /**
     * After the base handling, type 2 ends the live, 3 and 21 raise or lower micApplyCount by one
     * and refresh the label, 5 applies a mic layout invitation and 20 ends the live video; other
     * types get nothing extra here.
     */
    @Override
    public void onCustomMessage(CustomMessage message) {
        super.onCustomMessage(message);
        switch (message.type) {
            case 2:
                getGroupPresenter().endLive();
                break;
            case 3:
                micApplyCount++;
                updateApplyCount();
                break;
            case 21:
                micApplyCount--;
                updateApplyCount();
                break;
            case 5:
                InviteMirEntity entity = DataTransformUtils.buildInviteMirEntity(message);

                // An invitation is dropped when it cannot be built, has receiverId 0, has no mic
                // layout or names another anchor. An anchorId of 0 counts as a match, so such an
                // entity with a layout is applied.
                if (entity == null || entity.receiverId == 0) {
                    return;
                }
                if (entity.micLayout == null) {
                    return;
                }
                if (entity.anchorId != 0 && entity.anchorId != anchorId) {
                    return;
                }
                if (liveController != null) {
                    onMicLayoutChanged(entity.micLayout, entity.micLayout.aspectRatio, entity.micLayout.systemTimestamp,
                            false, false);

                }
                break;
            case 20:
                // Only when fromUserId in the extras is the current user is the live video ended
                // with argument 1 and the content toasted for 3000.
                if (LiveConfigManager.isCurrentUser(IMUtils.toLong(message.msgExt.get("fromUserId")))) {
                    getGroupPresenter().endLiveVideo(1);
                    showToast(message.content, 3000);
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a text marker naming this activity through the IM manager on each resume.
        IMManager.getInstance().sendText("VoiceChatAnchorActivity.onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLiveStarted() {

    }

    @Override
    public void showExitConfirmDialog(String message) {

    }

    /**
     * Hides loading, sends the heartbeat with false, stops the foreground service and unregisters
     * the receiver before anything is released. A null response skips the end page.
     * onRtcDisconnected runs last because it releases the room and finishes the activity.
     */
    public final void finishLive(EndVideoEntity response) {
        LoadingManager.hideLoading(this);
        int liveType = 1;
        ZAIMMessage stopLiveHeartBeatNimMsg = new ZAIMMessage(new IMHeartBeatEntity(liveType, LiveVideoUtils.buildLiveExtJson(LiveType.liveType, anchorId)));
        ZAIM.sendMessage(stopLiveHeartBeatNimMsg, false);
        LiveForegroundService.stop(this);
        unregisterLocalReceiver(this);
        if (response != null) {
            showAnchorEndPage(response);
        }
        onRtcDisconnected();
    }

    /**
     * Stores the context for later unregistering and returns when it is null. The three actions
     * match the ones the receiver class handles.
     */
    public final void registerLocalReceiver(Activity activity) {
        this.activityContext = activity;
        if (activityContext == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_live_show_info_dialog");
        filter.addAction("action_live_video_push_click");
        filter.addAction("user_info_changed");
        LocalBroadcastManager.getInstance(activityContext).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Null extras are ignored. Otherwise the gift panel is dismissed, and a missing user_id or
     * user_sid falls back to 0 or an empty string before the two-argument overload runs.
     */
    public void showUserInfoDialog(Bundle extras) {
        if (extras != null) {
            getGiftManager().dismiss();
            long uid = extras.getLong("user_id", 0);
            String sid = extras.getString("user_sid", "");
            showUserInfoDialog(uid, sid);
        }
    }

    /**
     * A video push click broadcast is handled like a lost connection, ending the live without an
     * end page.
     */
    public void onReceiveBroadcast() {
        onConnectionLost();
    }

    @Override
    public void showLiveUser(LiveUser liveUser) {

    }

    @Override
    public void updateNimUserInfo() {
        super.updateNimUserInfo();
    }

    /**
     * Unregisters only when a context was stored, and clears the receiver field in every case; the
     * parameter is not used.
     */
    public final void unregisterLocalReceiver(Object activity) {
        Context context = this.activityContext;
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this.broadcastReceiver);
        }
        broadcastReceiver = null;
    }

    @Override
    public void onRtcDisconnected() {
        releaseRoom();
        finish();
    }

    /**
     * The seat switch is accepted through agreeToMic for uid; position is not passed on.
     */
    @Override
    public void onSeatSwitch(long uid, int position) {
        getGroupPresenter().agreeToMic(uid);
    }

    /**
     * Keeps its own activity reference and overrides only the block action, which calls sendInvite
     * with the user id as a string and -1.
     */
    class VoiceChatAnchorUserInfoDialogClick extends UserInfoDialogClick {

        private final VoiceChatAnchorActivity activity;

        public VoiceChatAnchorUserInfoDialogClick(VoiceChatAnchorActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onUserBlockClick(@NotNull LiveUser user) {
            activity.getGroupPresenter().sendInvite(activity.anchorId, String.valueOf(user.userId), -1);
        }
    }

}
