package com.dalvebex.android.live.hn_training.viewmodel;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.hn_training.entity.TrainingEntity;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.POST;

/**
 * <p>
 * 描述: HTTP Service
 */
public interface Service {

    /**考试列表*/
    @POST("matchmaker/exam/examList.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.ListData<TrainingEntity>>> getExamList();
}
