/*
 * Runs the chat screen for one group. The intent supplies groupId, groupName, introduction and
 * source; initData builds a GroupChatPresenter from groupId and source, and initViewData asks it
 * for group info. The presenter answers through the IView callbacks, and showGroupChatInfo updates
 * the title bar and owner controls before loading history through loadMore. Footer actions,
 * resends and picked images go to the presenter. Gifts go through a MessageGiftManager that is
 * built on first use and whose success callback posts a local gift message. init subscribes to
 * EventBus and to local broadcasts, and onDestroy removes both.
 */
package com.dalvebex.android.message.ui.chat.group;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.framework.event.ZAEvent;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.PermissionUtil;
import com.dalvebex.android.common.utils.ViewUtils;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.voice.MediaManager;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.gift_impl.entity.SendGiftResult;
import com.dalvebex.android.gift_impl.queue.GiftEffectParams;
import com.dalvebex.android.gift_impl.sender.QYSenderParams;
import com.dalvebex.android.message.R;
import com.dalvebex.android.message.gift.MessageGiftManager;
import com.dalvebex.android.message.im.db.session.GroupSessionListDBHelper;
import com.dalvebex.android.message.im.session.entity.InviteMatchEntity;
import com.dalvebex.android.message.model.bean.MessageEvents;
import com.dalvebex.android.message.ui.chat.base.BaseChatActivity;
import com.dalvebex.android.message.ui.chat.base.ChatUserInfoWindow;
import com.dalvebex.android.message.ui.chat.entity.BlindDateWaitingEntity;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.dalvebex.android.message.ui.chat.entity.ChatGiftContentEntity;
import com.dalvebex.android.message.ui.chat.entity.ContactsInfoEntity;
import com.dalvebex.android.message.ui.chat.entity.GiftDynamics;
import com.dalvebex.android.message.ui.chat.group.contract.IGroupChatContract;
import com.dalvebex.android.message.ui.chat.group.entity.GroupChatInfoEntity;
import com.dalvebex.android.message.ui.chat.group.presenter.GroupChatPresenter;
import com.dalvebex.android.message.ui.chat.utils.RecyclerViewScrollHelper;
import com.dalvebex.android.message.ui.chat.widget.EmailChatFooter;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.base.util.ZAArray;
import com.talreren.gift.IGift;
import com.talreren.gift.sender.GiftSender;
import com.talreren.im.utils.JsonUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 群聊聊天页面
 */
public class GroupChatActivity extends BaseChatActivity implements IGroupChatContract.IView {
    /**
     * Filled from the "group_id" extra. It is passed to the presenter and the gift manager,
     * compared with the group id on close and dismiss events, and used as the key when the stored
     * session is deleted.
     */
    public String groupId;

    public String groupName;

    public String introduction;

    /**
     * Filled from the "source" extra. It is passed to the presenter and to the user info dialog,
     * and stays 0 when the extra is absent.
     */
    public int source;

    /**
     * Made visible only when the current user owns the group (see showGroupChatInfo); nothing here
     * hides it again.
     */
    public ImageView liveButton;
    public GroupChatPresenter presenter;
    /**
     * Its view tag holds the pending @-message. showAtMessage sets the tag and shows the view, and
     * clicking the view hides it.
     */
    public View scrollToAtView;
    public RecyclerViewScrollHelper scrollHelper;
    /**
     * Created in init before registerLiveReceiver reads it, and set to null by
     * unregisterLiveReceiver.
     */
    public GroupChatActivity$$BroadcastReceiver broadcastReceiver;
    /**
     * Holds the activity passed to registerLiveReceiver, not the application context.
     * Unregistering only happens when it is non-null.
     */
    public Context appContext;

    @Override
    public boolean isGroupChat() {
        return true;
    }

    @Override
    public boolean isSecretChat() {
        return false;
    }

    @Override
    public void onImageCaptured(String filePath) {
        presenter.sendImage(filePath);
    }

    @Override
    public String getTitleText() {
        return groupName;
    }

