package com.talreren.network.interceptor;

import com.talreren.network.ZANetwork;
import com.talreren.network.config.IConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Hands the text of every JSON answer to the config (IConfig.setToken), which acts on the error
 * codes in it, such as a login that is no longer valid. The body stays readable for the caller.
 */
public class ResponseInterceptor implements Interceptor {

    /**
     * Larger answers are files, not API answers.
     */
    public static final long MAX_TEXT = 1024 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        IConfig config = ZANetwork.getConfig();
        MediaType type = response.body() == null ? null : response.body().contentType();
        if (config != null && type != null && "json".equals(type.subtype())
                && response.body().contentLength() <= MAX_TEXT) {
            config.setToken(response.peekBody(MAX_TEXT).string());
        }
        return response;
    }
}
