package com.dalvebex.android.live.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.ShortcutEntranceData;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 获取快捷入口数据
 */
public interface ShortcutEntranceService {
    /**
     * 获取首页快捷入口数据
     */
    @FormUrlEncoded
    @POST("recommend/square.do")
    Observable<ZAResponse<ShortcutEntranceData>> getShortcutEntranceData(@Field("anchorId") long anchorId,
                                                                         @Field("filterAnchorIds") String filterAnchorIds,
                                                                         @Field("page") int page,
                                                                         @Field("pageSize") int pageSize);
}
