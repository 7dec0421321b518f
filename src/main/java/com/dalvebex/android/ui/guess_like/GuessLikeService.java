package com.dalvebex.android.ui.guess_like;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GuessLikeService {

    /**
     * forceRefresh: the list page asks for a fresh answer; the floating entry may get a cached one.
     */
    @FormUrlEncoded
    @POST("live/entrance/guessLike.do")
    Observable<ZAResponse<FloatGuessV2Entity<GuessLikeEntity>>> getGuessLikeRecommend(@Field("forceRefresh") boolean forceRefresh);
}
