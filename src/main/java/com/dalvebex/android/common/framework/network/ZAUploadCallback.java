/*
 * Upload callback with the same success and error split as ZANetworkCallback, but without a
 * shouldShowError switch.
 */
package com.dalvebex.android.common.framework.network;

import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.talreren.base.util.ToastUtils;
import com.talreren.network.fileLoad.callback.UploadCallback;

/**
 * @说明 上传文件回调
 */

public abstract class ZAUploadCallback<T extends ZAResponse> extends UploadCallback<T> {

    public abstract void onSuccess(T response);

    @Override
    public void handleResponse(T response) {
        // A null response is dropped: neither onSuccess, an error message nor onError runs.
        if (response != null) {
            if (response.isError == false) {
                onSuccess(response);
            } else {
                showErrorMessage(response.errorCode, response.errorMessage);
            }
        }
    }

    /**
     * 请求网络错误码时,请重写该方法
     */
    public void showErrorMessage(String errorCode, String errorMsg) {
        // Server errors are toasted whenever the message is non-empty.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showToast(BaseApplication.getAppContext(), errorMsg);
        }
    }


    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        // Every upload failure ends with the no-network toast after the base handling.
        ToastUtils.showToast(BaseApplication.getAppContext(), R.string.no_network_connected);
    }
}
