/*
 * Binds the cache to a GroupDBMessageHelper keyed by the group's string id. Each storage hook is
 * forwarded to that helper, and the read sid is cached in lastSid after the first lookup.
 */
package com.dalvebex.android.message.im.session.chat.cache;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.message.im.db.message.GroupDBMessageHelper;

import java.util.List;

public class GroupMessageCache extends AMessageCache<String, ChatMessageEntity> {

    public GroupDBMessageHelper dbHelper;

    public GroupMessageCache(String sessionId) {
        super(sessionId);
        dbHelper = new GroupDBMessageHelper(sessionId);
    }

    @Override
    public long getDbCount() {
        // Returns the helper's last sid, not a row count.
        return dbHelper.getLastSid();
    }

    @Override
    public List<ChatMessageEntity> queryByIds(long[] sids) {
        return dbHelper.loadMessages(sids);
    }

    @Override
    public void deleteBySid(long sid) {
        // Nothing is deleted here. The sid is recorded as the helper's last sid, which is the
        // effect of the persist methods.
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
        // Updates the in-memory value before writing, so later getDbLastSid calls skip the
        // database.
        lastSid = lastReadSid;
        dbHelper.setLastReadSid(lastReadSid);
    }

    @Override
    public long getDbLastSid() {
        // Loads from the helper only once. After that, the value kept in lastSid is returned.
        if (lastSid == null) {
            lastSid = dbHelper.getLastReadSid();
        }
        return lastSid;
    }
}
