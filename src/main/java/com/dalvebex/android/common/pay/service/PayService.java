/*
 * Retrofit interface whose two methods post the same form fields to the same create-order path.
 * They differ only in the response type parsed, WechatPayOrder or AlipayOrder. BasePayActivity
 * pairs payTypeCode 7 with the WeChat method and 13 with the Alipay one, so each response is
 * parsed as the matching type.
 */
package com.dalvebex.android.common.pay.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.pay.entity.AlipayOrder;
import com.dalvebex.android.common.pay.entity.WechatPayOrder;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PayService {

    @FormUrlEncoded
    @POST("/payment/createPrePayOrder.do")
    Observable<ZAResponse<WechatPayOrder>> createWechatPayOrder(@Field("productId") int productId,
                                                                @Field("payTypeCode") int payTypeCode,
                                                                @Field("targetId") long targetId,
                                                                @Field("source") int source,
                                                                @Field("extJson") String extJson);

    @FormUrlEncoded
    @POST("/payment/createPrePayOrder.do")
    Observable<ZAResponse<AlipayOrder>> createAlipayOrder(@Field("productId") int productId,
                                                          @Field("payTypeCode") int payTypeCode,
                                                          @Field("targetId") long targetId,
                                                          @Field("source") int source,
                                                          @Field("extJson") String extJson);
}
