/*
 * Reads session values stored for the fixed API host and turns them into cookie strings or a ua
 * header. The ua text gets the token only when it is non-empty, otherwise null.
 */
package com.dalvebex.android.common.framework.network;

import android.text.TextUtils;

import com.dalvebex.android.common.framework.device.DeviceInfoManager;
import com.talreren.network.ZANetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookieManager {


    public static List<String> getCookies() {
        String token = getToken();

        // A null sid or token becomes the text null through string concatenation.
        List cookies = new ArrayList();

        cookies.add("sid=" + getSid());
        cookies.add("token=" + token);
        cookies.add("ua=" + DeviceInfoManager.getInstance().buildInfoString(TextUtils.isEmpty(token) ? null : token, false));

        return cookies;
    }

    /**
     * Synchronized on the CookieManager class, so these three lookups never run at the same time.
     */
    public synchronized static String getSid() {
        return ZANetwork.resolveKey("sid", ZANetwork.processUrl("api.app.example"));
    }

    public synchronized static String getToken() {
        return ZANetwork.resolveKey("token", ZANetwork.processUrl("api.app.example"));
    }

    public synchronized static String getUsc() {
        return ZANetwork.resolveKey("usc", ZANetwork.processUrl("api.app.example"));
    }

    public static boolean hasToken() {
        Cookie tokenCookie = ZANetwork.getCookie("token", ZANetwork.processUrl("api.app.example"));
        // True only when the cookie exists and its value is non-empty.
        return tokenCookie != null && !TextUtils.isEmpty(tokenCookie.value());
    }

    public static HashMap<String, String> getHeaders(HttpUrl url, boolean apiKeyNecessary) {
        // Unlike getToken, the token is resolved against the request URL, not the fixed host.
        String token = ZANetwork.resolveKey("token", ZANetwork.toUrlString(url));
        HashMap<String, String> header = new HashMap<>();
        header.put("ua", DeviceInfoManager.getInstance().buildInfoString(TextUtils.isEmpty(token) ? null : token, apiKeyNecessary));
        return header;
    }
}
