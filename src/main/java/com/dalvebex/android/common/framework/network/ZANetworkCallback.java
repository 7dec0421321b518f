/*
 * Routes one response: isError false goes to onSuccess, a server error to showErrorMessage, and a
 * null response or transport failure to onError. shouldShowError returns the showError field
 * unless overridden, and it gates both toasts.
 */
package com.dalvebex.android.common.framework.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.framework.datasystem.DataSystem;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.ToastUtils;
import com.talreren.log.LogUtils;
import com.talreren.network.Callback;

public abstract class ZANetworkCallback<T extends ZAResponse> extends Callback<T> {
    /**
     * Starts true; setShowError changes it only for subclasses that keep the default
     * shouldShowError.
     */
    public boolean showError = true;

    @Override
    public void handleResponse(T response) {
        // A null response goes to onError, so callers still get a failure.
        if (response != null) {
            if (response.isError == false) {
                onSuccess(response);
            } else {
                // Server-side errors never reach onError. Only showErrorMessage runs for them.
                showErrorMessage(response.errorCode, response.errorMessage);
            }
        } else {
            onError(new Throwable("response is null"));
        }
    }

    public abstract void onSuccess(@NonNull T response);

    /**
     * 是否显示错误信息,需要在错误信息的时候自行处理UI,需要重写该方法
     */
    public boolean shouldShowError() {
        return showError;
    }

    /**
     * 请求网络错误码时,请重写该方法
     */
    public void showErrorMessage(String errorCode, String errorMsg) {
        // An error with an empty message is not toasted even when showing is allowed.
        if (shouldShowError() && !TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showToast(BaseApplication.getAppContext(), errorMsg);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        // Logging and the LOG_SWITCH record happen whether or not the toast is shown.
        LogUtils.logException(throwable);
        // LOG_SWITCH is the same preference ZANetworkConfig checks for request logs; here the
        // failure is recorded at level 5 in the common log.
        if (PreferenceUtil.getBoolean(BaseApplication.getAppContext(), "LOG_SWITCH", false)) {
            DataSystem.createBuilder("common")
                    .setLevel(5)
                    .log(throwable != null ? throwable.toString() : "");
        }
        if (shouldShowError()) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.no_network_connected);
        }
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }
}
