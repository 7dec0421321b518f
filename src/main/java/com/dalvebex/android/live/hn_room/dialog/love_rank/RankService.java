/*
 * Retrofit form-encoded POST for a paged rank list keyed by anchor and receiver ids; the page
 * number is sent exactly as given.
 */
package com.dalvebex.android.live.hn_room.dialog.love_rank;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RankService {
    @POST("rank/scene/topRank.do")
    @FormUrlEncoded
    @NotNull
    Observable<ZAResponse<SceneRankEntity>> getRankData (@Field("anchorID") long anchorId,@Field("receiveID") long receiveId,@Field("page") int page);
}
