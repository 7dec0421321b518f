/*
 * Base activity shared by the live rooms built on HnBaseController. It requests room info through
 * the presenter, and showInitInfo binds that info to the header, seats, background and
 * recommendation card, then posts the RTC engine setup and channel join. Custom IM messages, local
 * broadcasts and EventBus events become seat updates, kick-outs, record prompts and anti-hook
 * dialogs. Clicks from the video views, the lighten dialog and the user info dialog go to the gift
 * manager, the presenter or confirmation dialogs, and many of them report an access point. init
 * registers the EventBus subscriber and the local receiver, onDestroy removes both, and
 * releaseRoom resets the static managers and LiveType.currentType that rooms share.
 */
package com.dalvebex.android.live.hn_room;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IMessageProvider;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.pay.OrderSource;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.AnimationListenerAdapter;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.utils.ReportUtil;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.gift_impl.entity.SendGiftResult;
import com.dalvebex.android.gift_impl.sender.QYSenderParams;
import com.dalvebex.android.live.BaseLiveActivity;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.LiveViewManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.EndVideoEntity;
import com.dalvebex.android.live.entity.LiveInitBaseInfoEntity;
import com.dalvebex.android.live.entity.LiveInitInfoEntity;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.LiveUserObject;
import com.dalvebex.android.live.entity.MicLayoutEntity;
import com.dalvebex.android.live.footer.BaseLiveFooter;
import com.dalvebex.android.live.hn_evaluate.HnEvaluateDialog;
import com.dalvebex.android.live.hn_room.dialog.ActiveGroupMembersDialog;
import com.dalvebex.android.live.hn_room.dialog.LiveShareDialog;
import com.dalvebex.android.live.hn_room.dialog.UserInfoDialogClickListener;
import com.dalvebex.android.live.hn_room.dialog.anti_hook.AntiHookManager;
import com.dalvebex.android.live.hn_room.dialog.edit_profile.EditProfileDialog;
import com.dalvebex.android.live.hn_room.dialog.lighten.LightenDialogClickListener;
import com.dalvebex.android.live.hn_room.dialog.lighten.LightenManager;
import com.dalvebex.android.live.hn_room.dialog.love_rank.RankDialog;
import com.dalvebex.android.live.hn_room.dialog.recommend_mic.LiveRecommendMicInfoView;
import com.dalvebex.android.live.hn_room.dialog.recommend_mic.RecommendMicInfoEntity;
import com.dalvebex.android.live.hn_room.dialog.recommend_mic.RecommendMicLayout;
import com.dalvebex.android.live.hn_room.dialog.recommend_mic.RecommendMicManager;
import com.dalvebex.android.live.hn_room.dialog.set_couple.CoupleDialog;
import com.dalvebex.android.live.hn_room.dialog.video_record.LiveVideoRecordAcceptDialog;
import com.dalvebex.android.live.hn_room.dialog.video_record.RecordPromptLayout;
import com.dalvebex.android.live.live_views.HnBaseController;
import com.dalvebex.android.live.live_views.entity.LiveParams;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.live_views.listener.VideoViewListener;
import com.dalvebex.android.live.nim.CustomMessage;
import com.dalvebex.android.live.room.RoomActivity;
import com.dalvebex.android.live.utils.IMUtils;
import com.dalvebex.android.live.utils.KickOutRecordManager;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.dalvebex.android.live.utils.MirUserManager;
import com.talreren.base.dialog.DialogUtil;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.gift.sender.GiftSender;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.image.loader.target.SimpleBitmapTarget;
import com.talreren.permission.lib.ZAPermission;

import java.util.ArrayList;
import java.util.List;

import me.yintaibing.universaldrawable.UniversalDrawableFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 相亲广场直播间Activity基类
 */
public abstract class HnBaseActivity extends BaseLiveActivity<HnHeader, HnFooter, HnBaseController> {

    /**
     * Context saved by registerLocalReceiver; unregisterLocalReceiver uses this same context and
     * skips unregistering while it is null.
     */
    public Context receiverContext;
    /**
     * Created in init just before registration and set to null by unregisterLocalReceiver in
     * onDestroy.
     */
    public HnBaseActivity$$BroadcastReceiver broadcastReceiver;
    /**
     * Room info last stored by bindRoomInfo; it stays null until the first load, so most readers
     * check it before use.
     */
    public LiveInitInfoEntity roomInfo;
    /**
     * Makes the aspect-ratio fallback in onWindowFocusChanged run only on the first focus change
     * of this activity.
     */
    public boolean focusHandled;
    /**
     * Posted by schedulePermissionCheck. When it runs, it shows a dialog whose positive button
     * opens the app's settings page.
     */
    public Runnable permissionTask = new Runnable() {
        @Override
        public void run() {
            // The task runs a second after it is posted, and by then the activity may be
            // finishing, so no dialog is shown on a context that is no longer alive.
            if (!ZAUtils.isContextAlive(HnBaseActivity.this)) return;
            DialogUtil.createBuilder(HnBaseActivity.this).setMessage(R.string.goto_setting2).setTitle(R.string.warn_tips)
                    .setPositiveButton(R.string.sure, (dialog, which) -> {
                        ZAPermission.goSettingPage(getActivity());
                        dialog.dismiss();
                    }).show();
        }
    };

    /**
     * Called by onMessageReceived for one specific failure code and after the toast for any
     * unrecognized code; each subclass decides how to recover or leave.
     */
    public abstract void onRtcFailed();

    public void onRoomIdChanged(long roomId) {
    }

    /**
     * Hides the loading indicator that showMessage displays through LoadingManager.
     */
    public void onInitFailed() {
        LoadingManager.hideLoading(getActivity());
    }

    /**
     * Forwards the seat change to the recommendation card only when findViews created one.
     */
    @Override
    public void onSeatChanged(long uid, int index) {
        RecommendMicLayout recommendMicLayout = viewManager.recommendMicLayout;
        if (recommendMicLayout != null) {
            recommendMicLayout.onUserStatusChanged(uid, index);
        }
    }

    /**
     * Looks up the message module's provider by router path and asks it for the chat history of
     * the room's group; with no room info, or a group id of zero or less, nothing is requested.
     */
    public void joinGroupChat() {
        LiveInitInfoEntity info = roomInfo;
        if (info != null && info.groupId > 0L) {
            ((IMessageProvider) RouterManager.getProvider("/module_message/provider/MessageProvider"))
                    .requestChatHistory(String.valueOf(roomInfo.groupId), this, null);
        }
    }

