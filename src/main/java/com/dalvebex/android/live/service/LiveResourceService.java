/*
 * Retrofit interface with one parameterless POST that returns a ResultEntity of LiveGiftFile
 * items.
 */
package com.dalvebex.android.live.service;

import com.dalvebex.android.common.entity.ResultEntity;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.LiveGiftFile;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface LiveResourceService {

    /**
     * 获取动态礼物资源列表
     */
    @POST("gift/giftResourceList.do")
    Observable<ZAResponse<ResultEntity<LiveGiftFile>>> getGiftResourceList();
}
