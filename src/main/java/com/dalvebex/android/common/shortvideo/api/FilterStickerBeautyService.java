/*
 * Declares a Retrofit endpoint that fetches the filter list as an RxJava Observable wrapping a
 * list payload of FilterItem entries.
 */
package com.dalvebex.android.common.shortvideo.api;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.shortvideo.entity.FilterItem;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface FilterStickerBeautyService {
    /**
     * 获取滤镜列表
     */
    @GET("moment/listFilter.do")
    Observable<ZAResponse<ZAResponse.ListData<FilterItem>>> getFilterList();


}
