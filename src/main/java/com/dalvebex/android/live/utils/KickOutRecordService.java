/*
 * Retrofit declaration of a form-encoded POST that sends objectId and emits a ZAResponse wrapping
 * a ResultEntity of KickOutRecord; nothing is sent until the Observable is subscribed.
 */
package com.dalvebex.android.live.utils;

import com.dalvebex.android.common.entity.ResultEntity;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.KickOutRecord;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface KickOutRecordService {
    @FormUrlEncoded
    @POST("live/anchor/kickOutRecord.do")
    @NotNull
    Observable<ZAResponse<ResultEntity<KickOutRecord>>> getKickOutRecords(@Field("objectId") long objectId);
}