    /**
     * Takes the subclass's listener from createVideoViewListener and replaces its
     * infoClickedListener with handlers that map each seat action to a gift panel page, a dialog
     * or a presenter call.
     */
    public VideoViewListener buildVideoViewListener() {
        VideoViewListener listener = createVideoViewListener();
        listener.infoClickedListener = new VideoViewListener.OnInfoClickedListener() {

            @Override
            public void onRankClick(LiveUser user) {
                if (user == null)   return;
                RankDialog.show(HnBaseActivity.this, anchorId, user);
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(63)
                        .setAccessPointDesc("直播间-连麦区-礼物排行前3入口点击")
                        .report();

                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(111)
                        .setAccessPointDesc("直播间爱恋榜曝光")
                        .setExtString2(String.valueOf(user.userId))
                        .report();
            }

            @Override
            public void onRootClick(LiveUser user) {
                if (user == null) return;
                // The gift panel page depends on who was tapped: the anchor gives 1, a user with
                // gender 0 gives 3 and anyone else gives 6; the anchor test comes before gender.
                int action = user.isAnchor ? 1 :
                        user.gender == 0 ? 3 :
                                6;
                // The receiver is set first, so the panel opens on the chosen page already aimed
                // at this user.
                getGiftManager().setReceiver(user);
                getGiftManager().show(action);
            }

            @Override
            public void onEditClick(LiveUser user) {
                if (user == null) return;
                showEditProfileDialog(user, 1);
            }

            @Override
            public void onGiftClick(LiveUser user, Gift gift) {
                if (user == null || gift == null)   return;
                // OrderSource.sourceCode is a static field that keeps whatever was set last, so
                // each getGiftManager().sendGift call in this class sets its own code right before
                // sending.
                OrderSource.sourceCode = 30000;
                int pageId = 0;
                // The page depends on the room type and the receiver's gender: type 2 gives 15 for
                // gender 1 and 14 otherwise, type 9 gives 30 or 29, and any other type gives 4 or
                // 3. For example, a gender 0 user in a type 9 room gets 29.
                switch (LiveType.currentType) {
                    case 2://1v1直播间
                        pageId = user.gender == 1 ? 15 : 14;
                        break;
                    case 9://语音私密直播间
                        pageId = user.gender == 1 ? 30 : 29;
                        break;
                    default:
                        pageId = user.gender == 1 ? 4 : 3;
                        break;
                }

                // Sends the gift's own specialNum as the count.
                getGiftManager().sendGift(gift, gift.specialNum, user, pageId);

                // ExtInt1 is the live type minus one, so a type 2 room reports 1.
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(64)
                        .setAccessPointDesc("直播间-外放礼物点击")
                        .setExtInt1(LiveType.currentType - 1)
                        .setExtString2(String.valueOf(user.userId))
                        .report();
            }

            @Override
            public void onWechatClick(LiveUser user) {
                // Passes the anchor id and the tapped user's id to presenter.sendWeChat, then
                // reports the click.
                presenter.sendWeChat(anchorId, user.userId);
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(62)
                        .setAccessPointDesc("直播间-红娘视角-微信按钮")
                        .report();
            }

            @Override
            public void onPersonLayoutClick(LiveUser user) {
                if (user == null)   return;
                // Opens the user info dialog with the tapped user's id and sid.
                showUserInfoDialog(user.userId, user.userSid);
            }

            @Override
            public void onAddFriendClick(LiveUser user) {
                if (user == null)   return;
                // For the anchor, the evaluation dialog opens when roomInfo.showEvaluationButton
                // is 1; otherwise the anchor is messaged with the flag true. Any other user gets
                // the gift panel on page 4 for gender 0 or page 7 otherwise.
                if (user.isAnchor) {
                    if (roomInfo.showEvaluationButton == 1) {
                        HnEvaluateDialog.start(anchorId, 1);
                    } else {
                        presenter.sendMessageToUser(user, true);
                    }
                } else {
                    int pageId = user.gender == 0 ? 4 : 7;
                    getGiftManager().setReceiver(user);
                    getGiftManager().show(pageId);

                    // ExtInt1 is 2 when the tapped user has the same gender as the local live
                    // user, and 1 otherwise.
                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(70)
                            .setAccessPointDesc("直播间-加好友按钮点击")
                            .setExtString2(String.valueOf(user.userId))
                            .setExtInt1(user.gender == LiveConfigManager.getLiveUser().gender ? 2 : 1)
                            .report();
                }
            }

            @Override
            public void onAvatarClick(LiveUser user) {
                if (user == null)   return;
                // Page 5 for gender 0 and 8 otherwise, then overridden to 2 for the anchor
                // whatever the gender, so an anchor of gender 0 still gets 2.
                int action = user.gender == 0 ? 5 :
                        8;
                action = user.isAnchor ? 2 : action;

                getGiftManager().setReceiver(user);
                getGiftManager().show(action);
            }

            @Override
            public void onMicToggle(LiveUser user, boolean isOpenMic) {
                if (user == null)   return;
                // On your own seat, isOpenMic goes to liveController.muteLocalAudio and
                // switchSound gets 0 when it is true and 1 when false; on anyone else's seat the
                // change goes to presenter.shutUp.
                if (user.userId == liveUser.userId) {
                    liveController.muteLocalAudio(isOpenMic);
                    presenter.switchSound(isOpenMic ? 0 : 1);
                } else {
                    presenter.shutUp(user.userId, isOpenMic);
                }
            }

            @Override
            public void onSeatClick(Seat seat) {
                // sameIndex turns the seat index into the 0, 1 or 2 value that updateMicTips
                // expects, and the waiting hints are recomputed without this seat's user before
                // that user's remote audio is muted.
                updateMicTips(seat.uid, HnMatchManager.getInstance().sameIndex(seat.index), true);
                if (liveController != null) {
                    liveController.muteRemoteAudio(seat.uid, true);
                }
            }

            @Override
            public void onSeatsUpdate(List<Seat> seats) {
            }
        };
        return listener;
    }

    /**
     * Subclasses return their listener; buildVideoViewListener then overwrites its
     * infoClickedListener, so any click handler set there is replaced.
     */
    public abstract VideoViewListener createVideoViewListener();

    public void schedulePermissionCheck() {
        // Removing first keeps at most one pending task, so repeated calls within the second
        // restart the one-second delay instead of stacking dialogs.
        handler.removeCallbacks(permissionTask);
        handler.postDelayed(permissionTask, 1000);
    }

    @Override
    public void startLiveRoom() {
        //拉取房间信息
        if (presenter != null) {
            // Only requests the info for this anchor, and nothing is requested while the presenter
            // is null.
            presenter.fetchHnRoomInfo(anchorId, false);
        }
    }

    @Override
    public void findViews() {
        // For RoomActivity nothing is set up here, so rootView and viewManager are left to that
        // class.
        if (this instanceof RoomActivity) return;

        rootView = (ViewGroup) find(R.id.layout_hn_content);

        viewManager = new LiveViewManager<>(rootView);
        // The recommendation card and the panel are created here; the null checks on
        // viewManager.recommendMicLayout and panelLayout elsewhere cover rooms that skip this
        // method.
        viewManager.initRecommendMicLayout();
        viewManager.initPanelLayout();
    }

    @Override
    public int getSeatColumnCount() {
        // Returns the header height plus 1dp in pixels. Before layout the measured height is 0, so
        // the dimension resource is used instead. For example, a 120px header at density 3 gives
        // 123.
        int headerHeight = viewManager.headerLayout.getMeasuredHeight();
        if (headerHeight <= 0) {
            headerHeight = getResources().getDimensionPixelSize(R.dimen.live_video_header_height);
        }
        return headerHeight + DensityUtils.dp2px(this, 1);
    }

    @Override
    public int getSeatWidth() {
        return DensityUtils.getScreenWidth(this);
    }

    @Override
    public int getSeatHeight() {
        // Height follows the full screen width through the live type's seat aspect ratio and is
        // truncated to int: a 1080px width with ratio 1.5 gives 720.
        return (int) (getSeatWidth() / LiveConfigManager.getSeatAspectRatio(LiveType.currentType));
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // Applies the local default images first; bindRoomInfo later calls this again with the
        // room's URLs when the info carries a background.
        setRoomBackground(null, null, null);
        // Calls AntiHookManager.saveTouchTime once the view data is set up; after that,
        // dispatchTouchEvent passes every touch event to the same manager.
        AntiHookManager.saveTouchTime();
    }

