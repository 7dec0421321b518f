/*
 * Handles two zipped responses together. onZipSuccess runs only when both halves succeeded;
 * otherwise each failed half shows its own error message. Transport failures show a fixed
 * no-network toast.
 */
package com.dalvebex.android.common.framework.network;

import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.talreren.base.util.ToastUtils;
import com.talreren.network.Callback;
import com.talreren.network.zip.ZipObservables;

/**
 * @说明 使用场景:两次请求都有数据需要展示
 */

public abstract class ZANetWorkZipTwoCallback<T1 extends ZAResponse, T2 extends ZAResponse> extends Callback<ZipObservables.ZipObservables2<T1, T2>> {
    @Override
    public void handleResponse(ZipObservables.ZipObservables2<T1, T2> zipObservablesResp) {
        // If the pair or either half is null the callback returns silently: no success, no error
        // message, no onError.
        if (zipObservablesResp == null || zipObservablesResp.first == null || zipObservablesResp.second == null) {
            return;
        }
        if (!zipObservablesResp.first.isError && !zipObservablesResp.second.isError) {
            onZipSuccess(zipObservablesResp);
        } else {
            // Both halves are checked, so two failed requests can produce two toasts.
            if (zipObservablesResp.first.isError) {
                showErrorMessage(zipObservablesResp.first.errorCode, zipObservablesResp.first.errorMessage);
            }
            if (zipObservablesResp.second.isError) {
                showErrorMessage(zipObservablesResp.second.errorCode, zipObservablesResp.second.errorMessage);
            }
        }
    }

    /**
     * Receives the pair with both responses already known to have isError false.
     */
    public abstract void onZipSuccess(ZipObservables.ZipObservables2<T1, T2> response);

    /**
     * 请求网络错误码时,请重写该方法
     */
    public void showErrorMessage(String errorCode, String errorMsg) {
        // errorMsg decides whether to show anything, and is the text the toast shows.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showToast(BaseApplication.getAppContext(), errorMsg);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // This toast is shown for every failure, with no shouldShowError switch as in
        // ZANetworkCallback.
        super.onError(throwable);
        ToastUtils.showToast(BaseApplication.getAppContext(), R.string.no_network_connected);
    }
}
