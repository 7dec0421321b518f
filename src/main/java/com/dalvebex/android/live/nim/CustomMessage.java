/*
 * Wraps a base IM message and exposes its sender as a MemberInfo parsed from the message's user
 * extension map.
 */
package com.dalvebex.android.live.nim;

import com.dalvebex.android.live.footer.AtManager;
import com.talreren.nim.base.BaseMessage;

/**
 * 描述：用户自定义消息
 */

public class CustomMessage extends BaseMessage {
    public MemberInfo fromMemberInfo;
    public AtManager.AtComment.State state;

    public CustomMessage() {
    }

    public CustomMessage(BaseMessage baseMessage) {
        if (baseMessage != null) {
            copyFrom(baseMessage);
            // Runs after copyFrom because it reads the userExt just copied. A null source or the
            // no-argument constructor leaves fromMemberInfo null.
            buildMemberInfo();
        }
    }

    public void buildMemberInfo() {
        fromMemberInfo = new MemberInfo();
        if (userExt != null && !userExt.isEmpty()) {
            fromMemberInfo.parseUserInfo(userExt);
        }
    }
}
