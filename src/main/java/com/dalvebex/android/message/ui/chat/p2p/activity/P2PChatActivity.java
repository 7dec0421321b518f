/*
 * Runs a one-to-one chat screen on top of BaseChatActivity and hands loading, sending and deleting
 * to a P2PChatPresenter built in initData from the peer id, source and system flag. init registers
 * with EventBus and a local broadcast receiver, calls presenter.stop and loads the first history
 * page; onDestroy calls presenter.start and undoes both registrations. Footer callbacks, the
 * more-menu and confirmation dialogs send user actions either to the presenter or to a
 * CommonPresenter for blacklist and ban requests. Presenter callbacks such as showContactsInfo
 * update the title bar, peer avatar and menu. Gift messages are rebuilt into GiftEffectParams and
 * queued for playback.
 */
package com.dalvebex.android.message.ui.chat.p2p.activity;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.blacklist.BlackListView;
import com.dalvebex.android.common.blacklist.CommonPresenter;
import com.dalvebex.android.common.entity.AppConfigEntity;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.framework.event.ZAEvent;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.media_manager.entity.UploadPhotoEntity;
import com.dalvebex.android.common.pay.OrderSource;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.CommonDialog;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.PermissionUtil;
import com.dalvebex.android.common.utils.ReportUtil;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.voice.MediaManager;
import com.dalvebex.android.common.widget.popup_menu.MenuItem;
import com.dalvebex.android.common.widget.popup_menu.PopupMenu;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.gift_impl.entity.SendGiftResult;
import com.dalvebex.android.gift_impl.queue.GiftEffectParams;
import com.dalvebex.android.gift_impl.sender.QYSenderParams;
import com.dalvebex.android.message.R;
import com.dalvebex.android.message.gift.MessageGiftManager;
import com.dalvebex.android.message.im.session.entity.InviteMatchEntity;
import com.dalvebex.android.message.ui.chat.base.BaseChatActivity;
import com.dalvebex.android.message.ui.chat.entity.BlindDateWaitingEntity;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.dalvebex.android.message.ui.chat.entity.ChatGiftContentEntity;
import com.dalvebex.android.message.ui.chat.entity.ContactsInfoEntity;
import com.dalvebex.android.message.ui.chat.entity.GiftDynamics;
import com.dalvebex.android.message.ui.chat.entity.InviteJoinGroupContentEntity;
import com.dalvebex.android.message.ui.chat.p2p.contract.IP2PChatContract;
import com.dalvebex.android.message.ui.chat.p2p.presenter.P2PChatPresenter;
import com.dalvebex.android.message.ui.chat.widget.EmailChatFooter;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.gift.IGift;
import com.talreren.gift.sender.GiftSender;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves as the view for P2PChatPresenter and as the BlackListView that the CommonPresenter
 * created in the blacklist dialog calls back into.
 */
public class P2PChatActivity extends BaseChatActivity implements IP2PChatContract.IView, BlackListView {

    /**
     * Filled by the Autowired injector from the "user_id" extra, staying 0 when absent. It is the
     * peer id used by onLiveEnd, the gift panel, reports, the friend and blacklist actions and the
     * session-deleted event.
     */
    public long userId = 0;
    public String avatarUrl;
    public String nickname;

    /**
     * Passed to the presenter constructor, the page exposure report and handleFriendRequest.
     */
    public int source;//来源

    /**
     * When true, init hides the footer and shows a fixed title, showContactsInfo adds no
     * more-menu, onInviteJoinGroupResult opens no profile, and isSecretChat returns true.
     */
    public boolean isSystem = false;

    public P2PChatPresenter presenter;

    /**
     * Kept so unregisterBroadcastReceiver reaches the same LocalBroadcastManager used to register.
     * While it is null, unregistering is skipped.
     */
    public Context activityContext;
    /**
     * Created in init and set back to null by unregisterBroadcastReceiver in onDestroy.
     */
    public P2PChatActivity$$BroadcastReceiver broadcastReceiver;
    /**
     * Set from info.getObjectSid() in showContactsInfo and passed as the user name by
     * onTitleClicked; null until contacts info arrives.
     */
    public String displayName;
    /**
     * Set from info.getGender() in showContactsInfo and passed as the last argument of the
     * BlindDateWaitingEntity built in showInviteMatch; 0 until then.
     */
    public int age;

