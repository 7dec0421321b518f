/*
 * Drives a one-to-one chat screen between the current user and chatTarget. A listener on the P2P
 * session manager receives pushed messages, history batches, read receipts and relationship
 * changes. It converts the messages to ChatEntity rows in the model and asks the view to redraw.
 * Outgoing rows go to the session manager through sendEntity, which may add a local tip row on
 * success; gift, invite and friend actions call network services first and add rows afterwards.
 * The model's title records who has written so far, moving from None to SelfMsg or OtherMsg and
 * then to MutualMsg, which stays until an empty history load resets it to None. Network requests
 * and background UseCases are bound to the view's lifecycle provider.
 */
package com.dalvebex.android.message.ui.chat.p2p.presenter;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.framework.im.callback.ICallback;
import com.dalvebex.android.common.framework.im.callback.OnSendMessageCallback;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.framework.usercase.Callback;
import com.dalvebex.android.common.framework.usercase.UseCase;
import com.dalvebex.android.common.framework.usercase.UseCaseUtil;
import com.dalvebex.android.common.interfaces.iprovider.IMessageProvider;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.CheaterUtils;
import com.dalvebex.android.message.R;
import com.dalvebex.android.message.api.MessageService;
import com.dalvebex.android.message.im.IMDataTransformUtils;
import com.dalvebex.android.message.im.db.dao.SessionDao;
import com.dalvebex.android.message.im.db.session.P2PSessionListDBHelper;
import com.dalvebex.android.message.im.session.chat.AChatSessionManager;
import com.dalvebex.android.message.im.session.chat.P2PSessionManager;
import com.dalvebex.android.message.im.session.entity.InviteMatchEntity;
import com.dalvebex.android.message.im.session.listener.P2PSessionListener;
import com.dalvebex.android.message.ui.chat.base.BaseChatPresenter;
import com.dalvebex.android.message.ui.chat.base.IBaseChatContract;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.dalvebex.android.message.ui.chat.entity.ChatGiftContentEntity;
import com.dalvebex.android.message.ui.chat.entity.ContactsInfoEntity;
import com.dalvebex.android.message.ui.chat.entity.InviteJoinGroupContentEntity;
import com.dalvebex.android.message.ui.chat.p2p.api.P2PChatService;
import com.dalvebex.android.message.ui.chat.p2p.contract.IP2PChatContract;
import com.dalvebex.android.message.ui.chat.p2p.model.P2PChatModel;
import com.dalvebex.android.message.ui.message.manager.MessageManager;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.DateUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.im.utils.IMUtils;
import com.talreren.im.utils.JsonUtils;
import com.talreren.network.ZANetwork;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The inherited chatTarget is compared with each message's uid and receiverId to tell the
 * partner's messages from the user's own, and it keys every session, broadcast and request made
 * here.
 */
public class P2PChatPresenter extends BaseChatPresenter<Long> implements IP2PChatContract.IPresenter {
    /**
     * When false, the first history page (sid -1) gets an extra safety tip row appended and starts
     * loadRecentChats.
     */
    public boolean showSafeTips;
    /**
     * p2pView and p2pModel give typed access to the inherited view and model; p2pModel is the base
     * model cast to the P2P model interface.
     */
    public IP2PChatContract.IView p2pView;
    public IP2PChatContract.IModel p2pModel;
    public P2PChatService chatService;
    /**
     * This is the inherited sessionManager cast to P2PSessionManager, shared by the listener
     * callbacks, sendEntity, loadChatHistory, loadRecentChats and saveChatEntity.
     */
    public P2PSessionManager p2pSessionManager;

    public P2PChatPresenter(IP2PChatContract.IView iChatView, long userId, int source, boolean showSafeTips) {
        super(iChatView, userId, source);
        this.p2pView = iChatView;
        this.showSafeTips = showSafeTips;
        // The casts of model and sessionManager expect types that implement the P2P interfaces, so
        // createModel and createSessionManager must keep returning such types.
        p2pModel = (IP2PChatContract.IModel) model;
        chatService = ZANetwork.createService(P2PChatService.class);
        p2pSessionManager = (P2PSessionManager) sessionManager;
        // It is registered last because it needs p2pSessionManager, which is assigned just above.
        initSessionListener();
    }

