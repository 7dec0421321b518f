/*
 * Binds the cache to a P2PDBMessageHelper keyed by the peer's numeric session id. The storage
 * hooks and the lazily cached read sid work the same way as in the group variant. It adds a way to
 * stamp every cached message with the current read sid, and a recent-history query that reads
 * straight from the database.
 */
package com.dalvebex.android.message.im.session.chat.cache;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.message.im.db.message.P2PDBMessageHelper;
import com.talreren.base.util.CollectionUtils;

import java.util.List;

public class P2PMessageCache extends AMessageCache<Long, ChatMessageEntity> {

    public P2PDBMessageHelper dbHelper;

    public P2PMessageCache(Long sessionId) {
        super(sessionId);
        dbHelper = new P2PDBMessageHelper(sessionId);
    }

    @Override
    public long getDbCount() {
        // Returns the helper's last sid, not a row count.
        return dbHelper.getLastSid();
    }

    /**
     * Gives each cached message the same lastReadSid. That value is read through getDbLastSid, so
     * the first call may load it from the database.
     */
    public void markAllRead() {
        if (CollectionUtils.isNotEmpty(messages)) {
            for (ChatMessageEntity message : messages) {
                message.lastReadSid = getDbLastSid();
            }
        }
    }

    @Override
    public List<ChatMessageEntity> queryByIds(long[] sids) {
        return dbHelper.loadMessages(sids);
    }

    @Override
    public void deleteBySid(long sid) {
        // The sid is recorded as the helper's last sid, and no row is removed.
        dbHelper.setLastSid(sid);
    }

    @Override
    public void saveToDb(ChatMessageEntity entity) {
        dbHelper.saveMessage(entity);
    }

    @Override
    public void saveAllToDb(List<ChatMessageEntity> entities) {
        dbHelper.saveMessages(entities);
    }

    @Override
    public void setDbLastSid(long lastReadSid) {
        // The field is set before the write, so getDbLastSid returns this value without another
        // lookup.
        lastSid = lastReadSid;
        dbHelper.setLastReadSid(lastReadSid);
    }

    @Override
    public long getDbLastSid() {
        // Loads the read sid once and then serves it from lastSid.
        if (lastSid == null) {
            lastSid = dbHelper.getLastReadSid();
        }
        return lastSid;
    }

    public List<ChatMessageEntity> loadRecent(int count) {
        // Reads straight from the database. Unlike loadMessages, the results are not added to the
        // cache.
        return dbHelper.loadRecentMessages(sessionId, count);
    }
}