    /**
     * Called by the broadcast receiver. When the upload result is an avatar upload (both
     * isAvatarUpload() and isAvatar hold), it asks the presenter to remove messages of mail type
     * -3. A null bundle, a missing result or a presenter not yet created make it do nothing.
     */
    public void uploadImg2ServerResult(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // getSerializable returns null for a missing key, which the next check handles; a value of
        // another type would throw ClassCastException.
        UploadPhotoEntity uploadPhotoEntity = (UploadPhotoEntity) bundle.getSerializable("upload_img_result");
        if (uploadPhotoEntity != null && uploadPhotoEntity.isAvatarUpload() && uploadPhotoEntity.isAvatar && presenter != null) {
            presenter.removeByMailType(-3);
        }
    }

    @Override
    public void onImageCaptured(String imagePath) {
        presenter.sendImage(imagePath);
    }

    @Override
    public void onImagesSelected(ArrayList<String> imagePath) {
        presenter.sendImages(imagePath);
    }

    /**
     * Needs broadcastReceiver to exist already, since the field is what gets registered; init
     * creates it just before this call. The three actions match the ones the receiver dispatches
     * on.
     */
    public final void registerBroadcastReceiver(Activity activity) {
        this.activityContext = activity;
        if (activityContext == null)
            return;
        IntentFilter filter = new IntentFilter();
        filter.addAction("upload_img_2_server_result");
        filter.addAction("live_ended");
        filter.addAction("user_info_changed");
        LocalBroadcastManager.getInstance(activityContext).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * The argument is not read. Setting the field to null afterwards drops the receiver's
     * reference back to this activity.
     */
    public final void unregisterBroadcastReceiver(Object activity) {
        if (activityContext != null)
            LocalBroadcastManager.getInstance(activityContext).unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
    }

    /**
     * Reloads only for a non-zero user_id that matches this chat's peer. For example, user_id 42
     * in a chat with userId 42 reloads, while a missing key (read as 0) never does.
     */
    public void onLiveEnd(Bundle bundle) {
        if (bundle != null) {
            long userId = bundle.getLong("user_id", 0);
            if (userId != 0 && this.userId == userId) {
                reloadChatData();
            }
        }
    }

    @Override
    public boolean isGroupChat() {
        return false;
    }

    @Override
    public boolean isSecretChat() {
        return isSystem;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_p2p_chat;
    }

    @Override
    public void init() {
        super.init();
        // Required for the @Subscribe methods below to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The receiver must exist before registerBroadcastReceiver runs, because that method
        // registers this field.
        broadcastReceiver = new P2PChatActivity$$BroadcastReceiver(this);
        registerBroadcastReceiver(this);
        // Shows the avatar from the intent on peer rows before showContactsInfo supplies the
        // server's one.
        if (avatarUrl != null) {
            adapter.updatePeerInfo(avatarUrl, -1);
        }
        // As in the group chat: the presenter's stop() registers the session, start() ends it.
        presenter.stop();
        // presenter is dereferenced here and on the line above without a null check, so initData
        // must have run before init. loadMore saves the list position and requests the first
        // history page.
        loadMore();
        // Page exposure report carrying the entry source and the peer id.
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(7)
                .setAccessPointDesc("私聊详情页曝光")
                .setExtInt1(source)
                .setExtString2(String.valueOf(userId))
                .report();
    }

    @Override
    public void initData() {
        // The injected values are passed by value at construction, so userId, source and isSystem
        // must already be injected when this runs.
        presenter = new P2PChatPresenter(this, userId, source, isSystem);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // System chats get no footer, so nothing can be sent. The title becomes a custom view with
        // the system-message label and its count hidden, and a thin line is drawn under the title
        // bar.
        if (isSystem) {
            footer.setVisibility(View.GONE);
            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(31)
                    .setAccessPointDesc("“系统消息”入口点击量")
                    .report();
            String title = getString(R.string.label_system_message);
            final View titleView = View.inflate(this, R.layout.member_list_title, null);
            final TextView tvTitle = (TextView) titleView.findViewById(R.id.tvTitle);
            tvTitle.setText(title);
            final TextView tvNum = (TextView) titleView.findViewById(R.id.tvNum);
            tvNum.setVisibility(View.GONE);
            getBaseTitleBar().setTitleView(titleView);
            showTitleBarBottomLine();
        }
        // Both chat types load recent chats and contacts info here; the contacts info comes back
        // through showContactsInfo.
        reloadChatData();
        presenter.loadContactsInfo();
    }

    /**
     * Adds a bottom-aligned divider as tall as 0.5dp in pixels, capped by Math.min so it is never
     * taller than 2px on any screen density.
     */
    public void showTitleBarBottomLine() {
        View space = new View(this);
        space.setBackgroundColor(ContextCompat.getColor(this, R.color.color_cccccc));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Math.min(DensityUtils.dp2px(this, 0.5f), 2));
        params.gravity = Gravity.BOTTOM;
        getBaseTitleBar().addView(space, params);
    }

