/*
 * Contract for the recommendation page. The model keeps the ID list and refresh interval from
 * recommendSids.do and pages through them with loadMore, hasMore and isLoading. It exposes rows
 * typed as RecommentBaseEntity, so banner and empty entries can sit in the list beside
 * recommendations. The view only adds error and empty-state display.
 */
package com.dalvebex.android.recommend.contract;

import com.dalvebex.android.login.IBaseView;
import com.dalvebex.android.recommend.entity.RecommentBaseEntity;
import com.dalvebex.android.recommend.entity.RecommentEntity;

import java.util.List;

/**
 * 推荐页契约
 */
public interface IRecommendContract {
    interface IView extends IBaseView {
        /**
         * 请求出错
         */
        void showError(String errorCode, String errorMessage);

        /**
         * 显示数据为空
         */
        void showEmptyState();
    }

    interface IPresenter {}

    interface IModel {
        List<RecommentBaseEntity> getRecommendList();

        void setRecommendList(List<RecommentEntity> recommendList);

        /**
         * Takes the two values that RecommentIdVo carries: the ID strings and the refresh
         * interval.
         */
        void saveRecommendIds(List<String> ids, long refreshInterval);

        void clearCache();

        void loadMore();

        boolean hasMore();

        String getCacheKey();

        boolean isLoading();

        boolean isEmpty();
    }
}
