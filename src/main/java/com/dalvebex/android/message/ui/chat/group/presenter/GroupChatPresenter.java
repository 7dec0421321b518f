/*
 * Drives the group chat screen: it pulls message history, receives live group messages and fetches
 * the group's info. The inherited session manager is cast to GroupSessionManager, which
 * createSessionManager returns, and createModel keeps a typed handle on the same GroupChatModel as
 * the base model. loadHistory syncs older messages into the model and refreshes the view, and a
 * listener registered in the constructor appends pushed messages. requestGroupChatInfo fills the
 * model, which getOwnerId, getOwnerUserInfo and showFillInfoBubble depend on. The fill-info bubble
 * is limited to once per day per group through a saved preference string.
 */
package com.dalvebex.android.message.ui.chat.group.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.framework.im.callback.ICallback;
import com.dalvebex.android.common.framework.im.callback.OnSendMessageCallback;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.message.R;
import com.dalvebex.android.message.im.IMDataTransformUtils;
import com.dalvebex.android.message.im.session.chat.AChatSessionManager;
import com.dalvebex.android.message.im.session.chat.GroupSessionManager;
import com.dalvebex.android.message.im.session.entity.InviteMatchEntity;
import com.dalvebex.android.message.im.session.listener.GroupSessionListener;
import com.dalvebex.android.message.ui.chat.base.BaseChatPresenter;
import com.dalvebex.android.message.ui.chat.base.IBaseChatContract;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.dalvebex.android.message.ui.chat.group.api.GroupChatService;
import com.dalvebex.android.message.ui.chat.group.contract.IGroupChatContract;
import com.dalvebex.android.message.ui.chat.group.entity.GroupChatInfoEntity;
import com.dalvebex.android.message.ui.chat.group.model.GroupChatModel;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.DateUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.im.utils.IMUtils;
import com.talreren.network.ZANetwork;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class GroupChatPresenter extends BaseChatPresenter<String> implements IGroupChatContract.IPresenter {
    /**
     * The inherited sessionManager under its group type, so group-only calls such as syncMessages
     * are available.
     */
    public GroupSessionManager groupSessionManager;
    public IGroupChatContract.IView groupView;
    /**
     * Set inside createModel, so it is the same object as the inherited model.
     */
    public IGroupChatContract.IModel groupModel;
    public GroupChatService groupService;

    public GroupChatPresenter(IGroupChatContract.IView view, String chatTarget, int mailType) {
        super(view, chatTarget, mailType);
        this.groupView = view;
        // Builds the Retrofit service that requestGroupChatInfo uses.
        this.groupService = ZANetwork.createService(GroupChatService.class);
        groupSessionManager = (GroupSessionManager) sessionManager;
        // Must run after groupSessionManager is set, since the listener is registered through it.
        registerSessionListener();
    }

    /**
     * Returns 0 until requestGroupChatInfo has stored the group info.
     */
    public long getOwnerId() {
        return groupModel.getOwnerId();
    }

    /**
     * Copies the owner's avatar, ID, name and gender out of the cached group info; returns null
     * before that info has loaded.
     */
    public BaseUserInfoEntity getOwnerUserInfo() {
        if (groupModel != null && groupModel.getGroupChatInfo() != null) {
            GroupChatInfoEntity info = groupModel.getGroupChatInfo();
            BaseUserInfoEntity userInfo = new BaseUserInfoEntity();
            userInfo.avatarURL = info.ownerAvatar;
            userInfo.userId = info.ownerId;
            userInfo.nickname = info.ownerName;
            userInfo.gender = info.ownerGender;
            return userInfo;
        }
        return null;
    }

    /**
     * Builds a local tip bubble with the safety text, the current time and a fresh message ID; it
     * is never sent to the server.
     */
    public final ChatEntity createSafeTipMessage() {
        ChatEntity safeMessage = new ChatEntity();
        //安全提示消息
        safeMessage.mailType = ChatEntity.MAIL_TYPE_TIPS_BUBBLE;
        safeMessage.content = groupView.getContext().getString(R.string.chat_safe_tips);
        safeMessage.timestamp = System.currentTimeMillis();
        safeMessage.id = IMUtils.createMessageId();
        return safeMessage;
    }

    /**
     * lastSid comes from the model and is the starting point for the sync; -1 is treated as the
     * first load, and any other value as paging back from older data.
     */
    public void loadHistory() {
        final long lastSid = model.getLastSid();
        // With lastSid 0 and no entities there is nothing to page from, so the list is marked as
        // having no more history and no sync is made.
        if (lastSid == 0 && model.getSize() == 0) {
            groupView.dismissLoading();
            groupView.setRefreshing(true);
            return;
        }
        //拉数据
        groupSessionManager.syncMessages(lastSid, new ICallback<List<ChatMessageEntity>>() {
            @Override
            public void onSuccess(List<ChatMessageEntity> messages) {
                groupView.dismissLoading();
                if (CollectionUtils.isNotEmpty(messages)) {
                    int lastCount = groupView.getListSize();
                    List<ChatEntity> entities = new ArrayList<>();
                    for (int i = 0; i < messages.size(); i++) {
                        entities.add(IMDataTransformUtils.toChatEntity(messages.get(i)));
                    }
                    // The safety tip is appended after the converted messages only on the first
                    // load, and only when that load returned something.
                    if (entities.size() > 0 && lastSid == -1L) {
                        entities.add(createSafeTipMessage());
                    }
                    model.addAllEntities(entities);
                    //显示完善个人信息泡泡
                    showFillInfoBubble();
                    groupView.refreshList();
                    if (lastSid == -1) {
                        groupView.scrollToLatest();
                    } else {
                        // Keeps the user near where they were after older messages are added: with
                        // 20 items already shown and 15 loaded, the position becomes 20 + 15 + 1 =
                        // 36.
                        if (lastCount > 0) {
                            groupView.setListPosition(lastCount + messages.size() + 1);
                        }
                    }
                    // A first message with sid 1 or lower means the oldest message has been
                    // reached, so paging stops.
                    if (messages.get(0).sid <= 1) {
                        //意味着没有历史数据
                        groupView.setRefreshing(true);
                    }
                } else {
                    groupView.setRefreshing(true);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (groupView != null) {
                    // The no-network toast only appears when the list already has content; an
                    // empty list just has its loading indicator dismissed.
                    if (!model.isEmpty() && groupView.getContext() != null) {
                        groupView.showToast(groupView.getContext().
                                getString(R.string.no_network_connected));
                    }
                    groupView.dismissLoading();
                }
            }
        });
    }

    /**
     * 注册Session聊天功能的监听
     */
    public void registerSessionListener() {
        // Set once from the constructor; every callback writes to the shared model and view.
        groupSessionManager.setSessionListener(new GroupSessionListener() {
                                               @Override
                                               public void onGroupDismissed() {
                                                   groupView.showGroupDismissed();
                                               }

                                               @Override
                                               public void onUpdate(ChatMessageEntity message) {
                                                   if (message == null) {
                                                       return;
                                                   }
                                                   ChatEntity entity = IMDataTransformUtils.toChatEntity(message);
                                                   // Type 6 entities are shown through
                                                   // showSystemMessage and are also added to the list
                                                   // like any other entity.
                                                   if (entity.mailType == 6) {
                                                       groupView.showSystemMessage(entity);
                                                   }
                                                   model.addEntity(entity);
                                                   groupView.refreshList();
                                                   groupView.scrollToLatest();
                                                   // A type 1 message triggers the @ notice only if its
                                                   // extra data has type 2 and its uid list holds the
                                                   // current user's ID.
                                                   if (entity.mailType == 1) {
                                                       if (entity.getChatUserInfoEntity().chatExtraEntity != null) {
                                                           if (entity.getChatUserInfoEntity().chatExtraEntity.type == 2) {
                                                               if (entity.getChatUserInfoEntity().chatExtraEntity.uids.contains(AccountManager.getInstance().getUserId())) {
                                                                   groupView.showAtMessage(entity);
                                                               }
                                                           }
                                                       }
                                                   }
                                               }

                                               @Override
                                               public void onUpdate(List<ChatMessageEntity> messages) {
                                                   if (CollectionUtils.isEmpty(messages)) {
                                                       return;
                                                   }
                                                   List<ChatEntity> chats = new ArrayList<>();
                                                   for (int i = 0; i < messages.size(); i++) {
                                                       ChatEntity chatEntity = IMDataTransformUtils.toChatEntity(messages.get(i));
                                                       chats.add(chatEntity);
                                                   }
                                                   // Same end-of-history test as in loadHistory: a
                                                   // first sid of 1 or lower stops further paging.
                                                   if (messages.get(0).sid <= 1) {
                                                       //意味着没有历史数据
                                                       groupView.setRefreshing(true);
                                                   }
                                                   // The model is told whether the batch held at least
                                                   // 20 messages.
                                                   model.addAllEntitiesWithFlag(chats, messages.size() >= 20);
                                                   groupView.refreshList();
                                                   groupView.scrollToLatest();
                                               }

                                               @Override
                                               public void onInviteMatch(int type, InviteMatchEntity entity) {
                                                   groupView.showInviteMatch(type, entity);
                                               }

                                               @Override
                                               public void onGroupError(String error) {
                                                   // An empty error text falls back to the "dismissed
                                                   // by owner" string.
                                                   groupView.showErrorTip(TextUtils.isEmpty(error) ? groupView.getContext()
                                                           .getString(R.string.group_dismissed_by_owner) : error);
                                               }
                                           }
        );
    }

    /**
     * Does nothing until the group info has loaded, or if that info says the user has already
     * filled in their profile.
     */
    public final void showFillInfoBubble() {
        if (groupModel == null || groupModel.getGroupChatInfo() == null
                || groupModel.getGroupChatInfo().isFillSelfInfo) {
            return;
        }
        if (model == null) {
            return;
        }
        // Matches this group's entry in the saved list, which has the form "<groupId>-<13-digit
        // millis>,". The lookbehind only allows a match at the start of the list or just after a
        // comma, so for group "88" the entry "188-..." is not matched.
        String groupPattern = "(?<![^,])" + chatTarget + "-[0-9]{13}";
        //已显示个人完善信息气泡的群聊ID,及每次显示时间
        String groupIds = PreferenceUtil.getValue(groupView.getContext(), "group_chat_fill_info_bubble_show_id" + AccountManager.getInstance().getUserId(), "");
        Pattern pattern = Pattern.compile(groupPattern);
        Matcher matcher = pattern.matcher(groupIds);
        String lastShowGroupId = null;
        if (matcher.find()) {
            lastShowGroupId = matcher.group();
        }
        if (!TextUtils.isEmpty(lastShowGroupId)) {
            //群聊已经显示过个人信息完善泡泡，判断是否满足每日最多显示1次的条件
            long lastShowTime = Long.valueOf(lastShowGroupId.split("-")[1]);
            if (DateUtils.isSameDay(lastShowTime, System.currentTimeMillis())) {
                //每天只能添加一条提示消息
                return;
            }
        }
        final ChatEntity entity = new ChatEntity();
        //完善个人信息提示消息
        entity.mailType = ChatEntity.MAIL_TYPE_FILL_INFO_BUBBLE;
        entity.content = groupView.getContext().getString(R.string.fill_info_bubble_tips);
        entity.timestamp = System.currentTimeMillis();
        entity.id = IMUtils.createMessageId();
        // The entity goes into the model only; refreshing is left to the caller, as loadHistory
        // does right after calling this.
        model.addEntity(entity);
        //存储提示标记
        String sendGroupId = chatTarget + "-" + System.currentTimeMillis();
        // An existing entry has its time replaced in place; a new one is appended with a trailing
        // comma, which keeps the format the lookbehind depends on.
        if (!TextUtils.isEmpty(lastShowGroupId)) {
            //修改
            groupIds = groupIds.replace(lastShowGroupId, sendGroupId);
        } else {
            //首次显示
            groupIds = groupIds + sendGroupId + ",";
        }
        PreferenceUtil.saveValue(groupView.getContext(), "group_chat_fill_info_bubble_show_id" + AccountManager.getInstance().getUserId(), groupIds);
        // Reports that the bubble was shown, once for each bubble added.
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(232)
                .setAccessPointDesc("群聊详情页-完善个人信息曝光")
                .report();
    }

    @NonNull
    @Override
    public AChatSessionManager<String, ChatMessageEntity> createSessionManager() {
        // The constructor casts this to GroupSessionManager, so it must keep returning that type.
        return new GroupSessionManager(chatTarget);
    }

    @NonNull
    @Override
    public IBaseChatContract.IModel createModel() {
        // Keeps the typed reference as a side effect, so groupModel and the base model are one
        // object.
        groupModel = new GroupChatModel();
        return groupModel;
    }

    /**
     * 在本地插入一条自己发送的消息并刷新列表
     */
    public void sendLocalMessage(ChatEntity entity) {
        // Marks the entity as the user's own read message of type 6 in this group, stamped with
        // the current time; it is added locally and not passed to the session manager.
        entity.hasRead = true;
        entity.mailId = 0;
        entity.mailType = 6;
        entity.group = chatTarget;
        entity.sendTime = DateUtils.formatDateTime(new Date());
        entity.sendTimeLocal = System.currentTimeMillis();
        entity.timestamp = System.currentTimeMillis();
        entity.uid = AccountManager.getInstance().getUserId();
        entity.isMyMail = true;
        entity.sendState = 0;
        model.addEntity(entity);
        groupView.refreshList();
        groupView.scrollToLatest();
    }

    @Override
    public void insertEntity(ChatEntity entity) {
        // Only tags the entity with this group's ID.
        entity.group = chatTarget;
    }

    @Override
    public void updateView() {
        // Posts a read-update event for this group through EventBus.
        EventBus.getDefault().post(new Events.UpdateGroupMessageReadEvent(chatTarget));
    }

    @Override
    public void loadData() {
    }

    @Override
    public void sendEntity(ChatEntity entity) {
        // On success hasLoaded is set even when no message comes back, but the list is refreshed
        // only for a non-null message; a failed send also refreshes and shows the error text as a
        // toast.
        groupSessionManager.sendMessage(entity, new OnSendMessageCallback<ChatMessageEntity>() {
            @Override
            public void onSuccess(ChatMessageEntity message) {
                hasLoaded = true;
                if (message == null) {
                    return;
                }
                groupView.refreshList();
            }

            @Override
            public void onError(ChatMessageEntity message, int code, String error) {
                if (message == null) {
                    return;
                }
                groupView.refreshList();
                groupView.showToast(error);
            }
        });
    }

    /**
     * The info is stored in the model before the view is told, so anything the view calls during
     * showGroupChatInfo already sees the owner data.
     */
    public void requestGroupChatInfo() {
        ZANetworkCallback<ZAResponse<GroupChatInfoEntity>> callback = new ZANetworkCallback<ZAResponse<GroupChatInfoEntity>>() {
            @Override
            public void onSuccess(ZAResponse<GroupChatInfoEntity> response) {
                groupModel.setGroupChatInfo(response.data);
                groupView.showGroupChatInfo(response.data);
            }

            @Override
            public void showErrorMessage(String code, String message) {
                // Code -980101 is shown as an error tip on the screen; every other code goes to
                // the default handling.
                if ("-980101".equals(code)) {
                    groupView.showErrorTip(message);
                } else {
                    super.showErrorMessage(code, message);
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        };
        // The request is tied to the view's lifecycle provider and asks for this group's
        // chatTarget.
        ZANetwork.getRequestManager(groupView.getLifecycleProvider()).request(groupService
                .getGroupChatInfo(chatTarget)).callback(callback);
    }
}
