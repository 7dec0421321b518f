/*
 * Configures the shared network client for one fixed API host. It adds per-URL headers from
 * CookieManager, turns certain server error codes into login-out events, reports request results
 * to the API monitor, resolves that host through DnsManager and exposes a retry switch. The two
 * volatile flags are its only mutable state and can be set from any thread through their setters.
 */
package com.dalvebex.android.common.framework.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.LoginOutEvent;
import com.dalvebex.android.common.framework.datasystem.DataSystem;
import com.dalvebex.android.common.framework.event.ZAEvent;
import com.dalvebex.android.common.framework.network.dns.DnsManager;
import com.dalvebex.android.common.framework.report.RequestApiReport;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.StringUtils;
import com.talreren.log.LogUtils;
import com.talreren.network.config.DefaultNetworkConfig;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 前端配置
 */

public class ZANetworkConfig extends DefaultNetworkConfig {

    /**
     * Matched as substrings of the whole URL string in shouldAttachHeaders, so host and query text
     * count too.
     */
    public static final String[] excludedPaths = new String[]{
            "system/guestSwitchs.do",
            "admin/checkIfToUploadLog.do",
            "/client/config/page.json",
            "web_monitor", "restapi.amap.com",
            "log/logTransferDc.do"
    };

    public volatile boolean enabled = true;
    public volatile boolean requireLoginForLog = false;

    public ZANetworkConfig(final Context context) {
        // Until this thread finishes, enabled keeps its initial true; the stored value, default
        // true, then replaces whatever was there.
        new Thread(new Runnable() {

            @Override
            public void run() {
                enabled = PreferenceUtil.getBoolean(context, "%u^zsHADI6ukE20y", true);
            }
        }).start();
    }

    @Override
    public String getUserAgent() {
        // The same string serves as the host name that lookupIps resolves through DnsManager.
        return "api.app.example";
    }

