/*
 * Converts NIM SDK objects into this module's own types: chat room and plain messages into
 * BaseMessage, login info into IMAccount, room info into RoomInfo and members into CommonMap. Each
 * method builds a fresh target and copies only what the source kind and attachment allow, leaving
 * other fields at their defaults. The login, room and member converters return an empty object for
 * null input.
 */
package com.talreren.nim.nim;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomTempMuteAddAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomTempMuteRemoveAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.talreren.nim.base.BaseMessage;
import com.talreren.nim.base.entity.CommonMap;
import com.talreren.nim.base.entity.IMAccount;
import com.talreren.nim.base.entity.RoomInfo;
import com.talreren.nim.nim.attachment.CustomAttachment;

import java.util.List;
import java.util.Map;

public class NIMDataParser {
    /**
     * Sender, room id and both extension maps are copied for every kind. Text becomes type 2000
     * with its content. Member-in, exit, temp-mute-add and temp-mute-remove notifications become
     * 1000 to 1003. Custom messages take type and content from a CustomAttachment. Other kinds and
     * other notification types keep type 0 and null content.
     */
    public static BaseMessage fromChatRoomMessage(ChatRoomMessage source) {
        BaseMessage target = new BaseMessage();
        MsgTypeEnum msgType = source.getMsgType();
        MsgAttachment attachment = source.getAttachment();
        Map<String, Object> userExt = source.getChatRoomMessageExtension().getSenderExtension();
        Map<String, Object> msgExt = source.getRemoteExtension();

        target.fromIMAccount = source.getFromAccount();
        target.chatRoomId = source.getSessionId();
        target.userExt = userExt;
        target.msgExt = msgExt;

        if (msgType == MsgTypeEnum.text) {
            target.type = 2000;
            target.content = source.getContent();

        } else if (msgType == MsgTypeEnum.notification && attachment != null) {
            NotificationType type = ((NotificationAttachment) attachment).getType();
            if (type == NotificationType.ChatRoomMemberIn) {
                target.type = 1000;
            } else if (type == NotificationType.ChatRoomMemberExit) {
                target.type = 1001;

            } else if (type == NotificationType.ChatRoomMemberTempMuteAdd) {
                target.type = 1002;
                ChatRoomTempMuteAddAttachment attach = (ChatRoomTempMuteAddAttachment) attachment;
                List<String> targets = attach.getTargets();
                // For mute notifications only the first target account is copied into toIMAccount.
                target.toIMAccount = targets.get(0);
            } else if (type == NotificationType.ChatRoomMemberTempMuteRemove) {
                target.type = 1003;
                ChatRoomTempMuteRemoveAttachment attach = (ChatRoomTempMuteRemoveAttachment) attachment;
                List<String> targets = attach.getTargets();
                target.toIMAccount = targets.get(0);
            }

        } else if (msgType == MsgTypeEnum.custom && attachment != null) {
            if (attachment instanceof CustomAttachment) {
                fillFromAttachment(target, (CustomAttachment) attachment);
            }
        }

        return target;
    }

    /**
     * Converts only custom messages with a CustomAttachment, and copies no sender, room or
     * extensions here, so any other message yields a default BaseMessage.
     */
    public static BaseMessage fromIMMessage(IMMessage source) {
        BaseMessage target = new BaseMessage();
        MsgTypeEnum msgType = source.getMsgType();
        MsgAttachment attachment = source.getAttachment();
        if (msgType == MsgTypeEnum.custom && attachment != null) {
            if (attachment instanceof CustomAttachment) {
                fillFromAttachment(target, (CustomAttachment) attachment);
            }
        }

        return target;
    }

    /**
     * Shared by both message converters; reads only the attachment's type code and content.
     */
    public static void fillFromAttachment(BaseMessage target, CustomAttachment attachment) {
        target.type = attachment.getType();
        target.content = attachment.getContent();
    }

    public static IMAccount fromLoginInfo(LoginInfo loginInfo) {
        IMAccount result = new IMAccount();
        // A null login info leaves account and token at their defaults.
        if (loginInfo != null) {
            result.imAccount = loginInfo.getAccount();
            result.token = loginInfo.getToken();
        }
        return result;
    }

    public static RoomInfo fromChatRoomInfo(ChatRoomInfo source) {
        RoomInfo target = new RoomInfo();
        // A null room info yields a RoomInfo with default fields rather than null.
        if (source != null) {
            target.roomId = source.getRoomId();
            target.name = source.getName();
            target.onlineUserCount = source.getOnlineUserCount();
        }

        return target;
    }

    public static CommonMap fromChatRoomMember(ChatRoomMember source) {
        CommonMap result = new CommonMap();
        if (source != null) {
            // Extension entries are copied first, and enterTime is added only when an extension
            // exists, so it overwrites any extension key of that name. isMuted is set for every
            // non-null member and is true for either a temporary or a permanent mute.
            if (source.getExtension() != null) {
                result.map.putAll(source.getExtension());
                long enterTime = source.getEnterTime();
                result.map.put("enterTime", enterTime);
            }
            result.map.put("isMuted", source.isTempMuted() || source.isMuted());
        }
        return result;
    }
}
