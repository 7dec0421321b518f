package com.dalvebex.android.ui.intercept_dialog.sayhi;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SayHiService {

    /**
     * The users recommended for a one-key say-hi, with the dialog's tip text.
     */
    @POST("sayHi/hiRecommend.do")
    Observable<ZAResponse<Data>> getHiRecommend();

    /**
     * userSids: comma-separated; isAuto: sent without the dialog; setAutoOneWeek: the "auto for a
     * week" box was ticked.
     */
    @FormUrlEncoded
    @POST("sayHi/sayHi.do")
    Observable<ZAResponse<ZAResponse.Data>> sayHi(@Field("userSids") String userSids, @Field("isAuto") boolean isAuto,
                                                 @Field("setAutoOneWeek") boolean setAutoOneWeek);
}
