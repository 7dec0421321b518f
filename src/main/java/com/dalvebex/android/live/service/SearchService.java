/*
 * Retrofit interface with one form-encoded POST that sends search text and returns a
 * SearchResultList.
 */
package com.dalvebex.android.live.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.SearchResultList;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The text goes out unchanged as the searchContent field; Retrofit only form-URL-encodes it, so
 * trimming or rejecting empty input is up to the caller.
 */
public interface SearchService {

    /**
     * 搜索红娘
     */
    @FormUrlEncoded
    @POST("live/entrance/matchmakerSearch.do")
    @NotNull Observable<ZAResponse<SearchResultList>> search(@Field("searchContent") @NotNull String searchContent);
}
