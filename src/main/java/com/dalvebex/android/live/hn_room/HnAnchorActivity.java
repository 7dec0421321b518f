/*
 * Runs the anchor side of the public matchmaking live room. init and initViewData wire the views,
 * the video controller, the match presenter and a local broadcast receiver. After that, chat-room
 * custom messages, video-engine callbacks and taps drive the room, and delayed or cross-thread
 * work goes through HnMatchHandler, whose message codes update the per-side counts in the shared
 * HnMatchManager singleton. Ending the room normally goes through endLive, which tears down and
 * then calls exitActivity, where releaseRoom sets finished so onDestroy does not repeat the
 * controller call. showRoom and refreshRoomInfo first leave this activity and then route to a new
 * room screen with rebuilt AnchorParamEntity values.
 */
package com.dalvebex.android.live.hn_room;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dalvebex.android.common.utils.CommonDialog;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.ResourceUtil;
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
import com.dalvebex.android.live.entity.LiveStartEntity;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.MicLayoutEntity;
import com.dalvebex.android.live.entity.RefreshRoomInfoEntity;
import com.dalvebex.android.live.entity.Room;
import com.dalvebex.android.live.entity.StartLiveRoomMode;
import com.dalvebex.android.live.footer.callback.LiveCallback;
import com.dalvebex.android.live.hn_room.dialog.UserInfoDialogClickListener;
import com.dalvebex.android.live.hn_room.dialog.video_record.LiveVideoRecordDialog;
import com.dalvebex.android.live.hn_room.sofa.dialog_fragment.AnchorPrivateMatchNoticePopWindow;
import com.dalvebex.android.live.hn_room.sofa.dialog_fragment.HnSofaDialog;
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
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.SoftInputManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.log.LogUtils;
import com.talreren.nim.IMFactory;
import com.talreren.nim.base.BaseMessage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * 主播端:红娘直播间
 */
public class HnAnchorActivity extends HnBaseActivity implements HnMatchView, HnSofaDialog.HnSofaCallback {

    public static final String TAG = HnAnchorActivity.class.getSimpleName();

    //主播无响应提示
    public String noRespondingText =
            BaseApplication.getInstance().getResources().getString(R.string.no_responding);
    public TextView videoAuthView, recommendUserView, laughView, wishGiftView, moreView, updateRoomView;
    /**
     * Created in init; every sendMessage, obtainMessage and postDelayed call on it assumes init
     * has already run.
     */
    public Handler messageHandler;
    /**
     * Constructed in init before registerLiveReceiver, because registration passes this field;
     * unregisterLiveReceiver sets it to null.
     */
    public HnAnchorBroadcastReceiver broadcastReceiver;
    /**
     * The context the receiver was registered with, kept so unregistration goes to the same
     * LocalBroadcastManager.
     */
    public Context receiverContext;
    /**
     * Installed on the HnMatchManager singleton in initViewData; releaseRoom clears it and
     * detaches it from the singleton.
     */
    public HnManagerCallback managerCallback;
    /**
     * Drives the 15-second auto-agree countdown of the private match dialog (message 43); either
     * dialog button disposes it, and so does onDestroy.
     */
    public Disposable countdownDisposable;
    /**
     * Pairs onStop with onResume: it is set when the app goes to background, so the next
     * foreground onResume resumes the stream once; it starts true, so the first onResume also
     * resumes.
     */
    public boolean isResumeAllowed = true;
    public AnchorPrivateMatchNoticePopWindow privateMatchNoticePopWindow;
    /**
     * Cleared when HnMatchHandler receives message 27.
     */
    public boolean isPrivateMatchRequested;
    /**
     * The newest sofa dialog opened from a mic bubble; the handler animates it on message 4 and
     * dismissSofaDialog nulls it.
     */
    public HnSofaDialog sofaDialog;

    public final void setupPlaceholder() {
    }

    @Override
    public UserInfoDialogClickListener getUserInfoDialogListener() {
        return new HnAnchorUserInfoClickListener(this);
    }

