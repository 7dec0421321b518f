/*
 * Splits moment detail into three roles. The view shows a MomentFullEntity or an error code. The
 * presenter exposes loading by author id with a refresh flag, and setting data. The model caches
 * the entity, keeps a loaded flag, and requests detail through a callback bound to a lifecycle
 * provider.
 */
package com.dalvebex.android.moment.detail.contract;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.base.frame.view.ILoadingView;

public interface IMomentDetailContract {

    interface IView extends ILoadingView {

        void showMomentDetail(MomentFullEntity momentFullEntity);

        void showError(String code);
    }

    interface IPresenter {

        void setRefreshing(boolean b);

        void loadMomentDetail(long authorId, boolean refresh);

        void setMomentData(MomentFullEntity entity);
    }

    interface IModel {

        void setDataLoaded(boolean loaded);

        MomentFullEntity getData();

        void saveData(MomentFullEntity entity);

        void requestMomentDetail(LifecycleProvider activity, ZANetworkCallback<ZAResponse<MomentFullEntity>> callback);
    }
}
