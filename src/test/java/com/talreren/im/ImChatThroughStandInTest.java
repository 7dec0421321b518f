package com.talreren.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.dalvebex.android.Host;
import com.dalvebex.android.stubserver.im.ImStubServer;
import com.google.gson.JsonObject;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Two IM clients, each the app's ZAIMService driven through its binder, log in to the IM
 * stand-in server; a chat message from one reaches the other.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatThroughStandInTest {

    private ImStubServer server;

    @Before
    public void startServer() throws Exception {
        server = new ImStubServer("im-stand-in-key1").start();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void chatMessageFromOneClientReachesTheOther() throws Exception {
        Host.ImUser alice = Host.ImUser.connect(server, 1001L);
        Host.ImUser bob = Host.ImUser.connect(server, 1002L);
        IZAIMService aliceIm = alice.client;
        IZAIMService bobIm = bob.client;
        assertTrue(alice.logins.poll(10, TimeUnit.SECONDS));
        assertTrue(bob.logins.poll(10, TimeUnit.SECONDS));
        assertEquals(ZAIMState.LOGIN_IM_SERVER_SUCCESS, aliceIm.getState());

        Map<String, Object> body = new HashMap<>();
        body.put("receiverId", 1002L);
        body.put("content", "你好");
        ZAIMMessage message = new ZAIMMessage(false, body);
        aliceIm.sendChat(message);

        ZAIMMessage received = bob.chats.poll(10, TimeUnit.SECONDS);
        assertNotNull(received);
        assertEquals(message.getId(), received.getId());
        JsonObject receivedBody = received.getData(JsonObject.class);
        assertEquals("你好", receivedBody.get("content").getAsString());
        assertEquals(1001L, receivedBody.get("uid").getAsLong());

        ZAIMResult ack = alice.sentChats.poll(10, TimeUnit.SECONDS);
        assertNotNull(ack);
        assertEquals(message.getId(), ack.getId());
        assertEquals(receivedBody.get("sid").getAsString(), ack.getContent());

        aliceIm.release();
        bobIm.release();
    }

    @Test
    public void aClientWhoseConnectionDropsLogsInAgainAndGetsChats() throws Exception {
        Host.ImUser alice = Host.ImUser.connect(server, 1001L);
        Host.ImUser bob = Host.ImUser.connect(server, 1002L);
        assertTrue(alice.logins.poll(10, TimeUnit.SECONDS));
        assertTrue(bob.logins.poll(10, TimeUnit.SECONDS));

        dropConnectionOf(1002L);
        assertEquals(Boolean.TRUE, bob.logins.poll(10, TimeUnit.SECONDS));
        assertEquals(ZAIMState.LOGIN_IM_SERVER_SUCCESS, bob.client.getState());

        Map<String, Object> body = new HashMap<>();
        body.put("receiverId", 1002L);
        body.put("content", "还在吗");
        ZAIMMessage message = new ZAIMMessage(false, body);
        alice.client.sendChat(message);
        ZAIMMessage received = bob.chats.poll(10, TimeUnit.SECONDS);
        assertNotNull(received);
        assertEquals("还在吗", received.getData(JsonObject.class).get("content").getAsString());

        alice.client.release();
        bob.client.release();
    }

    /** The network drops the user's connection: the server's end of it closes. */
    private void dropConnectionOf(long uid) throws Exception {
        Field users = ImStubServer.class.getDeclaredField("users");
        users.setAccessible(true);
        Object connection = ((Map<?, ?>) users.get(server)).get(uid);
        Method close = connection.getClass().getDeclaredMethod("close");
        close.setAccessible(true);
        close.invoke(connection);
    }
}
