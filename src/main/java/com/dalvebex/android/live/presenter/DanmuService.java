/*
 * Retrofit endpoints for chat-room comments. One posts a comment with its at-users string and live
 * type, the other sends content with an anchor id and returns an audit result. Both emit a
 * ZAResponse through an RxJava Observable.
 */
package com.dalvebex.android.live.presenter;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.CommentAuditResult;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 弹幕service
 *
 */
public interface DanmuService {

    /**
     * 发送弹幕
     */
    @FormUrlEncoded
    @POST("live/room/danmu.do")
    @NotNull
    Observable<ZAResponse<Void>> sendDanmu(
            @Field("chatRoomId") long chatRoomId,
            @Field("anchorId") long anchorId,
            @Field("content") @NotNull String content,
            @Field("atUsers") @NotNull String atUsers,
            @Field("liveType") int liveType);

    /**
     * Unlike sendDanmu, this path starts with a slash, so Retrofit resolves it against the host
     * root rather than the base URL's path.
     */
    @FormUrlEncoded
    @POST("/live/room/auditComment.do")
    @NotNull
    Observable<ZAResponse<CommentAuditResult>> auditDanmu(
            @Field("anchorId") long anchorId,
            @Field("content") @NotNull String content);
}
