/*
 * Keeps an in-memory list of chat messages for one session in front of a database that subclasses
 * reach through the abstract methods. Reads go through getMessages: it takes cached hits first,
 * narrows the sid array to the misses, and then queries the database for those. Every database hit
 * is also added to the cache. Writes update the cache first and then persist. Persisting also
 * passes a sid to deleteBySid: the message's own sid for a single save, and the batch's largest
 * sid for a list. Mutating methods synchronize on the instance, and the static filter locks on the
 * class.
 */
package com.dalvebex.android.message.im.session.chat.cache;

import com.dalvebex.android.common.framework.im.entity.chat.IChatMessageEntity;
import com.talreren.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AMessageCache<SessionId, MessageEntity extends IChatMessageEntity> {

    public SessionId sessionId;
    /**
     * Cache entries in insertion order. addToCache keeps one entry per sid, but addAllToCache
     * keeps any repeats that arrive within a single batch.
     */
    public List<MessageEntity> messages;
    /**
     * Starts as null, which subclasses read as "not loaded yet". It then holds the read sid they
     * last loaded or set.
     */
    public Long lastSid;

    public AMessageCache(SessionId sessionId) {
        this.sessionId = sessionId;
        messages = new ArrayList<>();
    }

    public abstract long getDbLastSid();

    public abstract List<MessageEntity> queryByIds(long[] sids);

    public abstract void deleteBySid(long sid);

    public abstract void saveToDb(MessageEntity entity);

    public abstract void saveAllToDb(List<MessageEntity> entities);

    public abstract void setDbLastSid(long lastReadSid);

    public abstract long getDbCount();

    /**
     * Returns the sids that have no match in messages. It writes -1 into the caller's array for
     * every matched sid, so the array passed in is changed. For example, sids [5,-1,7,9] with a
     * cached sid 7 counts 4, then 3 for the -1, then 2 for the 7, and returns [5,9].
     */
    public synchronized static <MessageEntity extends IChatMessageEntity> long[] filterMissingSids(long[] sids, List<MessageEntity> messages) {
        if (CollectionUtils.isNotEmpty(messages)) {
            int missingLength = sids.length;
            for (int i = 0; i < sids.length; i++) {
                // 剔除可能为 -1 的无效id 和 列表中已经存在缓存中的数据
                if (sids[i] == -1) {
                    missingLength--;
                    continue;
                }
                //判断sid是否存在
                boolean exist = false;
                for (MessageEntity message : messages) {
                    if (message != null && sids[i] == message.getSid()) {
                        exist = true;
                        break;
                    }
                }
                //标记为 -1 以便剔除
                if (exist) {
                    sids[i] = -1;
                    missingLength--;
                }

            }
            // Every entry was -1 or already cached, so an empty array comes back rather than a
            // zero-length copy loop.
            if (missingLength <= 0) {
                return new long[0];
            }
            long[] missingSids = new long[missingLength];
            int j = 0;
            for (long sid : sids) {
                if (sid != -1) {
                    missingSids[j] = sid;
                    j++;
                }
            }
            return missingSids;
        }
        // With no messages to compare against, the original array comes back unchanged, including
        // any -1 entries.
        return sids;
    }

    public synchronized void saveMessages(List<MessageEntity> messages) {
        // 把消息先存到缓存中
        addAllToCache(messages);
        // 写数据库
        persistMessages(messages);
    }

    /**
     * Cached messages come first in the result, in sid order, followed by whatever the database
     * returns for the rest.
     */
    public List<MessageEntity> getMessages(long[] sids) {
        List<MessageEntity> result = new ArrayList<>();
        // 先加载缓存里的
        List<MessageEntity> cacheMessages = getCachedMessages(sids);
        if (CollectionUtils.isNotEmpty(cacheMessages)) {
            // 补足没有从缓存中获取的
            sids = filterMissingSids(sids, cacheMessages);
            result.addAll(cacheMessages);
        }
        // 从数据库中获取缓存中没有的消息
        List<MessageEntity> dbMessages = loadMessages(sids);
        if (CollectionUtils.isNotEmpty(dbMessages)) {
            result.addAll(dbMessages);
        }
        return result;
    }

    public List<MessageEntity> getCachedMessages(long[] sids) {
        // Returns null rather than an empty list, and callers check for both.
        if (CollectionUtils.isEmpty(messages) || sids == null || sids.length == 0) {
            return null;
        }
        List<MessageEntity> cacheLogs = new ArrayList<>();
        for (long sid : sids) {
            for (MessageEntity message : messages) {
                if (message != null && message.getSid() == sid) {
                    cacheLogs.add(message);
                    break;
                }
            }
        }
        return cacheLogs;
    }

    public synchronized void saveMessage(MessageEntity message) {
        if (message == null) {
            return;
        }
        // 把消息存到缓存中
        addToCache(message);
        // 写数据库
        persistMessage(message);
    }

    /**
     * A message whose sid is already cached replaces the old entry. The new entry goes to the end
     * of the list, not into the old entry's position.
     */
    public synchronized void addToCache(MessageEntity message) {
        if (message == null) {
            return;
        }
        if (messages == null) {
            messages = new ArrayList<>();
        }
        if (CollectionUtils.isEmpty(messages)) {
            messages.add(message);
            return;
        }
        for (MessageEntity logMessageEntity : messages) {
            if (logMessageEntity != null && logMessageEntity.getSid() == message.getSid()) {
                messages.remove(logMessageEntity);
                // Breaking right after the remove stops the for-each loop from continuing over a
                // list it just changed.
                break;
            }
        }
        messages.add(message);
    }

    /**
     * The local list shadows the cache field, so addAllToCache receives the query result.
     */
    public List<MessageEntity> loadMessages(long[] sids) {
        List<MessageEntity> messages = queryByIds(sids);
        if (CollectionUtils.isNotEmpty(messages)) {
            addAllToCache(messages);
        }
        return messages;
    }

    /**
     * The database save comes before deleteBySid is given this message's sid.
     */
    public void persistMessage(MessageEntity message) {
        saveToDb(message);
        deleteBySid(message.getSid());
    }

    public void persistMessages(List<MessageEntity> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }
        saveAllToDb(messages);
        // 获取最大的消息序列id
        long maxSid = 0L;
        for (MessageEntity message : messages) {
            if (message.getSid() > maxSid) {
                maxSid = message.getSid();
            }
        }
        deleteBySid(maxSid);
    }

    public synchronized long getMaxSid() {
        // Gives -1 when the cache is empty.
        long maxSid = -1L;
        if (CollectionUtils.isNotEmpty(messages)) {
            for (MessageEntity message : messages) {
                if (message.getSid() > maxSid) {
                    maxSid = message.getSid();
                }
            }
        }
        return maxSid;
    }

    public synchronized void addAllToCache(List<MessageEntity> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
        if (CollectionUtils.isEmpty(this.messages)) {
            this.messages.addAll(messages);
            return;
        }
        // Collects every cached entry that matches any incoming sid, removes them all, and then
        // appends the whole batch. For example, cached [1,2] plus incoming [2,3] becomes [1,2,3],
        // where the 2 is the new object.
        List<MessageEntity> duplicateMessages = new ArrayList<>();
        for (MessageEntity newMessage : messages) {
            for (MessageEntity originMessage : this.messages) {
                if (originMessage != null && newMessage != null && originMessage.getSid() == newMessage.getSid()) {
                    duplicateMessages.add(originMessage);
                }
            }
        }
        if (!CollectionUtils.isEmpty(duplicateMessages)) {
            for (IChatMessageEntity message : duplicateMessages) {
                this.messages.remove(message);
            }
        }
        this.messages.addAll(messages);
    }
}
