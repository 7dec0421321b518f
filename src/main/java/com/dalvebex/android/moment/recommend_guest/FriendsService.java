/*
 * Declares the Retrofit form-POST calls that return pages of FriendEntity wrapped in ZAResponse
 * list data, as RxJava Observables.
 */
package com.dalvebex.android.moment.recommend_guest;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FriendsService {

    /**
     * Sends nickName as a form field; a null nickName means Retrofit leaves the field out.
     */
    @FormUrlEncoded
    @POST("/search/searchFriendByNickName.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.ListData<FriendEntity>>> searchFriend(@Field("nickName") @Nullable String nickName);

    /**
     * The page, pageSize and relation ints are posted as-is; their meaning is not checked here.
     */
    @FormUrlEncoded
    @POST("/relationship/listRelationship.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.ListData<FriendEntity>>>  getListRelationship(@Field("page") int page,@Field("pageSize") int pageSize,@Field("relation") int relation);
}
