/*
 * Loads the friends feed one page at a time. Each loadFriends call requests 20 moments for the
 * given page, through a request manager built from the view's lifecycle provider, and passes
 * either the list or an empty state to the view. No paging state is kept here, so the caller
 * tracks page numbers. Only page 1 can change the empty state.
 */
package com.dalvebex.android.moment.friends.presenter;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.moment.api.BaseMomentService;
import com.dalvebex.android.moment.contract.IFriendsFragmentContract;
import com.dalvebex.android.moment.entity.MomentListEntity;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.network.ZANetwork;

/**
 * 朋友动态Presenter
 */

public class FriendsFragmentPresenter implements IFriendsFragmentContract.IPresenter {

    private BaseMomentService momentService;

    private IFriendsFragmentContract.IView view;

    public FriendsFragmentPresenter(IFriendsFragmentContract.IView view) {
        this.view = view;
        this.momentService = ZANetwork.createService(BaseMomentService.class);
    }

    @Override
    public void loadFriends(final int page) {
        // Page size is fixed at 20 and passed before the page number.
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(momentService.getFriendsList(20, page))
                .callback(new ZANetworkCallback<ZAResponse<MomentListEntity>>() {
                    @Override
                    public void onSuccess(ZAResponse<MomentListEntity> response) {
                        // Null data on page 1 shows the empty state; on later pages it returns
                        // without calling setHasMore.
                        if (response.data == null) {
                            if (page == 1) {
                                view.setEmptyState(true);
                            }
                            return;
                        }
                        ZAArray<MomentFullEntity> list = response.data.list;
                        // An empty first page passes false, while null data and failures pass
                        // true.
                        if (page == 1 && CollectionUtils.isEmpty(response.data.list)) {
                            //第一页为空时显示空状态
                            view.setEmptyState(false);
                            return;
                        }
                        // An empty later page still reaches showFriends.
                        view.showFriends(list);
                        view.setHasMore(response.data.hasNext);
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorDesc) {
                        // Failures on later pages are not reported to the view.
                        if (page == 1) {
                            view.setEmptyState(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (page == 1) {
                            view.setEmptyState(true);
                        }
                    }
                });
    }
}
