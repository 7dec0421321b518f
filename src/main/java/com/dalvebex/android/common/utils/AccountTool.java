/*
 * Static helpers that keep the signed-in account and assorted app flags in preferences through
 * PreferenceUtil, keyed by fixed strings, and that perform logout. saveLoginInfo writes the wx
 * token, open id and gender, reuses the open id as the account id and stamps the token time.
 * logout calls it with empty values, then resets the IM session, open screens, WebView and network
 * cookies, and the image loader. A per-user daily launch counter is stored as one "date,count"
 * string.
 */
package com.dalvebex.android.common.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.network.CookieManager;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.AccountManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.talreren.base.ActivityManager;
import com.talreren.base.util.DateUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.log.LogUtils;
import com.talreren.network.ZANetwork;

public class AccountTool {

    public static long defaultTimeoutMillis = 30 * 1000;

    /**
     * The open id doubles as the account id read by getAccountId, and each call sets the token
     * update time to the current clock.
     */
    public static void saveLoginInfo(String wxAccessToken, String wxOpenId, int gender) {
        setWxAccessToken(wxAccessToken);
        setWxOpenId(wxOpenId);
        setWxGender(gender);
        setAccount(wxOpenId);
        setTokenUpdateTime(System.currentTimeMillis());
    }

    public static void setAccount(String userId) {
        PreferenceUtil.put(BaseApplication.getAppContext(), "account", userId);
    }

    public static String getAccountId() {
        return PreferenceUtil.getString(BaseApplication.getAppContext(), "account", "");
    }

    public static void setTokenUpdateTime(long tokenUpdateTime) {
        PreferenceUtil.put(BaseApplication.getAppContext(), "token_update_time", tokenUpdateTime);
    }

    public static void setWxAccessToken(String wxAccessToken) {
        PreferenceUtil.put(BaseApplication.getAppContext(), "access_token_wx", wxAccessToken);
    }

    public static void setWxOpenId(String wxOpenId) {
        PreferenceUtil.put(BaseApplication.getAppContext(), "open_id_wx", wxOpenId);
    }

    public static void setWxGender(int wxGender) {
        PreferenceUtil.put(BaseApplication.getAppContext(), "gender_wx", wxGender);
    }

    /**
     * Returns null only when the key was never written. After logout it returns an empty string,
     * because logout stores "" rather than removing the key.
     */
    public static String getWxAccessToken() {
        return PreferenceUtil.getString(BaseApplication.getAppContext(), "access_token_wx", null);
    }

    /**
     * 登出方法
     */
    public static void logout(Context context) {
        LogUtils.info("AccountTool", "logout");
        AccountManager.getInstance().setFirstLogin(false);
        // IM登出
        ZAIM.logout();
        // 清除本地保存的账户数据
        saveLoginInfo("", "", -1);
        ActivitySwitchUtils.openLoginMain();
        ActivityManager.getInstance().finishActivitiesExcept("LoginMainActivity");
        // Both the WebView cookie store and the ZANetwork cookies are cleared, so neither the
        // embedded browser nor API calls carry the old session onward.
        clearCookies(context);
        ImageLoaderUtil.initImageLoader();
        resetNetwork();
    }

