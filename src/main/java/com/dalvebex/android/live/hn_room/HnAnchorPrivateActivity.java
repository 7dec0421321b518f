/*
 * Runs the matchmaker's anchor view of a non-public live room. Setup creates the video controller,
 * the presenter, a message handler and a local broadcast receiver; the activity then reacts to
 * chat-room custom messages, video-view events and button clicks. Messages and seat clicks change
 * per-side mic counts in the HnMatchManager singleton through HnMatchHandler, and the manager
 * callback redraws the wait tips, online counts and seat indexes. Leaving goes through endLive: it
 * sends a heartbeat, stops the foreground service, unregisters the receiver, optionally opens the
 * end page, then calls releaseRoom and finish. releaseRoom sets finished, which onVideoEnded and
 * onDestroy read to skip work already done.
 */
package com.dalvebex.android.live.hn_room;

import com.alibaba.android.arouter.launcher.ARouter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.entity.heartbeat.IMHeartBeatEntity;
import com.dalvebex.android.common.framework.im.manager.IMManager;
import com.dalvebex.android.common.framework.loggo.Log2File;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.common.widget.base.BaseDialogFragment;
import com.dalvebex.android.live.AnchorParamEntity;
import com.dalvebex.android.live.BaseLiveActivity;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.EndVideoEntity;
import com.dalvebex.android.live.entity.InviteMirEntity;
import com.dalvebex.android.live.entity.LiveInitBaseInfoEntity;
import com.dalvebex.android.live.entity.LiveInitInfoEntity;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.MicLayoutEntity;
import com.dalvebex.android.live.entity.RefreshRoomInfoEntity;
import com.dalvebex.android.live.entity.Room;
import com.dalvebex.android.live.entity.StartLiveRoomMode;
import com.dalvebex.android.live.footer.callback.LiveCallback;
import com.dalvebex.android.live.hn_room.dialog.UserInfoDialogClickListener;
import com.dalvebex.android.live.hn_room.dialog.video_record.LiveVideoRecordDialog;
import com.dalvebex.android.live.hn_room.sofa.dialog_fragment.HnSofaDialog;
import com.dalvebex.android.live.live_views.HnBaseController;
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
import com.dalvebex.android.live.widget.XiangqinCountDownLay;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.SoftInputManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.log.LogUtils;
import com.talreren.nim.IMFactory;
import com.talreren.nim.base.BaseMessage;

import org.jetbrains.annotations.NotNull;

import java.lang.ref.WeakReference;

/**
 * 红娘-非公开视角（广播）
 *
 */
