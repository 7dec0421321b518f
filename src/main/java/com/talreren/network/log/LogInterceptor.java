package com.talreren.network.log;

import android.util.Log;

import com.talreren.network.ZANetwork;
import com.talreren.network.config.IConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Reports every request to the config (IConfig.reportRequestResult): method, URL, time taken,
 * request text, answer text and, for a failed call, the exception with status 0. Logs them in
 * debug mode.
 */
public class LogInterceptor implements Interceptor {

    public static final long MAX_TEXT = 1024 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IConfig config = ZANetwork.getConfig();
        long start = System.currentTimeMillis();
        String requestText = bodyText(request.body());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            report(config, request, System.currentTimeMillis() - start, requestText, null, e, 0);
            throw e;
        }
        String responseText = null;
        if (response.body() != null && isText(response.body().contentType())) {
            responseText = response.peekBody(MAX_TEXT).string();
        }
        report(config, request, System.currentTimeMillis() - start, requestText, responseText, null,
                response.code());
        return response;
    }

    public void report(IConfig config, Request request, long costTime, String requestText,
                       String responseText, Exception e, int code) {
        if (config == null) {
            return;
        }
        if (config.isDebugMode()) {
            Log.d("ZANetwork", request.method() + " " + request.url() + " " + costTime + "ms " + code
                    + "\nrequest: " + requestText + "\nresponse: " + responseText, e);
        }
        config.reportRequestResult(request.method(), request.url().toString(), costTime, requestText,
                responseText, e, code);
    }

    /**
     * The text of a form, JSON or text body; null for files and multipart bodies.
     */
    public static String bodyText(RequestBody body) throws IOException {
        if (body == null || !isText(body.contentType()) || body.contentLength() > MAX_TEXT) {
            return null;
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    public static boolean isText(MediaType type) {
        return type != null && ("text".equals(type.type()) || "json".equals(type.subtype())
                || "x-www-form-urlencoded".equals(type.subtype()));
    }
}
