/*
 * Serves as the live module's provider: it answers whether live features are running, open or
 * visible from shared state, and hands actions on to the config, room, user and video helpers.
 * Liveness checks combine LiveType.currentType, the current or top activity, and whether
 * peer-to-peer video activities are in the activity stack. Many methods only delegate, and several
 * refresh settings through LiveConfigManager.requestConfig with different argument sets. destroy()
 * shuts everything down in one pass: worker thread, engines, the IM session and the
 * AntiHookManager dialog.
 */
package com.dalvebex.android.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IAppProvider;
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider;
import com.dalvebex.android.common.utils.AVPermissionUtils;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.live.hn_evaluate.HnEvaluateDialog;
import com.dalvebex.android.live.hn_room.dialog.anti_hook.AntiHookManager;
import com.dalvebex.android.live.one_to_one_chat_video.P2PVideoAnchorActivity;
import com.dalvebex.android.live.one_to_one_chat_video.P2PVideoViceActivity;
import com.dalvebex.android.live.utils.IMUtils;
import com.dalvebex.android.live.utils.LiveRoomCallback;
import com.dalvebex.android.live.utils.LiveRoomManager;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.dalvebex.android.live.utils.MirUserManager;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.ActivityManager;
import com.talreren.live.worker.impl.WorkerThread;
import com.talreren.nim.IMFactory;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class LiveProvider implements ILiveProvider {

    /**
     * Quits the worker only when peekInstance returns one, then destroys the engines, logs out of
     * IM and dismisses the dialog.
     */
    @Override
    public void destroy() {
        WorkerThread workerThread = WorkerThread.peekInstance();
        if (workerThread != null) {
            workerThread.quitWorker();
        }
        LiveControllerManager.destroyEngines();
        IMFactory.getIMClient().logout();
        AntiHookManager.dismiss();
    }

    /**
     * Only live types 1 and 2 count as running; for example 0 or 3 returns false.
     */
    @Override
    public boolean isLiveRunning() {
        int liveType = LiveType.currentType;
        return liveType == 1 || liveType == 2;
    }

    /**
     * Returns the seat aspect ratio for key 1 from LiveConfigManager, not a computed score.
     */
    @Override
    public float getLiveScore() {
        return LiveConfigManager.getSeatAspectRatio(1);
    }

    @Override
    public List<? extends BaseUserInfoEntity> getLiveUsers() {
        return MirUserManager.getUsers();
    }

    /**
     * True when the live user's nobleGrade is positive; a grade of 0 returns false.
     */
    @Override
    public boolean isLiveMode() {
        return LiveConfigManager.getLiveUser().nobleGrade > 0;
    }

    @Override
    public boolean isLiveVisible() {
        return BaseApplication.getInstance().getCurrentActivity() instanceof BaseLiveActivity;
    }

    /**
     * Only cancels the mic for anchorID; exclusiveRoomType is not used.
     */
    @Override
    public void followLive(long anchorID, int exclusiveRoomType) {
        LiveRoomManager.cancelLiveMic(anchorID);
    }

    @Override
    public void setLiveTitle(@Nullable String text) {
        // TextUtils.isEmpty also catches null, and a switch on a null String would throw
        // NullPointerException, so this return must come before the switch.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        switch (text) {
            // Either of these two keys refreshes config with no callback and false; any other text
            // does nothing.
            case "COMPLETE_FIRST_APPLY_MIC":
            case "COMPLETE_FIRST_SUCCESS_MIC":
                LiveConfigManager.requestConfig((LiveConfigCallback) null, false);
            default:
                break;
        }
    }

    @Override
    public void setLiveStatus(int status) {
        LiveConfigManager.requestConfig(null, true, status);
    }

    @Override
    public void startLiveWithType(Activity activity, int liveType) {
        LiveVideoUtils.startLiveWithCheck(activity, liveType, null);
    }

    /**
     * Copies only the keys that are present into the live user, converting each value with the
     * IMUtils helpers; absent keys leave the old field values unchanged.
     */
    @Override
    public void updateLiveConfig(Map<String, Object> params, boolean isRefresh) {
        if (params != null) {
            if (params.containsKey("nickname")) {
                LiveConfigManager.getLiveUser().nickname = IMUtils.toNonNullString(params.get("nickname"));
            }
            if (params.containsKey("avatar_url")) {
                LiveConfigManager.getLiveUser().avatarURL = IMUtils.toNonNullString(params.get("avatar_url"));
            }
            if (params.containsKey("user_gender")) {
                LiveConfigManager.getLiveUser().gender = IMUtils.toInt(params.get("user_gender"));
            }
            if (params.containsKey("work_city")) {
                LiveConfigManager.getLiveUser().location = IMUtils.toNonNullString(params.get("work_city"));
            }
        }
        // The refresh runs on isRefresh alone, so null params with isRefresh true still request
        // config.
        if (isRefresh) {
            LiveConfigManager.requestConfig((LiveConfigCallback) null);
        }
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void startLive(Activity activity) {
        Intent intent = new Intent(activity, LiveRoomManagerActivity.class);
        activity.startActivity(intent);
    }

    /**
     * True if live is running, or the top activity is a BaseLiveActivity with its gift panel
     * showing, or either P2P video activity is anywhere in the stack. An exception from the gift
     * manager lookup is printed and isOpen keeps the running result.
     */
    @Override
    public boolean isLiveOpen() {
        boolean isOpen = isLiveRunning();
        Activity activity = ActivityManager.getInstance().getTopActivity();
        try {
            if (activity instanceof BaseLiveActivity) {
                isOpen = isOpen || ((BaseLiveActivity) activity).getGiftManager().isPanelShowing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen || ActivityManager.getInstance().containsActivityOfClass(P2PVideoAnchorActivity.class) || ActivityManager.getInstance().containsActivityOfClass(P2PVideoViceActivity.class);
    }

    @Override
    public void enterLiveRoom(long imId, int chatterType) {
        // Starts the evaluate dialog and then broadcasts action_live_end_mic.
        HnEvaluateDialog.start(imId, chatterType);
        BroadcastUtil.sendBroadcast(BaseApplication.getAppContext(), "action_live_end_mic");
    }

    @Override
    public void enterLiveRoomFromActivity(final Activity activity, final long imId, final int chatterType, final int pushType) {
        // Permission dialog needs a visible activity: the previous one, else the main activity
        Activity hostActivity = ActivityManager.getInstance().getPreviousActivity();
        IAppProvider iAppProvider = (IAppProvider) RouterManager.getProvider("/app/provider/AppProvider");
        if (hostActivity == null && iAppProvider != null) {
            hostActivity = ActivityManager.getInstance().getActivityOfClass(iAppProvider.getMainActivityClass());
        }
        if (hostActivity == null) {
            return;
        }
        // The prompt is hosted on hostActivity, but the room is entered from the caller's activity.
        // The mic is accepted only after permission is granted.
        AVPermissionUtils.requestAvPermission(hostActivity, new AVPermissionUtils.LiveVideoPermissionCallback() {
            @Override
            public void onPermissionGranted(Context context) {

                // Nothing happens until permission is granted; then acceptLiveMic runs, and its
                // room result (anchorStatus) is passed with pushType to enter the audience room
                // from the caller's activity.
                LiveRoomManager.acceptLiveMic(imId, chatterType, new LiveRoomCallback() {

                    @Override
                    public void onRoomResult(final int anchorStatus) {

                        LiveVideoUtils.enterAudienceRoomFromPush(activity, imId, anchorStatus, pushType);
                    }
                });
            }
        }, false);
    }

    @Override
    public void openLiveRoom(Activity activity, long liveId, int liveType, int enterType) {
        // When blockIfLiving returns true, the entry request is dropped.
        if (LiveVideoUtils.blockIfLiving()) {
            return;
        }
        LiveVideoUtils.dispatchLiveEntry(activity, liveType, liveId, null, enterType);
    }

    @Override
    public boolean isLiveSupported(int supportLevel) {
        // A limit of 0 turns the check off. Otherwise the level must reach the limit: with a limit
        // of 5, level 5 gives true and 4 gives false.
        if (LiveConfigManager.getConfigOrDefault().getCommonGiftRoseLimitWhenWarn() == 0) {
            return false;
        } else if (supportLevel >= LiveConfigManager.getConfigOrDefault().getCommonGiftRoseLimitWhenWarn()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLiveAvailable(int availableLevel) {
        // Same rule as isLiveSupported, but against getRoseLimitWhenWarn: 0 always gives false,
        // and otherwise true when availableLevel is at least the limit.
        if (LiveConfigManager.getConfigOrDefault().getRoseLimitWhenWarn() == 0) {
            return false;
        } else if (availableLevel >= LiveConfigManager.getConfigOrDefault().getRoseLimitWhenWarn()) {
            return true;
        }
        return false;
    }
}
