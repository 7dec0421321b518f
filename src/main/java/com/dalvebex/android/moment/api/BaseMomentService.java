/*
 * Retrofit interface for moment feed and topic-bar requests. Each call is a form-encoded POST
 * whose Observable emits a ZAResponse wrapping the parsed entity. Retrofit builds the
 * implementation at runtime.
 */
package com.dalvebex.android.moment.api;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.moment.entity.HotTopicListEntity;
import com.dalvebex.android.moment.entity.MomentListEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The feeds page differently: the hot list uses a page number plus a snapshot ID, and the newest
 * list uses the last seen moment ID. The friends path starts with a slash, so Retrofit resolves it
 * against the host root instead of the base URL's path.
 */
public interface BaseMomentService {

    //动态列表
    @POST("moment/getHotMoments.do")
    @FormUrlEncoded
    Observable<ZAResponse<MomentListEntity>> getHotsList(@Field("pageSize") int pageSize, @Field("page") int page, @Field("topicID") long topicID, @Field("snapshotID") String snapshotID);

    //动态--周边
    @POST("moment/getLatestMoments.do")
    @FormUrlEncoded
    Observable<ZAResponse<MomentListEntity>> getNewestList(@Field("lastMomentID") long lastMomentId, @Field("pageSize") int pageSize, @Field("topicID") long topicId);

    /**
     * 动态－－好友－－分页获取好友动态
     */
    @POST("/moment/getFriendMoments.do")
    @FormUrlEncoded
    Observable<ZAResponse<MomentListEntity>> getFriendsList(@Field("pageSize") int pageSize, @Field("page") int page);

    //主题列表
    @POST("moment/getTopicBar.do")
    @FormUrlEncoded
    Observable<ZAResponse<HotTopicListEntity>> getTopic(@Field("source") int source);
}
