package com.dalvebex.android.common.framework.media.api;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/*
 * 编辑头像
 * */
public interface EditPhotoService {

    /*
     * 删除图片
     * */
    @FormUrlEncoded
    @POST("photo/deletePhoto.do")
    Observable<ZAResponse<ZAResponse.Data>> deletePhoto(@Field("photoID") String photoID);

}