public class HnAnchorPrivateActivity extends HnBaseActivity
        implements HnMatchView, HnSofaDialog.HnSofaCallback {

    /**
     * Cleared by the handler's no-response timeout (what 27).
     */
    public boolean pendingSetupFlag;

    /**
     * Read from app resources when the activity is constructed. It is the toast text shown when
     * the mic-request timeout fires.
     */
    public String noRespondingText = BaseApplication.getAppContext().getResources().getString(R.string.no_responding);

    public static final String TAG = HnAnchorPrivateActivity.class.getSimpleName();

    /**
     * Starts true, so the first foreground onResume resumes the live. onStop sets it again when
     * the app goes to the background, so each return to the foreground resumes once.
     */
    public boolean needsResume = true;
    /**
     * Kept as a field so releaseRoom can drop it and detach it from the HnMatchManager singleton,
     * which would otherwise keep calling into this activity.
     */
    public HnManagerCallback managerCallback;

    public TextView laughButton;
    public TextView wishGiftSetButton;
    public TextView moreButton, updateRoomButton, recommendUserButton, videoAuthButton;
    public XiangqinCountDownLay countDownLayout;
    /**
     * Set by onMicBubbleClick and cleared by dismissSofaDialog. The handler checks it for null
     * before playing the link-mic animation.
     */
    public HnSofaDialog sofaDialog;
    /**
     * An HnMatchHandler that holds this activity weakly. It also posts the delayed gift reload
     * after a payment.
     */
    public Handler messageHandler;

    /**
     * unregisterBroadcastReceiver sets this to null, which is how onDestroy knows endLive already
     * unregistered it.
     */
    public HnAnchorPrivateActivity$$BroadcastReceiver broadcastReceiver;
    /**
     * The context the receiver was registered with. Unregistering must go through the
     * LocalBroadcastManager of this same context.
     */
    public Context registeredContext;


    @Override
    public int getLayoutId() {
        return R.layout.activity_hn_match_private;
    }

    public HnBaseController<?> createController() {
        return new HnVideoController(this);
    }

    /**
     * recentLiveType is set before super.init() and reset to 0 in releaseRoom. currentType is
     * set to 2 only after the whole setup has run.
     */
    @Override
    public void init() {
        LiveType.recentLiveType = 1;
        super.init();
        // Created before the receiver is registered, because onPaySuccess posts through
        // messageHandler.
        messageHandler = new HnMatchHandler(this);
        liveController = createController();
        liveController.setVideoViewListener(buildVideoViewListener());
        presenter = new HnMatchPresenter(this);
        // The receiver must exist before registerBroadcastReceiver, which passes this field to
        // LocalBroadcastManager.
        broadcastReceiver = new HnAnchorPrivateActivity$$BroadcastReceiver(this);
        registerBroadcastReceiver(this);
        LiveType.currentType = 2;
    }

    @Override
    public void initViewData() {
        super.initViewData();
        viewManager.footerLayout.setVisibility(View.GONE);
        getDanmakuLayout().setVisibility(View.GONE);
        // If there are no mic users yet, this activity's own liveUser becomes the anchor and the
        // current user. Otherwise only the existing current user's tag is refreshed from the
        // anchor params.
        if (MirUserManager.getUsers().size() == 0) {
            liveUser.isAnchor = true;
            liveUser.userTag = getAnchorParam().userTag;
            MirUserManager.setCurrentUser(liveUser);
        } else {
            MirUserManager.getCurrentUser().userTag = getAnchorParam().userTag;
        }
        viewManager.hnMaskLayout.refreshLeftPanel();
        viewManager.hnMaskLayout.hideWaitViews(liveUser.gender);
        // The aspect ratio is taken from the anchor params and applied by updateAspectRatio after
        // the mic layout is set.
        aspectRatio = getAnchorParam().aspectRatio;
        liveController.setVideoViewListener(buildVideoViewListener());
        liveController.setParams(buildLiveParams());
        liveController.setLiveLayout(viewManager.hnBaseLayout);
        liveController.onBroadcastChanged(true);

        liveController.updateMicLayout(getAnchorParam().micLayoutEntity, -1L, false, true);
        updateAspectRatio(aspectRatio);
        viewManager.headerLayout.setCallback(new HnHeaderCallback());
        //设置底部
        viewManager.footerLayout.setAnchorID(anchorId);
        viewManager.footerLayout.setFooterCallback(new LiveCallback(chatRoomId, getDanmakuLayout(), getGiftManager()) {
            @Override
            public void onLiveEvent() {

            }
        });
        // Side 1 and side 2 each redraw their own wait tip, their online count with roses, and
        // their recommend-mic seat index from HnMatchManager's counters when the manager reports a
        // change.
        managerCallback = new HnManagerCallback() {

            @Override
            public void onLeftCountChanged() {
                viewManager.hnMaskLayout.setWaitTip(1, HnMatchManager.getInstance().getCount(1));
                viewManager.hnMaskLayout.updateOnlineCount(HnMatchManager.getInstance().getCount(1), HnMatchManager.getInstance().getRose(1), 1);
                viewManager.recommendMicLayout.updateSeatIndex(HnMatchManager.getInstance().getCount(1), 1);
            }

            @Override
            public void onRightCountChanged() {
                viewManager.hnMaskLayout.setWaitTip(2, HnMatchManager.getInstance().getCount(2));
                viewManager.hnMaskLayout.updateOnlineCount(HnMatchManager.getInstance().getCount(2), HnMatchManager.getInstance().getRose(2), 2);
                viewManager.recommendMicLayout.updateSeatIndex(HnMatchManager.getInstance().getCount(2), 2);
            }
        };
        HnMatchManager.getInstance().setCallback(managerCallback);
        // Seeds the manager with the male and female apply counts and in-room counts from the
        // anchor params, after the callback is attached.
        HnMatchManager.getInstance().setCounts(getAnchorParam().applyNumMale,
                getAnchorParam().applyNumFemale,
                getAnchorParam().inRoomNumMale,
                getAnchorParam().inRoomNumFemale);
        laughButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
        // The recommend button shows only when the mic-recommend switch is on. The video-auth
        // button needs its own switch and also a view in the layout; the null check covers layouts
        // that lack it.
        if(SwitchesManager.getInstance().isMicRecommend()){
            recommendUserButton.setVisibility(View.VISIBLE);
        }
        updateRoomButton.setVisibility(View.VISIBLE);
        if(SwitchesManager.getInstance().isLiveShortVideoSwitch()){
            if(videoAuthButton != null)videoAuthButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void findViews() {
        super.findViews();
        laughButton = find(R.id.tv_laugh);
        wishGiftSetButton = find(R.id.tv_wish_gift_set);
        moreButton = find(R.id.tv_more);
        updateRoomButton = find(R.id.tv_update_room);
        recommendUserButton = find(R.id.tv_recommend_user);
        videoAuthButton = find(R.id.tv_video_auth);
        countDownLayout = find(R.id.hang_up_layout);
        viewManager.initHnLayouts();
    }

    @Override
    public void bindListener() {
        super.bindListener();
        moreButton.setOnClickListener(clickListener);
        laughButton.setOnClickListener(clickListener);
        wishGiftSetButton.setOnClickListener(clickListener);
        updateRoomButton.setOnClickListener(clickListener);
        recommendUserButton.setOnClickListener(clickListener);
        if(videoAuthButton != null)videoAuthButton.setOnClickListener(clickListener);
        viewManager.hnBaseLayout.setOnClickListener(clickListener);
        // A right mask click opens the sofa for gender 0 and a left click opens it for gender 1.
        viewManager.hnMaskLayout.setMaskClickListener(new HnMaskLayout.OnMaskClickListener() {
            @Override
            public void onRightClick() {
                onMicBubbleClick(0);
            }

            @Override
            public void onLeftClick() {
                onMicBubbleClick(1);
            }
        });
    }


    public NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            // While BaseLiveActivity.sRoomFlag is set, any click only hides the soft keyboard and
            // is otherwise ignored.
            if (BaseLiveActivity.sRoomFlag) {
                SoftInputManager.hideSoftInputFromFocus(getActivity());
                return;
            }
            if (v.getId() == R.id.tv_more) {
                // Handlers are attached for menu item ids 1, 7 and 11. Id 1 shows the
                // switch-to-public confirmation, id 7 shows the avatar-upload tip and sends an
                // access-point report, and id 11 shows a restart prompt.
                LiveMoreOperationListener operationListener = new LiveMoreOperationListener(HnAnchorPrivateActivity.this, anchorId, getMatchPresenter());
                operationListener.putItemListener(1, (view, item) -> showSwitchToPublicDialog());
                operationListener.putItemListener(7, (view, item) -> {
                    presenter.uploadAvatarTip(anchorId);
                    //上报
                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(50)
                            .setAccessPointDesc("\u76f4\u64ad\u95f4-\u7ea2\u5a18\u89c6\u89d2-\u4f20\u5934\u50cf\u70b9\u51fb")
                            .report();
                });
                operationListener.putItemListener(11, (view, item) -> {
                    ToastUtils.showToast(HnAnchorPrivateActivity.this, R.string.please_restart_app);
                    // The 1000 ms delay gives the restart toast time to show before all processes
                    // are killed.
                    handler.postDelayed(() -> killAllProcesses(), 1000L);
                });
                LiveMoreOperation.show(HnAnchorPrivateActivity.this, v, LiveMoreOperation.buildDefaultMenu(), operationListener);
            } else if (v.getId() == R.id.tv_laugh) {
                playLaughSound();
            } else if (v.getId() == R.id.tv_wish_gift_set) {
                openWishSetPage();
            } else if (v.getId() == R.id.tv_update_room) {
                getMatchPresenter().recoverRoom();
            } else if (v.getId() == R.id.tv_recommend_user) {
                showRecommendMic();
            } else if (v.getId() == R.id.tv_video_auth) {
                LiveVideoRecordDialog.show(HnAnchorPrivateActivity.this);
            }


        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added before super.onCreate, so the window has it from the
        // start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Sends an IM heartbeat built from LiveType.currentType and anchorId. endLive sends the
        // same heartbeat with the flag set to false.
        IMHeartBeatEntity heartBeatEntity = new IMHeartBeatEntity(1, LiveVideoUtils.buildLiveExtJson(LiveType.currentType, anchorId));
        ZAIMMessage ZAIMMessage = new ZAIMMessage(heartBeatEntity);
        ZAIM.sendMessage(ZAIMMessage, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when endLive has already unregistered the receiver and set it to null.
        if (broadcastReceiver != null) {
            unregisterBroadcastReceiver(this);
        }
        // If the room was never released through releaseRoom, the controller still gets the
        // onStart call that releaseRoom would have made.
        if (!finished && liveController != null) {
            liveController.onStart();
        }
    }

    /**
     * Handles the invite-to-mic broadcast. objectIds is the user id, isPay defaults to false,
     * extra_source to 0 and extra_type to -1. isChoice is passed as false, so this path never
     * shows the free/paid choice dialog.
     */
    public void onEvent(Bundle bundle) {
        if (bundle != null) {
            String userName = bundle.getString("objectIds");
            boolean isRich = bundle.getBoolean("isPay", false);
            int source = bundle.getInt("extra_source", 0);
            int type = bundle.getInt("extra_type", -1);

            invite(userName, isRich, false, source, type);
        }
    }

    /**
     * Marks the user as VIP at once and reloads the gift list one second later through the
     * handler.
     */
    public void onPaySuccess() {
        liveUser.isVip = true;
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getGiftManager().loadGifts();
            }
        }, 1000L);
    }


    /**
     * A bundle carries the end type for endLiveVideo. A missing bundle is treated as an RTC
     * failure, which closes the room without the end page.
     */
    public void onReceiveBroadcast(Bundle bundle) {
        if (bundle != null) {
            int type = bundle.getInt("type");
            getMatchPresenter().endLiveVideo(type);
        } else {
            this.onRtcFailed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first foreground resume and after each trip to the background. It resumes
        // the controller, schedules the wish timeout with 2 and sends a text over IM.
        if (needsResume && !ZAUtils.isAppInBackground()) {
            //从后台回到前台
            needsResume = false;
            liveController.resumeLive();
            scheduleWishTimeout(2);
            IMManager.getInstance().sendText("HnAnchorPrivateActivity.onResume");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing is tied to the whole app going to the background, not to this activity merely
        // being covered.
        if (ZAUtils.isAppInBackground()) {
            needsResume = true;
            liveController.pauseLive();
            scheduleWishTimeout(1);
        }
    }

    /**
     * Closes the gift panel first. Missing extras fall back to user id 0 and an empty sid.
     */
    public void showUserInfoDialog(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        getGiftManager().dismiss();
        long userId = bundle.getLong("user_id", 0L);
        String userSid = bundle.getString("user_sid", "");
        showUserInfoDialog(userId, userSid);
    }

    @Override
    public void onMatchClosed() {
        getAnchorParam().isSmoothTransition = false;
    }

    @Override
    public void onWishSetUrl(String url) {
        wishGiftSetButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRtcFailed() {
        // Passing null makes endLive skip the end page.
        endLive((EndVideoEntity) null);
    }

    public void showSwitchToPublicDialog() {
        ZADialogUtils.createDialog(
                new DialogConfig(
                        HnAnchorPrivateActivity.this,
                        getString(R.string.hn_switch_to_public_title),
                        getString(R.string.hn_switch_to_public_content),
                        "",
                        "",
                        getString(R.string.switch_now),
                        "",
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // On confirm, the presenter switches this anchor's room to type 1.
                                getMatchPresenter().switchType(anchorId, 1);
                            }
                        }, null))
                .show();
    }

    @Override
    public void exitLive() {
        // Asks for confirmation first, then shows loading and lets the presenter end the live.
        // endLive hides the loading again.
        ZADialogUtils.createDialog(
                new DialogConfig(
                        getContext(),
                        getString(R.string.exit_system_prompt),
                        getString(R.string.sure_out_live),
                        getString(R.string.cancel),
                        "",
                        getString(R.string.sure),
                        "",
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingManager.showLoading(HnAnchorPrivateActivity.this);
                                getMatchPresenter().endLive();
                            }
                        }, null))
                .show();
    }

    @Override
    public void onChatConnectFailed() {
        // Ends the live the same way as exitLive, but without asking first.
        LoadingManager.showLoading(this);
        getMatchPresenter().endLive();
    }

    @Override
    public void releaseRoom() {
        // Detaches this activity from the manager singleton and from the controller, resets
        // recentLiveType, and marks the room finished for onVideoEnded and onDestroy. It also
        // resets the countdown.
        super.releaseRoom();
        managerCallback = null;
        HnMatchManager.getInstance().setCallback((HnManagerCallback) null);
        liveController.setVideoViewListener((VideoViewListener) null);
        liveController.onStart();
        LiveType.recentLiveType = 0;
        finished = true;
        countDownLayout.reset();
    }

    public final void updateUserFromMessage(CustomMessage customMessage) {
        // Adds the sender to MirUserManager when unknown and replaces the stored entry otherwise.
        // A positive freeTasteDuration overrides the shared config value, while 0 or less leaves
        // it. A freeTaste flag shows the paid countdown with freeRoseZero true and a total of 0.
        LiveUser user = DataTransformUtils.parseLiveUser(customMessage);
        if (MirUserManager.findUser(user.userId) == null) {
            MirUserManager.addOrUpdateUser(user);
        } else {
            MirUserManager.replaceUser(user);
        }
        updateLinkedUser(user);
        boolean isFreeRose = IMUtils.toBoolean(customMessage.msgExt.get("freeTaste"));
        int freeTasteDuration = IMUtils.toInt(customMessage.msgExt.get("freeTasteDuration"));
        if (freeTasteDuration > 0) {
            LiveConfigManager.INSTANCE.getFreeTaste().freeTasteDuration = freeTasteDuration;
        }
        if (isFreeRose) {
            updateRoseCostView(true, true, 0);
        }

    }

    @Override
    public void onCustomMessage(CustomMessage customMessage) {
        super.onCustomMessage(customMessage);
        // Mic indexes in messages are mapped to a side with HnMatchManager.sameIndex before they
        // reach the handler. Type 21 posts what 5 (decrement) and type 3 posts what 4 (increment
        // plus sofa animation).
        switch (customMessage.type) {
            case 21: {
                int micIndex = IMUtils.toInt(customMessage.msgExt.get("micIndex"));
                int rightIndex = HnMatchManager.getInstance().sameIndex(micIndex);
                messageHandler.sendMessage(messageHandler.obtainMessage(5, rightIndex, 0));
                break;
            }
            case 15:
                // Shows the content for 3 seconds only when the flag is 1 and the content is not
                // empty.
                if (customMessage.msgExt != null && IMUtils.toInt(customMessage.msgExt.get("netFuck")) == 1
                        && !TextUtils.isEmpty(customMessage.content)) {
                    showToast(customMessage.content, 3000);
                }
                break;
            case 6: {
                // Without extras the user cannot be parsed, so the message is dropped.
                if (customMessage.msgExt == null) return;
                updateUserFromMessage(customMessage);
                break;
            }
            case 7: {
                // An accepted mic records the acceptance on the sender's side and enables that
                // seat's video. It applies the message's mic layout if there is one. The mir users
                // are then refreshed from the layout's seats, or with null when there is no
                // layout.
                long userId = IMUtils.toLong(customMessage.msgExt.get("fromUserId"));
                int micSeat = IMUtils.toInt(customMessage.msgExt.get("micIndex"));
                int rightIndex = HnMatchManager.getInstance().sameIndex(micSeat);
                showRecordAccept(userId, "", rightIndex);
                MicLayoutEntity micLayout = DataTransformUtils.parseMicLayout(customMessage);
                if (liveController != null) {
                    liveController.setSeatVideoEnabled(userId, true);
                    if (micLayout != null) {
                        onMicLayoutChanged(micLayout, micLayout.aspectRatio, micLayout.systemTimestamp, true, false);
                    }
                }
                MirUserManager.updateMirUsers(micLayout == null ? null : micLayout.micSeats);
            }
            break;
            case 3: {
                int micIndex = IMUtils.toInt(customMessage.msgExt.get("micIndex"));
                int rightIndex = HnMatchManager.getInstance().sameIndex(micIndex);
                messageHandler.sendMessage(messageHandler.obtainMessage(4, rightIndex, 0));
            }
            break;
            case 2: {
                getMatchPresenter().endLive();
                break;
            }
            case 5: {
                InviteMirEntity entity = DataTransformUtils.buildInviteMirEntity(customMessage);
                // Invites without a receiver or a layout are dropped. An anchorId of 0 is accepted
                // for any room; any other value must match this anchor (the local variable shadows
                // the field).
                if (entity == null || entity.receiverId == 0L || entity.micLayout == null) return;
                long anchorId = entity.anchorId;
                if (anchorId != 0L && anchorId != this.anchorId) {
                    return;
                }
                if (liveController != null) {
                    liveController.setSeatVideoEnabled(entity.receiverId, false);
                    onMicLayoutChanged(entity.micLayout, entity.micLayout.aspectRatio, entity.micLayout.systemTimestamp, false, false);
                }
                break;
            }
            case 19: {
                // Paid means more than zero mic minutes. The total rose cost goes to the
                // countdown.
                boolean isPaid = IMUtils.toInt(customMessage.msgExt.get("micMins")) > 0;
                int micRoseCountTotal = IMUtils.toInt(customMessage.msgExt.get("micRoseSumCost"));
                updateRoseCostView(isPaid, false, micRoseCountTotal);
                break;
            }
            //提示语
            case 16: {
                showFloatingTip(customMessage.content);
                break;
            }
            case 20: {
                // Acts only when the current user sent the message: it ends the live video with
                // type 1 and shows the content.
                if (LiveConfigManager.isCurrentUser(IMUtils.toLong(customMessage.msgExt.get("fromUserId")))) {
                    getMatchPresenter().endLiveVideo(1);
                    showToast(customMessage.content, 3000);
                }
                break;
            }
            default:
                break;

        }
    }

    /**
     * With the LOG_SWITCH preference on, the total is also shown as a toast. Paid shows the
     * countdown with the cost; unpaid hides and resets it; either way countDownStarted is cleared.
     * Example: refreshRoomInfo with isFree false and cost 0 calls this with (true, true, 0).
     */
    public final void updateRoseCostView(boolean isPaid, boolean freeRoseZero, int micRoseCountTotal) {
        if (PreferenceUtil.getBoolean(BaseApplication.getAppContext(), "LOG_SWITCH", false)) {
            ToastUtils.showToastWithDuration(BaseApplication.getAppContext(), "micRoseSumCost-" + micRoseCountTotal, Toast.LENGTH_LONG);
        }
        if (isPaid) {
            countDownLayout.setVisibility(View.VISIBLE);
            countDownLayout.updateGuestRoseCost(freeRoseZero, micRoseCountTotal);
        } else {
            countDownLayout.setVisibility(View.GONE);
            countDownLayout.reset();
        }
        countDownLayout.countDownStarted = false;
    }

    @Override
    public VideoViewListener createVideoViewListener() {
        return new VideoViewListener() {
            @Override
            public void onMessage(int what, String text) {
                // Codes 3 and 4 end the live, 7 and 8 schedule a permission check, 9 refreshes and
                // then ends, and 2 only refreshes; other codes do nothing here. Any non-empty text
                // is shown as a toast whatever the code.
                switch (what) {
                    case 3:
                    case 4:
                        getMatchPresenter().endLive();
                        break;
                    case 8:
                    case 7:
                        schedulePermissionCheck();
                        break;
                    case 9:
                        requestRefresh();
                        getMatchPresenter().endLive();
                        break;
                    case 2:
                        requestRefresh();
                        break;
                }
                if (!TextUtils.isEmpty(text)) {
                    showToast(text, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onStop() {
                // Restarts live video, rebinds the room id, reapplies AR effects from roomInfo,
                // and starts the foreground service that endLive stops.
                getMatchPresenter().startLiveVideo();
                if (getAnchorParam().isSmoothTransition) {
                    //切换到下一个房间
                    getMatchPresenter().switchRoom(anchorId);
                }
                onRoomIdChanged(anchorId);
                applyArEffects(roomInfo);
                LiveForegroundService.start(HnAnchorPrivateActivity.this);
            }

            @Override
            public void onSeatChanged(Seat seat) {
                requestRefresh();
                onSeatClicked(seat.uid, seat.usid, seat.index);
            }

            @Override
            public void onNetworkQuality(int quality) {
                getMatchPresenter().liveMicSuccess(quality, 1);
            }

            @Override
            public void onUserStateChanged(String usid, int state) {
                LogUtils.debug(TAG, "onFirstRemoteFrameArrived: " + usid + " index:" + state);
                // The usid is parsed as the mic index for requestMic, which also cancels the
                // pending no-response timeout. The state is mapped to a side for the mic tips.
                requestMic(ZAUtils.parseIntSafe(usid));
                updateMicTips(ZAUtils.parseIntSafe(usid), HnMatchManager.getInstance().sameIndex(state), false);
            }

            @Override
            public void onUserTimeUpdate(String usid, long nextTime) {
                presenter.fetchHnRoomInfo(anchorId, true);
            }

            @Override
            public void onUserJoined(long uid, int count, int width, int height) {
                // Runs in debug builds only, and shows the join details on the UI thread.
                if (BaseApplication.getInstance().isDebug()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(uid + ":" + count + "," + width + "," + height);
                        }
                    });
                }
            }
        };
    }

    @Override
    public void showMatchingState() {
        // Clearing the smooth-transition flag stops the next video-view onStop from switching
        // rooms.
        getAnchorParam().isSmoothTransition = false;
    }

    @Override
    public void showMatchError(int resultCode, String message) {
        dismissSofaDialog();

        // Builds a dash-joined id list that starts with the anchor, then trims the trailing dash.
        // For example, anchor 10 with audience 20 and 30 gives "10-20-30". ExtInt1 is currentType
        // minus one, so 1 when currentType is 2 as set in init.
        StringBuilder listStr = new StringBuilder();
        listStr.append(anchorId).append("-");
        for (Long audienceId : MirUserManager.getAudienceIds()) {
            listStr.append(audienceId).append("-");
        }
        if (listStr.length() != 0) {
            listStr = new StringBuilder(listStr.substring(0, listStr.length() - 1));
        }
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(53)
                .setAccessPointDesc("\u76f4\u64ad\u95f4-\u7ea2\u5a18\u89c6\u89d2-\u6210\u529f\u53d1\u51fa\u9080\u8bf7")
                .setExtInt1(LiveType.currentType - 1)
                .setExtInt2(resultCode)
                .setExtString1(message)
                .setExtString2(listStr.toString())
                .report();
    }

    @Override
    public void showRecordAccept(long uid, String userSid, int gender) {
        // The third parameter is the side index. Side 1 also hides and resets the countdown.
        updateMicTips((int) uid, gender, true);
        removeMirUser(uid);
        messageHandler.sendMessage(messageHandler.obtainMessage(7, Long.valueOf(uid)));
        if (gender == 1) {
            countDownLayout.setVisibility(View.GONE);
            countDownLayout.reset();
        }
    }

    @Override
    public void onVideoEnded(EndVideoEntity entity) {
        // Runs only while not finished. It sends custom message type 2 to the chat room, which is
        // the type onCustomMessage answers by ending the live, and then ends locally.
        if (!finished) {
            BaseMessage customMessage = new CustomMessage();
            customMessage.type = 2;
            IMFactory.getInstance().sendChatRoomMessage(getChatRoomIdString(), customMessage);
            endLive(entity);
        }

    }

    /***
     * 结束直播
     * @param entity
     */
    public final void endLive(EndVideoEntity entity) {
        // The order is: hide loading, send the heartbeat with the flag false, stop the foreground
        // service, unregister the receiver, open the end page if given, then release and finish.
        LoadingManager.hideLoading(this);
        IMHeartBeatEntity heartBeatEntity = new IMHeartBeatEntity(1, LiveVideoUtils.buildLiveExtJson(LiveType.currentType, anchorId));
        ZAIMMessage ZAIMMessage = new ZAIMMessage(heartBeatEntity);
        ZAIM.sendMessage(ZAIMMessage, false);
        LiveForegroundService.stop(this);
        unregisterBroadcastReceiver(this);
        if (entity != null) {
            gotoAnchorEnd(entity);
        }
        exitActivity();

    }


    public void exitActivity() {
        releaseRoom();
        finish();
    }

    public final void dismissSofaDialog() {
        BaseDialogFragment fragment = sofaDialog;
        if (fragment != null) {
            // Cleared after dismissing, so the handler's sofa animation and later calls see no
            // dialog.
            fragment.dismissSafely();
            sofaDialog = null;
        }
    }

    public LiveParams buildLiveParams() {
        // Fills the controller's room params from the anchor params with room type 1. The Agora
        // profile comes from the mic layout when one exists.
        LiveParams params = LiveParams.create();
        params.roomParams.roomType = 1;
        //渠道名字
        params.roomParams.roomId = getAnchorParam().roomName;
        params.roomParams.createTime = getAnchorParam().roomId;
        params.roomParams.endTime = getAnchorParam().roomId;

        params.roomParams.title = MirUserManager.getCurrentUser().userSid;
        params.roomParams.coverUrl = LiveConfigManager.getAppId(liveController);
        params.roomParams.notice = getAnchorParam().enterChannelKey;
        params.roomParams.pushUrl = getAnchorParam().inChannelPermissionKey;
        params.roomParams.endTime = getAnchorParam().roomId;
        params.roomParams.channelName = getAnchorParam().agoraRTMPUrl;
        params.roomParams.agoraRtmpProfile = getAnchorParam().agoraRTMPProfile;
        params.roomParams.scale = getAnchorParam().aspectRatio;
        params.roomParams.extra = getAnchorParam().extraInfo;
        params.roomParams.extraInfo = getAnchorParam().cdnCustom;
        if (getAnchorParam().micLayoutEntity != null) {
            params.agoraConfig = getAnchorParam().micLayoutEntity.agoraProfile;
        }
        // Debug builds show the whole params dump as a long toast.
        if (BaseApplication.getInstance().isDebug()) {
            ToastUtils.showToastWithDuration(this, "anchor live config:\n" + params.toString(), Toast.LENGTH_LONG);
        }
        return params;
    }


    @Override
    public void onMicBubbleClick(int gender) {
        // While sRoomFlag is set, the click only hides the keyboard. Otherwise each click replaces
        // sofaDialog with a new dialog. Gender 0 (right mask) plays apply animation 1, and any
        // other value plays 2.
        if (BaseLiveActivity.sRoomFlag) {
            SoftInputManager.hideSoftInputFromFocus((BaseActivity) getContext());
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putInt("gender", gender);
        sofaDialog = new HnSofaDialog();
        sofaDialog.setArguments(bundle);
        sofaDialog.setCallback(this);
        sofaDialog.show(getSupportFragmentManager());
        if (viewManager != null && viewManager.hnMaskLayout != null) {
            viewManager.hnMaskLayout.playApplyAnim(gender == 0 ? 1 : 2);
        }
    }

    public final void requestMic(int index) {
        // Removing what 27 cancels the pending no-response timeout before the mic success is
        // reported.
        messageHandler.removeMessages(27);
        LoadingManager.hideLoading(getActivity());
        getMatchPresenter().liveMicSuccess(index, 2);
    }

    @Override
    public void invite(String usid, boolean isPay, boolean isChoice, int source, int mark) {
        // Only a paid invite that asks for a choice shows the free/pay dialog. Its first button
        // sends a free invite and reports point 58; its second sends a paid invite and reports
        // point 57. Every other combination sends directly with isPay as given.
        if (isPay && isChoice) {
            ZADialogUtils.createDialog(
                    new DialogConfig(
                            getContext(),
                            "",
                            getString(R.string.please_sel_mic_type),
                            getString(R.string.free_to_mic),
                            "",
                            getString(R.string.pay_to_mic),
                            "",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    getMatchPresenter().sendInvite(anchorId, usid, false, source, mark);
                                    di.dismiss();
                                    //上报后台_免费上麦
                                    AccessPointReporter.create()
                                            .setResourceKey("interestingdate")
                                            .setAccessPoint(58)
                                            .setAccessPointDesc("\u76f4\u64ad\u95f4-\u7ea2\u5a18\u89c6\u89d2-\u9009\u62e9\u514d\u8d39\u4e0a\u9ea6")
                                            .setExtInt1(LiveType.currentType - 1)
                                            .report();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    getMatchPresenter().sendInvite(anchorId, usid, true, source, mark);
                                    di.dismiss();
                                    //上报后台_付费上麦
                                    AccessPointReporter.create()
                                            .setResourceKey("interestingdate")
                                            .setAccessPoint(57)
                                            .setAccessPointDesc("\u76f4\u64ad\u95f4-\u7ea2\u5a18\u89c6\u89d2-\u9009\u62e9\u4ed8\u8d39\u4e0a\u9ea6")
                                            .setExtInt1(LiveType.currentType - 1)
                                            .report();
                                }
                            }, null))
                    .show();
        } else {
            getMatchPresenter().sendInvite(anchorId, usid, isPay, source, mark);
        }
    }

    @Override
    public void onSeatClicked(long accountId, String sid, int micIndex) {
        // For an unknown account, it only calls sendPublicChat with the sid and 0. A known user is
        // refreshed, the handler gets what 6 to reduce the count for the seat's side, and
        // sendPublicChat is called with 2.
        LiveUser user = MirUserManager.findUser(accountId);
        if (user == null) {
            sendPublicChat(sid, 0);
            return;
        }
        updateMirUser(user);
        int gender = HnMatchManager.getInstance().sameIndex(micIndex);
        messageHandler.sendMessage(messageHandler.obtainMessage(6, gender, 0, user));
        updateLinkedUser(user);
        sendPublicChat(user.userSid, 2);
    }

    @Override
    public void onMemberJoin(MemberInfo member) {
        super.onMemberJoin(member);
        // Guarded because the presenter is only created in init.
        if (presenter != null) {
            presenter.notifyExitedRoom(anchorId, member.userId);
        }
    }

    @Override
    public void onAudienceChanged(int gender, int count) {
        // The count is turned into an index with getIndexByGender and added as roses for that
        // gender.
        int update = HnMatchManager.getInstance().getIndexByGender(count);
        HnMatchManager.getInstance().addRose(gender, update);
    }

    @Override
    public UserInfoDialogClickListener getUserInfoDialogListener() {
        return new UserInfoDialogClick() {
            @Override
            public void onUserMicClick(@NotNull LiveUser liveUser) {
                // Offers the choice dialog when isLiveTypeAvailable is true for the user's gender,
                // with source 5 and mark -1.
                HnAnchorPrivateActivity.this.invite(String.valueOf(liveUser.userId), LiveVideoUtils.isLiveTypeAvailable(liveUser.gender), true, 5, -1);
            }
        };
    }

    @Override
    public void showRoom(Room room) {
        // Closes the current room first without the end page. It then reuses the anchor params for
        // the new room: in-room counts zeroed, channel and key replaced, seats copied from the
        // controller, smooth transition on.
        onRtcFailed();
        Log2File.create("live").setLevel(Log.INFO)
                .write("mChatRoomId:" + getChatRoomIdString() + "|roomId:" + getAnchorParam().roomId + "|memberId:"
                        + AccountManager.getInstance().getUserId() + "|end-hn-private-anchor");
        AnchorParamEntity entity = getAnchorParam();
        entity.inRoomNumMale = 0;
        entity.inRoomNumFemale = 0;
        entity.roomName = room.channel;
        entity.enterChannelKey = room.channelKey;
        entity.micLayoutEntity.micSeats = liveController.getSeats();
        entity.isSmoothTransition = true;
        try {
            // Changes only the type of the stored room mode. A missing entry is left alone and
            // parse failures are ignored.
            String roomModeJson = PreferenceUtil.getString(getActivity(), "live_room_mode", "");
            if (!TextUtils.isEmpty(roomModeJson)) {
                StartLiveRoomMode mode = new Gson().fromJson(roomModeJson, StartLiveRoomMode.class);
                mode.setType(room.liveType);
                PreferenceUtil.putValue((Context) getActivity(), "live_room_mode", (Object) new Gson().toJson(mode));
            }
        } catch (Exception e) {}
        ARouter.getInstance().build(LiveType.getRoutePath(room.liveType, true)).withSerializable("param", entity).navigation(this);
    }

    @Override
    public void refreshRoomInfo(RefreshRoomInfoEntity entity) {
        // The success toast shows even when entity is null. A missing ext counts as unpaid with
        // cost 0, and paid with cost 0 sets freeRoseZero.
        ToastUtils.showToast(this, R.string.update_room_success);
        if (entity == null) {
            return;
        }
        bindRoomInfo((LiveInitInfoEntity) entity, false);
        LiveInitBaseInfoEntity.Ext ext = entity.ext;
        boolean isPaid = false;
        boolean freeRoseZero = false;
        int exclusiveRoseCost = 0;
        if (ext != null) {
            isPaid = !ext.isFree;
            exclusiveRoseCost = ext.exclusiveRoseCost;
            freeRoseZero = isPaid && exclusiveRoseCost == 0;
        }
        updateRoseCostView(isPaid, freeRoseZero, exclusiveRoseCost);
    }

    @Override
    public void showInitInfo(LiveInitBaseInfoEntity entity, boolean isRefresh) {
        super.showInitInfo(entity, isRefresh);
        updateLinkedUsers(entity.liveUserInfos, entity.friendIds, ((LiveInitInfoEntity) entity).showEvaluationButton);
        // The mic layout is applied only on the first load, not on a refresh.
        if (!isRefresh) {
            MicLayoutEntity micLayout = entity.micLayout;
            if (micLayout != null) {
                onMicLayoutChanged(micLayout, micLayout.aspectRatio, micLayout.systemTimestamp, true, false);
            }
        }
    }

    public final void registerBroadcastReceiver(Activity activity) {
        this.registeredContext = activity;
        if (this.registeredContext == null) {
            return;
        }
        // These actions match the ones checked in the receiver's onReceive. LocalBroadcastManager
        // limits delivery to broadcasts sent within this process.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_live_show_info_dialog");
        filter.addAction("pay_success_vip");
        filter.addAction("action_live_video_push_click");
        filter.addAction("action_live_invite_user_to_mic");
        LocalBroadcastManager.getInstance(this.registeredContext).registerReceiver(broadcastReceiver, filter);
    }

    public final void unregisterBroadcastReceiver(Object target) {
        Context context = this.registeredContext;
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
        // Setting this to null lets onDestroy skip a second unregister.
        broadcastReceiver = null;
    }

    /**
     * Holds the activity weakly, so queued messages do not keep it alive. Messages that arrive
     * after it is collected are ignored.
     */
    public static class HnMatchHandler extends Handler {
        public WeakReference<HnAnchorPrivateActivity> activityRef;

        public HnMatchHandler(HnAnchorPrivateActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final HnAnchorPrivateActivity activity = activityRef.get();
            if (activity == null) return;
            // what 19 hides loading. 27 is the no-response timeout, which requestMic cancels. 6, 4
            // and 5 change the count of the side in arg1 through reduceCount, incrementCount and
            // decrementCount.
            switch (msg.what) {
                case 19:
                    LoadingManager.hideLoading(activity);
                    break;
                case 27:
                    LoadingManager.hideLoading(activity);
                    ToastUtils.showToast(activity, activity.noRespondingText);
                    activity.pendingSetupFlag = false;
                    break;
                case 6:
                    HnMatchManager.getInstance().reduceCount(msg.arg1);
                    break;
                case 4:
                    HnMatchManager.getInstance().incrementCount(msg.arg1);
                    if (activity.sofaDialog != null) {
                        activity.sofaDialog.playLinkMicAnimation();
                    }
                    break;
                case 5:
                    HnMatchManager.getInstance().decrementCount(msg.arg1);
                    break;
                case 7:
                    break;
            }
        }
    }

}
