/*
 * Serves as the shared base for group video-chat live rooms: it binds the room's views, asks the
 * presenter for room info, and applies the returned entity to the header, mic seats, apply badge
 * and background. Incoming IM custom messages are dispatched by type in onCustomMessage to update
 * rose counts, mute state, gift marquees and red packets. Red packets flow through a
 * RedEnvelopeManager that feeds a single entrance view. The roomInfo field set by applyRoomInfo is
 * shared state read later by the share, live-info-id and daily-count paths, while subclasses
 * supply seat invitation, seat clearing, RTC reset, session-loss handling and the base video-view
 * listener.
 */
package com.dalvebex.android.live.group_chat_video;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.utils.AppMonitor;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.utils.ReportUtil;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.utils.ZAUtils;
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
import com.dalvebex.android.live.entity.MicRoseInfo;
import com.dalvebex.android.live.gift.GiftEffectParamsUtils;
import com.dalvebex.android.live.group.footer.GroupFooter;
import com.dalvebex.android.live.group.sofa.dialog_fragment.GroupSofaDialog;
import com.dalvebex.android.live.hn_room.HnMatchManager;
import com.dalvebex.android.live.hn_room.dialog.LiveShareDialog;
import com.dalvebex.android.live.hn_room.dialog.UserInfoDialogClickListener;
import com.dalvebex.android.live.hn_room.dialog.love_rank.RankDialog;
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
import com.dalvebex.android.live.utils.LiveMonitorUtils;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.dalvebex.android.live.utils.MirUserManager;
import com.dalvebex.android.live.view.LiveBaseView;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.image.loader.target.SimpleBitmapTarget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Header, footer and controller are fixed to the group-chat types; rootView, viewManager,
 * liveController, presenter, liveUser, anchorId and aspectRatio used throughout are inherited, not
 * declared here.
 */
