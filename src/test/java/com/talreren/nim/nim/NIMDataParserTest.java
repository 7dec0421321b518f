package com.talreren.nim.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomTempMuteAddAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.talreren.nim.base.BaseMessage;
import com.talreren.nim.base.entity.CommonMap;
import com.talreren.nim.nim.attachment.CustomAttachment;
import com.talreren.nim.nim.attachment.CustomAttachmentParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NIMDataParserTest {

    @Test
    public void memberMapTakesEnterTimeAndMuteOverExtension() {
        Map<String, Object> extension = new HashMap<>();
        extension.put("nickname", "小明");
        extension.put("isMuted", "yes");
        extension.put("enterTime", 1L);
        CommonMap map = NIMDataParser.fromChatRoomMember(new ChatRoomMember("a1", extension, 1234L));
        assertEquals("小明", map.map.get("nickname"));
        assertEquals(1234L, map.map.get("enterTime"));
        assertEquals(false, map.map.get("isMuted"));

        CommonMap bare = NIMDataParser.fromChatRoomMember(new ChatRoomMember("a2", null, 99L));
        assertEquals(1, bare.map.size());
        assertFalse(bare.map.containsKey("enterTime"));
    }

    @Test
    public void tempMuteKeepsFirstTargetAndCustomKeepsAttachmentType() {
        ChatRoomMessage mute = new ChatRoomMessage("r", "admin", MsgTypeEnum.notification, null,
                new ChatRoomTempMuteAddAttachment(Arrays.asList("u1", "u2")));
        mute.setSent(1L, new HashMap<>());
        BaseMessage muted = NIMDataParser.fromChatRoomMessage(mute);
        assertEquals(1002, muted.type);
        assertEquals("u1", muted.toIMAccount);

        CustomAttachment attachment = new CustomAttachment(101);
        attachment.setContent("%at你好");
        ChatRoomMessage custom = new ChatRoomMessage("r", "u1", MsgTypeEnum.custom, null,
                new CustomAttachmentParser().parse(attachment.toJson(true)));
        custom.setSent(1L, new HashMap<>());
        BaseMessage at = NIMDataParser.fromChatRoomMessage(custom);
        assertEquals(101, at.type);
        assertEquals("%at你好", at.content);

        assertNull(new CustomAttachmentParser().parse("{\"data\":\"no type\"}"));
    }
}
