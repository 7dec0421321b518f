/*
 * Retrofit interface with one form-encoded POST that submits a grade and comment for a session and
 * user, and returns only ZAResponse.Data.
 */
package com.dalvebex.android.live.service;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface P2PVideoFinishService {

    @FormUrlEncoded
    @POST("mmtalk/appraise.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> commentAppraise(@Field("grade") int grade,
                                                            @Field("comment") @NotNull String comment,
                                                            @Field("sessionId") long sessionId,
                                                            @Field("objId") long objId);
}