    @Override
    public String[] getBackupHosts() {
        return null;
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public boolean isDebugMode() {
        return BaseApplication.getInstance().isDebugMode();
    }

    @Override
    public void setToken(String token) {
        try {
            // The argument is parsed as a JSON ZAResponse and its error code handed to
            // handleErrorCode. Input that cannot be parsed, or parses to null, ends in the catch
            // and is only logged.
            ZAResponse errorResponse = new Gson().fromJson(token, ZAResponse.class);
            handleErrorCode(errorResponse.errorCode, errorResponse.errorMessage);
        } catch (Exception e) {
            LogUtils.error("onResponse:" + token);
        }
    }

    @Override
    public void saveCookies(List<Cookie> cookies, HttpUrl url) {
        super.saveCookies(cookies, url);
    }

    @Override
    public List<Cookie> getCookies(HttpUrl url) {
        return super.getCookies(url);
    }

    @Override
    public HashMap<String, String> getHeaders(HttpUrl url) {
        HashMap<String, String> headers = super.getHeaders(url);
        boolean apiKeyNecessary = shouldAttachHeaders(url);
        // putAll overwrites, so the ua value built here replaces any ua the base class put in.
        headers.putAll(CookieManager.getHeaders(url, apiKeyNecessary));
        return headers;
    }

    /**
     * Gives the apiKeyNecessary flag for the ua header. With requireLoginForLog set, only the log
     * upload URL is checked, giving true when no token is stored, and excludedPaths is ignored.
     * Otherwise any URL containing an excluded path gives false; for example,
     * admin/checkIfToUploadLog.do gives false.
     */
    public final boolean shouldAttachHeaders(HttpUrl url) {
        String path = url.toString();
        if (requireLoginForLog) {
            if (!TextUtils.isEmpty(path) && path.contains("log/logTransferDc.do")) {
                return !CookieManager.hasToken();
            }
        } else if (!TextUtils.isEmpty(path)) {
            for (String item : excludedPaths) {
                if (path.contains(item)) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void handleErrorCode(String errorCode, final String errorMessage) {
        // Null or empty codes are ignored, and codes not listed below do nothing.
        if (StringUtils.isEmpty(errorCode)) return;

        switch (errorCode) {
            // Codes -00003, -00004 and -00015 all post a LoginOutEvent without a message; only
            // -00019 passes the server message into the event.
            case "-00003":
                postLoginOut(errorMessage);
                break;
            case "-00004":
                postLoginOut(errorMessage);
                break;
            case "-00015":
                postLoginOutSilently(errorMessage);
                break;
            case "-00019":
                postLoginOutWithMessage(errorMessage);
                break;
            default:
                break;
        }
    }

    /*
     * 退出登录并携带错误信息
     * */
    public final void postLoginOutWithMessage(String message) {
        LoginOutEvent loginOutEvent = new LoginOutEvent(message);
        ZAEvent.post(loginOutEvent);
    }

    /*
     * 退出登录,不携带错误信息
     * */
    public final void postLoginOut(String errorMessage) {
        LoginOutEvent loginOutEvent = new LoginOutEvent();
        ZAEvent.post(loginOutEvent);
    }

    /*
     * 退出登录,不携带错误信息
     * */
    public final void postLoginOutSilently(String errorMessage) {
        LoginOutEvent loginOutEvent = new LoginOutEvent();
        ZAEvent.post(loginOutEvent);
    }

    @Override
    public void reportRequestResult(String method, String path, long duration, String requestBody, String responseBody, Exception exception, final int statusCode) {
        // With LOG_SWITCH on, every request is written to the common log at level 4 before any
        // filtering.
        if (PreferenceUtil.getBoolean(BaseApplication.getAppContext(), "LOG_SWITCH", false)) {
            String requestText = String.format("requestMethod: %s,\nurl: %s,\nconsumeTime: %d,\nrequest: %s,\nresponse: %s,\ncode: %d,", method, path, duration, requestBody, responseBody, statusCode);
            DataSystem.createBuilder("common")
                    .setLevel(4)
                    .log(requestText);
        }
        // Requests with a null path or a path containing the monitor's BASE_URL are not reported.
        if (path == null || path.contains(RequestApiReport.BASE_URL)) {
            return;
        }
        if (exception != null) {
            String message = exception.toString();
            LogUtils.info(message);
            // An exception with a status code reports that code; a socket timeout without one
            // reports -00004; anything else reports the raw statusCode, for example 0, after
            // logging it.
            if (statusCode > 0) {
                RequestApiReport.reportApiMonitor(path, 1, 2, duration,
                        statusCode + "", exception.getMessage());
            } else if (message.contains("SocketTimeoutException")) {
                RequestApiReport.reportApiMonitor(path, 1, 2, duration,
                        "-00004", exception.getMessage());
            } else {
                LogUtils.info(String.format("report error code: %s, msg: %s", statusCode, exception.getMessage()));
                RequestApiReport.reportApiMonitor(path, 1, 2, duration,
                        statusCode + "", exception.getMessage());
            }
        } else if ((statusCode == 200) || (statusCode == 206)) {
            // Only 200 and 206 bodies are parsed for the business error flag.
            Gson gson = new Gson();
            ZAResponse response = gson.fromJson(responseBody, ZAResponse.class);
            if (response == null) {
                return;
            }
            if (response.isError) {
                String code = response.errorCode;
                String msg = response.errorMessage;
                if (code == null) {
                    return;
                }
                int result = 3;
                // Codes -001 and -002 are reported with result 2, every other business code with
                // 3.
                if ((code.equals("-001")) || (response.errorCode.equals("-002"))) {
                    result = 2;
                }
                LogUtils.info("上报业务异常信息");
                RequestApiReport.reportApiMonitor(path, 1, result, duration,
                        code, msg);
            } else if (new Random().nextInt(100) == 0) {
                // Successful responses are sampled: nextInt(100) is 0 one time in a hundred, and
                // those reports pass 100 where the others pass 1.
                RequestApiReport.reportApiMonitor(path, 100, 1, duration,
                        statusCode + "", null);
            }
        } else {
            // Any other status is reported with its code and a null message.
            RequestApiReport.reportApiMonitor(path, 1, 2, duration,
                    statusCode + "", null);
        }
    }

    @Override
    public boolean isRetryEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRequireLoginForLog(boolean requireLoginForLog) {
        this.requireLoginForLog = requireLoginForLog;
    }


    @Override
    public List<InetAddress> lookupIps(String hostname) {
        List<InetAddress> ips = null;
        String logText = "getDnsIPsByHost(" + hostname + ")";
        // Only the API host is resolved through DnsManager; other hosts and an empty or null
        // result return null.
        if (getUserAgent().equals(hostname)) {
            ips = DnsManager.getInstance().getIpByName(hostname);
            if (ips != null && !ips.isEmpty()) {
                return ips;
            }
        }
        return null;
    }
}
