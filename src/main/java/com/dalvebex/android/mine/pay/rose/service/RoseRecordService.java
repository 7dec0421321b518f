/*
 * Declares one Retrofit call that fetches a page of rose records as a form POST with page number
 * and page size.
 */
package com.dalvebex.android.mine.pay.rose.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.mine.pay.entity.RecordItem;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RoseRecordService {
    /**
     * Without a leading slash, the path resolves relative to the base URL's path.
     */
    @FormUrlEncoded
    @POST("rose/listRecord.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.ListData<RecordItem>>> getRoseRecordList(
            @Field("page") int curPage,
            @Field("pageSize") int pageSize
    );
}
