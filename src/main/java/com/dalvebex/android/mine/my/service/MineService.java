package com.dalvebex.android.mine.my.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.mine.my.entity.MineEntity;
import com.dalvebex.android.mine.my.entity.UserLabelsEntity;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 个人中心服务接口
 */
public interface MineService {

    /**
     * 获取个人中心数据请求接口
     */
    @GET("/profile/getMyPage.do")
    @NotNull
    Observable<ZAResponse<MineEntity>> getMyPage();

    /**
     * 我的评价标签选中
     */
    @FormUrlEncoded
    @POST("/label/userLabels.do")
    @NotNull
    Observable<ZAResponse<UserLabelsEntity>> userLabels(@Field("objectId") long objectId);

    /**
     * 我的评价标签设置
     */
    @FormUrlEncoded
    @POST("/label/updateLabels.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>>
    updateLabels(@Field("labelIds") @NotNull String labelIds);

}
