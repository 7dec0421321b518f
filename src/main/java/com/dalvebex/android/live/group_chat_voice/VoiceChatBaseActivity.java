/*
 * Abstract base screen for a voice group-chat live room that ties the header, footer and mic-seat
 * controller from BaseLiveActivity to the room's views, red packets, seat masks and dialogs.
 * startLiveRoom asks the presenter for room info. showInitInfo stores that info in groupChatInfo
 * through applyGroupChatInfo and, when the screen is recreated, re-applies the mic layout. Later
 * room changes arrive as IM custom messages, and onCustomMessage branches on their type to update
 * seat masks, MirUserManager, member counts, the mic-apply counter and red packets. findViews must
 * run before the view-touching methods, because it assigns the views and viewManager they read.
 * Subclasses supply the video listener, seat switching and the connection-loss and disconnect
 * handling.
 */
package com.dalvebex.android.live.group_chat_voice;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.utils.ReportUtil;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.live.BaseLiveActivity;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.LiveViewManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.dialog.AudienceDialog;
import com.dalvebex.android.live.dialog.SetGuardKingDialog;
import com.dalvebex.android.live.entity.EndVideoEntity;
import com.dalvebex.android.live.entity.LiveInitBaseInfoEntity;
import com.dalvebex.android.live.entity.LiveInitGroupChatInfoEntity;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.MicLayoutEntity;
import com.dalvebex.android.live.entity.WishGift;
import com.dalvebex.android.live.gift.GiftEffectParamsUtils;
import com.dalvebex.android.live.group.footer.GroupFooter;
import com.dalvebex.android.live.group.sofa.dialog_fragment.GroupSofaDialog;
import com.dalvebex.android.live.hn_room.dialog.LiveShareDialog;
import com.dalvebex.android.live.hn_room.dialog.UserInfoDialogClickListener;
import com.dalvebex.android.live.hn_room.dialog.set_couple.CoupleDialog;
import com.dalvebex.android.live.live_views.entity.LiveParams;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.live_views.listener.VideoViewListener;
import com.dalvebex.android.live.nim.CustomMessage;
import com.dalvebex.android.live.red_packet.RedEnvelopeManager;
import com.dalvebex.android.live.red_packet.entity.RedPacketEntity;
import com.dalvebex.android.live.red_packet.util.RedPacketUtils;
import com.dalvebex.android.live.red_packet.widget.RedPacketEntranceView;
import com.dalvebex.android.live.utils.DataTransformUtils;
import com.dalvebex.android.live.utils.IMUtils;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.dalvebex.android.live.utils.MirUserManager;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.image.loader.target.SimpleBitmapTarget;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Subclasses must implement getVideoViewListener, onConnectionLost, onSeatSwitch and
 * onRtcDisconnected.
 */
