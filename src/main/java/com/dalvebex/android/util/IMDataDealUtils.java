/*
 * Turns JSON strings and status signals into updates of shared app state. refreshLiveStatus and
 * updateUserInfo look up the live module through the router and skip it when it is absent.
 * updateUserInfo also writes changed profile fields into the account's app config, refetches that
 * config and broadcasts "user_info_changed". parseAnchorId only parses, with 0 as its fallback.
 */
package com.dalvebex.android.util;

import android.os.Bundle;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.splash.presenter.AppConfigPresenter;
import com.talreren.annotation.BroadcastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IMDataDealUtils {

    public static void refreshLiveStatus() {
        ILiveProvider liveProvider = (ILiveProvider) RouterManager.getProvider("/module_live/provider/LiveProvider");
        if (liveProvider != null) {
            liveProvider.setLiveStatus(1);
        }
    }

    public static long parseAnchorId(String anchorId) {
        // Returns 0 both for a missing or non-numeric key and for invalid JSON, e.g.
        // {"anchorId":42} gives 42 and "abc" gives 0.
        long id = 0;
        try {
            JSONObject jsonObject = new JSONObject(anchorId);
            id = jsonObject.optLong("anchorId", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    public static void updateUserInfo(String userInfoData) {
        String nickName = null;
        String avatarUrl = null;
        String workCity = null;
        // -1 marks gender as absent, so an explicit -1 in the payload cannot be told apart from a
        // missing key.
        int gender = -1;
        try {
            JSONObject jsonObject = new JSONObject(userInfoData);
            // The null fallbacks let the checks below skip keys the payload did not carry, leaving
            // those config fields untouched.
            nickName = jsonObject.optString("nickname", null);
            avatarUrl = jsonObject.optString("avatar", null);
            gender = jsonObject.optInt("gender", -1);
            workCity = jsonObject.optString("workcity", null);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON returns before any state changes, so no config write, refetch or
            // broadcast happens.
            return;
        }
        // params uses the live module's key names (avatar_url, user_gender, work_city), which
        // differ from the payload's; workcity goes only into params, never into the app config.
        Map<String, Object> params = new HashMap<>();
        if (nickName != null) {
            AccountManager.getInstance().getAppConfig().nickName = nickName;
            params.put("nickname", nickName);
        }
        if (avatarUrl != null) {
            AccountManager.getInstance().getAppConfig().avatar = avatarUrl;
            params.put("avatar_url", avatarUrl);
        }
        if (gender != -1) {
            AccountManager.getInstance().getAppConfig().gender = gender;
            params.put("user_gender", gender);
        }
        if (workCity != null) {
            params.put("work_city", workCity);
        }
        ILiveProvider liveProvider = (ILiveProvider) RouterManager.getProvider("/module_live/provider/LiveProvider");
        if (liveProvider != null) {
            liveProvider.updateLiveConfig(params, true);
        }
        // Runs even when nothing changed, e.g. the payload {} still triggers a refetch and a
        // broadcast carrying user_gender -1.
        new AppConfigPresenter(null).fetchAppConfig();
        Bundle bundle = new Bundle();
        bundle.putInt("user_gender", gender);
        BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "user_info_changed");
    }
}
