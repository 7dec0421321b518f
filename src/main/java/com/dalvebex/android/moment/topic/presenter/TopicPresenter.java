/*
 * Fetches the topic list over the network and routes the outcome to a TopicView. loadTopics sends
 * one getTopics request bound to the view's lifecycle provider, and the callback picks exactly one
 * view method. Server-reported errors, transport failures and a null response or body all end in
 * showNetErrorView. An empty list shows the empty view; otherwise the list and its hasNext flag go
 * to showTopics. The view passed to the constructor must already supply a lifecycle provider when
 * loadTopics runs.
 */
package com.dalvebex.android.moment.topic.presenter;

import com.dalvebex.android.common.entity.SwipeListEntity;
import com.dalvebex.android.common.framework.network.ZANetworkBlockCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.moment.api.MomentsService;
import com.dalvebex.android.moment.entity.TopicEntity;
import com.dalvebex.android.moment.topic.view.TopicView;
import com.talreren.base.util.CollectionUtils;
import com.talreren.network.ZANetwork;

public class TopicPresenter {

    public TopicView view;
    public MomentsService momentsService;

    public TopicPresenter(TopicView view) {
        this.view = view;
        // Created once per presenter and reused by every loadTopics call.
        this.momentsService = ZANetwork.createService(MomentsService.class);
    }

    public void loadTopics() {
        // Binding the request to the view's lifecycle provider ties the callback to that view's
        // lifecycle rather than to the presenter.
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(momentsService.getTopics())
                .callback(new ZANetworkBlockCallback<ZAResponse<SwipeListEntity<TopicEntity>>>() {
                    @Override
                    public void showErrorMessage(String errorNo, String msg) {
                        super.showErrorMessage(errorNo, msg);
                        view.showNetErrorView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showNetErrorView();
                    }

                    @Override
                    public void onSuccess(ZAResponse<SwipeListEntity<TopicEntity>> r) {
                        // A reply without a data body is shown as a network error, not as an empty
                        // list.
                        if (r == null || r.data == null) {
                            view.showNetErrorView();
                            return;
                        }
                        if (CollectionUtils.isEmpty(r.data.list)) {
                            view.showEmptyView();
                        } else {
                            view.showTopics(r.data.list, r.data.hasNext);
                        }
                    }
                });
    }
}
