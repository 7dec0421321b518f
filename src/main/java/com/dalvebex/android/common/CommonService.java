package com.dalvebex.android.common;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The last parameter is sent under the form field name reason, so renaming the Java parameter does
 * not change the request.
 */
public interface CommonService {
    /**
     * 举报
     *
     * @param reportType 类型
     * @param objectID   对象id
     * @param extra      举报理由
     * @param type       举报类型
     */
    @FormUrlEncoded
    @POST("userReport/add.do")
    Observable<ZAResponse<ZAResponse.Data>> report(@Field("reportType") int reportType, @Field("objectID") long objectID,
                                                   @Field("extra") String extra, @Field("reason") int type);
}
