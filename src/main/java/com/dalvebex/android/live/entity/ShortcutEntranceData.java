/*
 * Holds a list of shortcut entries, each describing a room by chat room id, type, anchor, channel
 * credentials, SDK type and a tag flag.
 */
package com.dalvebex.android.live.entity;

import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.talreren.network.entity.BaseEntity;

import java.util.List;

public class ShortcutEntranceData extends BaseEntity {
    public List<ShortcutEntrance> quickEntryInfos;

    @Override
    public String[] getEqualityFields() {
        return null;
    }

    public static class ShortcutEntrance extends BaseUserInfoEntity {
        public int chatRoomId;
        // 1-好友房 2-圈子房 5-道聚城
        public int liveType;
        public long anchorId;
        public String channel;
        public String channelKey;
        public int sdkType;
        public boolean showCharmingTag;

        /**
         * Keys each entry on anchorId, so 300 yields {"300"}, while the outer list returns null.
         */
        @Override
        public String[] getEqualityFields() {
            return new String[]{String.valueOf(anchorId)};
        }
    }
}
