/*
 * Declares one Retrofit GET that returns the available pay types as a ZAResponse-wrapped list,
 * delivered through an RxJava Observable.
 */
package com.dalvebex.android.mine.pay.sure_pay;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.pay.entity.PayType;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;

public interface PayTypeService {
    @GET("/payment/types.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.ListData<PayType>>> getPayType();
}
