package com.dalvebex.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.AppConfigEntity;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.callback.OnSendMessageCallback;
import com.dalvebex.android.common.framework.im.config.ZAIMConfig;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.manager.IMManager;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.message.im.db.message.GroupDBMessageHelper;
import com.dalvebex.android.message.im.db.message.P2PDBMessageHelper;
import com.dalvebex.android.message.im.session.chat.GroupSessionManager;
import com.dalvebex.android.message.im.session.chat.P2PSessionManager;
import com.dalvebex.android.message.im.session.entity.InviteMatchEntity;
import com.dalvebex.android.message.im.session.listener.P2PSessionListener;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.stubserver.im.ImStubServer;
import com.google.gson.JsonObject;
import com.talreren.im.IZAIMService;
import com.talreren.im.ZAIMListener;
import com.talreren.im.api.ZAIMManager;
import com.talreren.im.api.ZAIMService;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.entity.ZAIMUserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Private chat (job 40) with the conversation storage behind the list (job 39), and group chat
 * (job 42): the signed-in user 1001 runs the app's IM (ZAIM, IMManager) against the IM stand-in.
 * With the chat with 1002 open in a P2PSessionManager (1002 is a second IM client), 1002's message
 * reaches the open chat and is stored through the message provider, and 1001's reply reaches 1002.
 * A group message sent through a GroupSessionManager is acknowledged and kept under its sid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class P2PChatThroughImTest {

    static ApiStandIn api;
    static ImStubServer im;

    @BeforeClass
    public static void startServers() throws Exception {
        api = ApiStandIn.start();
        im = new ImStubServer("msg-b-im-key-001").start().listThrough(api);
    }

    @Test
    public void aMessageFromTheOtherUserIsShownAndStoredAndTheReplyReachesHim() throws Exception {
        logIn();

        final List<ChatMessageEntity> shown = new CopyOnWriteArrayList<>();
        P2PSessionManager chat = new P2PSessionManager(1002L);
        chat.setSessionListener(new Listener() {
            @Override public void onUpdate(ChatMessageEntity message) { shown.add(message); }
        });
        chat.stop(); // the app's name for opening the session (GroupChatActivity and BaseChatPresenter alike)

        Recorder other = new Recorder();
        IZAIMService otherIm = otherClient(1002L, other);
        assertTrue(other.logins.poll(10, TimeUnit.SECONDS));
        Map<String, Object> body = new HashMap<>();
        body.put("receiverId", 1001L);
        body.put("content", "周末一起吃饭吗");
        body.put("mailType", 1);
        otherIm.sendChat(new ZAIMMessage(false, body));

        waitUntil(() -> !shown.isEmpty());
        ChatMessageEntity received = shown.get(0);
        assertEquals("周末一起吃饭吗", received.content);
        assertEquals(1002L, received.uid);
        List<ChatMessageEntity> stored = new P2PDBMessageHelper(1002L).loadMessages(new long[]{received.sid});
        assertEquals(1, stored.size());
        assertEquals("周末一起吃饭吗", stored.get(0).content);

        ChatMessageEntity reply = new ChatMessageEntity();
        reply.receiverId = 1002L;
        reply.content = "好呀，去哪里？";
        reply.mailType = 1;
        final BlockingQueue<ChatMessageEntity> sent = new LinkedBlockingQueue<>();
        chat.sendMessage(reply, new OnSendMessageCallback<ChatMessageEntity>() {
            @Override public void onSuccess(ChatMessageEntity entity) { sent.add(entity); }
            @Override public void onError(ChatMessageEntity entity, int code, String message) { }
        });
        ZAIMMessage atOther = other.chats.poll(10, TimeUnit.SECONDS);
        assertNotNull(atOther);
        JsonObject data = atOther.getData(JsonObject.class);
        assertEquals("好呀，去哪里？", data.get("content").getAsString());
        assertEquals(1001L, data.get("uid").getAsLong());
        waitUntil(() -> !sent.isEmpty());
        assertEquals(data.get("sid").getAsLong(), sent.peek().sid);

        chat.start();
        otherIm.release();
    }

    @Test
    public void aGroupMessageSentIsAcknowledgedAndKeptWithItsSid() throws Exception {
        logIn();
        GroupSessionManager group = new GroupSessionManager("g1");
        group.stop();
        ChatMessageEntity message = new ChatMessageEntity();
        message.content = "大家周末好";
        message.mailType = 1;
        final BlockingQueue<ChatMessageEntity> sent = new LinkedBlockingQueue<>();
        group.sendMessage(message, new OnSendMessageCallback<ChatMessageEntity>() {
            @Override public void onSuccess(ChatMessageEntity entity) { sent.add(entity); }
            @Override public void onError(ChatMessageEntity entity, int code, String error) { }
        });
        waitUntil(() -> !sent.isEmpty());
        ChatMessageEntity acked = sent.peek();
        assertEquals("g1", acked.group);
        assertTrue(acked.sid > 0);
        // the IM thread stores the acknowledged message right after it posts the callback
        GroupDBMessageHelper storage = new GroupDBMessageHelper("g1");
        waitUntil(() -> storage.loadMessages(new long[]{acked.sid}) != null);
        assertEquals("大家周末好", storage.loadMessages(new long[]{acked.sid}).get(0).content);
        group.start();
    }

    static boolean loggedIn;

    /** User 1001 signed in, with the app's IM logged in to the stand-in. */
    static void logIn() throws Exception {
        if (loggedIn) {
            return;
        }
        // the IM service the app binds runs in this process; the IM SDK binds it as soon as the
        // IM manager is first used, so the binding is set up before anything else (and the IM
        // singletons an earlier test of this JVM left behind are dropped)
        IMManager.instance = null;
        ZAIMManager.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        Intent bind = new Intent(app, ZAIMService.class).setAction("com.talreren.im.lib.action");
        ZAIMService service = Robolectric.setupService(ZAIMService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, ZAIMService.class), service.onBind(bind));
        StartProgram.giveToken(api, "msg-b-token-1001", "1001");
        AppConfigEntity config = new AppConfigEntity();
        config.userId = 1001;
        AccountManager.getInstance().setAppConfig(config);
        ZAIM.init(new ZAIMConfig());
        ZAIM.login(1001);
        waitUntil(() -> IMManager.getInstance().getState() == ZAIMState.LOGIN_IM_SERVER_SUCCESS);
        loggedIn = true;
    }

    interface Condition {
        boolean holds();
    }

    static void waitUntil(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.holds());
    }

    IZAIMService otherClient(long uid, Recorder recorder) throws Exception {
        ZAIMService service = Robolectric.setupService(ZAIMService.class);
        IZAIMService client = IZAIMService.Stub.asInterface(service.onBind(new Intent()));
        client.registerListener(recorder);
        ZAIMUserInfo user = new ZAIMUserInfo();
        user.uid = uid;
        user.token = "token-" + uid;
        user.sign = "sign-" + uid;
        client.setUserInfo(user);
        client.connect(new ZAIMConnect(im.getHost(), im.getPort(), im.getSecretKey(), "stand-in"));
        client.start();
        return client;
    }

    /** The chat's listener: only what a test looks at is overridden. */
    abstract static class Listener implements P2PSessionListener {
        @Override public void onUpdate(List<ChatMessageEntity> messages) { }
        @Override public void onMessagesRead(long sid) { }
        @Override public void onFriendDeleted() { }
        @Override public void onContactsInfoChanged() { }
        @Override public void onRelationshipChanged() { }
        @Override public void onInviteMatch(int code, InviteMatchEntity content) { }
    }

    static class Recorder extends ZAIMListener.Stub {
        final BlockingQueue<Boolean> logins = new LinkedBlockingQueue<>();
        final BlockingQueue<ZAIMMessage> chats = new LinkedBlockingQueue<>();

        @Override public void onConnectResult(boolean success, ZAIMResult result) { logins.add(success); }
        @Override public void onReceiveChat(ZAIMMessage msg) { chats.add(msg); }
        @Override public void onSendChatResult(boolean success, ZAIMResult result) { }
        @Override public void onResult(int type, ZAIMResult result) { }
        @Override public void onReceiveResult(ZAIMResult result) { }
        @Override public void onSendInstructionResult(boolean success, ZAIMResult result) { }
        @Override public void onReceiveInstruction(ZAIMMessage msg) { }
        @Override public void onStateChanged(ZAIMState state, String message) { }
        @Override public void onLog(ZAIMLogEntity entity) { }
    }
}
