/*
 * Retrofit interface with one POST endpoint that reports a successful share; it sends no
 * parameters or body, and the response type carries no data (Void).
 */
package com.dalvebex.android.common.share;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.POST;

public interface ShareService {

    /**
     * 上传分享成功
     */
    @POST("share/shareSuccess.do")
    @NotNull Observable<ZAResponse<Void>> reportShareSuccess();
}
