package com.dalvebex.android.message.ui.mmtalk.api;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.message.model.bean.MMTalkListEntity;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 红娘咨询列表
 */
public interface MMTalkListService {

    @FormUrlEncoded
    @POST("mmtalk/talkList.do")
    Observable<ZAResponse<MMTalkListEntity>> mmTalkList(@Field("page") int page, @Field("pageSize") int pageSize);
}
