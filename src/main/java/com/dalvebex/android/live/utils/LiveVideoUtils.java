/*
 * Static helpers for live video: entering an anchor's room, dispatching list clicks by live type,
 * refreshing or ending room state through broadcasts, and turning server error codes into pay or
 * verification pages. They also apply IM custom messages to the current user and load live config
 * before IM login. The entry paths share gates: the kick-out record, blockIfLiving, which reads
 * LiveType.userRole, and the channel of the current WorkerThread engine. An entry that passes
 * resets userRole to 0, builds an AudienceParamEntity and routes to the page for the live type.
 * Shared state is lastClickTime, the lazily created liveListService and LiveType.userRole.
 */
package com.dalvebex.android.live.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.loggo.Log2File;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.pay.PayExtSource;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.AVPermissionUtils;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.widget.NoStretchBitmapDrawable;
import com.dalvebex.android.live.AudienceParamEntity;
import com.dalvebex.android.live.LiveConfigCallback;
import com.dalvebex.android.live.LiveConfigCallbackAdapter;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.LiveControllerManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.dialog.LiveAudienceStartDialog;
import com.dalvebex.android.live.dialog.LiveStartDialog;
import com.dalvebex.android.live.entity.CoupleInfoEntity;
import com.dalvebex.android.live.entity.GuardAngelInfoEntity;
import com.dalvebex.android.live.entity.GuardInfoEntity;
import com.dalvebex.android.live.entity.LiveConfig;
import com.dalvebex.android.live.entity.LiveInitBaseInfoEntity;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.Room;
import com.dalvebex.android.live.entity.RoomConfig;
import com.dalvebex.android.live.entity.SearchResult;
import com.dalvebex.android.live.nim.CustomMessage;
import com.dalvebex.android.live.presenter.LiveListService;
import com.dalvebex.android.live.training_tool.LockPwdCallback;
import com.dalvebex.android.live.training_tool.TrainingToolLockDialog;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.live.worker.impl.WorkerThread;
import com.talreren.network.ZANetwork;
import com.talreren.nim.IMFactory;
import com.talreren.nim.base.IMCallback;
import com.talreren.nim.base.entity.IMAccount;

import java.util.Map;

public class LiveVideoUtils {

    /**
     * Time of the last click that isFastClick let through. Rejected clicks do not move it. So with
     * taps every 300 ms, the taps at 0 and 600 pass and the one at 300 is rejected.
     */
    private static long lastClickTime;

    /** True when this click comes within 500 ms of the last one that was let through. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Created on first use by fetchRoomInfo and reused afterwards. It is public and static, so
     * every caller shares one instance.
     */
    public static LiveListService liveListService;

    /**
     * 进入直播间
     */
    public static void enterLiveRoom(Context context, long anchorId, @Nullable Room room, int liveType, int entranceId) {
        // Calls gotoLiveRoom directly, so the living, kick-out and same-channel checks all apply.
        gotoLiveRoom(context, anchorId, room, liveType, entranceId);
    }

    /**
     * 刷新直播间信息
     */
    public static void refreshRoomInfo(long anchorId) {
        // The result arrives only as the broadcasts that fetchRoomInfo sends.
        fetchRoomInfo(anchorId);
    }