    /**
     * Null-safe because onLiveEnd can call it from a broadcast.
     */
    public final void reloadChatData() {
        if (presenter != null)
            presenter.loadRecentChats();
    }

    @Override
    public void bindListener() {
        super.bindListener();
        // Routes each footer action either to the presenter or to the base class's media and gift
        // handling.
        footer.setSendVoiceListener(new EmailChatFooter.SendVoiceListener() {
            @Override
            public void onTextSend(String content, String spannedString) {
                presenter.sendText(content);
            }

            @Override
            public void onVoiceRecorded(float seconds, String filePath, long timestamp) {
                // The duration is truncated, so a 3.9-second recording is sent as 3.
                presenter.sendVoice((int) seconds, filePath, timestamp);
            }

            @Override
            public void onCameraClick() {
                handleMediaAction(5);
            }

            @Override
            public void onAlbumClick() {
                // Without storage permission the permission request runs, and the album action is
                // not opened.
                if (!PermissionUtil.hasStoragePermission(getContext())) {
                    requestAlbumPermission();
                } else {
                    handleMediaAction(2);
                }
            }


            @Override
            public void onPanelToggled() {
                scrollListToBottom();
            }

            @Override
            public void onGiftClick() {
                // Builds the gift receiver from the peer fields. avatarUrl may already have been
                // replaced by the server value in showContactsInfo.
                BaseUserInfoEntity entity = new BaseUserInfoEntity();
                entity.avatarURL = avatarUrl;
                entity.userId = userId;
                entity.nickname = nickname;
                showGiftPanel(entity);
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(131)
                        .setAccessPointDesc("消息群组—礼物按钮点击")
                        .setExtInt1(0)
                        .report();
            }
        });
    }

