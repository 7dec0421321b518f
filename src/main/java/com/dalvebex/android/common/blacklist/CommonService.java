/*
 * Retrofit interface for two form-encoded POST calls, one adding a user to the blacklist and one
 * forbidding a user. Each sends the given id as the objectId field.
 */
package com.dalvebex.android.common.blacklist;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 加黑名单
 */
public interface CommonService {

    /**
     * The path has no leading slash, so Retrofit resolves it relative to the base URL's path.
     */
    @FormUrlEncoded
    @POST("relationship/addBlackList.do")
    Observable<ZAResponse<ZAResponse.Data>> addBlackList(@Field("objectId") long interdictId);

    /**
     * 封禁用户
     */
    @FormUrlEncoded
    @POST("forbidden/forbiddenUser.do")
    Observable<ZAResponse<ZAResponse.Data>> forbiddenUser(@Field("objectId") long interdictId);
}
