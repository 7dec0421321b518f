package com.talreren.nim.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talreren.nim.IMFactory;
import com.talreren.nim.base.BaseMessage;
import com.talreren.nim.base.IMCallback;
import com.talreren.nim.base.IMObserver;
import com.talreren.nim.base.entity.CommonMap;
import com.talreren.nim.base.entity.IMAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    static class Result<T> implements IMCallback<T> {
        T value;
        int failure = -1;

        @Override
        public void onSuccess(T t) {
            value = t;
            failure = 0;
        }

        @Override
        public void onFailure(int code, Throwable exception) {
            failure = code;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs a member in, enters the room with a nickname and starts listening.
     */
    private static List<BaseMessage> join(String account, String nickname, String roomId) {
        IMFactory im = IMFactory.getInstance();
        Result<IMAccount> login = new Result<>();
        im.login(account, "token-" + account, login);
        idle();
        assertEquals(account, login.value.imAccount);
        CommonMap extension = new CommonMap();
        extension.map.put("nickname", nickname);
        Result<Void> enter = new Result<>();
        im.enterChatRoom(roomId, extension, enter);
        idle();
        assertEquals(0, enter.failure);
        List<BaseMessage> received = new ArrayList<>();
        IMObserver<BaseMessage> observer = received::add;
        im.registerChatRoomObserver(observer, true);
        return received;
    }

    @Test
    public void membersExchangeCustomMessage() {
        List<BaseMessage> alice = join("alice", "爱丽丝", "room-1");
        List<BaseMessage> bob = join("bob", "鲍勃", "room-1");
        idle();

        assertEquals(1, alice.size());
        assertEquals(1000, alice.get(0).type);
        assertEquals("bob", alice.get(0).fromIMAccount);

        BaseMessage gift = new BaseMessage();
        gift.type = 15;
        gift.content = "{\"giftId\":7}";
        gift.msgExt = Collections.<String, Object>singletonMap("showUserId", "42");
        IMFactory.getInstance().sendMessage("room-1", gift);
        idle();

        BaseMessage got = alice.get(1);
        assertEquals(15, got.type);
        assertEquals("{\"giftId\":7}", got.content);
        assertEquals("bob", got.fromIMAccount);
        assertEquals("room-1", got.chatRoomId);
        assertEquals("42", got.msgExt.get("showUserId"));
        assertEquals("鲍勃", got.userExt.get("nickname"));
        assertTrue(bob.isEmpty());

        IMFactory.getInstance().exitChatRoom("room-1");
        idle();
        assertEquals(1001, alice.get(2).type);
        assertEquals("bob", alice.get(2).fromIMAccount);
        IMFactory.getInstance().logout();
    }

    @Test
    public void historyAndMembersOfRoom() {
        List<BaseMessage> carol = join("carol", "卡罗尔", "room-2");
        BaseMessage text = new BaseMessage();
        text.type = 2000;
        text.content = "大家好";
        IMFactory.getInstance().sendMessage("room-2", text);
        join("dave", "戴夫", "room-2");
        idle();

        Result<List<BaseMessage>> history = new Result<>();
        IMFactory.getInstance().pullMessageHistory("room-2", System.currentTimeMillis(), 20, history);
        Result<List<CommonMap>> members = new Result<>();
        IMFactory.getInstance().fetchChatRoomMembers("room-2", java.util.Arrays.asList("carol", "nobody"), members);
        idle();

        assertEquals(1, history.value.size());
        assertEquals(2000, history.value.get(0).type);
        assertEquals("大家好", history.value.get(0).content);
        assertEquals(1, members.value.size());
        assertEquals("卡罗尔", members.value.get(0).map.get("nickname"));
        assertEquals(false, members.value.get(0).map.get("isMuted"));
        assertEquals(1000, carol.get(0).type);
        IMFactory.getInstance().logout();
    }
}
