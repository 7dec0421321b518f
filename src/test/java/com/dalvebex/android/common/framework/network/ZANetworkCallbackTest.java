package com.dalvebex.android.common.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dalvebex.android.common.BaseApplication;
import com.talreren.network.zip.ZipObservables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * What a request's answer turns into for the app's 337 callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ZANetworkCallbackTest {

    static class Recorder extends ZANetworkCallback<ZAResponse<String>> {
        final List<String> events = new ArrayList<>();
        ZAResponse<String> success;

        @Override
        public void onSuccess(ZAResponse<String> response) {
            success = response;
            events.add("success");
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            events.add("error " + throwable.getMessage());
        }
    }

    @Before
    public void setUp() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
    }

    private static ZAResponse<String> response(boolean isError, String code, String message) {
        ZAResponse<String> response = new ZAResponse<>();
        response.isError = isError;
        response.errorCode = code;
        response.errorMessage = message;
        response.data = "data";
        return response;
    }

    @Test
    public void anAnswerWithoutErrorReachesOnSuccess() {
        Recorder callback = new Recorder();
        ZAResponse<String> ok = response(false, null, null);
        callback.handleResponse(ok);
        assertSame(ok, callback.success);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aServerErrorShowsItsMessageAndNeverReachesOnSuccess() {
        Recorder callback = new Recorder();
        callback.handleResponse(response(true, "-00003", "请重新登录"));
        assertEquals(0, callback.events.size());
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBlockCallbackShowsNoError() {
        ZANetworkBlockCallback<ZAResponse<String>> callback = new ZANetworkBlockCallback<ZAResponse<String>>() {
            @Override
            public void onSuccess(ZAResponse<String> response) {
            }
        };
        callback.handleResponse(response(true, "1", "失败"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aMissingAnswerIsAnError() {
        Recorder callback = new Recorder();
        callback.handleResponse(null);
        assertEquals("[error response is null]", callback.events.toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.dalvebex.android.common.R.string.no_network_connected),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aZippedRequestWithAServerErrorShowsItsMessage() {
        ZANetWorkZipTwoCallback<ZAResponse<String>, ZAResponse<String>> callback =
                new ZANetWorkZipTwoCallback<ZAResponse<String>, ZAResponse<String>>() {
            @Override
            public void onSuccess(ZipObservables.ZipObservables2<ZAResponse<String>, ZAResponse<String>> response) {
            }

            @Override
            public void onZipSuccess(ZipObservables.ZipObservables2<ZAResponse<String>, ZAResponse<String>> response) {
            }
        };
        callback.handleResponse(new ZipObservables.ZipObservables2<>(response(false, null, null), response(true, "1", "资料暂不可编辑")));
        assertEquals("资料暂不可编辑", ShadowToast.getTextOfLatestToast());
    }
}