    /**
     * 注册广播
     */
    public final void registerLiveReceiver(Activity activity) {
        // The context is stored before the null check, so a null activity leaves receiverContext
        // null and unregisterLiveReceiver then skips the LocalBroadcastManager call.
        receiverContext = activity;
        if (receiverContext == null) {
            return;
        }
        // These five actions are the ones HnAnchorBroadcastReceiver dispatches on; an action added
        // here without a branch there does nothing.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_live_show_info_dialog");
        filter.addAction("pay_success_vip");
        filter.addAction("action_live_video_push_click");
        filter.addAction("user_info_changed");
        filter.addAction("action_live_invite_user_to_mic");
        LocalBroadcastManager.getInstance(receiverContext).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * 注销广播
     */
    public final void unregisterLiveReceiver(Object source) {
        if (receiverContext != null) {
            LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }

    /**
     * Copies the anchor start parameters into LiveParams for the video controller: role 1 and room
     * type 1 are fixed for this screen, the agora profile is taken only when a mic layout came
     * with the parameters, and debug builds show the whole config as a long toast.
     */
    public LiveParams buildLiveParams() {
        LiveParams liveParams = LiveParams.create();
        liveParams.roomParams.role = 1;
        liveParams.roomParams.roomType = 1;
        liveParams.roomParams.roomId = getAnchorParam().roomName;
        liveParams.roomParams.createTime = getAnchorParam().roomId;
        liveParams.roomParams.endTime = getAnchorParam().roomId;
        liveParams.roomParams.title = MirUserManager.getCurrentUser().userSid;
        liveParams.roomParams.coverUrl = LiveConfigManager.getAppId(liveController);
        liveParams.roomParams.notice = getAnchorParam().enterChannelKey;
        liveParams.roomParams.pushUrl = getAnchorParam().inChannelPermissionKey;
        liveParams.roomParams.endTime = getAnchorParam().roomId;
        liveParams.roomParams.channelName = getAnchorParam().agoraRTMPUrl;
        liveParams.roomParams.agoraRtmpProfile = getAnchorParam().agoraRTMPProfile;
        liveParams.roomParams.scale = getAnchorParam().aspectRatio;
        liveParams.roomParams.extra = getAnchorParam().extraInfo;
        liveParams.roomParams.extraInfo = getAnchorParam().cdnCustom;
        if (getAnchorParam().micLayoutEntity != null) {
            liveParams.agoraConfig = getAnchorParam().micLayoutEntity.agoraProfile;
        }
        if (BaseApplication.getInstance().isDebug()) {
            String msg = "anchor live config:\n" + liveParams.toString();
            ToastUtils.showToastWithDuration(this, msg, Toast.LENGTH_LONG);
        }
        return liveParams;
    }

    /**
     * Handles action_live_video_push_click: with extras, the "type" value (0 if absent) is passed
     * to endLiveVideo; without extras, the room ends through onRtcFailed, which opens no end page.
     */
    public void onReceiveBroadcast(Bundle extras) {
        if (extras != null) {
            int videoId = extras.getInt("type");
            getMatchPresenter().endLiveVideo(videoId);
        } else {
            onRtcFailed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hn_match_public;
    }

    /**
     * Every toolbar tap shares clickListener, so its sRoomFlag guard and double-click filtering
     * apply to each button; the mask bubbles map right to 1 and left to 0 for onMicBubbleClick.
     */
    @Override
    public void bindListener() {
        super.bindListener();
        moreView.setOnClickListener(clickListener);
        laughView.setOnClickListener(clickListener);
        wishGiftView.setOnClickListener(clickListener);
        recommendUserView.setOnClickListener(clickListener);
        videoAuthView.setOnClickListener(clickListener);
        updateRoomView.setOnClickListener(clickListener);
        viewManager.hnBaseLayout.setOnClickListener(clickListener);
        viewManager.hnMaskLayout.setMaskClickListener(new HnMaskLayout.OnMaskClickListener() {
            @Override
            public void onRightClick() {
                onMicBubbleClick(1);
            }

            @Override
            public void onLeftClick() {
                onMicBubbleClick(0);
            }
        });
    }

    /**
     * While BaseLiveActivity.sRoomFlag is set, a tap only hides the soft keyboard; otherwise the
     * view id picks the action, and an unmatched id does nothing.
     */
    public NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onViewClick(View view) {
            if (BaseLiveActivity.sRoomFlag) {
                SoftInputManager.hideSoftInput(getActivity());
                return;
            }
            if (view.getId() == R.id.tv_more) {
                showMoreMenu(view);
            } else if (view.getId() == R.id.tv_laugh) {
                playLaughSound();
            } else if (view.getId() == R.id.tv_wish_gift_set) {
                openWishSetPage();
            } else if (view.getId() == R.id.tv_update_room) {
                getMatchPresenter().recoverRoom();
            } else if (view.getId() == R.id.tv_recommend_user) {
                showRecommendMic();
            } else if (view.getId() == R.id.tv_video_auth) {
                LiveVideoRecordDialog.show(HnAnchorActivity.this);
            }
        }
    };

    /**
     * Looks up the six toolbar buttons that bindListener and initViewData use, then has
     * viewManager set up its matchmaking layouts.
     */
    @Override
    public void findViews() {
        super.findViews();
        laughView = (TextView) find(R.id.tv_laugh);
        wishGiftView = (TextView) find(R.id.tv_wish_gift_set);
        moreView = (TextView) find(R.id.tv_more);
        updateRoomView = (TextView) find(R.id.tv_update_room);
        recommendUserView = (TextView) find(R.id.tv_recommend_user);
        videoAuthView = (TextView) find(R.id.tv_video_auth);
        viewManager.initHnLayouts();
    }

    /**
     * userRole is set to 1 before super.init() runs and goes back to 0 in releaseRoom; currentType
     * is set to 1 only after the receiver is registered.
     */
    @Override
    public void init() {
        LiveType.userRole = 1;
        super.init();
        messageHandler = new HnMatchHandler(this);
        liveController = new HnVideoController(this);
        liveController.setVideoViewListener(buildVideoViewListener());
        presenter = new HnMatchPresenter(this);
        broadcastReceiver = new HnAnchorBroadcastReceiver(this);
        registerLiveReceiver(this);
        LiveType.currentType = 1;
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // With no mic users yet, the anchor's own liveUser becomes the current user; otherwise
        // only the tag of the existing current user is refreshed.
        if (MirUserManager.getUsers().size() == 0) {
            // 自己
            liveUser.isAnchor = true;
            liveUser.userTag = getAnchorParam().userTag;
            MirUserManager.setCurrentUser(liveUser);
        } else {
            MirUserManager.getCurrentUser().userTag = getAnchorParam().userTag;
        }
        viewManager.hnMaskLayout.refreshLeftPanel();
        viewManager.hnMaskLayout.hideWaitViews(liveUser.gender);

        aspectRatio = getAnchorParam().aspectRatio;
        // The initial mic layout from the start parameters is applied with timestamp -1L, whereas
        // layouts from IM messages carry their own systemTimestamp.
        liveController.setVideoViewListener(buildVideoViewListener());
        liveController.setParams(buildLiveParams());
        liveController.setLiveLayout(viewManager.hnBaseLayout);
        liveController.onBroadcastChanged(true);
        liveController.updateMicLayout(getAnchorParam().micLayoutEntity, -1L, false, true);

        updateAspectRatio(aspectRatio);
        viewManager.headerLayout.setCallback(new HnHeaderCallback());
        viewManager.footerLayout.setAnchorID(anchorId);
        viewManager.footerLayout.setFooterCallback(new LiveCallback(chatRoomId, getDanmakuLayout(), getGiftManager()) {
            @Override
            public void onLiveEvent() {
                showShareDialog();
            }
        });

        // Side 2 is the right panel and side 1 the left. Each change rereads that side's wait
        // count and rose count from HnMatchManager and pushes them to the wait tip, the online
        // count and the recommend layout.
        managerCallback = new HnManagerCallback() {
            @Override
            public void onRightCountChanged() {
                int rightWaitCount = HnMatchManager.getInstance().getCount(2);
                viewManager.hnMaskLayout.setWaitTip(2, rightWaitCount);
                int rightCount = HnMatchManager.getInstance().getRose(2);
                viewManager.hnMaskLayout.updateOnlineCount(rightWaitCount, rightCount, 2);
                viewManager.recommendMicLayout.updateSeatIndex(rightWaitCount, 2);
            }

            @Override
            public void onLeftCountChanged() {
                int leftWaitCount = HnMatchManager.getInstance().getCount(1);
                viewManager.hnMaskLayout.setWaitTip(1, leftWaitCount);
                int leftCount = HnMatchManager.getInstance().getRose(1);
                viewManager.hnMaskLayout.updateOnlineCount(leftWaitCount, leftCount, 1);
                viewManager.recommendMicLayout.updateSeatIndex(leftWaitCount, 1);
            }
        };
        HnMatchManager.getInstance().setCallback(managerCallback);
        // Seeds the manager with applicant and in-room counts split by male and female from the
        // start parameters; later changes come through handler messages 4, 5 and 6 and
        // onAudienceChanged.
        HnMatchManager.getInstance().setCounts(getAnchorParam().applyNumMale
                , getAnchorParam().applyNumFemale
                , getAnchorParam().inRoomNumMale
                , getAnchorParam().inRoomNumFemale);
        laughView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.VISIBLE);
        // The recommend and video-auth buttons appear only when their switches are on; the wish
        // gift button is shown later, by onWishSetUrl.
        if (SwitchesManager.getInstance().isMicRecommend()) {
            recommendUserView.setVisibility(View.VISIBLE);
        }
        updateRoomView.setVisibility(View.VISIBLE);
        if (SwitchesManager.getInstance().isLiveShortVideoSwitch()) {
            videoAuthView.setVisibility(View.VISIBLE);
        }
        setupPlaceholder();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The keep-screen-on flag is added before super.onCreate. The heartbeat sent here with true
     * has a counterpart in endLive, which sends the same entity with false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //设置保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(1,
                LiveVideoUtils.buildLiveExtJson(LiveType.currentType, anchorId))), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still running is stopped, so its tick cannot agree to a private match after
        // the screen is gone.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        unregisterLiveReceiver(this);
        // releaseRoom sets finished, so the controller is released only once, whether the room
        // was left through endLive or the activity was destroyed directly.
        if (!finished && liveController != null) {
            liveController.onStart();
        }
    }

    @Override
    public void onCustomMessage(CustomMessage message) {
        super.onCustomMessage(message);
        switch (message.type) {
            // Type 2 is also what onVideoEnded sends to the chat room when this anchor ends the
            // room.
            case 2:
                getMatchPresenter().endLive();
                break;

            // The mic index is mapped through sameIndex and posted as handler message 4, which
            // increments that side's count and animates an open sofa dialog.
            case 3: {
                int micIndex = IMUtils.toInt(message.msgExt.get("micIndex"));
                int index = HnMatchManager.getInstance().sameIndex(micIndex);
                messageHandler.sendMessage(messageHandler.obtainMessage(4, index, 0));
                break;
            }

            // 邀请对方上麦
            case 5: {
                // Invites with no receiver or no layout are dropped, and so are invites for
                // another anchor; an anchorId of 0 counts as this room. The receiver's seat video
                // is turned off while the new layout is applied.
                InviteMirEntity inviteMirEntity = DataTransformUtils.buildInviteMirEntity(message);
                if (inviteMirEntity == null || inviteMirEntity.receiverId == 0 || inviteMirEntity.micLayout == null) {
                    return;
                }
                if (inviteMirEntity.anchorId != 0 && inviteMirEntity.anchorId != anchorId) {
                    return; // 只处理自己的消息
                }
                if (liveController != null) {
                    liveController.setSeatVideoEnabled(inviteMirEntity.receiverId, false);
                    onMicLayoutChanged(inviteMirEntity.micLayout,
                            inviteMirEntity.micLayout.aspectRatio,
                            inviteMirEntity.micLayout.systemTimestamp,
                            false, false);
                }
                break;
            }

            case 6:
                // Messages without msgExt are dropped before the user is parsed.
                if (message.msgExt == null) {
                    return;
                }
                handleMicUserMessage(message);
                break;

            case 7: {
                // A user accepted a mic invite: their seat video is turned on, the layout is
                // applied when one is present, and the mic-user list takes its seats (null without
                // a layout). With fewer than 3 seats, the private match notice is dismissed.
                long userId = IMUtils.toLong(message.msgExt.get("fromUserId"));
                int micIndex = IMUtils.toInt(message.msgExt.get("micIndex"));
                showRecordAccept(userId, "", HnMatchManager.getInstance().sameIndex(micIndex));

                MicLayoutEntity micLayout = DataTransformUtils.parseMicLayout(message);
                if (liveController != null) {
                    liveController.setSeatVideoEnabled(userId, true);
                    if (micLayout != null) {
                        onMicLayoutChanged(micLayout, micLayout.aspectRatio, micLayout.systemTimestamp, true, false);
                    }
                }
                MirUserManager.updateMirUsers(micLayout != null ? micLayout.micSeats : null);
                if (privateMatchNoticePopWindow != null && micLayout != null
                        && micLayout.micSeats != null && micLayout.micSeats.size() < 3) {
                    privateMatchNoticePopWindow.dismissNotice();
                }
                break;
            }

            case 16:
                showFloatingTip(message.content);
                break;

            case 20:
                // Acts only when the sender is the logged-in user: that user's live video ends
                // with type 1 and the content is shown for 3000 ms.
                if (LiveConfigManager.isCurrentUser(IMUtils.toLong(message.msgExt.get("fromUserId")))) {
                    getMatchPresenter().endLiveVideo(1);
                    showToast(message.content, 3000);
                }
                break;

            case 21: {
                // Same mapping as type 3, but handler message 5 decrements the side's count
                // instead.
                int micIndex = IMUtils.toInt(message.msgExt.get("micIndex"));
                int index = HnMatchManager.getInstance().sameIndex(micIndex);
                messageHandler.sendMessage(messageHandler.obtainMessage(5, index, 0));
                break;
            }

            // 专属牵线引导弹层
            case 42:
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(261)
                        .setAccessPointDesc("红娘专属引导弹层")
                        .setExtInt1(0)
                        .report();
                // The popup is placed 8 dp right of and below the header's on-screen top-left
                // corner; without a header it is created but not shown.
                privateMatchNoticePopWindow = new AnchorPrivateMatchNoticePopWindow(this, false, true, null);
                if (viewManager.headerLayout != null) {
                    int[] location = new int[2];
                    viewManager.headerLayout.getLocationOnScreen(location);
                    privateMatchNoticePopWindow.showNotice(location[0] + DensityUtils.dp2px(this, 8.0F),
                            location[1] + DensityUtils.dp2px(this, 8.0F), viewManager.headerLayout);
                }
                break;

            // 专属牵线确认弹层，倒计时结束后自动同意
            case 43: {
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(263)
                        .setAccessPointDesc("红娘专属确认弹层")
                        .setExtInt1(0)
                        .report();
                // The left button refuses (agreePrivateMatch with 0, report ext 2) and the right
                // one agrees (1, then switchType 2, report ext 1). Both stop the countdown first,
                // so it cannot also fire the automatic agree.
                DialogConfig config = new DialogConfig();
                config.setContext(this);
                config.setContent(ResourceUtil.getString(R.string.private_match_request_notice));
                config.setLeftBtnText(ResourceUtil.getString(R.string.refuse));
                config.setRightBtnText(ResourceUtil.getString(R.string.agree_private_requst));
                config.setLeftBtnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (countdownDisposable != null) {
                            countdownDisposable.dispose();
                        }
                        getMatchPresenter().agreePrivateMatch(anchorId, 0);
                        AccessPointReporter.create().setResourceKey("interestingdate")
                                .setAccessPoint(263)
                                .setAccessPointDesc("红娘专属确认弹层")
                                .setExtInt1(2)
                                .report();
                    }
                });
                config.setRightBtnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (countdownDisposable != null) {
                            countdownDisposable.dispose();
                        }
                        getMatchPresenter().agreePrivateMatch(anchorId, 1);
                        getMatchPresenter().switchType(anchorId, 2);
                        AccessPointReporter.create().setResourceKey("interestingdate")
                                .setAccessPoint(263)
                                .setAccessPointDesc("红娘专属确认弹层")
                                .setExtInt1(1)
                                .report();
                    }
                });
                CommonDialog dialog = ZADialogUtils.createDialog(config);
                dialog.setCloseButtonVisibility(View.GONE);
                dialog.show();
                // interval(0, 1 s) emits 0 at once and take(16) stops after 15, so time counts
                // from 15 down to 0. The right button reads agree(15) through agree(1), then plain
                // agree, and at 0 the dialog agrees by itself with report ext 3. Ticks are
                // observed on the main thread because they change the dialog.
                countdownDisposable =
                        Observable.interval(0, 1, TimeUnit.SECONDS).take(16).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                long time = 15 - aLong;
                                dialog.setRightButtonText(ResourceUtil.getString(R.string.agree) + (time == 0 ? "" : "(" + time + ")"));
                                if (time == 0) {
                                    dialog.dismiss();
                                    getMatchPresenter().agreePrivateMatch(anchorId, 1);
                                    getMatchPresenter().switchType(anchorId, 2);
                                    AccessPointReporter.create().setResourceKey("interestingdate")
                                            .setAccessPoint(263)
                                            .setAccessPointDesc("红娘专属确认弹层")
                                            .setExtInt1(3)
                                            .report();
                                }
                            }
                        });
                break;
            }

            default:
                break;
        }
    }

    /**
     * An unknown user is added, and a known one is replaced.
     */
    public final void handleMicUserMessage(CustomMessage message) {
        // Either way, the user object parsed from the message is what MirUserManager holds
        // afterwards and what the linked-user view shows.
        LiveUser liveUser = DataTransformUtils.parseLiveUser(message);
        if (MirUserManager.findUser(liveUser.userId) == null) {
            MirUserManager.addOrUpdateUser(liveUser);
        } else {
            MirUserManager.replaceUser(liveUser);
        }
        updateLinkedUser(liveUser);
    }

    /**
     * Pauses only when the whole app has gone to background, not when another screen of the app
     * covers this one; scheduleWishTimeout gets 1 here and 2 on resume.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (ZAUtils.isAppInBackground()) {
            isResumeAllowed = true;
            liveController.pauseLive();
            scheduleWishTimeout(1);
        }
    }

    @Override
    public void onResume() {
        // Resumes at most once per background pause, because the flag is cleared here and set
        // again only by onStop.
        super.onResume();
        if (isResumeAllowed && !ZAUtils.isAppInBackground()) {
            isResumeAllowed = false;
            liveController.resumeLive();
            scheduleWishTimeout(2);
            IMManager.getInstance().sendText("HnAnchorActivity.onResume");
        }
    }

    @Override
    public void onWishSetUrl(String url) {
        wishGiftView.setVisibility(View.VISIBLE);
    }

    /**
     * Detaches the callbacks that point back into this activity, restores userRole from init's 1
     * to 0, and sets finished, which onVideoEnded and onDestroy check so that neither repeats
     * teardown.
     */
    @Override
    public void releaseRoom() {
        super.releaseRoom();
        managerCallback = null;
        HnMatchManager.getInstance().setCallback((HnManagerCallback) null);
        liveController.setVideoViewListener((VideoViewListener) null);
        liveController.onStart();
        LiveType.userRole = 0;
        finished = true;
    }

    /**
     * Holds the activity weakly so queued or delayed messages do not keep a finished activity
     * reachable; a message that arrives after the activity is collected is dropped. For messages
     * 4, 5 and 6, arg1 is the side index from sameIndex.
     */
    public static class HnMatchHandler extends Handler {

        public WeakReference<HnAnchorActivity> activityRef;

        public HnMatchHandler(HnAnchorActivity anchorActivity) {
            activityRef = new WeakReference<>(anchorActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            HnAnchorActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 4://有人挂麦了
                    HnMatchManager.getInstance().incrementCount(msg.arg1);
                    if (activity.sofaDialog != null) {
                        activity.sofaDialog.playLinkMicAnimation();
                    }
                    break;
                case 5:
                    HnMatchManager.getInstance().decrementCount(msg.arg1);
                    break;
                case 6:
                    HnMatchManager.getInstance().reduceCount(msg.arg1);
                    break;
                case 19:
                    LoadingManager.dismissLoading(activity);
                    break;
                // Message 27 dismisses the loading indicator, shows the no-responding text read
                // from resources when the activity was built, and clears isPrivateMatchRequested;
                // requestLeaveMic removes pending 27 messages.
                case 27://主播无响应
                    LoadingManager.dismissLoading(activity);
                    ToastUtils.showToast(activity, activity.noRespondingText);
                    activity.isPrivateMatchRequested = false;
                    break;
            }
        }
    }

    /**
     * 点击气泡弹窗
     */
    @Override
    public void onMicBubbleClick(int type) {
        // Same sRoomFlag guard as clickListener: the tap only hides the keyboard.
        if (BaseLiveActivity.sRoomFlag) {
            SoftInputManager.hideSoftInput((BaseActivity) getContext());
            return;
        }

        // Each tap creates a new sofa dialog with the bubble side as its "gender" argument (0
        // left, 1 right), and the field keeps the newest one.
        Bundle bundle = new Bundle();
        bundle.putInt("gender", type);
        sofaDialog = new HnSofaDialog();
        sofaDialog.setArguments(bundle);
        sofaDialog.setCallback(this);
        sofaDialog.show(getSupportFragmentManager());

        if (viewManager != null) {
            if (viewManager.hnMaskLayout != null) {
                // The apply animation uses 1 for the left bubble and 2 for the right, the same
                // side numbering as HnMatchManager.
                viewManager.hnMaskLayout.playApplyAnim(type == 0 ? 1 : 2);
            }
        }
    }

    /**
     * Asks for confirmation first; the loading shown after confirming is dismissed in endLive.
     */
    @Override
    public void exitLive() {
        ZADialogUtils.createDialog(new DialogConfig(getContext(),
                getString(R.string.exit_system_prompt),
                getString(R.string.sure_out_live),
                getString(R.string.cancel),
                "",
                getString(R.string.sure),
                "",
                null,
                (dialog1, which) -> {
                    dialog1.dismiss();
                    LoadingManager.showLoading(this);
                    getMatchPresenter().endLive();
                }, null)).show();
    }

    /**
     * Ends the room without asking, with the same loading as exitLive.
     */
    @Override
    public void onChatConnectFailed() {
        LoadingManager.showLoading(this);
        getMatchPresenter().endLive();
    }

    /**
     * Cancels a pending no-response timeout (message 27) and its loading, then reports the given
     * value with status 2 to the presenter.
     */
    public final void requestLeaveMic(int micIndex) {
        messageHandler.removeMessages(27);
        LoadingManager.dismissLoading(getActivity());
        getMatchPresenter().liveMicSuccess(micIndex, 2);
    }

    /**
     * This and onMatchClosed reset isSmoothTransition, which showRoom sets to true and the video
     * listener's onStop reads to decide on switchRoom.
     */
    @Override
    public void showMatchingState() {
        getAnchorParam().isSmoothTransition = false;
    }

    @Override
    public void onMatchClosed() {
        getAnchorParam().isSmoothTransition = false;
    }

    @Override
    public void updateNimUserInfo() {
        super.updateNimUserInfo();
    }

    @Override
    public void showRecordAccept(long userId, String nickName, int index) {
        updateMicTips((int) userId, index, true);
        removeMirUser(userId);
    }

    /**
     * Null extras are ignored; the gift panel is closed first, and missing values default to user
     * id 0 and an empty sid.
     */
    public void showUserInfoDialog(Bundle extras) {
        if (extras != null) {
            getGiftManager().dismiss();
            long who = extras.getLong("user_id", 0L);
            String userSid = extras.getString("user_sid", "");
            showUserInfoDialog(who, userSid);
        }
    }

    /**
     * Marks the anchor as VIP and reloads gifts one second later through messageHandler.
     */
    public void onPaySuccess() {
        liveUser.isVip = true;
        messageHandler.postDelayed(() -> getGiftManager().loadGifts(), 1000L);
    }

    /**
     * Invites the ids in objectIds without the pay-choice dialog; source defaults to 0 and type to
     * -1.
     */
    public void onEvent(Bundle bundle) {
        if (bundle != null) {
            invite(bundle.getString("objectIds"), bundle.getBoolean("isPay", false), false,
                    bundle.getInt("extra_source", 0), bundle.getInt("extra_type", -1));
        }
    }

    /**
     * The cast requires the presenter to pass a LiveInitInfoEntity. The mic layout from the init
     * info is applied only on the first load, not on refreshes.
     */
    @Override
    public void showInitInfo(LiveInitBaseInfoEntity baseInfo, boolean isRefresh) {
        super.showInitInfo(baseInfo, isRefresh);
        LiveInitInfoEntity initInfo = (LiveInitInfoEntity) baseInfo;
        viewManager.headerLayout.updateAudience(initInfo.groupTopUsers);
        updateLinkedUsers(initInfo.liveUserInfos,
                initInfo.friendIds,
                initInfo.showEvaluationButton);

        if (!isRefresh && initInfo.micLayout != null) {
            onMicLayoutChanged(initInfo.micLayout,
                    initInfo.micLayout.aspectRatio,
                    initInfo.micLayout.systemTimestamp,
                    true, false);
        }
    }

    /**
     * 关闭直播间
     *
     * @param videoEntity 结束信息
     */
    @Override
    public void onVideoEnded(EndVideoEntity videoEntity) {
        // finished guards against ending twice; the type-2 custom message goes to the chat room
        // before local teardown starts.
        if (!finished) {
            BaseMessage message = new CustomMessage();
            message.type = 2;
            IMFactory.getInstance().sendCustomMessage(getChatRoomIdString(), message);
            endLive(videoEntity);
        }
    }

    /**
     * Dismisses loading, sends the heartbeat with false, stops the foreground service that the
     * video listener's onStop starts, and unregisters the receiver. The end page opens only when
     * an entity is given, and onRtcFailed passes null.
     */
    public final void endLive(EndVideoEntity videoEntity) {
        LoadingManager.dismissLoading(this);
        ZAIM.sendMessage(new ZAIMMessage(new IMHeartBeatEntity(1,
                LiveVideoUtils.buildLiveExtJson(LiveType.currentType, anchorId))), false);
        LiveForegroundService.stop(this);
        unregisterLiveReceiver(this);

        if (videoEntity != null) {
            gotoAnchorEnd(videoEntity);
        }
        exitActivity();
    }

    /**
     * releaseRoom runs before finish, so finished is already true when onDestroy runs later.
     */
    public void exitActivity() {
        releaseRoom();
        finish();
    }

    @Override
    public void onRtcFailed() {
        endLive((EndVideoEntity) null);
    }

    /**
     * Clearing the field as well stops HnMatchHandler from animating a dismissed dialog.
     */
    public final void dismissSofaDialog() {
        BaseDialogFragment fragment = sofaDialog;
        if (fragment != null) {
            fragment.dismissSafely();
            sofaDialog = null;
        }
    }

    @Override
    public VideoViewListener createVideoViewListener() {
        return new VideoViewListener() {
            @Override
            public void onSeatChanged(Seat seatInfo) {
                // A seat change refreshes and is then handled like a tap on that seat.
                requestRefresh();
                onSeatClicked(seatInfo.uid, seatInfo.usid, seatInfo.index);
            }

            @Override
            public void onUserStateChanged(String userId, int index) {
                LogUtils.debug(TAG, "onFirstRemoteFrameArrived: " + userId + " index:" + index);
                // userId arrives as text and is parsed with parseIntSafe; the result goes to
                // requestLeaveMic, which also cancels message 27, and to the mic tips for the
                // mapped side.
                requestLeaveMic(ZAUtils.parseIntSafe(userId));
                updateMicTips(ZAUtils.parseIntSafe(userId), HnMatchManager.getInstance().sameIndex(index), false);
            }

            @Override
            public void onNetworkQuality(int quality) {
                // The quality value is reported with status 1, whereas requestLeaveMic uses 2.
                getMatchPresenter().liveMicSuccess(quality, 1);
            }

            @Override
            public void onUserTimeUpdate(String guestId, long time) {
                // Any guest time update refetches room info; guestId and time are not used.
                presenter.fetchHnRoomInfo(anchorId, true);
            }

            @Override
            public void onUserJoined(long mNativeHandle, int state, int uid, int elapsed) {
                // Debug builds only: the join data is posted through runOnUiThread as a system
                // chat message.
                if (BaseApplication.getInstance().isDebug()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String msg = mNativeHandle + ":" + state + "," + uid + "," + elapsed;
                            sendSystemMessage(msg);
                        }
                    });
                }
            }

            @Override
            public void onMessage(int type, String message) {
                // Types 3 and 4 end the room, 7 and 8 schedule a permission check, 9 refreshes and
                // then ends, and 2 only refreshes. For any type, a non-empty message is also
                // toasted.
                if (type == 3 || type == 4) {
                    getMatchPresenter().endLive();
                } else if (type == 8 || type == 7) {
                    schedulePermissionCheck();
                } else if (type == 9) {
                    requestRefresh();
                    getMatchPresenter().endLive();
                } else if (type == 2) {
                    requestRefresh();
                }
                if (!TextUtils.isEmpty(message)) {
                    showToast(message, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onStop() {
                // Starts the live video and switches room when arriving through showRoom's smooth
                // transition. It then updates the room id, applies AR effects and starts the
                // foreground service that endLive stops.
                getMatchPresenter().startLiveVideo();
                if (getAnchorParam().isSmoothTransition) {
                    getMatchPresenter().switchRoom(anchorId);
                }
                onRoomIdChanged(anchorId);
                applyArEffects(roomInfo);

                LiveForegroundService.start(HnAnchorActivity.this);
            }
        };
    }

    @Override
    public void showRoom(Room room) {
        // The current room is torn down first through onRtcFailed, so this activity finishes
        // without an end page before the private room opens.
        onRtcFailed();
        String msg = "mChatRoomId:" + getChatRoomIdString() + "|roomId:" + getAnchorParam().roomId + "|roomToken:" + getAnchorParam().roomToken + "|memberId:" + AccountManager.getInstance().getUserId();
        msg += "|end-hn-public-anchor";
        Log2File.create("live").setLevel(Log.INFO).write(msg);
        AnchorParamEntity anchorParamEntity = getAnchorParam();
        // The parameters are reused for the private room: in-room counts reset to 0, the channel
        // and key come from the new room, the current seats are kept and isSmoothTransition is
        // set.
        anchorParamEntity.inRoomNumMale = 0;
        anchorParamEntity.inRoomNumFemale = 0;
        anchorParamEntity.roomName = room.channel;
        anchorParamEntity.enterChannelKey = room.channelKey;
        anchorParamEntity.micLayoutEntity.micSeats = liveController.getSeats();
        anchorParamEntity.isSmoothTransition = true;
        // When a live_room_mode value is stored, it is rewritten with type 2; any parse or write
        // failure is ignored, so navigation still happens.
        try {
            //更新LiveRoomMode里面的私密直播状态
            String mStrLiveRoomMode =
                    PreferenceUtil.getString(getActivity(), "live_room_mode", "");
            if (!TextUtils.isEmpty(mStrLiveRoomMode)) {
                Gson gson = new Gson();
                StartLiveRoomMode liveRoomMode = gson.fromJson(mStrLiveRoomMode, StartLiveRoomMode.class);
                liveRoomMode.setType(2);
                PreferenceUtil.put((Context) getActivity(), "live_room_mode",
                        (Object) gson.toJson(liveRoomMode));
            }
        } catch (Exception e) {
        }
        RouterManager.buildFadePostcard("/module_live/HnAnchorPrivateActivity").withSerializable("param",
                anchorParamEntity).navigation(this);
    }

    /**
     * Without start info, a mic layout or a channel, the current room stays open and only a log
     * line is written. Otherwise this room is released and finished, then the route for the new
     * live type opens with converted parameters; a null route opens nothing.
     */
    @Override
    public void refreshRoomInfo(RefreshRoomInfoEntity entity) {
        LiveStartEntity liveStartEntity = entity.liveStartInfo;
        if (liveStartEntity == null || liveStartEntity.micLayout == null || TextUtils.isEmpty(liveStartEntity.channel)) {
            String msg = "LiveStartDialog" + "liveStartEntity == null";
            Log2File.create("live").setLevel(Log.INFO).write(msg);
            return;
        }
        exitActivity();
        ToastUtils.showToast(this, R.string.update_room_success);
        AnchorParamEntity anchorParamEntity = DataTransformUtils.toAnchorParam(entity.liveStartInfo);
        String path = LiveType.getRoutePath(anchorParamEntity.liveType, true);
        if (path != null) {
            RouterManager.buildFadePostcard(path).withSerializable("param", anchorParamEntity).navigation(getContext());
        }
    }

    /**
     * onlineCount is mapped through getIndexByGender before it is added as the rose count of the
     * isLeft side.
     */
    @Override
    public void onAudienceChanged(int isLeft, int onlineCount) {
        int count = HnMatchManager.getInstance().getIndexByGender(onlineCount);
        HnMatchManager.getInstance().addRose(isLeft, count);
    }

    /**
     * Closes the sofa dialog, then builds the report's audience string as anchorId followed by
     * each audience id, dash-separated: anchor 100 with audience 7 and 8 gives 100-7-8-, and the
     * trailing dash is cut to leave 100-7-8.
     */
    @Override
    public void showMatchError(int rightCount, String errorCode) {
        dismissSofaDialog();
        StringBuilder sb = new StringBuilder();
        sb.append(anchorId).append("-");
        Iterator<Long> iterator = MirUserManager.getAudienceIds().iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next()).append("-");
        }
        String audience = "";
        if (sb.length() != 0) {
            audience = sb.substring(0, sb.length() - 1);
        }
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(53).setAccessPointDesc(
                "直播间-红娘视角-成功发出邀请")
                .setExtInt1(LiveType.currentType - 1)
                .setExtInt2(rightCount)
                .setExtString1(errorCode)
                .setExtString2(audience)
                .report();
    }

    /**
     * A seat whose user is not in MirUserManager only sends public chat with 0. A known user is
     * refreshed, handler message 6 reduces the mapped side's count, and chat is sent with 2.
     */
    @Override
    public void onSeatClicked(long userId, String userSid, int index) {
        LiveUser seatUser = MirUserManager.findUser(userId);
        if (seatUser == null) {
            sendPublicChat(userSid, 0);
            return;
        }
        updateMirUser(seatUser);
        int rightIndex = HnMatchManager.getInstance().sameIndex(index);
        Message msg = messageHandler.obtainMessage(6, rightIndex, 0, seatUser);
        messageHandler.sendMessage(msg);
        updateLinkedUser(seatUser);
        sendPublicChat(seatUser.userSid, 2);
    }

    /**
     * 邀请用户上麦
     */
    @Override
    public void invite(String user, boolean isPay, boolean showPayChoice, int source, int type) {
        // With isPay and showPayChoice both true, the anchor picks a free mic (left, report 58) or
        // a paid one (right, report 57); otherwise isPay is sent as given. The user-info listener
        // asks for this choice, onEvent does not.
        if (isPay && showPayChoice) {
            ZADialogUtils.createDialog(new DialogConfig(getContext(), "",
                    getString(R.string.please_sel_mic_type),
                    getString(R.string.free_to_mic),
                    "",
                    getString(R.string.pay_to_mic),
                    "",
                    (dialog, which) -> {
                        // 免费上麦
                        getMatchPresenter().sendInvite(anchorId, user, false, source, type);
                        dialog.dismiss();
                        AccessPointReporter.create().setResourceKey("interestingdate")
                                .setAccessPoint(58)
                                .setAccessPointDesc("直播间-红娘视角-选择免费上麦")
                                .setExtInt1(LiveType.currentType - 1)
                                .report();
                    },
                    (dialog, which) -> {
                        // 收费上麦
                        getMatchPresenter().sendInvite(anchorId, user, true, source, type);
                        dialog.dismiss();
                        AccessPointReporter.create().setResourceKey("interestingdate")
                                .setAccessPoint(57)
                                .setAccessPointDesc("直播间-红娘视角-选择付费上麦")
                                .setExtInt1(LiveType.currentType - 1)
                                .report();
                    },
                    null)).show();
        } else {
            getMatchPresenter().sendInvite(anchorId, user, isPay, source, type);
        }
    }

    /**
     * Menu item 1 asks before calling switchType with 2, item 7 requests the avatar upload tip and
     * reports it, and item 11 shows a restart toast and kills the processes one second later.
     */
    public void showMoreMenu(View view) {
        LiveMoreOperationListener listener = new LiveMoreOperationListener(this, anchorId, getMatchPresenter());
        listener.putItemListener(1, (menuView, clickItem) ->
                ZADialogUtils.createDialog(new DialogConfig(this,
                        getString(R.string.hn_switch_to_private_title),
                        getString(R.string.hn_switch_to_private_content),
                        "",
                        "",
                        getString(R.string.switch_now),
                        "",
                        null,
                        (dialog1, which) -> {
                            dialog1.dismiss();
                            getMatchPresenter().switchType(anchorId, 2);
                        }, null)).show());
        listener.putItemListener(7, (view1, clickItem) -> {
            presenter.uploadAvatarTip(anchorId);
            AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(50)
                    .setAccessPointDesc("直播间-红娘视角-传头像点击")
                    .report();
        });
        listener.putItemListener(11, (view1, clickItem) -> {
            ToastUtils.showToast(this, R.string.please_restart_app);
            //延迟1秒后重启
            handler.postDelayed(() -> killAllProcesses(), 1000L);
        });
        LiveMoreOperation.show(this, view, LiveMoreOperation.buildMainMenu(), listener);
    }

    /**
     * For each joining member, the presenter, if present, is notified with that member's id.
     */
    @Override
    public void onMemberJoin(MemberInfo memberInfo) {
        super.onMemberJoin(memberInfo);
        if (presenter != null) {
            presenter.notifyExitedRoom(anchorId, memberInfo.userId);
        }
    }

}
