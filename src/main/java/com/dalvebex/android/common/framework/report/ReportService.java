/*
 * Retrofit interface issuing a GET to a full URL given at call time.
 */
package com.dalvebex.android.common.framework.report;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ReportService {

    @GET
    Observable<ZAResponse> report(@Url String url);
}
