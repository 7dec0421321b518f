package com.dalvebex.android.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.router.RouteRegister;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonPrimitive;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.DefaultNetworkConfig;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * What the live tests share: the API stand-in, the network layer on it, the route table, and
 * logging in as a user (a session token the stand-in knows, kept as the token cookie).
 */
public final class LiveTestAccess {

    private LiveTestAccess() {
    }

    public static ApiStandIn start() throws Exception {
        ApiStandIn api = ApiStandIn.start();
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        RouteRegister.registerClassPathRoutes(LiveTestAccess.class.getClassLoader());
        ARouter.init(RuntimeEnvironment.getApplication());
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        return api;
    }

    public static void loginAs(ApiStandIn api, long userId) {
        String token = "t-live-" + userId;
        api.table("sessions").getAsJsonObject().add(token, new JsonPrimitive(String.valueOf(userId)));
        ZANetwork.clearCookies();
        HttpUrl url = HttpUrl.get(System.getProperty(ApiStandIn.URL_PROPERTY));
        ZANetwork.saveCookies(url, Collections.singletonList(
                new Cookie.Builder().domain(url.host()).name("token").value(token).build()));
    }

    public static void roses(ApiStandIn api, long userId, int roses) {
        api.table("roseBalance").getAsJsonObject().addProperty(String.valueOf(userId), roses);
    }

    public static int roses(ApiStandIn api, long userId) {
        return api.table("roseBalance").getAsJsonObject().get(String.valueOf(userId)).getAsInt();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
