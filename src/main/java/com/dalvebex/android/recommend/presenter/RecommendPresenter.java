/*
 * Drives loading of the recommendation list. loadRecommend either requests ids first or goes
 * straight to the list request using the model's cache key. The id request chains into the list
 * request when the model allows it. Results are stored in RecommendModel and the view is told what
 * to show. The refreshing field carries the refresh flag from loadRecommend through that chain,
 * and sendGreeting marks an entry greeted once the message provider's request succeeds.
 */
package com.dalvebex.android.recommend.presenter;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IMessageProvider;
import com.dalvebex.android.recommend.api.RecommendService;
import com.dalvebex.android.recommend.contract.IRecommendContract;
import com.dalvebex.android.recommend.entity.RecommentBaseEntity;
import com.dalvebex.android.recommend.entity.RecommentEntity;
import com.dalvebex.android.recommend.entity.RecommentIdVo;
import com.dalvebex.android.recommend.entity.RecommentVo;
import com.dalvebex.android.recommend.model.RecommendModel;
import com.talreren.network.ZANetwork;

import io.reactivex.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecommendPresenter implements IRecommendContract.IPresenter {

    /**
     * Holds the refresh flag of the latest loadRecommend call so requestRecommendIds can pass it
     * to the chained list request. A second call before the first finishes overwrites it.
     */
    public boolean refreshing;
    public IRecommendContract.IView view;
    public IRecommendContract.IModel model;

    public RecommendPresenter(IRecommendContract.IView view) {
        this.view = view;
        // The model is created once and kept for the presenter's lifetime, and
        // getRecommendEntities returns its list.
        model = new RecommendModel();
    }

    public List<RecommentBaseEntity> getRecommendEntities() {
        return model.getRecommendList();
    }

    public boolean hasMore() {
        return model.isEmpty();
    }

    public void loadRecommend(int cached, boolean refresh) {
        refreshing = refresh;
        // The model's isLoading decides the path. True requests ids first; false requests the list
        // directly with the model's current cache key.
        if (model.isLoading()) {
            requestRecommendIds(cached);
        } else {
            requestRecommendList(model.getCacheKey(), refresh);
        }
    }

    public final void requestRecommendList(String cacheKey, boolean refresh) {
        // A new service instance is created for every request.
        Observable<ZAResponse<RecommentVo>> recommendListService = ZANetwork.createService(RecommendService.class).getRecommendList(cacheKey);
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(recommendListService)
                .callback(new ZANetworkCallback<ZAResponse<RecommentVo>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<RecommentVo> response) {
                        // On refresh the cache is cleared only after a successful response, so a
                        // failed refresh keeps the old entries.
                        if (refresh) model.clearCache();
                        // A null data field or list skips storing, but the view is still updated
                        // from the model's current state below.
                        if (response.data != null && response.data.getList() != null) {
                            model.setRecommendList(response.data.getList());
                        }
                        if (model.isEmpty()) {
                            view.showError(null, null);
                        } else {
                            view.showEmptyState();
                        }
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {
                        // Business errors pass their code and message to the view. Transport
                        // failures pass nulls after the base handling.
                        view.showError(errorCode, errorMessage);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showError(null, null);
                    }
                });
    }

    public final void requestRecommendIds(int cached) {
        Observable<ZAResponse<RecommentIdVo>> recommendIdsService = ZANetwork.createService(RecommendService.class).getRecommendIds(cached);
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(recommendIdsService)
                .callback(new ZANetworkCallback<ZAResponse<RecommentIdVo>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<RecommentIdVo> response) {
                        if (response.data != null && response.data.getList() != null) {
                            // Ids and the refresh interval are saved only when the list is
                            // present.
                            model.saveRecommendIds(response.data.getList(), response.data.getRefreshInterval());
                        }
                        // When hasMore is true the chain stops with showError(null, null).
                        // Otherwise the list request runs with the cache key as it stands after
                        // saving, and with the stored refreshing flag.
                        if (model.hasMore()) {
                            view.showError(null, null);
                        } else {
                            requestRecommendList(model.getCacheKey(), refreshing);
                        }
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {
                        view.showError(errorCode, errorMessage);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showError(null, null);
                    }
                });
    }

    public void reset() {
        // The cache is cleared before loadMore is called on the model. No request is sent here.
        model.clearCache();
        model.loadMore();
    }

    /**
     * 打招呼
     */
    public void sendGreeting(@NotNull RecommentEntity recommentEntity, int pmId) {
        IMessageProvider messageProvider = (IMessageProvider) RouterManager.getProvider("/module_message/provider/MessageProvider");
        if (messageProvider != null) {
            // The entity is marked greeted only in onSuccess. A missing provider or a failed
            // request leaves it unchanged.
            messageProvider.deleteMessage(recommentEntity.getUserId(), pmId, null, new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                @Override
                public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> data) {
                    recommentEntity.setGreeted(true);
                }
            });
        }
    }

}
