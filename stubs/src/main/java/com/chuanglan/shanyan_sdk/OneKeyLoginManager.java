// Stand-in for the ChuangLan (Shanyan) one-key login SDK's entry point (not served). It answers through the
// app's own listeners, on the main thread, as the SDK does: init succeeds once it has a context and an app id;
// pre-login and the token come from the carrier gateway (tool.CarrierAuthManager), which holds a number and a
// token only when a test's own call gave them. There is no authorization page: opening it answers at once,
// and the login that a tap on its button would start follows right away.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.CarrierAuthManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.utils.DeviceUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {

    private static final int INIT_OK = 1022;
    private static final int PRE_LOGIN_OK = 1022;
    private static final int TOKEN_OK = 1000;
    private static final int OPEN_AUTH_OK = 1000;
    /** Any other code is a failure to the app. */
    private static final int FAILED = 1023;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private Context context;
    private boolean initialized;
    private boolean phoneInfoReady;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** Debug log switch. */
    public void setDebug(boolean debug) {
    }

    /** Init. */
    public void init(Context context, String appId, InitListener listener) {
        this.context = context == null ? null : context.getApplicationContext();
        initialized = this.context != null && !TextUtils.isEmpty(appId);
        int code = initialized ? INIT_OK : FAILED;
        DeviceUtils2.runAsync(() -> listener.getInitStatus(code, code == INIT_OK ? "初始化成功" : "初始化失败：缺少应用标识"));
    }

    /** Pre-login: fetches the masked number of this SIM from the carrier. */
    public void getPhoneInfo(GetPhoneInfoListener listener) {
        String number = CarrierAuthManager.getInstance().getMaskedNumber();
        phoneInfoReady = initialized && number != null;
        if (!phoneInfoReady) {
            String why = initialized ? "预取号失败：运营商无应答" : "预取号失败：未初始化";
            DeviceUtils2.runAsync(() -> listener.getPhoneInfoStatus(FAILED, why));
            return;
        }
        String operator = getOperatorType(context);
        String info = json("number", number, "telecom", operator, "protocolName", protocolName(operator),
                "protocolUrl", "");
        DeviceUtils2.runAsync(() -> listener.getPhoneInfoStatus(PRE_LOGIN_OK, info));
    }

    /** Token request; the carrier issues a token only after a successful pre-login. */
    public void loginAuth(LoginAuthListener listener) {
        int code = tokenCode();
        String result = tokenResult();
        DeviceUtils2.runAsync(() -> listener.getLoginTokenStatus(code, result));
    }

    /** Opens the authorization page; its login button leads to the token. */
    public void openLoginAuth(boolean option, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (!phoneInfoReady) {
            DeviceUtils2.runAsync(() -> openListener.getOpenLoginAuthStatus(FAILED, "拉起授权页失败：未预取号"));
            return;
        }
        DeviceUtils2.runAsync(() -> openListener.getOpenLoginAuthStatus(OPEN_AUTH_OK, "拉起授权页成功"));
        int code = tokenCode();
        String result = tokenResult();
        DeviceUtils2.runAsync(() -> loginListener.getOneKeyLoginStatus(code, result));
    }

    /** Sets the look of the authorization page. */
    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    /** Clears the cached pre-login answer. */
    public void clearScripCache(Context context) {
        phoneInfoReady = false;
    }

    /** Operator of the SIM (CMCC, CUCC, CTCC or UNKNOWN_OPERATOR). */
    public String getOperatorType(Context context) {
        return DeviceUtils2.getOperatorType(context);
    }

    /** An option of the authorization page; the stand-in has no page. */
    public void b(boolean closeable) {
    }

    /** Closes the authorization page. */
    public void finishAuthActivity() {
    }

    /** Drops the page's listeners. */
    public void removeAllListener() {
    }

    private int tokenCode() {
        return phoneInfoReady && CarrierAuthManager.getInstance().getToken() != null ? TOKEN_OK : FAILED;
    }

    private String tokenResult() {
        return tokenCode() == TOKEN_OK ? json("token", CarrierAuthManager.getInstance().getToken())
                : "获取token失败";
    }

    private static String protocolName(String operator) {
        switch (operator) {
            case "CMCC":
                return "中国移动认证服务条款";
            case "CUCC":
                return "联通统一认证服务条款";
            case "CTCC":
                return "天翼账号服务与隐私协议";
            default:
                return "";
        }
    }

    private static String json(String... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
