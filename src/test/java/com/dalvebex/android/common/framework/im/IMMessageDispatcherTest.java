package com.dalvebex.android.common.framework.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.entity.notification.IMNotificationEntity;
import com.dalvebex.android.common.framework.im.listener.OnMessageDispatchListener;
import com.dalvebex.android.common.framework.im.listener.OnReceiveMessageListener;
import com.dalvebex.android.common.framework.im.manager.dispatcher.IMMessageDispatcher;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How the IM SDK's callbacks reach the app's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class IMMessageDispatcherTest {

    static class Recorder implements OnMessageDispatchListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onNotification(IMNotificationEntity entity) {
            events.add("notification " + entity.code + " " + entity.content + " " + entity.id);
        }

        @Override
        public void onMessage(ZAIMMessage message) {
            events.add("message " + message.getId());
        }

        @Override
        public void onCommandResult(boolean result, ZAIMResult errorMsg) {
            events.add("command " + result);
        }

        @Override
        public void onSendChatResult(boolean result, ZAIMResult errorMsg) {
            events.add("chat " + result);
        }
    }

    private static ZAIMMessage notification(int code, String content) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("content", content);
        return new ZAIMMessage(body);
    }

    @Test
    public void aNotificationReachesTheListenersWithTheEnvelopeId() {
        IMMessageDispatcher dispatcher = new IMMessageDispatcher();
        Recorder recorder = new Recorder();
        List<Integer> codes = new ArrayList<>();
        dispatcher.addMessageListener(recorder);
        dispatcher.addNotificationListener(entity -> codes.add(entity.code));

        ZAIMMessage message = notification(101, "{\"uid\":7}");
        dispatcher.onReceiveInstruction(message);

        assertEquals("[notification 101 {\"uid\":7} " + message.getId() + "]", recorder.events.toString());
        assertEquals("[101]", codes.toString());
    }

    @Test
    public void theLogUploadNotificationIsInterceptedBeforeAnyListener() {
        IMMessageDispatcher dispatcher = new IMMessageDispatcher();
        Recorder recorder = new Recorder();
        dispatcher.addMessageListener(recorder);

        dispatcher.onReceiveInstruction(notification(299, ""));

        assertTrue(recorder.events.isEmpty());
    }

    @Test
    public void sendResultsAndChatsGoToTheMatchingListenerMembers() {
        IMMessageDispatcher dispatcher = new IMMessageDispatcher();
        Recorder recorder = new Recorder();
        List<Boolean> sent = new ArrayList<>();
        List<String> relogins = new ArrayList<>();
        dispatcher.addMessageListener(recorder);
        dispatcher.addSendChatListener((result, errMsg) -> sent.add(result));
        dispatcher.addReLoginListener(() -> relogins.add("relogin"));

        dispatcher.onSendChatResult(true, null);
        dispatcher.onSendInstructionResult(false, null);
        dispatcher.onConnectResult(false, null);
        dispatcher.onConnectResult(true, null);
        ZAIMMessage invalid = new ZAIMMessage((Object) null);
        invalid.head = null;
        dispatcher.onReceiveChat(invalid);

        assertEquals("[chat true, command false]", recorder.events.toString());
        assertEquals("[true]", sent.toString());
        assertEquals("[relogin]", relogins.toString());
    }

    @Test
    public void aRemovedChatListenerIsNoLongerHeld() {
        IMMessageDispatcher dispatcher = new IMMessageDispatcher();
        OnReceiveMessageListener<ChatMessageEntity> groupChats = message -> { };
        OnReceiveMessageListener<ChatMessageEntity> p2pChats = message -> { };
        dispatcher.addChatListener(groupChats);
        dispatcher.addGlobalChatListener(p2pChats);

        dispatcher.removeChatListener(groupChats);
        dispatcher.removeGlobalChatListener(p2pChats);

        assertTrue(dispatcher.chatDispatcher.groupListeners.isEmpty());
        assertTrue(dispatcher.chatDispatcher.p2pListeners.isEmpty());
    }
}
