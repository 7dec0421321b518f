/*
 * Retrofit interface with one form-encoded POST that fetches a SensitiveWordsWrapper.
 */
package com.dalvebex.android.live.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.SensitiveWordsWrapper;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 平台-进入直播间获取敏感词列表
 */
public interface SensitiveWordsService {

    /**
     * lastModifyTime goes out as a decimal string in the form body; this call adds no logic around
     * it.
     */
    @FormUrlEncoded
    @POST("live/entrance/sentensiveWord.do")
    Observable<ZAResponse<SensitiveWordsWrapper>> getSensitiveWords(@Field("lastModifyTime") long lastModifyTime);
}
