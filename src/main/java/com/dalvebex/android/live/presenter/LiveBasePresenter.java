/*
 * Wraps the live room's server calls. Most public methods send one request through the
 * LiveVideoMainService built in the constructor and tie it to the view's lifecycle provider. Each
 * turns the response into a toast, a LiveConfigManager update or a call on the LiveBaseView. Every
 * method returns void, so results come back only through the callbacks. The two room-info loaders
 * share the retryCount field for their retry-on-error loops. reportAppRunStatus also sends an IM
 * message, and reportIMConnectError runs on its own thread.
 */
package com.dalvebex.android.live.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.datasystem.DataSystem;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IMessageProvider;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.LiveRoomManagerActivity;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.LiveInitGroupChatInfoEntity;
import com.dalvebex.android.live.entity.LiveInitInfoEntity;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.LiveUserObject;
import com.dalvebex.android.live.entity.RelationshipEntity;
import com.dalvebex.android.live.entity.WishGift;
import com.dalvebex.android.live.nim.CustomMessage;
import com.dalvebex.android.live.nim.MemberInfo;
import com.dalvebex.android.live.service.LiveVideoMainService;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.dalvebex.android.live.view.LiveBaseView;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.base.util.ToastUtils;
import com.talreren.network.ZANetwork;
import com.talreren.network.utils.NetworkUtils;
import com.talreren.nim.IMFactory;
import com.talreren.nim.base.BaseMessage;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 *  BasePresenter
 *
 */
public class LiveBasePresenter {

    /**
     * Target of the callbacks. Its lifecycle provider is passed to the request manager of each
     * request except the one in reportIMConnectError, so it must not be null.
     */
    public LiveBaseView view;
    /**
     * Created once in the constructor and used by every request method except sendMessageToUser.
     */
    public LiveVideoMainService service;
    /**
     * Counts consecutive network failures for fetchHnRoomInfo and fetchGroupChatRoomInfo. Both use
     * this one field, so failures in one add to the count the other sees. It is reset on success,
     * on a server error message and when retries run out.
     */
    public int retryCount = 0;

    public LiveBasePresenter(LiveBaseView view) {
        this.view = view;
        service = ZANetwork.createService(LiveVideoMainService.class);
    }

