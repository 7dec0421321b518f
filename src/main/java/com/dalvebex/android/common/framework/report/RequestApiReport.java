/*
 * Builds a monitoring report URL from BASE_URL plus request details and fires it as a GET through
 * ZANetwork and ReportService, ignoring the response. Every step runs inside one try block, so
 * encoding or request setup errors are only logged and never reach the caller.
 */
package com.dalvebex.android.common.framework.report;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.base.util.StringUtils;
import com.talreren.log.LogUtils;
import com.talreren.network.Callback;
import com.talreren.network.ZANetwork;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;

public class RequestApiReport {

    /**
     * Source-only marker for the type argument; it has no members and restricts no values at
     * compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeParam {
    }

    /**
     * Already carries a query string, so every parameter is appended with '&'. The log host comes
     * from the setting za.log.url where it is given.
     */
    public static final String BASE_URL = System.getProperty("za.log.url", "https://cdnlog.reports.example/") + "web_monitor?dtype=api";

    private static final String URL = "url";
    private static final String PLATFORM = "platform";
    private static final String RATE = "rate";
    private static final String TYPE = "type";
    private static final String DELAY = "delay";
    private static final String CODE = "code";
    private static final String MSG = "msg";

    /**
     * url is always encoded and added, while code and msg are added only when non-empty; e.g. url
     * "/a b", rate 10, type 1, delay 250 with no code or msg gives
     * BASE_URL&url=%2Fa+b&platform=qyh_android_http&rate=10&type=1&delay=250.
     */
    public static void reportApiMonitor(String url, int rate, @TypeParam int type, long delayTime,
                                        String code, String msg) {
        LogUtils.info(String.format("获取上报初始参数: url: %s, rate: %d, type: %d, delay: %d, code: %s, msg: %s",
                url, rate, type, delayTime, code, msg));
        try {
            String encodeUrl = URLEncoder.encode(url, "utf-8");
            StringBuilder sb = new StringBuilder(BASE_URL);
            sb.append("&").append(URL).append("=").append(encodeUrl);
            sb.append("&").append(PLATFORM).append("=").append("qyh_android_http");
            sb.append("&").append(RATE).append("=").append(rate);
            sb.append("&").append(TYPE).append("=").append(type);
            sb.append("&").append(DELAY).append("=").append(delayTime);
            if (!StringUtils.isEmpty(code)) {
                sb.append("&").append(CODE).append("=").append(URLEncoder.encode(code, "utf-8"));
            }
            if (!StringUtils.isEmpty(msg)) {
                sb.append("&").append(MSG).append("=").append(URLEncoder.encode(msg, "utf-8"));
            }
            LogUtils.info(sb.toString());

            // The same full report URL is passed as the service base URL and as the @Url value of
            // report, with null lifecycle provider and callback.
            ZANetwork.getRequestManager((LifecycleProvider) null)
                    .request(ZANetwork.createServiceForBaseUrl(ReportService.class, sb.toString())
                            .report(sb.toString()))
                    .callback((Callback) null);
        } catch (Exception e) {
            LogUtils.info("上报信息异常");
            LogUtils.info(e);
        }
    }

}