    @Override
    public void initData() {
        // groupId and source must already be filled from the intent. getChatData, onImageCaptured,
        // init and onDestroy use presenter without a null check, so it has to exist before any of
        // them run.
        presenter = new GroupChatPresenter(this, groupId, source);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // The intent's introduction is shown only when it is non-empty; otherwise the subtitle
        // keeps whatever visibility the base title bar gave it. showGroupChatInfo later replaces
        // the text with the server's introduction.
        if (!TextUtils.isEmpty(introduction)) {
            subTitleTv.setVisibility(View.VISIBLE);
            subTitleTv.setText(introduction);
        }
        getBaseTitleBar().setRightIcon(R.drawable.icon_groupchat_info, v ->
                ActivitySwitchUtils.openGroupProfile(groupId, 4));
    }

    /**
     * The result comes back through showGroupChatInfo, which then loads history. This does nothing
     * while presenter is still null.
     */
    public final void refreshChatData() {
        if (presenter != null)
            presenter.requestGroupChatInfo();
    }

    @Override
    public ZAArray<ChatEntity> getChatData() {
        return presenter.getChatList();
    }

    @Override
    public MessageGiftManager getGiftManager() {
        // Built on first call and cached in the inherited field, so the callback is attached only
        // once. showSystemMessage plays effects only after this has created the manager.
        if (giftManager == null) {
            giftManager = MessageGiftManager.createForGroupChat(this, groupId, getGiftQueue());
            giftManager.setSenderCallback(new GiftSender.Callback<QYSenderParams,
                    BaseUserInfoEntity, SendGiftResult>() {
                @Override
                public void onSuccess(@NotNull GiftSender<QYSenderParams, BaseUserInfoEntity,
                        SendGiftResult> sender, @NotNull QYSenderParams params,
                                      BaseUserInfoEntity baseUserInfoEntity, SendGiftResult response) {
                    // Each successful send is echoed as a local chat message with the sent count.
                    // If the response carries a winning gift, a second message follows using that
                    // gift's defaultSendNum.
                    sendGiftContent(params.getGift(), params.getCount(), baseUserInfoEntity);
                    Gift winningGiftResult = response.getWinningGiftResult();
                    if (winningGiftResult != null) {
                        sendGiftContent(winningGiftResult, winningGiftResult.defaultSendNum, baseUserInfoEntity);
                    }
                }

                // Failed sends add no chat message.
                @Override
                public void onError(@Nullable String errorCode, @Nullable String errorMsg) {
                }

                // The receiver fields come from baseUserInfoEntity and the sender fields from the
                // current account. The entity is serialized to JSON as the message content and
                // also attached as an object. The cast assumes gift is a Gift; any other IGift
                // would throw ClassCastException.
                public final void sendGiftContent(@NotNull IGift gift, int num, BaseUserInfoEntity baseUserInfoEntity) {
                    Gift giftModel = (Gift) gift;
                    ChatGiftContentEntity chatGiftContentEntity = new ChatGiftContentEntity();
                    chatGiftContentEntity.setGiftId(giftModel.giftId);
                    chatGiftContentEntity.setGiftName(giftModel.name);
                    chatGiftContentEntity.setImageURL(giftModel.iconSmall);
                    chatGiftContentEntity.setNum(num);
                    chatGiftContentEntity.setReceiveNickname(baseUserInfoEntity.nickname);
                    chatGiftContentEntity.setReceiveAvatar(baseUserInfoEntity.avatarURL);
                    chatGiftContentEntity.setReceiveId(baseUserInfoEntity.userId);
                    chatGiftContentEntity.setSendNickname(AccountManager.getInstance().getNickName());
                    chatGiftContentEntity.setSendAvatar(AccountManager.getInstance().getAvatarUrl());
                    chatGiftContentEntity.setSenderId(AccountManager.getInstance().getUserId());
                    GiftDynamics giftDynamics = new GiftDynamics();
                    giftDynamics.setIconMiddle(giftModel.iconMiddle);
                    chatGiftContentEntity.setGiftDynamics(giftDynamics);
                    ChatEntity chatEntity = new ChatEntity();
                    chatEntity.nickname = AccountManager.getInstance().getNickName();
                    chatEntity.content = JsonUtils.toJson(chatGiftContentEntity);
                    chatEntity.chatGiftContentEntity = chatGiftContentEntity;
                    presenter.sendLocalMessage(chatEntity);
                }
            });
        }
        return giftManager;
    }

