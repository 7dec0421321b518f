/*
 * Connects the detail screen to its model: it fetches a moment through the model, stores the
 * result there, and shows whatever the model then holds. A server error code gets the base
 * handling plus an error view, while a transport failure shows the network error view. Comment
 * count changes and moments supplied locally also go through the model, so the view is always
 * given the model's copy.
 */
package com.dalvebex.android.moment.detail.presenter;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.moment.detail.contract.IMomentDetailContract;
import com.dalvebex.android.moment.entity.MomentFullEntity;

public class MomentDetailPresenter implements IMomentDetailContract.IPresenter {

    public IMomentDetailContract.IModel model;
    public IMomentDetailContract.IView view;

    public MomentDetailPresenter(IMomentDetailContract.IView view, IMomentDetailContract.IModel model) {
        this.model = model;
        this.view = view;
    }

    @Override
    public void loadMomentDetail(long momentID, final boolean isRefresh) {
        model.requestMomentDetail(view.getLifecycleProvider(), new ZANetworkCallback<ZAResponse<MomentFullEntity>>() {
            @Override
            public void onSuccess(ZAResponse<MomentFullEntity> response) {
                // Saving first means the view receives the object the model now stores.
                model.saveData(response.data);
                view.showMomentDetail(model.getData());
            }

            @Override
            public void showErrorMessage(String errorCode, String errorMessage) {
                super.showErrorMessage(errorCode, errorMessage);
                view.showError(errorCode);
            }

            @Override
            public void onError(Throwable e) {
                // Unlike showErrorMessage, this skips the base handler and only switches the view
                // to its network error state.
                view.showNetErrorView();
            }
        });
    }

    @Override
    public void setRefreshing(boolean isRefresh) {
        // Forwards to the model, which adds one comment when true and removes one when false.
        model.setDataLoaded(isRefresh);
    }

    @Override
    public void setMomentData(MomentFullEntity entity) {
        model.saveData(entity);
        view.showMomentDetail(model.getData());
    }
}
