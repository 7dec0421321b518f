/*
 * Carries one chat message in a serializable, SDK-neutral form: a type code, content, sender and
 * receiver accounts, room id and two extension maps.
 */
package com.talreren.nim.base;

import java.io.Serializable;
import java.util.Map;

public class BaseMessage implements Serializable {
    // 消息类型
    public int type;
    // 消息内容
    public String content;
    // 消息发送帐号
    public String fromIMAccount = "";
    // 消息接收帐号
    public String toIMAccount = "";
    // 房间id
    public String chatRoomId;
    // 发送者自定义扩展字段
    public Map<String, Object> userExt;
    // 消息的远程扩展字段
    public Map<String, Object> msgExt;

    /**
     * Shallow copy: the two extension maps are shared with other, not duplicated.
     */
    public void copyFrom(BaseMessage other) {
        type = other.type;
        content = other.content;
        fromIMAccount = other.fromIMAccount;
        toIMAccount = other.toIMAccount;
        chatRoomId = other.chatRoomId;
        userExt = other.userExt;
        msgExt = other.msgExt;
    }
}
