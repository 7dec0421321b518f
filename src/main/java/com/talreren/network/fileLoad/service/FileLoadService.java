package com.talreren.network.fileLoad.service;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 文件下载: fetches the file at a full URL; the body is streamed, not held in memory.
 */
public interface FileLoadService {

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
