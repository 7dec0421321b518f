/*
 * Retrofit interface for the task center: takeGift posts a reward name as a form field and yields
 * a ZAResponse with no data payload, while getSignInUrl posts an empty request and yields the URL
 * inside TaskCenterSignInData.
 */
package com.dalvebex.android.ui.task_center;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TaskCenterService {

    @NotNull
    @FormUrlEncoded
    @POST("taskCenter/receiveReward.do")
    Observable<ZAResponse<Void>> takeGift(@Field("name") @NotNull String name);

    @NotNull
    @POST("taskCenter/getSignInUrl.do")
    Observable<ZAResponse<TaskCenterSignInData>> getSignInUrl();

}
