/*
 * Loads the latest feed with a cursor. Each request sends the model's last moment id with a page
 * size of 20, and an id of 0 marks the first page. The first page replaces the model's moments and
 * later pages are appended. Either way, the last item's momentID becomes the next cursor. Starting
 * over from the top therefore needs setLastMomentId(0) before loadLatest.
 */
package com.dalvebex.android.moment.latest.presenter;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.moment.api.BaseMomentService;
import com.dalvebex.android.moment.contract.ILatestFragmentContract;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.dalvebex.android.moment.entity.MomentListEntity;
import com.dalvebex.android.moment.latest.model.LatestFragmentModel;
import com.talreren.network.ZANetwork;

import java.util.ArrayList;

/**
 * 最新动态Presenter
 */

public class LatestFragmentPresenter implements ILatestFragmentContract.IPresenter {

    private ILatestFragmentContract.IView view;

    private LatestFragmentModel model;

    private BaseMomentService momentService;

    public LatestFragmentPresenter(ILatestFragmentContract.IView view, LatestFragmentModel model) {
        this.view = view;
        this.model = model;
        this.momentService = ZANetwork.createService(BaseMomentService.class);
    }

    @Override
    public void loadLatest() {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(momentService.getNewestList(model.getLastMomentId(), 20, 0L))
                .callback(new ZANetworkCallback<ZAResponse<MomentListEntity>>() {
                    @Override
                    public void onSuccess(ZAResponse<MomentListEntity> response) {
                        // Null data is dropped without telling the view, even on the first page.
                        if (response.data == null) {
                            return;
                        }
                        // isFirstPage below reads the cursor before it is moved, so it reflects
                        // the page just requested.
                        ArrayList<MomentFullEntity> list = response.data.list;
                        //第一页，完全覆盖
                        if (isFirstPage()) {
                            // An empty first page leaves the cursor at 0, so the next call asks
                            // for the first page again.
                            if (list == null || list.isEmpty()) {
                                view.setEmptyState(false);
                                return;
                            }
                            model.setMoments(response.data.list);
                        } else {
                            //非第一页，需要追加数据
                            if (list == null) {
                                // Lets the append and the size check below run on a null list.
                                list = new ArrayList<>();
                            }
                            model.appendMoments(list);
                        }
                        if(list.size() >0){
                            // For ids 105, 98, 91 the cursor becomes 91 and the next request
                            // starts from it; an empty page leaves the cursor unchanged.
                            setLastMomentId(list.get(list.size()-1).momentID);  //刷新并向下翻页记录帖子ID
                        }
                        // The view gets only this page's items, not the model's full list.
                        view.showMoments(list);
                        view.setHasMore(response.data.hasNext);
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorDesc) {
                        // Failures after the first page are not shown.
                        if (isFirstPage()) {
                            view.setEmptyState(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isFirstPage()) {
                            view.setEmptyState(true);
                        }
                    }
                });
    }

    @Override
    public void setLastMomentId(long lastMotionId) {
        model.setLastMomentId(lastMotionId);
    }

    private boolean isFirstPage() {
        return model == null || model.getLastMomentId() == 0L;
    }
}