    /**
     * Installs one listener on the session manager, and its callbacks perform all model updates
     * and view redraws for pushed events.
     */
    public void initSessionListener() {
        p2pSessionManager.setSessionListener(new P2PSessionListener() {
            @Override
            public void onFriendDeleted() {
                // Both stored session records are removed, the friendship-cleared event is posted
                // and the delete broadcast is sent before the message list is redrawn.
                clearAllSessionData();
                p2pView.refreshMessages();
            }

            @Override
            public void onContactsInfoChanged() {
                loadContactsInfo();
            }

            @Override
            public void onRelationshipChanged() {
                loadContactsInfo();
            }

            @Override
            public void onMessagesRead(long sid) {
                // markAllRead updates the model's rows for sid, and refreshContactStatus may then
                // overwrite the partner's online type with 2 and show the empty view.
                p2pModel.markAllRead(sid);
                p2pView.refreshList();
                refreshContactStatus();
            }

            @Override
            public void onInviteMatch(int type, InviteMatchEntity inviteMatchEntity) {
                p2pView.showInviteMatch(type, inviteMatchEntity);
            }

            @Override
            public void onUpdate(ChatMessageEntity entity) {
                if (entity == null) {
                    return;
                }
                // Each pushed single message is counted as the partner's, so the title steps from
                // None to OtherMsg or from SelfMsg to MutualMsg, and MutualMsg is left as is.
                // handleGiftEntity runs first, so a mailType 6 row is also added to the view and
                // persisted before it enters the model.
                ChatEntity chatEntity = IMDataTransformUtils.toChatEntity(entity);
                handleGiftEntity(chatEntity);
                p2pModel.addEntity(chatEntity);
                if (!"MutualMsg".equals(p2pModel.getTitle())) {
                    if ("None".equals(p2pModel.getTitle())) {
                        p2pModel.setTitle("OtherMsg");
                    } else if ("SelfMsg".equals(p2pModel.getTitle())) {
                        p2pModel.setTitle("MutualMsg");
                    }
                }
                p2pView.refreshList();
                p2pView.scrollToLatest();
                refreshContactStatus();
                // updateView posts a read notice for chatTarget, so a message that arrives while
                // this chat is open is reported as read.
                updateView();
            }

            @Override
            public void onUpdate(List<ChatMessageEntity> histories) {
                // A null or empty batch changes nothing. For any other batch the title is
                // recomputed from that batch alone.
                if (CollectionUtils.isEmpty(histories)) {
                    return;
                }
                List<ChatEntity> chatEntities = new ArrayList<>();
                for (int i = 0; i < histories.size(); i++) {
                    chatEntities.add(IMDataTransformUtils.toChatEntity(histories.get(i)));
                }

                long firstSid = histories.get(0).sid;
                // A first sid of 0 or 1 gets the same setRefreshing(true) call that
                // loadChatHistory makes when it has nothing to fetch or gets an empty result.
                if (firstSid <= 1) {
                    p2pView.setRefreshing(true);
                }

                // The flag is true only when the batch holds 20 or more messages; a batch of 19
                // passes false.
                p2pModel.addAllEntitiesWithFlag(chatEntities, histories.size() < 20 ? false : true);
                // Work out who has written in this conversation so far
                if (!"MutualMsg".equals(p2pModel.getTitle())) {
                    // The scan starts from None, not from the stored title, and stops at
                    // MutualMsg. For example, [user→partner, partner→user] gives SelfMsg and then
                    // MutualMsg, while [partner→user, partner→user] stays OtherMsg. Messages that
                    // match neither id leave the value unchanged.
                    String titleType = "None";
                    for (int j = 0; j < histories.size(); j++) {
                        // A receiverId equal to chatTarget marks a message the user sent, and a
                        // uid equal to chatTarget marks one the partner sent; the receiverId test
                        // is checked first.
                        if (histories.get(j).receiverId == chatTarget) {
                            if ("None".equals(titleType) ||
                                    "SelfMsg".equals(titleType)) {
                                titleType = "SelfMsg";
                            } else {
                                titleType = "MutualMsg";
                                break;
                            }
                        } else if (histories.get(j).uid == chatTarget) {
                            if ("None".equals(titleType) ||
                                    "OtherMsg".equals(titleType)) {
                                titleType = "OtherMsg";
                            } else {
                                titleType = "MutualMsg";
                                break;
                            }
                        }
                    }
                    p2pModel.setTitle(titleType);
                }
                p2pView.refreshList();
                p2pView.scrollToLatest();
            }
        });
    }