    @Override
    public void setRoomBackground(String backgroundBig, String waitingLeftBigUrl, String waitingRightBigUrl) {
        // The local images are chosen by live type: types 2 and 9 each have their own background
        // and waiting images, and any other type uses the default set. They are used whenever a
        // URL is empty, and also as the placeholder and error image while a URL loads.
        int bgLocalImage = LiveType.currentType == 2 ? R.drawable.img_1v1background :
                LiveType.currentType == 9 ? R.drawable.bg_voice_private_room :
                        R.drawable.bg_live_hn_room;

        int maleLocalImage = LiveType.currentType == 2 ? R.drawable.bg_xiangqin_private_male :
                LiveType.currentType == 9 ? R.drawable.bg_xiangqin_private_voice_male :
                        R.drawable.bg_xiangqin_male;

        int femaleLocalImage = LiveType.currentType == 2 ? R.drawable.bg_xiangqin_private_female :
                LiveType.currentType == 9 ? R.drawable.bg_xiangqin_private_voice_female :
                        R.drawable.bg_xiangqin_female;

        if (TextUtils.isEmpty(backgroundBig)) {
            viewManager.bgView.setImageResource(bgLocalImage);
        } else {
            // The URL is cropped to the screen size and decoded at that size, so the bitmap
            // matches the screen rather than the source image.
            int width = DensityUtils.getScreenWidth(BaseApplication.getAppContext());
            int height = DensityUtils.getScreenHeight(BaseApplication.getAppContext());

            ZAImageLoader.getLoader().with(getContext())
                    .load(PhotoUrlUtils.cropToSize(backgroundBig, width, height))
                    .asBitmap()
                    .resize(width, height)
                    .placeholder(bgLocalImage)
                    .error(bgLocalImage)
                    .into(new SimpleBitmapTarget() {
                        @Override
                        public void onResourceReady(Bitmap resource) {
                            // A null bitmap leaves the placeholder or error image in place.
                            if (resource != null) {
                                viewManager.bgView.setImageBitmap(resource);
                            }
                        }
                    });
        }

        // With no URL, the left waiting image uses maleLocalImage and the right one uses
        // femaleLocalImage.
        if (TextUtils.isEmpty(waitingLeftBigUrl)) {
            viewManager.hnMaskLayout.setLeftWaitImage(maleLocalImage);
        } else {
            viewManager.hnMaskLayout.setLeftWaitImage(waitingLeftBigUrl);
        }

        if (TextUtils.isEmpty(waitingRightBigUrl)) {
            viewManager.hnMaskLayout.setRightWaitImage(femaleLocalImage);
        } else {
            viewManager.hnMaskLayout.setRightWaitImage(waitingRightBigUrl);
        }
    }

    /**
     * Each call builds its own centered tip view in the mask layout, shakes it sideways and
     * removes that same view when the animation ends, so several tips can be on screen at once.
     */
    public void showFloatingTip(String tip) {
        int vPadding = DensityUtils.dp2px(this, 2);
        int hPadding = DensityUtils.dp2px(this, 10);
        final TextView tipView = new TextView(this);

        tipView.setTextSize(14);
        tipView.setTextColor(ContextCompat.getColor(this, R.color.white));
        tipView.setText(tip);
        tipView.setPadding(hPadding, vPadding, hPadding, vPadding);
        tipView.setGravity(Gravity.CENTER);

        UniversalDrawableFactory.createStateless().shape(2)
                .colorFill(this, R.color.color_588ae5)
                .asBackground(tipView);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(this, 24));
        lp.gravity = Gravity.CENTER;
        viewManager.hnMaskLayout.addView(tipView, lp);