    /**
     * A toast appears only when data and a non-empty msg come back. It uses the application
     * context rather than the view's.
     */
    public void reportRecordingStatus(long chatRoomId, long userId) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.reportRecordingStatus(chatRoomId, userId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<ZAResponse.Data> response) {
                        if (response.data != null && !TextUtils.isEmpty(response.data.msg)) {
                            ToastUtils.showToast(BaseApplication.getAppContext(), response.data.msg);
                        }
                    }
                });
    }

    public void sendWeChat(long userId, long chatRoomId) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.sendWeChat(userId, chatRoomId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                        ToastUtils.showToast(view.getContext(), response.data.msg);
                    }
                });
    }

    /**
     * 设为房管
     */
    public void setRoomManager(long anchorId, long toUserId) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.setRoomManager(anchorId, toUserId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                        ToastUtils.showToast(view.getContext(), response.data.msg);
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String message) {
                        // Error code -982201 gets a dialog instead of a toast. Its text falls back
                        // to the too_much_room_managers_tip string when the server sends none, and
                        // its confirm button opens LiveRoomManagerActivity. Any other code only
                        // toasts a non-empty message, and an empty one shows nothing.
                        if ("-982201".equals(errorCode)) {
                            final Context context = view.getContext();
                            if (TextUtils.isEmpty(message)) {
                                message = context.getString(R.string.too_much_room_managers_tip);
                            }
                            ZADialogUtils.createDialog(new DialogConfig(
                                    context,
                                    "",
                                    message,
                                    context.getString(R.string.cancel),
                                    "",
                                    context.getString(R.string.check_room_managers),
                                    "", null, (dialog, v) -> {
                                // The dialog is dismissed before the room-manager screen is
                                // started from the context captured above, with source 1.
                                dialog.dismiss();

                                Intent intent = new Intent(context, LiveRoomManagerActivity.class);
                                intent.putExtra("source", 1);
                                context.startActivity(intent);
                            }, null
                            )).show();
                        } else {
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showToast(view.getContext(), message);
                            }
                        }
                    }
                });
    }

    /**
     * The result is ignored; the empty onSuccess only satisfies the callback type.
     */
    public void unlike(long userId, long relationId) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.unlike(userId, relationId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                    }
                });
    }

    /**
     * Loads room init info and retries on network errors. Trace: failures that see retryCount 0
     * through 5 each re-issue the request, so up to six retries follow the first attempt. The next
     * failure sees 6 and reports the room to the view with an empty code and message. A server
     * error in showErrorMessage is not retried and goes straight to view.onMessageReceived.
     */
    public void fetchHnRoomInfo(long chatRoomId, boolean isAfterReconnect) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.getHnRoomInfo(chatRoomId))
                .callback(new ZANetworkCallback<ZAResponse<LiveInitInfoEntity>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<LiveInitInfoEntity> response) {
                        // Config is stored in LiveConfigManager before the view is told, so it is
                        // already set when showInitInfo runs.
                        LiveConfigManager.setRoomConfig(response.data.roomConfig);
                        LiveConfigManager.setConfigStatus(response.data.chatStatusInRoom);
                        LiveConfigManager.setConfigLoaded(response.data.showRotaryNotify);
                        view.showInitInfo(response.data, isAfterReconnect);
                        retryCount = 0;
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMsg) {
                        super.showErrorMessage(errorCode, errorMsg);
                        retryCount = 0;
                        view.onMessageReceived(chatRoomId, errorCode, errorMsg, isAfterReconnect);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The check comes before the increment, so a count of 5 still triggers one
                        // more retry.
                        if (retryCount <= 5) {
                            fetchHnRoomInfo(chatRoomId, isAfterReconnect);
                        } else {
                            retryCount = 0;
                            view.onMessageReceived(chatRoomId, "", "", isAfterReconnect);
                        }
                        // Runs on both branches, including right after the reset above, so the
                        // count ends at 1 in that case.
                        retryCount++;
                    }
                });
    }

    public void uploadAvatarTip(final long hostId) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.uploadAvatarTip(hostId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                        ToastUtils.showToast(view.getContext(), response.data.msg);
                    }
                });
    }

    /**
     * The response is discarded; only the request matters.
     */
    public void notifyExitedRoom(long anchorId, long userId) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.notifyExitedRoom(anchorId, userId))
                .callback(new ZANetworkCallback<ZAResponse<Void>>() {
                    @Override
                    public void onSuccess(ZAResponse<Void> response) {
                    }
                });
    }

    /**
     * Uses the same retry scheme as fetchHnRoomInfo and the same shared retryCount. Only chat
     * status and the rotary-notify flag are stored here; roomConfig is not set.
     */
    public void fetchGroupChatRoomInfo(final long chatRoomId, final boolean isAfterReconnect) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.getGroupChatRoomInfo(chatRoomId))
                .callback(new ZANetworkCallback<ZAResponse<LiveInitGroupChatInfoEntity>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<LiveInitGroupChatInfoEntity> response) {
                        LiveConfigManager.setConfigStatus(response.data.chatStatusInRoom);
                        LiveConfigManager.setConfigLoaded(response.data.showRotaryNotify);
                        view.showInitInfo(response.data, isAfterReconnect);
                        retryCount = 0;
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMsg) {
                        super.showErrorMessage(errorCode, errorMsg);
                        retryCount = 0;
                        view.onMessageReceived(chatRoomId, errorCode, errorMsg, isAfterReconnect);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (retryCount <= 5) {
                            fetchGroupChatRoomInfo(chatRoomId, isAfterReconnect);
                        } else {
                            retryCount = 0;
                            view.onMessageReceived(chatRoomId, "", "", isAfterReconnect);
                        }
                        retryCount++;
                    }
                });
    }

    /**
     * 关闭连麦
     */
    public void endLinkDefault(long hostId, long userId) {
        // Delegates to endLink with linkType 0.
        endLink(hostId, userId, 0);
    }

    /**
     * 踢人
     */
    public void kickOut(long hostId, long userId) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.kickOut(hostId, userId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                        ToastUtils.showToast(view.getContext(), response.data.msg);
                    }
                });
    }

    /**
     * 结束连麦
     */
    public void endLink(long anchorId, long userId, int linkType) {
        // On success only the progress indicator is hidden. The new-user config for userId is
        // cleared in onFinish, so the clearing does not depend on the success path.
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.endLinkMir(anchorId, userId, linkType))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                        view.hideProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LiveVideoUtils.clearNewUserConfig(userId, false);
                    }
                });
    }

    /**
     * 禁言
     */
    public void mute(long hostId, long userId, int status) {
        // status is passed to the server unchanged, and the reply's msg is toasted.
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.mute(hostId, userId, status))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                        ToastUtils.showToast(view.getContext(), response.data.msg);
                    }
                });
    }

    /**
     * The view's mic state changes only after the server accepts the request, with the same userId
     * and flag.
     */
    public void shutUp(long userId, boolean isShutUp) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.shutUp(userId, isShutUp))
                .callback(new ZANetworkCallback<ZAResponse<Void>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<Void> response) {
                        view.onMicStateChanged(userId, isShutUp);
                    }
                });
    }

    /**
     * 取消房管
     */
    public void cancelRoomManager(long hostId, long accountId) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.cancelRoomManager(hostId, accountId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                        ToastUtils.showToast(view.getContext(), response.data.msg);
                    }
                });
    }

    /**
     * 举报
     */
    public void report(long accountId) {
        // Null data or a null msg is skipped, and the toast uses the application context.
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.report(accountId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<ZAResponse.Data> response) {
                        if (response.data != null && response.data.msg != null) {
                            ToastUtils.showToast(BaseApplication.getAppContext(), response.data.msg);
                        }
                    }
                });
    }

    /**
     * 用户App运行状态报告
     */
    public void reportAppRunStatus(final String chatRoomId, long accountId, final int status) {
        // Only accountId and status go to the server; chatRoomId is used only by the cancel
        // handling below.
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.reportAppRunStatus(accountId, status))
                .callback(new ZANetworkCallback<ZAResponse<Void>>() {

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        DataSystem.createBuilder("common")
                                .setLevel(Log.INFO)
                                .log("roomId-" + (TextUtils.isEmpty(chatRoomId) ? "" : chatRoomId) + "-" +
                                        (status == 1 ? "user to BACK" : "user to APP_FRONT"));
                        if (status == 1) {
                            if (!TextUtils.isEmpty(chatRoomId)) {
                                Map<String, Object> ext = new HashMap<>(1);
                                ext.put("showUserId", "");
                                BaseMessage message = new CustomMessage();
                                message.type = 15;
                                message.content = BaseApplication.getAppContext().getString(R.string.anchor_leave_room);
                                message.msgExt = ext;
                                IMFactory.getInstance().sendMessage(chatRoomId, message);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ZAResponse<Void> response) {
                    }
                });
    }

    /**
     * 获取liveUser
     */
    public void fetchUserInfo(String accountId, String anchorId, final int fromWhere) {
        // fromWhere picks the view method. 0 updates the live user, 2 shows the user object, and
        // any other value drops the response.
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.getUserInfo(accountId, anchorId))
                .callback(new ZANetworkCallback<ZAResponse<LiveUserObject>>() {
                    @Override
                    public void onSuccess(ZAResponse<LiveUserObject> response) {
                        if (fromWhere == 0) {
                            view.updateLiveUser(response.data);
                        } else if (fromWhere == 2) {
                            view.showUserObject(response.data);
                        }
                    }
                });
    }

    public void reportIMConnectError(Context context, String errorCode) {
        // With no context there is nothing to sample the network speed from, so the report is
        // skipped.
        if (context == null) {
            return;
        }
        // Speed sampling and the request run on a new thread rather than on the caller's.
        new Thread(() -> {
            // 采样网速
            String extensions = "curNetSpeed:" + NetworkUtils.sampleNetSpeed(context) + ", errorCode:" + errorCode;
            // The cast selects the LifecycleProvider overload with null, so unlike the other
            // requests no view lifecycle is passed.
            ZANetwork.getRequestManager((LifecycleProvider) null)
                    .request(service.reportIMConnectError(errorCode))
                    .callback(new ZANetworkCallback<ZAResponse<Void>>() {
                        @Override
                        public void onSuccess(ZAResponse<Void> response) {
                        }
                    });
        }).start();
    }

    public void sendMessageToUser(final LiveUser liveUser, final boolean notify) {
        // The message module is reached through the router. If no provider is registered at that
        // path, nothing is sent and the view is not notified.
        IMessageProvider messageProvider = (IMessageProvider) RouterManager.getProvider("/module_message/provider/MessageProvider");
        if (messageProvider != null) {
            // Calls deleteMessage for the user's id with 5. On success the server msg is toasted,
            // and the live user is shown only when notify is true.
            messageProvider.deleteMessage(liveUser.userId, 5, view.getLifecycleProvider(), new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                @Override
                public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                    ToastUtils.showToast(view.getContext(), response.data.msg);
                    if (notify)
                        view.showLiveUser(liveUser);
                }
            });
        }
    }

    /**
     * status is sent as is, and the response is ignored.
     */
    public void switchSound(int status) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.switchSound(status))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(ZAResponse<ZAResponse.Data> response) {
                    }
                });
    }

    public void fetchWishGift(long accountId, int source) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.getWishGift(accountId, source))
                .callback(new ZANetworkCallback<ZAResponse<WishGift>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<WishGift> response) {
                        view.showWishGift(response.data);
                    }
                });
    }

    /**
     * Only the decorates list from the MemberInfo reaches the view.
     */
    public void fetchFickleInfo() {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.getFickleInfo())
                .callback(new ZANetworkCallback<ZAResponse<MemberInfo>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<MemberInfo> response) {
                        view.showDecorations(response.data.decorates);
                    }
                });
    }

    /**
     * 查询关系
     */
    public void queryRelationship(final long userId) {
        // The view gets the relationship for the same userId only when data is present; null data
        // is ignored.
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.queryRelationship(userId))
                .callback(new ZANetworkCallback<ZAResponse<RelationshipEntity>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<RelationshipEntity> response) {
                        if (response.data != null) {
                            view.onSeatChanged(userId, response.data.relationship);
                        }
                    }
                });
    }
}
