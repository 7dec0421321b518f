package com.talreren.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.talreren.network.config.DefaultNetworkConfig;
import com.talreren.network.fileLoad.callback.IDownloadCallback;
import com.talreren.network.fileLoad.download.entity.DownloadInfo;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.HttpException;
import retrofit2.http.POST;

/**
 * Requests through ZANetwork's request manager to the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class ZANetworkTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    interface SystemService {
        @POST("system/guestSwitchs.do")
        Observable<ZAResponse<JsonObject>> guestSwitches();

        @POST("system/getSwitches.do")
        Observable<ZAResponse<JsonObject>> switches();

        @POST("system/noSuchThing.do")
        Observable<ZAResponse<JsonObject>> missing();
    }

    /** Keeps the answers the network layer hands to the config's error-code hook. */
    static class RecordingConfig extends DefaultNetworkConfig {
        final List<String> answers = new CopyOnWriteArrayList<>();

        @Override
        public void setToken(String token) {
            answers.add(token);
        }
    }

    /** Records what a callback is told, in order. */
    static class Recorder<T> extends Callback<T> {
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile T result;
        volatile Throwable error;

        @Override public void onStart() { events.add("start"); }
        @Override public void onSuccess(T r) { result = r; events.add("success"); }
        @Override public void onError(Throwable t) { error = t; events.add("error"); }
        @Override public void onFinish() { events.add("finish"); }
        @Override public void onCancel() { events.add("cancel"); }
    }

    ApiStandIn api;
    RecordingConfig config = new RecordingConfig();

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), config);
        ZANetwork.clearCookies();
    }

    static void waitUntil(List<String> events, String last) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!events.contains(last) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void answerReachesCallbackParsed() throws Exception {
        Recorder<ZAResponse<JsonObject>> callback = new Recorder<>();
        ZANetwork.getRequestManager().request(ZANetwork.createService(SystemService.class).guestSwitches())
                .callback(callback);
        waitUntil(callback.events, "cancel");

        assertEquals(java.util.Arrays.asList("start", "success", "finish", "cancel"), callback.events);
        assertFalse(callback.result.isError);
        assertTrue(callback.result.data.getAsJsonObject("switches").get("checkDevicePass").getAsBoolean());
        assertEquals(1, api.received("system/guestSwitchs.do").size());
    }

    @Test
    public void errorCodeReachesErrorPathUntilLoggedIn() throws Exception {
        Recorder<ZAResponse<JsonObject>> callback = new Recorder<>();
        ZANetwork.getRequestManager().request(ZANetwork.createService(SystemService.class).switches())
                .callback(callback);
        waitUntil(callback.events, "cancel");

        assertTrue(callback.result.isError);
        assertEquals(ApiStandIn.NOT_LOGGED_IN, callback.result.errorCode);
        // The config sees the error answer, to act on its code.
        assertTrue(config.answers.get(config.answers.size() - 1).contains("\"" + ApiStandIn.NOT_LOGGED_IN + "\""));

        // A token cookie that the server knows lets the same call through.
        JsonObject sessions = api.table("sessions").getAsJsonObject();
        sessions.add("t-1", new JsonPrimitive("1001"));
        HttpUrl url = HttpUrl.get(System.getProperty(ApiStandIn.URL_PROPERTY));
        ZANetwork.saveCookies(url, Collections.singletonList(
                new Cookie.Builder().domain(url.host()).name("token").value("t-1").build()));
        Recorder<ZAResponse<JsonObject>> again = new Recorder<>();
        ZANetwork.getRequestManager().request(ZANetwork.createService(SystemService.class).switches())
                .callback(again);
        waitUntil(again.events, "cancel");

        assertFalse(again.result.isError);
        assertEquals("t-1", api.received("system/getSwitches.do").get(1).cookies.get("token"));
    }

    @Test
    public void httpFailureGoesToOnError2() throws Exception {
        Recorder<ZAResponse<JsonObject>> callback = new Recorder<>();
        ZANetwork.getRequestManager().request(ZANetwork.createService(SystemService.class).missing())
                .retry(0).callback(callback);
        waitUntil(callback.events, "cancel");

        assertEquals(java.util.Arrays.asList("start", "error", "cancel"), callback.events);
        assertEquals(404, ((HttpException) callback.error).code());
    }

    @Test
    public void downloadSavesFileAndReportsDone() throws Exception {
        MockWebServer files = new MockWebServer();
        files.enqueue(new MockResponse().setBody("gift-resource-bytes"));
        files.start();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        DownloadInfo info = new DownloadInfo();
        info.url = files.url("/a.svga").toString();
        info.fileName = "a.svga";
        info.fileSavePath = dir.getPath();
        final List<String> events = new CopyOnWriteArrayList<>();
        final List<Object> done = new ArrayList<>();
        ZANetwork.download(info, new IDownloadCallback() {
            @Override public void onProgress(DownloadInfo i, long loaded, long total, boolean isDone) {
                if (isDone) done.add(loaded);
            }
            @Override public void onSuccess(DownloadInfo i, String path) { events.add(path); events.add("end"); }
            @Override public void onFailure(DownloadInfo i, String msg) { events.add(msg); events.add("end"); }
        });
        waitUntil(events, "end");
        files.shutdown();

        File saved = new File(dir, "a.svga");
        assertEquals(saved.getPath(), events.get(0));
        assertEquals(Collections.singletonList((Object) 19L), done);
        assertEquals(19, saved.length());
        assertEquals(4, info.state);
    }
}