   @Override
    public void loadData() {
        // This acts only once hasLoaded is set, which happens in sendEntity's success callback. A
        // last row written by the user is then posted as the session's last message for
        // chatTarget.
        if (hasLoaded) {
            ChatEntity chatEntity = p2pModel.getLastEntity();
            if (chatEntity != null && chatEntity.isFromMyself()) {
                MessageManager.postSessionLastMessage(chatTarget, IMDataTransformUtils.toChatMessageEntity(chatEntity));
            }
        }
    }

    @Override
    public void updateView() {
        MessageManager.postMessageRead(chatTarget);
    }

    /**
     * One request deletes or blocks the friend. On success, the server's data.msg becomes the
     * title, or null when data or msg is missing, and the local session data is cleared together
     * with the delete broadcast. No failure handler is overridden here.
     */
    public void deleteFriend(long userId) {
        ZANetwork.getRequestManager(p2pView.getLifecycleProvider()).request(chatService.deleteOrBlockFriend(userId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                        p2pView.showTitle((response.data != null && response.data.msg != null) ? response.data.msg : null);
                        clearAllSessionData();
                    }
                });
    }

    /**
     * Removes the partner's session from both stores, posts ClearFriendShipEvent and then
     * broadcasts delete_friend_success; clearSessionDataOnly does the same steps except the
     * broadcast.
     */
    public void clearAllSessionData() {
        new P2PSessionListDBHelper().deleteSession(chatTarget);
        new SessionDao().deleteSession(chatTarget);
        EventBus.getDefault().post(new Events.ClearFriendShipEvent(chatTarget));
        broadcastDeleteFriend();
    }

    public void clearSessionDataOnly() {
        new P2PSessionListDBHelper().deleteSession(chatTarget);
        new SessionDao().deleteSession(chatTarget);
        EventBus.getDefault().post(new Events.ClearFriendShipEvent(chatTarget));
    }

    @Override
    public void insertEntity(ChatEntity entity) {
        // Only addresses the entity to the partner; the entity is not added to the model here.
        entity.receiverId = chatTarget;
    }

    @NonNull
    @Override
    public IBaseChatContract.IModel createModel() {
        return new P2PChatModel();
    }

    @Override
    public void sendEntity(ChatEntity entity) {
        // The session manager performs the send. The callbacks update the title, add at most one
        // local tip row and redraw the list.
        p2pSessionManager.sendMessage(entity, new OnSendMessageCallback<ChatMessageEntity>() {
            @Override
            public void onSuccess(ChatMessageEntity messageEntity) {
                // This is set before the null check, so loadData also acts after a successful send
                // that returns no entity.
                hasLoaded = true;
                if (messageEntity == null) {
                    return;
                }
                // An outgoing message steps the title from None to SelfMsg or from OtherMsg to
                // MutualMsg.
                if (!"MutualMsg".equals(p2pModel.getTitle())) {
                    if ("None".equals(p2pModel.getTitle())) {
                        p2pModel.setTitle("SelfMsg");
                    } else if ("OtherMsg".equals(p2pModel.getTitle())) {
                        p2pModel.setTitle("MutualMsg");
                    }
                }

                // An unauthenticated user gets the avatar tip once per chat. An authenticated user
                // without a membership gets the VIP tip instead. The two tips never both appear
                // after one send.
                if (!AccountManager.getInstance().isAuthenticated()) {
                    // Comma-separated ids of chats where the avatar upload tip was already shown
                    String uids = PreferenceUtil.getString(p2pView.getContext(),
                            "p2p_upload_avatar_bubble_show_id" + AccountManager.getInstance().getUserId(), "");
                    // The key includes the current user's id, so each account keeps its own list.
                    // Wrapping the list in commas matches whole ids only: for a stored "12,34,"
                    // the test string ",12,34," contains ",34," but not ",4,". An empty store
                    // never matches, and the new id is appended with a trailing comma, giving
                    // "12,34,56,".
                    if (!("," + uids).contains("," + chatTarget + ",")) {
                        ChatEntity chatEntity = new ChatEntity();
                        chatEntity.mailType = ChatEntity.MAIL_TYPE_UPLOAD_AVATAR_BUBBLE;
                        chatEntity.content = p2pView.getContext().getString(R.string.upload_avatar_bubble_tips);
                        chatEntity.timestamp = System.currentTimeMillis();
                        chatEntity.id = IMUtils.generateId();
                        // The tip row is local only: it is added to the model with a generated id
                        // and the current time and is never passed to sendEntity.
                        p2pModel.addEntity(chatEntity);
                        uids += chatTarget + ",";
                        PreferenceUtil.putValue(p2pView.getContext(),
                                "p2p_upload_avatar_bubble_show_id" + AccountManager.getInstance().getUserId(), uids);
                        AccessPointReporter.create().
                                setResourceKey("interestingdate").
                                setAccessPoint(228).
                                setAccessPointDesc("\u79c1\u804a\u8be6\u60c5\u9875-\u4e0a\u4f20\u4e2a\u4eba\u5934\u50cf\u66dd\u5149").
                                report();
                    }
                } else if (!AccountManager.getInstance().isAutoMatchEnabled()) {
                    // The VIP tip is shown at most once a day
                    long tipTime = PreferenceUtil.getLong(p2pView.getContext(), "send_vip_tip_time_in_p2p_chat", -1L);
                    // The stored time uses one key shared by all accounts, and -1 means the tip
                    // was never shown. A time from an earlier day fails isToday, so the tip shows
                    // again and the new time is stored.
                    if (tipTime == -1 || !DateUtils.isToday(tipTime)) {
                        ChatEntity chatEntity = new ChatEntity();
                        chatEntity.mailType = ChatEntity.MAIL_TYPE_VIP_BUBBLE;
                        chatEntity.content = p2pView.getContext().getString(R.string.chat_vip_tips);
                        chatEntity.timestamp = System.currentTimeMillis();
                        chatEntity.id = IMUtils.generateId();
                        p2pModel.addEntity(chatEntity);
                        PreferenceUtil.putValue(p2pView.getContext(), "send_vip_tip_time_in_p2p_chat", System.currentTimeMillis());
                        AccessPointReporter.create().
                                setResourceKey("interestingdate").
                                setAccessPoint(211).
                                setAccessPointDesc("\u5df2\u8bfb\u56de\u6267\u5f15\u5bfc\u8d2d\u4e70VIP\u6d88\u606f\u2014\u66dd\u5149\u91cf").
                                report();
                    }
                }
                p2pView.refreshList();
                p2pView.scrollToLatest();
            }

            @Override
            public void onError(ChatMessageEntity chatMessageEntity, int errorCode, String errMsg) {
                // A null entity means nothing is redrawn and no toast appears. Otherwise the list
                // is redrawn, errMsg is shown, and codes -16 and -17 also open the avatar or
                // identity interceptor.
                if (chatMessageEntity == null) {
                    return;
                }
                p2pView.refreshList();
                p2pView.showToast(errMsg);
                if (errorCode == -16) {
                    CheaterUtils.showAvatarInterceptor(2);
                } else if (errorCode == -17) {
                    CheaterUtils.showIdentifyInterceptor(2);
                }
            }
        });
    }

    /**
     * Builds a gift row with mailType 6, the value handleGiftEntity checks. The gift is serialised
     * as the content and the object is kept alongside. The row is added to the model only;
     * handleGiftAction calls this after the provider's gift send succeeds.
     */
    public void sendGiftContent(ChatGiftContentEntity giftContentEntity) {
        ChatEntity entity = new ChatEntity();
        entity.hasRead = true;
        entity.content = JsonUtils.toJson(giftContentEntity);
        entity.chatGiftContentEntity = giftContentEntity;
        entity.mailId = 0L;
        entity.mailType = 6;
        entity.receiverId = chatTarget;
        entity.sendTime = DateUtils.formatDate(new Date());
        entity.sendTimeLocal = System.currentTimeMillis();
        entity.timestamp = System.currentTimeMillis();
        entity.uid = AccountManager.getInstance().getUserId();
        entity.isMyMail = true;
        entity.sendState = 0;
        p2pModel.addEntity(entity);
        p2pView.refreshList();
        p2pView.scrollToLatest();
    }

    public void sendInviteJoinGroup(InviteJoinGroupContentEntity inviteJoinGroupContentEntity) {
        // hadJoinGroup is set before serialising, so the JSON content carries it. The row is shown
        // first and then passed to sendEntity, whose callbacks redraw the list again.
        inviteJoinGroupContentEntity.setHadJoinGroup(true);
        ChatEntity giftContentEntity = createTextEntity(JsonUtils.toJson(inviteJoinGroupContentEntity));
        giftContentEntity.mailType = 10;
        giftContentEntity.inviteJoinGroupContentEntity = inviteJoinGroupContentEntity;
        p2pModel.addEntity(giftContentEntity);
        p2pView.refreshList();
        p2pView.scrollToLatest();
        sendEntity(giftContentEntity);
    }

    public void loadChatHistory() {
        long sid = p2pModel.getLastSid();
        // A sid of 0 with an empty model means there is nothing to fetch. Loading is dismissed and
        // refreshing is set, the same outcome as an empty result.
        if (sid == 0 && p2pModel.getSize() == 0) {
            p2pView.dismissLoading();
            p2pView.setRefreshing(true);
            return;
        }

        p2pSessionManager.syncMessages(sid, new ICallback<List<ChatMessageEntity>>() {
            @Override
            public void onSuccess(final List<ChatMessageEntity> messages) {
                p2pView.dismissLoading();
                if (CollectionUtils.isNotEmpty(messages)) {
                    // This is the row count before the merge, used below to reposition the list.
                    int position = p2pView.getListSize();
                    List<ChatEntity> chatEntities = new ArrayList<>();
                    for (int i = 0; i < messages.size(); i++) {
                        chatEntities.add(IMDataTransformUtils.toChatEntity(messages.get(i)));
                    }
                    // Only on the sid -1 page, and only when safe tips are not suppressed: the tip
                    // row is appended after the fetched rows, and recent chats start loading,
                    // arriving one by one through TimedChatEntityCallback.
                    if (!showSafeTips && chatEntities.size() > 0 && sid == -1) {
                        chatEntities.add(createSafeTipsEntity());
                        loadRecentChats();
                    }
                    p2pModel.addAllEntities(chatEntities);
                    p2pView.refreshList();
                    // The sid -1 page scrolls to the end. Later pages reposition to the old row
                    // count plus the batch size plus one, so 30 rows shown and 20 fetched gives
                    // 51. If the list was empty before, neither step happens.
                    if (sid == -1) {
                        p2pView.scrollToLatest();
                    } else if (position > 0) {
                        p2pView.setListPosition(position + messages.size() + 1);
                    }

                    long firstSid = messages.get(0).sid;
                    if (firstSid <= 1L) {
                        p2pView.setRefreshing(true);
                    }
                    // Work out who has written in this conversation so far
                    if (!"MutualMsg".equals(p2pModel.getTitle())) {
                        // Uses the same batch-only title scan as the listener's history update: it
                        // starts from None and stops at MutualMsg.
                        String titleType = "None";
                        for (int j = 0; j < messages.size(); j++) {
                            if (messages.get(j).receiverId == chatTarget) {
                                if ("None".equals(titleType) ||
                                        "SelfMsg".equals(titleType)) {
                                    titleType = "SelfMsg";
                                } else {
                                    titleType = "MutualMsg";
                                    break;
                                }
                            } else if (messages.get(j).uid == chatTarget) {
                                if ("None".equals(titleType) ||
                                        "OtherMsg".equals(titleType)) {
                                    titleType = "OtherMsg";
                                } else {
                                    titleType = "MutualMsg";
                                    break;
                                }
                            }
                        }
                        p2pModel.setTitle(titleType);
                    }
                } else {
                    // An empty result resets the title to None, even when the earlier title was
                    // MutualMsg.
                    p2pModel.setTitle("None");
                    p2pView.setRefreshing(true);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // The toast appears only when rows are already shown and a context exists; loading
                // is dismissed in both cases.
                if (p2pView != null) {
                    if (!p2pModel.isEmpty() && p2pView.getContext() != null) {
                        p2pView.showToast(p2pView.getContext().getString(R.string.no_network_connected));
                    }
                    p2pView.dismissLoading();
                }
            }
        });
    }

    public final void broadcastDeleteFriend() {
        Bundle bundle = new Bundle();
        // The partner id is carried under user_id with the action delete_friend_success, sent
        // through the application context.
        bundle.putLong("user_id", chatTarget);
        BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "delete_friend_success");
    }

    @NonNull
    @Override
    public AChatSessionManager<Long, ChatMessageEntity> createSessionManager() {
        // This is built for chatTarget, and the constructor casts the base sessionManager to this
        // type.
        return new P2PSessionManager(chatTarget);
    }

    public void sendTextMessage(String content) {
        // Builds an outgoing row with mailType 9, marked read and owned by the current user with
        // sendState 0. The row is added to the model and the list scrolls to it.
        ChatEntity entity = new ChatEntity();
        entity.hasRead = true;
        entity.content = content;
        entity.mailId = 0L;
        entity.mailType = 9;
        entity.receiverId = chatTarget;
        entity.sendTime = DateUtils.formatDate(new Date());
        entity.sendTimeLocal = System.currentTimeMillis();
        entity.timestamp = System.currentTimeMillis();
        entity.uid = AccountManager.getInstance().getUserId();
        entity.isMyMail = true;
        entity.sendState = 0;
        p2pModel.addEntity(entity);
        p2pView.refreshList();
        p2pView.scrollToLatest();
    }

    public void handleGiftAction(boolean isSaveGiftFlag, int totalPrice) {
        // When true, the partner's messages are reloaded through the message provider, then the
        // list scrolls and contacts info reloads. When false, the gift held by the model is sent
        // with totalPrice and, on success, recorded locally by sendGiftContent. A missing provider
        // or gift leads to no action.
        if (isSaveGiftFlag) {
            final IMessageProvider provider =
                    (IMessageProvider) RouterManager.getProvider("/module_message/provider/MessageProvider");
            if (provider != null) {
                provider.loadMessages(p2pView.getLifecycleProvider(), chatTarget, 0,
                        new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {

                            @Override
                            public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                                p2pView.scrollToBottom();
                                loadContactsInfo();
                            }
                        });
            }
        } else {
            final ChatGiftContentEntity giftEntity = p2pModel.getGiftContent();
            if (giftEntity == null) {
                return;
            }
            final IMessageProvider provider =
                    (IMessageProvider) RouterManager.getProvider("/module_message/provider/MessageProvider");
            if (provider != null) {
                provider.sendMessage(giftEntity.getGiftId(), giftEntity.getNum(), chatTarget, 2, 6, totalPrice,
                        p2pView.getLifecycleProvider(), new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {

                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                        p2pView.scrollToBottom();
                        sendGiftContent(giftEntity);
                        loadContactsInfo();
                    }
                });
            }
        }
    }

    public void loadContactsInfo() {
        // Each success both stores and shows the info. Error code -980804 goes to showNotice, and
        // every other code goes to the base callback's showErrorMessage.
        ZANetwork.getRequestManager(p2pView.getLifecycleProvider()).request(chatService.getContactsInfo(chatTarget))
                .callback(new ZANetworkCallback<ZAResponse<ContactsInfoEntity>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ContactsInfoEntity> response) {
                        p2pModel.setContactsInfo(response.data);
                        p2pView.showContactsInfo(response.data);
                    }

                    @Override
                    public void showErrorMessage(String code, String msg) {
                        if ("-980804".equals(code)) {
                            p2pView.showNotice(code, msg);
                        } else {
                            super.showErrorMessage(code, msg);
                        }
                    }
                });
    }

    /**
     * Builds a local-only tip row with the safe tips text, a generated id and the current time;
     * addLocalInviteMatchMessage reuses it with other text.
     */
    public final ChatEntity createSafeTipsEntity() {
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.mailType = ChatEntity.MAIL_TYPE_TIPS_BUBBLE;
        chatEntity.content = p2pView.getContext().getString(R.string.chat_safe_tips);
        chatEntity.timestamp = System.currentTimeMillis();
        chatEntity.id = IMUtils.generateId();
        return chatEntity;
    }

    public final void loadRecentChats() {
        // Runs the session manager's loadRecentChats as a UseCase bound to the view's lifecycle. A
        // null manager yields null, and TimedChatEntityCallback ignores null or empty results.
        UseCaseUtil.createManagerFor(p2pView.getLifecycleProvider())
                .build(new UseCase<List<ChatEntity>>() {

                    @Override
                    public List<ChatEntity> exe() {
                        if (p2pSessionManager != null) {
                            return p2pSessionManager.loadRecentChats();
                        } else {
                            return null;
                        }
                    }
                }).subscribe(new TimedChatEntityCallback(this));
    }

    public final void refreshContactStatus() {
        // Nothing changes while contacts info is missing or its online type is 1; any other type
        // is overwritten with 2 and the empty view is shown.
        ContactsInfoEntity entity = p2pModel.getContactsInfo();
        if (entity != null && entity.getOnlineType() != 1) {
            entity.setOnlineType(2);
            p2pView.showEmptyView();
        }
    }

    public final void saveChatEntity(final ChatEntity entity) {
        // Runs sendGiftMessage for the entity as a UseCase on the view's lifecycle; the use case
        // returns null and no callback is attached.
        UseCaseUtil.createManagerFor(p2pView.getLifecycleProvider()).build(new UseCase<Object>() {
            @Override
            public Object exe() {
                p2pSessionManager.sendGiftMessage(entity);
                return null;
            }
        }).subscribe((Callback) null);
    }

    public final void handleGiftEntity(ChatEntity chatEntity) {
        // Only mailType 6 rows, the value sendGiftContent writes, are handled here; they go
        // straight to the view and are also persisted through saveChatEntity.
        if (chatEntity.mailType == 6) {
            p2pView.addChatEntity(chatEntity);
            saveChatEntity(chatEntity);
        }
    }

    public void removeByMailType(int mailType) {
        p2pModel.removeByMailType(mailType);
        p2pView.refreshList();
    }

    /**
     * The friend request of the chat partner is answered from the chat header: an accepted one is
     * sent as this user's own request (which makes both friends), then the header is reloaded.
     */
    public void handleFriendRequest(boolean agree, int source) {
        // Declining sends no request and leaves the header unchanged.
        if (!agree) {
            return;
        }
        ZANetwork.getRequestManager(p2pView.getLifecycleProvider())
                .request(ZANetwork.createService(MessageService.class).friendApply(chatTarget, source))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                        loadContactsInfo();
                    }
                });
    }

    /**
     * A blind-date invitation sent or answered in this chat shows as a local tip row.
     */
    public void addLocalInviteMatchMessage(String text) {
        // The safe tips row supplies the type, id and time, and only its text is replaced.
        ChatEntity chatEntity = createSafeTipsEntity();
        chatEntity.content = text;
        p2pModel.addEntity(chatEntity);
        p2pView.refreshList();
        p2pView.scrollToLatest();
    }

    /**
     * The server's mail time moved: the rows show their times again.
     */
    public void updateMailTime(long time) {
        p2pView.refreshList();
    }
}