    @Override
    public void bindListener() {
        super.bindListener();
        // Routes footer input: text and voice go to the presenter, gift opens the panel, and
        // camera and album become media actions.
        footer.setSendVoiceListener(new EmailChatFooter.SendVoiceListener() {
            @Override
            public void onTextSend(String content, String reportParam) {
                presenter.sendMessageWithExtra(content, reportParam);
            }

            @Override
            public void onVoiceRecorded(float duration, String uri, long miniFileSize) {
                // The duration is truncated, not rounded, so a 3.9 second recording is sent as 3.
                presenter.sendVoice((int) duration, uri, miniFileSize);
            }

            @Override
            public void onGiftClick() {
                // The gift panel always targets the group owner. The click is dropped silently,
                // with no report, if the presenter or the owner info is not available yet.
                if (presenter == null) return;
                BaseUserInfoEntity userInfoEntity = presenter.getOwnerUserInfo();
                if (userInfoEntity == null) return;
                showGiftPanel(userInfoEntity);
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(131)
                        .setAccessPointDesc("消息群组—礼物按钮点击")
                        .setExtInt1(1)
                        .report();
            }

            @Override
            public void onCameraClick() {
                switchModeFromEvent(GroupChatActivity.this, 5);
            }

            @Override
            public void onAlbumClick() {
                // Without storage permission it requests the album permission instead of opening
                // the album; with permission it runs media action 2.
                if (!PermissionUtil.hasStoragePermission(GroupChatActivity.this)) {
                    requestRecordPermission(GroupChatActivity.this);
                } else {
                    switchMode(GroupChatActivity.this, 2);
                }
            }

            @Override
            public void onPanelToggled() {
                // scrollToNextAt only scrolls the list to the bottom.
                scrollToNextAt(GroupChatActivity.this);
            }
        });

        ViewsUtil.setThrottledClickListener(liveButton, view -> {
            // The provider is looked up by route path. If it is null, the click does nothing.
            ILiveProvider liveProvider = (ILiveProvider) RouterManager.getProvider("/module_live/provider/LiveProvider");
            if (liveProvider != null)
                liveProvider.startLiveWithType(GroupChatActivity.this, 2);
        });

        scrollToAtView.setOnClickListener(view -> {
            ViewUtils.hide(scrollToAtView);
            ChatEntity chatEntity = (ChatEntity) view.getTag();
            // Scrolls to the item just after the tagged @-message. If that index is not below the
            // item count, the list jumps to the bottom instead. For example, with 10 items and the
            // tag at index 9, position 10 equals the count, so scrollListToBottom runs.
            int position = adapter.indexOfEntity(chatEntity) + 1;
            if (position < adapter.getItemCount()) {
                // scrollHelper is created in findViews and used here only after the null check.
                if (scrollHelper != null) {
                    scrollHelper.scrollToPosition(position, true);
                }
            } else {
                scrollListToBottom();
            }
        });
    }

    @Override
    public void onMessageClick(ChatEntity chatEntity) {
        presenter.resend(chatEntity);
    }

    @Override
    public void onImagesSelected(ArrayList<String> photos) {
        presenter.sendImages(photos);
    }

