/*
 * Fetches sofa application lists for a room page by page through LiveSofaService and hands each
 * result or error to GroupSofaView. Requests are bound to the view's lifecycle provider.
 * refreshApplyList and loadMoreApplyList share pageIndex: refresh restarts at page 1, and each
 * successful non-empty page moves the index forward, so a following load-more asks for the next
 * page. Refresh results go to showUsers and showError, load-more results to showMoreUsers and
 * showMoreError.
 */
package com.dalvebex.android.live.group.sofa.presenter;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.group.sofa.entity.GroupSofaUserListEntity;
import com.dalvebex.android.live.group.sofa.view.GroupSofaView;
import com.dalvebex.android.live.service.LiveSofaService;
import com.talreren.network.ZANetwork;

public class GroupSofaPresenter {
    
    public GroupSofaView view;
    
    public LiveSofaService sofaService;

    /**
     * Holds the page the next request will fetch, not the last page loaded.
     */
    public int pageIndex = 1;
    
    public GroupSofaPresenter(GroupSofaView view) {
        this.view = view;
        this.sofaService = ZANetwork.createService(LiveSofaService.class);
    }
    
    public void refreshApplyList(long roomId) {
        // Resets before the request, so after pages 1 and 2 (index 3) a refresh fetches page 1 and
        // then leaves the index at 2.
        pageIndex = 1;
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(sofaService.liveApplyList(roomId, pageIndex))
                .callback(new ZANetworkCallback<ZAResponse<GroupSofaUserListEntity>>() {
            @Override
            public void onSuccess(ZAResponse<GroupSofaUserListEntity> response) {
                // Advances only on a non-empty page, so a null or empty result keeps the index and
                // a later load-more asks for the same page again. The view still receives data
                // even when it is null.
                if (response.data != null && response.data.applyInfos != null && !response
                        .data.applyInfos.isEmpty()) {
                    nextPage();
                }
                view.showUsers(response.data);
            }

            @Override
            public void showErrorMessage(String errorCode, String errorMsg) {
                view.showError(errorCode, errorMsg);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Thrown failures reach the view with an empty code and message, unlike server
                // errors, which carry both.
                view.showError("", "");
            }
        });
    }


    /**
     * Does not reset the index, so it relies on an earlier refresh having set the page sequence.
     */
    public void loadMoreApplyList(long roomId) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(sofaService.liveApplyList(roomId, pageIndex))
                .callback(new ZANetworkCallback<ZAResponse<GroupSofaUserListEntity>>() {
            @Override
            public void onSuccess(ZAResponse<GroupSofaUserListEntity> response) {
                if (response.data != null && response.data.applyInfos != null && !response
                        .data.applyInfos.isEmpty()) {
                    nextPage();
                }
                view.showMoreUsers(response.data);
            }

            @Override
            public void showErrorMessage(String errorCode, String errorMsg) {
                view.showMoreError(errorCode, errorMsg);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                view.showMoreError("", "");
            }
        });
    }
    
    private int nextPage() {
        pageIndex++;
        return pageIndex;
    }
}