    /**
     * Both buttons dismiss the dialog and close the chat, and cancelling is turned off on both the
     * config and the dialog, so the screen is left whichever button is pressed.
     */
    @Override
    public void refreshMessages() {
        final DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setContext(this);
        dialogConfig.setContent(getString(R.string.be_clear_friendship_tips));
        dialogConfig.setRightBtnText(getString(R.string.sure));
        dialogConfig.setRightBtnClickListener((dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        dialogConfig.setLeftBtnClickListener((dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        dialogConfig.setCancelable(false);
        CommonDialog commonDialog = ZADialogUtils.createDialog(dialogConfig);
        commonDialog.setCancelable(false);
        commonDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Asks the presenter to loadData and then finishes, instead of calling the default back
        // handling.
        presenter.loadData();
        finish();
    }

    @Override
    public void showNotice(String code, String msg) {
        // Only this code is acted on; any other code and message are ignored.
        if ("-980804".equals(code)) {
            showSessionDeletedDialog(msg);
        }
    }

    @Override
    public void showContactsInfo(ContactsInfoEntity info) {
        // A null info leaves the title, menu and peer info unchanged.
        if (info == null) {
            return;
        }
        age = info.getGender();
        info.isFriend();
        titleTv.setText(info.getNickname());
        // Online type 1 and type 2 each show a subtitle with its own icon next to the name. Any
        // other value hides the subtitle and clears the drawables.
        switch (info.getOnlineType()) {
            case 1:
                subTitleTv.setVisibility(View.VISIBLE);
                subTitleTv.setText(R.string.online_right_now);
                titleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_icon_chat_online_right_now, 0);
                break;
            case 2:
                subTitleTv.setVisibility(View.VISIBLE);
                subTitleTv.setText(R.string.online_just_now);
                titleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_icon_chat_online_just_now, 0);
                break;
            default:
                subTitleTv.setVisibility(View.GONE);
                titleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
        // Each call replaces the right button. The menu is built on each click from the info
        // captured here, so it reflects friendship as of the latest showContactsInfo.
        if (!isSystem) {
            getBaseTitleBar().setRightButton(R.drawable.icon_more_black, view -> {
                List<MenuItem> list = null;
                // Friends get four items including delete-friend, and non-friends get three. Item
                // ids are not in display order (1, 3, 2, 4), and the click handler switches on the
                // id, not on the position.
                if (info.isFriend()) {
                    list = new ArrayList<>(5);
                    list.add(new MenuItem(1, getString(R.string.report_him)));
                    list.add(new MenuItem(3, getString(R.string.block_friend)));
                    list.add(new MenuItem(2, getString(R.string.delete_friend)));
                    list.add(new MenuItem(4, getString(R.string.delete_msgs)));
                } else {
                    list = new ArrayList<>(4);
                    list.add(new MenuItem(1, getString(R.string.report_him)));
                    list.add(new MenuItem(3, getString(R.string.block_friend)));
                    list.add(new MenuItem(4, getString(R.string.delete_msgs)));
                }

                // The ban item is appended only when an app config exists and marks the user as
                // super admin.
                AppConfigEntity appConfigEntity = AccountManager.getInstance().getAppConfig();
                if (appConfigEntity != null && appConfigEntity.isSuperAdmin) {
                    list.add(new MenuItem(5, getString(R.string.ban)));
                }
                // The popup sits at the top-end of rootLayout, 6dp in from the edge and 6dp plus
                // the title bar height down, so it opens below the title bar.
                new PopupMenu.Builder(getActivity())
                        .setData(list)
                        .setItemClickListener((view1, item) -> {
                            switch (item.getId()) {
                                case 1: //举报
                                    reportUser();
                                    break;
                                case 2: //删除好友
                                    showDeleteFriendDialog();
                                    break;
                                case 3: //加入黑名单
                                    showBlacklistDialog();
                                    break;
                                case 4: //删除消息记录
                                    showDeleteMessagesDialog();
                                    break;
                                case 5: //封禁用户
                                    showBanDialog();
                                    break;
                                default:
                                    break;
                            }
                        })
                        .build()
                        .showAtLocation(rootLayout, Gravity.TOP | Gravity.END,
                                DensityUtils.dp2px(this, 6f), DensityUtils.dp2px(this, 6f) + getBaseTitleBar().getHeight());
            });
        }

        // Refreshes the header entrance view from the same info on every call, whether or not the
        // chat is a system chat.
        headerEntranceView.updateView(info);

        // Replaces the intent's avatar with the server's one, which later gift and blind-date
        // actions then use.
        avatarUrl = info.getAvatar();
        displayName = info.getObjectSid();
        if (adapter != null) {
            adapter.updatePeerInfo(info.getObjectSid(), avatarUrl, info.getGender());
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void scrollToBottom() {
        headerEntranceView.setVisibility(View.GONE);
    }

    /**
     * 举报
     */
    public final void reportUser() {
        // Starts a report of the peer with type 2 and no extra data.
        ReportUtil.report(2, userId, null);
    }

    /***
     * 删除好友
     */
    public final void showDeleteFriendDialog() {
        // Cancel reports access point 218 with extra 1 set to 2. Confirm deletes the friend (only
        // if a presenter exists) and reports 218 with 1.
        ZADialogUtils.createNonCancelableBuilder(this)
                .setMessage(R.string.verify_delete_friend)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(218)
                            .setAccessPointDesc("解除好友—二次确认弹窗—按钮点击")
                            .setExtInt1(2)
                            .report();
                })
                .setPositiveButton(R.string.sure, (dialog, which) -> {
                    dialog.dismiss();
                    if (presenter != null) {
                        presenter.deleteFriend(userId);
                    }
                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(218)
                            .setAccessPointDesc("解除好友—二次确认弹窗—按钮点击")
                            .setExtInt1(1)
                            .report();
                })
                .show();
        // The exposure report is sent right after show(), before the user has chosen.
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(217)
                .setAccessPointDesc("解除好友—二次确认弹窗—曝光次数")
                .report();
    }

    /***
     * 删除消息记录
     */
    public final void showDeleteMessagesDialog() {
        // Cancel reports 220 with 2. Confirm clears this session's data and closes the chat.
        ZADialogUtils.createNonCancelableBuilder(this)
                .setMessage(R.string.verify_delete_msg_history)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(220)
                            .setAccessPointDesc("删除消息—二次确认弹窗—按钮点击")
                            .setExtInt1(2)
                            .report();
                })
                .setPositiveButton(R.string.sure, (dialog, which) -> {
                    dialog.dismiss();
                    // Unlike the delete-friend dialog, the presenter is not null-checked here.
                    presenter.clearSessionDataOnly();
                    finish();
                    // finish() only asks for the activity to close, so this report still runs.
                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(220)
                            .setAccessPointDesc("删除消息—二次确认弹窗—按钮点击")
                            .setExtInt1(1)
                            .report();
                })
                .show();
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(219)
                .setAccessPointDesc("删除消息—二次确认弹窗—曝光次数")
                .setExtInt1(1)
                .report();
    }

    /***
     * 加入黑名单
     */
    public final void showBlacklistDialog() {
        // Confirm builds a CommonPresenter bound to this activity and asks it to blacklist the
        // peer. Its result comes back as onBlackListAdded or onBlackListLimitReached.
        ZADialogUtils.createNonCancelableBuilder(this)
                .setMessage(R.string.verify_add_blacklist)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(213)
                            .setAccessPointDesc("拉黑—二次确认弹窗—按钮点击")
                            .setExtInt1(2)
                            .report();
                })
                .setPositiveButton(R.string.sure_to_delete, (dialog, which) -> {
                    dialog.dismiss();
                    CommonPresenter commonPresenter = new CommonPresenter(P2PChatActivity.this);
                    commonPresenter.addToBlacklist(userId);
                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(213)
                            .setAccessPointDesc("拉黑—二次确认弹窗—按钮点击")
                            .setExtInt1(1)
                            .report();
                })
                .show();
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(212)
                .setAccessPointDesc("拉黑—二次确认弹窗—曝光次数")
                .setExtInt1(2)
                .report();
    }

    /***
     * 封禁用户
     */
    public final void showBanDialog() {
        // Cancel only dismisses and sends no report; confirm asks a new CommonPresenter to forbid
        // the peer.
        ZADialogUtils.createNonCancelableBuilder(this)
                .setMessage(R.string.verify_ban)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.sure_to_delete, (dialog, which) -> {
                    dialog.dismiss();
                    CommonPresenter commonPresenter = new CommonPresenter(P2PChatActivity.this);
                    commonPresenter.forbidUser(userId);
                })
                .show();
    }

    /**
     * 黑名单上线提醒，提醒vip开通
     */
    @Override
    public void onBlackListAdded() {
        // Once the peer is blacklisted, the chat closes.
        finish();
    }

    /**
     * A fixed-size dialog with an image, a title, a message and one full-width button. Tapping the
     * button sets the order source and then opens the VIP payment flow.
     */
    @Override
    public void onBlackListLimitReached() {
        //黑名单上线vip提醒
        new CommonDialog(this).setImageResource(R.drawable.img_blacklist_vip).setContentSize(DensityUtils.dp2px(this, 305), DensityUtils.dp2px(this, 270))
                .setImageSize(DensityUtils.dp2px(this, 65), DensityUtils.dp2px(this, 65))
                .setImageMargins(0f, 18f, 0f, 0f).setImageVisibility(View.VISIBLE).setPrimaryTextResource(R.string.blacklist_full).setPrimaryTextSize(18f).setPrimaryTextBold().setPrimaryTextColor(R.color.black)
                .setPrimaryTextMargins(0f, 15f, 0f, 0f).setThirdTextResource(R.string.blacklist_vip_tips).setThirdTextSize(15f).setThirdTextColor(R.color.black)
                .setThirdTextMargins(25f, 15f, 25f, 0f).setThirdTextVisibility(View.VISIBLE).setThirdTextGravity(Gravity.CENTER).setRightButtonText(R.string.buy_vip_now)
                .setRightButtonBackground(R.drawable.btn_dialog_full_bg).setRightButtonSize(DensityUtils.dp2px(this, 255), DensityUtils.dp2px(this, 50)).setRightButtonTextColor(R.color.white).setRightButtonTextSize(16f)
                .setRightButtonMargins(25f, 25f, 25f, 20f).setRightButtonVisibility(View.VISIBLE).setRightClickListener((dialog, which) -> {
            // Set before openPayVipIfNeeded is called.
            OrderSource.sourceCode = 20006;
            ActivitySwitchUtils.openPayVipIfNeeded();
        }).show();
    }

    @Override
    public void showTitle(String title) {
        // The title argument is not read. This callback shows the delete-friend success toast and
        // closes the chat.
        showToast(getString(R.string.delete_friend_success));
        finish();
    }

    @Override
    public void onItemClick(int position, @NotNull ContactsInfoEntity entity) {
        // Position -2 accepts the friend request and reports it, and -1 declines it. Any other
        // position opens the live view of the entity's anchor with the entity's live type.
        switch (position) {
            case -2:
                presenter.handleFriendRequest(true, source);
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(30)
                        .setAccessPointDesc("“好友申请”—“同意”点击量")
                        .setExtInt1(2)
                        .setExtString2(String.valueOf(userId))
                        .report();
                break;
            case -1:
                presenter.handleFriendRequest(false, source);
                break;
            default:
                ActivitySwitchUtils.openLiveProvider(this, entity.getAnchorId(), entity.getLiveType(), 7);
                break;
        }
    }

    public long getPeerUserId() {
        return userId;
    }

    @Override
    public String getTitleText() {
        return nickname;
    }


    @Override
    public void addChatEntity(ChatEntity chatEntity) {
        // Returns early until getGiftManager has created giftManager, so gift effects arriving
        // before that are dropped. Only messages carrying gift content with dynamics are played.
        if (giftManager == null || chatEntity == null)
            return;
        ChatGiftContentEntity chatGiftContentEntity = chatEntity.chatGiftContentEntity;
        if (chatGiftContentEntity == null || chatGiftContentEntity.getGiftDynamics() == null)
            return;
        GiftDynamics giftDynamics = chatEntity.chatGiftContentEntity.getGiftDynamics();
        // Rebuilds a Gift from the message's dynamics; the gift count fills both specialNum and
        // defaultSendNum.
        Gift gift = new Gift();
        gift.giftId = giftDynamics.getGiftId();
        gift.name = giftDynamics.getGiftName();
        gift.price = giftDynamics.getGiftUnitPrice();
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
        // Only the batch id and current combo are copied into the result handed to the effect
        // queue.
        SendGiftResult sendGiftResult = new SendGiftResult();
        sendGiftResult.setBatchID(giftDynamics.getBatchID());
        sendGiftResult.setCurrentCombo(giftDynamics.getCurrentCombo());
        BaseUserInfoEntity receiver = new BaseUserInfoEntity();
        receiver.avatarURL = chatEntity.chatGiftContentEntity.getReceiveAvatar();
        receiver.userId = chatEntity.chatGiftContentEntity.getReceiveId();
        receiver.nickname = chatEntity.chatGiftContentEntity.getReceiveNickname();
        // The last two arguments are 0. The sender fields are then overwritten from the message,
        // because the gift may have been sent by either party.
        GiftEffectParams params = GiftEffectParams.fromSendResult(gift, receiver, sendGiftResult, 0, 0);
        params.senderId = chatEntity.chatGiftContentEntity.getSenderId();
        params.senderName = chatEntity.chatGiftContentEntity.getSendNickname();
        params.senderAvatar = chatEntity.chatGiftContentEntity.getSendAvatar();
        // Marks the effect as local when the sender is the logged-in account.
        params.isLocal = (params.senderId == AccountManager.getInstance().getUserId());
        getGiftQueue().offerEffect(params);
    }

    /**
     * Called on the user_info_changed broadcast to refresh the current user's own rows. It does
     * nothing while there is no adapter.
     */
    public void syncUserInfo() {
        if (adapter != null)
            adapter.refreshMyInfo();
    }

    @Override
    public MessageGiftManager getGiftManager() {
        // Lazily created on first call and then reused, so the sender callback is attached once.
        if (giftManager == null) {
            giftManager = MessageGiftManager.createForP2PChat(this, getGiftQueue());
            giftManager.setSenderCallback(new GiftSender.Callback<QYSenderParams, BaseUserInfoEntity, SendGiftResult>() {
                @Override
                public void onSuccess(@NotNull GiftSender<QYSenderParams, BaseUserInfoEntity, SendGiftResult> sender,
                                      @NotNull QYSenderParams params,
                                      BaseUserInfoEntity receiver,
                                      SendGiftResult sendGiftResult) {
                    // A successful send appends a gift message with the sent count. If the result
                    // carries a winning gift, that gift is appended as a second message with its
                    // defaultSendNum.
                    addGiftMessage(params.getGift(), params.getCount());
                    //如果赢的礼物非空，发送一条赢礼物消息
                    Gift g = sendGiftResult.getWinningGiftResult();
                    if (g != null) {
                        addGiftMessage(g, g.defaultSendNum);
                    }
                }

                @Override
                public void onError(@Nullable String errorCode, @Nullable String errorMsg) {

                }

                public final void addGiftMessage(@NotNull IGift iGift, int giftCount) {
                    // Assumes the sender's gift is a Gift; any other IGift implementation throws
                    // ClassCastException.
                    Gift gift = (Gift) iGift;
                    ChatGiftContentEntity chatGiftContentEntity = new ChatGiftContentEntity();
                    chatGiftContentEntity.setGiftId(gift.giftId);
                    chatGiftContentEntity.setGiftName(gift.name);
                    chatGiftContentEntity.setImageURL(gift.iconSmall);
                    chatGiftContentEntity.setNum(giftCount);
                    // The dynamics attached to the outgoing message carry only the middle icon.
                    GiftDynamics giftDynamics = new GiftDynamics();
                    giftDynamics.setIconMiddle(gift.iconMiddle);
                    chatGiftContentEntity.setGiftDynamics(giftDynamics);
                    presenter.sendGiftContent(chatGiftContentEntity);
                }
            });
        }
        return giftManager;
    }

    @Override
    public void onTitleClicked() {
        // Opens the peer's profile; displayName is null until contacts info has arrived.
        onInviteJoinGroupResult(getPeerUserId(), displayName, 20);
    }

    @Override
    public void loadMore() {
        // Records the first visible position before each history request; init calls this for the
        // first page.
        saveFirstVisiblePosition();
        presenter.loadChatHistory();
    }

    /**
     * Runs on the main thread and ignores the event until a presenter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addLocalInviteMatchMessage(Events.UpdateInviteMatchEvent event) {
        if (presenter != null) {
            presenter.addLocalInviteMatchMessage(event.matchId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // start() and onDestroy's other steps run after super.onDestroy(); presenter is not
        // null-checked here.
        presenter.start();
        unregisterBroadcastReceiver(this);
        EventBus.getDefault().unregister(this);
        if (immersionBar != null) {
            immersionBar = null;
        }
    }

    /**
     * With no threadMode, EventBus delivers this on the posting thread.
     */
    @Subscribe
    public void onEvent(Events.MailTimeChangeEvent event) {
        long time = event.time;
        presenter.updateMailTime(time);
    }

    @Override
    public ZAArray<ChatEntity> getChatData() {
        return presenter.getChatList();
    }

    @Override
    public void onMessageSendFailed(ChatEntity chatEntity) {
        // A failed send, a resend request and a message click (below) all call presenter.resend
        // with the same entity.
        presenter.resend(chatEntity);
    }

    @Override
    public void onInviteJoinGroup(InviteJoinGroupContentEntity inviteJoinGroupContentEntity) {
        // The invitation row has joined the group already; the inviter is sent the invitation marked
        // as joined. The group chat opens whether or not a presenter exists to send it.
        if (presenter != null) {
            // The group chat below opens whether or not an invitation was sent through the
            // presenter.
            presenter.sendInviteJoinGroup(inviteJoinGroupContentEntity);
        }
        //跳转到群聊
        ActivitySwitchUtils.openGroupChat(String.valueOf(inviteJoinGroupContentEntity.getGroupId()), 0, inviteJoinGroupContentEntity.getGroupName(), inviteJoinGroupContentEntity.getGroupDes());
    }

    @Override
    public void onInviteJoinGroupResult(long userId, String userName, int gender) {
        // Profiles open only in non-system chats, and never for the logged-in user's own id.
        if (!isSystem) {
            if (AccountManager.getInstance().getUserId() != userId) {
                ActivitySwitchUtils.openOtherProfileSimple(userId, userName, gender);
            }
        }
    }

    @Override
    public void onMessageResend(ChatEntity chatEntity) {
        presenter.resend(chatEntity);
    }

    @Override
    public void onMessageClick(ChatEntity chatEntity) {
        presenter.resend(chatEntity);
    }

    @Override
    public void onPause() {
        // Releases the shared media player and stops voice playback so audio stops when the screen
        // is paused.
        super.onPause();
        MediaManager.release();
        if (adapter != null) {
            adapter.stopVoicePlaying();
        }
    }

    /**
     * Non-cancelable through its config. Acknowledging posts a MessageDeleteSessionEvent for this
     * peer and then closes the chat.
     */
    public final void showSessionDeletedDialog(String msg) {
        final DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setContext(getContext());
        dialogConfig.setContent(msg);
        dialogConfig.setRightBtnText(getString(R.string.login_i_know));
        dialogConfig.setRightBtnClickListener((dialog, which) -> {
            dialog.dismiss();
            //删除会话列表
            ZAEvent.post(new Events.MessageDeleteSessionEvent(userId));
            finish();
        });
        dialogConfig.setCancelable(false);
        CommonDialog commonDialog = ZADialogUtils.createDialog(dialogConfig);
        commonDialog.show();
    }

    @Override
    public void showEmptyView() {
        // Shows the same online subtitle and icon as onlineType 1 in showContactsInfo.
        subTitleTv.setVisibility(View.VISIBLE);
        subTitleTv.setText(R.string.online_right_now);
        titleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_icon_chat_online_right_now, 0);
    }

    @Override
    public void showInviteMatch(int type, InviteMatchEntity inviteMatchEntity) {
        // Only invitations with inviteType 2 are handled; others return immediately.
        int inviteUserType = inviteMatchEntity.inviteType;
        if (inviteUserType != 2) {
            return;
        }
        switch (type) {
            // Types 18 and 19 only mark the blind-date helper as waiting; a null helper is
            // skipped.
            case 18:
                if (blindDateWaitingHelper != null) {
                    blindDateWaitingHelper.onWaitingChanged(true);
                }
                break;
            case 19:
                if (blindDateWaitingHelper != null) {
                    blindDateWaitingHelper.onWaitingChanged(true);
                }
                break;
            case 16:
                // Shows a receive-request waiting entity built from the current peer fields, with
                // an empty string and the stored age as the last two arguments.
                BlindDateWaitingEntity blindDateWaitingEntity = new BlindDateWaitingEntity(BlindDateWaitingEntity.TYPE_RECEIVE_REQUEST, avatarUrl, nickname, userId, "", age);
                showBlindDateWaiting(blindDateWaitingEntity);
                break;

            case 17:
                // Type 17 opens the anchor's live room and then marks the helper as waiting.
                ActivitySwitchUtils.openLive(this, inviteMatchEntity.anchorId, 6);
                if (blindDateWaitingHelper != null) {
                    blindDateWaitingHelper.onWaitingChanged(true);
                }
                break;
            default:
                break;
        }
    }

}