public abstract class VoiceChatBaseActivity extends
        BaseLiveActivity<VoiceChatHeader, GroupFooter, VoiceLiveController> {

    public View applyLayout;
    public TextView applyRedDot;
    public VoiceLiveLayout liveLayout;
    public RedEnvelopeManager redEnvelopeManager;
    /**
     * Holds the dialog opened by showSofaDialog; dismissSofaDialog closes it and sets it back to
     * null, so null means no dialog is tracked.
     */
    public GroupSofaDialog sofaDialog = null;
    public TextView micTipView;
    public TextView micNumView;
    /**
     * Room info stored by applyGroupChatInfo; it is null until the first room info arrives, and
     * showShareDialog and getLiveInfoId check for that.
     */
    public LiveInitGroupChatInfoEntity groupChatInfo;
    /**
     * Pending mic-apply count shown by updateApplyCount. It is set from room info or the sofa
     * dialog and decremented on type-6 messages, so it can dip below zero until it is clamped.
     */
    public int micApplyCount = 0;
    public VoiceMaskLayout maskLayout;
    /**
     * Latched to true on the first window focus so the aspect-ratio setup in onWindowFocusChanged
     * runs only once.
     */
    public boolean hasWindowFocused;
    public RedPacketEntranceView redPacketEntrance;

    @Override
    public int getSeatColumnCount() {
        int titleLayoutHeight = viewManager.headerLayout.getMeasuredHeight();
        // Before the header is laid out its measured height is 0, so the fixed header dimension is
        // used instead; either value then gets 1dp added.
        if (titleLayoutHeight <= 0) {
            titleLayoutHeight = getResources().getDimensionPixelSize(R.dimen.live_group_chat_header_height);
        }
        return titleLayoutHeight + DensityUtils.dp2px(VoiceChatBaseActivity.this, 1f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_chat_room;
    }

    @Override
    public void findViews() {
        // rootView is assigned first because viewManager is built from it at the end of this
        // method.
        rootView = (ViewGroup) find(R.id.layout_hn_content);
        maskLayout = (VoiceMaskLayout) find(R.id.mir_empty_mask);
        liveLayout = (VoiceLiveLayout) find(R.id.live_container);
        applyLayout = find(R.id.apply_layout);
        applyRedDot = (TextView) find(R.id.apply_red_dot);
        micTipView = (TextView) find(R.id.tv_mic_tip);
        micNumView = (TextView) find(R.id.tv_mic_num);
        redPacketEntrance = (RedPacketEntranceView) find(R.id.red_packet_entrance_lay);
        viewManager = new LiveViewManager<>(rootView);
    }

    public void showLoading() {
        LoadingManager.showLoading(getActivity());
    }

    public void onInitFailed() {
        LoadingManager.hideLoading(getActivity());
    }

    @Override
    public void init() {
        super.init();
        // Set after the base init, so code that reads LiveType.liveType later sees this room's
        // value.
        LiveType.liveType = 5;
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // The bag callbacks keep redPacketEntrance in step with the manager: new packets are added
        // to the entrance and robbed packets are taken off it.
        redEnvelopeManager = RedEnvelopeManager.create(this, new RedEnvelopeManager.RedEnvelopeBag() {
            @Override
            public void cachePacket(RedPacketEntity packetEntity) {
                // The arrival animation plays only when the entrance is hidden and the packet is
                // flagged isFromIm, as parseRedPacket flags it; other packets, or packets that
                // arrive while one is already shown, are added silently.
                if (redPacketEntrance.getVisibility() == View.GONE && packetEntity.isFromIm) {
                    RedPacketUtils.showRedPacketAnimation(VoiceChatBaseActivity.this, rootView);
                }
                redPacketEntrance.addPacket(packetEntity);
                // The click listener is set again for every cached packet; each time it only opens
                // the manager's dialog.
                redPacketEntrance.setEntranceListener(new RedPacketEntranceView.onEntranceEvent() {
                    @Override
                    public void onEntranceClick() {
                        redEnvelopeManager.showDialog();
                    }
                });
            }

            @Override
            public void markRobbed(int luckyPacketId) {
                RedPacketEntity redPacketEntity = redPacketEntrance.getCurrentPacket();
                // A packet is removed only when it is the current one and its id matches; a robbed
                // packet that is not current stays on the entrance.
                if (null != redPacketEntity && redPacketEntity.luckyPacketId == luckyPacketId) {
                    redPacketEntrance.removeCurrentPacket();
                }
            }
        });
        redEnvelopeManager.setUserId(anchorId);
        redEnvelopeManager.fetchDetail(anchorId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The danmaku layout is created on focus if it has not been built yet.
        if (viewManager.danmakuLayout == null) {
            getDanmakuLayout();
        }
        // Only the first focus runs this block. If aspectRatio is still 0, updateMicState fills it
        // from getAspectRatioValue; later focus changes leave it alone.
        if (!hasWindowFocused) {
            hasWindowFocused = true;
            if (aspectRatio == 0) {
                updateMicState(1);
            }
        }
    }

    @Override
    public void startLiveRoom() {
        presenter.fetchGroupChatRoomInfo(anchorId, false);
    }


    /**
     * The three states share applyLayout and micTipView: half alpha with the applied or linking
     * text marks the entry as inactive, and full alpha with the apply-list text marks it active.
     */
    public void showApplyingState() {
        applyLayout.setAlpha(0.5f);
        micTipView.setText(R.string.applyed_xiangqin);
    }

    public void showLinkingMicState() {
        applyLayout.setAlpha(0.5f);
        micTipView.setText(R.string.has_linking_mic);
    }

    public void showApplyListState() {
        applyLayout.setAlpha(1f);
        micTipView.setText(R.string.live_apply_list);
    }


    @Override
    public void onChatConnectFailed() {
        // A failed chat connection is handled exactly like an RTC disconnect, through the
        // subclass's onRtcDisconnected.
        onRtcDisconnected();
    }

    @Override
    public float getAspectRatio() {
        // Returns 0 before layout (null view or zero height) so there is no division by zero;
        // otherwise it returns width over height, e.g. 1000 by 800 px gives 1.25.
        if (liveLayout == null || liveLayout.getHeight() == 0) {
            return 0;
        }
        return liveLayout.getWidth() * 1.0f / liveLayout.getHeight();
    }

    @Override
    public int getSeatHeight() {
        // Height comes from the seat width and the fixed ratio of getAspectRatioValue, not from
        // the measured layout; e.g. a width of 1020 px gives (int)(1020 / 1.2730627) = 801 px.
        return (int) (getSeatWidth() / getAspectRatioValue());
    }

    @Override
    public int getSeatWidth() {
        // Width is the screen width minus the group margin on both sides; e.g. a 1080 px screen
        // with a 30 px margin gives 1020 px.
        int margin = (int) ResourceUtil.getDimension(R.dimen.group_voice_live_layout_margin);
        return DensityUtils.getScreenWidth(this) - margin * 2;
    }

    public void updateMicState(int micState) {
        // Only stores the fixed ratio in the inherited aspectRatio field; onWindowFocusChanged
        // relies on this to replace a 0 value.
        aspectRatio = getAspectRatioValue();
    }

    public float getAspectRatioValue() {
        return 1.273062730627306f;
    }

    public abstract VideoViewListener getVideoViewListener();

    public VideoViewListener createVideoViewListener() {
        // The subclass listener is used as it is, and its infoClickedListener is replaced, so any
        // click handler set on it before is overwritten.
        VideoViewListener videoViewListener = getVideoViewListener();
        videoViewListener.infoClickedListener = new VideoViewListener.OnInfoClickedListener() {
            @Override
            public void onAvatarClick(LiveUser liveUser) {
                // An avatar tap opens the user info dialog for that user; each handler here
                // ignores a null user.
                if (liveUser != null) {
                    VoiceChatBaseActivity.this.showUserInfoDialog(liveUser.userId, liveUser.userSid);
                }
            }

            @Override
            public void onRootClick(LiveUser liveUser) {
                if (liveUser != null) {
                    // A tap elsewhere on the user's view opens the gift panel with that user
                    // preset as receiver, passing -1 to show.
                    getGiftManager().setReceiver(liveUser);
                    getGiftManager().show(-1);
                }
            }

            @Override
            public void onMicToggle(LiveUser user, boolean mute) {
                if (user == null) {
                    return;
                }
                // For the local user (matched against the inherited liveUser) the local audio
                // track is muted and the state is reported as 0 for muted and 1 for unmuted; any
                // other user is muted through presenter.shutUp instead.
                if (user.userId == liveUser.userId) {
                    liveController.muteLocalAudio(mute);
                    presenter.switchSound(mute ? 0 : 1);
                } else {
                    presenter.shutUp(user.userId, mute);
                }
            }

            @Override
            public void onSeatClick(Seat seat) {
                // Clicking a seat shows the mask over the seat held by seat.uid, found through
                // setSeatMute's uid lookup.
                VoiceChatBaseActivity.this.setUserMute(seat.uid, true);
            }

            @Override
            public void onSeatsUpdate(List<Seat> availableSeats) {

            }
        };
        return videoViewListener;
    }

    public void showShareDialog() {
        // Sharing needs the share config from room info, so nothing opens before groupChatInfo is
        // set.
        if (groupChatInfo != null) {
            LiveShareDialog.showDialog(this, groupChatInfo.shareConfig);
        }
    }

    public void showSofaDialog() {
        // Builds a fresh dialog on each call, which replaces the tracked one; its only argument is
        // the anchor id under user_id.
        sofaDialog = new GroupSofaDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", anchorId);
        sofaDialog.setArguments(bundle);
        sofaDialog.setCallback(new GroupSofaDialog.GroupSofaCallback() {
            @Override
            public void onSeatChanged(int seatApplyNum) {
                // Apply counts from the dialog are applied only for userRole 1, the same role that
                // updateApplyCount renders for.
                if (LiveType.userRole == 1) {
                    VoiceChatBaseActivity.this.micApplyCount = seatApplyNum;
                    updateApplyCount();
                }
            }

            @Override
            public void onMicClicked(long uid, int index) {
                // Picking a mic in the dialog hands the uid and seat index to the subclass.
                VoiceChatBaseActivity.this.onSeatSwitch(uid, index);
            }
        });
        sofaDialog.show(getSupportFragmentManager());
    }

    @Override
    public void bindListener() {
        super.bindListener();
        // Tapping any mask opens the sofa dialog, whatever mask index was tapped.
        maskLayout.setOnMaskClickListener(new VoiceMaskLayout.OnMaskClickListener() {
            @Override
            public void onMaskClick(int index) {
                showSofaDialog();
            }
        });
    }

    public void dismissSofaDialog() {
        if (sofaDialog != null) {
            // Clearing the field after dismissing makes a later call do nothing until
            // showSofaDialog runs again.
            sofaDialog.dismissSafely();
            sofaDialog = null;
        }
    }

    public void updateApplyCount() {
        // Only userRole 1 sees the counter. Negative counts, which decrements on type-6 messages
        // can produce, are clamped to 0; e.g. -1 shows 0 and hides the red dot, while 3 shows 3 in
        // both views.
        if (LiveType.userRole == 1) {
            if (micApplyCount < 0) {
                micApplyCount = 0;
            }
            micNumView.setText(getString(R.string.d_apply_num, micApplyCount));
            applyRedDot.setVisibility(micApplyCount == 0 ? View.GONE : View.VISIBLE);
            applyRedDot.setText(String.valueOf(micApplyCount));
        }
    }

    public abstract void onConnectionLost();

    public abstract void onSeatSwitch(long uid, int index);

    public void onRtcError(int code) {
    }

    public void onRefresh() {
    }

    public abstract void onRtcDisconnected();

    /**
     * Reads liveInfoId from the JSON in sdkExtraInfo. Missing room info, an empty string, a
     * missing key or unparsable JSON all give 0; e.g. a payload with liveInfoId 42 gives 42.
     */
    public long getLiveInfoId() {
        if (groupChatInfo == null) {
            return 0;
        }
        if (TextUtils.isEmpty(groupChatInfo.sdkExtraInfo)) {
            return 0;
        }
        try {
            JSONObject jsonObject = new JSONObject(groupChatInfo.sdkExtraInfo);
            return jsonObject.optLong("liveInfoId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setSeatMute(long uid, int index, boolean mute) {
        // The uid's current seat index takes precedence over the passed index. When the uid holds
        // no seat, or the seat list is null, the passed index is used as it is, which is -1 when
        // called from setUserMute. If the uid appears twice, the last match is used.
        List<Seat> userList = liveController.getSeats();
        for (int i = 0; userList != null && i < userList.size(); i++) {
            if (userList.get(i).uid == uid) {
                index = userList.get(i).index;
            }
        }
        maskLayout.setMaskVisible(index, mute);
    }

    public void setUserMute(long userId, boolean mute) {
        // Looks the mask up by uid only, with -1 as the fallback index.
        setSeatMute(userId, -1, mute);
    }

    public void showMessage(String message) {
        // Shows the loading overlay with the text rather than a toast; hideProgress removes it.
        LoadingManager.showLoadingWithText(getActivity(), message);
    }

    public void hideProgress() {
        LoadingManager.hideLoading(getActivity());
    }

    public void addUsersOnMic(List<LiveUser> users) {
        // Each user goes through addOnMicUser, so each gets controller info and an uncovered seat.
        for (LiveUser user : users) {
            addOnMicUser(user);
        }
    }

    public void onUserMicOn(long userId) {
        // Masks the user's seat through the controller's seat list, then drops the user with
        // removeMirUser.
        setUserMute(userId, true);
        removeMirUser(userId);
    }

    public void addOnMicUser(LiveUser user) {
        // Updates the controller's info for the user under this anchor, then hides the mask on
        // that user's seat; this is the counterpart of onUserMicOn.
        liveController.updateUserInfo(user, anchorId, null);
        setUserMute(user.userId, false);
    }

    @Override
    public void showWishGiftList(List<WishGift.WishGiftInfo> wishGifts) {
        // When the wish-gift entry exists, it shows with the wish-list tag for a non-empty list
        // and hides for a null or empty one.
        if (viewManager.wishGiftEnterView != null) {
            if (wishGifts != null && !wishGifts.isEmpty()) {
                viewManager.wishGiftEnterView.setVisibility(View.VISIBLE);
                viewManager.wishGiftEnterView.setBackground(R.drawable.img_liveroom_wishlits_tag);
            } else {
                viewManager.wishGiftEnterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setRoomBackground(String roomBackground, String leftWaitBackground, String rightWaitBackground) {
        int defaultBackground = R.drawable.bg_live_hn_room;
        // An empty URL falls back to the bundled background; otherwise the image is requested at
        // screen size, with the same resource used as placeholder and on error.
        if (TextUtils.isEmpty(roomBackground)) {
            viewManager.bgView.setImageResource(defaultBackground);
            return;
        }
        int screenWidth = DensityUtils.getScreenWidth(BaseApplication.getInstance());
        int screenHeight = DensityUtils.getScreenHeight(BaseApplication.getInstance());
        ZAImageLoader.get().with(getContext())
                .load(PhotoUrlUtils.getResizedUrl(roomBackground, screenWidth, screenHeight))
                .asBitmap()
                .resize(screenWidth, screenHeight)
                .placeholder(defaultBackground)
                .error(defaultBackground)
                .into(new SimpleBitmapTarget() {
                    @Override
                    public void onResourceReady(Bitmap bitmap) {
                        // A null bitmap leaves the placeholder or error image in place.
                        if (bitmap != null) {
                            viewManager.bgView.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    public void showAudienceEndPage(int guideApplyForLiveType) {
        // Passes the anchor and the current user's sid to the audience end page; the ended
        // broadcast and finish happen only in onArrival, once navigation reaches the page.
        RouterManager.buildSlidePostcard("/module_live/HnAudienceEndActivity")
                .withLong("anchorId", anchorId)
                .withString("user_sid", MirUserManager.getCurrentUser().userSid)
                .withInt("guideApplyForLiveType", guideApplyForLiveType)
                .withBoolean("isShowGroupChat", false)
                .navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        LiveVideoUtils.broadcastLiveEnded(anchorId);
                        VoiceChatBaseActivity.this.finish();
                    }
                });
    }

    public void showAnchorEndPage(EndVideoEntity endVideoEntity) {
        // The end data travels as a Serializable; the room finishes only when the end page
        // arrives, and without the ended broadcast used on the audience path.
        RouterManager.buildSlidePostcard("/module_live/HnAnchorEndActivity")
                .withSerializable("data", endVideoEntity)
                .navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        VoiceChatBaseActivity.this.finish();
                    }
                });
    }

    public void showInitInfo(LiveInitBaseInfoEntity baseInfoEntity, boolean isRecreate) {
        // Only group-chat info goes on; null or any other LiveInitBaseInfoEntity subtype is
        // dropped.
        if (baseInfoEntity == null) {
            return;
        }
        LiveInitGroupChatInfoEntity entity = (baseInfoEntity instanceof LiveInitGroupChatInfoEntity) ? (LiveInitGroupChatInfoEntity) baseInfoEntity : null;
        if (entity == null) {
            return;
        }
        // Copies the mic layout's agora profile into the controller params before room info and
        // seat layout are applied.
        if (liveController != null && baseInfoEntity.micLayout != null) {
            LiveParams liveParams = liveController.getParams();
            liveParams.agoraConfig = baseInfoEntity.micLayout.agoraProfile;
            liveController.setParams(liveParams);
        }
        applyGroupChatInfo(entity, isRecreate);
        onRoomManagerChanged(entity.isRoomManager);
        // The welcome message goes out only on first entry, not when the screen is recreated.
        if (!isRecreate) {
            sendWelcomeMessage();
        }
        viewManager.footerLayout.setCommentDialogState(baseInfoEntity.danmu, baseInfoEntity.danmuCost);
        LiveInitBaseInfoEntity.RoomBackground roomBackground = baseInfoEntity.background;
        if (roomBackground != null) {
            setRoomBackground(roomBackground.roomBackground, roomBackground.leftWaitBackground,
                    roomBackground.rightWaitBackground);
        }
        // With logging on, posts a system message naming which of the two engines the controller
        // uses.
        if (LiveConfigManager.isLogEnabled() && liveController != null) {
            sendSystemMessage(liveController.isUsingZegoEngine() ? "即构模式" : "声网模式");
        }
    }

    public void applyMicLayout(LiveInitGroupChatInfoEntity entity) {
        ZAArray<LiveUser> users = entity.liveUserInfos;
        MicLayoutEntity layout = entity.micLayout;
        if (entity == null || users == null || layout == null) {
            return;
        }
        // Any current seat that the new layout lacks, except the one at index 0, is masked and its
        // user removed; contains compares seats with Seat.equals.
        List<Seat> currentSeats = liveController.getSeats();
        for (Seat seat : currentSeats) {
            if (!layout.micSeats.contains(seat) && seat.index != 0) {
                onUserMicOn(seat.uid);
            }
        }
        // The user list is replaced before the layout is re-applied, and both trailing flags are
        // true here, while the type-7 message path passes false as the last one.
        MirUserManager.setUsers(users);
        //根据layout重新排列麦位
        layout = entity.micLayout;
        onMicLayoutChanged(layout, layout.aspectRatio, layout.systemTimestamp, true, true);
    }

    public void applyGroupChatInfo(LiveInitGroupChatInfoEntity entity, boolean isRecreate) {
        // Stored first so the later steps and other methods read the new info.
        groupChatInfo = entity;
        // First entry binds the first user flagged isAnchor to the header; a recreate re-applies
        // the mic layout instead, and neither branch does both.
        if (!isRecreate) {
            LiveUser anchor = null;
            for (LiveUser user : groupChatInfo.liveUserInfos) {
                if (user.isAnchor) {
                    anchor = user;
                    break;
                }
            }
            if (anchor != null) {
                viewManager.headerLayout.bindAnchor(anchor);
            }
        } else {
            applyMicLayout(entity);
        }
        // The server's apply count overwrites the local one, then the header counts and loyal
        // audiences are refreshed.
        micApplyCount = groupChatInfo.micApplyNum;
        updateApplyCount();
        viewManager.headerLayout.setMemberOnlineCount(groupChatInfo.inRoomNum);
        viewManager.headerLayout.setMemberTotalCount(groupChatInfo.dailyNum);
        viewManager.headerLayout.updateAudience(entity.loyalAudiences);
    }

    public void onMicStateChanged(long uid, boolean onMic) {
        if (liveController != null) {
            // Skipped while there is no controller; otherwise the controller re-renders the uid's
            // slot with the new mic state.
            liveController.postRenderLayout(uid, onMic);
        }
    }

    public void onMessageReceived(long chatRoomId, String errorCode, String errorMessage, boolean isAfterReconnect) {
        // Three server codes get their own handling: a connection loss, and two RTC errors passed
        // on as 2 and 9. Any other code shows errorMessage, or a default text when it is empty,
        // and is treated as an RTC disconnect.
        if ("-9807002".equals(errorCode)) {
            onConnectionLost();
        } else if ("-9807019".equals(errorCode)) {
            onRtcError(2);
        } else if ("-9807060".equals(errorCode)) {
            onRtcError(9);
        } else {
            ToastUtils.showToast(this,
                    TextUtils.isEmpty(errorMessage) ? getString(R.string.failed_to_connect_rtc_server) : errorMessage);
            onRtcDisconnected();
        }
    }

    @Override
    public void onSeatClicked(long aimUserId, final String fromForH5, int showMode) {
        // An unknown user is not seated; fromForH5 is sent as a public chat with 0 instead. A
        // known user is refreshed and unmasked, and the loading overlay is hidden.
        LiveUser liveUser = MirUserManager.findUser(aimUserId);
        if (liveUser == null) {
            sendPublicChat(fromForH5, 0);
            return;
        }
        updateMirUser(liveUser);
        addOnMicUser(liveUser);
        LoadingManager.hideLoading(getActivity());
    }

    @Override
    public void onCustomMessage(final CustomMessage customMessage) {
        switch (customMessage.type) {
            case 7:
                // Type 7: for userRole 2 a long micToast is shown only if the message is from the
                // current user. The sender's seat is then masked and the user removed, and a
                // layout carried in the message, if any, updates MirUserManager and re-lays the
                // seats.
                Map<String, Object> extMap = customMessage.msgExt;
                if (extMap == null) {
                    return;
                }
                final long ackUid = IMUtils.toLong(extMap.get("fromUserId"));
                if (LiveType.userRole == 2) {
                    String pendingToast = IMUtils.toNonNullString(customMessage.msgExt.get("micToast"));
                    if (!TextUtils.isEmpty(pendingToast) && LiveConfigManager.isCurrentUser(ackUid)) {
                        ToastUtils.showToastWithDuration(this, pendingToast, Toast.LENGTH_LONG);
                    }
                }
                onUserMicOn(ackUid);
                MicLayoutEntity micLayoutEntity = DataTransformUtils.parseMicLayout(customMessage);
                if (micLayoutEntity != null) {
                    MirUserManager.updateMirUsers(micLayoutEntity.micSeats);
                    onMicLayoutChanged(micLayoutEntity, micLayoutEntity.aspectRatio, micLayoutEntity.systemTimestamp, true, false);
                }
                break;
            case 6:
                if (customMessage.msgExt == null) {
                    return;
                }
                // Type 6: adds or replaces the user and unmasks their seat, then lowers the apply
                // count by one; updateApplyCount clamps it at 0.
                handleMicUserMessage(customMessage);
                micApplyCount--;
                updateApplyCount();
                break;
            case 102:
                Map<String, Object> muteMap = customMessage.msgExt;
                if (muteMap == null) {
                    return;
                }
                final long showUserId = IMUtils.toLong(muteMap.get("showUserId"));
                final boolean audioMute = IMUtils.toBoolean(customMessage.msgExt.get("audioMute"));
                // Type 102 acts only on the current user's own audio, and the render update is
                // posted only when muteLocalAudio returns true.
                if (LiveConfigManager.isCurrentUser(showUserId) && liveController != null) {
                    if (liveController.muteLocalAudio(audioMute)) {
                        liveController.postRenderLayout(showUserId, audioMute);
                    }
                }
                break;
            case 23:
                // Type 23 refreshes the header counts; only dailyNum is cached back into
                // groupChatInfo, and the online count lives only in the header.
                int inRoomNum = IMUtils.toInt(customMessage.msgExt.get("inRoomNum"));
                int dailyNum = IMUtils.toInt(customMessage.msgExt.get("dailyNum"));
                viewManager.headerLayout.setMemberOnlineCount(inRoomNum);
                viewManager.headerLayout.setMemberTotalCount(dailyNum);
                if (groupChatInfo != null) {
                    groupChatInfo.dailyNum = dailyNum;
                }
                break;
            case 30:
                // Type 30 queues a marquee effect built from the message for this anchor.
                getAllGiftQueue().offerEffect(GiftEffectParamsUtils.buildMarqueeParams(customMessage, anchorId));
                break;
            case 31: {
                int receiverRole = IMUtils.toInt(customMessage.msgExt.get("receiverRole"));

                // receiverRole 0 reaches only userRole 3, and receiverRole 1 reaches every other
                // role; any other receiverRole value passes for everyone.
                if (receiverRole == 0 && LiveType.userRole != 3) {
                    return;
                }
                if (receiverRole == 1 && LiveType.userRole == 3) {
                    return;
                }
                RedPacketEntity packet = parseRedPacket(customMessage);
                // While a packet is shown, a new one is dropped unless it began earlier; e.g. with
                // a shown beginTime of 100, a new 200 is dropped and a new 50 goes to showPacket.
                if (null != redPacketEntrance && redPacketEntrance.getVisibility() == View.VISIBLE) {
                    RedPacketEntity oldPacket = redPacketEntrance.getCurrentPacket();
                    if (null != oldPacket && oldPacket.beginTime <= packet.beginTime) {
                        return;
                    }
                }
                redEnvelopeManager.showPacket(packet);
                break;
            }
            case 32: {
                RedPacketEntity packet = parseRedPacket(customMessage);
                // Type 32 opens the packet dialog directly, except for type-2 packets when
                // userRole is 3.
                if (packet.luckyPacketType == 2 && LiveType.userRole == 3) {
                    return;
                }
                redEnvelopeManager.showDialogFor(this, packet);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds a packet from msgExt with the IMUtils converter for each key. The countdown starts at
     * the local receive time, and isFromIm is set, which lets cachePacket play the arrival
     * animation when the entrance is hidden.
     */
    @NonNull
    public final RedPacketEntity parseRedPacket(CustomMessage customMessage) {
        long fromUserId = IMUtils.toLong(customMessage.msgExt.get("fromUserId"));
        String fromNickName = IMUtils.toNonNullString(customMessage.msgExt.get("fromNickname"));
        String fromAvatar = IMUtils.toNonNullString(customMessage.msgExt.get("fromAvatar"));
        int fromGender = IMUtils.toBinaryInt(customMessage.msgExt.get("fromGender"));
        int leftTime = IMUtils.toInt(customMessage.msgExt.get("leftTime"));
        int totalTime = IMUtils.toInt(customMessage.msgExt.get("totalTime"));
        int luckyPacketId = IMUtils.toInt(customMessage.msgExt.get("luckyPacketId"));
        int luckyPacketType = IMUtils.toInt(customMessage.msgExt.get("luckyPacketType"));
        int validNum = IMUtils.toInt(customMessage.msgExt.get("validNum"));
        String content = IMUtils.toNonNullString(customMessage.msgExt.get("content"));
        boolean isBigLuckyPacket = IMUtils.toBoolean(customMessage.msgExt.get("isBigLuckyPacket"));
        long beginTime = IMUtils.toLong(customMessage.msgExt.get("beginTime"));
        RedPacketEntity packet = new RedPacketEntity();
        packet.fromUserId = fromUserId;
        packet.fromNickname = fromNickName;
        packet.fromAvatar = fromAvatar;
        packet.fromGender = fromGender;
        packet.leftTime = leftTime;
        packet.totalTime = totalTime;
        packet.luckyPacketId = luckyPacketId;
        packet.luckyPacketType = luckyPacketType;
        packet.content = content;
        packet.countDownStartTime = System.currentTimeMillis();
        packet.isBigLuckyPacket = isBigLuckyPacket;
        packet.isFromIm = true;
        packet.beginTime = beginTime;
        return packet;
    }

    public void handleMicUserMessage(CustomMessage customMessage) {
        // Adds the parsed user when MirUserManager has none with that id and otherwise replaces
        // the stored one, then unmasks the user's seat.
        LiveUser userInfo = DataTransformUtils.parseLiveUser(customMessage);
        if (MirUserManager.findUser(userInfo.userId) == null) {
            MirUserManager.addOrUpdateUser(userInfo);
        } else {
            MirUserManager.replaceUser(userInfo);
        }
        addOnMicUser(userInfo);
    }

    /**
     * Header taps open the audience dialog for this anchor.
     */
    public class VoiceChatHeaderCallback extends BaseLiveHeaderCallback {

        @Override
        public void onHeaderClick() {
            AudienceDialog.show(VoiceChatBaseActivity.this, anchorId);
        }
    }

    /**
     * 用户详情内所有点击回调
     */
    public class UserInfoDialogClick implements UserInfoDialogClickListener {

        @Override
        public void onUserGiftClick(@NotNull LiveUser user, int index) {
            // Forwards to presenter.mute with the anchor, the user and the index passed in.
            presenter.mute(anchorId, user.userId, index);
        }

        @Override
        public void onUserMuteClick(@NotNull LiveUser user) {
            // On confirm, ends the user's link with endLinkDefault and closes the dialog; the
            // cancel button has no listener here.
            ZADialogUtils.createDialog(
                    new DialogConfig(getContext(),
                            getString(R.string.tips),
                            getString(R.string.confirm_kickout_other),
                            getString(R.string.cancel),
                            "",
                            getString(R.string.sure),
                            "",
                            null,
                            (dialog, which) -> {
                                presenter.endLinkDefault(anchorId, user.userId);
                                dialog.dismiss();
                            },
                            null))
                    .show();
        }

        @Override
        public void onUserProfileClick(@NotNull LiveUser user) {
            viewManager.footerLayout
                    .atUser(user);
        }

        @Override
        public void onUserInfoClick(@NotNull LiveUser user) {
            CoupleDialog.show(VoiceChatBaseActivity.this, user);
        }

        @Override
        public void onUserFollowClick(@NotNull LiveUser user, boolean isNormalUser) {
            // isNormalUser picks both the text and the action: true offers to set the user as room
            // manager, false offers to cancel that role.
            final DialogConfig config = new DialogConfig(getContext(),
                    "",
                    getString(isNormalUser ? R.string.is_set_manager_tip : R.string.is_cancel_manager_tip),
                    getString(R.string.cancel),
                    "",
                    getString(isNormalUser ? R.string.setting : R.string.sure),
                    "",
                    null,
                    (dialog, which) -> {
                        if (isNormalUser) {
                            presenter.setRoomManager(anchorId, user.userId);
                        } else {
                            presenter.cancelRoomManager(anchorId, user.userId);
                        }
                        dialog.dismiss();
                    },
                    null);
            ZADialogUtils.createDialog(config).show();
        }

        @Override
        public void onUserMicClick(@NotNull LiveUser user) {
            // Opens the user's profile with the anchor id and 3; onUserReportClick makes the same
            // call with 10.
            ActivitySwitchUtils
                    .openOtherProfileWithAnchor(user.userId, user.userSid, anchorId,
                            3);
        }

        @Override
        public void onUserAddFriendClick(@NotNull LiveUser user) {

        }

        @Override
        public void onUserRemarkClick(@NotNull LiveUser user) {

        }

        @Override
        public void onUserShareClick(@NotNull LiveUser user) {
            // Presets the user as gift receiver and opens the gift panel, as onUserCoupleClick and
            // onRootClick also do.
            getGiftManager().setReceiver(user);
            getGiftManager().show(-1);
        }

        @Override
        public void onUserAtClick(@NotNull LiveUser user) {
            // Opens a one-to-one chat with the user's avatar and nickname, passing 7.
            ActivitySwitchUtils.openP2PChat(user.userId, 7, user.avatarURL, user.nickname);
        }

        @Override
        public void onUserGiftSendClick(@NotNull LiveUser user) {
            // Picks the report value: 5 for the anchor, 8 for a user known to MirUserManager and 4
            // otherwise; e.g. a listed user who is not the anchor gives 8.
            int extra = anchorId == user.userId ? 5 : (MirUserManager.containsUser(user.userId) ? 8 : 4);
            ReportUtil.report(extra, user.userId, String.valueOf(anchorId));
        }

        @Override
        public void onUserBlockClick(@NotNull LiveUser user) {

        }

        @Override
        public void onUserCoupleClick(@NotNull LiveUser user) {
            getGiftManager().setReceiver(user);
            getGiftManager().show(-1);
        }

        @Override
        public void onUserChatClick(@NotNull LiveUser user) {
            // The confirm dialog names the user by nickname and id; on confirm the presenter kicks
            // the user out of this anchor's room.
            ZADialogUtils.createDialog(
                    new DialogConfig(getContext(), "", getString(R.string.kickout_room_confirm_tip, user.nickname, user.userId),
                            getString(R.string.i_think_again), "", getString(R.string.sure_kick_out), "", null,
                            (dialog, which) -> {
                                presenter.kickOut(anchorId, user.userId);
                                dialog.dismiss();
                            }, null))
                    .show();
        }

        @Override
        public void onUserKickClick(@NotNull LiveUser user) {
            SetGuardKingDialog.show(VoiceChatBaseActivity.this, anchorId, user);
        }

        @Override
        public void onUserReportClick(@NotNull LiveUser user) {
            ActivitySwitchUtils
                    .openOtherProfileWithAnchor(user.userId, user.userSid,
                            anchorId,
                            10);
        }
    }

}
