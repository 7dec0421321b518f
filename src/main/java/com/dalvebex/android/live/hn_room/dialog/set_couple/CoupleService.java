/*
 * Retrofit form-encoded POST calls for pairing. One builds a couple from two user ids with a
 * source type and an anchor id. The other lists recommended LiveUsers for an anchor and one mic
 * user.
 */
package com.dalvebex.android.live.hn_room.dialog.set_couple;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.LiveUser;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CoupleService {
    /**
     * The int type parameter is sent under the field name source.
     */
    @POST("relationship/buildCouple.do")
    @FormUrlEncoded
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> buildCouple(@Field("objectId1") long userId1,@Field("objectId2") long userId2,@Field("source") int type,@Field("anchorId") long anchor);

    @POST("recommend/listCoupleRecommend.do")
    @FormUrlEncoded
    @NotNull
    Observable<ZAResponse<ZAResponse.ListData<LiveUser>>> listCoupleRecommend(@Field("anchorId") long anchor,@Field("objectId") long mic);
}
