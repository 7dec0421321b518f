/*
 * Adapts the NIM SDK to the IMHelper contract as a process-wide singleton. Each call builds SDK
 * request objects and hands them to an NIMClient service. The SDK's RequestCallback is wrapped so
 * results reach the IMCallback after conversion by NIMDataParser. A successful login sets the
 * loggedIn flag and registers the custom attachment parser. Message observers are kept in a map so
 * the same SDK wrapper can later be unregistered.
 */
package com.talreren.nim.nim;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.talreren.nim.base.BaseMessage;
import com.talreren.nim.base.IMCallback;
import com.talreren.nim.base.IMHelper;
import com.talreren.nim.base.IMObserver;
import com.talreren.nim.base.entity.CommonMap;
import com.talreren.nim.base.entity.IMAccount;
import com.talreren.nim.nim.attachment.CustomAttachment;
import com.talreren.nim.nim.attachment.CustomAttachmentParser;
import com.talreren.nim.nim.util.RomUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NIMHelper implements IMHelper {
    // 消息观察者集合
    public HashMap<Integer, Observer<List<ChatRoomMessage>>> observers = new HashMap<>();
    // 是否已成功登录
    public boolean loggedIn = false;

    /**
     * Holder class whose static field creates the single instance when the holder is first
     * initialized.
     */
    public static class SINGLETON {
        public static NIMHelper INSTANCE = new NIMHelper();
    }

    public static NIMHelper getInstance() {
        return SINGLETON.INSTANCE;
    }

    private NIMHelper() {
        new HashMap<>();
        new HashMap<>();
    }

    @Override
    public void init(Context context, String sdkStorageRootPath) {
        // Storage path and process options are fixed here from buildSdkOptions.
        NIMClient.init(context, null, buildSdkOptions(sdkStorageRootPath));
    }

    @Override
    public void login(String account, String token, final IMCallback<IMAccount> callback) {
        LoginInfo authInfo = new LoginInfo(account, token);
        // On success, the flag is set and the parser registered before the caller is told, so work
        // started from the callback sees custom messages parsed. A failure reports the SDK code
        // with a null throwable; an exception reports code 0 with the throwable, as every callback
        // in this class does.
        NIMClient.getService(AuthService.class).login(authInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                loggedIn = true;
                registerCustomAttachmentParser();
                callback.onSuccess(NIMDataParser.fromLoginInfo(param));
            }

            @Override
            public void onFailed(int code) {
                callback.onFailure(code, null);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onFailure(0, exception);
            }
        });
    }

    /**
     * 注册自定义消息附件解析器
     */
    public final void registerCustomAttachmentParser() {
        // NIMDataParser reads type and content only from CustomAttachment instances, which this
        // parser registration lets the SDK build for custom messages.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachmentParser());
    }

    @Override
    public boolean isLoggedIn() {
        // True only when the flag is set and the SDK reports LOGINED; a dropped session makes this
        // false even though loggedIn stays true.
        return loggedIn && NIMClient.getStatus() == StatusCode.LOGINED;
    }

    @Override
    public void enterChatRoom(String roomId, CommonMap extension, final IMCallback<Void> callback) {
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        // A null CommonMap enters with an empty extension; success reports null because the result
        // data is not passed on.
        data.setExtension(toExtensionMap(extension));
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData param) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailure(code, null);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onFailure(0, exception);
            }
        });
    }

    @Override
    public void updateMemberExtension(String roomId, CommonMap extension) {
        ChatRoomMemberUpdate update = new ChatRoomMemberUpdate();
        update.setExtension(toExtensionMap(extension));
        // No callback is given, so the outcome of the extension update is not reported.
        NIMClient.getService(ChatRoomService.class).updateMyRoomRole(roomId, update, false, null);
    }

    @Override
    public void sendMessage(String roomId, BaseMessage message) {
        ChatRoomMessage msgToSend;
        int msgType = message.type;
        // Type 2000 goes as plain text and drops msgExt. Any other type travels as a custom
        // attachment carrying the type code and content, with msgExt as the remote extension.
        // userExt is never sent. For example, type 1500 with content "x" becomes
        // CustomAttachment(1500) holding "x".
        if (msgType == 2000) {
            // 文本消息
            msgToSend = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, message.content);
        } else {
            // 自定义消息
            CustomAttachment attachment = new CustomAttachment(msgType);
            attachment.setContent(message.content);
            msgToSend = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
            msgToSend.setRemoteExtension(message.msgExt);
        }

        NIMClient.getService(ChatRoomService.class).sendMessage(msgToSend, true);
    }

    @Override
    public void observeReceiveMessage(IMObserver<BaseMessage> observer, boolean register) {
        // A null observer is ignored for both register and unregister.
        if (observer == null) {
            return;
        }

        // The lookup is by hashCode, so unregistering needs an observer whose hash code matches
        // the registered one.
        Observer<List<ChatRoomMessage>> nimObserver = observers.get(observer.hashCode());
        // Unregistering an observer that was never registered here returns without calling the
        // SDK.
        if (!register && nimObserver == null) {
            return;
        }

        // First registration creates a wrapper that converts each ChatRoomMessage and calls the
        // observer once per message in list order; registering again reuses the stored wrapper.
        if (nimObserver == null) {
            nimObserver = new Observer<List<ChatRoomMessage>>() {
                @Override
                public void onEvent(List<ChatRoomMessage> imMessages) {
                    for (ChatRoomMessage imMessage : imMessages) {
                        observer.onEvent(NIMDataParser.fromChatRoomMessage(imMessage));
                    }
                }
            };
            observers.put(observer.hashCode(), nimObserver);
        }

        // The map entry is dropped first, but the local variable still holds the wrapper, so the
        // SDK is asked to remove the same instance it was given.
        if (!register) {
            observers.remove(observer.hashCode());
        }

        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(nimObserver, register);
    }

    @Override
    public void pullMessageHistory(String roomId, long msgTime, int limit, final IMCallback<List<BaseMessage>> callback) {
        // Each returned message is converted in the SDK's order before the callback receives the
        // list.
        NIMClient.getService(ChatRoomService.class).pullMessageHistory(roomId, msgTime, limit).setCallback(new RequestCallback<List<ChatRoomMessage>>() {
            @Override
            public void onSuccess(List<ChatRoomMessage> param) {
                List<BaseMessage> newList = new ArrayList<>();
                for (ChatRoomMessage chatRoomMessage : param) {
                    newList.add(NIMDataParser.fromChatRoomMessage(chatRoomMessage));
                }
                callback.onSuccess(newList);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailure(code, null);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onFailure(0, exception);
            }
        });
    }

    @Override
    public void fetchRoomMembers(String roomId, List<String> accounts, final IMCallback<List<CommonMap>> callback) {
        // Only the listed accounts are looked up; an empty result still calls onSuccess with an
        // empty list.
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId, accounts).setCallback(new RequestCallback<List<ChatRoomMember>>() {
            @Override
            public void onSuccess(List<ChatRoomMember> param) {
                List<CommonMap> newList = new ArrayList<>();
                if (!param.isEmpty()) {
                    for (int i = 0; i < param.size(); ++i) {
                        newList.add(NIMDataParser.fromChatRoomMember(param.get(i)));
                    }
                }
                callback.onSuccess(newList);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailure(code, null);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onFailure(0, exception);
            }
        });
    }

    @Override
    public void exitChatRoom(String roomId) {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
    }

    @Override
    public void logout() {
        // Clearing the flag before the SDK call makes isLoggedIn false at once.
        loggedIn = false;
        NIMClient.getService(AuthService.class).logout();
    }

    // SDK初始化参数设置
    public static SDKOptions buildSdkOptions(String sdkStorageRootPath) {
        SDKOptions options = new SDKOptions();
        options.preloadAttach = false;// 是否在消息到达时自动下载附件
        options.disableAwake = true;//是否禁用进程保活功能
        // Process priority is raised unless RomUtils reports a special ROM.
        if (RomUtils.isSpecialRom()) {
            options.improveSDKProcessPriority = false;
        } else {
            options.improveSDKProcessPriority = true;
        }
        // 配置保存图片，文件，log等数据的目录
        if (!TextUtils.isEmpty(sdkStorageRootPath)) {
            // A null or empty path leaves the SDK's default storage location in place.
            options.sdkStorageRootPath = sdkStorageRootPath;
        }
        return options;
    }

    public final Map<String, Object> toExtensionMap(CommonMap extension) {
        // Returns a new HashMap with the same entries, so later edits to the CommonMap do not
        // reach the SDK's map, though the values are shared. A null extension yields an empty map.
        Map<String, Object> target = new HashMap<>();
        if (extension != null) {
            target.putAll(extension.map);
        }
        return target;
    }

    /**
     * Forwards each SDK login status as its integer value; the observer field must be set before
     * events arrive.
     */
    public static class StatusCodeObserver implements Observer<StatusCode> {
        public IMObserver observer;

        @Override
        public void onEvent(StatusCode statusCode) {
            observer.onEvent(statusCode.getValue());
        }
    }

    public static class ChatRoomStatusObserver implements Observer<ChatRoomStatusChangeData> {
        public IMObserver observer;
        public String roomId;

        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            // Forwards status changes only for this roomId; TextUtils.equals also matches when
            // both ids are null.
            if (TextUtils.equals(roomId, chatRoomStatusChangeData.roomId)) {
                observer.onEvent(chatRoomStatusChangeData.status.getValue());
            }
        }
    }

    /**
     * Delivers room info converted by fromChatRoomInfo, so a null result still gives an empty
     * RoomInfo.
     */
    public static class ChatRoomInfoCallback implements RequestCallback<ChatRoomInfo> {
        public IMCallback callback;

        @Override
        public void onSuccess(ChatRoomInfo param) {
            callback.onSuccess(NIMDataParser.fromChatRoomInfo(param));
        }

        @Override
        public void onFailed(int code) {
            callback.onFailure(code, null);
        }

        @Override
        public void onException(Throwable exception) {
            callback.onFailure(0, exception);
        }
    }

    /**
     * Performs the same member conversion as the callback in fetchRoomMembers, held in a
     * standalone class with a settable callback field.
     */
    public static class RoomMembersCallback implements RequestCallback<List<ChatRoomMember>> {
        public IMCallback callback;

        @Override
        public void onSuccess(List<ChatRoomMember> param) {
            List<CommonMap> newList = new ArrayList<>();
            if (!param.isEmpty()) {
                for (int i = 0; i < param.size(); ++i) {
                    newList.add(NIMDataParser.fromChatRoomMember(param.get(i)));
                }
            }
            callback.onSuccess(newList);
        }

        @Override
        public void onFailed(int code) {
            callback.onFailure(code, null);
        }

        @Override
        public void onException(Throwable exception) {
            callback.onFailure(0, exception);
        }
    }

    /**
     * Unlike observeReceiveMessage, this delivers a whole batch as one List of BaseMessage; only
     * custom messages with a CustomAttachment get a type and content.
     */
    public static class IncomingMessagesObserver implements Observer<List<IMMessage>> {
        public IMObserver observer;

        @Override
        public void onEvent(List<IMMessage> imMessages) {
            List<BaseMessage> newList = new ArrayList<>();
            for (IMMessage imMessage : imMessages) {
                newList.add(NIMDataParser.fromIMMessage(imMessage));
            }
            observer.onEvent(newList);
        }
    }
}
