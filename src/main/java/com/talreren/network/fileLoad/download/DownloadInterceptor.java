package com.talreren.network.fileLoad.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Asks for the file unencoded, so that the response keeps its Content-Length and the download can
 * report its progress (OkHttp drops the length of a gzip body it unpacks).
 */
public class DownloadInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("Accept-Encoding", "identity").build());
    }
}
