/*
 * Holds one moment's ids and its last loaded detail for the detail screen, and sends the request
 * that fetches that detail. The presenter calls requestMomentDetail and then stores the response
 * with saveData. After that, getData returns the stored detail and setDataLoaded changes its
 * comment count in place.
 */
package com.dalvebex.android.moment.detail.model;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.moment.api.MomentsService;
import com.dalvebex.android.moment.detail.contract.IMomentDetailContract;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.network.ZANetwork;

public class MomentDetailModel implements IMomentDetailContract.IModel {

    public MomentFullEntity entity;

    /**
     * These ids are the request arguments; note that the constructor takes momentID first.
     */
    public long memberID, momentID;

    public MomentDetailModel(long momentID, long memberID) {
        this.momentID = momentID;
        this.memberID = memberID;
    }

    @Override
    public void requestMomentDetail(LifecycleProvider lifecycleProvider, ZANetworkCallback<ZAResponse<MomentFullEntity>> callback) {
        // The request is tied to the given lifecycle provider, and the result goes straight to the
        // caller's callback without being stored in entity.
        ZANetwork.getRequestManager(lifecycleProvider).request(ZANetwork.createService(MomentsService.class).getMomentDetail(momentID, memberID)).callback(callback);
    }

    @Override
    public MomentFullEntity getData() {
        return entity;
    }

    @Override
    public void saveData(MomentFullEntity entity) {
        this.entity = entity;
    }

    @Override
    public void setDataLoaded(boolean isRefresh) {
        // There is nothing to adjust until a detail has been saved.
        if (entity == null)
            return;
        // true adds one comment and false removes one, e.g. a count of 5 becomes 6 or 4.
        if (isRefresh)
            ++entity.commentCount;
        else
            --entity.commentCount;
    }
}