    /**
     * 广播直播已结束
     */
    public static void broadcastLiveEnded(long anchorId) {
        Bundle bundle = new Bundle();
        // Receivers of live_ended read the anchor id from the user_id extra.
        bundle.putLong("user_id", anchorId);
        BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "live_ended");
    }

    /**
     * 判断当前配置是否支持指定直播类型
     */
    public static boolean isLiveTypeAvailable(int liveType) {
        RoomConfig roomConfig = LiveConfigManager.getRoomConfig();
        if (roomConfig == null) {
            // Without a room config, only type 0 is reported as available.
            return liveType == 0;
        }
        // Each type needs a positive apply price in the config. For example, a male price of 0 and
        // a female price of 20 make type 1 available and type 0 not.
        return (liveType == 0 && roomConfig.getMaleApplyRose() > 0)
                || (liveType == 1 && roomConfig.getFemaleApplyRose() > 0);
    }

    /**
     * 从推流消息进入直播间
     */
    public static void enterAudienceRoomFromPush(Activity context, final long anchorId, final int liveType, int entranceId) {
        // Returning here also skips the report at the end, so a blocked attempt is not counted.
        if (blockIfLiving()) {
            return;
        }
        // Stays empty when there is no engine instance. An empty value later selects the slide
        // transition instead of the fade.
        String channelName = "";
        WorkerThread newInstance = WorkerThread.peekInstance();
        if (newInstance != null) {
            channelName = newInstance.getEngineConfig().channel;
        }
        // The channel is matched by prefix against the anchor id, so channel 12345_x matches
        // anchor 12345. A match only shows a toast.
        if (channelName != null && channelName.startsWith(String.valueOf(anchorId))) {
            //正在当前直播间提示已经在直播间
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.you_is_in_her_live_room);
        } else if (LiveConfigManager.isCurrentUser(anchorId)) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.live_room_invalidate);
        } else {
            if (newInstance != null) {
                // Only the engine channel is left here; unlike gotoLiveRoom, this path does not
                // clear the controllers.
                newInstance.getEngine().leaveChannel();
            }
            BroadcastUtil.sendBroadcast(BaseApplication.getAppContext(), "action_live_video_push_click");
            // Reset to 0, which is outside the living values 1 and 2, so a later blockIfLiving
            // lets the user through.
            LiveType.userRole = 0;
            AudienceParamEntity audienceParam = new AudienceParamEntity();
            audienceParam.anchorId = anchorId;
            audienceParam.source = entranceId;
            String path = LiveType.getRoutePath(liveType, false);
            // When the live type has no route, navigation stops, but the attempt is still reported
            // below.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            if (TextUtils.isEmpty(channelName)) {
                RouterManager.buildSlidePostcard(path).withSerializable("audienceParam", audienceParam).navigation(context);
            } else {
                RouterManager.buildFadePostcard(path).withSerializable("audienceParam", audienceParam).navigation(context);
            }
        }
        // Runs for every attempt that passed blockIfLiving, including the two toast branches.
        // extInt1 is liveType minus one, so type 1 is sent as 0.
        AccessPointReporter.create()
                .setResourceKey("interestingdate").setAccessPoint(6).setAccessPointDesc("直播间点击人数/次数")
                .setExtInt1(liveType - 1).setExtInt2(entranceId).setExtString2(String.valueOf(anchorId))
                .report();
    }

    /**
     * Applies a guard angel update from an IM custom message, but only when its fromUserId equals
     * the current user's id; a message without an ext map is ignored. It sets the angel entity and
     * name on currentUser, syncs them to LiveConfigManager, then pushes the user's common map as
     * the IM extension of fromNimAccId.
     */
    public static void handleGuardAngelMessage(CustomMessage customMessage, LiveUser currentUser, String fromNimAccId) {
        Map<String, Object> msgExt = customMessage.msgExt;
        if (msgExt == null) {
            return;
        }
        long fromUserId = IMUtils.toLong(msgExt.get("fromUserId"));
        if (fromUserId == currentUser.userId) {
            long guardAngelId = IMUtils.toLong(msgExt.get("maxCharmAngelId"));
            String guardAngelName = IMUtils.toNonNullString(msgExt.get("maxCharmAngelNickname"));
            currentUser.guardAngelInfo = new GuardAngelInfoEntity(guardAngelId, guardAngelName);
            currentUser.guardAngel = guardAngelName;
            LiveConfigManager.syncGuardAngelInfo(currentUser);
            IMFactory.getIMManager().updateUserExtension(fromNimAccId, currentUser.toCommonMap());
        }
    }

    /**
     * 处理错误码
     */
    public static boolean handleErrorCode(String errorCode) {
        // Source 0 opens the pay page without a PayExtSource.
        return handleErrorCodeWithSource(0, errorCode);
    }

    /**
     * Returns true when the code was handled by opening a page, so the caller can skip its own
     * handling. Any other code, including null, returns false.
     */
    public static boolean handleErrorCodeWithSource(int fromSource, String errorCode) {
        if ("-9807005".equals(errorCode) || "-9815001".equals(errorCode)) {
            PayExtSource payExtSource = null;
            // Only a positive source builds a PayExtSource carrying it as the live type; zero or a
            // negative value passes null.
            if (fromSource > 0) {
                payExtSource = new PayExtSource();
                payExtSource.setLiveType(fromSource);
            }
            ActivitySwitchUtils.openPayRoseWithSource(payExtSource);
            return true;
        } else if ("-9807008".equals(errorCode)) {
            ActivitySwitchUtils.openIdCardAuthentication(5);
            return true;
        } else if ("-9807007".equals(errorCode)) {
            ActivitySwitchUtils.openPhoneAuthentication(6);
            return true;
        } else {
            return false;
        }
    }

    public static void logImMessage(Object object, String messageName, int imType) {
        // Types 1000, 1001, 103 and 2000 are not logged. Every other type is written to the "live"
        // log at info level. object must be non-null because of getClass.
        if (imType != 1000 && imType != 1001 && imType != 103 && imType != 2000) {
            Log2File.create("live").setLevel(Log.INFO).write(object.getClass().getSimpleName() + " " + messageName + "-imType: " + imType);
        }
    }

    /**
     * 检查当前是否正在直播，是则给出提示
     *
     * @return true 表示正在直播
     */
    public static boolean blockIfLiving() {
        // userRole 1 or 2 counts as living and shows a toast. Any other value, including the 0
        // that the entry paths set, lets entry continue.
        int liveState = LiveType.userRole;
        if (liveState == 1 || liveState == 2) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.you_is_living);
            return true;
        }
        return false;
    }

    /**
     * 将用户 ID 列表用逗号拼接
     */
    public static String joinUserIds(java.util.List<Long> userIds) {
        // Null and empty lists both give an empty string.
        if (userIds == null || userIds.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int size = userIds.size();
        for (int index = 0; index < size; index++) {
            builder.append(userIds.get(index));
            // The separator follows every id except the last, so [1, 2, 3] gives 1,2,3 with no
            // trailing comma.
            if (index != size - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * 将 View 的位图背景替换为不拉伸的背景
     */
    public static void setNoStretchBackground(View view, Bitmap bitmap) {
        // Does nothing for a null view or for a background that is not a BitmapDrawable; the
        // bitmap argument is then ignored.
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                if (bitmap == null) {
                    // A null bitmap means the bitmap already in the current background is reused.
                    bitmap = ((BitmapDrawable) view.getBackground()).getBitmap();
                }
                NoStretchBitmapDrawable noStretchBitmapDrawable = new NoStretchBitmapDrawable(view.getResources(), bitmap);
                view.setBackground(noStretchBitmapDrawable);
            }
        }
    }

    /**
     * 按直播类型调度进入直播间，包括专属弹窗和密码处理
     *
     * @param context    上下文 Activity
     * @param type       直播类型
     * @param anchorId   主播 ID
     * @param room       房间数据（可为 null）
     * @param entranceId 入口来源
     */
    public static void dispatchLiveEntry(final Activity context, final int type, final long anchorId, Object room, final int entranceId) {
        // 被踢出的直播间不允许进入
        if (!KickOutRecordManager.canEnterRoom(anchorId)) {
            return;
        }
        // Living users are blocked first; the reset then happens before dispatch.
        if (blockIfLiving()) {
            return;
        }
        // Reset only after both gates pass. Types 1, 3, 4 and 5 then go through gotoLiveRoom,
        // which repeats the living and kick-out checks.
        LiveType.userRole = 0;
        // Types 1, 3, 4 and 5 enter directly; 2 and 9 show the apply dialog; 7 and 8 go through
        // the room password flow. Any other type only shows an error toast.
        switch (type) {
            case 1:
            case 3:
            case 4:
            case 5:
                // A Room supplies its own anchor id and room data, and a SearchResult supplies
                // only its anchor id. Anything else falls back to the anchorId argument with no
                // room data, so gotoLiveRoom then skips LiveControllerManager.enterRoom.
                if (room instanceof Room) {
                    Room roomExt = (Room) room;
                    gotoLiveRoom(context, roomExt.anchorId, roomExt, type, entranceId);
                } else if (room instanceof SearchResult) {
                    gotoLiveRoom(context, ((SearchResult) room).getAnchorId(), null, type, entranceId);
                } else {
                    gotoLiveRoom(context, anchorId, null, type, entranceId);
                }
                break;
            case 2:
            case 9:
                // This exposure report is separate from the click report that
                // showEnterPrivateDialog sends.
                showEnterPrivateDialog(context, anchorId, type, entranceId);
                //专属相亲拦截层展示用户数
                AccessPointReporter.create()
                        .setResourceKey("interestingdate").setAccessPoint(48).setAccessPointDesc("列表页_专属相亲拦截层曝光人数/次数")
                        .report();
                break;
            case 7:
            case 8:
                // For types 7 and 8, a room object that is not a Room does nothing at all.
                if (room instanceof Room) {
                    Room roomExt = (Room) room;
                    // A room flagged as needing a password opens the lock dialog at once. Entry
                    // happens only from onPasswordEntered, and the entered pwd is not passed to
                    // enterLiveRoom.
                    if (roomExt.needPassword) {
                        TrainingToolLockDialog.newInstance(((BaseActivity) context), roomExt.anchorId, 2, new LockPwdCallback() {
                            @Override
                            public void onPasswordEntered(String pwd) {
                                enterLiveRoom(context, roomExt.anchorId, roomExt, type, entranceId);
                            }
                        });
                        return;
                    } else {
                        // Without the flag, an empty password is sent first, and the callback
                        // chooses between ending the room, asking for a password or entering.
                        LiveRoomManager.requestRoomPassword(roomExt.anchorId, "", new LiveRoomPwdCallback() {
                            @Override
                            public void onPasswordResult(String errorCode, String errorMsg) {
                                // Shows the server message and broadcasts live_ended for the
                                // anchorId argument, not for roomExt.anchorId.
                                if ("-9807002".equals(errorCode)) {//直播已经结束
                                    ToastUtils.showToast(BaseApplication.getAppContext(), errorMsg);
                                    broadcastLiveEnded(anchorId);
                                } else {
                                    // Any other code reported here opens the lock dialog showing
                                    // the server message; entry again waits for a password.
                                    TrainingToolLockDialog.newInstanceWithMessage(((BaseActivity) context), roomExt.anchorId, errorMsg, 2, new LockPwdCallback() {
                                        @Override
                                        public void onPasswordEntered(String pwd) {
                                            enterLiveRoom(context, roomExt.anchorId, roomExt, type, entranceId);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onPasswordCancel() {
                                // Cancel enters the room directly with the same arguments as the
                                // password paths.
                                enterLiveRoom(context, roomExt.anchorId, roomExt, type, entranceId);
                            }
                        });
                    }
                }
                break;
            default:
                // userRole was already reset to 0 above, even though no entry happens.
                ToastUtils.showToast(BaseApplication.getAppContext(), R.string.is_error_live_type);
                break;
        }
    }

    /**
     * Main entry path, used by enterLiveRoom and by dispatchLiveEntry. After the living and
     * kick-out gates, it refuses an anchor whose channel is already joined, and the current user's
     * own room. Otherwise it leaves the current channel, fills an AudienceParamEntity and routes.
     * The click report at the end runs for every attempt that passed the gates.
     */
    public static void gotoLiveRoom(@Nullable Context context, long anchorId, Room room, int type, int entranceId) {
        if (blockIfLiving()) {
            return;
        }
        //被踢出的直播间不允许进入
        if (!KickOutRecordManager.canEnterRoom(anchorId)) {
            return;
        }
        Log2File.create("live").setLevel(Log.INFO).write("LiveVideoUtils-gotoLiveRoom");

        String channelName = "";
        WorkerThread newInstance = WorkerThread.peekInstance();
        if (newInstance != null) {
            channelName = newInstance.getEngineConfig().channel;
        }
        if (channelName != null && channelName.startsWith(String.valueOf(anchorId))) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.you_is_in_her_live_room);
        } else if (LiveConfigManager.isCurrentUser(anchorId)) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.live_room_invalidate);
        } else {
            // Skipped when the engine's channel is null. Controllers are cleared before leaving so
            // that they are released together with the old channel.
            if (newInstance != null && channelName != null) {
                LiveControllerManager.clearControllers();
                newInstance.getEngine().leaveChannel();
            }

            BroadcastUtil.sendBroadcast(BaseApplication.getAppContext(), "action_live_video_push_click");
            LiveType.userRole = 0;
            AudienceParamEntity audienceParam = new AudienceParamEntity();
            audienceParam.anchorId = anchorId;
            audienceParam.liveType = type;
            audienceParam.source = entranceId;
            // Room data is optional. Without it, the page gets only anchor id, type and source,
            // and LiveControllerManager.enterRoom is not called.
            if (room != null) {
                //构造 audienceParam
                audienceParam.roomKey = room.channelKey;
                audienceParam.roomName = room.channel;
                audienceParam.sdkType = room.sdkType;
                // Only the first user flagged isAnchor is copied. If none is flagged, liveUsers
                // stays an empty list rather than null.
                if (room.liveUserInfos != null && !room.liveUserInfos.isEmpty()) {
                    audienceParam.liveUsers = new ZAArray<>();
                    for (LiveUser user : room.liveUserInfos) {
                        if (user.isAnchor) {
                            audienceParam.liveUsers.add(user);
                            break;
                        }
                    }
                }
                // Called before navigation, with the same parameter object that is then passed to
                // the route.
                LiveControllerManager.enterRoom(audienceParam);
            }
            String path = LiveType.getRoutePath(type, false);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // A null or empty channel means no room was joined, so the page slides in; otherwise
            // it fades in.
            if (TextUtils.isEmpty(channelName)) {
                RouterManager.buildSlidePostcard(path).withSerializable("audienceParam", audienceParam).navigation(context);
            } else {
                RouterManager.buildFadePostcard(path).withSerializable("audienceParam", audienceParam).navigation(context);
            }
        }

        //埋点
        if (entranceId == -1000) {
            entranceId = 5;
        }
        AccessPointReporter.create()
                .setResourceKey("interestingdate").setAccessPoint(6).setAccessPointDesc("直播间点击人数/次数")
                .setExtInt1(type - 1).setExtInt2(entranceId).setExtString2(String.valueOf(anchorId))
                .report();
    }

    public static void fetchRoomInfo(final long anchorId) {
        // Created lazily and kept in the static field for later calls.
        if (liveListService == null) {
            liveListService = ZANetwork.createService(LiveListService.class);
        }
        ZANetworkCallback<ZAResponse<Room>> callback = new ZANetworkCallback<ZAResponse<Room>>() {
            @Override
            public void onSuccess(@NonNull ZAResponse<Room> response) {
                // A response without data sends no broadcast.
                if (response.data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("user_id", response.data.anchorId);
                    // Receivers of action_live_video_room_changed get the anchor id and the whole
                    // Room object.
                    bundle.putSerializable("data", response.data);
                    BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle,
                            "action_live_video_room_changed");
                }
            }

            @Override
            public void showErrorMessage(String errorCode, String errorMsg) {
                // The super call runs for every error; only -9807002 also broadcasts live_ended
                // for the requested anchorId.
                super.showErrorMessage(errorCode, errorMsg);
                if ("-9807002".equals(errorCode)) {//直播已经结束
                    broadcastLiveEnded(anchorId);
                }
            }
        };
        callback.setShowError(false);
        ZANetwork.getRequestManager().request(liveListService.updateRoom(anchorId)).callback(callback);
    }

    public static void showEnterPrivateDialog(final Activity context, final long anchorId, final int type, final int entranceId) {
        int rose = 0;
        // Type 9 uses the audio price and the voice text; every other type uses the other price
        // and text.
        if (type == 9) {
            rose = LiveConfigManager.getOrCreateConfig().getMicExclusiveAudioRose();
        } else {
            rose = LiveConfigManager.getOrCreateConfig().getMicExclusiveRose();
        }
        String content = ResourceUtil.getString(type == 9 ? R.string.enter_hn_private_voice_dialog_content :
                R.string.enter_hn_private_dialog_content);

        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setContext(context);
        dialogConfig.setContent(content);
        dialogConfig.setLeftBtnText(ResourceUtil.getString(R.string.cancel));
        dialogConfig.setRightBtnText(ResourceUtil.getString(R.string.now_apply));
        // The sub text appears only for a positive price. A price of 0 leaves the right button
        // with its main text alone.
        if (rose > 0) {
            dialogConfig.setRightBtnSubText(ResourceUtil.getFormattedString(R.string.pay_some_rose_fen, rose));
        }
        dialogConfig.setLeftBtnClickListener((dialog, which) -> dialog.dismiss());
        dialogConfig.setRightBtnClickListener((dialog, which) -> {
            dialog.dismiss();
            // Applying waits for audio and video permission. applyLiveMic runs only from
            // onPermissionGranted, using the anchorId and type captured here.
            AVPermissionUtils.requestAvPermission(context, new AVPermissionUtils.LiveVideoPermissionCallback() {
                @Override
                public void onPermissionGranted(Context context) {
                    LiveRoomManager.applyLiveMic(anchorId, type);
                }
            }, false);
        });
        ZADialogUtils.createDialog(dialogConfig).show();
        // Reported once, when the dialog is shown, whatever the user then picks.
        AccessPointReporter.create()
                .setResourceKey("interestingdate").setAccessPoint(6).setAccessPointDesc("直播间点击人数/次数")
                .setExtInt1(type - 1).setExtInt2(entranceId).setExtString2(String.valueOf(anchorId))
                .report();
    }

    // 守护
    public static void handleGuardMessage(CustomMessage customMessage, LiveUser currentUser, String fromNimAccId) {
        // Same flow as handleGuardAngelMessage, but for the guard fields: only a message whose
        // fromUserId is the current user sets guardInfo and guard from the maxKing values. It then
        // syncs them and pushes the IM extension.
        Map<String, Object> msgExt = customMessage.msgExt;
        if (msgExt == null) {
            return;
        }
        long fromUserId = IMUtils.toLong(msgExt.get("fromUserId"));
        if (fromUserId == currentUser.userId) {
            long maxKingId = IMUtils.toLong(msgExt.get("maxKingId"));
            String maxKingNickname = IMUtils.toNonNullString(msgExt.get("maxKingNickname"));
            String maxKingAvatar = IMUtils.toNonNullString(msgExt.get("maxKingAvatar"));
            currentUser.guardInfo = new GuardInfoEntity(maxKingId, maxKingNickname, maxKingAvatar);
            currentUser.guard = maxKingNickname;
            LiveConfigManager.syncGuardInfo(currentUser);
            IMFactory.getIMManager().updateUserExtension(fromNimAccId, currentUser.toCommonMap());
        }
    }

    /**
     * 根据消费类型设置对应的玫瑰耗费文案
     */
    public static void showRoseCost(TextView text1, TextView text2, int subType, int cost1, int cost2) {
        // At most one of the two views is changed, and neither is hidden here, so the caller sets
        // their starting visibility. For example, subType 1 with cost2 30 shows text2 with the
        // cost 30, while subType 0 with cost1 0 changes nothing.
        if (subType == 0 && cost1 > 0) {
            text1.setVisibility(View.VISIBLE);
            text1.setText(BaseApplication.getAppContext().getString(R.string.cost_d_rose, cost1));
        } else if (subType == 1 && cost2 > 0) {
            text2.setVisibility(View.VISIBLE);
            text2.setText(BaseApplication.getAppContext().getString(R.string.cost_d_rose, cost2));
        }
    }

    public static void initLiveConfig(final LiveConfigCallbackAdapter callback) {
        // Passes true for alwaysRequest, so a fresh request is forced.
        loadLiveConfig(callback, true);
    }

    /**
     * 请求直播配置，成功后登录云信
     */
    public static void loadLiveConfig(final LiveConfigCallbackAdapter callback, boolean alwaysRequest) {
        // The wrapper starts the IM login before telling the caller, so callback.onConfigReady
        // runs after login has started, not after it has finished.
        LiveConfigManager.requestConfig(new LiveConfigCallbackAdapter() {
            @Override
            public void onConfigFailed() {
                if (callback != null) {
                    callback.onConfigFailed();
                }
            }

            @Override
            public void onConfigReady() {
                LiveConfig config = LiveConfigManager.getConfigOrDefault();
                if (config == null) {
                    // A null config skips both the login and the caller's onConfigReady, so the
                    // caller hears nothing in that case.
                    return;
                }
                // Login results go to LoginCallback, whose handlers are empty.
                IMFactory.getIMManager().login(config.getNimAccId(), config.getNimToken(), new LoginCallback());
                if (callback != null) {
                    callback.onConfigReady();
                }
            }

        }, alwaysRequest);
    }

    /**
     * 主播开播前按钮业务逻辑处理
     */
    public static void startLiveWithCheck(final Activity context, final int liveType, final LiveConfigCallbackAdapter callback) {
        if (context == null) {
            return;
        }
        // An account without a bound email gets the audience start dialog and never reaches the
        // config check.
        if (!AccountManager.getInstance().isEmailBound()) {
            new LiveAudienceStartDialog(context, liveType).show();
            return;
        }
        LiveConfig config = LiveConfigManager.getConfigOrDefault();
        // A missing config or app id triggers a forced config load. The start dialog opens only
        // once that load is ready.
        if (config == null || TextUtils.isEmpty(config.getAgoraAppId())) {
            initLiveConfig(new LiveConfigCallbackAdapter() {
                @Override
                public void onConfigReady() {
                    new LiveStartDialog(context, liveType).show();
                    if (callback != null) {
                        callback.onConfigReady();
                    }
                }

                @Override
                public void onConfigFailed() {
                    if (callback != null) {
                        callback.onConfigFailed();
                    }
                }
            });
        } else {
            // With a config already present, the dialog opens at once and the callback is never
            // called.
            new LiveStartDialog(context, liveType).show();
        }
    }

    /**
     * 使用已获取的房间信息直接进入直播间
     */
    public static void enterLiveRoomWithInfo(Context context, long anchorId, LiveInitBaseInfoEntity info, int entranceId) {
        // 被踢出的直播间不允许进入
        if (!KickOutRecordManager.canEnterRoom(anchorId)) {
            return;
        }
        // This path checks only the kick-out record. It does not look at userRole, the current
        // channel or the user's own room, leaves no channel, and always uses the fade transition.
        // info must be non-null.
        AudienceParamEntity audienceParam = new AudienceParamEntity();
        audienceParam.anchorId = anchorId;
        audienceParam.roomKey = info.channelKey;
        audienceParam.roomName = info.channel;
        audienceParam.liveType = info.liveType;
        audienceParam.sdkType = info.sdkType;
        audienceParam.source = entranceId;
        // The route comes from the live type in info, not from any caller argument.
        String path = LiveType.getRoutePath(audienceParam.liveType, false);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        RouterManager.buildFadePostcard(path).withSerializable("audienceParam", audienceParam).navigation(context);
    }

    // 更新当前用户的情侣信息
    public static void handleCoupleMessage(CustomMessage customMessage, LiveUser currentUser, String fromNimAccId) {
        // Applies when the current user is either the sender or the receiver, and the other side
        // becomes the couple partner. For example, fromUserId 7, receiverId 9 and current user 9
        // give partner 7 with fromNickname.
        Map<String, Object> msgExt = customMessage.msgExt;
        if (msgExt == null) {
            return;
        }
        long fromUserId = IMUtils.toLong(msgExt.get("fromUserId"));
        long receiverId = IMUtils.toLong(msgExt.get("receiverId"));
        if (fromUserId == currentUser.userId || receiverId == currentUser.userId) {
            String fromNickname = IMUtils.toNonNullString(msgExt.get("fromNickname"));
            String receiverNickname = IMUtils.toNonNullString(msgExt.get("receiverNickname"));
            long matchUserId = fromUserId == currentUser.userId ? receiverId : fromUserId;
            String matchNickname = fromUserId == currentUser.userId ? receiverNickname : fromNickname;
            currentUser.coupleInfo = new CoupleInfoEntity(matchUserId, matchNickname);
            currentUser.couple = matchNickname;
            LiveConfigManager.syncCoupleInfo(currentUser);
            IMFactory.getIMManager().updateUserExtension(fromNimAccId, currentUser.toCommonMap());
        }
    }

    /**
     * 构建包含直播类型与主播 ID 的 ext 字段
     */
    public static String buildLiveExtJson(int liveType, long anchorId) {
        // Built by string concatenation; both values are numbers, so no escaping is needed. For
        // example, type 2 and anchor 100 give {"lt":2, "aid":100, "pf":17}.
        return "{\"lt\":" + liveType + ", \"aid\":" + anchorId + ", \"pf\":17}";
    }

    /**
     * 当前用户为新用户，且为指定用户或强制时，重新请求直播配置
     */
    public static void clearNewUserConfig(long anchorId, boolean forceClear) {
        // getLiveUser must return non-null here, because isNewUser is read without a check.
        LiveUser liveUser = LiveConfigManager.getLiveUser();
        if (liveUser.isNewUser) {
            if (liveUser.userId == anchorId || forceClear) {
                // The cast makes the null argument match the LiveConfigCallback overload. With no
                // callback, nothing is told when the request finishes.
                LiveConfigManager.requestConfig((LiveConfigCallback) null);
            }
        }
    }

    /**
     * 将 source 的 isRoomManager 复制给 target
     */
    public static LiveUser copyRoomManagerFlag(LiveUser target, LiveUser source) {
        if (target != null && source != null) {
            target.isRoomManager = source.isRoomManager;
        }
        // target is returned as given, null or not; a null source leaves it unchanged.
        return target;
    }

    /**
     * IM login callback passed by loadLiveConfig. The private constructor keeps creation inside
     * LiveVideoUtils, and both success and failure are ignored.
     */
    public static class LoginCallback implements IMCallback<IMAccount> {
        private LoginCallback() {
        }

        @Override
        public void onSuccess(IMAccount account) {

        }

        @Override
        public void onFailure(int code, Throwable tx) {

        }
    }

}
