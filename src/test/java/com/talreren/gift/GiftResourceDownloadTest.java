package com.talreren.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvebex.android.stubserver.ApiStandIn;
import com.talreren.base.AppInit;
import com.talreren.base.encrypt.MD5Util;
import com.talreren.gift.resource.DefaultGiftResource;
import com.talreren.gift.resource.GiftResourceManager;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.DefaultNetworkConfig;
import com.talreren.network.fileLoad.callback.IDownloadCallback;
import com.talreren.network.fileLoad.download.entity.DownloadInfo;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Gift effect files are downloaded, checked against their checksum and kept under the MD5 of
 * their name; a file whose checksum does not match is fetched at most three times.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftResourceDownloadTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    private final MockWebServer files = new MockWebServer();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final IDownloadCallback callback = new IDownloadCallback() {
        @Override public void onProgress(DownloadInfo info, long loaded, long total, boolean done) { }
        @Override public void onSuccess(DownloadInfo info, String path) { events.add("success " + path); }
        @Override public void onFailure(DownloadInfo info, String errorMsg) { events.add("failure " + errorMsg); }
    };

    @Before
    public void setUp() throws Exception {
        // The system creates lib-core's AppInit provider at start; Robolectric only on demand.
        Robolectric.setupContentProvider(AppInit.class);
        // The app's API host is read once: it points at the API stand-in before ZANetwork starts.
        ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        for (int i = 0; i < 3; i++) {
            files.enqueue(new MockResponse().setBody("heart-effect"));
        }
        files.start();
    }

    @After
    public void tearDown() throws Exception {
        files.shutdown();
    }

    @Test
    public void matchingFileIsKeptUnderTheMd5OfItsName() throws Exception {
        String url = files.url("/effects/heart.svga").toString();
        GiftResourceManager.downloadResource(new DefaultGiftResource(url, MD5Util.getMD5("heart-effect", 32)), true, 0, callback);
        waitForResult();

        File saved = GiftResourceManager.getResourceFileByUrl(url);
        assertEquals("success " + saved.getPath(), events.get(0));
        assertEquals(MD5Util.getMD5(url, 32) + ".svga", saved.getName());
        assertTrue(saved.exists());
        assertEquals(1, files.getRequestCount());
    }

    @Test
    public void fileWithWrongChecksumIsFetchedThreeTimesThenFails() throws Exception {
        String url = files.url("/effects/heart.svga").toString();
        GiftResourceManager.downloadResource(new DefaultGiftResource(url, "0123456789abcdef0123456789abcdef"), true, 0, callback);
        waitForResult();

        assertEquals("failure checksum mismatch", events.get(0));
        assertEquals(3, files.getRequestCount());
        assertTrue(!GiftResourceManager.getResourceFileByUrl(url).exists());
    }

    private void waitForResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