    @Override
    public void findViews() {
        super.findViews();
        liveButton = (ImageView) findViewById(R.id.img_go_2_live);
        scrollToAtView = findViewById(R.id.tvScrollToAt);
        // Wraps recyclerView, so super.findViews must run first to assign it.
        scrollHelper = new RecyclerViewScrollHelper(recyclerView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_chat;
    }

    @Override
    public void showGroupDismissed() {
        // Both buttons dismiss and finish the screen. With cancelable set to false, the dialog can
        // only be left through a button.
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setContext(this);
        dialogConfig.setContent(getString(R.string.be_kicked_away_from_group));
        dialogConfig.setRightBtnText(getString(R.string.sure));
        dialogConfig.setRightBtnClickListener((dialogInterface, i) -> {
            dialogInterface.dismiss();
            finish();
        });
        dialogConfig.setLeftBtnClickListener((dialogInterface, i) -> {
            dialogInterface.dismiss();
            finish();
        });
        dialogConfig.setCancelable(false);
        ZADialogUtils.createDialog(dialogConfig).show();
    }

    @Override
    public void onItemClick(int position, ContactsInfoEntity contactsInfoEntity) {
        // Opens the live room of the tapped contact's anchor, passing the contact's live type and
        // 6.
        ActivitySwitchUtils.openLiveProvider(this,
                contactsInfoEntity.getAnchorId(),
                contactsInfoEntity.getLiveType(),
                6);
    }

    @Override
    public void init() {
        super.init();
        EventBus.getDefault().register(this);
        // The receiver must be built before registerLiveReceiver, which registers this field.
        // presenter must already exist for the stop call below.
        broadcastReceiver = new GroupChatActivity$$BroadcastReceiver(this);
        registerLiveReceiver(this);
        presenter.stop();
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(38)
                .setAccessPointDesc("群聊详情页曝光量")
                .report();
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // Starts the first info request once the base view data is set.
        refreshChatData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reverses init: EventBus unsubscription and broadcast unregistration pair with the
        // registrations made there.
        presenter.start();
        EventBus.getDefault().unregister(this);
        unregisterLiveReceiver(this);
        if (immersionBar != null) {
            immersionBar = null;
        }
        // Relies on findViews having created scrollHelper; there is no null check here.
        scrollHelper.release();
    }

    @Subscribe
    public void onEvent(Events.MailTimeChangeEvent event) {
        // Passes the event's time value straight to the presenter.
        long timeGap = event.time;
        presenter.deleteMessage(timeGap);
    }

    /**
     * Refreshes only when the broadcast's user_id matches the group owner. A missing id reads as 0
     * and is ignored. For example, if owner 123 ends a live, user_id 123 matches and group info
     * reloads, while user_id 456 is ignored.
     */
    public void onLiveEnd(Bundle bundle) {
        if (bundle != null && presenter != null) {
            long user_id = bundle.getLong("user_id", 0);
            if (user_id != 0 && user_id == presenter.getOwnerId()) {
                refreshChatData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice playback when the screen leaves the foreground.
        MediaManager.release();
        if (adapter != null) {
            adapter.stopVoicePlaying();
        }
    }

    public void syncUserInfo() {
        if (adapter != null) {
            adapter.refreshMyInfo();
        }
    }

    /**
     * switchMode and switchModeFromEvent both pass the action unchanged to handleMediaAction.
     */
    public static void switchMode(GroupChatActivity client, int action) {
        client.handleMediaAction(action);
    }

    public static void switchModeFromEvent(GroupChatActivity client, int action) {
        client.handleMediaAction(action);
    }

    /**
     * The footer's album path calls this when storage permission is missing.
     */
    public static void requestRecordPermission(GroupChatActivity client) {
        client.requestAlbumPermission();
    }

    public static void scrollToNextAt(GroupChatActivity client) {
        client.scrollListToBottom();
    }

    @Override
    public void loadMore() {
        // Called for paging and also by showGroupChatInfo after every info load.
        saveFirstVisiblePosition();
        presenter.loadHistory();
    }

    @Override
    public void onMessageSendFailed(ChatEntity entity) {
        presenter.resend(entity);
    }

    @Override
    public void onInviteJoinGroupResult(long userId, String userSid, int auth) {
        // Tapping your own entry does nothing. Any other user gets the profile card for this
        // group, and the card exposure is reported.
        if (userId != AccountManager.getInstance().getUserId()) {
            showUserInfo(groupId, userId, userSid);
            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(133)
                    .setAccessPointDesc("群组详情页-用户资料卡曝光")
                    .report();
        }
    }

    @Subscribe
    public void onEvent(MessageEvents.CloseGroupChatPageAction action) {
        // TextUtils.equals also matches when both ids are null.
        if (TextUtils.equals(groupId, action.groupId)) {
            finish();
        }
    }

    @Subscribe
    public void onEvent(MessageEvents.DismissGroupAction action) {
        if (TextUtils.equals(groupId, action.groupId)) {
            // Closes the screen and removes this group's stored session.
            finish();
            new GroupSessionListDBHelper().deleteSession(groupId);
        }
    }

    @Override
    public void showAtMessage(ChatEntity chatEntity) {
        // A later @-message overwrites the tag, so the button scrolls only to the latest one.
        scrollToAtView.setTag(chatEntity);
        ViewUtils.show(scrollToAtView);
    }

    @Override
    public void onMessageResend(ChatEntity chatEntity) {
        presenter.resend(chatEntity);
    }

    @Override
    public void showGroupChatInfo(GroupChatInfoEntity entity) {
        // A null entity skips all UI updates, but loadMore still runs below.
        if (entity != null) {
            if (adapter != null) {
                adapter.updateUserInfo(entity.guardName, entity.coupleName, entity.guardKingName,
                        entity.isCharmStar, entity.isGuardStar, entity.ownerId);
            }
            titleTv.setText(entity.groupName);
            if (!TextUtils.isEmpty(entity.groupIntroduce)) {
                subTitleTv.setVisibility(View.VISIBLE);
                subTitleTv.setText(entity.groupIntroduce);
            } else {
                subTitleTv.setVisibility(View.GONE);
            }
            // Members other than the owner see the owner's contact entry in the header, while the
            // owner sees the live button instead.
            if (!AccountManager.getInstance().isCurrentUser(entity.ownerId)) {
                headerEntranceView.updateView(entity.toContactsInfoEntity());
            } else {//群主展示前往直播间按钮
                liveButton.setVisibility(View.VISIBLE);
            }
        }
        loadMore();
    }

    @Override
    public void showErrorTip(String errorMsg) {
        // A single acknowledge button refreshes the group list, closes the screen and deletes the
        // stored session, and the dialog cannot be cancelled any other way.
        ZADialogUtils.createDialog(new DialogConfig(this, "", errorMsg,
                "", "", getString(R.string.i_know), "", null,
                (dialog, which) -> {
                    dialog.dismiss();
                    ZAEvent.post(new MessageEvents.RefreshGroupListAction());
                    finish();
                    new GroupSessionListDBHelper().deleteSession(groupId);
                }, null)).setPrimaryTextVisibility(View.GONE).setCancelable(false).show();
    }


    public void showUserInfo(String groupId, long userId, String userSid) {
        // The dialog gets the launch source and the owner id from the presenter, so presenter must
        // exist.
        ChatUserInfoWindow.showDialog(getSupportFragmentManager(),
                source,
                groupId,
                presenter.getOwnerId(),
                userId,
                userSid);
    }

    @Override
    public void showSystemMessage(ChatEntity chatEntity) {
        // Only gift messages that carry dynamics produce an effect, and only after getGiftManager
        // has created the manager; other messages are ignored here.
        if (giftManager != null && chatEntity != null && chatEntity.chatGiftContentEntity != null
                && chatEntity.chatGiftContentEntity.getGiftDynamics() != null) {
            GiftDynamics giftDynamics = chatEntity.chatGiftContentEntity.getGiftDynamics();
            Gift gift = new Gift();
            gift.giftId = giftDynamics.getGiftId();
            gift.name = giftDynamics.getGiftName();
            gift.price = giftDynamics.getGiftUnitPrice();
            // Both specialNum and defaultSendNum take the message's gift count.
            gift.specialNum = giftDynamics.getGiftCount();
            gift.defaultSendNum = giftDynamics.getGiftCount();
            gift.androidEffect = giftDynamics.getAndroidEffect();
            gift.marquee = giftDynamics.getMarquee();
            gift.iconSmall = giftDynamics.getIconSmall();
            gift.iconMiddle = giftDynamics.getIconMiddle();
            gift.arEffectScope = giftDynamics.getArEffectScope();
            gift.effectPostion = giftDynamics.getEffectPostion();
            gift.canCombo = giftDynamics.getCanCombo();
            gift.playDuration = giftDynamics.getPlayDuration();
            gift.effect = giftDynamics.getEffect();
            gift.effectDuration = giftDynamics.getEffectDuration();

            SendGiftResult sendGiftResult = new SendGiftResult();
            sendGiftResult.setBatchID(giftDynamics.getBatchID());
            sendGiftResult.setCurrentCombo(giftDynamics.getCurrentCombo());

            BaseUserInfoEntity baseUserInfoEntity = new BaseUserInfoEntity();
            baseUserInfoEntity.avatarURL = chatEntity.chatGiftContentEntity.getReceiveAvatar();
            baseUserInfoEntity.userId = chatEntity.chatGiftContentEntity.getReceiveId();
            baseUserInfoEntity.nickname = chatEntity.chatGiftContentEntity.getReceiveNickname();

            // The receiver comes from the message, and the sender fields are then overwritten from
            // the message's sender data.
            GiftEffectParams fullEffectParams = GiftEffectParams.fromSendResult(gift, baseUserInfoEntity, sendGiftResult, 0L, 0);
            fullEffectParams.senderId = chatEntity.chatGiftContentEntity.getSenderId();
            fullEffectParams.senderName = chatEntity.chatGiftContentEntity.getSendNickname();
            fullEffectParams.senderAvatar = chatEntity.chatGiftContentEntity.getSendAvatar();

            // The effect is marked local when the message's sender is the current account.
            fullEffectParams.isLocal = fullEffectParams.senderId == AccountManager.getInstance().getUserId();
            getGiftQueue().offerEffect(fullEffectParams);
        }
    }

    @Override
    public void onTitleClicked() {

    }

    @Override
    public void showInviteMatch(int agreeOrRefuse, InviteMatchEntity inviteMatchEntity) {
        // Only inviteType 1 is handled. Code 16 shows a waiting view for a received request. Codes
        // 17, 18 and 19 show the accepted, cancelled and refused toasts and flag the waiting
        // helper, and 17 also opens the anchor's live room. Any other code does nothing.
        if (inviteMatchEntity.inviteType == 1) {
            switch (agreeOrRefuse) {
                case 16:
                    showBlindDateWaiting(new BlindDateWaitingEntity(BlindDateWaitingEntity.TYPE_RECEIVE_REQUEST,
                            inviteMatchEntity.avatar, inviteMatchEntity.nickname, inviteMatchEntity.objectId,
                            groupId, 0));
                    break;
                case 17:
                    ActivitySwitchUtils.openLive(this, inviteMatchEntity.anchorId, 6);
                    if (blindDateWaitingHelper != null) {
                        blindDateWaitingHelper.onWaitingChanged(true);
                    }
                    ToastUtils.showToast(getApplicationContext(), "对方同意了相亲邀请");
                    break;
                case 19:
                    ToastUtils.showToast(getApplicationContext(), "对方拒绝了相亲邀请");
                    if (blindDateWaitingHelper != null) {
                        blindDateWaitingHelper.onWaitingChanged(true);
                    }
                    break;
                case 18:
                    ToastUtils.showToast(getApplicationContext(), "对方取消了相亲邀请");
                    if (blindDateWaitingHelper != null) {
                        blindDateWaitingHelper.onWaitingChanged(true);
                    }
                    break;
            }
        }
    }


    public final void registerLiveReceiver(Activity activity) {
        // If activity is null, no receiver is registered, and unregisterLiveReceiver will then
        // skip unregistering.
        appContext = activity;
        if (appContext == null) return;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("live_ended");
        intentFilter.addAction("user_info_changed");
        // These two actions are the only ones the receiver reacts to.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(broadcastReceiver, intentFilter);
    }

    public final void unregisterLiveReceiver(Object object) {
        if (appContext != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(broadcastReceiver);
        }
        // Cleared even when nothing was registered, so init must build a new receiver before
        // registering again.
        broadcastReceiver = null;
    }

}
