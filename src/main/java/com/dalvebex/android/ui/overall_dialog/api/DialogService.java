/*
 * Retrofit interface that posts form-encoded feedback for a popup record, sending its id and
 * feedback text, and returns the wrapped response as an RxJava Observable.
 */
package com.dalvebex.android.ui.overall_dialog.api;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DialogService {

    /**
     * 弹窗反馈
     *
     * @param id       弹窗记录ID
     * @param feedback 反馈信息
     */
    @POST("live/popup/popupFeedback.do")
    @FormUrlEncoded
    Observable<ZAResponse<ZAResponse>> feedback(@Field("id") String id, @Field("feedback") String feedback);
}