    public static boolean isCurrentAccount(long userId) {
        return userId == AccountManager.getInstance().getUserId();
    }

    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        // Both session and persistent WebView cookies are removed.
        com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookie();
    }

    public static void resetNetwork() {
        ZANetwork.clearCookies();
    }

    /**
     * Defaults to true, so it reads true until markFirstInstall runs.
     */
    public static boolean isFirstInstall() {
        return PreferenceUtil.getBoolean(BaseApplication.getAppContext(), "first_install",
                true);
    }

    public static void markFirstInstall() {
        PreferenceUtil.put(BaseApplication.getAppContext(), "first_install", false);
        // The date is saved as the string from DateUtils.getCurrentDate, so isFirstInstallToday
        // can compare by plain string equality.
        PreferenceUtil.put(BaseApplication.getAppContext(), "first_install_time", DateUtils.getCurrentDate());
    }

    public static boolean isFirstInstallToday() {
        return DateUtils.getCurrentDate().equals(
                PreferenceUtil.getString(BaseApplication.getAppContext(), "first_install_time", ""));
    }

    /**
     * Separate from the gender_wx key written at login. Returns -1 when unset.
     */
    public static int getGender() {
        return PreferenceUtil.getInt(BaseApplication.getAppContext(), "gender",-1);
    }

    public static void setGender(int gender) {
        PreferenceUtil.put(BaseApplication.getAppContext(), "gender", gender);
    }

    /**
     * Keeps one "date,count" string per user id. If the stored date parses as today with the
     * pattern yyyy-MM-dd, the stored count is added to 1; otherwise counting restarts at 1. For
     * example, a stored entry for today with count 3 is rewritten with count 4.
     */
    public static void incrementStartAppCount() {
        int count = 1;
        String startCountKey = "start_app_count_one_day"
                + AccountManager.getInstance().getUserId();
        String timeAndCount = PreferenceUtil.getString(BaseApplication.getAppContext(), startCountKey,
                "");
        if (!TextUtils.isEmpty(timeAndCount)
                && DateUtils.isToday(DateUtils
                .parse(timeAndCount.split(",")[0], "yyyy-MM-dd"))) {
            count += Integer.valueOf(timeAndCount.split(",")[1]);
        }

        PreferenceUtil.put(BaseApplication.getAppContext(), startCountKey,
                DateUtils.getCurrentDate() + "," + count);
    }

    /**
     * Returns today's stored count, or 1 when no entry exists or its date is not today.
     */
    public static int getStartAppCountToday() {
        int count = 1;
        String startCountKey = "start_app_count_one_day"
                + AccountManager.getInstance().getUserId();
        String timeAndCount = PreferenceUtil.getString(BaseApplication.getAppContext(), startCountKey,
                "");
        if (!TextUtils.isEmpty(timeAndCount)
                && DateUtils.isToday(DateUtils
                .parse(timeAndCount.split(",")[0], "yyyy-MM-dd"))) {
            count = Integer.valueOf(timeAndCount.split(",")[1]);
        }
        return count;
    }

    public static void setAppConfigData(String data) {
        PreferenceUtil.put(BaseApplication.getAppContext(), "appconfig_data", data);
    }

    public static void setDisturbStatus(boolean status) {
        PreferenceUtil.put(BaseApplication.getAppContext(), "disturb_status", status);
    }

    public static boolean isDisturbOn() {
        return PreferenceUtil.getBoolean(BaseApplication.getAppContext(), "disturb_status", false);
    }

    public static void setUserPhone(String phone) {
        PreferenceUtil.put(BaseApplication.getAppContext(), "user_phone", phone);
    }

    public static void setUserInfoProtectedTip(boolean isFirst) {
        PreferenceUtil.put(BaseApplication.getAppContext(), "user_info_protected_tip", isFirst);
    }

    public static boolean isUserInfoProtectedTip() {
        return PreferenceUtil.getBoolean(BaseApplication.getAppContext(), "user_info_protected_tip", false);
    }

    /**
     * The token comes from the app's network CookieManager, not from the WebView cookie store.
     */
    public static String getCookieString() {
        return CookieManager.getToken();
    }

    public static String getWxOpenId() {
        return PreferenceUtil.getString(BaseApplication.getAppContext(), "open_id_wx", null);
    }

    public static String getUserPhone() {
        return PreferenceUtil.getString(BaseApplication.getAppContext(), "user_phone", null);
    }

    public static String getAppConfigData() {
        return PreferenceUtil.getString(BaseApplication.getAppContext(), "appconfig_data", null);
    }

    public static void putLongPreference(String key, long value) {
        PreferenceUtil.put(BaseApplication.getAppContext(), key, value);
    }

    /**
     * Reads 0 for a key that was never written.
     */
    public static long getLongPreference(String key) {
        return PreferenceUtil.getLong(BaseApplication.getAppContext(), key, 0L);
    }

}