        // The tip moves from -20px to +20px in 400ms. Ten repeats in reverse mode make 11 passes,
        // about 4.4 seconds in all, before onAnimationEnd removes the view.
        TranslateAnimation animation = new TranslateAnimation(-20f, 20f, 0f, 0f);
        animation.setDuration(400);
        animation.setRepeatCount(10);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                viewManager.hnMaskLayout.removeView(tipView);
            }
        });
        tipView.startAnimation(animation);
    }

    @Override
    public void bindListener() {
        super.bindListener();
        // The listener is set on the static LightenManager. Each gift path sets its own order code
        // and a one-shot sender callback, then sends with source 1, 2 or 11, and reports ExtInt1 0
        // on success and 1 on error.
        LightenManager.setClickListener(new LightenDialogClickListener() {
            @Override
            public void onLightenGift(@NotNull LiveUser target, @org.jetbrains.annotations.Nullable Gift gift) {
                if (gift == null) return;
                OrderSource.sourceCode = 10006;
                // The callback clears itself on both success and error, so later sends through the
                // gift manager do not report under this access point.
                getGiftManager().setSenderCallback(new GiftSender.Callback<QYSenderParams, BaseUserInfoEntity, SendGiftResult>() {
                    @Override
                    public void onSuccess(@NotNull GiftSender<QYSenderParams, BaseUserInfoEntity, SendGiftResult> iGiftSender, @NotNull QYSenderParams o, BaseUserInfoEntity res, SendGiftResult sendGiftResult) {
                        getGiftManager().setSenderCallback(null);

                        AccessPointReporter.create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(78)
                                .setAccessPointDesc("直播间-引导弹层-小小心意")
                                .setExtInt1(0)
                                .setExtString2(String.valueOf(target.userId))
                                .report();
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.Nullable String s, @org.jetbrains.annotations.Nullable String s1) {
                        getGiftManager().setSenderCallback(null);

                        AccessPointReporter.create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(78)
                                .setAccessPointDesc("直播间-引导弹层-小小心意")
                                .setExtInt1(1)
                                .setExtString2(String.valueOf(target.userId))
                                .report();
                    }
                });
                // Sends the gift's specialNum to the target with source 1.
                getGiftManager().sendGift(gift, gift.specialNum, target, 1);
            }

            @Override
            public void onLightenGiftSent(@NotNull LiveUser target, @org.jetbrains.annotations.Nullable Gift gift) {
                if (gift == null) return;
                OrderSource.sourceCode = 10013;
                getGiftManager().setSenderCallback(new GiftSender.Callback<QYSenderParams, BaseUserInfoEntity, SendGiftResult>() {
                    @Override
                    public void onSuccess(@NotNull GiftSender<QYSenderParams, BaseUserInfoEntity, SendGiftResult> iGiftSender, @NotNull QYSenderParams o, BaseUserInfoEntity res, SendGiftResult sendGiftResult) {
                        getGiftManager().setSenderCallback(null);

                        AccessPointReporter.create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(77)
                                .setAccessPointDesc("直播间-引导弹层-直接加好友")
                                .setExtInt1(0)
                                .setExtString2(String.valueOf(target.userId))
                                .report();
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.Nullable String s, @org.jetbrains.annotations.Nullable String s1) {
                        getGiftManager().setSenderCallback(null);

                        AccessPointReporter.create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(77)
                                .setAccessPointDesc("直播间-引导弹层-直接加好友")
                                .setExtInt1(1)
                                .setExtString2(String.valueOf(target.userId))
                                .report();
                    }
                });
                // Same flow with order code 10013, access point 77 and source 2.
                getGiftManager().sendGift(gift, gift.specialNum, target, 2);
            }

            @Override
            public void onLightenGiftRefused(@NotNull LiveUser target, @org.jetbrains.annotations.Nullable Gift gift) {
                if (gift == null) return;
                OrderSource.sourceCode = 10007;
                getGiftManager().setSenderCallback(new GiftSender.Callback<QYSenderParams, BaseUserInfoEntity, SendGiftResult>() {
                    @Override
                    public void onSuccess(@NotNull GiftSender<QYSenderParams, BaseUserInfoEntity, SendGiftResult> iGiftSender, @NotNull QYSenderParams o, BaseUserInfoEntity res, SendGiftResult sendGiftResult) {
                        getGiftManager().setSenderCallback(null);

                        AccessPointReporter.create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(79)
                                .setAccessPointDesc("直播间-引导弹层-表达好感")
                                .setExtInt1(0)
                                .setExtString2(String.valueOf(target.userId))
                                .report();
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.Nullable String s, @org.jetbrains.annotations.Nullable String s1) {
                        getGiftManager().setSenderCallback(null);

                        AccessPointReporter.create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(79)
                                .setAccessPointDesc("直播间-引导弹层-表达好感")
                                .setExtInt1(1)
                                .setExtString2(String.valueOf(target.userId))
                                .report();
                    }
                });
                // Same flow with order code 10007, access point 79 and source 11.
                getGiftManager().sendGift(gift, gift.specialNum, target, 11);
            }

            @Override
            public void onLightenUser(@NotNull LiveUser target) {
                // Messages the target with the flag false, where the anchor path of
                // onAddFriendClick passes true.
                presenter.sendMessageToUser(target, false);
            }

            @Override
            public void onLightenCancel(@NotNull LiveUser target) {
                // Cancelling passes this room's anchor id and the target's id to presenter.unlike.
                presenter.unlike(anchorId, target.userId);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to AntiHookManager before the normal dispatch, and the dispatch result
        // is returned unchanged.
        AntiHookManager.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void init() {
        super.init();
        // Registered here and unregistered in onDestroy; onJoinedGroup is the subscriber method,
        // delivered on the main thread.
        EventBus.getDefault().register(this);

        // The receiver has to exist before registerLocalReceiver, which registers whatever
        // broadcastReceiver holds at that moment.
        broadcastReceiver = new HnBaseActivity$$BroadcastReceiver(this);
        registerLocalReceiver(this);
    }

    @Override
    public float getAspectRatio() {
        // Returns 0 when the layout is missing or has not been measured yet; otherwise width over
        // height, so 1080 by 1620 gives about 0.667.
        if (viewManager.hnBaseLayout == null || viewManager.hnBaseLayout.getHeight() == 0) {
            return 0;
        } else {
            return viewManager.hnBaseLayout.getWidth() / (float)viewManager.hnBaseLayout.getHeight();
        }
    }

    @Override
    public void onSeatsUpdated(List<Seat> seats) {
        super.onSeatsUpdated(seats);
        if (viewManager.hnMaskLayout != null) {
            // The mask is laid out with the current aspectRatio field together with the new seats.
            viewManager.hnMaskLayout.layoutMask(aspectRatio, seats);
        }
    }

    public void showMessage(String content) {
        // Shows content as the loading indicator's text rather than as a toast; hideProgress
        // removes it.
        LoadingManager.showLoading(getActivity(), content);
    }

    public void hideProgress() {
        LoadingManager.hideLoading(getActivity());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The check happens only once: if no aspect ratio was set by the first focus change, the
        // live type's seat aspect ratio is used.
        if (!focusHandled) {
            focusHandled = true;
            if (aspectRatio == 0) {
                updateAspectRatio(1);
            }
        }
    }

    public void updateAspectRatio(int animDelayTime) {
        // Reads the configured seat aspect ratio for the current live type.
        aspectRatio = LiveConfigManager.getSeatAspectRatio(LiveType.currentType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check means unregister is called only when init registered this
        // subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unregisters with the context saved at registration, then clears the receiver.
        unregisterLocalReceiver(this);
    }

    public void showShareDialog() {
        if (roomInfo != null) {
            // Nothing is shown until room info has been bound.
            LiveShareDialog.showDialog(this, roomInfo.shareConfig);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinedGroup(Events.JoinGroupChatEvent event) {
        // Sets roomInfo.groupAnchor, which the header click later passes to
        // ActiveGroupMembersDialog, and resets the header's right icon to 0.
        if (roomInfo != null) roomInfo.groupAnchor = true;
        viewManager.headerLayout.setAnchorRightIcon(0);
    }

    /**
     * Reached through the evaluation success broadcast. It redraws the current user's seat with
     * state 0, but only in rooms whose info has showEvaluationButton equal to 1.
     */
    public void onEvaluate() {
        if (roomInfo != null && roomInfo.showEvaluationButton == 1 && liveController != null) {
            liveController.onUserUpdated(MirUserManager.getCurrentUser(), 0);
        }
    }

    /**
     * Leaves the room at once (kicked out); the audience rooms leave the mic first.
     */
    protected void quitRoom() {
        // releaseRoom runs before finish, so the shared static managers and the live type are
        // reset before the activity closes.
        releaseRoom();
        finish();
    }

    /**
     * Sets up the RTC engine for this room's live type.
     */
    public void initLiveEngine() {
        if (liveController != null) {
            liveController.initEngine(LiveType.currentType);
        }
    }

    /**
     * Joins the RTC channel, broadcasting when you are the anchor.
     */
    public void joinLiveChannel() {
        if (liveController != null) {
            // isCurrentUser(anchorId) is true only on the anchor's own device, and the second
            // argument here is always true.
            liveController.applyBroadcastState(LiveConfigManager.isCurrentUser(anchorId), true);
        }
    }

    /**
     * Only indices 1 and 2 reach the mask layout; any other index is ignored.
     */
    public void setWaitingSeatState(int index, int visible) {
        if (index == 1) {
            viewManager.hnMaskLayout.updateWaitVisibility(1, visible);
        } else if (index == 2) {
            viewManager.hnMaskLayout.updateWaitVisibility(2, visible);
        }
    }

    /**
     * Shows or hides the waiting images for indices 1 and 2 from a value returned by sameIndex,
     * and seats held by checkingUid are left out of every count; any other index does nothing.
     */
    public void updateMicTips(long checkingUid, int index, boolean sameSex) {
        if (index == 1) {
            if (sameSex) {
                // The loop runs over a copy of the controller's seats.
                ArrayList<Seat> list = new ArrayList<>();
                list.addAll(liveController.getSeats());
                int rightCount = 0;
                for (Seat seat : list) {
                    if (seat.uid == checkingUid) continue;
                    if (HnMatchManager.getInstance().sameIndex(seat.index) == 2) {
                        rightCount++;
                    }
                }
                // Two or more other seats mapping to 2 leave the image unchanged; with one or
                // none, waiting image 1 is shown. For example, one other seat on 2 shows it.
                if (rightCount <= 1) {
                    setWaitingSeatState(1, 1);
                }
            } else {
                setWaitingSeatState(1, 0);
            }
        } else if (index == 2) {
            if (sameSex) {
                ArrayList<Seat> list = new ArrayList<>();
                list.addAll(liveController.getSeats());
                boolean hasLeft = false;
                boolean hasRight = false;
                for (Seat seat : list) {
                    if (seat.uid == checkingUid) continue;
                    int state = HnMatchManager.getInstance().sameIndex(seat.index);
                    if (state == 2) {
                        hasRight = true;
                    } else if (state == 1) {
                        hasLeft = true;
                    }
                }
                // Each index with no other occupant gets its waiting image, so other seats only on
                // 2 show image 1 alone.
                if (!hasLeft) {
                    setWaitingSeatState(1, 1);
                }
                if (!hasRight) {
                    setWaitingSeatState(2, 1);
                }
            } else {
                setWaitingSeatState(2, 0);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Runs only when the whole app is in the background, not when another screen of the app
        // covers this one.
        if (ZAUtils.isAppInBackground()) {
            removeRecordPromptView();
        }
    }

    public void showRecordAccept(long userId, String userSid, int index) {
        // Dismisses the record accept dialog tied to this user id; refreshMicSeats calls it for
        // seats missing from the new layout.
        LiveVideoRecordAcceptDialog.dismissForSession(userId);
    }

    public void onVideoRecordStart(Bundle bundle) {
        // Without the panel created by findViews, the broadcast is ignored.
        if (viewManager == null ||
                viewManager.panelLayout == null) return;

        viewManager.panelLayout.setVisibility(View.VISIBLE);
        // A new prompt is added on each start broadcast, and the panel is made visible to hold it.
        RecordPromptLayout promptLayout = new RecordPromptLayout(this);
        viewManager.panelLayout.addView(promptLayout);
        long recordId = 0;
        int interval = 0;
        // With no extras, both the record id and the interval stay 0.
        if (bundle != null) {
            recordId = bundle.getLong("record_id", 0);
            interval = bundle.getInt("recordingTime", 0);
        }
        promptLayout.prepareRecording(interval, recordId, liveUser.userId, liveUser.gender);
    }

    public void onVideoRecordEnd(Bundle bundle) {
        if (viewManager == null ||
                viewManager.panelLayout == null) return;

        // Clears every child of the panel, then reports the recording status with the record id,
        // which is 0 when there are no extras.
        viewManager.panelLayout.removeAllViews();
        long recordId = 0;
        if (bundle != null) {
            recordId = bundle.getLong("record_id", 0);
        }
        presenter.reportRecordingStatus(recordId, anchorId);
    }

    public final void removeRecordPromptView() {
        // Stops at the first RecordPromptLayout found, and any exception during removal is caught.
        try {
            if (viewManager == null || viewManager.panelLayout == null) return;
            int childCount = viewManager.panelLayout.getChildCount();
            // The loop returns right after its one removal, so the child indices never shift under
            // it.
            for (int i = 0; i < childCount; i++) {
                View view = viewManager.panelLayout.getChildAt(i);
                if (view instanceof RecordPromptLayout) {
                    viewManager.panelLayout.removeView(view);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void releaseRoom() {
        // Runs the base release first, then clears the state rooms share: match seats, the lighten
        // listener state, the anti-hook dialog, the recommendation state and the live type,
        // followed by this room's card and record prompt.
        super.releaseRoom();

        //重置数据
        HnMatchManager.getInstance().resetAll();
        // The room is left: LiveProvider no longer counts a live as running.
        LiveType.currentType = LiveType.NORMAL;
        LightenManager.reset();
        AntiHookManager.dismiss();
        RecommendMicManager.reset();
        hideMatchingState();
        removeRecordPromptView();
    }

    public void setRecommendMic(Bundle bundle) {
        // A missing bundle is ignored. The "user" extra is cast to RecommendMicInfoEntity and
        // shown with true for both isAnchor and showAnim.
        if (bundle == null) return;

        RecommendMicInfoEntity entity = (RecommendMicInfoEntity) bundle.getSerializable("user");
        showRecommendMicInfo(entity, true, true);
    }

    public void requestRefresh() {
        // Sends a message with what set to 19 to the room's handler, so the refresh runs later on
        // the handler's thread rather than inline.
        handler.sendMessage(handler.obtainMessage(19));
    }

    public void showRecommendMic() {
        RecommendMicManager.show(this);
    }

    public HnMatchPresenter getMatchPresenter() {
        // A plain cast, so it holds only in rooms whose presenter is an HnMatchPresenter; any
        // other presenter throws ClassCastException.
        return (HnMatchPresenter) presenter;
    }

    /**
     * A header tap opens the members dialog for the room's group, and does nothing before room
     * info is bound.
     */
    public class HnHeaderCallback extends BaseLiveHeaderCallback {

        @Override
        public void onHeaderClick() {
            if (roomInfo == null) return;
            ActiveGroupMembersDialog.show(HnBaseActivity.this, roomInfo.groupId, roomInfo.groupName, roomInfo.groupAnchor);
        }

        // The header calls onHeaderShow for a tap on the anchor's name, onHeaderHide for the close
        // button and onHeaderTabSelected with the right icon's tag for a tap on that icon.
        @Override
        public void onHeaderTabSelected(int index) {
        }
    }

    /**
     * Reads liveInfoId from the JSON in roomInfo.sdkExtraInfo. It returns 0 when the info or the
     * text is missing, the JSON fails to parse, or the key is absent: {"liveInfoId":42} gives 42,
     * {} gives 0.
     */
    public long getLiveInfoId() {
        if (roomInfo == null) return 0;

        if (TextUtils.isEmpty(roomInfo.sdkExtraInfo)) return 0;

        try {
            JSONObject jsonObject = new JSONObject(roomInfo.sdkExtraInfo);
            return jsonObject.optLong("liveInfoId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void hideMatchingState() {
        // Resets the recommendation card when one exists.
        RecommendMicLayout recommendMicLayout = viewManager.recommendMicLayout;
        if (recommendMicLayout != null) {
            recommendMicLayout.reset();
        }
    }

    /**
     * Gives one linked user the output gift for their gender (the female gift for gender 0), binds
     * them with their top-gift avatars (an empty list when null) and redraws your own seat from
     * the local user when the linked user is you.
     */
    public void updateLinkedUser(LiveUser user) {
        if (liveController != null && user != null) {
            Gift gift = user.gender == 0 ? LiveConfigManager.getConfigOrDefault().getFemaleOutputGift()
                    : LiveConfigManager.getConfigOrDefault().getMaleOutputGift();
            liveController.sendGift(user, anchorId, gift);
            List<String> giftTopAvatars = user.giftTopAvatars;
            liveController.bindUser(user, giftTopAvatars == null ? new ArrayList<>() : giftTopAvatars);
            if (LiveConfigManager.isCurrentUser(user.userId)) {
                liveController.onUserUpdated(liveUser, 0);
            }
            // Hides a recommendation of the same gender as the linked user; showRecommendMicInfo
            // never shows one while such a user is linked. RoomActivity's pages have none.
            if (viewManager.recommendMicLayout != null && viewManager.recommendMicLayout.isShowingGender(user.gender)) {
                viewManager.recommendMicLayout.reset();
            }
        }
    }

    /**
     * Redraws the seat from the user cached in MirUserManager, if found, and lets the
     * recommendation card refresh for that id; custom message type 26 calls it.
     */
    public final void refreshLinkedUser(long userId) {
        LiveUser user = MirUserManager.findUser(userId);
        if (user != null) {
            liveController.onUserUpdated(user, 0);
        }
        RecommendMicLayout recommendMicLayout = viewManager.recommendMicLayout;
        if (recommendMicLayout != null) {
            recommendMicLayout.refreshForUser(userId);
        }
    }

    public void gotoAudienceEnd(int guideApplyForLiveType) {
        // Exit notification and finish happen only in onArrival, so the room stays open if
        // navigation never arrives.
        ARouter.getInstance().build("/module_live/HnAudienceEndActivity")
                .withLong("anchorId", anchorId)
                .withString("user_sid", MirUserManager.getCurrentUser().userSid)
                .withInt("guideApplyForLiveType", guideApplyForLiveType)
                .navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        presenter.notifyExitedRoom(anchorId, liveUser.userId);
                        finish();
                    }
                });
    }

    public final void showEditProfileDialog(LiveUser user, int source) {
        // source goes to the dialog and is reported as ExtInt1: the seat edit button passes 1 and
        // the user info dialog passes 6.
        EditProfileDialog.show(this, user.userId, user.nickname, source);
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(61)
                .setAccessPointDesc("直播间-红娘视角-修改资料按钮")
                .setExtInt1(source)
                .report();
    }

    public void gotoAnchorEnd(EndVideoEntity entity) {
        // The entity goes to the end page as the "data" extra, and the room finishes only once
        // navigation arrives.
        ARouter.getInstance().build("/module_live/HnAnchorEndActivity")
                .withSerializable("data", entity)
                .navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        finish();
                    }
                });
    }

    public final boolean isMessageForMe(CustomMessage message) {
        // True when your id occurs as a whole number in the showUserIds text; empty or missing
        // text never matches.
        String showUserIds = IMUtils.toNonNullString(message.msgExt.get("showUserIds"));
        if (TextUtils.isEmpty(showUserIds)) return false;
        String myId = String.valueOf(liveUser.userId);
        // Splitting on runs of non-digits accepts any separator: "12,345;6" yields 12, 345 and 6,
        // so id 34 does not match.
        for (String id : showUserIds.split("\\D+")) {
            if (myId.equals(id)) return true;
        }
        return false;
    }

    /**
     * The anchor gets anchorState. Your own entry gets 0, and other users get 2 when linkedUserIds
     * is non-empty and lacks them, else 0. Every non-anchor also hides the waiting image for its
     * gender's index, and every user gets the gender's output gift and their top-gift avatars.
     */
    public void updateLinkedUsers(List<LiveUser> users, List<Long> linkedUserIds, int anchorState) {
        if (users != null && liveController != null) {
            for (LiveUser user : users) {
                Gift gift = user.gender == 0 ? LiveConfigManager.getConfigOrDefault().getFemaleOutputGift()
                        : LiveConfigManager.getConfigOrDefault().getMaleOutputGift();
                if (user.isAnchor) {
                    liveController.onUserUpdated(user, anchorState);
                } else {
                    int state;
                    if (user.userId == liveUser.userId) {
                        // Your own entry takes checkingAvatarURL from the local user object.
                        user.checkingAvatarURL = liveUser.checkingAvatarURL;
                        state = 0;
                    } else if (linkedUserIds != null && !linkedUserIds.isEmpty() && !linkedUserIds.contains(user.userId)) {
                        state = 2;
                    } else {
                        state = 0;
                    }
                    liveController.onUserUpdated(user, state);
                    setWaitingSeatState(HnMatchManager.getInstance().getIndexByGender(user.gender), 0);
                }
                liveController.sendGift(user, anchorId, gift);
                List<String> giftTopAvatars = user.giftTopAvatars;
                if (giftTopAvatars == null) {
                    giftTopAvatars = new ArrayList<>();
                }
                liveController.bindUser(user, giftTopAvatars);
            }
        }
    }

    @Override
    public void showUserObject(LiveUserObject object) {
        // The anchor's state is roomInfo.showEvaluationButton. Another user gets 2 when neither
        // friend nor liked, and 0 if either holds.
        if (object.isAnchor) {
            liveController.onUserUpdated(object, roomInfo.showEvaluationButton);
        } else {
            liveController.onUserUpdated(object, !object.isFriend() && !object.isLike() ? 2 : 0);
        }
    }

    public void showInitInfo(LiveInitBaseInfoEntity info, boolean isRefresh) {
        // Only LiveInitInfoEntity instances are handled; null or any other subtype returns before
        // anything is bound.
        if (info == null) {
            return;
        }
        LiveInitInfoEntity hnRoomInfo = null;
        if (info instanceof LiveInitInfoEntity) {
            hnRoomInfo = (LiveInitInfoEntity) info;
        }
        if (hnRoomInfo == null) {
            return;
        }
        if (liveController != null) {
            // Copies the mic layout's agora profile into the controller's params before any engine
            // setup is posted.
            LiveParams params = liveController.getParams();
            params.agoraConfig = info.micLayout.agoraProfile;
            liveController.setParams(params);
        }
        // bindRoomInfo stores roomInfo, which the recommendation call at the end reads.
        bindRoomInfo(hnRoomInfo, isRefresh);
        onRoomManagerChanged(hnRoomInfo.isRoomManager);
        // Engine setup and the channel join happen only on the first load, never on refresh. They
        // run once this info is applied: a room that learns its channel from it makes its
        // controller after this call (releaseRoom drops them with the handler's other tasks).
        if (!isRefresh) {
            handler.post(() -> {
                initLiveEngine();
                joinLiveChannel();
            });
        }
        // The footer's comment state and cheap-rose visibility are refreshed on every load, first
        // or refresh.
        viewManager.footerLayout.setCommentDialogState(info.danmu, info.danmuCost);
        BaseLiveFooter footer = viewManager.footerLayout;
        if (footer instanceof HnFooter) {
            ((HnFooter) footer).setCheapRoseVisible(SwitchesManager.getInstance().isFirstCharge2th());
        }
        // Posts a system message when the info says the anchor is not in the room.
        if (!info.anchorInRoom) {
            sendSystemMessage(BaseApplication.getAppContext().getString(R.string.anchor_leave_room));
        }
        // Debug builds post a system message naming the RTC engine in use.
        if (BaseApplication.getInstance().isDebug()) {
            if (liveController != null) {
                sendSystemMessage(liveController.isUsingZegoEngine() ? "即构模式" : "声网模式");
            }
        }
        applyArEffects(info);
        // The anchor sees the card without animation, and the audience sees it animated only on
        // the first load.
        boolean isAnchor = LiveConfigManager.isCurrentUser(anchorId);
        showRecommendMicInfo(roomInfo.recommendInfo, isAnchor, !isAnchor && !isRefresh);
    }

    public void onMessageReceived(long roomId, String code, String message, boolean isAfterReconnect) {
        // Ignored unless roomId equals anchorId. One code calls onRtcFailed without a toast, two
        // codes call onLiveTypeError with 2 or 9, and any other code toasts the message (or a
        // default text when it is empty) before onRtcFailed.
        if (anchorId != roomId) {
            return;
        }
        if ("-9807002".equals(code)) {
            onRtcFailed();
        } else if ("-9807019".equals(code)) {
            onLiveTypeError(2);
        } else if ("-9807060".equals(code)) {
            onLiveTypeError(9);
        } else {
            ToastUtils.showToast(this, TextUtils.isEmpty(message) ? getString(R.string.failed_to_connect_rtc_server) : message);
            onRtcFailed();
        }
    }

    public void bindRoomInfo(LiveInitInfoEntity info, boolean isRefresh) {
        // On a first load, the header gets the first anchor in liveUserInfos, and the announcement
        // and background are applied while the seats are not touched; on a refresh, only the seats
        // are rebuilt through refreshMicSeats.
        roomInfo = info;
        if (!isRefresh) {
            for (LiveUser user : info.liveUserInfos) {
                if (user.isAnchor) {
                    viewManager.headerLayout.bindAnchor(user);
                    break;
                }
            }
            if (!TextUtils.isEmpty(info.announcement)) {
                sendSystemMessage(info.announcement);
            }
            LiveInitBaseInfoEntity.RoomBackground background = info.background;
            if (background != null) {
                setRoomBackground(background.roomBackground, background.leftWaitBackground, background.rightWaitBackground);
            }
            return;
        }
        refreshMicSeats(info);
    }

    /**
     * Controller seats missing from the new micSeats and mapping to index 1 or 2 get
     * showRecordAccept. After that the cached users are replaced and the new layout is applied
     * with its aspect ratio and server timestamp.
     */
    public void refreshMicSeats(LiveInitInfoEntity info) {
        if (info == null) {
            return;
        }
        ZAArray<LiveUser> liveUserInfos = info.liveUserInfos;
        MicLayoutEntity micLayout = info.micLayout;
        if (liveUserInfos != null && micLayout != null) {
            for (Seat seat : (ZAArray<Seat>) liveController.getSeats()) {
                // List.contains matches old and new seats through Seat's equals.
                if (!micLayout.micSeats.contains(seat)) {
                    int index = HnMatchManager.getInstance().sameIndex(seat.index);
                    if (index != 0) {
                        showRecordAccept(seat.uid, seat.usid, index);
                    }
                }
            }
            MirUserManager.setUsers(liveUserInfos);
            onMicLayoutChanged(micLayout, micLayout.aspectRatio, micLayout.systemTimestamp, true, true);
        }
    }

    public void showLiveUser(LiveUser user) {
        if (liveController != null && user != null) {
            liveController.onUserUpdated(user, 0);
        }
    }

    @Override
    public void onCustomMessage(CustomMessage message) {
        // Dispatches on message type, reading values from msgExt through the IMUtils converters;
        // types 70, 71, 79, 80 and 81 act only when isMessageForMe matches your id.
        switch (message.type) {
            case 26: {
                long fromUserId = IMUtils.toLong(message.msgExt.get("fromUserId"));
                long receiverId = IMUtils.toLong(message.msgExt.get("receiverId"));
                // Only the sender's own client refreshes the receiver's seat and recommendation
                // card.
                if (fromUserId == liveUser.userId) {
                    refreshLinkedUser(receiverId);
                }
                break;
            }
            case 28:
            case 37: {
                long receiverId = IMUtils.toLong(message.msgExt.get("receiverId"));
                String tipToast = IMUtils.toNonNullString(message.msgExt.get("tipToast"));
                // When you are the receiver: a long toast if tipToast is non-empty, then quitRoom
                // and a fetch of the kick-out records.
                if (receiverId == liveUser.userId) {
                    if (!TextUtils.isEmpty(tipToast)) {
                        ToastUtils.showToastWithDuration(this, tipToast, Toast.LENGTH_LONG);
                    }
                    quitRoom();
                    KickOutRecordManager.fetchKickOutRecords();
                }
                break;
            }
            case 102: {
                long showUserId = IMUtils.toLong(message.msgExt.get("showUserId"));
                // Only the targeted user applies the mute, and the speaking state changes only
                // when muteLocalAudio returns true.
                if (showUserId != liveUser.userId) {
                    return;
                }
                boolean audioMute = IMUtils.toBoolean(message.msgExt.get("audioMute"));
                if (liveController != null && liveController.muteLocalAudio(audioMute)) {
                    liveController.setUserSpeaking(showUserId, audioMute);
                }
                break;
            }
            case 70:
                if (isMessageForMe(message)) {
                    // The anti-hook dialog gets the session, play duration, biz and live info ids,
                    // each read as an int.
                    AntiHookManager.showDialog(this, IMUtils.toInt(message.msgExt.get("sessionID")),
                            IMUtils.toInt(message.msgExt.get("playDuration")), IMUtils.toInt(message.msgExt.get("bizId")),
                            IMUtils.toInt(message.msgExt.get("liveInfoId")));
                }
                break;
            case 71:
                if (isMessageForMe(message)) {
                    AntiHookManager.dismiss();
                }
                break;
            case 77:
                // Audience only: the card is built from the message and shown with animation.
                if (!LiveConfigManager.isCurrentUser(anchorId)) {
                    RecommendMicInfoEntity entity = new RecommendMicInfoEntity();
                    entity.updateFromMessage(message);
                    showRecommendMicInfo(entity, false, true);
                }
                break;
            case 78:
                if (!LiveConfigManager.isCurrentUser(anchorId)) {
                    long userId = IMUtils.toLong(message.msgExt.get("userId"));
                    if (viewManager != null) {
                        RecommendMicLayout recommendMicLayout = viewManager.recommendMicLayout;
                        // Audience only: the card is cleared only if it currently shows the user
                        // named in the message.
                        if (recommendMicLayout != null && recommendMicLayout.isShowingUser(userId)) {
                            hideMatchingState();
                        }
                    }
                }
                break;
            case 79:
                if (isMessageForMe(message)) {
                    // Shows the record accept dialog with the message's record id and agreement
                    // text for the local user.
                    long recordId = IMUtils.toLong(message.msgExt.get("recordId"));
                    String agreement = IMUtils.toNonNullString(message.msgExt.get("agreement"));
                    LiveVideoRecordAcceptDialog.show(this, anchorId, recordId, liveUser.userId, agreement);
                }
                break;
            case 80:
            case 81:
                // Both types show the message content as a long toast, and an empty content shows
                // nothing.
                if (isMessageForMe(message) && !TextUtils.isEmpty(message.content)) {
                    showToast(message.content, Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    public void onMicStateChanged(long userId, boolean mute) {
        if (liveController != null) {
            liveController.setUserSpeaking(userId, mute);
        }
    }

    /**
     * A null entity clears the card. The card is also skipped while any cached user has the
     * entity's gender; otherwise it is bound, fresh callbacks are set and the recommended user's
     * info is fetched.
     */
    public void showRecommendMicInfo(RecommendMicInfoEntity entity, boolean isAnchor, boolean showAnim) {
        RecommendMicLayout recommendMicLayout = viewManager.recommendMicLayout;
        if (recommendMicLayout == null) {
            return;
        }
        if (entity == null) {
            recommendMicLayout.reset();
            return;
        }
        // For example, a gender 1 recommendation is not shown while a gender 1 user is among
        // MirUserManager's users.
        for (LiveUser user : MirUserManager.getUsers()) {
            if (user.gender == entity.gender) {
                return;
            }
        }
        viewManager.recommendMicLayout.bindInfo(entity, showAnim);
        viewManager.recommendMicLayout.setCallback(new LiveRecommendMicInfoView.RecommendMicCallback() {
            @Override
            public void onUserClick(long userId) {
                getMatchPresenter().cancelRecommendMic(userId);
            }

            @Override
            public void onAddFriendClick(@Nullable RecommendMicInfoEntity entity) {
                if (entity != null) {
                    // Builds a gift from the entity's id and count and sends it to the recommended
                    // user with source 35, under order code 30010.
                    OrderSource.sourceCode = 30010;
                    Gift gift = new Gift();
                    gift.giftId = entity.getGiftId();
                    gift.specialNum = entity.getGiftNum();
                    gift.defaultSendNum = entity.getGiftNum();
                    getGiftManager().sendGift(gift, gift.specialNum, entity, 35);

                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(431)
                            .setAccessPointDesc("加好友（20玫瑰）按钮点击")
                            .setExtInt1(LiveType.currentType)
                            .setExtInt2(liveUser.gender == entity.gender ? 1 : 2)
                            .report();
                }
            }

            @Override
            public void onAvatarClick(@Nullable RecommendMicInfoEntity entity) {
                if (entity != null) {
                    showUserInfoDialog(entity.userId, entity.userSid);
                    // The access point depends on whether the entity has a video URL: 430 without
                    // one, 477 with one. ExtInt3 is 2 when you are not the anchor.
                    boolean empty = TextUtils.isEmpty(entity.getVideoFileURL());

                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(empty ? 430 : 477)
                            .setAccessPointDesc(empty ? "推荐展示区域点击" : "视频播放区域点击（视频）")
                            .setExtInt1(LiveType.currentType)
                            .setExtInt2(liveUser.gender == entity.gender ? 1 : 2)
                            .setExtInt3(liveUser.userId != anchorId ? 2 : 1)
                            .report();
                }
            }

            @Override
            public void onApplyClick(int type) {
                // Forwards the apply type to the onMicBubbleClick hook before reporting the click.
                onMicBubbleClick(type);

                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(433)
                        .setAccessPointDesc("连麦气泡点击")
                        .setExtInt1(LiveType.currentType)
                        .report();
            }
        });
        // Passes your sid, the recommended user's sid and 2 to presenter.fetchUserInfo.
        presenter.fetchUserInfo(MirUserManager.getCurrentUser().userSid, entity.userSid, 2);
    }

    public final void registerLocalReceiver(Activity activity) {
        // The activity is saved as receiverContext, and broadcastReceiver is registered for
        // exactly the four actions it handles; a null activity registers nothing.
        receiverContext = activity;
        if (receiverContext == null) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction("hn_evaluate_success");
        filter.addAction("action_live_video_record_ready");
        filter.addAction("action_live_video_record_end");
        filter.addAction("action_live_set_recommend_mic");
        LocalBroadcastManager.getInstance(receiverContext).registerReceiver(broadcastReceiver, filter);
    }

    public final void unregisterLocalReceiver(Object target) {
        // Unregisters only when a context was saved, and nulls the receiver either way.
        if (receiverContext != null) {
            LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }

    /**
     * Empty hook that receives 2 or 9 from onMessageReceived.
     */
    public void onLiveTypeError(int liveType) {
    }

    /**
     * Empty hook that receives the apply type from the recommendation card.
     */
    public void onMicBubbleClick(int type) {
    }

    public void onRefreshRoom() {
    }

    /**
     * Handles the user info dialog buttons. Several of them open a confirmation dialog that calls
     * the presenter on confirm, and some report both the first tap and the confirmation.
     */
    public class UserInfoDialogClick implements UserInfoDialogClickListener {

        @Override
        public void onUserInfoClick(@NotNull LiveUser user) {
            // Opens the couple dialog for the user and reports the entry click with their id.
            CoupleDialog.show(HnBaseActivity.this, user);

            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(73)
                    .setAccessPointDesc("直播间-红娘视角-锁定情侣入口点击")
                    .setExtString2(String.valueOf(user.userId))
                    .report();
        }

        @Override
        public void onUserReportClick(@NotNull LiveUser user) {
            // Opens the user's profile together with this room's anchor id and source 10.
            ActivitySwitchUtils.openOtherProfileWithAnchor(user.userId, user.userSid, anchorId, 10);
        }

        @Override
        public void onUserFollowClick(@NotNull LiveUser user, boolean follow) {
            DialogConfig config;
            // follow picks the tip text, the button label and, on confirm, whether the presenter
            // sets or cancels the room manager.
            config = new DialogConfig(HnBaseActivity.this.getContext(), "", getString(follow ? R.string.is_set_manager_tip : R.string.is_cancel_manager_tip), getString(R.string.cancel), "", getString(follow ? R.string.setting : R.string.sure), "", null, (dialog, which) -> {
                if (follow) {
                    presenter.setRoomManager(anchorId, user.userId);
                } else {
                    presenter.cancelRoomManager(anchorId, user.userId);
                }
                dialog.dismiss();
            }, null);
            ZADialogUtils.createDialog(config).show();
        }

        @Override
        public void onUserKickClick(@NotNull LiveUser user) {
        }

        @Override
        public void onUserAtClick(@NotNull LiveUser user) {
            ActivitySwitchUtils.openP2PChat(user.userId, 7, user.avatarURL, user.nickname);
        }

        @Override
        public void onUserChatClick(@NotNull LiveUser user) {
            // Asks for confirmation, with a tip formatted from the nickname and id, before
            // presenter.kickOut.
            DialogConfig config = new DialogConfig(getContext(),
                    "",
                    getString(R.string.kickout_room_confirm_tip, user.nickname, user.userId),
                    getString(R.string.i_think_again),
                    "",
                    getString(R.string.sure_kick_out),
                    "",
                    null,
                    (dialog, which) -> {
                        presenter.kickOut(anchorId, user.userId);
                        dialog.dismiss();
                    }, null);
            ZADialogUtils.createDialog(config).show();
        }

        @Override
        public void onUserBlockClick(@NotNull LiveUser user) {
        }

        @Override
        public void onUserGiftSendClick(@NotNull LiveUser user) {
            // Report type 5 for the anchor, 8 for a user in MirUserManager's list and 4 otherwise;
            // the anchor test comes first.
            ReportUtil.report(anchorId == user.userId ? 5
                    : (MirUserManager.containsUser(user.userId) ? 8
                    : 4), user.userId, String.valueOf(anchorId));
        }

        @Override
        public void onUserAddFriendClick(LiveUser user) {
            if (user == null)   return;
            showEditProfileDialog(user, 6);
        }

        @Override
        public void onUserShareClick(@NotNull LiveUser user) {
            // Opens the gift panel aimed at the user on page -1.
            getGiftManager().setReceiver(user);
            getGiftManager().show(-1);
        }

        @Override
        public void onUserRemarkClick(@NotNull LiveUser user) {
            // Html.fromHtml renders markup in the tip string, and with auto-dismiss off the
            // positive button dismisses the dialog itself after sending the report.
            DialogConfig config = new DialogConfig(getContext(),
                    "",
                    Html.fromHtml(getString(R.string.report_fast_confirm_dialog_tips, user.nickname)),
                    getString(R.string.cancel), "",
                    getString(R.string.sure_ok), "", null, (dialog, which) -> {
                        presenter.report(user.userId);
                        dialog.dismiss();

                        AccessPointReporter.create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(382)
                                .setAccessPointDesc("直播间资料弹层-红娘点击涉黄举报-二次确认点击")
                                .setExtString1(String.valueOf(user.userId))
                                .report();
                    }, null);
            config.setAutoDismiss(false);
            ZADialogUtils.createDialog(config).show();

            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(380)
                    .setAccessPointDesc("直播间资料弹层-红娘点击涉黄举报")
                    .setExtString1(String.valueOf(user.userId))
                    .report();
        }

        @Override
        public void onUserMuteClick(@NotNull LiveUser user) {
            // Your own entry asks to end your link, and another user's entry asks to remove them.
            // Both call endLinkDefault, but only the second one reports access points.
            if (LiveConfigManager.isCurrentUser(user.userId)) {
                DialogConfig config = new DialogConfig(getContext(),
                        "",
                        getString(R.string.linking_sure_end_mic),
                        getString(R.string.cancel), "",
                        getString(R.string.sure_ok), "", null,
                        (dialog, which) -> {
                            presenter.endLinkDefault(anchorId, user.userId);
                            dialog.dismiss();
                        }, null);
                ZADialogUtils.createDialog(config).show();
                return;
            }

            DialogConfig config = new DialogConfig(getContext(),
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

                        AccessPointReporter.create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(383)
                                .setAccessPointDesc("直播间资料弹层-红娘点击踢下麦-二次确认点击")
                                .setExtString1(String.valueOf(user.userId))
                                .report();
                    },
                    null
            );
            ZADialogUtils.createDialog(config).show();

            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(381)
                    .setAccessPointDesc("直播间资料弹层-红娘点击踢下麦")
                    .setExtString1(String.valueOf(user.userId))
                    .report();
        }

        @Override
        public void onUserCoupleClick(@NotNull LiveUser user) {
            getGiftManager().setReceiver(user);
            getGiftManager().show(-1);
        }

        @Override
        public void onUserGiftClick(@NotNull LiveUser user, int redValue) {
            // redValue is passed as the third argument of presenter.mute.
            presenter.mute(anchorId, user.userId, redValue);
        }

        @Override
        public void onUserMicClick(@NotNull LiveUser user) {
            // Opens the guard rank for the user with this room's anchor id and source 3.
            ActivitySwitchUtils.openGuardRank(String.valueOf(user.userId),
                    user.userSid,
                    anchorId,
                    3);
        }

        @Override
        public void onUserProfileClick(@NotNull LiveUser user) {
            // Hands the user to the footer's atUser.
            viewManager.footerLayout.atUser(user);
        }
    }
}
