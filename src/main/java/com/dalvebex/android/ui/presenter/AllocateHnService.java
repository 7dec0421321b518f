/*
 * Retrofit interface for two form-encoded POST calls: one fetches AllocateHnInfo, the other
 * registers for a given anchor and returns AllocateHnToMic, each wrapped in ZAResponse and
 * delivered as an RxJava Observable.
 */
package com.dalvebex.android.ui.presenter;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.entity.AllocateHnInfo;
import com.dalvebex.android.entity.AllocateHnToMic;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AllocateHnService {

    /**
     * The boolean is sent as the isUploadAvatar form field; the Java parameter name has no effect
     * on the request.
     */
    @NotNull
    @POST("live/entrance/registerMicInfo.do")
    @FormUrlEncoded
    Observable<ZAResponse<AllocateHnInfo>> getAllocateHnInfo(@Field("isUploadAvatar") boolean isEffical);

    @NotNull
    @POST("live/entrance/registerToMic.do")
    @FormUrlEncoded
    Observable<ZAResponse<AllocateHnToMic>> allocateHnToMic(@Field("anchorId") long anchorId);
}
