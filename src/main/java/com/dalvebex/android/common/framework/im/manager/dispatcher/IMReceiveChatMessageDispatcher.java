/*
 * Routes parsed chat messages to listeners and hands them to the message module's provider for
 * storage. dispatchMessage reads a type envelope to choose the group or P2P path, then parses the
 * full ChatMessageEntity and stamps it with the message id and timestamp. Each path notifies at
 * most one keyed listener, found by group string or peer uid, plus every listener in the matching
 * global list. On the P2P path, ZAIM's config receives the message when no uid listener exists.
 * The IMessageProvider is looked up lazily through RouterManager and cached in a field that both
 * cache methods share.
 */
package com.dalvebex.android.common.framework.im.manager.dispatcher;

import android.util.LongSparseArray;

import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.config.IConfig;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageReceiveTypeEntity;
import com.dalvebex.android.common.framework.im.listener.OnReceiveMessageListener;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IMessageProvider;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接收即时消息分发
 */
public class IMReceiveChatMessageDispatcher {
    public static final String TAG = IMReceiveChatMessageDispatcher.class.getSimpleName();
    // 缓存的与各个群聊的聊天
    public Map<String, OnReceiveMessageListener<ChatMessageEntity>> groupListenerMap = new HashMap<>();
    // 缓存的与各个P2P用户的聊天
    public LongSparseArray<OnReceiveMessageListener<ChatMessageEntity>> p2pListenerMap = new LongSparseArray<>();
    // 全局的重复P2P聊天监听器
    public List<OnReceiveMessageListener<ChatMessageEntity>> p2pListeners = new ArrayList<>();
    // 全局的重复群聊监听器
    public List<OnReceiveMessageListener<ChatMessageEntity>> groupListeners = new ArrayList<>();

    /**
     * Null until the first cache call resolves it; while the route returns nothing it stays null
     * and the lookup is retried on each call.
     */
    public IMessageProvider messageProvider;

    public void dispatchMessage(ZAIMMessage message) {
        // The same message is parsed twice, first only for its routing type and then in full; a
        // message that is neither group nor P2P is dropped without notice.
        ChatMessageReceiveTypeEntity typeEntity = message.getData(ChatMessageReceiveTypeEntity.class);
        if (typeEntity == null) {
            return;
        }
        if (typeEntity.isGroupType()) {
            ChatMessageEntity chatMessageEntity = message.getData(ChatMessageEntity.class);
            if (chatMessageEntity == null) {
                LogUtils.error(TAG, "消息解析异常");
                return;
            }
            // The envelope id and timestamp replace the payload's values before any listener sees
            // the entity.
            chatMessageEntity.setId(message.getId());
            chatMessageEntity.setTimestamp(message.getTimestamp());
            OnReceiveMessageListener<ChatMessageEntity> singleListener = groupListenerMap.get(typeEntity.group);

            if (singleListener != null) {
                singleListener.onReceiveMessage(chatMessageEntity);
            }

            // Global group listeners run after the keyed one and before storage, so a listener
            // that throws prevents the cache write.
            for (OnReceiveMessageListener<ChatMessageEntity> groupListener : groupListeners) {
                groupListener.onReceiveMessage(chatMessageEntity);
            }
            // 缓存群聊消息
            cacheGroupMessage(typeEntity.group, chatMessageEntity);
        } else if (typeEntity.isP2PType()) {
            ChatMessageEntity chatMessageEntity = message.getData(ChatMessageEntity.class);
            if (chatMessageEntity == null) {
                LogUtils.error(TAG, "消息解析异常");
                return;
            }
            chatMessageEntity.setId(message.getId());
            chatMessageEntity.setTimestamp(message.getTimestamp());
            // 缓存P2P消息
            cacheP2PMessage(typeEntity.uid, chatMessageEntity);
            // P2P messages are stored before any listener runs, whereas the group path stores them
            // last.
            OnReceiveMessageListener<ChatMessageEntity> singleListener = p2pListenerMap.get(typeEntity.uid);
            if (singleListener != null) {
                singleListener.onReceiveMessage(chatMessageEntity);
            } else {
                // When no listener is registered for this uid, the global IM config gets the
                // message instead; if the config is null, only the global P2P listeners see it.
                IConfig config = ZAIM.getConfig();
                if (config != null) {
                    config.onChatMessage(chatMessageEntity);
                }
            }
            for (OnReceiveMessageListener<ChatMessageEntity> P2PListener : p2pListeners) {
                P2PListener.onReceiveMessage(chatMessageEntity);
            }
        }

    }

    /**
     * One listener per uid; the newer listener replaces the older one.
     */
    public void setP2PListener(long uid, OnReceiveMessageListener<ChatMessageEntity> listener) {
        p2pListenerMap.remove(uid);
        p2pListenerMap.put(uid, listener);
    }

    public void removeP2PListenerById(long uid) {
        p2pListenerMap.remove(uid);
    }

    /**
     * One listener per group string, with keys compared by equals.
     */
    public void setGroupListener(String group, OnReceiveMessageListener<ChatMessageEntity> listener) {
        //先移除再添加
        if (groupListenerMap.containsKey(group)) {
            groupListenerMap.remove(group);
        }
        groupListenerMap.put(group, listener);
    }

    public void removeGroupListenerById(String group) {
        if (groupListenerMap.containsKey(group)) {
            groupListenerMap.remove(group);
        }
    }

    /**
     * Duplicate registrations are ignored by equals; registration order is delivery order.
     */
    public void addGroupMessageListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        if (!groupListeners.contains(listener)) {
            groupListeners.add(listener);
        }
    }

    public void addP2PListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        if (!p2pListeners.contains(listener)) {
            p2pListeners.add(listener);
        }
    }

    public void removeGroupListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        if (groupListeners.contains(listener)) {
            groupListeners.remove(listener);
        }
    }

    public void removeP2PListener(OnReceiveMessageListener<ChatMessageEntity> listener) {
        if (p2pListeners.contains(listener)) {
            p2pListeners.remove(listener);
        }
    }

    /**
     * Any exception from the provider lookup or the save, including a ClassCastException from the
     * cast, is printed and swallowed so that dispatch continues.
     */
    public final void cacheP2PMessage(long uid, ChatMessageEntity chatMessageEntity) {
        try {
            if (null == messageProvider) {
                messageProvider = (IMessageProvider) RouterManager.getProvider("/module_message/provider/MessageProvider");
            }
            if (null != messageProvider) {
                messageProvider.saveMessage(uid, chatMessageEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same lazy lookup as the P2P path but has no try block, so a failing lookup or
     * sendMessageToUser call propagates out of dispatchMessage.
     */
    public final void cacheGroupMessage(String group, ChatMessageEntity chatMessageEntity) {
        if (null == messageProvider) {
            messageProvider = (IMessageProvider) RouterManager.getProvider("/module_message/provider/MessageProvider");
        }
        if (null != messageProvider) {
            messageProvider.sendMessageToUser(group, chatMessageEntity);
        }
    }

    /**
     * Clears both keyed maps and both global lists; messageProvider stays cached.
     */
    public void clearListeners() {
        if (null != p2pListenerMap) {
            p2pListenerMap.clear();
        }
        if (null != groupListenerMap) {
            groupListenerMap.clear();
        }
        if (null != p2pListeners) {
            p2pListeners.clear();
        }
        if (null != groupListeners) {
            groupListeners.clear();
        }
    }
}
