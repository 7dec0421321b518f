/*
 * Declares the blacklist endpoints: getBlacklist fetches the blocked users, and undoBlackList
 * removes one by sending its userId as the objectId form field.
 */
package com.dalvebex.android.mine.setting.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.mine.setting.entity.BlackListUsers;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BlacklistService {

    /**
     * With no leading slash, Retrofit resolves this path against the base URL's path rather than
     * the host root.
     */
    @POST("relationship/getBlackList.do")
    Observable<ZAResponse<BlackListUsers>> getBlacklist();

    @FormUrlEncoded
    @POST("relationship/delBlackList.do")
    Observable<ZAResponse<ZAResponse.Data>> undoBlackList(@Field("objectId") long userId);
}
