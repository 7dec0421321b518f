package com.talreren.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalvebex.android.stubserver.im.ImStubServer;
import com.google.gson.JsonObject;
import com.talreren.im.api.ZAIMService;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.entity.ZAIMUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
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
        Recorder alice = new Recorder();
        Recorder bob = new Recorder();
        IZAIMService aliceIm = startClient(1001L, alice);
        IZAIMService bobIm = startClient(1002L, bob);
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

    private IZAIMService startClient(long uid, Recorder recorder) throws Exception {
        ZAIMService service = Robolectric.setupService(ZAIMService.class);
        IZAIMService im = IZAIMService.Stub.asInterface(service.onBind(new Intent()));
        im.registerListener(recorder);
        ZAIMUserInfo user = new ZAIMUserInfo();
        user.uid = uid;
        user.token = "token-" + uid;
        user.sign = "sign-" + uid;
        im.setUserInfo(user);
        im.connect(new ZAIMConnect(server.getHost(), server.getPort(), server.getSecretKey(), "stand-in"));
        im.start();
        return im;
    }

    /** Collects what the IM service reports, from its threads. */
    private static class Recorder extends ZAIMListener.Stub {
        final BlockingQueue<Boolean> logins = new LinkedBlockingQueue<>();
        final BlockingQueue<ZAIMMessage> chats = new LinkedBlockingQueue<>();
        final BlockingQueue<ZAIMResult> sentChats = new LinkedBlockingQueue<>();

        @Override public void onConnectResult(boolean success, ZAIMResult result) { logins.add(success); }
        @Override public void onReceiveChat(ZAIMMessage msg) { chats.add(msg); }
        @Override public void onSendChatResult(boolean success, ZAIMResult result) { if (success) sentChats.add(result); }
        @Override public void onResult(int type, ZAIMResult result) { }
        @Override public void onReceiveResult(ZAIMResult result) { }
        @Override public void onSendInstructionResult(boolean success, ZAIMResult result) { }
        @Override public void onReceiveInstruction(ZAIMMessage msg) { }
        @Override public void onStateChanged(ZAIMState state, String message) { }
        @Override public void onLog(ZAIMLogEntity entity) { }
    }
}
