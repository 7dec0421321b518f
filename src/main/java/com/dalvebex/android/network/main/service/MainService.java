package com.dalvebex.android.network.main.service;

import com.dalvebex.android.common.entity.AppSwitchesEntity;
import com.dalvebex.android.common.entity.BusinessConfigEntity;
import com.dalvebex.android.common.entity.FootTabStatusInfoEntity;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.entity.TokenEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * app 全局数据service
 */
public interface MainService {

    /**
     *  获取首页各Tab红点状态
     */
    @POST("system/getFootTabStatusInfo.do")
    Observable<ZAResponse<FootTabStatusInfoEntity>> getFootTabStatusInfo();

    /**
     * 获取业务配置
     */
    @POST("config/businessConfig.do")
    Observable<ZAResponse<BusinessConfigEntity>> getBusinessConfig();

    /**
     * 获取app开关
     */
    @POST("system/getSwitches.do")
    Observable<ZAResponse<AppSwitchesEntity>> getSwitches();

    /**
     * 上报业务配置数据
     */
    @POST("config/reportConfig.do")
    @FormUrlEncoded
    Observable<ZAResponse<Void>> reportConfig(@Field("cid") String cid);

    /**
     * 切换场景
     */
    @POST("system/sceneSwitch.do")
    @FormUrlEncoded
    Observable<ZAResponse<Void>> sceneSwitch(@Field("toScene") int toScene);

    /**
     * 上报位置
     */
    @POST("recommend/reportLocation.do")
    @FormUrlEncoded
    Observable<ZAResponse<ZAResponse.Data>> reportLocation(@Field("longitude") double longitude,
                                                @Field("latitude") double latitude,
                                                @Field("province") String province,
                                                @Field("city") String city,
                                                @Field("district") String district);

    /**
     * 查询token信息
     */
    @FormUrlEncoded
    @POST("shareToken/queryTokenInfo.do")
    Observable<ZAResponse<TokenEntity>> queryTokenInfo(@Field("token") String token);
}
