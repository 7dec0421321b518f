/*
 * Sends forbid-user and add-to-blacklist requests through ZANetwork's request manager and reacts
 * to their results. On success, both requests show the server's data.msg as a toast. The blacklist
 * request then also calls onBlackListAdded on the view. For the blacklist request, error code
 * -9821002 goes to onBlackListLimitReached plus an access-point report, while any other code gets
 * the callback's default error handling.
 */
package com.dalvebex.android.common.blacklist;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.talreren.base.util.ToastUtils;
import com.talreren.network.ZANetwork;

/**
 * 加黑名单
 */

public class CommonPresenter {

    public final BlackListView view;
    public CommonService service;

    public CommonPresenter(BlackListView view) {
        this.view = view;
        // The service is created once per presenter and reused by both request methods.
        service = ZANetwork.createService(CommonService.class);
    }

    /**
     * 封禁用户
     *
     * @param objectId 用户id
     */
    public void forbidUser(long objectId) {
        // Only onSuccess is overridden here, so failures get the callback's default handling.
        ZANetwork.getRequestManager()
                .request(service.forbiddenUser(objectId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                        ToastUtils.showToast(BaseApplication.getAppContext(), response.data.msg);
                    }
                });
    }

    /**
     * 加黑名单
     * 状态码:
     * -9821002 黑名单已拉满
     *
     * @param objectId 被加黑名单用户id
     */
    public void addToBlacklist(long objectId) {
        ZANetwork.getRequestManager()
                .request(service.addBlackList(objectId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                        ToastUtils.showToast(BaseApplication.getAppContext(),response.data.msg);
                        view.onBlackListAdded();
                    }

                    @Override
                    public boolean shouldShowError() {
                        return true;
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String msg) {
                        // The code is compared as a string, so the limit case must arrive as
                        // exactly "-9821002".
                        if (errorCode.equals("-9821002")) {
                            view.onBlackListLimitReached();
                            // Reports resource key interestingdate at access point 214, recording
                            // that the limit-reached prompt was shown.
                            AccessPointReporter.create().setResourceKey("interestingdate")
                                    .setAccessPoint(214)
                                    .setAccessPointDesc("拉黑-名额已满引导购买VIP弹层—曝光量")
                                    .report();
                        } else {
                            // Any other code falls back to the callback's default error display.
                            super.showErrorMessage(errorCode, msg);
                        }
                    }
                });
    }
}
