/*
 * Base of the danmaku message types: parseMessage copies content and type from the IM message and
 * reads two visibility filters from its extension map, and each subclass calls it before reading
 * its own keys.
 */
package com.dalvebex.android.live.danmaku.im;

import com.dalvebex.android.live.utils.IMUtils;
import com.talreren.network.entity.BaseEntity;
import com.talreren.nim.base.BaseMessage;

import java.util.Map;

public class BaseMsg extends BaseEntity {

    public String showUserIds = "";
    public String showRoles = "";
    public String content;
    public int type;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }

    public void parseMessage(BaseMessage message) {
        if (message.msgExt != null) {
            showUserIds = IMUtils.toNonNullString(message.msgExt.get("showUserIds"));
            // The key is "showRoleIds" while the field is showRoles; without an extension map both
            // filters keep their empty defaults.
            showRoles = IMUtils.toNonNullString(message.msgExt.get("showRoleIds"));
        }
        content = message.content;
        type = message.type;
    }
}
