/*
 * Loads pages of chat messages for one session by combining a local cache with two kinds of IM
 * command: one asks for the newest sid and one asks for specific sids. A load with no starting sid
 * first sends the sid command. Its reply, or a local fallback sid, feeds requestMissMessages,
 * which computes the page's sids, takes what the cache holds and sends a fill command for the
 * rest. Each outgoing command is kept in sentMessages, and its request parameters in
 * pendingParams, under the same message id, so onCommandResult can route a reply to the right
 * handler and callback. After a re-login the same path runs with a dedicated callback that pushes
 * new messages to messageListener.
 */
package com.dalvebex.android.message.im.session.chat.sync;

import com.dalvebex.android.common.framework.im.callback.ICallback;
import com.dalvebex.android.common.framework.im.entity.chat.IChatMessageEntity;
import com.dalvebex.android.common.framework.im.entity.instruction.FillInstructionEntity;
import com.dalvebex.android.common.framework.im.entity.instruction.SidInstructionEntity;
import com.dalvebex.android.common.framework.im.entity.instruction.SidInstructionResultEntity;
import com.dalvebex.android.common.framework.im.entity.notification.IMNotificationEntity;
import com.dalvebex.android.common.framework.im.listener.OnMessageDispatchListener;
import com.dalvebex.android.common.framework.im.listener.OnReLoginListener;
import com.dalvebex.android.common.framework.im.listener.OnUpdateMessageListener;
import com.dalvebex.android.common.framework.im.manager.IMManager;
import com.dalvebex.android.common.framework.im.utils.DataUtils;
import com.dalvebex.android.message.im.session.chat.cache.AMessageCache;
import com.dalvebex.android.message.im.thread.MainThreadCallbackHelper;
import com.dalvebex.android.message.im.utils.IMBusinessUtils;
import com.talreren.base.util.CollectionUtils;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.model.base.BaseMessage;
import com.talreren.im.utils.JsonUtils;
import com.talreren.log.LogUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// 负责消息数据的拉取（IM指令 + 本地缓存）
public abstract class AMessageSyncHelper<SessionId, MessageEntity extends IChatMessageEntity> extends
        MainThreadCallbackHelper<List<MessageEntity>> implements OnMessageDispatchListener, OnReLoginListener {

    // 日志TAG
    public static final String TAG = "AMessageSyncHelper";

    // 会话ID
    public SessionId sessionId;

    // 存储消息数据的缓存（负责拉取消息时，从缓存中取数据和缓存取回来的数据）
    public AMessageCache<SessionId, MessageEntity> messageCache;

    // 已发送、等待IM响应的指令消息
    public Map<String, BaseMessage> sentMessages;

    // 等待IM响应的请求参数
    public Map<String, GetMessagesParams<MessageEntity>> pendingParams;

    // IM重新登录后同步消息的回调
    public SyncMissMessageDuringIMDisconnectCallback syncMissCallback;

    // 有新消息过来时的回调
    public OnUpdateMessageListener<MessageEntity> messageListener;

    /**
     * One re-login callback is created per helper, and checkLatestSid and handleSyncMissResult
     * compare callbacks by identity against this instance to tell sync requests from ordinary
     * loads.
     */
    public AMessageSyncHelper(SessionId sessionId, AMessageCache<SessionId, MessageEntity> messageCache) {
        this.sessionId = sessionId;
        this.messageCache = messageCache;

        this.sentMessages = new ConcurrentHashMap<>();
        this.pendingParams = new ConcurrentHashMap<>();

        this.syncMissCallback = new SyncMissMessageDuringIMDisconnectCallback();
    }

    // 设置同步到新消息时的监听
    public void setMessageListener(OnUpdateMessageListener<MessageEntity> listener) {
        this.messageListener = listener;
    }

    /**
     * 发送IM指令
     *
     * @param message IM消息
     */
    public final void sendMessage(ZAIMMessage message) {
        IMManager.getInstance().sendCommandMessage(message);
    }

    /**
     * 处理IM获取最新sid结果
     *
     * @param success 是否成功
     * @param result  IM结果
     */
    public final void handleSidResult(boolean success, ZAIMResult result) {
        // 获取request请求的参数
        GetMessagesParams<MessageEntity> params = pendingParams.get(result.getId());
        // A result whose id has no pending entry is ignored; this covers replies for requests that
        // were already handled or that cancelAll cleared.
        if (params == null) {
            return;
        }
        // 移除已收到响应的请求参数
        pendingParams.remove(result.getId());

        LogUtils.info(TAG, "发送IM获取最新sid" + IMBusinessUtils.formatElapsedTime(params.requestTime));

        ICallback<List<MessageEntity>> callback = params.callback;
        // With no callback there is nobody to answer, so the reply is dropped once its entry has
        // been removed.
        if (callback == null) {
            return;
        }

        // -1 means no sid is known. It stays -1 when the call failed or parsing threw, and the
        // checks below treat any value of 0 or less as no messages.
        long latestSid = -1;
        if (success) { // 当成功返回时--  格式化IM返回的数据（转成实体类的数据）
            try {
                // A missing body or content that does not parse throws and is caught here, leaving
                // latestSid at -1.
                SidInstructionResultEntity sidResult = JsonUtils.fromJson(result.getBody().content, SidInstructionResultEntity.class);
                if (sidResult != null) {
                    latestSid = sidResult.lastSid;
                    LogUtils.info(TAG, "从IM获取到最新sid:" + latestSid + " 最新已读sid:" + sidResult.lastReadSid);
                    // 交给子类处理sid结果
                    onSidResult(sidResult);
                } else {
                    // A null parse result is handled like a failed call, so the local fallback
                    // below is used.
                    success = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }

        // Re-login sync requests always end here, whether or not they needed another round, so the
        // branches below only serve ordinary loads.
        if (checkLatestSid(params, latestSid)) { // 重新登录后的同步请求在此处理完毕
            return;
        }

        if (success) {
            // A server sid of 0 or less means the session has no messages, and the caller gets a
            // success with a null list.
            if (latestSid <= 0) {
                postSuccess(callback, null);
                LogUtils.info(TAG, "正常，无消息数据【End】");
            } else {
                // 加载这一页消息
                requestMissMessages(latestSid, params);
            }
        } else {
            // On failure the cache's local value is used as the newest sid. For example, a local
            // 45 with page size 20 loads sids 26 to 45 from the cache and IM.
            long localLatestSid = getLocalLatestSid();
            LogUtils.error(TAG, "异常，从IM获取最新sid失败。" + result.getContent());
            LogUtils.warn(TAG, "异常，从数据库中取出本地最新的sid作为最新的sid，数据库最新sid:" + localLatestSid);
            if (localLatestSid <= 0) {
                postError(callback, result.getCode(), result.getContent());
                LogUtils.warn(TAG, "异常，本地数据库无消息数据【End】");
            } else {
                // 加载丢失的消息
                requestMissMessages(localLatestSid, params);
            }
        }
    }


    /**
     * 处理IM获取补充消息
     *
     * @param success 是否成功
     * @param result  IM结果
     */
    public final void handleFillResult(boolean success, ZAIMResult result) {
        GetMessagesParams<MessageEntity> params = pendingParams.get(result.getId());
        // As with sid results, unmatched or already handled ids are ignored.
        if (params == null) {
            return;
        }
        // 移除请求发送的数据
        pendingParams.remove(result.getId());

        LogUtils.info(TAG, "发送IM获取缺失数据" + IMBusinessUtils.formatElapsedTime(params.requestTime));

        ICallback<List<MessageEntity>> callback = params.callback;
        if (callback == null) {
            return;
        }

        // Sync requests are finished by handleSyncMissResult, even when it posts nothing.
        if (handleSyncMissResult(params, success, result)) {
            return;
        }

        if (success) {
            LogUtils.info(TAG, "从IM获取到的补充消息内容:" + result.getBody().content);
            // The parsed list is added to below, so parseMessages must return a modifiable list.
            List<MessageEntity> messages = parseMessages(result.getBody().content);
            if (CollectionUtils.isEmpty(messages)) {
                // An empty reply still answers with whatever the cache held, which may be null.
                postSuccess(callback, params.cachedMessages);
                LogUtils.error(TAG, "异常，从IM获取到的数据为空，返回缓存消息【End】");
            } else {
                // 保存从IM拉取的数据
                messageCache.saveMessages(messages);

                // 合并缓存中已有的消息
                if (CollectionUtils.isNotEmpty(params.cachedMessages)) {
                    // Cached messages are appended after the IM ones, and the sort that follows
                    // restores order by time and sid.
                    messages.addAll(params.cachedMessages);
                }
                IMBusinessUtils.sortByTimeAndSid(messages);
                postSuccess(callback, messages);
            }
        } else {
            // 缓存中也没有消息时，回调错误
            if (CollectionUtils.isEmpty(params.cachedMessages)) {
                // The caller gets an error code only when both IM and the cache have nothing.
                postError(callback, result.getCode(), result.getContent());
                LogUtils.error(TAG, "异常，从IM获取到数据失败。" + result.getContent() + "【End】");
            } else {
                postSuccess(callback, params.cachedMessages);
                LogUtils.error(TAG, "异常，从IM获取到数据失败，返回缓存消息。" + result.getContent() + "【End】");
            }
        }
    }

    /**
     * 请求IM补充中间丢失的消息
     *
     * @param latestSid 请求消息的最新sid
     * @param params    请求参数
     */
    public final void requestMissMessages(long latestSid, GetMessagesParams<MessageEntity> params) {
        // Requests without a callback are dropped, since nobody would receive the page.
        if (params == null || params.callback == null) {
            return;
        }

        // 最新的sid为空，说明最新的IM服务器也无数据
        if (latestSid <= 0) {
            postSuccess(params.callback, null);
            return;
        }

        // 最新sid小于一页条数时，只拉取到sid为1的消息
        int pageSize = params.pageSize;
        // The page shrinks so that sids never drop below 1. For example, latestSid 7 with pageSize
        // 20 gives pageSize 7 and sids 1 to 7.
        if (latestSid < pageSize) {
            pageSize = (int) latestSid;
        }

        // 计算要拉取的这一页消息的sid
        long[] misSids = new long[pageSize];
        // For latestSid 100 and pageSize 20 the array holds 81, 82, up to 100 in ascending order.
        for (int i = 0; i < misSids.length; i++) {
            // latestSid - pageSize + 1 为这一页中最老消息的sid
            misSids[i] = latestSid - pageSize + i + 1;
        }

        // 查看在缓存中是否已经有了该消息，有了就不用在去请求了
        List<MessageEntity> cachedMessages = messageCache.getMessages(misSids);
        // When the cache returns nothing, the full sid array goes to IM unchanged.
        if (CollectionUtils.isNotEmpty(cachedMessages)) {
            IMBusinessUtils.sortByTimeAndSid(cachedMessages);
            misSids = AMessageCache.filterMissingSids(misSids, cachedMessages);
        }

        // 缓存中已有全部消息
        if (misSids.length == 0) {
            postSuccess(params.callback, cachedMessages);
            LogUtils.info(TAG, "从缓存中获取全部数据，无需从IM服务器获取【End】");
        } else {
            // 从IM服务器获取缓存中缺失的消息
            ZAIMMessage message = buildFillMessage(misSids);
            // Without a message id the reply could not be matched in pendingParams, so the cached
            // part is returned instead of sending a command.
            if (message == null || message.getId() == null) {
                postSuccess(params.callback, cachedMessages);
                LogUtils.error(TAG, "代码异常，发送的IM消息指令消息的ID为空（getIMMessageInSendIMInstruction2GetMissMessagesBySids()不能返回空id）【End】");
                return;
            }
            LogUtils.info(TAG, "发送IM消息获取缺失数据:sids:" + DataUtils.joinIds(misSids));

            // Cached messages are carried in params so the fill reply can merge them. requestTime
            // is reset so the logged elapsed time covers only this fill round.
            params.cachedMessages = cachedMessages;
            params.requestTime = System.currentTimeMillis();
            // Params are registered before sending so the lookup by this id finds them when the
            // reply comes back.
            pendingParams.put(message.getId(), params);

            // 用来发送IM到服务器去获取数据
            sendMessage(message);
        }
    }

    // IM重新登录的时候调用重新拉取数据
    public final void syncMissMessages() {
        // Runs the normal latest-page load, but with syncMissCallback. That routes results through
        // checkLatestSid and handleSyncMissResult instead of the ordinary branches.
        loadLatestMessages(syncMissCallback);
    }

    // 加载最新一页消息
    public void loadLatestMessages(ICallback<List<MessageEntity>> callback) {
        loadMessages(-1, callback);
    }

    // 释放资源并清空待处理的请求
    @Override
    public void cancelAll() {
        super.cancelAll();
        handler.removeCallbacksAndMessages(null);
        // After both maps are cleared, IM replies that arrive later find no entry and are ignored.
        // Without a listener, later re-login syncs notify nobody.
        sentMessages.clear();
        pendingParams.clear();
        messageListener = null;
    }

    // 请求一次加载20条数据
    public void loadMessages(long earliestSid, ICallback<List<MessageEntity>> callback) {
        // 请求一次加载20条数据
        loadMessagesPage(earliestSid, 20, callback);
    }

    // earliestSid 为要加载的一页中最新一条消息的sid，<=0 时先从IM获取最新sid
    public void loadMessagesPage(long earliestSid, int pageSize, ICallback<List<MessageEntity>> callback) {
        LogUtils.info(TAG, "请求消息数据，最新sid:【" + earliestSid + "】 一页个数：" + pageSize);

        // 构建一个请求参数
        GetMessagesParams<MessageEntity> params = new GetMessagesParams<>(pageSize, callback);

        // 从IM服务获取目前最新的sid
        if (earliestSid <= 0) {
            // A value of 0 or less means start from the newest message. For example, 50 with page
            // size 20 loads sids 31 to 50 directly, without a sid round.
            requestLastSid(params);
        } else {
            // 先从缓存中取，缺失的再从IM获取
            requestMissMessages(earliestSid, params);
        }
    }

    /**
     * 从IM服务器获取最新的sid
     */
    public final void requestLastSid(GetMessagesParams<MessageEntity> params) {
        // 构建IM请求体
        ZAIMMessage message = buildSidMessage();
        // A null message or id could never be matched to a reply, so the caller gets an empty
        // success instead of no answer.
        if (message == null || message.getId() == null) {
            postSuccess(params.callback, null);
            LogUtils.error(TAG, "代码异常，发送的IM消息指令消息的ID为空（getIMMessageInSendIMInstruction2GetLastSid()不能返回空id）【End】");
            return;
        }
        LogUtils.info(TAG, "发送IM消息获取最新sid");

        // 以消息ID保存请求参数，用于匹配IM返回的结果
        pendingParams.put(message.getId(), params);

        // 发送IM指令获取最新sid
        sendMessage(message);
    }

    @Override
    public void onCommandResult(boolean success, ZAIMResult result) {
        // Only valid results that have a body are routed.
        if (result == null || !result.isValid() || result.getBody() == null) {
            return;
        }
        // remove both matches and consumes the recorded command, so a second result with the same
        // id is ignored. The body type of the sent command, not the result, chooses the handler.
        BaseMessage imMessage = sentMessages.remove(result.getId());
        if (imMessage == null || imMessage.getBody() == null) {
            return;
        }

        if (imMessage.getBody() instanceof SidInstructionEntity) {
            // IM发送的消息是获取数据最新的情况
            handleSidResult(success, result);
        } else if (imMessage.getBody() instanceof FillInstructionEntity) {
            // IM中发送的消息是补齐中间页面的情况
            handleFillResult(success, result);
        }

    }


    /**
     * 构建获取最新sid的IM请求体
     */
    public abstract ZAIMMessage buildSidMessage();


    /**
     * 获取本地缓存中的最新数据的sid
     */
    public abstract long getLocalLatestSid();


    /**
     * 构建获取缺失数据的IM请求体
     */
    public abstract ZAIMMessage buildFillMessage(long... sids);

    /**
     * 保存已发送的IM指令消息，用于匹配IM的返回
     */
    public void recordSentMessage(BaseMessage message) {
        // The subclass build methods call this, so onCommandResult can later tell from the id
        // which kind of command a result answers.
        if (message == null) {
            return;
        }
        sentMessages.put(message.getId(), message);
    }

    /**
     * 把IM返回的数据进行格式化成实体类
     *
     * @param content IM返回的数据
     */
    public abstract List<MessageEntity> parseMessages(String content);

    /**
     * Incoming chat messages, send results and notifications are not used here; only command
     * results and re-login drive this helper.
     */
    @Override
    public void onMessage(ZAIMMessage message) {
    }

    @Override
    public void onSendChatResult(boolean success, ZAIMResult result) {
    }

    @Override
    public void onReLogin() {
        LogUtils.info(TAG, "IM重新登录成功，重新同步数据");
        syncMissMessages();
    }



    @Override
    public void onNotification(IMNotificationEntity notification) {
    }


    /**
     * Only the re-login callback is intercepted, and it loads just the gap above the local max
     * sid, capped at 20. For example, server 130 with local max 118 gives page 12 and sids 119 to
     * 130. Server 160 with local max 100 gives page 20 and sids 141 to 160.
     */
    public final boolean checkLatestSid(GetMessagesParams<MessageEntity> params, long latestSid) {
        if (params.callback == syncMissCallback) {
            // 当前本地最大sid
            long maxSid = messageCache.getMaxSid();
            if (latestSid > 0 && latestSid > maxSid) {
                int pageSize = (int) (latestSid - maxSid);
                params.pageSize = pageSize > 20 ? 20 : pageSize;
                // Cleared so that results cached earlier are not carried into the sync round.
                params.cachedMessages = null;
                requestMissMessages(latestSid, params);
                return true;
            }
            // With no newer server sid, the sync ends without calling the listener.
            LogUtils.info(TAG, "已是最新消息，无需更新【End】");
            return true;
        }
        return false;
    }

    /**
     * The private constructor means only the enclosing helper creates it. Results go to whichever
     * listener is set when they arrive, and errors are dropped.
     */
    public class SyncMissMessageDuringIMDisconnectCallback implements ICallback<List<MessageEntity>> {
        private SyncMissMessageDuringIMDisconnectCallback() {
        }

        @Override
        public void onSuccess(List<MessageEntity> messages) {
            // Copied to a local so the null check and the call use the same reference.
            OnUpdateMessageListener<MessageEntity> listener = messageListener;
            if (listener != null) {
                listener.onUpdate(messages);
            }
        }

        @Override
        public void onError(int code, String error) {}
    }

    /**
     * For sync requests this returns true in every case, so failures and empty replies end
     * silently. Only a non-empty parsed reply is saved, merged with cached messages, sorted and
     * posted.
     */
    public final boolean handleSyncMissResult(GetMessagesParams<MessageEntity> params, boolean success, ZAIMResult result) {
        if (params.callback == syncMissCallback) {
            if (success) {
                LogUtils.info(TAG, "从IM获取到的补充消息内容:" + result.getBody().content);
                List<MessageEntity> messages = parseMessages(result.getBody().content);
                if (CollectionUtils.isNotEmpty(messages)) {
                    messageCache.saveMessages(messages);
                    if (CollectionUtils.isNotEmpty(params.cachedMessages)) {
                        messages.addAll(params.cachedMessages);
                    }
                    IMBusinessUtils.sortByTimeAndSid(messages);
                    postSuccess(params.callback, messages);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Holds one request's state from sending to reply. The same instance is reused across the sid
     * and fill rounds, and those rounds change pageSize, cachedMessages and requestTime.
     */
    public static class GetMessagesParams<MessageEntity> {
        // 请求的页数大小
        public int pageSize;
        // 回调
        public ICallback<List<MessageEntity>> callback;
        // 从缓存中获取的消息
        public List<MessageEntity> cachedMessages;

        // 请求发送的时间戳
        public long requestTime;

        public GetMessagesParams(int pageSize, ICallback<List<MessageEntity>> callback) {
            // Sizes of 0 or less fall back to 20, so the sid array built in requestMissMessages is
            // never empty.
            if (pageSize <= 0) {
                this.pageSize = 20;
            } else {
                this.pageSize = pageSize;
            }
            this.callback = callback;
            this.requestTime = System.currentTimeMillis();
        }
    }

    // 供子类处理IM返回的sid结果
    public void onSidResult(SidInstructionResultEntity sidResult) {

    }

    @Override
    public void postSuccess(ICallback<List<MessageEntity>> callback, List<MessageEntity> result) {
        // Entries with status -1 are removed from the given list in place before delivery. A null
        // or empty list passes through unchanged.
        if(CollectionUtils.isNotEmpty(result)){
            // 移除状态为-1的消息
            Iterator<MessageEntity> iterator = result.iterator();
            MessageEntity messageEntity = null;
            while (iterator.hasNext()){
                messageEntity = iterator.next();
                if(messageEntity != null && messageEntity.getStatus() == -1){
                    iterator.remove();
                }
            }
        }
        super.postSuccess(callback, result);
    }
}