public abstract class VideoChatBaseActivity
        extends BaseLiveActivity<VideoChatHeader, GroupFooter, VideoChatController>
        implements LiveBaseView {
    /**
     * Created in initViewData and null before it; the red packet branches of onCustomMessage use
     * it without a null check.
     */
    public RedEnvelopeManager redEnvelopeManager;
    public VideoChatMask micEmptyMask;
    public TextView applyRedDot;
    public TextView micTipText;
    public TextView micNumText;
    /**
     * Null until applyRoomInfo runs; getLiveInfoId, showShareDialog and the dailyNum branch all
     * treat null as "no room yet".
     */
    public LiveInitGroupChatInfoEntity roomInfo;
    public RedPacketEntranceView redPacketEntrance;
    /**
     * Makes the first-focus aspect ratio setup in onWindowFocusChanged run once per activity
     * instance.
     */
    public boolean hasFocusedOnce;
    public View applyLayout;
    public VideoLiveLayout videoLiveLayout;
    /**
     * Kept so dismissSofaDialog can close the dialog opened by showGroupSofaDialog; it goes back
     * to null after dismissal.
     */
    public GroupSofaDialog sofaDialog = null;
    /**
     * Count shown on the apply badge; refreshMicApplyCount clamps it to zero before display.
     */
    public int micApplyNum = 0;
    /**
     * Mic user count recorded by CheckMonitorCallback; zero means no baseline is recorded, and
     * checkMirUsers then registers a new callback.
     */
    public int pendingMicCount = 0;

    @Override
    public void findViews() {
        // Views are looked up first because LiveViewManager is built on rootView at the end of
        // this method.
        rootView = find(R.id.layout_hn_content);
        micEmptyMask = find(R.id.mir_empty_mask);
        videoLiveLayout = find(R.id.live_container);
        applyLayout = find(R.id.apply_layout);
        applyRedDot = find(R.id.apply_red_dot);
        micTipText = find(R.id.tv_mic_tip);
        micNumText = find(R.id.tv_mic_num);
        redPacketEntrance = find(R.id.red_packet_entrance_lay);

        viewManager = new LiveViewManager<>(rootView);
    }

    @Override
    public void initViewData() {
        // Inherited setup runs first, then the red packet manager is wired to the entrance view.
        super.initViewData();
        // The bag callbacks are how the manager drives the entrance: cachePacket puts a packet on
        // it, markRobbed takes one off.
        redEnvelopeManager = RedEnvelopeManager.create(this, new RedEnvelopeManager.RedEnvelopeBag() {
            @Override
            public void cachePacket(RedPacketEntity packetEntity) {
                // The arrival animation plays only when the entrance is hidden and the packet came
                // from IM, so swapping a packet on a visible entrance does not replay it.
                if (redPacketEntrance.getVisibility() == View.GONE && packetEntity.isFromIm) {
                    RedPacketUtils.showRedPacketAnimation(VideoChatBaseActivity.this, rootView);
                }
                redPacketEntrance.setPacket(packetEntity);
                // The click listener is set again on every cached packet; a tap opens the
                // manager's dialog.
                redPacketEntrance.setEntranceListener(new RedPacketEntranceView.onEntranceEvent() {
                    @Override
                    public void onEntranceClick() {
                        redEnvelopeManager.showDialog();
                    }
                });
            }

            @Override
            public void markRobbed(int packetId) {
                RedPacketEntity entity = redPacketEntrance.getCurrentPacket();
                // Only the packet now on display is hidden; a robbed id that doesn't match leaves
                // the current packet visible.
                if (entity != null && entity.luckyPacketId == packetId) {
                    redPacketEntrance.hidePacket();
                }
            }
        });
        // The manager is keyed by the anchor's id, and details are fetched for that same anchor.
        redEnvelopeManager.setUserId(anchorId);
        redEnvelopeManager.fetchDetail(anchorId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The danmaku layout is fetched lazily on focus changes until the view manager holds one.
        if (viewManager.danmakuLayout == null) {
            getDanmakuLayout();
        }
        if (!hasFocusedOnce) {
            hasFocusedOnce = true;
            // aspectRatio of 0f means unset; on the first focus it is filled from config, and
            // later focus changes leave it alone.
            if (aspectRatio == 0f) {
                updateLiveLimit(1);
            }
        }
    }

    @Override
    public void startLiveRoom() {
        //获取直播间信息
        if (presenter != null)
            presenter.fetchGroupChatRoomInfo(anchorId, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_chat_room;
    }

    @Override
    public int getSeatWidth() {
        // A seat spans the full screen width.
        return DensityUtils.getScreenWidth(this);
    }

    @Override
    public int getSeatColumnCount() {
        return DensityUtils.dp2px(this, 1f);
    }

    @Override
    public int getSeatHeight() {
        // Height is width divided by the room type's seat ratio, truncated to int; for example
        // 1080 / 0.75 gives 1440.
        return (int) (getSeatWidth() / LiveConfigManager.getSeatAspectRatio(LiveType.roomType));
    }

    public void showLoadingDialog() {
        LoadingManager.showLoading(getActivity());
    }

    public void hideLoading() {
        LoadingManager.hideLoading(getActivity());
    }


    /**
     * On first entry the header is bound to the first user flagged isAnchor (the break stops at
     * one); on re-entry the mic layout is rebuilt instead. Both paths then refresh the apply badge
     * and loyal audience avatars.
     */
    public void applyRoomInfo(LiveInitGroupChatInfoEntity info, boolean isReEnter) {
        roomInfo = info;
        if (!isReEnter) {
            ZAArray<LiveUser> users = roomInfo.liveUserInfos;
            for (LiveUser user : users) {
                if (user.isAnchor) {
                    viewManager.headerLayout.bindAnchor(user);
                    break;
                }
            }
        } else {
            applyMicLayout(info);
        }
        //申请上麦人数
        micApplyNum = roomInfo.micApplyNum;
        refreshMicApplyCount();

        //忠实观众头像
        viewManager.headerLayout.updateAudience(info.loyalAudiences);
    }

    /**
     * Every controller seat missing from the new micSeats is cleared, except seat index 0; then
     * the mic user list is replaced and the layout is applied with its aspect ratio and server
     * timestamp. The contains check relies on Seat's equality.
     */
    public void applyMicLayout(LiveInitGroupChatInfoEntity info) {
        ZAArray<LiveUser> users = info.liveUserInfos;
        MicLayoutEntity micLayout = info.micLayout;
        if (info == null || users == null || micLayout == null) return;
        for (Seat seat : liveController.getSeats()) {
            if (!micLayout.micSeats.contains(seat)) {
                if (seat.index != 0) {
                    clearSeat(seat.uid, seat.index);
                }
            }
        }
        // Users are replaced before onMicLayoutChanged so the new layout binds against the new
        // list.
        MirUserManager.setUsers(users);
        onMicLayoutChanged(micLayout, micLayout.aspectRatio, micLayout.systemTimestamp, true, true);
    }

    @Override
    public void onInitFailed() {
        LoadingManager.hideLoading(getActivity());
    }

    /**
     * Reads liveInfoId from the JSON in sdkExtraInfo. It returns 0 with no room info, empty text,
     * a missing key (optLong's default) or unparsable JSON; {"liveInfoId":42} gives 42.
     */
    public long getLiveInfoId() {
        if (roomInfo == null) {
            return 0;
        }
        if (TextUtils.isEmpty(roomInfo.sdkExtraInfo)) {
            return 0;
        }
        try {
            JSONObject object = new JSONObject(roomInfo.sdkExtraInfo);
            return object.optLong("liveInfoId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onCustomMessage(CustomMessage msg) {
        // Each case reads its own msgExt keys; unlisted types are ignored.
        switch (msg.type) {
            case 1:
                // A rose sent by a user to themselves is dropped before any state changes.
                long fromUserId = ZAUtils.parseLongSafe(String.valueOf(msg.msgExt.get("fromUserId")));
                long targetId = IMUtils.toLong(msg.msgExt.get("receiverId"));
                if (fromUserId == targetId) {//如果自己发自己，不处理
                    return;
                }
                // totalRose replaces the receiver's rose count rather than adding to it.
                int totalRose = IMUtils.toInt(msg.msgExt.get("totalRose"));
                //更新本地的玫瑰数
                if (liveController != null)
                    liveController.updateRemoteState(targetId, totalRose);
                break;
            case 23:
                // The daily count is dropped if room info hasn't arrived yet.
                int dailyNum = IMUtils.toInt(msg.msgExt.get("dailyNum"));
                if (roomInfo != null) {
                    roomInfo.dailyNum = dailyNum;
                }
                break;
            case 63:
                // Each non-null entry updates that user's rose count, and entries carrying gift
                // avatars also rebind the user's gift bubble.
                List<MicRoseInfo> roseInfos = DataTransformUtils.parseMicRoseList(IMUtils.toNonNullString(msg.msgExt.get("micerRoses")));
                if (roseInfos == null || roseInfos.isEmpty()) {
                    return;
                }
                // One LiveUser is reused across the loop, with only userId overwritten before each
                // bindUser call.
                LiveUser user = new LiveUser();
                for (MicRoseInfo roseInfo : roseInfos) {
                    if (liveController != null&&roseInfo!=null) {
                        user.userId = roseInfo.getUserId();
                        liveController.updateRemoteState(user.userId,roseInfo.getRoseNum());
                        if (roseInfo.getGiftTopAvatars() != null)
                            liveController.bindUser(user,roseInfo.getGiftTopAvatars());//改变礼物气泡样式
                    }
                }
                break;
            case 102:
                // Acts only when the message targets the current user; the seat's mute state is
                // changed only if muteLocalAudio reports success.
                long micMuteUserId = IMUtils.toLong(msg.msgExt.get("showUserId"));
                if (micMuteUserId != liveUser.userId) {
                    return;
                }
                boolean isMute = IMUtils.toBoolean(msg.msgExt.get("audioMute"));
                if (liveController != null && liveController.muteLocalAudio(isMute)) {
                    //operation success
                    liveController.setRemoteMute(micMuteUserId, isMute);
                }
                break;
            case 30:
                getAllGiftQueue().offerEffect(GiftEffectParamsUtils.buildMarqueeParams(msg, anchorId));
                break;
            case 31:
                // receiverRole 0 reaches only userRole 3, receiverRole 1 skips userRole 3, and any
                // other value reaches every role.
                int receiverRole = IMUtils.toInt(msg.msgExt.get("receiverRole"));
                if (receiverRole == 0 && LiveType.userRole != 3) {
                    break;
                }
                if (receiverRole == 1 && LiveType.userRole == 3) {
                    break;
                }

                RedPacketEntity packetEntity = buildRedPacketEntity(msg);

                //当前的红包状态存在，并且当前的红包时间小于新的红包时间戳
                if (redPacketEntrance != null && redPacketEntrance.getVisibility() == View.VISIBLE) {
                    RedPacketEntity currentPacket = redPacketEntrance.getCurrentPacket();
                    if (currentPacket != null && currentPacket.beginTime <= packetEntity.beginTime) {
                        break;
                    }
                }
                redEnvelopeManager.showPacket(packetEntity);
                break;
            case 32:
                RedPacketEntity receiveEntity = buildRedPacketEntity(msg);
                // Packets of type 2 are not shown to userRole 3.
                if (receiveEntity.luckyPacketType == 2) {
                    if (LiveType.userRole == 3)
                        return;
                }
                redEnvelopeManager.showDialogFor(this, receiveEntity);
                break;
            default:
                break;
        }
    }

    @NonNull
    public final RedPacketEntity buildRedPacketEntity(CustomMessage msg) {
        long fromUserId = IMUtils.toLong(msg.msgExt.get("fromUserId"));
        String fromNickName = IMUtils.toNonNullString(msg.msgExt.get("fromNickname"));
        String fromAvatar = IMUtils.toNonNullString(msg.msgExt.get("fromAvatar"));
        int userGender = IMUtils.toBinaryInt(msg.msgExt.get("fromGender"));
        int leftTime = IMUtils.toInt(msg.msgExt.get("leftTime"));
        int totalTime = IMUtils.toInt(msg.msgExt.get("totalTime"));
        int packetId = IMUtils.toInt(msg.msgExt.get("luckyPacketId"));
        int packetType = IMUtils.toInt(msg.msgExt.get("luckyPacketType"));
        IMUtils.toInt(msg.msgExt.get("validNum"));
        String packetContent = IMUtils.toNonNullString(msg.msgExt.get("content"));
        boolean isBigPacket = IMUtils.toBoolean(msg.msgExt.get("isBigLuckyPacket"));
        long beginTime = IMUtils.toLong(msg.msgExt.get("beginTime"));

        RedPacketEntity packetEntity = new RedPacketEntity();
        packetEntity.fromUserId = fromUserId;
        packetEntity.fromNickname = fromNickName;
        packetEntity.fromAvatar = fromAvatar;
        packetEntity.fromGender = userGender;
        packetEntity.leftTime = leftTime;
        packetEntity.totalTime = totalTime;
        packetEntity.luckyPacketId = packetId;
        packetEntity.luckyPacketType = packetType;
        packetEntity.content = packetContent;
        packetEntity.countDownStartTime = System.currentTimeMillis();
        packetEntity.isBigLuckyPacket = isBigPacket;
        packetEntity.isFromIm = true;
        packetEntity.beginTime = beginTime;
        return packetEntity;
    }

    /**
     * Unknown users are added and known ones replaced before rebinding. Mic users are rechecked
     * only for role 1 or when the entering user is the current user.
     */
    public void handleUserEnter(CustomMessage msg) {
        LiveUser user = DataTransformUtils.parseLiveUser(msg);
        if (MirUserManager.findUser(user.userId) == null) {
            MirUserManager.addOrUpdateUser(user);
        } else {
            MirUserManager.replaceUser(user);
        }
        updateUserInfo(user);

        if (LiveType.userRole == 1 || LiveConfigManager.isCurrentUser(user.userId)) {
            checkMirUsers();
        }
    }

    /**
     * An absent giftTopAvatars is swapped for an empty list so bindUser always gets a list.
     */
    public void updateUserInfo(LiveUser user) {
        if (liveController == null) {
            return;
        }
        liveController.onGiftSent(user, anchorId, null);
        liveController.bindUser(user, user.giftTopAvatars == null ? new ArrayList<String>() : user.giftTopAvatars);
    }

    @Override
    public void onChatConnectFailed() {
        resetRtcSession();
    }

    @Override
    public void onSeatsUpdated(List<Seat> seats) {
        super.onSeatsUpdated(seats);
        // The mask is laid out after the inherited update so it matches the new seats and the
        // current aspectRatio.
        micEmptyMask.layoutMask(aspectRatio, seats);
    }

    /**
     * Same refresh as updateUserInfo for each user; nothing happens without a controller.
     */
    public void updateUsers(List<LiveUser> users) {
        if (liveController == null) {
            return;
        }
        for (LiveUser user : users) {
            liveController.onGiftSent(user, anchorId, null);
            liveController.bindUser(user, user.giftTopAvatars == null ? new ArrayList<String>() : user.giftTopAvatars);
        }
    }

    public void updateLiveLimit(int cameraType) {
        // Overwrites aspectRatio with the configured seat ratio for the current room type.
        aspectRatio = LiveConfigManager.getSeatAspectRatio(LiveType.roomType);
    }

    @Override
    public float getAspectRatio() {
        // Returns 0f before layout to avoid dividing by zero; a 1080 by 1920 container gives
        // 0.5625.
        if (videoLiveLayout == null || videoLiveLayout.getHeight() == 0) {
            return 0f;
        } else {
            return videoLiveLayout.getWidth() / (float) videoLiveLayout.getHeight();
        }
    }


    public void jumpToAudienceEnd(int guideType) {

        // The activity finishes only after the end page is reached, and the live-ended broadcast
        // goes out at that same moment.
        RouterManager
                .buildSlidePostcard("/module_live/HnAudienceEndActivity")
                .withLong("anchorId", anchorId)
                .withString("user_sid", MirUserManager.getCurrentUser().userSid)
                .withInt("guideApplyForLiveType", guideType)
                .navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        LiveVideoUtils.broadcastLiveEnded(anchorId);
                        finish();
                    }
                });
    }

    /**
     * Works in two phases. With no baseline, it registers a monitor callback that enables
     * preprocessing and records the user count. Later, if the count falls below that baseline,
     * preprocessing is disabled and the baseline reset to 0; for example, a baseline of 3 followed
     * by 2 users does this. A count at or above the baseline changes nothing.
     */
    public void checkMirUsers() {
        int userCount = MirUserManager.getUsers().size();
        if (pendingMicCount > 0) {
            if (userCount < pendingMicCount) {//下麦了
                if (liveController != null) {
                    liveController.setPreProcessEnabled(false);
                }
                pendingMicCount = 0;
            }
        } else {
            LiveMonitorUtils.registerCheckCallback(new CheckMonitorCallback(this));
        }
    }

    /**
     * Static with a weak reference, so the registered callback does not keep the activity in
     * memory.
     */
    public static class CheckMonitorCallback implements AppMonitor.CheckMonitorCallback {
        public WeakReference<VideoChatBaseActivity> activityRef;

        public CheckMonitorCallback(VideoChatBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onMonitorCheck() {
            try {
                VideoChatBaseActivity activity = activityRef.get();
                // Does nothing once the activity has been collected.
                if (activity != null) {
                    if (activity.liveController != null) {
                        activity.liveController.setPreProcessEnabled(true);
                    }
                    activity.pendingMicCount = MirUserManager.getUsers().size();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setRoomBackground(String roomBackground, String leftWaitBackUrl, String rightWaitBackUrl) {
        // The default is picked by room type and used directly when there's no URL, and as the
        // placeholder and error image otherwise.
        final int defaultRes;
        if (LiveType.roomType == 4) {
            defaultRes = R.drawable.bg_live_angel_room;
        } else {
            defaultRes = R.drawable.bg_live_hn_room;
        }
        if (TextUtils.isEmpty(roomBackground)) {
            viewManager.bgView.setImageResource(defaultRes);
            return;
        }
        // The URL is cropped and the load sized to the screen so the bitmap fills it.
        int width = DensityUtils.getScreenWidth(BaseApplication.getAppContext());
        int height = DensityUtils.getScreenHeight(BaseApplication.getAppContext());
        ZAImageLoader.get().with(getContext())
                .load(PhotoUrlUtils.cropToSize(roomBackground, width, height))
                .asBitmap()
                .override(width, height)
                .placeholder(defaultRes)
                .error(defaultRes)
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

    @Override
    public void showInitInfo(LiveInitBaseInfoEntity base, boolean isReEnter) {
        // Null and non-group-chat entities are ignored. The RTC profile is applied before room
        // info so the controller has it when seats are laid out.
        if (base == null) {
            return;
        }
        LiveInitGroupChatInfoEntity liveInfo = base instanceof LiveInitGroupChatInfoEntity ? (LiveInitGroupChatInfoEntity) base : null;
        if (liveInfo == null) {
            return;
        }
        if (liveController != null && base.micLayout != null) {
            // Params are read, changed and set back so the controller gets the new profile.
            LiveParams params = liveController.getParams();
            params.agoraConfig = base.micLayout.agoraProfile;
            liveController.setParams(params);
        }
        applyRoomInfo(liveInfo, isReEnter);
        onRoomManagerChanged(liveInfo.isRoomManager);
        // Welcome and random messages are sent only on first entry, not on re-entry.
        if (!isReEnter) {
            sendWelcomeMessage();
            scheduleRandomMessage();
        }

        viewManager.footerLayout.setCommentDialogState(base.danmu, base.danmuCost);

        if (!base.anchorInRoom) {
            sendSystemMessage(BaseApplication.getAppContext().getString(R.string.anchor_leave_room));
        }

        if (LiveConfigManager.isLogEnabled()) {
            if (liveController != null) {
                // With logging enabled, a system message names whichever RTC engine is in use.
                sendSystemMessage(liveController.isUsingZegoEngine() ? "即构模式" : "声网模式");
            }
        }

        if (base.background != null) {
            setRoomBackground(base.background.roomBackground, base.background.leftWaitBackground, base.background.rightWaitBackground);
        }

        applyArEffects(base);
    }

    @Override
    public void showMessage(String message) {
        // The message is shown on the loading indicator, not as a toast.
        LoadingManager.showLoading(getActivity(), message);
    }

    @Override
    public void hideProgress() {

    }

    /**
     * A uid with no known user sends a public chat with the gift token and a count of 0. A known
     * user is refreshed in the mic list and the seat view, which ends the loading of a seat change.
     */
    @Override
    public void onSeatClicked(long uid, String giftToken, int giftNum) {
        LiveUser user = MirUserManager.findUser(uid);
        if (user == null) {
            sendPublicChat(giftToken, 0);
            return;
        }
        updateMirUser(user);
        updateUserInfo(user);
        hideLoading();
    }

    /**
     * The end entity travels as a serializable extra, and the activity finishes once the page is
     * reached.
     */
    public void openAnchorEndPage(EndVideoEntity videoEntity) {
        RouterManager.buildSlidePostcard("/module_live/HnAnchorEndActivity")
                .withSerializable("data", videoEntity)
                .navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        finish();
                    }
                });
    }

    /**
     * Each callback's action comes from its body, not its name. The confirm-style ones call the
     * presenter only from the positive button, which then dismisses the dialog.
     */
    public class UserInfoDialogClick implements UserInfoDialogClickListener {
        @Override
        public void onUserMuteClick(@NotNull LiveUser user) {
            // Confirming ends this user's mic link through endLinkDefault.
            String dialogText = getString(R.string.confirm_kickout_other);
            ZADialogUtils.createDialog(new DialogConfig(getContext(), getString(R.string.tips), dialogText, getString(R.string.cancel), "",
                    getString(R.string.sure), "", null, (dialog, which) -> {
                presenter.endLinkDefault(anchorId, user.userId);
                dialog.dismiss();
            }, null)).show();
        }

        @Override
        public void onUserFollowClick(@NotNull LiveUser user, boolean follow) {
            // follow picks both the wording and the action: true sets the user as room manager,
            // false cancels it.
            String dialogText = getString((follow ? R.string.is_set_manager_tip : R.string.is_cancel_manager_tip));
            DialogConfig setConfig = new DialogConfig(getContext(), "", dialogText, getString(R.string.cancel), "",
                    getString(follow ? R.string.setting : R.string.sure), "", null, (dialog, which) -> {
                if (follow) {
                    presenter.setRoomManager(anchorId, user.userId);
                } else {
                    presenter.cancelRoomManager(anchorId, user.userId);
                }
                dialog.dismiss();
            }, null);
            ZADialogUtils.createDialog(setConfig).show();
        }

        @Override
        public void onUserProfileClick(@NotNull LiveUser user) {
            viewManager.footerLayout.atUser(user);
        }

        @Override
        public void onUserReportClick(@NotNull LiveUser user) {
            ActivitySwitchUtils.openOtherProfileWithAnchor(user.userId, user.userSid, anchorId, 10);
        }

        @Override
        public void onUserChatClick(@NotNull LiveUser user) {
            // The confirmation text includes the user's nickname and id; confirming kicks the user
            // out of the anchor's room.
            ZADialogUtils.createDialog(new DialogConfig(getContext(), "", getString(R.string.kickout_room_confirm_tip,
                    user.nickname, user.userId), getString(R.string.i_think_again), "", getString(R.string.sure_kick_out), "", null, (dialog, which) -> {
                presenter.kickOut(anchorId, user.userId);
                dialog.dismiss();
            }, null)).show();
        }

        @Override
        public void onUserMicClick(@NotNull LiveUser user) {
            ActivitySwitchUtils.openOtherProfileWithAnchor(user.userId, user.userSid, anchorId, 3);
        }

        @Override
        public void onUserAtClick(@NotNull LiveUser user) {
            ActivitySwitchUtils.openP2PChat(user.userId, 7, user.avatarURL, user.nickname);
        }

        @Override
        public void onUserCoupleClick(@NotNull LiveUser user) {
            // Opens the gift panel with this user preselected as receiver.
            getGiftManager().setReceiver(user);
            getGiftManager().show(-1);
        }

        @Override
        public void onUserKickClick(@NotNull LiveUser user) {
            SetGuardKingDialog.show(VideoChatBaseActivity.this, anchorId, user);
        }

        @Override
        public void onUserBlockClick(@NotNull LiveUser user) {
        }

        @Override
        public void onUserGiftClick(@NotNull LiveUser user, int opType) {
            // opType is passed unchanged to the presenter's mute call.
            presenter.mute(anchorId, user.userId, opType);
        }

        @Override
        public void onUserAddFriendClick(@NotNull LiveUser user) {

        }

        @Override
        public void onUserRemarkClick(@NotNull LiveUser user) {
            DialogConfig reportConfig = new DialogConfig(getContext(), "", getString(R.string.report_fast_confirm_dialog_tips, user.nickname), getString(R.string.cancel), "",
                    getString(R.string.sure_ok), "", null, (dialog, which) -> {
                presenter.report(user.userId);
                dialog.dismiss();
            }, null);
            // Auto-dismiss is turned off for this dialog only; its positive handler dismisses it
            // after reporting.
            reportConfig.setAutoDismiss(false);
            ZADialogUtils.createDialog(reportConfig).show();
        }

        @Override
        public void onUserInfoClick(@NotNull LiveUser user) {

            CoupleDialog.show(VideoChatBaseActivity.this, user);
        }

        @Override
        public void onUserGiftSendClick(@NotNull LiveUser user) {
            // The report code is 5 for the anchor, 8 for a user in the mic list, and 4 for anyone
            // else.
            ReportUtil.report(anchorId == user.userId ? 5 : (MirUserManager.containsUser(user.userId) ? 8 : 4), user.userId, String.valueOf(anchorId));
        }

        @Override
        public void onUserShareClick(@NotNull LiveUser user) {
            getGiftManager().setReceiver(user);
            getGiftManager().show(-1);
        }
    }

    public class VideoChatHeaderCallback extends BaseLiveHeaderCallback {
        @Override
        public void onHeaderClick() {
            AudienceDialog.show(VideoChatBaseActivity.this, anchorId);
        }
    }

    public void dismissSofaDialog() {
        if (sofaDialog != null) {
            // Cleared after dismissal so repeated calls are no-ops.
            sofaDialog.dismissSafely();
            sofaDialog = null;
        }
    }

    public void showShareDialog() {
        // Does nothing until room info has arrived.
        if (roomInfo != null)
            LiveShareDialog.showDialog(this, roomInfo.shareConfig);
    }

    public abstract void onSessionLost();

    @Override
    public void onMessageReceived(long chatRoomId, String code, String message, boolean isAfterReconnect) {
        // One code leads to onSessionLost, and two others lead to handleErrorCode with types 2 and
        // 9. Any other code shows the server message (or a fallback string) and resets the RTC
        // session.
        if ("-9807002".equals(code)) {
            onSessionLost();
        } else if ("-9807019".equals(code)) {
            handleErrorCode(2);
        } else if ("-9807060".equals(code)) {
            handleErrorCode(9);
        } else {
            ToastUtils.showToast(VideoChatBaseActivity.this, TextUtils.isEmpty(message) ? getString(R.string.failed_to_connect_rtc_server) : message);
            resetRtcSession();
        }
    }

    public void showGroupSofaDialog() {
        // A new dialog is built on every call and replaces the stored one; the anchor id goes in
        // under the "user_id" key.
        sofaDialog = new GroupSofaDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", anchorId);
        sofaDialog.setArguments(bundle);
        sofaDialog.setCallback(new GroupSofaDialog.GroupSofaCallback() {
            @Override
            public void onMicClicked(long userId, int seatIndex) {
                inviteToSeat(userId, seatIndex);
            }

            @Override
            public void onSeatChanged(int applyCount) {
                // Only role 1 takes the apply count from the dialog.
                if (LiveType.userRole == 1) {
                    micApplyNum = applyCount;
                    refreshMicApplyCount();
                }
            }
        });
        sofaDialog.show(getSupportFragmentManager());
    }

    public abstract void inviteToSeat(long userId, int seatIndex);

    public abstract void clearSeat(long userId, int seatIndex);

    public abstract void resetRtcSession();

    public abstract VideoViewListener createBaseViewListener();

    /**
     * Empty here; subclasses override it to handle the types sent from onMessageReceived.
     */
    public void handleErrorCode(int errorType) {
    }

    public void showApplyingState() {
        // A dimmed apply button marks the applying and linking states; showApplyListState restores
        // full opacity.
        applyLayout.setAlpha(0.5f);
        micTipText.setText(R.string.applyed_xiangqin);
    }

    public void showLinkingMicState() {
        applyLayout.setAlpha(0.5f);
        micTipText.setText(R.string.has_linking_mic);
    }

    public void showApplyListState() {
        applyLayout.setAlpha(1f);
        micTipText.setText(R.string.live_apply_list);
    }

    public void refreshMicApplyCount() {
        // Only role 1 sees the badge. A negative count is clamped to 0, and at 0 the red dot is
        // hidden while the count text still shows 0.
        if (LiveType.userRole == 1) {
            if (micApplyNum < 0) {
                micApplyNum = 0;
            }
            micNumText.setText(getString(R.string.d_apply_num, micApplyNum));
            applyRedDot.setVisibility(micApplyNum == 0 ? View.GONE : View.VISIBLE);
            applyRedDot.setText(String.valueOf(micApplyNum));
        }
    }

    public void onSeatUpdated(long uid, int seatPosition, boolean isUpdate) {
    }

    /**
     * Wraps the subclass's base listener with the seat, rank, gift, profile and mic click
     * handlers.
     */
    public VideoViewListener createVideoViewListener() {
        VideoViewListener viewListener = createBaseViewListener();
        viewListener.infoClickedListener = new VideoViewListener.OnInfoClickedListener() {
            @Override
            public void onSeatClick(Seat seat) {
                // The seat index is mapped through HnMatchManager before notifying, and then that
                // seat's remote audio is muted.
                onSeatUpdated(seat.uid, HnMatchManager.getInstance().sameIndex(seat.index), true);
                if (liveController != null) {
                    liveController.muteRemoteAudio(seat.uid, true);
                }
            }

            @Override
            public void onRankClick(LiveUser user) {
                if (user != null)
                    RankDialog.show(VideoChatBaseActivity.this, anchorId, user);
            }

            @Override
            public void onRootClick(LiveUser user) {
                if (user != null) {
                    getGiftManager().setReceiver(user);
                    getGiftManager().show(-1);
                }
            }

            @Override
            public void onPersonLayoutClick(LiveUser user) {
                if (user != null)
                    showUserInfoDialog(user.userId, user.userSid);
            }

            @Override
            public void onMicToggle(LiveUser user, boolean open) {
                if (user == null) {
                    return;
                }
                // On your own seat, local audio follows the toggle and the presenter is sent 0
                // when open or 1 when closed; for other users the presenter's shutUp call handles
                // it.
                if (user.userId == liveUser.userId) {
                    liveController.muteLocalAudio(open);
                    presenter.switchSound(!open ? 1 : 0);
                } else {
                    presenter.shutUp(user.userId, open);
                }
            }

            @Override
            public void onSeatsUpdate(List<Seat> seats) {

            }
        };
        return viewListener;
    }

    @Override
    public void onMicStateChanged(long showUserId, boolean isOpen) {
        // The seat's mute state follows the reported open flag.
        if (liveController != null) {
            liveController.setRemoteMute(showUserId, isOpen);
        }
    }
}
