/*
 * Declares the form-encoded Retrofit POST calls used for media: saving uploaded photo names,
 * getting a CosSign for given file suffixes, and registering an uploaded video's name with its
 * duration. Each call returns an RxJava Observable that wraps a ZAResponse.
 */
package com.dalvebex.android.common.media_manager.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.media_manager.entity.CosSign;
import com.dalvebex.android.common.media_manager.entity.UploadPhotoEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 用户多图上传 “/photo/uploadPhoto.do”
 */
public interface MediaService {

    /**
     * avatar and pasterId are sent as integers, and photosName is sent as one string field.
     */
    @FormUrlEncoded
    @POST("/photo/uploadPhoto.do")
    Observable<ZAResponse<UploadPhotoEntity>> uploadMultiPhoto(@Field("avatar") int isAvatar,
                                                               @Field("photosName") String photosName,
                                                               @Field("pasterId") int pasterId);


    @FormUrlEncoded
    @POST("/system/getCosSign.do")
    Observable<ZAResponse<CosSign>> getCosSign(@Field("type") int type, @Field("suffixes") String suffixes);


    /**
     * videoTime gets the string from getVideoDuration: milliseconds, or "0" when it cannot be
     * read.
     */
    @FormUrlEncoded
    @POST("/profile/uploadVideo.do")
    Observable<ZAResponse<ZAResponse.Data>> uploadVideoAuth(@Field("videoName") String videoName,
                                                            @Field("videoTime") String videoTime);
}
