/*
 * Keeps a chat's messages in one list, with history pages added at the front and new messages at
 * the end. Each add path checks the time gap to the entry before and, when it is under 120000 ms
 * (two minutes), replaces that entry's sendTime with a single space. getData hands out the list
 * itself, not a copy.
 */
package com.dalvebex.android.message.ui.chat.base;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.ZAArray;

import java.util.List;

public class BaseChatModel implements IBaseChatContract.IModel {
    public ZAArray<ChatEntity> chatList = new ZAArray<>();

    @Override
    public void addAllEntitiesWithFlag(List<ChatEntity> entities, boolean clear) {
        if (clear) {
            chatList.clear();
        }
        if (CollectionUtils.isNotEmpty(entities)) {
            chatList.addAll(entities);
            markSendTimesForAppended(entities);
        }
    }

    @Override
    public ChatEntity getLastEntity() {
        ChatEntity lastEntity = null;
        if (CollectionUtils.isNotEmpty(chatList)) {
            try {
                lastEntity = chatList.get(chatList.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lastEntity;
    }

    /**
     * Checks indexes from entities.size() down to 1, each against the entry before it. Example:
     * with 3 entries prepended, indexes 3, 2 and 1 are checked, so index 3, the first older-loaded
     * entry, is rechecked against the last new one.
     */
    public final void markSendTimesForNew(List<ChatEntity> entities) {
        for (int i = entities.size(); i > 0; i--) {
            if (i >= 1 && i < chatList.size()) {
                ChatEntity current = chatList.get(i);
                ChatEntity last = chatList.get(i - 1);
                if (current != null && last != null && current.timestamp - last.timestamp < 120000L) {
                    chatList.get(i).sendTime = " ";
                }
            }
        }
    }

    @Override
    public ZAArray<ChatEntity> getData() {
        return chatList;
    }

    @Override
    public int getSize() {
        return CollectionUtils.getSize(chatList);
    }

    @Override
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(chatList);
    }

    public final void markSendTimesForAppended(List<ChatEntity> entities) {
        // Walks only the appended tail. Example: 5 entries plus 3 appended gives a size of 8, so
        // indexes 7, 6 and 5 are checked, and index 5 is compared with the old last entry at index
        // 4.
        for (int i = chatList.size() - 1; i > chatList.size() - entities.size() - 1; i--) {
            if (i >= 1 && chatList.size() >= 1) {
                if (chatList.get(i) != null && chatList.get(i - 1) != null) {
                    if (chatList.get(i).timestamp - chatList.get(i - 1).timestamp < 120000L) {
                        chatList.get(i).sendTime = " ";
                    }
                }
            }
        }
    }

    @Override
    public void addAllEntities(List<ChatEntity> entities) {
        if (CollectionUtils.isNotEmpty(entities)) {
            chatList.addAll(0, entities);
            markSendTimesForNew(entities);
        }
    }

    @Override
    public void addEntity(ChatEntity entity) {
        chatList.add(entity);
        markSendTime(entity);
    }

    /**
     * 计算聊天信息发送时间
     */
    public final void markSendTime(ChatEntity entity) {
        int size = chatList.size();
        if (size <= 1) {
            return;
        }
        //列表中倒数第二条
        ChatMessageEntity chatMessageEntity = chatList.get(size - 2);
        if (entity.timestamp - chatMessageEntity.timestamp < 120000L) {
            entity.sendTime = " ";
        }
    }

    @Override
    public long getLastSid() {
        // The first entry comes from the oldest loaded page, so this gives the sid just below it.
        // Example: a first sid of 500 returns 499, and an empty list returns -1.
        if (CollectionUtils.isEmpty(chatList)) {
            return -1;
        }
        ChatMessageEntity entity = chatList.get(0);
        return entity.sid - 1;
    }

    @Override
    public void removeById(long messageId) {
        int size = chatList.size();
        if (size <= 1) {
            return;
        }
        ChatMessageEntity secondEntity = chatList.get(size - 2);
        ChatEntity fistEntity = chatList.get(size - 1);
        if (messageId - secondEntity.timestamp < 120000L) {
            fistEntity.sendTime = " ";
        }
    }
}
