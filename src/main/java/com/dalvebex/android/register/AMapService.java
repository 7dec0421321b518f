/*
 * Retrofit interface whose call takes a full URL per request and sends the key as a query
 * parameter.
 */
package com.dalvebex.android.register;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AMapService {

    @GET
    Observable<Map<String, Object>> ipLocation(@Url String url, @Query("key") String key);
}
