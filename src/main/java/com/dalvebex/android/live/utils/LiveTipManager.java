/*
 * Stores per-account tip and guide flags for the live video screens in preferences, always through
 * the application context. Every key ends with the current user id from AccountManager, so each
 * account keeps its own flags. The three public static pending flags are marked in memory and then
 * written together by savePendingPreferences. That method stores true for the opened flag and
 * today's date string for the two red-dot keys, then resets each flag it wrote.
 */
package com.dalvebex.android.live.utils;

import android.content.Context;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.manager.AccountManager;
import com.talreren.base.util.DateUtils;
import com.talreren.base.util.PreferenceUtil;

public class LiveTipManager {

    /**
     * Not set anywhere in this class. savePendingPreferences writes true under
     * getGiftWindowOpenedKey when this is set, then resets it to false.
     */
    public static boolean pendingGiftWindowOpened;
    /**
     * This is a boolean, not a time. When it is true, savePendingPreferences stores today's date
     * string under the gift window red-point key.
     */
    public static boolean pendingGiftRedPointTime;
    public static boolean pendingGiftManualRedDotTime;

    /**
     * 设置首次@ta引导的展示标记
     *
     * @param shown 标记值
     */
    public static void setFirstAtTaGuideShown(boolean shown) {
        // The value is stored as given and read back as the answer of shouldShowFirstAtTaGuide.
        // Passing false is what hides the guide from then on.
        PreferenceUtil.saveValue(BaseApplication.getAppContext(), getFirstAtTaGuideKey(), shown);
    }

    public static String getFirstAtTaGuideKey() {
        // The user id suffix scopes the flag to one account. For example, user 42 uses
        // live_video_first_at_ta_guide_42.
        return "live_video_first_at_ta_guide_" + AccountManager.getInstance().getUserId();
    }

    public static String getGiftWindowRedPointKey() {
        return "live_video_is_show_gift_window_red_point_today_" + AccountManager.getInstance().getUserId();
    }

    public static String getGiftManualRedDotKey() {
        return "live_video_gift_manual_red_dot_show_time_" + AccountManager.getInstance().getUserId();
    }

    public static String getGiftWindowOpenedKey() {
        return "live_video_has_opened_gift_window_" + AccountManager.getInstance().getUserId();
    }

    public static String getRecordScreenTipKey() {
        return "live_video_record_screen_tip_shown_" + AccountManager.getInstance().getUserId();
    }

    /**
     * 是否需要展示首次@TA的引导
     *
     * @return 是否需要展示
     */
    public static boolean shouldShowFirstAtTaGuide() {
        // Defaults to true, so the guide counts as due until a value has been stored for this
        // account.
        return PreferenceUtil.getBoolean(BaseApplication.getAppContext(), getFirstAtTaGuideKey(), true);
    }

    /**
     * 将待写入的礼物窗口"已打开过"与"小红点展示时间"写入偏好设置
     */
    public static void savePendingPreferences() {
        if (pendingGiftWindowOpened) {
            PreferenceUtil.saveValue(getContext(), getGiftWindowOpenedKey(), true);
            pendingGiftWindowOpened = false;
        }
        // The date is read once, so both red-dot keys written in one call get the same string.
        String today = DateUtils.getCurrentDate();
        if (pendingGiftRedPointTime) {
            PreferenceUtil.saveValue(getContext(), getGiftWindowRedPointKey(), (Object) today);
            pendingGiftRedPointTime = false;
        }
        if (pendingGiftManualRedDotTime) {
            PreferenceUtil.saveValue(getContext(), getGiftManualRedDotKey(), (Object) today);
            pendingGiftManualRedDotTime = false;
        }
    }

    /**
     * 记录录屏提示已展示
     */
    public static void setRecordScreenTipShown() {
        PreferenceUtil.saveValue(getContext(), getRecordScreenTipKey(), true);
    }

    /**
     * 记录录屏提示已展示（MIR 版本）
     */
    public static void setRecordScreenTipMirShown() {
        // The _mir suffix gives a second, separate flag built on the same per-user key.
        PreferenceUtil.saveValue(getContext(), getRecordScreenTipKey() + "_mir", true);
    }

    /**
     * 录屏提示入口是否已显示过
     *
     * @return true 表示尚未显示过（可展示），false 表示已显示过
     */
    public static boolean shouldShowRecordScreenTip() {
        // Negated read with a default of false: when nothing is stored yet, the tip can still be
        // shown.
        return !PreferenceUtil.getBoolean(getContext(), getRecordScreenTipKey(), false);
    }

    /**
     * 录屏提示入口是否已显示过（MIR 版本）
     */
    public static boolean shouldShowRecordScreenTipMir() {
        return !PreferenceUtil.getBoolean(getContext(), getRecordScreenTipKey() + "_mir", false);
    }

    public static Context getContext() {
        return BaseApplication.getAppContext();
    }

}
