/*
 * Loads the recommend screen's topics and moments over the network and pushes them to the view,
 * keeping shared state in RecommendFragmentModel. deleteMoment requests the topic list for a topic
 * ID. On a non-empty reply it marks the server's checked topic, shows and stores the list, and
 * loads page 1 of that topic's moments through likeMoment. likeMoment requests 20 moments per page
 * and sends the snapshot ID saved from the previous reply. Page 1 replaces the model's moments and
 * later pages append to them. Each reply's snapshot ID is stored through searchTopic, so request
 * order matters for the ID that is sent.
 */
package com.dalvebex.android.moment.recommend.presenter;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.moment.api.BaseMomentService;
import com.dalvebex.android.moment.contract.IRecommendFragmentContract;
import com.dalvebex.android.moment.entity.HotTopicListEntity;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.dalvebex.android.moment.entity.MomentListEntity;
import com.dalvebex.android.moment.recommend.model.RecommendFragmentModel;
import com.talreren.base.util.CollectionUtils;
import com.talreren.network.ZANetwork;

import java.util.ArrayList;

public class RecommendFragmentPresenter implements IRecommendFragmentContract.IPresenter {

    private IRecommendFragmentContract.IView view;
    private RecommendFragmentModel model;
    private BaseMomentService service;

    public RecommendFragmentPresenter(IRecommendFragmentContract.IView view, RecommendFragmentModel model) {
        this.view = view;
        this.model = model;
        service = ZANetwork.getService(BaseMomentService.class);
    }

    @Override
    public void likeMoment(long topicId, final int pageNum) {
        // Each request carries page size 20, the page number, the topic and whatever snapshot ID
        // the last successful reply stored.
        ZANetwork.with(view.getLifecycleProvider())
                .api(service.getHotsList(20, pageNum, topicId, model.getSnapshotID()))
                .callback(new ZANetworkCallback<ZAResponse<MomentListEntity>>() {
                    @Override
                    public void onSuccess(ZAResponse<MomentListEntity> response) {
                        // A reply without data changes neither the model nor the view.
                        if (response.data == null) {
                            return;
                        }
                        ArrayList<MomentFullEntity> moments = response.data.list;
                        // An empty or null first page only turns loading-more off and returns
                        // before the snapshot ID or the view is touched. On later pages a null
                        // list skips the append, but the steps below still run.
                        if (pageNum == 1) {
                            if (moments == null || moments.isEmpty()) {
                                view.setLoadingMore(false);
                                return;
                            }
                            model.setMoments(response.data.list);
                        } else if (moments != null) {
                            model.addMoments(response.data.list);
                        }
                        // Saves this reply's snapshot ID so the next page request sends it.
                        searchTopic(response.data.snapshotID);

                        // The view receives only this page's items, not the model's whole list;
                        // the server's hasNext flag is passed on to setRefreshing.
                        view.showMoments(moments);
                        view.setRefreshing(response.data.hasNext);
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {
                        super.showErrorMessage(errorCode, errorMessage);
                        // Only a failed first page changes loading-more; a server error sets it
                        // off here, while a thrown error below sets it on.
                        if (pageNum == 1) {
                            view.setLoadingMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (pageNum == 1) {
                            view.setLoadingMore(true);
                        }
                    }
                });
    }

    @Override
    public void deleteMoment(long topicId) {
        // Nothing is removed locally; this only starts the topic request.
        fetchHotTopics(topicId);
    }

    private void fetchHotTopics(final long checkTopicId) {
        ZANetwork.with(view.getLifecycleProvider())
                .api(service.getTopic(checkTopicId))
                .callback(new ZANetworkCallback<ZAResponse<HotTopicListEntity>>() {
                    @Override
                    public void onSuccess(ZAResponse<HotTopicListEntity> response) {
                        if (response.data != null && !CollectionUtils.isEmpty(response.data.list)) {
                            // The moments loaded are for the server's checkTopicID, which may
                            // differ from the requested checkTopicId.
                            long topicId = response.data.checkTopicID;

                            // Starts the page-1 moment request before the topic list is shown; its
                            // reply arrives asynchronously.
                            likeMoment(topicId, 1);

                            HotTopicListEntity entity = new HotTopicListEntity();
                            // The new entity shares the reply's list and items, so setting
                            // isChecked below changes the reply's objects.
                            entity.list = response.data.list;

                            // Position stays 0 when nothing matches. For topic IDs 5, 7, 9 and
                            // topicId 7, item 1 is flagged and position is 1; with topicId 4,
                            // nothing is flagged and position is 0.
                            int position = 0;
                            for (int i = 0; i < entity.list.size(); i++) {
                                if (entity.list.get(i).topicID == topicId) {
                                    entity.list.get(i).isChecked = true;
                                    position = i;
                                    break;
                                }
                            }

                            view.showHotTopics(entity, position);
                            view.onMomentRemoved(topicId);

                            // The error and empty branches below test this stored list to choose
                            // between the empty view and just ending the refresh.
                            model.setHotTopics(entity.list);

                        } else {
                            // An empty or missing topic list ends the refresh and shows the empty
                            // view only when no earlier topics are held.
                            view.onRefreshComplete();
                            if (CollectionUtils.isEmpty(model.getHotTopics())) {
                                view.showEmptyView();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (CollectionUtils.isEmpty(model.getHotTopics())) {
                            view.showEmptyView();
                        } else {
                            view.onRefreshComplete();
                            // When topics are already on screen but no moments are held,
                            // loading-more is also turned on.
                            if (CollectionUtils.isEmpty(model.getMoments())) {
                                view.setLoadingMore(true);
                            }
                        }
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {
                        super.showErrorMessage(errorCode, errorMessage);
                        if (CollectionUtils.isEmpty(model.getHotTopics())) {
                            view.showEmptyView();
                        } else {
                            view.onRefreshComplete();
                        }
                    }
                });
    }

    @Override
    public void searchTopic(String snapshotID) {
        // Only stores the ID for the next moment request; no request is made here.
        model.setSnapshotID(snapshotID);
    }
}
