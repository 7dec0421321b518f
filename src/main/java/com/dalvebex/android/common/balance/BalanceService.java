/*
 * Retrofit interface with one parameterless POST call that returns the balance wrapped in a
 * ZAResponse as an RxJava Observable.
 */
package com.dalvebex.android.common.balance;

import com.dalvebex.android.common.entity.Balance;
import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.POST;

public interface BalanceService {

    /**
     * 获取余额
     */
    @NotNull
    @POST("/rose/getRoseInfo.do")
    Observable<ZAResponse<Balance>> getBalance();
}
