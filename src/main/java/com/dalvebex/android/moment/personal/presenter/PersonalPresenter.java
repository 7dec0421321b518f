/*
 * Loads and deletes moments over the network for a MyMomentView and reports the outcomes back
 * through that view. Each request goes through ZANetwork's request manager, bound to the view's
 * lifecycle provider, and its callbacks call view methods on success or failure. Loading always
 * asks for 20 items after lastMomentId, and isMine chooses between the own-moments endpoint and
 * the other-user endpoint.
 */
package com.dalvebex.android.moment.personal.presenter;

import com.dalvebex.android.common.framework.network.ZANetworkBlockCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.moment.api.MomentsService;
import com.dalvebex.android.moment.entity.MomentListEntity;
import com.dalvebex.android.moment.personal.view.MyMomentView;
import com.talreren.base.util.CollectionUtils;
import com.talreren.network.ZANetwork;

import io.reactivex.Observable;

public class PersonalPresenter {
    private MomentsService service;
    private MyMomentView view;

    public PersonalPresenter(MyMomentView view) {
        this.view = view;
        this.service = ZANetwork.createService(MomentsService.class);
    }


    /**
     * page is only used to detect an empty first page. Paging itself uses lastMomentId as the
     * cursor.
     */
    public void loadMoments(long customerId, int page, long lastMomentId, boolean isMine) {
        Observable<ZAResponse<MomentListEntity>> observable;
        if (isMine) {
            observable = service.getMyMoment(customerId, 20, lastMomentId);
        } else {
            observable = service.getObjectMoment(customerId, 20, lastMomentId);
        }
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(observable)
                .callback(new ZANetworkBlockCallback<ZAResponse<MomentListEntity>>() {
                    @Override
                    public void onSuccess(ZAResponse<MomentListEntity> data) {

                        // A missing body or payload is handled the same way as a network failure.
                        if (data == null || data.data == null) {
                            view.showNetErrorView();
                            return;
                        }

                        // An empty first page only sets the gender and refreshes the view,
                        // skipping setHasNext and showMoments. An empty later page falls through
                        // and is passed to showMoments along with its hasNext.
                        if (CollectionUtils.isEmpty(data.data.list) && page == 1) {
                            view.setGender(data.data.gender);
                            view.notifyDataChanged();
                            return;
                        }

                        view.setHasNext(data.data.hasNext);
                        view.showMoments(data.data);
                    }

                    @Override
                    public void showErrorMessage(String zaErrorCode, String zaErrorMsg) {
                        super.showErrorMessage(zaErrorCode, zaErrorMsg);
                        // Error codes and thrown errors both end in the same net-error view after
                        // the base callback runs.
                        view.showNetErrorView();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.showNetErrorView();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Only a response with non-null data removes the moment from the view. A null body, an error
     * code or a thrown error leaves the view as it was, apart from what the base callback does.
     */
    public void deleteMoment(long momentId) {
        Observable<ZAResponse<Void>> deleteObservable = service.deleteMyMoment(momentId);
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(deleteObservable)
                .callback(new ZANetworkBlockCallback<ZAResponse<Void>>() {
                    @Override
                    public void onSuccess(ZAResponse<Void> voidZAResponse) {
                        if (voidZAResponse == null || voidZAResponse.data == null) {
                            return;
                        }

                        view.removeMoment(momentId);
                    }

                    @Override
                    public void showErrorMessage(String zaErrorCode, String zaErrorMsg) {
                        super.showErrorMessage(zaErrorCode, zaErrorMsg);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);

                    }

                });
    }

}
